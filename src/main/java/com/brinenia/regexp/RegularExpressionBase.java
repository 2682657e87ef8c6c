package com.brinenia.regexp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *@p
 *	Base class for regular expressions. Is pretended for being used as a derived class for classes describing
 *	the expression language. These expressions and their derived classes are constituing the tree of the regular expression.<br>
 *	The counting of the different steps of the tree can be realized by apply of the enumurate function.<br>
 *@sa RegularExpression  RegExpIntersect  RegExpRepeat  RegExpUnion  RegExpSymbol  StateMachine
 */
public abstract class RegularExpressionBase extends Element{

	/**
	 * For all languages, words are based on symbols.
	 *@return String description of the object. Pretended for being overloaded in derived classes
	 */
	public String getLanguageDescription()
	{
		// This is the default for subclasses that do not override it.
		// RegularExpression.getSymbolSet groups symbols by this text, so two symbols with equal
		// descriptions share one key, and the compatibility output writes the text into every
		// entry.
		return "";
	};

	/**
	 * For all languages, words are based on symbols.
	 *@return String description of the object with indices. Pretended for being overloaded in derived classes
	 */
	public String getIndexedLanguageDescription()
	{
		// This is the default for subclasses without indices. RegularExpression.printTree puts
		// this text into the header of the tree output, so a subclass that does not override it
		// shows nothing there.
		return "";
	}

	/**
	 *@return String description of the object with ##forw,back. Pretended for being overloaded in derived classes
	 */
	public abstract String getStateContainingLanguageDescription();

	/**
	 * Calculates the set of symbols a word of the language can start with.
	 * This method is therefore pretended for being implemented in derivated classes.
	 *@return	List of all first symbols
	 */
	public abstract ArrayList<RegularExpressionBase> first();

	/**
	 * Calculates the set of symbols a word of the language can end with.
	 * This method is therefore pretended for being implemented in derivated classes.
	 *@return	List of all last symbols
	 */
	public abstract ArrayList<RegularExpressionBase> last();

	/**
	 *@return		boolean that is True for a null word available in the language.
     * Pretended for being implemented in derivated classes.
	 */
	public abstract boolean conE();

	/**
	 * This method is pretended for being implemented in derivated classes.
	 *@return	the equivalent state-machine generated from the tree symbol
	 */
	public abstract StateMachine generateStateMachine();

	/**
	 * Enumerates the symbols of the regular expression.
	 *@param counter Counter startind from 0
	 *@return Counter, containing the current number of enumerated symbols + counted
	 */
	public abstract HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter);

	/**
	 *@return	List of all symbols contained within the regular expression
	 */
	public abstract ArrayList<Object> getAllSymbols(ArrayList<Object> list);

	/**
	* This method is pretended for being implemented in derivated classes.
	*@return	List of the different symbols contained within the regular expression
	*/
	public abstract ArrayList<RegExpSymbol> discoverDiffernetSymbols();

	/** For outputting a tree this function can be used. Such a tree descents the order of calculation for elementary actions and action groups in the regular expression.
	 *@return		String representation of the tree
	 */	
	public abstract String printTree(String prefix, boolean isTail);

	/** creates a reversed copy of the object.
     *@return		the reversed expression
	 */
	public abstract RegularExpressionBase Reverse();

	/** Sets the IDs of the states where a containing symbol is being consumed along the matching process of the symbols combined within this object in the containing child or parent of the regular expression.
	 */
	public abstract void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R);

	/** Recursively discovers the states containing the searched symbols
	 */
	public abstract boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol>> searchSymbols, ArrayList<RegularExpressionBase> exclude, boolean stopAtFirstDetection);

	/** delivers the copy of this element without temp states.
     *@return		the expression without null symbols
	 */
	public abstract RegularExpressionBase getRegExWithoutNull();


}
