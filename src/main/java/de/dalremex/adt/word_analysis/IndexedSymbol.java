package de.dalremex.adt.word_analysis;

/**
 * Represents a symbol with a forward and a backward index
 */
public class IndexedSymbol {

    /**
     * The upper index, used to show concatenations as connection between a symbol and the one ahead.
     * Can be set to unIndexed, if it does not matter or errorIndex to symbolize a faulty concatenation
     */
    public int forwardIndex;

    /**
     * The symbol itself
     */
    public String Symbol;

    /**
     * The lower index, analog to the upper index.
     */
    public int backwardIndex;

    /**
     * unIndexed is the value 0 and also the wildcard in equals, so an index of 0 cannot be told
     * apart from no index.
     */
    public static final int unIndexed = 0;

    /**
     * Every constructor clamps indices below errorIndex to errorIndex. The public fields can be
     * assigned without that clamp.
     */
    public static final int errorIndex = -1;

    public static final String upIndex = "'";

    public static final String downIndex = ",";

    public static final String upError = "-";

    public static final String downError = "-";

    /**
     * Initialize a new symbol without any index
     * @param Symbol
     */
    public IndexedSymbol(String Symbol) {
        this.forwardIndex = unIndexed;
        this.Symbol = Symbol;
        this.backwardIndex = unIndexed;
    }

    /**
     * Similar to the regular forwardIndex, only valid values (0 - n) are set otherwise error
     * @param forwardIndex
     * @param Symbol
     */
    public IndexedSymbol(int forwardIndex, String Symbol) {
        // Values from 0 up are kept and anything lower becomes errorIndex: -5 becomes -1, and 0
        // stays unindexed.
        if (forwardIndex > errorIndex) {
            this.forwardIndex = forwardIndex;
        }
        else {
            this.forwardIndex = errorIndex;
        }
        this.Symbol = Symbol;
        this.backwardIndex = unIndexed;
    }

    /**
     * Similar to the regular forwardIndex and backwardIndex constructor, only valid values (0 - n) are set otherwise error
     * @param forwardIndex
     * @param Symbol
     * @param backwardIndex
     */
    public IndexedSymbol(int forwardIndex, String Symbol, int backwardIndex) {
        if (forwardIndex > errorIndex) {
            this.forwardIndex = forwardIndex;
        }
        else {
            this.forwardIndex = errorIndex;
        }
        this.Symbol = Symbol;
        if (backwardIndex > errorIndex) {
            this.backwardIndex = backwardIndex;
        }
        else {
            this.backwardIndex = errorIndex;
        }
    }

    /**
     * Similar to the simplest backwardIndex constructor, only valid values (0 - n) are set otherwise error
     * @param Symbol
     * @param backwardIndex
     */
    public IndexedSymbol(String Symbol, int backwardIndex) {
        this.forwardIndex = unIndexed;
        this.Symbol = Symbol;
        if (backwardIndex > errorIndex) {
            this.backwardIndex = backwardIndex;
        }
        else {
            this.backwardIndex = errorIndex;
        }
    }

    /**
     * Compares all three parts with no wildcard, as needed for counting subwords.
     */
    public boolean equalsExactly(IndexedSymbol sym) {
        return this.forwardIndex == sym.forwardIndex && this.Symbol.equals(sym.Symbol) && this.backwardIndex == sym.backwardIndex;
    }

    /**
     * Checks the equality of two indexedSymbols by comparing the symbol and indexes.
     * An index is only compared if it is indexed on both symbols.
     * @param sym
     */
    public boolean equals(IndexedSymbol sym) {
        // An unindexed side acts as a wildcard, so this equality is not transitive: a matches 1'a
        // and 2'a, which do not match each other. errorIndex is compared like any other value.
        boolean equal = this.Symbol.equals(sym.Symbol);
        if (equal && this.forwardIndex != unIndexed && sym.forwardIndex != unIndexed) {
            equal = this.forwardIndex == sym.forwardIndex;
        }
        if (equal && this.backwardIndex != unIndexed && sym.backwardIndex != unIndexed) {
            equal = this.backwardIndex == sym.backwardIndex;
        }

        return equal;
    }

    /**
     * These overloads compare exactly, without the wildcard rule; the two-part ones ignore the
     * index they do not take.
     */
    public boolean equals(int forwardIndex, String Symbol, int backwardIndex) {
        return this.Symbol.equals(Symbol) && this.forwardIndex == forwardIndex && this.backwardIndex == backwardIndex;
    }

    public boolean equals(String Symbol, int backwardIndex) {
        return this.Symbol.equals(Symbol) && this.backwardIndex == backwardIndex;
    }

    public boolean equals(int forwardIndex, String Symbol) {
        return this.Symbol.equals(Symbol) && this.forwardIndex == forwardIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Any subclass instance is compared through the wildcard equals above.
        if (o != null && IndexedSymbol.class.isAssignableFrom(o.getClass())) {
            return this.equals((IndexedSymbol)o);
        }
        return false;
    }

    /**
     * For simplicity the symbol will be printed at an indexed point with faulty index visible.
     * For faultyIndices an upper one indicates an forward error and an lower one an backward error.
     */
    @Override
    public String toString() {
        // Example: forward 2, symbol a, backward 3 gives 2'a,3. A forward error gives -'a, and an
        // unindexed side prints nothing.
        StringBuilder s = new StringBuilder();
        if (this.forwardIndex != unIndexed) {
            if (this.forwardIndex == errorIndex) {
                s.append(upError);
            }
            else {
                s.append(forwardIndex);
            }
            s.append(upIndex);
        }
        s.append(this.Symbol);
        if (this.backwardIndex != unIndexed) {
            s.append(downIndex);
            if (this.backwardIndex == errorIndex) {
                s.append(downError);
            }
            else {
                s.append(backwardIndex);
            }
        }
        return s.toString();
    }
}
