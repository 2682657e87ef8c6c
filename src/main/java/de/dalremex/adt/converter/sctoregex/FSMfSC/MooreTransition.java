/*
 * Moore transition with no output of its own, because the output belongs to the target state.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

public class MooreTransition<S extends MooreState> extends Transition<S> {

    public MooreTransition(S Prev_State, InputSymbol Input, S Next_State) {
        super(Prev_State, Input, Next_State);
    }
}
