/*
 * Builds a deterministic state machine from a regular expression by subset construction. Each
 * state is a set of indexed regex symbols, and a state is found by the contents of that set, not
 * by their order. getStateCollectionOf puts a start marker symbol in state 1, then works through a
 * FIFO queue. For each state it groups the follow symbols of every member by input description,
 * and each group becomes a successor state. Two maps share state IDs as keys: one holds each
 * state's symbols, the other the IDs of the states that lead into it.
 */
package com.brinenia.regexp;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class StateCollection {
    
    /**
     * Keys start at 1 and grow by one per new state; the lists are stored as passed in, so later
     * changes by a caller would show here.
     */
    private HashMap<Integer, ArrayList<RegExpSymbol>> StateColl;  
    /**
     * Predecessor IDs per state. The start state lists 0, which has no entry of its own. Repeated
     * IDs are not filtered.
     */
    private HashMap<Integer, ArrayList<Integer>> StateTransition;
    /**
     * Next ID to hand out.
     */
    private int maxKey;
    
    public StateCollection() {
        maxKey = 1;
        StateColl = new HashMap<>();
        StateTransition = new HashMap<>();
    }

    /**
     * Returns the ID of a stored state whose symbols equal tmpCollection as a set, or -1 if there
     * is none. Symbols are compared by indexed description, and the sizes must match. Order is
     * ignored, so [a1, b2] matches a stored [b2, a1]. The size check plus one-way containment is
     * exact only when neither list holds repeats. If several states match, the first in HashMap
     * key order wins.
     */
    public int stateOfCollection(ArrayList<RegExpSymbol> tmpCollection) {
        for (int i : StateColl.keySet()) {
            boolean foundAllSymbols = true;
            ArrayList<RegExpSymbol> verifyList = StateColl.get(i);
            if (tmpCollection.size() == verifyList.size()) {
                for (int x = 0; x < verifyList.size(); x++) {
                    boolean foundSearchedSymbol = false;
                    RegExpSymbol verifySymbol = verifyList.get(x);
                    for (int y = 0; y < tmpCollection.size(); y++) {
                        RegExpSymbol tmpSymbol = tmpCollection.get(y);
                        if (tmpSymbol.getIndexedLanguageDescription().equals(verifySymbol.getIndexedLanguageDescription())) {
                            foundSearchedSymbol = true;
                            break;
                        }
                    }
                    if (foundSearchedSymbol == false) {
                        foundAllSymbols = false;
                        break;
                    }
                }
                if (foundAllSymbols == true) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * An equal existing state is reused without recording stateFrom. Only a newly created state
     * gets stateFrom as its first predecessor, so a caller that needs the edge to an existing
     * state must call addFromIDToState itself.
     */
    public int addState(ArrayList<RegExpSymbol> tmpCollection, int stateFrom) {
        int existingState = stateOfCollection(tmpCollection);
        if (existingState > -1) {
            return existingState;
        } else { 
            int newKey = maxKey++;
            StateColl.put(newKey, tmpCollection);
            addFromIDToState(newKey, stateFrom);
            return newKey;
        }
    }
    
    /**
     * Creates the list on first use; calling again with the same pair adds a repeated entry.
     */
    public void addFromIDToState(int id, int fromID) {
        if (StateTransition.get(id) == null) {
            ArrayList<Integer> tmpList = new ArrayList<>();
            tmpList.add(fromID); 
            StateTransition.put(id, tmpList);
        } else {
            StateTransition.get(id).add(fromID);
        }   
    }
    
    /**
     * Each line shows the ID, the symbols, then the predecessor IDs in parentheses, e.g. the start
     * state prints as 1, [, then (0).
     */
    public void print() {
        System.out.println("StateCollection:");
        System.out.println("ID" + "      Symbols");
        if (StateColl.size() == 0) {
            System.out.println("No entries right now!");
        } else {
            for (int key : StateColl.keySet()) {
                System.out.print(key + "       ");
                boolean first = true;
                for (RegExpSymbol symbol : StateColl.get(key)) {
                    if (first == false)
                        System.out.print(", ");
                    else
                        first = false;
                    System.out.print(symbol.getIndexedLanguageDescription());
                }
                first = true;
                System.out.print(" (");
                // Not null for any stored state, because addState records a predecessor whenever
                // it creates one.
                for (Integer fromID : StateTransition.get(key)) {
                    if (first == false) {
                        System.out.print(", ");
                    } else {
                        first = false;
                    }
                    System.out.print(fromID);
                }
                System.out.print(")");
                System.out.println();
            }
        }
    }
    
    public ArrayList<RegExpSymbol> getStateSymbols(int stateID) {
        if (StateColl.containsKey(stateID)) {
            return StateColl.get(stateID);
        } else {
            return null;
        }
    }
    
    public boolean contains(ArrayList<RegExpSymbol> tmpCollection) {
        if (stateOfCollection(tmpCollection) > -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The reversed flag only swaps the start marker from [ to ]; its ID 1 matches the first state
     * ID handed out.
     */
    public static StateCollection getStateCollectionOf(RegularExpression regularExpression) {
        RegExpSymbol startSymbol;
        if (regularExpression.isReversed() == false) {
            startSymbol = new RegExpSymbol("[");
        } else {
            startSymbol = new RegExpSymbol("]");
        }
        startSymbol.setID(1);
        
        ArrayList<RegExpSymbol> StartSymbolList = new ArrayList<>();
        StartSymbolList.add(startSymbol);
        
        StateCollection SC = new StateCollection();
        SC.addState(StartSymbolList, 0);
        
        ArrayList<Integer> S = new ArrayList<>();
        S.add(1);
        
        while (S.size() > 0) {
            // Taking from the front makes S a FIFO queue, so states are explored breadth-first and
            // numbered in the order they are found.
            int stateID = S.remove(0);
            ArrayList<RegExpSymbol> statesOfS = SC.getStateSymbols(stateID);
            // Input description maps to follow symbols. Within a group, a symbol with an indexed
            // description already present is kept once. E.g. if two members are both followed by
            // a3, the a group holds a3 once, while a3 and a5 stay together.
            HashMap<String, ArrayList<RegExpSymbol>> symbolSets = new HashMap<>();
            for (int i = 0; i < statesOfS.size(); i++) {
                RegExpSymbol stateSymbol = statesOfS.get(i);

                ArrayList<RegularExpressionBase> F = regularExpression.Following(regularExpression, stateSymbol);

                for (int n = 0; n < F.size(); n++) {
                    String key = F.get(n).getLanguageDescription();
                    if (symbolSets.containsKey(key)) {
                        boolean isNewSymbol = true;
                        for (int x = 0; x < symbolSets.get(key).size(); x++) {
                            if (F.get(n).getIndexedLanguageDescription().equals(symbolSets.get(key).get(x).getIndexedLanguageDescription())) {
                                isNewSymbol = false;
                                break;
                            } 
                        }
                        if (isNewSymbol) {
                            // A follow result that is not a RegExpSymbol throws ClassCastException
                            // here.
                            symbolSets.get(key).add((RegExpSymbol)F.get(n));
                        }
                    } else {
                        ArrayList<RegExpSymbol> tmpList = new ArrayList<>();
                        tmpList.add((RegExpSymbol)F.get(n));
                        symbolSets.put(key, tmpList);
                    }
                }
            }
            
            // Get keys to sort them
            ArrayList<String> keys = new ArrayList<>();
            for (String key : symbolSets.keySet()) {
                    keys.add(key);
            }
            // Sorting the keys fixes the order in which new states get IDs, so the numbering does
            // not depend on HashMap iteration order.
            try {
                RuleBasedCollator oldCol = (RuleBasedCollator)Collator.getInstance(Locale.GERMAN);
                //  Make sure, ]  stand after all chars, but before [
                String rules = "A<B<C<D<E<F<G<H<I<J<K<L<M<N<O<P<Q<R<S<T<U<V<W<X<Y<Z,a<b<c<d<e<f<g<h<i<j<k<l<m<n<o<p<q<r<s<ß<t<u<v<w<x<y<z<']'<'['";
                // The custom rules are appended to the German base rules. With PRIMARY strength, a
                // and A compare equal, and the stable sort keeps their relative order.
                RuleBasedCollator newCol = new RuleBasedCollator(oldCol.getRules() + rules);
                
                //  Important: Case-Insensitivity.
                newCol.setStrength(Collator.PRIMARY); 
                Collections.sort(keys, newCol);
            }
            catch (Exception e) { 
                System.out.println("STATE-COLLECTION-SORTING-ERROR: " + e.getMessage());
                // If the collator cannot be built, the whole process ends, not just this call.
                System.exit(1);
            }
            
            // Proceed in sorted order
            for (String key : keys) {
                // An unknown group gets a fresh ID and is queued, while a known one only gains
                // stateID as a predecessor, so each state is expanded once.
                int id = SC.stateOfCollection(symbolSets.get(key));
                if (id == -1) {
                    int index = SC.addState(symbolSets.get(key), stateID);
                    S.add(index);
                } else {
                    SC.addFromIDToState(id, stateID);
                }
            }
        }
        return SC;
    }
    
    private String getInputSymbolOfState(int state) {
        return StateColl.get(state).get(0).getLanguageDescription();
    }
    
    /**
     * Adds one transition per symbol of a state per predecessor, leading from the predecessor to
     * the state and labelled by that symbol. The start state yields 0 to 1 on the start marker. A
     * state with two symbols and three predecessors yields six transitions.
     */
    public StateTable getStateTable() {
        StateTable result = new StateTable();
        
        for (Integer stateID : StateColl.keySet()) {
            for (RegExpSymbol inputSymbol : StateColl.get(stateID))  {
                for (Integer fromStateID : this.StateTransition.get(stateID))  {
                    result.addTransition(fromStateID.toString(), stateID.toString(), inputSymbol);
                }
            }           
            
        }
        return result;
    }
    
    /**
     * Inverts the state map: each distinct symbol, as judged by Utils.indexOf, maps to the IDs of
     * every state that contains it, listed in key iteration order.
     */
    public HashMap<RegExpSymbol, ArrayList<Integer>> getSymbolToStates() {
        HashMap<RegExpSymbol, ArrayList<Integer>> result = new HashMap<>();
        ArrayList<RegularExpressionBase> alreadyInListSymbols = new ArrayList<>();
        
        for (Integer stateID : StateColl.keySet()) {
            for (RegExpSymbol inputSymbol : StateColl.get(stateID))  {
                
                if (Utils.indexOf(inputSymbol, alreadyInListSymbols) == -1) {
                    alreadyInListSymbols.add(inputSymbol);
                    ArrayList<Integer> stateList = new ArrayList<>();
                    stateList.add(stateID);
                    result.put(inputSymbol, stateList);
                } else {
                    result.get(inputSymbol).add(stateID);
                }
            }
        }
        return result;
    }
}
