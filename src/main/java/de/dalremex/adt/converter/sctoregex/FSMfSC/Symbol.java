/*
 * Represents an input or output symbol by its bit pattern and a text identifier. The identifier is
 * built from a prefix character chosen by the caller, an underscore and one '1' or '0' per bit, so
 * prefix 'x' with bits true,false gives "x_10".
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class Symbol {

    // attributes:
    public final String identifier;
    public final BooleanVector bitPattern;

    // chars:
    private static final char logic1 = '1', logic0 = '0';
    private static final char ul = '_';

    public Symbol(BooleanVector bv, char prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(ul);
        for (int i = 0; i < bv.v.length; i++) {
            if (bv.v[i]) {
                sb.append(logic1);
            } else {
                sb.append(logic0);
            }
        }
        identifier = sb.toString();
        bitPattern = bv;
    }

    @Override
    public String toString() {
        return identifier;
    }

    /**
     * Compares identifiers only, and case-sensitively.
     */
    public boolean equals(Symbol s) {
        return identifier.equals(s.toString());
    }

    public boolean equals(String s) {
        return identifier.equals(s);
    }
}
