/*
 * Keeps an ordered list of states and looks them up linearly, either by name or by memory vector,
 * through the State equals overloads. addStateIfAbsent calls equals(State), which compares names,
 * so it turns away a second state with a name already in the list. The get methods return the
 * first match, or null when nothing matches.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

import java.util.ArrayList;

public class StateList<S extends State> {

    public ArrayList<S> states;

    public StateList() {
        this.states = new ArrayList<>();
    }

    /**
     * Adds the state to the StateList, if it not already exists.
     *
     * @param state the new state
     * @return true if the state has been added, false if such a state already
     * exists
     */
    public boolean addStateIfAbsent(S state) {
        boolean absent = true;

        // Stops at the first state with the same name; on an empty list the loop is skipped and
        // the state is added at once.
        for (int i = 0; absent && i < states.size(); i++) {
            absent = !states.get(i).equals(state);
        }

        if (absent) {
            states.add(state);
        }

        return absent;
    }

    @SuppressWarnings("empty-statement")
    public S getState(String id) {
        S state = null;
        boolean found = false;
        for (int i = 0; !found && i < states.size(); i++) {
            state = states.get(i);
            // Resolves to equals(String), an exact, case-sensitive comparison with the state name.
            found = state.equals(id);
        }

        // The flag is needed because state still holds the last element examined even when nothing
        // matched.
        return (found ? state : null);
    }

    @SuppressWarnings("empty-statement")
    public S getState(BooleanVector bv) {
        S state = null;
        boolean found = false;
        for (int i = 0; !found && i < states.size(); i++) {
            state = states.get(i);
            // Matches through BooleanVector.equals on the stored memory vector, not on the name.
            found = state.equals(bv);
        }

        return (found ? state : null);
    }

    public S getState(int i) {
        return states.get(i);
    }

    public boolean containsState(String id) {
        boolean found = false;
        for (int i = 0; !found && i < states.size(); i++) {
            found = states.get(i).equals(id);
        }

        return found;
    }

    public boolean containsState(BooleanVector bv) {
        boolean found = false;
        for (int i = 0; !found && i < states.size(); i++) {
            found = states.get(i).equals(bv);
        }

        return found;
    }

    @Override
    public String toString() {
        // Puts one name per line with no trailing newline; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        String nl = "\n";
        for (int i = 0; i < (states.size() - 1); i++) {
            sb.append(states.get(i).StateName);
            sb.append(nl);
        }
        if (!states.isEmpty()) {
            sb.append(states.get(states.size() - 1).StateName);
        }

        return sb.toString();
    }

}
