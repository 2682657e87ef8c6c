package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * indicates a limited number of possible operations on boolean values
 */
public enum BooleanOperations {
	/**
	 * Within BooleanEquasion.solve, AND takes precedence over OR.
	 */
	AND, OR
}
