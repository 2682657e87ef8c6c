/*
 * Moore state whose name joins its memory bits and its output identifier, with the OutputSymbol
 * kept alongside it. MooreFSM and FSMReader both rely on computeName to look a state up before
 * creating it.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class MooreState extends State<MooreTransition> {

    public final OutputSymbol Output;
    private static final char ul = '_';

    public MooreState(BooleanVector bv, OutputSymbol Output) {
        super(computeName(bv, Output), bv);
        this.Output = Output;
    }

    /**
     * Compares names and outputs. The name already embeds the output identifier.
     */
    public boolean equals(MooreState s) {

        return this.StateName.equals(s.StateName) && s.Output.equals(this.Output);
    }

    /* M_<memory bits>_<output identifier> - M for MooreState, followed by the memory state and the output identifier*/
    public static String computeName(BooleanVector bv, OutputSymbol Output) {
        // Builds the name from prefix, then one logic1 or logic0 per bit, then ul and the output
        // identifier. For example, bits true, false with identifier X give prefix, logic1, logic0,
        // '_', X.
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (int i = 0; i < bv.v.length; i++) {
            if (bv.v[i]) {
                sb.append(logic1);
            } else {
                sb.append(logic0);
            }
        }
        sb.append(ul);
        sb.append(Output.identifier);
        return sb.toString();
    }
}
