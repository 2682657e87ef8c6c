/*
 * Pairs two SymbolMaps, one for input symbols and one for output symbols; the second constructor
 * passes each length to the matching SymbolMap constructor.
 */
package de.dalremex.adt.converter.sctoregex.RegExES;

public class InputOutputMapping {

    public final SymbolMap outputMap, inputMap;

    public InputOutputMapping() {
        this.inputMap = new SymbolMap();
        this.outputMap = new SymbolMap();
    }

    public InputOutputMapping(int inputLength, int outputLength) {
        this.inputMap = new SymbolMap(inputLength);
        this.outputMap = new SymbolMap(outputLength);
    }
}
