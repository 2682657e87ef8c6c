package de.dalremex.adt.converter.sctoregex.BESfSC;

import java.util.ArrayList;

/**
 * collects the Signals from an equasion of a state.
 */
public class BooleanEquasion implements BooleanSolvable {

	/**
	 * the parent for nested equasion (or @null as default) for this one
	 */
	public BooleanEquasion parent;

	/**
	 * the child elements for this equasion
	 */
	public ArrayList<BooleanSolvable> childs;
	/**
	 * the logical operations for each element of the equasion, size has to be
	 * childs.size()-1;
	 */
	public ArrayList<BooleanOperations> operations;

	/**
	 * initialize this object with null as parent with 0 signals and 0
	 * operations (empty equasion)
	 */
	public BooleanEquasion() {
		parent = null;
		childs = new ArrayList<BooleanSolvable>();
		operations = new ArrayList<BooleanOperations>();
	}

	/**
	 * init an empty equasion with the given parent
	 * 
	 * @param Parent
	 */
	public BooleanEquasion(BooleanEquasion Parent) {
		parent = Parent;
		childs = new ArrayList<BooleanSolvable>();
		operations = new ArrayList<BooleanOperations>();
	}

	/**
	 * adds child at the next position
	 * 
	 * @param child
	 *            the element to append
	 * @return true, if successfully added
	 */
	public boolean addChild(BooleanSolvable child) {
		return childs.add(child);
	}

	/**
	 * adds the operation at the next position
	 * 
	 * @param bop
	 *            the operation between the last added child and the next one
	 * @return true, if successfully added
	 */
	public boolean addOperation(BooleanOperations bop) {
		return operations.add(bop);
	}

	/**
	 * 
	 * @return result of equasion with given signals
	 */
	public boolean solve() {
		// AND binds tighter than OR. Each run of AND-joined children is folded into and_op_status,
		// and a finished AND-chain or a lone term between ORs becomes result.
		boolean result, and_op_status;
		result = and_op_status = false;
		BooleanOperations last_op = null;
		BooleanOperations next_op;

		// A structure with a missing or extra operation is not evaluated and yields false. This
		// includes an empty equasion.
		if (childs.size() == operations.size() + 1) {
			int i;
			boolean current_child;

			// The loop stops at the first true OR term, so later children are not solved. E.g. a &
			// b | c with a=1, b=0, c=1: a starts the chain, b ends it with result false, c sets
			// result true.
			for (i = 0; !result && i < childs.size(); i++) {
				// next operation to process
				next_op = i < operations.size() ? operations.get(i) : null;

				// Inside an AND-chain: once and_op_status is false, the remaining chain members
				// are skipped unsolved and result stays false.
				if (!(last_op == null || last_op == BooleanOperations.OR)) {
					// last op was and --> do and op with last child and current
					// child, skipped if the and-chain is already false
					if (last_op == BooleanOperations.AND && and_op_status) {
						// get current element result boolean
						current_child = childs.get(i).solve();
						// check if this is the last element of the and-chain
						if (next_op == null || next_op == BooleanOperations.OR) {
							// the and-chain ends here
							and_op_status = false;
							// the result of the and-chain becomes the result
							result = current_child;
						} else
							// the and-chain continues -> keep the current
							// element's result
							and_op_status = current_child;
					}
				} else {
					current_child = childs.get(i).solve();
					if (next_op == null || next_op == BooleanOperations.OR) {
						// single element between or-operations becomes the
						// result
						result = current_child;
					} else
						// start to collect & operations
						and_op_status = current_child;
				}
				last_op = next_op;
			}
		}
		return result;
	}

	/**
	 * returns which signals of the alphabet are contained in this equasion,
	 * including nested equasions
	 * 
	 * @param sig_alf
	 *            the signal alphabet that has the same order as the translated
	 *            state vector
	 * @return boolean vector that indicates signals that are mentioned during
	 *         this.solve();
	 */
	public boolean[] containsSignals(SignalAlphabet sig_alf) {
		// Indexes follow sig_alf through a case-insensitive identifier lookup; identifiers absent
		// from the alphabet are ignored.
		boolean[] ret = new boolean[sig_alf.size()];

		for (int i = 0; i < ret.length; i++)
			ret[i] = false;

		BooleanSolvable current;

		for (int i = 0; i < childs.size(); i++) {
			current = childs.get(i);
			// Memory and output signals count by identifier only; their own equasions are not
			// descended into. NotEquasion children take the nested branch below.
			if (BooleanSignal.class.isAssignableFrom(current.getClass())) {
				BooleanSignal sig = (BooleanSignal) current;
				int index = sig_alf.getSignalIndex(sig.identifier);
				if (index > -1)
					ret[index] = true;
			} else if (BooleanEquasion.class.isAssignableFrom(current
					.getClass())) {
				BooleanEquasion be = (BooleanEquasion) current;
				boolean[] nested = be.containsSignals(sig_alf);
				for (int j = 0; j < ret.length; j++)
					if (nested[j])
						ret[j] = true;
			}
		}

		return ret;
	}

	/**
	 * 
	 * @return SignalAlphabet which contains all signals contained by this
	 *         equasion (if contained in several equasions, they will be only
	 *         added once
	 */
	public SignalAlphabet<BooleanSignal> getContainedSignals() {
		// Signals keep their order of first appearance; later duplicates are dropped by
		// case-insensitive identifier.
		SignalAlphabet<BooleanSignal> ret = new SignalAlphabet<BooleanSignal>();

		BooleanSolvable current;

		for (int i = 0; i < childs.size(); i++) {
			current = childs.get(i);
			if (BooleanSignal.class.isAssignableFrom(current.getClass())) {
				ret.addSignalIfAbsent((BooleanSignal) current);
			} else if (BooleanEquasion.class.isAssignableFrom(current
					.getClass())) {
				BooleanEquasion be = (BooleanEquasion) current;
				SignalAlphabet<BooleanSignal> sym = be.getContainedSignals();
				for (int j = 0; j < sym.size(); j++)
					ret.addSignalIfAbsent(sym.get(j));
			}
		}

		return ret;
	}

	/**
	 * checks if the equasion is valid/ has a valid structure
	 *
	 * @return true, if the structure of this equasison is in correct form
	 */
	public boolean hasValidStructure() {
		// An empty equasion is invalid. Nested and NOT equasions are checked recursively.
		boolean valid = childs.size() > 0 && operations.size() == childs.size() - 1;

		BooleanSolvable current;

		for (int i = 0; valid && i < childs.size(); i++) {
			current = childs.get(i);
			valid = current != null;

			// every operation between two children must be set
			if (valid && i < operations.size())
				valid = operations.get(i) != null;

			if (valid && BooleanEquasion.class.isAssignableFrom(current
					.getClass())) {
				BooleanEquasion be = (BooleanEquasion) current;
				valid = be.hasValidStructure();
			}
		}
		return valid;
	}

	@Override
	public String toString() {
		DefaultMetaCharacters mc = new DefaultMetaCharacters();
		return toString(mc);
	}

	/**
	 * returns the string representation of this equasion
	 * 
	 * @param mc
	 *            meta characters used for the representation
	 * @return
	 */
	public String toString(BooleanMetaCharacters mc) {
		StringBuilder s = new StringBuilder();
		boolean eq;

		for (int i = 0; i < childs.size(); i++) {
			BooleanSolvable current = childs.get(i);
			if (BooleanSignal.class.isAssignableFrom(current.getClass())) {
				BooleanSignal sig = (BooleanSignal) current;
				// Signals print in lower case, while getEquasionString prints the defined signal
				// in upper case.
				s.append(sig.identifier.toLowerCase());
			} else if (NotEquasion.class.isAssignableFrom(current.getClass())) {
				NotEquasion be = (NotEquasion) current;
				s.append(mc.notOperation);
				s.append(mc.whitespace);
				// Brackets are added only for more than one child: ~ a, but ~ ( a | b ).
				eq = be.childs.size() > 1;
				if (eq) {
					s.append(mc.bracketsLeft);
					s.append(mc.whitespace);
				}
				s.append(be.toString(mc));
				if (eq) {
					s.append(mc.whitespace);
					s.append(mc.bracketsRight);
				}
			} else if (BooleanEquasion.class.isAssignableFrom(current.getClass())) {
				BooleanEquasion be = (BooleanEquasion) current;
				s.append(mc.bracketsLeft);
				s.append(mc.whitespace);
				s.append(be.toString(mc));
				s.append(mc.whitespace);
				s.append(mc.bracketsRight);
			}

			if (i < operations.size()) {
				s.append(mc.whitespace);
				// operation following the current child
				if (operations.get(i) == BooleanOperations.AND)
					s.append(mc.andOperation);
				if (operations.get(i) == BooleanOperations.OR)
					s.append(mc.orOperation);
				s.append(mc.whitespace);
			}

		}
		return s.toString();
	}
}
