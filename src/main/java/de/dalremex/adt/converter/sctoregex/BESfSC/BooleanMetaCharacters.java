package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * this class is certainly to be extended by meta characters for a Boolean
 * expression, like not &, | and brackets such stuff
 */
public abstract class BooleanMetaCharacters {
	/**
	 * bracket symbol for left brackets
	 */
	public String bracketsLeft;
	/**
	 * bracket symbol for right brackets
	 */
	public String bracketsRight;
	/**
	 * NOT symbol
	 */
	public String notOperation;
	/**
	 * AND symbol
	 */
	public String andOperation;
	/**
	 * OR symbol
	 */
	public String orOperation;
	/**
	 * whitespace symbol
	 */
	public String whitespace;
	/**
	 * equasion symbol (like "=")
	 */
	public String equasionSymbol;
}
