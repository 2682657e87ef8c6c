package com.brinenia.regexp;

/**
 *@p
 *	A state of a StateMachine. The machine numbers its states (the start state first),
 *	the ID is the state's number within its machine.
 *</p>
 *@sa StateMachine Transition
 */
public class State extends Element {

	/** True if the machine accepts a word ending in this state */
	private boolean m_bFinal = false;

	/**	Constructor creating a state that is not final
	 */
	public State() {
		super();
	}

	/**
	 *@return ID of the state within its machine
	 */
	public int getID() {
		return id;
	}

	/**
	 *@return True for a final (accepting) state
	 */
	public boolean isFinal() {
		return m_bFinal;
	}

	/**
	 *@param a_bFinal True for a final (accepting) state
	 */
	public void setFinal(boolean a_bFinal) {
		m_bFinal = a_bFinal;
	}
}
