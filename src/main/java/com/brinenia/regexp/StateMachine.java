package com.brinenia.regexp;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

/**
 *@p
 *	A finite automaton, possibly non-deterministic, that accepts the language of a regular expression.<br>
 *	A machine is built from the tree of the expression: one machine per symbol, put together by
 *	createUnion, createIntersect (sequence) and createRepeat (star); these join the given machines
 *	with transitions on the null symbol (^) and use them up. A transition on a wildcard (?) reads any symbol.<br>
 *	How to clean and use a machine:<br>
 *	 <ul>
 *		 <li>removeNullTransitions, removeUnreachableStates, removeEquivalentStates and joinSimilarStates
 *			 make the machine smaller without changing its language</li>
 *		 <li>getNondeterministicGroups and removeNondeterminism make it deterministic group by group</li>
 *		 <li>initializeConfiguration and processConfigurations run a word through it, symbol by symbol</li>
 *		 <li>printMachine outputs its states and transitions</li>
 *	 </ul>
 *</p>
 *@sa State Transition FAConfiguration RegularExpressionBase
 */
public class StateMachine {

	/** The states of the machine, the start state first */
	private Vector<State> 		m_states = new Vector<State>();
	/** The transitions of the machine, none twice */
	private Vector<Transition> 	m_transitions = new Vector<Transition>();
	/** The state the machine starts in */
	private State 				m_pStartState;
	/** The states made by removeNondeterminism, each with the states it stands for (it accepts their words) */
	private HashMap<State, Vector<State>> m_groups = new HashMap<State, Vector<State>>();

	/**	Constructor creating the machine of the empty language: a start state that is not final, no transitions
	 */
	public StateMachine() {
		m_pStartState = new State();
		m_states.add(m_pStartState);
		numberStates();
	}

	/**	Constructor creating the machine of one symbol: a transition on the symbol from the start state to a final state
	 *@param a_pSymbol symbol of the transition; a null symbol accepts the empty word, a wildcard any symbol
	 */
	public StateMachine(RegExpSymbol a_pSymbol) {
		this();
		State pEnd = new State();
		pEnd.setFinal(true);
		m_states.add(pEnd);
		addTransition(m_transitions, m_pStartState, a_pSymbol, pEnd);
		numberStates();
	}

	/** Creates the machine of the union: a new start state with null transitions to the start states of both machines.
	 *@return machine accepting the words of a and the words of b
	 */
	public static StateMachine createUnion(StateMachine a, StateMachine b) {
		StateMachine rc = new StateMachine();
		rc.take(a);
		rc.take(b);
		addTransition(rc.m_transitions, rc.m_pStartState, RegExpSymbol.NullSymbol(), a.m_pStartState);
		addTransition(rc.m_transitions, rc.m_pStartState, RegExpSymbol.NullSymbol(), b.m_pStartState);
		rc.numberStates();
		return rc;
	}

	/** Creates the machine of the sequence: the final states of first lead by null transitions to the start of second
	 *  and are no longer final.
	 *@return machine accepting a word of first followed by a word of second
	 */
	public static StateMachine createIntersect(StateMachine first, StateMachine second) {
		for (State s : first.m_states) {
			if (s.isFinal()) {
				s.setFinal(false);
				addTransition(first.m_transitions, s, RegExpSymbol.NullSymbol(), second.m_pStartState);
			}
		}
		first.take(second);
		first.numberStates();
		return first;
	}

	/** Creates the machine of the repetition (Kleene star): a new final start state with a null transition
	 *  to the start of m, and null transitions from the final states of m back to it.
	 *@return machine accepting any number of words of m, the empty word too
	 */
	public static StateMachine createRepeat(StateMachine m) {
		StateMachine rc = new StateMachine();
		rc.m_pStartState.setFinal(true);
		for (State s : m.m_states) {
			if (s.isFinal()) {
				addTransition(m.m_transitions, s, RegExpSymbol.NullSymbol(), rc.m_pStartState);
			}
		}
		rc.take(m);
		addTransition(rc.m_transitions, rc.m_pStartState, RegExpSymbol.NullSymbol(), m.m_pStartState);
		rc.numberStates();
		return rc;
	}

	/** Replaces the null transitions: every state gets the transitions and the finality of the states
	 *  it reaches by null transitions, then all null transitions are dropped.
	 */
	public void removeNullTransitions() {
		Vector<Transition> transitions = new Vector<Transition>();
		for (State s : m_states) {
			for (State c : reach(s, true)) {
				s.setFinal(s.isFinal() || c.isFinal());
				for (Transition t : outgoing(c)) {
					if (!t.getSymbol().isNullSymbol()) {
						addTransition(transitions, s, t.getSymbol(), t.getEndState());
					}
				}
			}
		}
		m_transitions = transitions;
	}

	/** Removes the states that cannot be reached from the start state, and their transitions.
	 */
	public void removeUnreachableStates() {
		Vector<State> reached = reach(m_pStartState, false);
		m_states.retainAll(reached);
		Vector<Transition> transitions = new Vector<Transition>();
		for (Transition t : m_transitions) {
			if (reached.contains(t.getStartState())) {
				transitions.add(t);
			}
		}
		m_transitions = transitions;
		numberStates();
	}

	/** Merges equivalent states: states of the same finality with the same outgoing transitions
	 *  (same symbols to the same states) accept the same words.
	 *@return True if states were merged
	 */
	public boolean removeEquivalentStates() {
		return mergeStates(false);
	}

	/** Joins similar states: states of the same finality whose outgoing transitions are the same
	 *  when the two states count as one (a loop on the one matches a loop on the other, or a
	 *  transition between them). They accept the same words, as equivalent states do.
	 *@return True if states were joined
	 */
	public boolean joinSimilarStates() {
		return mergeStates(true);
	}

	/** Finds the non-deterministic groups: per state and symbol with transitions to more than one state,
	 *  the first of these transitions. Wildcard transitions are left out.
	 *@return Set of Transitions, one per group
	 */
	public Set getNondeterministicGroups() {
		Set rc = new Set();
		for (State s : m_states) {
			Vector<Transition> out = outgoing(s);
			for (int i = 0; i < out.size(); i++) {
				RegExpSymbol pSymbol = out.get(i).getSymbol();
				if (pSymbol.isWildcardSymbol()) {
					continue;
				}
				boolean bFirst = true;
				boolean bOther = false;
				for (int j = 0; j < out.size(); j++) {
					if (j != i && sameSymbol(pSymbol, out.get(j).getSymbol())) {
						bFirst = bFirst && (j > i);
						bOther = true;
					}
				}
				if (bFirst && bOther) {
					rc.ForceAddElement(out.get(i));
				}
			}
		}
		return rc;
	}

	/** Removes a non-deterministic group: the transitions of the state on the symbol are replaced by one
	 *  transition to a new state that has the outgoing transitions of all their end states, and is final
	 *  if one of them is final. A state made before for the same states (which accepts the same words)
	 *  is taken instead of a new one. End states no longer reached are left to removeUnreachableStates.
	 *@param a_pState state the transitions of the group leave
	 *@param a_pSymbol symbol of the group
	 */
	public void removeNondeterminism(State a_pState, RegExpSymbol a_pSymbol) {
		Vector<State> targets = new Vector<State>();
		Vector<Transition> transitions = new Vector<Transition>();
		for (Transition t : m_transitions) {
			if (t.getStartState() == a_pState && sameSymbol(t.getSymbol(), a_pSymbol)) {
				targets.add(t.getEndState());
			} else {
				transitions.add(t);
			}
		}
		Vector<State> group = new Vector<State>();
		for (State e : targets) {
			for (State g : getGroup(e)) {
				if (!group.contains(g)) {
					group.add(g);
				}
			}
		}
		// a state standing for the same states accepts the same words: it takes the group's place
		State pNew = null;
		for (State s : m_states) {
			Vector<State> g = getGroup(s);
			if (g.containsAll(group) && group.containsAll(g)) {
				pNew = s;
			}
		}
		if (pNew == null) {
			pNew = new State();
			m_groups.put(pNew, group);
			m_states.add(pNew);
			for (State e : targets) {
				pNew.setFinal(pNew.isFinal() || e.isFinal());
				for (Transition t : outgoing(e)) {
					addTransition(transitions, pNew, t.getSymbol(), t.getEndState());
				}
			}
		}
		addTransition(transitions, a_pState, a_pSymbol, pNew);
		m_transitions = transitions;
		numberStates();
	}

	/** Fills the list with the configurations the machine starts in: the start state and the states
	 *  it reaches by null transitions.
	 *@param list list of FAConfiguration, cleared first
	 *@return True if the machine accepts the empty word
	 */
	public boolean initializeConfiguration(Vector<FAConfiguration> list) {
		list.clear();
		list.add(new FAConfiguration(m_pStartState));
		followNullTransitions(list);
		return isAccepting(list);
	}

	/** Moves the configurations on reading one symbol, then along null transitions.
	 *@param list list of FAConfiguration, replaced by the configurations after the symbol
	 *@param a_pSymbol symbol read
	 *@param a_bRemoveDuplicates True to keep each state once in the list; false keeps one configuration
	 *		 per transition taken, as many as there are ways through the machine
	 *@return True if the machine accepts the word read so far
	 */
	public boolean processConfigurations(Vector<FAConfiguration> list, RegExpSymbol a_pSymbol, boolean a_bRemoveDuplicates) {
		Vector<FAConfiguration> next = new Vector<FAConfiguration>();
		for (FAConfiguration c : list) {
			for (Transition t : outgoing(c.m_pState)) {
				if (!t.getSymbol().isNullSymbol() && t.getSymbol().equals(a_pSymbol)) {
					FAConfiguration pNext = new FAConfiguration(t.getEndState());
					if (!(a_bRemoveDuplicates && contains(next, pNext))) {
						next.add(pNext);
					}
				}
			}
		}
		followNullTransitions(next);
		list.clear();
		list.addAll(next);
		return isAccepting(list);
	}

	/** Outputs the states (start and final ones marked) and the transitions with their symbols.
	 *@param out stream to print to
	 */
	public void printMachine(PrintStream out) {
		out.print("States:");
		for (int i = 0; i < m_states.size(); i++) {
			State s = m_states.get(i);
			out.print((i > 0 ? ", " : " ") + s.getID());
			if (s == m_pStartState) {
				out.print(" (start)");
			}
			if (s.isFinal()) {
				out.print(" (final)");
			}
		}
		out.println();
		out.println("Transitions:" + (m_transitions.isEmpty() ? " none" : ""));
		for (Transition t : m_transitions) {
			out.println("  " + t.getStartState().getID() + " --" + t.getSymbol().getLanguageDescription() + "--> " + t.getEndState().getID());
		}
	}

	/** Takes over the states and transitions of another machine (which is used up by this).
	 */
	private void take(StateMachine m) {
		m_states.addAll(m.m_states);
		m_transitions.addAll(m.m_transitions);
	}

	/** Numbers the states from 1, the start state first.
	 */
	private void numberStates() {
		m_states.remove(m_pStartState);
		m_states.add(0, m_pStartState);
		for (int i = 0; i < m_states.size(); i++) {
			m_states.get(i).setID(i + 1);
		}
	}

	/**
	 *@return True if both symbols are the same, a wildcard only being the same as a wildcard
	 */
	private static boolean sameSymbol(RegExpSymbol a, RegExpSymbol b) {
		return a.equals(b) && b.equals(a);
	}

	/** Adds a transition to the list unless the list holds it already.
	 */
	private static void addTransition(Vector<Transition> list, State a_pStart, RegExpSymbol a_pSymbol, State a_pEnd) {
		for (Transition t : list) {
			if (t.getStartState() == a_pStart && t.getEndState() == a_pEnd && sameSymbol(t.getSymbol(), a_pSymbol)) {
				return;
			}
		}
		list.add(new Transition(a_pStart, a_pSymbol, a_pEnd));
	}

	/**
	 *@return the transitions leaving the state
	 */
	private Vector<Transition> outgoing(State s) {
		Vector<Transition> rc = new Vector<Transition>();
		for (Transition t : m_transitions) {
			if (t.getStartState() == s) {
				rc.add(t);
			}
		}
		return rc;
	}

	/**
	 *@return the states of the machine the state stands for: itself, or the group it was made for
	 */
	private Vector<State> getGroup(State s) {
		Vector<State> rc = m_groups.get(s);
		if (rc == null) {
			rc = new Vector<State>();
			rc.add(s);
		}
		return rc;
	}

	/**
	 *@param a_bNullOnly True to follow null transitions only
	 *@return the states reached from the state, the state itself first
	 */
	private Vector<State> reach(State s, boolean a_bNullOnly) {
		Vector<State> rc = new Vector<State>();
		rc.add(s);
		for (int i = 0; i < rc.size(); i++) {
			for (Transition t : outgoing(rc.get(i))) {
				if ((!a_bNullOnly || t.getSymbol().isNullSymbol()) && !rc.contains(t.getEndState())) {
					rc.add(t.getEndState());
				}
			}
		}
		return rc;
	}

	/** Merges every pair of states that are equivalent, or similar if a_bJoin is set.
	 *@return True if states were merged
	 */
	private boolean mergeStates(boolean a_bJoin) {
		boolean rc = false;
		for (int i = 0; i < m_states.size(); i++) {
			for (int j = i + 1; j < m_states.size(); j++) {
				State p = m_states.get(i);
				State q = m_states.get(j);
				if (p.isFinal() == q.isFinal() && covers(p, q, a_bJoin) && covers(q, p, a_bJoin)) {
					merge(p, q);
					j--;
					rc = true;
				}
			}
		}
		numberStates();
		return rc;
	}

	/**
	 *@param a_bJoin True to count p and q as one state where they are end states
	 *@return True if q has every outgoing transition of p: same symbol, same end state
	 */
	private boolean covers(State p, State q, boolean a_bJoin) {
		for (Transition t : outgoing(p)) {
			boolean bFound = false;
			for (Transition u : outgoing(q)) {
				State e1 = t.getEndState();
				State e2 = u.getEndState();
				boolean bSameEnd = (e1 == e2) || (a_bJoin && (e1 == p || e1 == q) && (e2 == p || e2 == q));
				bFound = bFound || (bSameEnd && sameSymbol(t.getSymbol(), u.getSymbol()));
			}
			if (!bFound) {
				return false;
			}
		}
		return true;
	}

	/** Merges state a_pDrop into a_pKeep: its transitions are moved to a_pKeep, it is removed.
	 */
	private void merge(State a_pKeep, State a_pDrop) {
		a_pKeep.setFinal(a_pKeep.isFinal() || a_pDrop.isFinal());
		if (m_pStartState == a_pDrop) {
			m_pStartState = a_pKeep;
		}
		m_states.remove(a_pDrop);
		Vector<Transition> transitions = new Vector<Transition>();
		for (Transition t : m_transitions) {
			State pStart = (t.getStartState() == a_pDrop) ? a_pKeep : t.getStartState();
			State pEnd = (t.getEndState() == a_pDrop) ? a_pKeep : t.getEndState();
			addTransition(transitions, pStart, t.getSymbol(), pEnd);
		}
		m_transitions = transitions;
	}

	/** Adds the configurations reached by null transitions, each state once.
	 */
	private void followNullTransitions(Vector<FAConfiguration> list) {
		for (int i = 0; i < list.size(); i++) {
			for (Transition t : outgoing(list.get(i).m_pState)) {
				FAConfiguration pNext = new FAConfiguration(t.getEndState());
				if (t.getSymbol().isNullSymbol() && !contains(list, pNext)) {
					list.add(pNext);
				}
			}
		}
	}

	/**
	 *@return True if the list holds a configuration equal to c
	 */
	private static boolean contains(Vector<FAConfiguration> list, FAConfiguration c) {
		for (FAConfiguration l : list) {
			if (l.equals(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 *@return True if a configuration of the list is in a final state
	 */
	private static boolean isAccepting(Vector<FAConfiguration> list) {
		for (FAConfiguration c : list) {
			if (c.m_pState.isFinal()) {
				return true;
			}
		}
		return false;
	}
}
