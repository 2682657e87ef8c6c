/*
 * Mealy machine built from a Boolean equation system. States are identified by their memory vector
 * alone, and each transition carries the output produced on its input. resolveBES solves the
 * system for one state and input, registers the next state and the output symbol when they are
 * unseen, and then creates the transition between the two states.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BES;
import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class MealyFSM extends FSM<MealyState> {

    private static final String newStateF = "New state found: ";

    /**
     * Creates empty containers for FSMReader to fill.
     */
    public MealyFSM() {
        this.I = new SymbolAlphabet();
        this.O = new SymbolAlphabet();
        this.S = new StateList();
    }

    /**
     * The containers must exist before createFrom runs, because createFrom clears and fills them.
     */
    public MealyFSM(BES eqSys) {
        this.I = new SymbolAlphabet();
        this.O = new SymbolAlphabet();
        this.S = new StateList();
        createFrom(eqSys);
    }

    /**
     * Vector form: the source state and input symbol are looked up from Vm and Vi, so they must
     * already be registered.
     */
    @Override
    public MealyState resolveBES(BES eqSys, BooleanVector Vm, BooleanVector Vi) {
        // The code treats index 1 of the result as the next memory vector and index 0 as the
        // output vector.
        BooleanVector[] returnVectors = eqSys.solve(Vm, Vi);
        //add new state if necessary
        MealyState returnedState = this.S.getState(returnVectors[1]);
        if (returnedState == null) {
            returnedState = new MealyState(returnVectors[1]);
            this.S.states.add(returnedState);
            System.out.println(newStateF + returnedState.StateName);
        }
        //add new output if necessary
        OutputSymbol returnedOutput = this.O.getSymbol(returnVectors[0]);
        if (returnedOutput == null) {
            returnedOutput = new OutputSymbol(returnVectors[0]);
            this.O.symbols.add(returnedOutput);
        }
        //make a transition from m to m' on i/o
        new MealyTransition<>(
                this.S.getState(Vm),
                this.I.getSymbol(Vi),
                returnedOutput,
                returnedState
        );
        return returnedState;
    }

    @Override
    public MealyState resolveBES(BES eqSys, MealyState Vm, InputSymbol Vi) {
        // Solves with the state's memory vector and the symbol's bit pattern. Lookup and
        // registration then follow the same order as in the vector form.
        BooleanVector[] returnVectors = eqSys.solve(Vm.memoryState, Vi.bitPattern);
        //add new state if necessary
        MealyState returnedState = this.S.getState(returnVectors[1]);
        if (returnedState == null) {
            returnedState = new MealyState(returnVectors[1]);
            this.S.states.add(returnedState);
            System.out.println(newStateF + returnedState.StateName);
        }
        //add new output if necessary
        OutputSymbol returnedOutput = this.O.getSymbol(returnVectors[0]);
        if (returnedOutput == null) {
            returnedOutput = new OutputSymbol(returnVectors[0]);
            this.O.symbols.add(returnedOutput);
        }
        //make a transition from m to m' on i/o
        new MealyTransition<>(
                Vm,
                Vi,
                returnedOutput,
                returnedState
        );
        return returnedState;
    }

    @Override
    public MealyState getStartState(BES eqSys, BooleanVector Vm, BooleanVector Vi) {
        // No transition is created here. The resulting state is added only if absent, and the
        // found message is printed either way.
        BooleanVector[] returnVectors = eqSys.solve(Vm, Vi);
        //add new state if necessary
        MealyState returnedState = new MealyState(returnVectors[1]);
        this.S.addStateIfAbsent(returnedState);
        System.out.println(newStateF + returnedState.StateName);
        return returnedState;
    }
}
