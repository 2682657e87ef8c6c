package com.brinenia.regexp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sequence of two regular expressions (production P1 -> P2 P1): the words of the left part followed by the words of the right part.
 *@sa RegularExpressionBase RegExpUnion RegExpRepeat RegExpSymbol
 */
public class RegExpIntersect extends RegularExpressionBase{
	
	private RegularExpressionBase m_r;
	private RegularExpressionBase m_s;	
	
	public RegExpIntersect(RegularExpressionBase r,RegularExpressionBase s){
		m_r = r;
		m_s = s;
	}
	
	public RegularExpressionBase getLeft(){
		return m_r;
	}
	
	public RegularExpressionBase getRight(){
		return m_s;
	}	

	public RegularExpressionBase getRegExWithoutNull(){
		RegularExpressionBase left = m_r.getRegExWithoutNull();
		RegularExpressionBase right = m_s.getRegExWithoutNull();
		
		if(left != null && right != null)
			return new RegExpIntersect(left, right);
		if(left == null && right != null)
			return right;
		if(left != null && right == null)
			return left;
		
		return null;
	}
	
	public void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R){		
		if(m_r != null)
			m_r.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);
		if(m_s != null)
			m_s.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);				
	}	
	
	/** The reversed sequence reads the reversed right part first, then the reversed left part.
	 *  The result is built as a chain to the right, as the parser builds a sequence.
	 *@return		the reversed expression
	 */
	public RegularExpressionBase Reverse(){
		return chain(m_s.Reverse(), m_r.Reverse());
	}
	
	/** Appends last to the end of the sequence chain first, copying the nodes of the chain.
	 */
	private static RegularExpressionBase chain(RegularExpressionBase first, RegularExpressionBase last){
		if(first instanceof RegExpIntersect)
			return new RegExpIntersect(((RegExpIntersect) first).m_r, chain(((RegExpIntersect) first).m_s, last));
		return new RegExpIntersect(first, last);
	}
	
	/** A word starts with a first symbol of the left part, or of the right part if the left part can be empty.
	 */
	public ArrayList<RegularExpressionBase> first(){
		ArrayList<RegularExpressionBase> result = m_r.first();
		if(m_r.conE())
			result = Utils.union(result, m_s.first());
		return result;
	}

	/** A word ends with a last symbol of the right part, or of the left part if the right part can be empty.
	 */
	public ArrayList<RegularExpressionBase> last(){
		ArrayList<RegularExpressionBase> result = m_s.last();
		if(m_s.conE())
			result = Utils.union(result, m_r.last());
		return result;
	}
	
	public String printTree(String prefix, boolean isTail){
		String r = "\n" + prefix + (isTail ? "\u2514\u2500\u2500 " : "\u251C\u2500\u2500 ") + "SEQ";
		if(m_r != null)
			r += m_r.printTree(prefix + (isTail ? "      " : "\u2502     "), m_s == null);  				
		if(m_s != null) 
			r += m_s.printTree(prefix + (isTail ?  "      " : "\u2502     "), true);

		return r;
	}
	
	/** The sequence contains the empty word only if both parts contain it.
	 */
	public boolean conE(){
		return m_r.conE() && m_s.conE();
	}
	
	public boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol>> searchSymbols, ArrayList<RegularExpressionBase> excludeStates, boolean stopAtFirstDetection){
		boolean elementFound = false;

		if(excludeStates == null || !excludeStates.contains(m_r))
			elementFound = m_r.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);
		if(elementFound && stopAtFirstDetection)
			return true;
		if(excludeStates == null || !excludeStates.contains(m_s))
			elementFound |= m_s.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);
		
		return elementFound;
	}
	
	public ArrayList<RegExpSymbol> discoverDiffernetSymbols(){
		return Utils.ConvertRegExpBaselistToSymbollist(Utils.union(
				Utils.ConvertSymbollistToRegExpBaselist(m_r.discoverDiffernetSymbols()),
				Utils.ConvertSymbollistToRegExpBaselist(m_s.discoverDiffernetSymbols())));
	}
	
	public HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter){
		counter = setID(counter, "__INTERSECT__");
	
		if(m_r != null)
			counter = m_r.enumerateSymbols(counter);
		if(m_s != null)
			counter = m_s.enumerateSymbols(counter);
		
		return counter; 
	}	
	
	public ArrayList<Object> getAllSymbols(ArrayList<Object> list){
		if(m_r != null)
			list = m_r.getAllSymbols(list);
		if(m_s != null)
			list = m_s.getAllSymbols(list);
		return list;
	}
	
	/** A sequence as left part is put in parentheses, so that the description reads back to the same tree.
	 */
	private String group(RegularExpressionBase part, String description){
		if(part instanceof RegExpIntersect)
			return "(" + description + ")";
		return description;
	}
	
	public String getLanguageDescription(){
		String rc = "";
		if(m_r != null)
			rc += group(m_r, m_r.getLanguageDescription());
		if(m_s != null)
			rc += m_s.getLanguageDescription();
		
		return rc;
	}
	
	public String getIndexedLanguageDescription(){
		String rc = "";
		if(m_r != null)
			rc += group(m_r, m_r.getIndexedLanguageDescription());
		if(m_s != null)
			rc += m_s.getIndexedLanguageDescription();
		
		return rc;
	}	
	
	public String getStateContainingLanguageDescription(){
		String rc = "";
		
		if(m_r != null)
			rc += group(m_r, m_r.getStateContainingLanguageDescription());
		if(m_s != null)
			rc += m_s.getStateContainingLanguageDescription();
		
		return rc;
	}
	
	public StateMachine generateStateMachine (){		
		StateMachine rc = null;		
		StateMachine pMr = m_r.generateStateMachine();
		StateMachine pMs = m_s.generateStateMachine(); 
		rc = StateMachine.createIntersect(pMr, pMs);
		pMr = null;
		pMs = null;
		return rc;
	}
}
