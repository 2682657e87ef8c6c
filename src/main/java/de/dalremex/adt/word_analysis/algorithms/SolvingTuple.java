/*
 * Pairs a proposal position with the symbol proposed there, comparing equal when both position and
 * symbol match exactly.
 */
package de.dalremex.adt.word_analysis.algorithms;

import de.dalremex.adt.word_analysis.IndexedSymbol;

/**
 * helper class to store solving approach output data
 */
public class SolvingTuple {
    public final int position;
    public final IndexedSymbol symbol;

    public SolvingTuple(int position, IndexedSymbol symbol) {

        this.position = position;
        this.symbol = symbol;
    }

    @Override
    public boolean equals(Object o) {
        // Subclasses count too, since isAssignableFrom accepts any subtype of SolvingTuple.
        if (o != null && SolvingTuple.class.isAssignableFrom(o.getClass())) {
            SolvingTuple st = (SolvingTuple) o;
            return position == st.position && symbol.equalsExactly(st.symbol);
        }
        return false;
    }

}
