package de.dalremex.adt.converter.sctoregex.BESfSC;

import java.util.ArrayList;

/**
 * This class represents a signal alphabet over the generic boolean signal type
 * <S>, it provides methods to access the ArrayData with identifier search
 *
 * @param <S>
 *            type of the contained signals
 */
public class SignalAlphabet<S extends BooleanSignal> extends ArrayList<S> {

	/**
	 * sets all signals to the status given by v. The signals are sorted as
	 * defined by the alphabet index
	 * 
	 * @param v
	 *            a state vector that defines the signals to be set (true/false)
	 * @return true, if sucessfully set
	 */
	public boolean setSignals(BooleanVector v) {
		// On a length mismatch nothing is set and false is returned. Index i of v maps to the
		// signal at index i.
		if (v.v.length == this.size()) {
			for (int i = 0; i < this.size(); i++) {
				this.get(i).status = v.v[i];
			}
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return the new Boolean vector with the equasions solved
	 */
	public BooleanVector solveEquasions() {
		// The returned vector is index-aligned with this alphabet. Memory signals buffer their
		// next state, outputs recompute, and plain inputs return their status. Passing the result
		// to setSignals advances one step.
		BooleanVector new_v = new BooleanVector(this.size());
		BooleanSignal sig;

		for (int i = 0; i < this.size(); i++) {
			sig = this.get(i);
			// memory elemt - get state
			if (MemorySignal.class.isAssignableFrom(sig.getClass())) {
				MemorySignal mem = (MemorySignal) sig;
				new_v.v[i] = mem.solveNewState();
				// output element resolve expressions
			} else {
				new_v.v[i] = sig.solve();
			}
		}

		return new_v;
	}

	/**
	 * searches this signal and returns if contained in this Alphabet
	 * 
	 * @param sig
	 *            BooleanSignal object that must have the same identifier by
	 *            ignoring the cases
	 * @return true, if the signal is contained, false if not
	 */
	public boolean containsSignal(S sig) {
		boolean contains = false;
		int i = 0;
		BooleanSignal current;
		while (!contains && i < this.size()) {
			current = this.get(i);
			contains = current.identifier.equalsIgnoreCase(sig.identifier);
			i++;
		}
		return contains;
	}

	/**
	 * searches this signal and returns if contained in this Alphabet
	 * 
	 * @param identifier
	 *            this is the identifier of a signal that is checked for a
	 *            contains by ignoring the case
	 * @return true, if a signal with this identifier is contained
	 */
	public boolean containsSignal(String identifier) {
		boolean contains = false;
		int i = 0;
		BooleanSignal current;
		while (!contains && i < this.size()) {
			current = this.get(i);
			contains = current.identifier.equalsIgnoreCase(identifier);
			i++;
		}
		return contains;
	}

	/**
	 * 
	 * takes an signal and returns the contained object
	 * 
	 * @param sig
	 *            BooleanSignal object that must have the same identifier by
	 *            ignoring the cases
	 * @return the contained signal with the same identifier, null otherwise
	 */
	public S getSignal(S sig) {
		S ret = null;
		boolean found = false;
		int i = 0;
		while (!found && i < this.size()) {
			ret = get(i);
			found = ret.identifier.equalsIgnoreCase(sig.identifier);
			i++;
		}
		// Without the found flag, ret would hold the last element when no identifier matched.
		if (found)
			return ret;

		return null;
	}

	/**
	 * takes an identifier and returns the contained object
	 * 
	 * @param identifier
	 *            this is the identifier of a signal that is checked for a
	 *            contains by ignoring the case
	 * @return the contained object, if this list contains such an object or
	 *         null, if no
	 */
	public S getSignal(String identifier) {
		S ret = null;
		boolean found = false;
		int i = 0;
		while (!found && i < this.size()) {
			ret = get(i);
			// Identifiers compare case-insensitively, and the first match wins.
			found = ret.identifier.equalsIgnoreCase(identifier);
			i++;
		}
		if (found)
			return ret;

		return null;
	}

	/**
	 * takes an incoming signal and adds the signal at the end of this object if
	 * the signal is absent (by case-insensitive identifier compare)
	 * 
	 * @param sig
	 *            the signal
	 * @return true, if sig was absent and was added to this
	 */
	public boolean addSignalIfAbsent(S sig) {
		boolean absent = !containsSignal(sig);
		// This goes through super.add after the case-insensitive check. Plain add() on this list
		// skips the check and can create duplicates.
		if (absent)
			super.add(sig);
		return absent;
	}

	/**
	 * removes @sig from this list
	 * 
	 * @param sig
	 *            must not be null and must be unambiguous
	 * @return true if succesfully removed
	 */
	public boolean removeSignal(S sig) {
		// Only the first signal with a case-insensitively matching identifier is removed.
		int index = getSignalIndex(sig.identifier);
		if (index == -1)
			return false;
		S sig2 = super.remove(index);
		if (sig2 == null)
			return false;
		return true;
	}

	/**
	 * removes the signal with this identifier from this list
	 * 
	 * @param identifier
	 *            must not be null
	 * @return true if succesfully removed
	 */
	public boolean removeSignal(String identifier) {
		int index = getSignalIndex(identifier);
		if (index == -1)
			return false;
		S sig = super.remove(index);
		if (sig == null)
			return false;
		return true;
	}

	/**
	 * returns the index of the signal in this alphabet
	 * 
	 * @param identifier
	 *            identifier which identifies the signal
	 * @return index of Signal in this list, -1 if not contained
	 */
	public int getSignalIndex(String identifier) {
		int ret = -1;
		// The loop ends at the first match, so with duplicate identifiers the lowest index is
		// returned.
		for (int i = 0; ret == -1 && i < this.size(); i++) {
			if (get(i).identifier.equalsIgnoreCase(identifier))
				ret = i;
		}
		return ret;
	}

	@Override
	public String toString() {
		DefaultMetaCharacters mc = new DefaultMetaCharacters();
		return toString(mc);
	}

	/**
	 * @param mc
	 *            associated meta characters
	 * @return ordered String of the Alphabet as defined by the index
	 */
	public String toString(BooleanMetaCharacters mc) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < this.size(); i++) {
			// Identifiers appear in their original case, in index order, with no trailing
			// whitespace.
			s.append(this.get(i).identifier);
			if (i < this.size() - 1)
				s.append(mc.whitespace);
		}
		return s.toString();
	}

}
