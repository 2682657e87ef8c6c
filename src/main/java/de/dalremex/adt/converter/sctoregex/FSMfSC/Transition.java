/*
 * Represents one directed edge from PrevState to NextState labelled with an InputSymbol. The
 * constructor registers the new edge in its source's outgoing list and its target's incoming list,
 * skipping any end that is null.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

public class Transition<S extends State> {

    public final S PrevState, NextState;
    public final InputSymbol Input;
    public static final String left = " --", right = "--> ";

    public Transition(S Prev_State, InputSymbol Input, S Next_State) {
        this.PrevState = Prev_State;
        this.NextState = Next_State;
        this.Input = Input;
        if (PrevState != null) {
            this.PrevState.addOutgoingTransition(this);
        }
        if (NextState != null) {
            this.NextState.addIncommingTranstion(this);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PrevState.StateName);
        sb.append(left);
        sb.append(Input.identifier);
        sb.append(right);
        sb.append(NextState.StateName);
        return sb.toString();
    }
}
