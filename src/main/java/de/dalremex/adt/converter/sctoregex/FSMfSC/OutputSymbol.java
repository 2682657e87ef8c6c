/*
 * Output symbol built from a bit pattern, passing prefix 'O' to Symbol.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class OutputSymbol extends Symbol {

    private static char prefix = 'O';

    public OutputSymbol(BooleanVector bv) {
        super(bv, prefix);
    }
}
