/*
 * Input symbol built from a bit pattern, passing prefix 'i' to Symbol.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class InputSymbol extends Symbol {

    private static final char prefix = 'i';

    public InputSymbol(BooleanVector bv) {
        super(bv, prefix);
    }
}
