/*
 * Models one machine state whose memory contents are a BooleanVector, keyed by a text name, and
 * records the transitions entering and leaving it. Transition objects add themselves to these
 * lists, and the equals overloads let lookups match a state by its name or by its vector.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

import java.util.ArrayList;

public class State<T extends Transition> {

    public final String StateName;
    public final BooleanVector memoryState;

    /**
     * Filled through the add methods in call order; the index passed to the get methods follows
     * that order.
     */
    public ArrayList<T> IncomingTransitions, OutgoingTransitions;

    public static final String prefix = "M_";
    public static final char logic1 = '1', logic0 = '0';

    /**
     * Builds the name as the prefix followed by one '1' or '0' per vector entry, so the vector
     * true,false,true gives "M_101".
     */
    public State(BooleanVector bv) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (int i = 0; i < bv.v.length; i++) {
            if (bv.v[i]) {
                sb.append(logic1);
            } else {
                sb.append(logic0);
            }
        }
        StateName = sb.toString();
        memoryState = bv;
        IncomingTransitions = new ArrayList<>();
        OutgoingTransitions = new ArrayList<>();
    }

    /**
     * Takes the name as given, so it need not match the bit pattern of the vector.
     */
    public State(String State_Name, BooleanVector bv) {
        this.StateName = State_Name;
        this.memoryState = bv;
        IncomingTransitions = new ArrayList<>();
        OutgoingTransitions = new ArrayList<>();
    }

    public boolean addIncommingTranstion(T trans) {
        return IncomingTransitions.add(trans);
    }

    public boolean addOutgoingTransition(T trans) {
        return OutgoingTransitions.add(trans);
    }

    public T getIncommingTransition(int i) {
        return IncomingTransitions.get(i);
    }

    public T getOutgoingTransition(int i) {
        return OutgoingTransitions.get(i);
    }

    @Override
    public String toString() {
        return StateName;
    }

    /**
     * Two states count as equal when their names match; their vectors are not compared.
     */
    public boolean equals(State s) {
        return StateName.equals(s.toString());
    }

    public boolean equals(String s) {
        return StateName.equals(s);
    }

    public boolean equals(BooleanVector bv) {
        return memoryState.equals(bv);
    }
}
