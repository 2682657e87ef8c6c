package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BES;
import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public abstract class FSM<S extends State> {

    public SymbolAlphabet<InputSymbol> I;
    /**
     * Section headers. FSMReader compares whole lines against these strings, so changing one stops
     * files written with the old text from being read.
     */
    public static final String strI = "Input Alphabet:";
    public SymbolAlphabet<OutputSymbol> O;
    public static final String strO = "Output Alphabet:";
    public StateList<S> S;
    public static final String strS = "State List:";
    public static final String strT = "Transition List:";
    public S S0;
    public static final String strS0 = "Start State:";

    /**
     * Clears both alphabets and the state list first in every case. Returns false when the system
     * is not finalized and cannot be, and then nothing is built.
     */
    public boolean createFrom(BES eqSys) {
        System.out.println("Creating " + this.getClass().getSimpleName() + " from BES");
        this.I.symbols.clear();
        this.O.symbols.clear();
        this.S.states.clear();
        boolean success = eqSys.finalized;
        if (!success) {
            success = eqSys.checkBESandFinalize(true);
        }
        if (success) {
            //I - generate input vectors:
            System.out.println("Generating input vectors");
            // Each generated input vector becomes one input symbol, in the order the system
            // returns them.
            BooleanVector[] inputVectors = eqSys.generateInputVectors();
            for (int i = 0; i < inputVectors.length; i++) {
                this.I.symbols.add(new InputSymbol(inputVectors[i]));
            }
            //S0 - start state:
            System.out.println("Determining start state");
            // All-false memory vector sized to the memory alphabet. The start state is the state
            // the system reaches from this vector under the first input vector, not this vector
            // itself.
            BooleanVector currentStateVector = new BooleanVector(eqSys.memoryAlphabet.size());
            for (int i = 0; i < currentStateVector.v.length; i++) {
                currentStateVector.v[i] = false;
            }
            this.S0 = getStartState(eqSys, currentStateVector, inputVectors[0]);
            //remaining components:
            System.out.println("Exploring new states by solving BES");
            // Worklist walk. size() is read again on every pass, so states that resolveBES appends
            // during the loop are visited too. The loop ends once the index passes the last state
            // without any more being added. Each state is solved against every input symbol once.
            int i = 0;
            while (i < this.S.states.size()) {
                S currentState = this.S.states.get(i);
                for (int is = 0; is < this.I.symbols.size(); is++) {
                    resolveBES(eqSys, currentState, this.I.symbols.get(is));
                }
                i++;
            }
            System.out.println("Finished exploring new states");
        } else {
            System.out.println("Failed to build " + this.getClass().getSimpleName());
        }
        System.out.println("Completed building " + this.getClass().getSimpleName());
        return success;
    }

    public void display() {
        System.out.println(this.getClass().getSimpleName());
        System.out.println(strI);
        System.out.println(this.I.toString());
        System.out.println(strO);
        System.out.println(this.O.toString());
        System.out.println(strS);
        System.out.println(this.S.toString());
        System.out.println(strS0);
        System.out.println(this.S0.StateName);
        System.out.println(strT);
        // Transitions are listed state by state through each state's outgoing list, in state-list
        // order.
        for (int i = 0; i < this.S.states.size(); i++) {
            S currentState = this.S.states.get(i);
            for (int it = 0; it < currentState.OutgoingTransitions.size(); it++) {
                System.out.println(currentState.OutgoingTransitions.get(it).toString());
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String nl = "\n";
        sb.append(this.getClass().getSimpleName());
        sb.append(nl);
        sb.append(strI);
        sb.append(nl);
        sb.append(this.I.toString());
        sb.append(nl);
        sb.append(strO);
        sb.append(nl);
        sb.append(this.O.toString());
        sb.append(nl);
        sb.append(strS);
        sb.append(nl);
        sb.append(this.S.toString());
        sb.append(nl);
        sb.append(strS0);
        sb.append(nl);
        sb.append(this.S0.StateName);
        sb.append(nl);
        sb.append(strT);
        for (int i = 0; i < this.S.states.size(); i++) {
            S currentState = this.S.states.get(i);
            for (int it = 0; it < currentState.OutgoingTransitions.size(); it++) {
                sb.append(nl);
                sb.append(currentState.OutgoingTransitions.get(it).toString());
            }
        }
        return sb.toString();
    }

    /**
     * Empties each state's incoming and outgoing transition lists before the states are dropped,
     * then resets the start state and both alphabets.
     */
    public void clear() {
        for (State s : this.S.states) {
            s.IncomingTransitions.clear();
            s.OutgoingTransitions.clear();
        }
        this.S.states.clear();
        this.S0 = null;
        this.I.symbols.clear();
        this.O.symbols.clear();
    }

    /**
     * Vector form: the subclass looks up the source state and the input symbol from Vm and Vi, so
     * both must already be registered in S and I.
     */
    public abstract S resolveBES(BES eqSys, BooleanVector Vm, BooleanVector Vi);

    /**
     * Object form, used by createFrom's exploration loop; it takes the state and symbol directly.
     */
    public abstract S resolveBES(BES eqSys, S Vm, InputSymbol Vi);

    /**
     * Solves the system once from Vm under Vi and registers the resulting state as the start
     * state.
     */
    public abstract S getStartState(BES eqSys, BooleanVector Vm, BooleanVector Vi);
}
