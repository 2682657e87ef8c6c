/*
 * Moore machine built from a Boolean equation system. Each state pairs a memory vector with the
 * output it emits, so the same memory vector reached with different outputs gives separate states.
 * resolveBES solves the system for one state and input, registers the output first, and then finds
 * or adds the target state by its computed name. Finally it links the source to the target on that
 * input, with no output on the transition.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BES;
import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class MooreFSM extends FSM<MooreState> {

    private static final String newStateF = "New state found: ";

    public MooreFSM() {
        this.I = new SymbolAlphabet();
        this.O = new SymbolAlphabet();
        this.S = new StateList();
    }

    public MooreFSM(BES eqSys) {
        this.I = new SymbolAlphabet();
        this.O = new SymbolAlphabet();
        this.S = new StateList();
        createFrom(eqSys);
    }

    /**
     * Vector form: the source state is looked up by Vm and the input by Vi, so both must already
     * be registered.
     */
    @Override
    public MooreState resolveBES(BES eqSys, BooleanVector Vm, BooleanVector Vi) {
        // The output is resolved before the state because the state's name, which is used for
        // lookup, includes the output identifier.
        BooleanVector[] returnVectors = eqSys.solve(Vm, Vi);
        //add new output if necessary
        OutputSymbol returnedOutput = this.O.getSymbol(returnVectors[0]);
        if (returnedOutput == null) {
            returnedOutput = new OutputSymbol(returnVectors[0]);
            this.O.symbols.add(returnedOutput);
        }
        //add new state if necessary
        MooreState returnedState = this.S.getState(MooreState.computeName(returnVectors[1], returnedOutput));
        if (returnedState == null) {
            returnedState = new MooreState(returnVectors[1], returnedOutput);
            System.out.println(newStateF + returnedState.StateName);
            this.S.states.add(returnedState);
        }
        //make a transition from m to m' on i
        new MooreTransition<>(
                this.S.getState(Vm),
                this.I.getSymbol(Vi),
                returnedState
        );
        return returnedState;
    }

    @Override
    public MooreState resolveBES(BES eqSys, MooreState Vm, InputSymbol Vi) {
        // Same steps as the vector form, but it solves from the state's memory vector and the
        // symbol's bit pattern.
        BooleanVector[] returnVectors = eqSys.solve(Vm.memoryState, Vi.bitPattern);
        //add new output if necessary
        OutputSymbol returnedOutput = this.O.getSymbol(returnVectors[0]);
        if (returnedOutput == null) {
            returnedOutput = new OutputSymbol(returnVectors[0]);
            this.O.symbols.add(returnedOutput);
        }
        //add new state if necessary
        MooreState returnedState = this.S.getState(MooreState.computeName(returnVectors[1], returnedOutput));
        if (returnedState == null) {
            returnedState = new MooreState(returnVectors[1], returnedOutput);
            System.out.println(newStateF + returnedState.StateName);
            this.S.states.add(returnedState);
        }
        //make a transition from m to m' on i
        new MooreTransition<>(
                Vm,
                Vi,
                returnedState
        );
        return returnedState;
    }

    @Override
    public MooreState getStartState(BES eqSys, BooleanVector Vm, BooleanVector Vi) {
        // Registers the output if new, then adds the start state only if absent. The found message
        // is printed either way, and no transition is created.
        BooleanVector[] returnVectors = eqSys.solve(Vm, Vi);
        OutputSymbol returnedOutput = this.O.getSymbol(returnVectors[0]);
        if (returnedOutput == null) {
            returnedOutput = new OutputSymbol(returnVectors[0]);
            this.O.symbols.add(returnedOutput);
        }
        //add new state if necessary
        MooreState returnedState = new MooreState(returnVectors[1], returnedOutput);
        this.S.addStateIfAbsent(returnedState);
        System.out.println(newStateF + returnedState.StateName);
        return returnedState;
    }
}
