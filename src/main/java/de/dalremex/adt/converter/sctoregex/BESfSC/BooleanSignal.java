package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * contains an identifier and a boolean signal
 */
public class BooleanSignal implements BooleanSolvable {
	
	//identifier name, must not be changed
	public final String identifier;
	
	/**
	 * solve returns this value unchanged. It is written by the setters and by
	 * SignalAlphabet.setSignals, and subclasses may overwrite it.
	 */
	public boolean status;
	
	/**
	 * sets the identifier of this signal and sets initial status=false
	 * @param Identifier unique identifier String to compare signals
	 */
	public BooleanSignal( String Identifier ) {
		identifier = Identifier;
		status = false;
	}
	
	/**
	 * sets signal to true
	 */
	public void setTrue(){
		this.status = true;
	}
	
	/**
	 * sets signal to false
	 */
	public void setFalse(){
		this.status = false;
	}
	
	/**
	 * sets the signal to an incoming boolean signal
	 * @param sig
	 */
	public void set( boolean sig ) {
		this.status = sig;
	}
	
	/**
	 * @return the signals current state
	 */
	public boolean solve() {
		return status;
	}
}
