/*
 * Holds the symbols of an alphabet in insertion order and looks them up linearly by identifier or
 * by bit pattern. Identifier matching here ignores case, unlike Symbol.equals, so "x_10" and
 * "X_10" count as the same symbol. Bit patterns are compared with BooleanVector.equals. Lookups
 * return the first match, or null when there is none.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

import java.util.ArrayList;

public class SymbolAlphabet<S extends Symbol> {

    public ArrayList<S> symbols;

    public SymbolAlphabet() {
        symbols = new ArrayList<>();
    }

    /**
     * Add a symbol to the Alphabet, if it is not already contained.
     *
     * @param sym the symbol to be added
     * @return true if the symbol was added, false if the alphabet already
     * contains the symbol
     */
    public boolean addSymbolIfAbsent(S sym) {
        boolean absent = true;
        // Duplicates are checked by identifier only, so a symbol with a new identifier is added
        // even if its bit pattern is already present.
        String id = sym.identifier;

        for (int i = 0; absent && i < symbols.size(); i++) {
            if (symbols.get(i).identifier.equalsIgnoreCase(id)) {
                absent = false;
            }
        }

        if (absent) {
            symbols.add(sym);
        }

        return absent;
    }

    @SuppressWarnings("empty-statement")
    public S getSymbol(String id) {
        S currentS;
        for (int i = 0; i < symbols.size(); i++) {
            currentS = symbols.get(i);
            if (currentS.identifier.equalsIgnoreCase(id)) {
                // Returns the first match, so if identifiers differing only in case were added
                // directly to symbols, the earliest one wins.
                return currentS;
            }
        }
        return null;
    }

    @SuppressWarnings("empty-statement")
    public S getSymbol(BooleanVector bv) {
        S currentS;
        for (int i = 0; i < symbols.size(); i++) {
            currentS = symbols.get(i);
            // Matches on bit pattern, which addSymbolIfAbsent does not keep unique, so an earlier
            // symbol with the same pattern shadows later ones.
            if (currentS.bitPattern.equals(bv)) {
                return currentS;
            }
        }
        return null;
    }

    public boolean containsSymbol(String id) {
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i).identifier.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSymbol(BooleanVector bv) {
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i).bitPattern.equals(bv)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Separates identifiers with single spaces and adds no trailing space; an empty alphabet
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        char ws = ' ';

        for (int i = 0; i < (symbols.size() - 1); i++) {
            sb.append(symbols.get(i).identifier);
            sb.append(ws);
        }
        if (!symbols.isEmpty()) {
            sb.append(symbols.get(symbols.size() - 1).identifier);
        }
        return sb.toString();
    }
}
