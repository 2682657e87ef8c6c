package com.brinenia.regexp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Repetition of a regular expression (production P2 -> P3*): any number of words of the child, the empty word included.
 *@sa RegularExpressionBase RegExpUnion RegExpIntersect RegExpSymbol
 */
public class RegExpRepeat extends RegularExpressionBase{
	
	private RegularExpressionBase m_r;
	
	public RegExpRepeat(RegularExpressionBase r){
		m_r = r;
	}
	
	public RegularExpressionBase getChild(){
		return m_r;
	}

	public RegularExpressionBase getRegExWithoutNull(){
		RegularExpressionBase child = m_r.getRegExWithoutNull();
		
		if(child != null)
			return new RegExpRepeat(child);
		
		return null;
	}
	
	public void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R){		
		if(m_r != null)
			m_r.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);
	}	
	
	public RegularExpressionBase Reverse(){
		return new RegExpRepeat(m_r.Reverse());
	}
	
	/** The repetition starts with the first symbols of its child.
	 */
	public ArrayList<RegularExpressionBase> first(){
		return m_r.first();
	}

	/** The repetition ends with the last symbols of its child.
	 */
	public ArrayList<RegularExpressionBase> last(){
		return m_r.last();
	}
	
	public String printTree(String prefix, boolean isTail){
		String r = "\n" + prefix + (isTail ? "\u2514\u2500\u2500 " : "\u251C\u2500\u2500 ") + "STAR";
		if(m_r != null)
			r += m_r.printTree(prefix + (isTail ? "      " : "\u2502     "), true);

		return r;
	}
	
	/** The repetition always contains the empty word.
	 */
	public boolean conE(){
		return true;
	}
	
	public boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol>> searchSymbols, ArrayList<RegularExpressionBase> excludeStates, boolean stopAtFirstDetection){
		boolean elementFound = false;

		if(excludeStates == null || !excludeStates.contains(m_r))
			elementFound = m_r.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);
		
		return elementFound;
	}
	
	public ArrayList<RegExpSymbol> discoverDiffernetSymbols(){
		return m_r.discoverDiffernetSymbols();
	}
	
	public HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter){
		counter = setID(counter, "__REPEAT__");
	
		if(m_r != null)
			counter = m_r.enumerateSymbols(counter);
		
		return counter; 
	}	
	
	public ArrayList<Object> getAllSymbols(ArrayList<Object> list){
		if(m_r != null)
			list = m_r.getAllSymbols(list);
		return list;
	}
	
	/** A sequence or a repetition as child is put in parentheses, so that the description reads back to the same tree.
	 */
	private String group(String description){
		if(m_r instanceof RegExpIntersect || m_r instanceof RegExpRepeat)
			return "(" + description + ")*";
		return description + "*";
	}
	
	public String getLanguageDescription(){
		return group(m_r.getLanguageDescription());
	}
	
	public String getIndexedLanguageDescription(){
		return group(m_r.getIndexedLanguageDescription());
	}	
	
	public String getStateContainingLanguageDescription(){
		return group(m_r.getStateContainingLanguageDescription());
	}
	
	public StateMachine generateStateMachine (){		
		StateMachine rc = null;		
		StateMachine pMr = m_r.generateStateMachine();
		rc = StateMachine.createRepeat(pMr);
		pMr = null;
		return rc;
	}
}
