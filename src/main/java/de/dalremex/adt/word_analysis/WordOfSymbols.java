package de.dalremex.adt.word_analysis;

import java.util.ArrayList;

/**
 * A list of symbols that represents a word or subword
 * A Word can contain multi character symbols
 * If a multi character symbols is written, it will be written between two 'stringSymbolDelimiter' to divide it from one without
 */
public class WordOfSymbols {

    /**
     * The add and replace methods keep startSymbol at the front and endSymbol at the back. Writing
     * to this public list skips those checks.
     */
    public ArrayList<IndexedSymbol> symbolList;

    public static final String startSymbol = "[";

    public static final String endSymbol = "]";

    public static final char stringSymbolDelimiter = '"';

    private static final char withespace = ' ';

    private static final String empty = "";

    /**
     * Initializes the WordOfSymbols from a string representing an SRE
     * Whitespaces are skipped
     * Symbols with more than one character can be used, when they are combined
     * by placing the whole symbolstring between two stringSymbolDelimiters
     *
     * Reading stops after an endSymbol or at a startSymbol that is not the first character.
     * @param word with begins and ends with a startSymbol and endSymbol
     */
    public WordOfSymbols(String word) {
        this.symbolList = new ArrayList<IndexedSymbol>();

        int ix;
        String symbol;
        char sym;
        // Example: [a "xy"b] gives the symbols [, a, xy, b, ]. The [ must be the very first
        // character: after leading whitespace it stops reading with nothing added.
        for (int i = 0; i < word.length(); i++) {
            sym = word.charAt(i);
            if (sym == stringSymbolDelimiter) {
                // Skips the opening delimiter. Setting i to the closing one lets the loop
                // increment step past it.
                i++;
                ix = word.indexOf("" + sym, i);
                if (ix < 0) {
                    // no closing delimiter: the rest is one symbol, as in the expression
                    ix = word.length();
                }
                // Text between delimiters is taken verbatim, including spaces and brackets. Two
                // adjacent delimiters give a symbol of length zero.
                symbol = word.substring(i, ix);
                this.symbolList.add(new IndexedSymbol(symbol));
                i = ix;
            }
            else {
                if (!(sym == withespace) && !(i > 0 && startSymbol.equals("" + sym))) {
                    this.symbolList.add(new IndexedSymbol("" + sym));
                }
            }
            // After a quoted symbol, sym is still the delimiter, so a quoted ] or [ does not end
            // reading.
            if (endSymbol.equals("" + sym) || (i > 0 && startSymbol.equals("" + sym))) {
                i = word.length();
            }
        }
        System.out.println(toString());
    }

    /**
     * Initializes an empty word, that is not finished
     */
    public WordOfSymbols() {
        this.symbolList = new ArrayList<IndexedSymbol>();
    }

    /**
     * Create a new WordOfSymbols
     * The symbol objects are shared with this word
     * @param beginn - smalest index of a symbol included in the subword
     * @param end - highest index of a symbol included in the subword
     * @return the subword or null if the bounds are invalid
     */
    public WordOfSymbols getSubword(int beginn, int end) {
        // Bounds are inclusive: getSubword(1, 2) on five symbols yields two. Copying goes through
        // addRightIfUnfinished, so symbols after a copied endSymbol are dropped.
        if (beginn > -1 && beginn <= end && end < this.symbolList.size()) {
            WordOfSymbols w = new WordOfSymbols();
            for (int i = beginn; i <= end; i++) {
                w.addRightIfUnfinished(this.symbolList.get(i));
            }
            return w;
        }
        return null;
    }

    /**
     * Get a symbol by index;
     * @param index
     */
    public IndexedSymbol getSymbol(int index) {
        return this.symbolList.get(index);
    }

    /**
     * Sets the forward indexes of the leftmost symbols.
     * All further symbols get the errorIndex
     * @param indices must not be more than the number of symbols
     * @return if an setting was successful
     */
    public boolean setForwardIndexing(int[] indices) {
        // With four symbols, {3,5} sets forward indices 3,5,-1,-1, and an empty array marks every
        // symbol as error. Values are stored as given, without the constructors' clamp.
        if (indices.length <= this.symbolList.size()) {
            for (int i = 0; i < indices.length; i++) {
                this.symbolList.get(i).forwardIndex = indices[i];
            }
            if (indices.length < symbolList.size()) {
                for (int i = indices.length; i < symbolList.size(); i++) {
                    this.symbolList.get(i).forwardIndex = IndexedSymbol.errorIndex;
                }
            }
            return true;
        }
        return false;
    }

    public int[] getForwardIndexing() {
        int[] indices = new int[this.symbolList.size()];
        for (int i = 0; i < this.symbolList.size(); i++) {
            indices[i] = this.symbolList.get(i).forwardIndex;
        }
        return indices;
    }

    /**
     * For a defined number of rightmost symbols, a backward indexing can be setted,
     * starting with the last symbol.
     * All further symbols get the errorIndex
     * @param indices must not be more than the number of symbols
     * @return if an setting was successful
     */
    public boolean setBackwardIndexing(int[] indices) {
        if (indices.length <= this.symbolList.size()) {
            int size = this.symbolList.size() - 1;
            for (int i = 0; i < indices.length; i++) {
                // indices[0] goes to the last symbol. With four symbols, {3,5} gives symbol 3
                // index 3, symbol 2 index 5, and symbols 0 and 1 errorIndex.
                this.symbolList.get(size - i).backwardIndex = indices[i];
            }
            if (indices.length < symbolList.size()) {
                size = this.symbolList.size() - indices.length;
                for (int i = 0; i < size; i++) {
                    this.symbolList.get(i).backwardIndex = IndexedSymbol.errorIndex;
                }
            }
            return true;
        }
        return false;
    }

    public int[] getBackwardIndexing() {
        int[] indices = new int[this.symbolList.size()];
        int size = this.symbolList.size() - 1;
        for (int i = 0; i < indices.length; i++) {
            // Reads in the same right-to-left order as setBackwardIndexing, so its result can be
            // passed back unchanged.
            indices[i] = this.symbolList.get(size - i).backwardIndex;
        }
        return indices;
    }

    /**
     * Add a symbol to the right side of a word
     * @param sym the symbol to be added
     * @return success
     */
    public boolean addRightIfUnfinished(IndexedSymbol sym) {
        if (!this.symbolList.isEmpty()) {
            if (this.lastSymbol().Symbol.equals(endSymbol)) {
                return false;
            }
        }
        if (!symbolList.isEmpty()) {
            // a startSymbol is only allowed as first symbol
            if (sym.Symbol.equals(startSymbol)) {
                return false;
            }
        }
        // ArrayList.add always returns true, so false comes only from the refusals above.
        return this.symbolList.add(sym);
    }

    /**
     * Add a symbol to the left side of a word only, if the word has not begun yet.
     * @param sym the symbol to be added
     * @return success
     */
    public boolean addLeftIfUnfinished(IndexedSymbol sym) {
        // Mirrors addRightIfUnfinished: the word grows at the left until a startSymbol is there.
        // An endSymbol is accepted only into an empty word.
        if (!this.symbolList.isEmpty()) {
            if (this.firstSymbol().Symbol.equals(startSymbol)) {
                return false;
            }
        }
        if (!symbolList.isEmpty()) {
            if (sym.Symbol.equals(endSymbol)) {
                return false;
            }
        }
        this.symbolList.add(0, sym);
        return true;
    }

    /**
     * Add a symbol between two symbols
     * @param pos the index the added symbol gets
     * @param sym the symbol to be added
     * @return success
     */
    public boolean addBetweenSymbols(int pos, IndexedSymbol sym) {
        // pos must lie strictly inside, so at least two symbols are needed. The ends are reached
        // only through addLeftIfUnfinished and addRightIfUnfinished.
        if (!sym.Symbol.equals(endSymbol) && !sym.Symbol.equals(startSymbol) && pos > 0 && pos < this.symbolList.size()) {
            this.symbolList.add(pos, sym);
            return true;
        }
        return false;
    }

    /**
     * Replaces a symbol with a new one
     * If symbol is a endSymbol, it must be placed on the last index.
     * If  it is a startSymbol, it must be placed on the first place
     * @param pos
     * @param sym
     * @return success
     */
    public boolean replaceWith(int pos, IndexedSymbol sym) {
        if (pos > -1 && pos < this.symbolList.size()) {

            //check if sym can placed on this position
            if (sym.Symbol.equals(endSymbol)) {
                if (!(pos == this.symbolList.size() - 1)) {
                    return false;
                }
            }
            if (sym.Symbol.equals(startSymbol)) {
                if (!(pos == 0)) {
                    return false;
                }
            }
            // Replacing a bracket at either end with an ordinary symbol is allowed. This turns a
            // finished word back into an unfinished one.
            this.symbolList.set(pos, sym);
            return true;
        }

        return false;
    }

    /**
     * Creates an string of this SRE.
     * Multicharacter symbols (strings) will be placed between stringSymbolDelimiters
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < this.symbolList.size(); i++) {
            String symbol = symbolList.get(i).Symbol;
            // Only symbols longer than one character get delimiters. So a quoted single character
            // reads back unquoted, and a zero-length symbol vanishes from the output.
            if (symbol.length() > 1) {
                s.append(stringSymbolDelimiter);
                s.append(symbol);
                s.append(stringSymbolDelimiter);
            }
            else {
                s.append(symbol);
            }
        }
        return s.toString();
    }

    public String toIndexedSymbolsString() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < this.symbolList.size(); i++) {
            s.append(this.symbolList.get(i).toString());
            if (i < this.symbolList.size() - 1) {
                s.append(withespace);
            }
        }
        return s.toString();
    }

    /**
     * Creates a new word as clone of the old, the symbol objects are shared
     */
    @Override
    public WordOfSymbols clone() {
        // The list holds the same objects, so changing an index through the clone also changes
        // this word.
        WordOfSymbols w = new WordOfSymbols();
        w.symbolList.addAll(this.symbolList);
        return w;
    }

    /**
     * Makes a deep Clone, where all symbol objects are recreated
     */
    public WordOfSymbols deepClone() {
        WordOfSymbols w = new WordOfSymbols();
        for (IndexedSymbol sym : this.symbolList) {
            w.symbolList.add(new IndexedSymbol(sym.forwardIndex, sym.Symbol, sym.backwardIndex));
        }
        return w;
    }

    /**
     * This method checks if an SRE begins with a startSymbol and ends with anendSymbol
     */
    public boolean isFinished() {
        if (symbolList.isEmpty()) {
            return false;
        }
        else {
            return (this.lastSymbol().Symbol.equals(endSymbol) && firstSymbol().Symbol.equals(startSymbol));
        }

    }

    /**
     * Test if all symbols are indexed.
     */
    public boolean isIndexed() {
        boolean valid = true;
        IndexedSymbol sym;
        int i = 0;
        // errorIndex counts as indexed here, and an empty word is reported as indexed.
        while (valid && i < symbolList.size()) {
            sym = symbolList.get(i);
            valid = sym.forwardIndex != IndexedSymbol.unIndexed && sym.backwardIndex != IndexedSymbol.unIndexed;
            i++;
        }
        return valid;
    }

    public IndexedSymbol firstSymbol() {
        if (symbolList.isEmpty()) {
            return null;
        }
        else {
            return symbolList.get(0);
        }
    }

    public IndexedSymbol lastSymbol() {
        if (symbolList.isEmpty()) {
            return null;
        }
        else {
            return symbolList.get(symbolList.size() - 1);
        }
    }

    /**
     * Helper method to concat deep clones of two Words into a new word.
     * Symbols of the right word are only added while the left word is not finished.
     * @param leftWord
     * @param rightWord
     */
    public static WordOfSymbols concat(WordOfSymbols leftWord, WordOfSymbols rightWord) {
        // Deep clones leave both arguments unchanged. Right symbols are dropped once the left word
        // has an endSymbol, as is a startSymbol when the left is not empty: [a joined with b ] c
        // gives [ab].
        leftWord = leftWord.deepClone();
        rightWord = rightWord.deepClone();
        for (int i = 0; i < rightWord.symbolList.size(); i++) {
            leftWord.addRightIfUnfinished(rightWord.getSymbol(i));
        }
        return leftWord;
    }

    public void setAllUnindexedToFaulty() {
        for (IndexedSymbol sym : this.symbolList) {
            // Since 0 means unIndexed, a symbol indexed 0 is also marked faulty.
            if (sym.forwardIndex == IndexedSymbol.unIndexed) {sym.forwardIndex = IndexedSymbol.errorIndex;}
            if (sym.backwardIndex == IndexedSymbol.unIndexed) {sym.backwardIndex = IndexedSymbol.errorIndex;}
        }

    }

    public int countContainementOfSubword(WordOfSymbols subword) {
        int count = 0;
        // Occurrences are matched with equalsExactly and may overlap: aaa contains aa twice. The
        // subword needs at least one symbol, since its first symbol is dereferenced.
        if (this.symbolList.size() >= subword.symbolList.size()) {
            // A word of 5 symbols and a subword of 2 try start positions 0 to 3.
            int stopIndex = this.symbolList.size() - subword.symbolList.size();
            boolean contained;
            IndexedSymbol sym;
            IndexedSymbol sSymbol = subword.firstSymbol();

            for (int startIndex = 0; startIndex <= stopIndex; startIndex++) {
                if (this.symbolList.get(startIndex).equalsExactly(sSymbol)) {
                    contained = true;
                    for (int i = 1; contained && i < subword.symbolList.size(); i++) {
                        sym = subword.getSymbol(i);
                        contained = this.symbolList.get(startIndex + i).equalsExactly(sym);
                    }
                    if (contained) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
