/*
 * Leaf node of the regular-expression tree, holding a single literal symbol, the null symbol
 * (shown as "^") or the wildcard (shown as "?"). The flags set by the constructors decide how it
 * is described, numbered by enumerateSymbols and compared. Parent nodes call first, last, Reverse
 * and discoverStates and get back this node or a one-element list. setContainingStateIDs attaches
 * forward and reverse state-ID lists that are then printed by
 * getStateContainingLanguageDescription.
 */
package com.brinenia.regexp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class RegExpSymbol extends RegularExpressionBase{

	private String 		m_symbol 	= "";
	/**
	 * Defaults to true, so the no-argument constructor yields a null symbol.
	 */
	private boolean 	m_bNullSymbol = true;
	private boolean 	m_bWildcardSymbol = false;
	private ArrayList<Integer> stateIDs_F = null;
	private ArrayList<Integer> stateIDs_R = null;
	
	public RegExpSymbol(){
		super();
	}
	
	public RegExpSymbol(boolean isWildcard){
		// Passing false does not give a literal: it gives a null symbol with empty text.
		m_bNullSymbol = !isWildcard;
		m_bWildcardSymbol = isWildcard;
	}
	
	public RegExpSymbol(String symbol){
		super();
		m_bNullSymbol = false;
		m_bWildcardSymbol = false;
		m_symbol = symbol;				
	}
	
	private RegExpSymbol(String symbol, boolean nullSymbol, boolean wildcardSymbol){
		super();
		m_symbol = symbol;
		m_bWildcardSymbol = wildcardSymbol;
		m_bNullSymbol = nullSymbol;
	}
	
	public static RegExpSymbol NullSymbol(){
		return new RegExpSymbol("", true, false);
	}
	
	/**
	 * Returning null for a null symbol lets a parent such as RegExpUnion drop this branch.
	 */
	public RegularExpressionBase getRegExWithoutNull(){
		if(m_bNullSymbol)
			return null;
		return this;
	}
	
	public RegExpSymbol(char symbol){
		super();
		m_bNullSymbol = false;
		m_bWildcardSymbol = false;			
		m_symbol = String.valueOf(symbol);
	}	
	
	public RegExpSymbol(RegExpSymbol symbol){
		super();
		m_bNullSymbol 		= symbol.m_bNullSymbol;
		m_bWildcardSymbol 	= symbol.m_bWildcardSymbol;
		m_symbol 			= symbol.m_symbol;
	}

	public ArrayList<Integer> getStateIDs_F(){
		return stateIDs_F;
	}
	
	public ArrayList<Integer> getStateIDs_R(){
		return stateIDs_R;
	}
	
	public boolean isContainedIn(ArrayList<RegularExpressionBase> list){
		String thisIndicedLangDescription = this.getIndexedLanguageDescription();				
		for(int i=0; i<list.size(); i++){
			if(list.get(i).getIndexedLanguageDescription().equals(thisIndicedLangDescription))
				return true;
		}
		return false;
	}
	
	public boolean isNullSymbol(){
		return m_bNullSymbol;
	}
	
	public boolean isWildcardSymbol(){
		return m_bWildcardSymbol;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so hash maps keyed by RegExpSymbol still
	 * match by identity. A wildcard receiver returns true for any rhs because of the final OR.
	 */
	public boolean equals(RegExpSymbol rhs){
		boolean rc = true;
		rc = rc && (m_symbol.compareTo(rhs.m_symbol)==0);
		rc = rc && (m_bNullSymbol == rhs.m_bNullSymbol);
		rc = rc || m_bWildcardSymbol;
		return rc;
	}
	
	/**
	 * Pre-order numbering passes a placeholder key to setID for null and wildcard symbols,
	 * otherwise the literal text.
	 */
	public HashMap<String, Integer> enumerateSymbols(HashMap<String, Integer> counter){
		if(this.m_bNullSymbol){
			counter = setID(counter, "__NULL__");
		}
		else{
			if(this.m_bWildcardSymbol){
				counter = setID(counter, "__WILDCARD__");					
			}
			else{
				counter = setID(counter, m_symbol);
			}
		}
		return counter;
	}
	
	/**
	 * Keys are matched by indexed description, not by map lookup. If several keys match, the one
	 * iterated last wins. The stored list is the map's own list object.
	 */
	public void setContainingStateIDs(HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_F, HashMap<RegExpSymbol, ArrayList<Integer>> symbolToStateId_R){		
		for(RegExpSymbol symbol: symbolToStateId_F.keySet()){
			if(symbol.getIndexedLanguageDescription().equals(getIndexedLanguageDescription())){
				stateIDs_F = symbolToStateId_F.get(symbol);
			}
		}
		
		for(RegExpSymbol symbol: symbolToStateId_R.keySet()){
			if(symbol.getIndexedLanguageDescription().equals(getIndexedLanguageDescription())){
				stateIDs_R = symbolToStateId_R.get(symbol);
			}
		}
	}	
	
	/**
	 * A single symbol reads the same backwards, so the node reverses to itself.
	 */
	public RegularExpressionBase Reverse(){
		return this;
	}
	
	public ArrayList<RegularExpressionBase> first(){
		ArrayList<RegularExpressionBase> result = new ArrayList<RegularExpressionBase>();
		result.add(this);
		return result;
	}
	
	public ArrayList<RegularExpressionBase> last(){
		ArrayList<RegularExpressionBase> result = new ArrayList<RegularExpressionBase>();
		result.add(this);
		return result;
	}
	
	 public boolean conE(){
		return false;
	}
	
	 /**
	  * Returns true whenever the plain description is a key in searchSymbols; the nested search
	  * result is ignored.
	  */
	 public boolean discoverStates(HashMap<String, ArrayList<RegExpSymbol>> searchSymbols, ArrayList<RegularExpressionBase> excludeStates, boolean stopAtFirstDetection){
		
		//TODO: Signatur von HashMap ändern, String muss durch Class-Objekt ersetzt werden.
		String BaseKey = this.getLanguageDescription();
		String IndicedKey = this.getIndexedLanguageDescription(); //lookup on the indexed name for this list
		
		if(searchSymbols.containsKey(BaseKey)){
			//parents of this
			Vector<Set> parentList = this.getParentList();
			//is there a star as parent
			boolean StarIsParent = false;
			//object reference to the star
			Element StarElement = null;
			//holds the current parentList.get(0).elementAt(0)
			Element parentElement;
			
			// Walks up through each node's first parent, remembering the latest RegExpRepeat. The
			// loop breaks at the first non-repeat seen after a repeat, so StarElement ends as the
			// outermost repeat of the lowest unbroken run of repeats above this node.
			while(parentList.size()>0){
				parentElement = parentList.get(0).elementAt(0);
				if(parentElement instanceof RegExpRepeat) {
					StarIsParent = true; 
					StarElement = parentElement;
				}
				else{
					if(StarIsParent == true)
						if(!(parentElement instanceof RegExpRepeat))
							break;							
				}
				parentList = parentElement.getParentList();
			}			
			if(StarElement!=null){
				RegularExpressionBase star = (RegularExpressionBase) StarElement;
				ArrayList<RegularExpressionBase> tmpExcludeStates = excludeStates;
				// A non-null excludeStates is the caller's own list, so adding the star here
				// changes it for the caller too.
				if(tmpExcludeStates==null) tmpExcludeStates = new ArrayList<RegularExpressionBase>();
				tmpExcludeStates.add(star);
				parentList = StarElement.getParentList();
				RegularExpressionBase parentElement1 = (RegularExpressionBase) parentList.get(0).elementAt(0);
				HashMap<String, ArrayList<RegExpSymbol>> tmpSearchSymbols = new HashMap<String, ArrayList<RegExpSymbol>>();
				// The search list is read under the indexed key but stored under the plain key for
				// the star's parent.
				ArrayList<RegExpSymbol> tmpList = searchSymbols.get(IndicedKey);
				tmpSearchSymbols.put(BaseKey, tmpList);
				parentElement1.discoverStates(tmpSearchSymbols, tmpExcludeStates, true);
			}
			return true;
		}			
		return false;
	}
	
	public ArrayList<RegExpSymbol> discoverDiffernetSymbols(){
		ArrayList<RegExpSymbol> tmpList = new ArrayList<RegExpSymbol>();
		tmpList.add(this);
		return tmpList;
	}
	
	public String printTree(String prefix, boolean isTail){
		
		// One tree line: a corner glyph for the last child, a tee otherwise, then the indexed
		// description.
		return "\n" + prefix + (isTail ? "\u2514\u2500\u2500 " : "\u251C\u2500\u2500 ") + getIndexedLanguageDescription();
		
	}
	
	public ArrayList<Object> getAllSymbols(ArrayList<Object> list){
		list.add(this);
		return list;
	}	
	
	public String getLanguageDescription(){
		String rc;
		if(m_bNullSymbol){		
			rc = "^";
		}
		else{
			if(m_bWildcardSymbol){
				rc = "?";
			}
			else{
				//Das Feld "symbol" besteht theorethisch aus 0 bis n Zeichen
				if(m_symbol.length()>1 && m_symbol.charAt(0) != '"')
					rc = "\""+m_symbol+"\"";
				else
					rc = ""+m_symbol;
			}	
		}
		return rc;
	}
	
	public String getStateContainingLanguageDescription(){
		// Example: symbol a with forward IDs [1, 2] and reverse IDs [3] gives " a^(1, 2)_(3) ".
		String result = " " + this.getLanguageDescription();
		boolean first = true;
		
		if(stateIDs_F != null){
			result += "^(";
			for(Integer i: stateIDs_F){
				if(first)
					first = false;
				else
					result += ", ";
				
				result += i;
			}
			result += ")";
		}
		first = true;
		if(stateIDs_R != null){
			result += "_(";
			for(Integer i: stateIDs_R){
				if(first)
					first = false;
				else
					result += ", ";
				
				result += i;
			}
			result += ")";
		}
		return result+" ";
	}
	
	public String getIndexedLanguageDescription(){
					
		// A negative id means no index has been assigned. Example: a with id 3 gives "a_3".
		if(id >= 0){
			return this.getLanguageDescription() + '_' + id;
		}				
		else{
			return this.getLanguageDescription();
		}
	}
	
	public StateMachine generateStateMachine (){		
		StateMachine rc = null;			
		rc = new StateMachine(this);
		return rc;
	}
	
	public int compareElements(Element rhs){
	  // For a symbol rhs, the result is only 0 or -1, not an ordering. Text is compared only when
	  // neither side is the null symbol, and equal results still need matching wildcard flags. A
	  // rhs that is not a symbol keeps the base result.
	  int rc = super.compareElements(rhs);
		
		if(rhs instanceof RegExpSymbol){
			RegExpSymbol pSymbol = (RegExpSymbol)rhs;
			
			if(rc == 0){
				if(!(m_bNullSymbol || pSymbol.m_bNullSymbol))
					rc = m_symbol.compareTo(pSymbol.m_symbol);
			}
			
			rc = ((rc == 0) && (m_bWildcardSymbol == pSymbol.m_bWildcardSymbol))?0:-1;
			
		}
		
		return rc;
	}
}
