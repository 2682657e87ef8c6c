package de.dalremex.adt.converter.sctoregex.RegExES;

import java.util.Map;

/**
 * An entry of a SymbolMap, associating a symbol with its replacement String
 */
public class SymbolMapEntry implements Map.Entry<String, String> {

    private final String key;
    private String value;

    /**
     * Initializes an entry with the given symbol and replacement.
     * @param key   the symbol
     * @param value the replacement
     */
    public SymbolMapEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String setValue(String value) {
        String old = this.value;
        this.value = value;
        return old;
    }
}
