/*
 * Transition that also carries the output symbol emitted when it is taken.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

public class MealyTransition<S extends MealyState> extends Transition<S> {

    public final OutputSymbol Output;
    public static final String devider = "/";

    public MealyTransition(S Prev_State, InputSymbol Input, OutputSymbol Output, S Next_State) {
        super(Prev_State, Input, Next_State);
        this.Output = Output;
    }

    /**
     * Renders A, left, the input identifier, devider, the output identifier, right and B.
     * FSMReader splits this exact form back apart in Mealy mode.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.PrevState.StateName);
        sb.append(left);
        sb.append(this.Input.identifier);
        sb.append(devider);
        sb.append(this.Output.identifier);
        sb.append(right);
        sb.append(this.NextState.StateName);
        return sb.toString();
    }
}
