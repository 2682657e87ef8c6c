/*
 * Stores string-to-string symbol replacements as a Map backed by a list of SymbolMapEntry objects
 * kept in insertion order. There is no hashing, so every lookup scans the list from the front and
 * stops at the first match. put first calls containsKey so that each key occurs at most once. Keys
 * and values may be null. putAll, keySet, values and entrySet throw UnsupportedOperationException,
 * so callers must iterate through size() and get(int) instead.
 */
package de.dalremex.adt.converter.sctoregex.RegExES;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map, associating for each symbol a replacement String
 */
public class SymbolMap implements Map<String, String> {

    /**
     * Insertion order is kept, so get(int) returns entries in the order their keys were first put.
     */
    private ArrayList<SymbolMapEntry> entrys;

    /**
     * Initializes an empty map without specific size.
     */
    public SymbolMap() {
        entrys = new ArrayList<SymbolMapEntry>();
    }

    /**
     * Initializes an empty map with a specific size.
     * @param size  the initial size of the map
     */
    public SymbolMap(int size) {
        entrys = new ArrayList<SymbolMapEntry>(size);
    }

    @Override
    public int size() {
        return entrys.size();
    }

    @Override
    public boolean isEmpty() {
        return entrys.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        boolean found = false;
        int i = 0;
        // A null key is matched only by an entry whose key is null.
        if (key == null) {
            while (!found && i < this.size()) {
                found = entrys.get(i).getKey() == null;
                i++;
            }
        }
        else {
            String sKey;
            // An Entry argument is matched by the string form of its key, so containsKey(entry)
            // asks whether that entry's key is present. Any other object is matched by toString,
            // so Integer 5 matches the key "5".
            if (Entry.class.isAssignableFrom(key.getClass())) {
                Entry e = (Entry) key;
                sKey = e.getKey().toString();
            }
            else {
                sKey = key.toString();
            }

            while (!found && i < this.size()) {
                found = sKey.equals(entrys.get(i).getKey());
                i++;
            }
        }
        return found;
    }

    @Override
    public boolean containsValue(Object value) {
        boolean found = false;
        int i = 0;
        if (value == null) {
            while (!found && i < this.size()) {
                found = entrys.get(i).getValue() == null;
                i++;
            }
        }
        else {
            String sValue;
            // The value lookup follows the same rule as containsKey, applied to the Entry's value
            // or to the argument's toString.
            if (Entry.class.isAssignableFrom(value.getClass())) {
                Entry e = (Entry) value;
                sValue = e.getValue().toString();
            }
            else {
                sValue = value.toString();
            }

            while (!found && i < this.size()) {
                found = sValue.equals(entrys.get(i).getValue());
                i++;
            }
        }
        return found;
    }

    @Override
    public String get(Object key) {
        // The result is also null when the key exists but its stored value is null, so only
        // containsKey tells the two cases apart.
        String value = null;
        if (key == null) {
            for (SymbolMapEntry entry : entrys) {
                if (entry.getKey() == null) {
                    return entry.getValue();
                }
            }
        }
        else {
            for (SymbolMapEntry entry : entrys) {
                // Unlike containsKey, this compares the argument directly without converting it to
                // a string, so Integer 5 does not find the key "5".
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
        }
        return value;
    }

    /**
     * Positional access in insertion order; it throws IndexOutOfBoundsException outside 0 to
     * size()-1.
     */
    public SymbolMapEntry get(int index) {
        return entrys.get(index);
    }

    @Override
    public String put(String key, String value) {
        // An existing key has its value replaced in place, keeping its position, and put returns
        // whatever setValue returns. A new key is appended, and null is returned.
        if (this.containsKey(key)) {
            if (key == null) {
                for (SymbolMapEntry entry : entrys) {
                    if (entry.getKey()== null) {
                        return entry.setValue(value);
                    }
                }
            }
            else {
                for (SymbolMapEntry entry : entrys) {
                    if (entry.getKey().equals(key)) {
                        return entry.setValue(value);
                    }
                }
            }
        }
        else {
            entrys.add(new SymbolMapEntry(key, value));
        }
        return null;
    }

    @Override
    public String remove(Object key) {
        if (key == null) {
            for (SymbolMapEntry entry : entrys) {
                if (entry.getKey()== null) {
                    entrys.remove(entry);
                    return entry.getValue();
                }
            }
        }
        else {
            for (SymbolMapEntry entry : entrys) {
                String sKey;
                // The Entry-or-toString conversion matches containsKey, so remove and containsKey
                // agree on which argument matches which key.
                if (Entry.class.isAssignableFrom(key.getClass())) {
                    Entry e = (Entry) key;
                    sKey = e.getKey().toString();
                }
                else {
                    sKey = key.toString();
                }
                if (entry.getKey().equals(sKey)) {
                    // Returning straight after the list removal stops the for-each loop from
                    // advancing over the changed list, which would throw
                    // ConcurrentModificationException.
                    entrys.remove(entry);
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void clear() {
        entrys.clear();
    }

    @Override
    public Set<String> keySet() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Collection<String> values() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
