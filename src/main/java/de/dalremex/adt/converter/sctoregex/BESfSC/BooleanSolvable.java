package de.dalremex.adt.converter.sctoregex.BESfSC;

/**
 * strong extension to solve boolean Equasions
 */
public interface BooleanSolvable {
	
	/**
	 * should collect the signals of this object to determine the next state, contained signals could be output signals or signals of memory handling elements (memory states, counter, flip flops or whatever)
	 * @return	the current result of the expression equasion ( all signals that are needed are the signals of this instance ). output signal might perform further equasions of sub expressions, however these are state, counter and flip flop elements
	 */
	public boolean solve();
}
