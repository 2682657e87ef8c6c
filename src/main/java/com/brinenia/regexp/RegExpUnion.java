/*
 * Binary alternation node r+s of the regular-expression tree. Most methods recurse into both
 * children and merge the results: first and last take the union of the children's lists, conE ORs
 * them, descriptions print "(r+s)", and generateStateMachine joins the two child machines with
 * StateMachine.createUnion. first, last, discoverStates, discoverDiffernetSymbols and
 * generateStateMachine dereference both children unchecked, so they need both to be non-null.
 */
package com.brinenia.regexp;

import java.util.ArrayList;
import java.util.HashMap;

public class RegExpUnion extends RegularExpressionBase{
	
	private RegularExpressionBase m_r;
	private RegularExpressionBase m_s;	
	
	public RegExpUnion(RegularExpressionBase r,RegularExpressionBase s){
		m_r = r;
		m_s = s;
	}
	
	public RegularExpressionBase getLeft(){
		return m_r;
	}
	
	public RegularExpressionBase getRight(){
		return m_s;
	}	

	/**
	 * Example: (^+a) reduces to a. If both branches are null symbols, null is returned so the
	 * parent can drop this node too.
	 */
	public RegularExpressionBase getRegExWithoutNull(){
		RegularExpressionBase left = m_r.getRegExWithoutNull();
		RegularExpressionBase right = m_s.getRegExWithoutNull();
		
		if(left != null && right != null)
			return new RegExpUnion(left, right);
		if(left == null && right != null)
			return right;
		if(left != null && right == null)
			return left;
		
		return null;
	}
	
	public void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R){		
		if(m_s != null)
			m_s.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);
		if(m_r != null)
			m_r.setContainingStateIDs(symbolToStateId_F, symbolToStateId_R);				
	}	
	
	/**
	 * Swaps the children as it reverses them, so (a+b) becomes (b+a).
	 */
	public RegularExpressionBase Reverse(){
		RegularExpressionBase tmp_m_r = null;
		RegularExpressionBase tmp_m_s = null;
			
		if(m_s != null)
			tmp_m_r = m_s.Reverse();
		if(m_r != null)
			tmp_m_s = m_r.Reverse();
		
		return new RegExpUnion(tmp_m_r, tmp_m_s);
	}
	
	public ArrayList<RegularExpressionBase> first(){
		ArrayList<RegularExpressionBase> tmpList1 = m_r.first();
		ArrayList<RegularExpressionBase> tmpList2 = m_s.first();
		return Utils.union(tmpList1, tmpList2);
	}

	public ArrayList<RegularExpressionBase> last(){
		ArrayList<RegularExpressionBase> tmpList1 = m_r.last();
		ArrayList<RegularExpressionBase> tmpList2 = m_s.last();
		return Utils.union(tmpList1, tmpList2);
	}
	
	public String printTree(String prefix, boolean isTail){
		String r = "\n" + prefix + (isTail ? "\u2514\u2500\u2500 " : "\u251C\u2500\u2500 ") + "OR";
		if(m_r != null)
			r += m_r.printTree(prefix + (isTail ? "      " : "\u2502     "), m_s == null);  				
		if(m_s != null) 
			r += m_s.printTree(prefix + (isTail ?  "      " : "\u2502     "), true);

		return r;
	}
	
	public boolean conE(){
		// With both children null the node reports true. Otherwise the result is the OR of
		// whichever children exist.
		boolean result = true;
		if(m_r != null)
			result = m_r.conE();
		if((m_s != null) && (m_r != null))
			result |= m_s.conE();
		if((m_s != null) && (m_r == null))
			result = m_s.conE();
		return result;
	}
	
	public boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol>> searchSymbols, ArrayList<RegularExpressionBase> excludeStates, boolean stopAtFirstDetection){
		boolean elementFound = false;

		if(excludeStates == null || !excludeStates.contains(m_r))
			elementFound = m_r.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);
		// Uses |= rather than ||, so the right branch is searched even after the left one finds
		// something. Excluded children are skipped.
		if(excludeStates == null || !excludeStates.contains(m_s))
			elementFound |= m_s.discoverStates(searchSymbols, excludeStates, stopAtFirstDetection);
		
		return elementFound;
	}
	
	public ArrayList<RegExpSymbol> discoverDiffernetSymbols(){
		ArrayList<RegExpSymbol >tmpList = m_r.discoverDiffernetSymbols();
		ArrayList<RegExpSymbol> tmpList2 = m_s.discoverDiffernetSymbols();
		boolean newSymbol;
		// Appends right-hand symbols whose indexed description is not already in the left list.
		// The left child's symbols keep their order first.
		for(int i=0; i<tmpList2.size(); i++){
			newSymbol = true;
			for(int n=0; n<tmpList.size(); n++){
  			if(tmpList.get(n).getIndexedLanguageDescription().equals(tmpList2.get(i).getIndexedLanguageDescription())){
					newSymbol = false;
					break;
				}
			}
			if(newSymbol)
				tmpList.add(tmpList2.get(i));
		}
		
		return tmpList;
	}
	
	public HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter){
		// Registers the union before its children, giving pre-order numbering.
		counter = setID(counter, "__UNION__");
	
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
	
	public String getLanguageDescription(){
		String rc = "";
		rc += "(";
		// A missing child leaves its slot empty, e.g. "(a+)".
		if(m_r != null)
			rc += m_r.getLanguageDescription();
		rc += "+";
		if(m_s != null)
			rc += m_s.getLanguageDescription();
		rc += ")";
		
		return rc;
	}
	
	public String getIndexedLanguageDescription(){
		String rc = "";
		rc += "(";
		if(m_r != null)
			rc += m_r.getIndexedLanguageDescription();
		rc += "+";
		if(m_s != null)
			rc += m_s.getIndexedLanguageDescription();
		rc += ")";
		
		return rc;
	}	
	
	public String getStateContainingLanguageDescription(){
		String rc = "(";
		
		if(m_r != null)
			rc += m_r.getStateContainingLanguageDescription();
		rc += "+";
		if(m_s != null)
			rc += m_s.getStateContainingLanguageDescription();
		rc += ")";
		
		return rc;
	}
	
	public StateMachine generateStateMachine (){		
		StateMachine rc = null;		
		StateMachine pMr = m_r.generateStateMachine();
		StateMachine pMs = m_s.generateStateMachine(); 
		rc = StateMachine.createUnion (pMr, pMs);
		pMr = null;
		pMs = null;
		return rc;
	}
}
