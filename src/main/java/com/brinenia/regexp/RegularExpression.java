package com.brinenia.regexp;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 *@p
 *	This class handles the final language, the source language as well
 *	as the compability relation for the language.<br>
 *	Reading, handling, converting, resolving, outputting the regular expressions
 *	so that the other parts of the library can do their job on the
 *	base of the correctly handled regular expression.<br>
 *  How to handle and resolve regular expressions:<br>
 *	 <ul>
 *		 <li>Use Constructor to define an object RegularExpression</li>
 *		 <li>... implicit Constructor call creates an empty expression</li>
 *		 <li>Use setRegularExpression to define the regular expression</li>
 *		 <li>Use printTree to obtain a graphical output of the expression</li>
 *		 <li>Use generateStateMachine to create and return a status machine\n</li>
 *		 <li>Use printCompabilityRelation to obtain a list of all given compability relations</li>
 *	 </ul>
 *</p>
 *@sa RegularExpressionBase RegExpIntersect RegExpRepeat RegExpUnion RegExpSymbol<br> StateMachine<br> State<br> Transition
 */
public class RegularExpression extends RegularExpressionBase {
    
    /** This is the child of the root expression, that determines the structure of the tree.
     *  The RegularExpression itself is the root of the tree, but has no counterpart within the
     *  regular expression string. */
    private RegularExpressionBase m_pChildExpression = null;

    /** This is the string containing the regular expression that was set last
     */
    private String m_regularExpressionStr = "";

    /* bool to indicate if the object was reversed */
    private boolean isReversed = false;

    /**	Standard Constructor without any further defintions, creates an empty expression
     */
    public RegularExpression() {
    }

    /**	Constructor which sets the given expression as the root child
     *@param obj: Root child of the tree of this object
     */
    public RegularExpression(RegularExpressionBase obj) {
	this.m_pChildExpression = obj;
    }

	/** Sets the IDs of the states where a containing symbol is being consumed.
     *  Does nothing more than calling the child.
     *
     *@param symbolToStateId_F: map that maps the symbols to the state id's of the states in which the symbol is used in the forward given set of production rules
     *@param symbolToStateId_R: map that maps the symbols to the state id's of the states in which the symbol is used in the reverse given set of production rules
     *@return: No return
     */
	@Override
	public void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R)
    {
		if(m_pChildExpression != null) {
			m_pChildExpression.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);
		}
    }


    /** Creates a reversed copy of the expression and toggles the reversed flag of the copy.
     *@return: The Transformed regular expression
     */
	@Override
	public RegularExpressionBase Reverse()
    {
		RegularExpression result;
		if (m_pChildExpression != null) {
			// The reversed child goes into a new root, and this object's fields are left
			// unchanged.
			result = new RegularExpression(m_pChildExpression.Reverse());
		} else {
			result = new RegularExpression(null);
		}
		// The flag is toggled relative to this object, so reversing twice gives a copy flagged as
		// not reversed.
		result.setReversed(!isReversed);
		return result;
    }

    /**
     * Sets the value of the bool indicating whether this object was reversed
     * @param reversed
     */
    public void setReversed(boolean reversed) {
        this.isReversed = reversed;
    }

    /**
     * Returns true if the object was reversed, false otherwise
     * @return
     */
    public boolean isReversed() {
        return isReversed;
    }

	/** For outputting a tree this function can be used. Such a tree descents the order
     *  of calculation for elementary actions and action groups in the regular expression
	 *	Does nothing more than calling all following tree parts
	 *@return String representation of the tree
	 */
	@Override
	public String printTree(String prefix, boolean isTail)
	{
		String r = "";
		// The header uses the indexed description, and the child's tree is then printed with an
		// empty prefix as the tail.
		r += "Tree of regular expression: " + getIndexedLanguageDescription();
		r += "\nroot";
		if (m_pChildExpression!=null)
			r += m_pChildExpression.printTree("", true);
        return r;
	}
	
	/** Does nothing more than calling all following tree parts
	 *@return:	True if the Expression can pass an empty symbol
     */
	@Override
	public boolean conE()
	{
		// An expression without a child counts as able to pass the empty symbol, so true is the
		// starting value.
		boolean result = true;
		if (m_pChildExpression != null) 
			result &= m_pChildExpression.conE();
        return result;
	}

	/** Does nothing more than calling all following tree parts
     *@return: A list containing all first parts of the regular expression
	 */
	@Override
	public ArrayList<RegularExpressionBase> first() 
	{
        // Without a child, the result is an empty list. With a child, the child's list is returned
        // as is.
        ArrayList<RegularExpressionBase> result = new ArrayList();
		if (m_pChildExpression != null) 
			result = m_pChildExpression.first();
		
        return result;
	}

	/** Does nothing more than calling all following tree parts
     *@return: A list containing all last parts of the regular expression
	 */
	@Override
	public ArrayList<RegularExpressionBase> last ()
	{
        // Without a child, the result is an empty list. With a child, the child's list is returned
        // as is.
        ArrayList<RegularExpressionBase> result = new ArrayList();
		if (m_pChildExpression != null) 
			result = m_pChildExpression.last();
		
        return result;		
	}

	/** Does nothing more than calling all following tree parts
     *@return: The expression of the child without null symbols
	 */
	@Override
	public RegularExpressionBase getRegExWithoutNull()
	{
		// Requires a child. Unlike first() and last(), this method does not check for an empty
		// expression.
		return m_pChildExpression.getRegExWithoutNull();	
	}
	
	/** Returns the root child of the tree.
	 *@return: The root child, or null if the expression is empty
	 */
	public RegularExpressionBase getChild() 
	{		
		return m_pChildExpression;
	}

	/** Calculates the elements that can follow the symbol x within the expression E.
     *@return: A list containing the elements following x in E
	 */
	public ArrayList<RegularExpressionBase> Following(RegularExpressionBase E, RegExpSymbol x) 
	{		
		// Computes follow(E, x) by node type. For a sequence FG, an x inside F but not last in F
		// follows within F. An x that is last in F also gets first(G). Otherwise x is looked up in
		// G. For F*, an x that is last in F also gets first(F), which restarts the loop. A symbol,
		// or an x found nowhere, gives an empty list.
		ArrayList<RegularExpressionBase> result = new ArrayList();
		if (E != null) {
			
			if (E instanceof RegExpSymbol) {
				return result;
				
			} else if (E instanceof RegExpIntersect) {
				RegularExpressionBase F = ((RegExpIntersect) E).getLeft();
				RegularExpressionBase G = ((RegExpIntersect) E).getRight();			

				ArrayList<RegExpSymbol> posFSymbol = F.discoverDiffernetSymbols();
				ArrayList<RegularExpressionBase> posF = new ArrayList();
				for(int i = 0; i < posFSymbol.size(); i++) {
					posF.add(posFSymbol.get(i));
				}
				
				ArrayList<RegExpSymbol> posGSymbol = G.discoverDiffernetSymbols();
				ArrayList<RegularExpressionBase> posG = new ArrayList();
				for(int i = 0; i < posGSymbol.size(); i++) {
					posG.add(posGSymbol.get(i));
				}

				ArrayList<RegularExpressionBase> PosFComplementLastF = Utils.complement(posF, F.last());
				if (x.isContainedIn(PosFComplementLastF)) {
					return Following(F, x);
				} else if (x.isContainedIn(F.last())) {
					return Utils.union(Following(F, x), G.first());
				} else if (x.isContainedIn(posG)) {
					return Following(G, x);
				}
								
			} else if (E instanceof RegExpRepeat) {
				RegularExpressionBase F = ((RegExpRepeat) E).getChild();
				
				ArrayList<RegExpSymbol> posFSymbol = F.discoverDiffernetSymbols();
				ArrayList<RegularExpressionBase> posF = new ArrayList();
				for(int i = 0; i < posFSymbol.size(); i++) {
					posF.add(posFSymbol.get(i));
				}

				ArrayList<RegularExpressionBase> posFComplementLastF = Utils.complement(posF, F.last());
				if (x.isContainedIn(posFComplementLastF)) {
					return Following(F, x);
				} else if (x.isContainedIn(F.last())) {
					return Utils.union(Following(F, x), F.first());
				}				

			} else if (E instanceof RegExpUnion) {
				RegularExpressionBase F = ((RegExpUnion) E).getLeft();
				RegularExpressionBase G = ((RegExpUnion) E).getRight();				

				ArrayList<RegExpSymbol> posFSymbol = F.discoverDiffernetSymbols();
				ArrayList<RegularExpressionBase> posF = new ArrayList();
				for(int i = 0; i < posFSymbol.size(); i++) {
					posF.add(posFSymbol.get(i));
				}

				ArrayList<RegExpSymbol> posGSymbol = G.discoverDiffernetSymbols();
				ArrayList<RegularExpressionBase> posG = new ArrayList();
				for(int i = 0; i < posGSymbol.size(); i++) {
					posG.add(posGSymbol.get(i));
				}

				Utils.complement(posF, F.last());
				if (x.isContainedIn(posF)) {
					return Following(F, x);
				} else if (x.isContainedIn(posG)) {
					return Following(G, x);
				}
				
			} else if (E instanceof RegularExpression) {
				// The root has no structure of its own, so its follow set is the child's.
				return Following(((RegularExpression)E).getChild(), x);
			}
			
		} else {
			// A null E is only reported on standard output, and an empty list is returned. No
			// exception is thrown.
			System.out.println("ERROR: Following from empty ~E~ is not defined!");
		}
		
		return result;
	}

	/** Returns the symbol set for a given regular expression
	 *  @return HashMap<String, ArrayList<RegExpSymbol>> set with a description of the language as key
	 */
	public HashMap<String, ArrayList<RegExpSymbol>> getSymbolSet(RegularExpressionBase E) 
	{		
	    // E must not be null.
	    ArrayList<RegExpSymbol> differnetSymbols = E.discoverDiffernetSymbols();
		ArrayList< RegExpSymbol > tmpList;
	    HashMap<String, ArrayList<RegExpSymbol> > symbolSet = new HashMap();
		   
	    for(int i = 0; i < differnetSymbols.size(); i++) {	
	    	// Symbols with equal descriptions share one list under one key, in the order
	    	// discoverDiffernetSymbols returned them.
	    	if (!symbolSet.keySet().contains(differnetSymbols.get(i).getLanguageDescription())) {
	    		tmpList = new ArrayList();
	    		tmpList.add(differnetSymbols.get(i));
	    		symbolSet.put(differnetSymbols.get(i).getLanguageDescription(), tmpList);
	    	} else {	    		
	    		symbolSet.get(differnetSymbols.get(i).getLanguageDescription()).add(differnetSymbols.get(i));
	    	}
	    }
	    
    	return symbolSet;
	}
	
	/** Returns the compatibility relation of this tree as a string, sorted by symbol and state IDs
	 */
	public String printCompabilityRelation(String HSeperator, String VSeperator) 
	{
		String	res = "";
		// Maps each symbol description to its forward state ids, and each of those to the backward
		// ids seen with it. A pair is stored once, even when several symbols with the same
		// description produce it.
		HashMap<String, HashMap<Integer, ArrayList<Integer> > > resultStructure = new HashMap();
		HashMap<String, ArrayList<RegExpSymbol> > symbolSet = getSymbolSet(this);
		ArrayList<Integer> tmpList1;
		ArrayList<Integer> tmpList2;
		 
		for(String tmpKey: symbolSet.keySet()) {
			for(RegExpSymbol symbol: symbolSet.get(tmpKey)) {
				if (symbol != null) {
					// Every forward id of a symbol is paired with every backward id. For example,
					// F = [1, 2] and R = [5] give 1→5 and 2→5.
					for(Integer forwIdx: symbol.getStateIDs_F()) {
						for(Integer backwIdx: symbol.getStateIDs_R()) {
							if(resultStructure.keySet().contains(tmpKey)) {
								if(resultStructure.get(tmpKey).containsKey(forwIdx)) {
									if(!resultStructure.get(tmpKey).get(forwIdx).contains(backwIdx)) {
										resultStructure.get(tmpKey).get(forwIdx).add(backwIdx);
									}
								} else {
									tmpList1 = new ArrayList();
									tmpList1.add(backwIdx);
									resultStructure.get(tmpKey).put(forwIdx, tmpList1);
								}
							} else {
								HashMap<Integer, ArrayList<Integer> > tmpElement = new HashMap();
								tmpList1 = new ArrayList();
						    	tmpList1.add(backwIdx);
						    	tmpElement.put(forwIdx, tmpList1);
								resultStructure.put(tmpKey, tmpElement);								
							}
						}
					}
				}
			}
		}		

		// special sorting
		ArrayList<String> keys = new ArrayList();
		for(String tmpKey: resultStructure.keySet()) {
			keys.add(tmpKey);
		}
		try {
			// HashMap key order is unspecified, so the keys are sorted with the German collator,
			// extended by explicit letter rules, to get a fixed output order.
			RuleBasedCollator oldCol = (RuleBasedCollator)Collator.getInstance(Locale.GERMAN);
			String rules = "'['<A<B<C<D<E<F<G<H<I<J<K<L<M<N<O<P<Q<R<S<T<U<V<W<X<Y<Z,a<b<c<d<e<f<g<h<i<j<k<l<m<n<o<p<q<r<s<ß<t<u<v<w<x<y<z<']'";
			RuleBasedCollator newCol = new RuleBasedCollator(oldCol.getRules()+rules);

			// At PRIMARY strength, keys that differ only in case or accents compare equal.
			// Collections.sort is stable, so such keys keep their HashMap order.
			newCol.setStrength(Collator.PRIMARY);
			Collections.sort(keys, newCol);
		} catch(Exception e) {
			// A sorting failure ends the whole JVM with status 1 instead of returning.
			System.out.println("STATE-COLLECTION-SORTING-ERROR: "+e.getMessage());
			System.exit(1);
		}
		
		// build output
		for (String tmpKey: keys) {
			// Each key is written as "i<key>j", then one "<forw><key><back>" entry per pair,
			// forward and then backward ids ascending, each followed by HSeperator. VSeperator
			// follows the key's entries. With key a, pairs 1→2 and 1→3 and HSeperator "|", this
			// gives "iaj|1a2|1a3|".
			res += "i" + tmpKey + "j" + HSeperator;
			
			tmpList1 = new ArrayList(resultStructure.get(tmpKey).keySet());
			Collections.sort(tmpList1);
			
			for(Integer forwIdx: tmpList1) {
				tmpList2 = new ArrayList(resultStructure.get(tmpKey).get(forwIdx));
				Collections.sort(tmpList2);
				for(Integer backwIdx: tmpList2) {
					res += forwIdx + tmpKey + backwIdx + HSeperator;
				}
			}
			res += VSeperator;			
		}
		
		return res;	
	}
	
	/** Passes each compatibility relation of this tree to the given table
	 */
	public void setCompabilityRelationTable(CompabilityRelationTableInterface classObj) 
	{
		// Unlike printCompabilityRelation, pairs are passed on without removing duplicates and in
		// HashMap order. If several symbols share a description and state ids, the table receives
		// repeated pairs.
		HashMap<String, ArrayList<RegExpSymbol> > symbolSet = getSymbolSet(this);
		 
		for(String tmpKey: symbolSet.keySet()) {
			for(RegExpSymbol symbol: symbolSet.get(tmpKey)) {
				if (symbol != null) {
					for(Integer forwIdx: symbol.getStateIDs_F()) {
						for(Integer backwIdx: symbol.getStateIDs_R()) {
							classObj.addCompabilityRelation(forwIdx, tmpKey, backwIdx);	
						}
					}
				}
			}
		}		
	}
		
	/** Does nothing more than calling all following tree parts
	 *@return: Result of the child's discoverStates
	 */
	@Override
	public boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol> > searchSymbols, ArrayList<RegularExpressionBase> excludeStates, boolean stopAtFirstDetection)		
	{		
		// Requires a non-empty expression, because the child is used without a null check.
		return m_pChildExpression.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);

	}

	/** Does nothing more than calling all following tree parts.
	 *@return Discoverer for differnet symbols found within the child element
	 */
	@Override
	public ArrayList<RegExpSymbol> discoverDiffernetSymbols()
	{
		// Requires a non-empty expression, because the child is used without a null check.
		return m_pChildExpression.discoverDiffernetSymbols();
	}
	
	/** Resets the regular expression definition and all related datas
	 *@return	No return
	 */
	public void setRegularExpressionEmpty() 
	{
		if(m_pChildExpression != null) {
			m_pChildExpression = null;
		}
		
		m_regularExpressionStr = "";		
	}

    /** Sets the regular expression and builds its tree.
     * Calls the method setRegularExpressionEmpty before continuing
     *
     * @param regExp: String that contains the regular expression to Put in
     * @return: True if successful
     */
	public boolean setRegularExpression(String regExp)
	{
		boolean rc = true;

		// clear a previously set regular expression
		setRegularExpressionEmpty();
		
		// build the tree from the new regular expression
		m_regularExpressionStr = regExp;	
		rc = buildTree(m_regularExpressionStr);
		if (!rc) {			
			// On failure the partial tree and the stored string are dropped, so isEmpty() is true
			// again.
			setRegularExpressionEmpty();
		}
	
		return rc;
	}
	
	/** Returns true, if the regular expression was not set
	 *@return: True if the expression didn't set yet.
	 */
	public boolean isEmpty() 
	{
		return (m_pChildExpression == null);
	}

	/** Returns a String describing the object RegularExpression
	 *@return: Description of object
	 */
	@Override
	public String getLanguageDescription()
	{
		String rc;

		if(m_pChildExpression != null)
			rc = m_pChildExpression.getLanguageDescription();
		else
			rc = "<Empty Language>";
		
		return rc;
	}

	/** Returns a String describing the object RegularExpression with indices
	 *@return: Description of object with indices.
	 */	
	@Override
	public String getIndexedLanguageDescription()
	{
		String rc;

		if(m_pChildExpression != null)
			rc = m_pChildExpression.getIndexedLanguageDescription();
		else
			rc = "<Empty Language>";
		
		return rc;		
	}

	/** Returns a String describing the object RegularExpression with ##forw,back.
	 *@return: Description of object with ##forw,back
	 */	
	@Override
	public String getStateContainingLanguageDescription()
	{
		String rc;

		if(m_pChildExpression != null)
			rc = "T^forw_back = " + m_pChildExpression.getStateContainingLanguageDescription();
		else
			rc = "<Empty Language>";
		
		return rc;		
	}

	/** Returns a list of all symbols contained within the regular expression
	 *@return: All symbols, contained within the regular expression
	 */
	@Override
	public ArrayList<Object> getAllSymbols(ArrayList<Object> list) 
	{
		if(m_pChildExpression != null)
			list = m_pChildExpression.getAllSymbols(list);

		return list;
	}

	/** Generates the state machine of the child; an empty state machine if the expression is empty.
	 *@return: The equivalent state-machine generated from the tree symbol
	 */
	@Override
	public StateMachine generateStateMachine() 
	{
		StateMachine rc = null;

		// An empty expression yields a new StateMachine, so the result is never null here.
		if(m_pChildExpression != null)
			rc = m_pChildExpression.generateStateMachine();
		else
			rc = new StateMachine();
		
		return rc;
	}

	/** From the regular expression, the tree is build in which
	 *  several elements like operators and elementary actions are interconnected.
	 *  The regular expression is read with a top down parser.
	 *@param regexp: String that should be interpreted
	 *@return: True if a tree could be built
	 */
	protected boolean buildTree(String regexp)
	{
		boolean rc = true;

		int[] index = new int[1];
		
		index[0] = 0;
		
		m_pChildExpression = readProduction(0, regexp, index);		
		// The parse fails if no term was read or if input is left over. For example, "a)" stops at
		// ')' with index 1 of length 2.
		if (m_pChildExpression == null || index[0] < regexp.length()) {
			rc = false;
		}
		
		return rc;
	}

	/** Enumerates the symbols of the regular expression by calling the child.
	 *@param  counter: Counter of the symbols enumerated so far
	 *@return The counter returned by the child, or null if the expression is empty
	 */
	@Override
	public HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter) 
	{		
	    if(m_pChildExpression != null) {
	        return m_pChildExpression.enumerateSymbols(counter);
	    }
	    
	    // An empty expression returns null rather than the counter passed in, so callers cannot
	    // chain on the result.
	    return null;
	}

	/**
	 * Recursive descent parser. index[0] is the shared read position and is advanced in place, so
	 * every level sees what the levels below it consumed. Production 0 reads unions, 1 reads
	 * sequences, 2 reads one optional trailing star and 3 reads a single term. Both binary
	 * operators nest to the right: "a+b+c" becomes Union(a, Union(b, c)) and "abc" becomes
	 * Intersect(a, Intersect(b, c)).
	 */
	private RegularExpressionBase readProduction(int productionIndex, String regexp, int[] index)
	{
		switch(productionIndex)
		{
		case 0:	// PRODUCTION UNION:	P -> P1 + P
			{
				// get new P1 chain
				RegularExpressionBase pP1 = readProduction(1, regexp, index);			
				if (pP1 == null) {
					return null;
				}
				
				// The input ended after the first alternative, so there is no operator left to
				// look for.
				if (index[0] >= regexp.length()) {
					return pP1;
				}
				
				while (true)
				{
					switch(regexp.charAt(index[0]))
					{
					case '+':
						{
							index[0]++;
							RegularExpressionBase pS = readProduction(0, regexp, index);
							if (pS == null) {
								return null;
							}
							
							// put together
							RegExpUnion pUnion = new RegExpUnion(pP1, pS);
							Set tmpSet = new Set();
							tmpSet.ForceAddElement(pUnion);
							pP1.addParent(tmpSet);
							pS.addParent(tmpSet);

							return pUnion;
						}
					// Newlines between terms are skipped, and the loop then looks again for '+',
					// so "a\n+b" still parses as a union.
					case '\n':	// ignoring
						{
							while(index[0] < regexp.length() && regexp.charAt(index[0]) == '\n')
							{
								index[0]++;
							}
							if (index[0] >= regexp.length())
							{
								return pP1;
							}
							continue;
						}
					default:
						{
							// finish only with pP1
							return pP1;
						}
					}
				}
			}
		case 1:	// PRODUCTION SEQUENCE:		P1 -> P2 P1
			{
				// get new P2 chain
				RegularExpressionBase pP2 = readProduction(2, regexp, index);
				if (pP2 == null)
				{
					return null;
				}
				
				// check if ending
				if (index[0] >= regexp.length())
				{
					return pP2;
				}
				
				// read the following P1-chain
				RegularExpressionBase pP1 = readProduction(1, regexp, index);				
				// A null here means the next character cannot start a term, such as ')' or '+'.
				// The sequence then ends with pP2 alone instead of failing.
				if (pP1 == null)
				{
					return pP2;
				}
				
				// and set together
				RegExpIntersect pIntersect = new RegExpIntersect(pP2, pP1);
				Set tmpSet = new Set();
				tmpSet.ForceAddElement(pIntersect);
				pP2.addParent(tmpSet);
				pP1.addParent(tmpSet);
				
				return pIntersect;
			}
		case 2:	// PRODUCTION REPEAT:			P2 -> P3*
			{
				// get a P3-chain
				RegularExpressionBase pP3 = readProduction(3, regexp, index);
				if (pP3 == null)
				{
					return null;
				}
				
				// check if ending
				if (index[0] >= regexp.length())
				{
					return pP3;
				}
				
				while (true)
				{
					// check if is a "*"
					switch(regexp.charAt(index[0]))
					{
					// Only one '*' is taken per term, and the parser returns right after it.
					case '*':
						{
							index[0]++;
						
							// and set together
							RegExpRepeat pRepeat = new RegExpRepeat(pP3);
							Set tmpSet = new Set();
							tmpSet.ForceAddElement(pRepeat);
							pP3.addParent(tmpSet);
							
							return pRepeat;
						}
					case '\n':	// ignoring
						{
							while(index[0] < regexp.length() && regexp.charAt(index[0]) == '\n')
							{
								index[0]++;
							}
							if (index[0] >= regexp.length())
							{
								return pP3;
							}
							continue;
						}
					default:
						{
							return pP3;
						}
					}
				}
			}
		case 3:		// PRODUCTION ETERM
			{
				if (index[0] >= regexp.length())
				{
					return null;
				}
				
				switch(regexp.charAt(index[0]))
				{
				case '\n':	// ignoring
					{
						while(index[0] < regexp.length() && regexp.charAt(index[0]) == '\n')
						{
							index[0]++;
						}
						
						return readProduction(3, regexp, index);
					}
				// handling paranthesses
				case '(':
					{
						// start keeps the position of '(' so that a failed group gives back
						// everything it consumed.
						int start = index[0]++;
						RegularExpressionBase pS = readProduction(0, regexp, index);
						while(index[0] < regexp.length() && regexp.charAt(index[0]) != ')') index[0]++;
						// After the inner expression the cursor moves to the next ')' and past it.
						// If no term was read or no ')' follows, index is reset and null is
						// returned, as for any other missing term.
						if (pS == null || index[0]++ >= regexp.length())
						{
							// no term read: leave the input unread, as for the other terms
							index[0] = start;
							return null;
						}

						return pS;
					}
				case '"':
					{
						String symbolString = "";

						index[0]++;
						int i = index[0];
						// Everything up to the next double quote becomes one symbol, so "ab" in
						// quotes is a single symbol rather than a sequence. The increment below
						// skips the closing quote.
						while((i < regexp.length()) && (regexp.charAt(i) != '"'))
						{
							symbolString += String.valueOf(regexp.charAt(i));
							i++;
						}
						i++;
						index[0] = i;
						
						// put symbol or symbol string on top of the tree
						return new RegExpSymbol(symbolString);									
					}
				// A closing bracket or a plus yields null without being consumed. This ends the
				// current sequence and leaves the character for the enclosing level to read.
				case ')': 
					{
						return null;
					}
				case '+':
					{
						return null; 
					}
				case '^':	// NullSymbol found
					{
						index[0]++;
						
						return RegExpSymbol.NullSymbol();
					}
				case '?':	// input neutral symbol found
					{
						index[0]++;
						
						return new RegExpSymbol(true);
					}
				case '\0':
					{
						return null;
					}
				default:	// symbol character found					
					{
						// put symbol or symbol string on top of the tree
						return new RegExpSymbol(regexp.charAt(index[0]++));						
					}
				}
			}

		}

		return null;
	}
}
