package com.brinenia.regexp;

/**
 *@p
 *	A transition of a StateMachine from a start state to an end state on reading a symbol.
 *	A null symbol (^) makes a transition on the empty word, a wildcard (?) one on any symbol.
 *</p>
 *@sa StateMachine State RegExpSymbol
 */
public class Transition extends Element {

	private State 			m_pStartState;
	private RegExpSymbol 	m_pSymbol;
	private State 			m_pEndState;

	/**	Constructor
	 *@param a_pStartState state the transition leaves
	 *@param a_pSymbol symbol read by the transition
	 *@param a_pEndState state the transition leads to
	 */
	public Transition(State a_pStartState, RegExpSymbol a_pSymbol, State a_pEndState) {
		super();
		m_pStartState = a_pStartState;
		m_pSymbol = a_pSymbol;
		m_pEndState = a_pEndState;
	}

	/**
	 *@return state the transition leaves
	 */
	public State getStartState() {
		return m_pStartState;
	}

	/**
	 *@return symbol read by the transition
	 */
	public RegExpSymbol getSymbol() {
		return m_pSymbol;
	}

	/**
	 *@return state the transition leads to
	 */
	public State getEndState() {
		return m_pEndState;
	}
}
