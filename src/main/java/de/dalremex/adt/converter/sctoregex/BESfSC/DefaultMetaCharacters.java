package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * BooleanMetaCharacters describing the current set of meta characters used for this implementation
 */
public class DefaultMetaCharacters extends BooleanMetaCharacters {
	
	public DefaultMetaCharacters(){
		// With these symbols a memory signal prints as "Q = a & ~ b | ( c )": every token is
		// separated by one space.
		this.bracketsLeft = "(";
		this.bracketsRight = ")";
		this.notOperation = "~";
		this.andOperation = "&";
		this.orOperation = "|";
		this.whitespace = " ";
		this.equasionSymbol = "=";
	}
}
