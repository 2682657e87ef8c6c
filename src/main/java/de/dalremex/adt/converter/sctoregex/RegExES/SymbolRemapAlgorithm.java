package de.dalremex.adt.converter.sctoregex.RegExES;

import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyFSM;

/**
 * Replaces the input and output symbols of a Mealy FSM (like i_01 or O_1) by
 * single characters, so that the RegEx stays short
 */
public class SymbolRemapAlgorithm {

    private static final String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Maps each input and each output symbol of the FSM to a single character,
     * distinct within the input and within the output mapping, in the order of
     * the alphabets
     *
     * @param fsm the FSM
     * @return the mapping of the inputs and outputs
     */
    public static InputOutputMapping perfom(MealyFSM fsm) {
        InputOutputMapping map = new InputOutputMapping(fsm.I.symbols.size(), fsm.O.symbols.size());
        for (int i = 0; i < fsm.I.symbols.size(); i++) {
            map.inputMap.put(fsm.I.symbols.get(i).identifier, replacement(i));
        }
        for (int i = 0; i < fsm.O.symbols.size(); i++) {
            map.outputMap.put(fsm.O.symbols.get(i).identifier, replacement(i));
        }
        return map;
    }

    /**
     * The replacement of the symbol at the given index: the letters a-z, A-Z,
     * then the letters from U+0100 on
     *
     * @param index the index of the symbol in its alphabet
     * @return the replacement
     */
    private static String replacement(int index) {
        if (index < letters.length()) {
            return String.valueOf(letters.charAt(index));
        }
        return String.valueOf((char) ('\u0100' + index - letters.length()));
    }
}
