/*
 * Rebuilds a MealyFSM or MooreFSM from the text layout that FSMWriter produces. read opens the
 * file, uses the first line to pick the machine type and hands the open reader to the matching
 * resolver. Both resolvers run the same small line-driven state machine: a header line sets a
 * mode, and each later line is parsed according to that mode. Symbols and states are named by
 * underscore-separated text, and getVector turns their bit fields into BooleanVectors. When a
 * start or transition line names a state or symbol that was not listed earlier, it is created and
 * appended on the spot.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FSMReader {

    File f;
    /**
     * Characters that getVector accepts as bits: tr means true and fa means false.
     */
    private static final char tr = '1';
    private static final char fa = '0';
    /**
     * ws separates symbols on an alphabet line. ul separates the fields inside a state or symbol
     * name.
     */
    private static final String ws = " ";
    private static final String ul = "_";

    public FSMReader(String filename) {
        this.f = new File(filename);
    }

    public FSMReader(File f) {
        this.f = f;
    }

    /**
     * Returns null when the file is missing, cannot be read, or its first line is neither the
     * MealyFSM nor the MooreFSM simple class name. try (br) closes the reader on both the normal
     * and the error path.
     */
    public FSM read() {
        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            try (br) {
                String line = br.readLine();
                FSM retFSM = null;
                if (MealyFSM.class.getSimpleName().equals(line)) {
                    //MealyFSM file
                    retFSM = resolveMealyFSM(br);
                } else if (MooreFSM.class.getSimpleName().equals(line)) {
                    //MooreFSM file
                    retFSM = resolveMooreFSM(br);
                }
                return retFSM;
            } catch (IOException ex) {
                Logger.getLogger(FSMReader.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FSMReader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    private MealyFSM resolveMealyFSM(BufferedReader br) throws IOException {
        MealyFSM retFSM = new MealyFSM();
        // Mode -1 ignores data lines. Mode 0 is the input alphabet, 1 the output alphabet, 2 the
        // state list, 3 the start state and 4 the transitions.
        int mode = -1;
        String line;
        while ((line = br.readLine()) != null) {
            // A header line only switches the mode and is never parsed as data, because continue
            // skips the second switch.
            switch (line) {
                case FSM.strI:
                    mode = 0;
                    continue;
                case FSM.strO:
                    mode = 1;
                    continue;
                case FSM.strS:
                    mode = 2;
                    continue;
                case FSM.strS0:
                    mode = 3;
                    continue;
                case FSM.strT:
                    mode = 4;
                    continue;
            }
            switch (mode) {
                // An alphabet section is a single space-separated line. Field 1 of each symbol,
                // split on underscore, holds its bits, and addSymbolIfAbsent drops repeats.
                case 0:
                    //input alphabet
                    String[] inputSymbols = line.split(ws);
                    for (int i = 0; i < inputSymbols.length; i++) {
                        InputSymbol is = new InputSymbol(getVector(inputSymbols[i].split(ul)[1]));
                        retFSM.I.addSymbolIfAbsent(is);
                    }
                    // Dropping back to -1 makes any further line before the next header be ignored
                    // instead of being read as more symbols.
                    mode = -1;
                    continue;
                case 1:
                    //output alphabet
                    String[] outputSymbols = line.split(ws);
                    for (int i = 0; i < outputSymbols.length; i++) {
                        OutputSymbol os = new OutputSymbol(getVector(outputSymbols[i].split(ul)[1]));
                        retFSM.O.addSymbolIfAbsent(os);
                    }
                    mode = -1;
                    continue;
                // Stays in mode 2, so each line up to the next header is one state. Field 1 of the
                // name holds the memory bits, and addStateIfAbsent keeps a repeated line from
                // giving two states.
                case 2:
                    //state list
                    MealyState ms = new MealyState(getVector(line.split(ul)[1]));
                    retFSM.S.addStateIfAbsent(ms);
                    continue;
                case 3:
                    //start state
                    String ms0id = line;
                    // The start state is looked up by its full name first. If no earlier line
                    // listed it, it is built from its bit field and appended.
                    MealyState ms0 = retFSM.S.getState(ms0id);
                    if (ms0 == null) {
                        ms0 = new MealyState(getVector(line.split(ul)[1]));
                        retFSM.S.states.add(ms0);
                    }
                    retFSM.S0 = ms0;
                    mode = -1;
                    continue;
                // A Mealy transition line reads A, Transition.left, input, devider, output,
                // Transition.right, B. It is cut in three steps, and each step splits the
                // right-hand piece left over from the one before.
                case 4:
                    //transition list: A --i/o--> B
                    String[] split = line.split(Transition.left);
                    //A
                    MealyState prevS = retFSM.S.getState(split[0]);
                    // An unknown source state is built from field 1 of its name and appended
                    // directly.
                    if (prevS == null) {
                        prevS = new MealyState(getVector(split[0].split(ul)[1]));
                        retFSM.S.states.add(prevS);
                    }
                    //i
                    split = split[1].split(MealyTransition.devider);
                    // The input is looked up by name first. Only an unseen name creates a new
                    // symbol, taking its bits from field 1.
                    InputSymbol is = retFSM.I.getSymbol(split[0]);
                    if (is == null) {
                        is = new InputSymbol(getVector(split[0].split(ul)[1]));
                        retFSM.I.symbols.add(is);
                    }
                    //o
                    split = split[1].split(Transition.right);
                    OutputSymbol os = retFSM.O.getSymbol(split[0]);
                    if (os == null) {
                        os = new OutputSymbol(getVector(split[0].split(ul)[1]));
                        retFSM.O.symbols.add(os);
                    }
                    //B
                    MealyState nextS = retFSM.S.getState(split[1]);
                    if (nextS == null) {
                        nextS = new MealyState(getVector(split[1].split(ul)[1]));
                        retFSM.S.states.add(nextS);
                    }
                    //transition
                    new MealyTransition<>(
                            prevS,
                            is,
                            os,
                            nextS
                    );
                    // The MealyTransition built just above is not kept in a local variable. The
                    // writer and display reach transitions only through each state's
                    // OutgoingTransitions list.
                    continue;
            }
        }
        // Returned even when no header line matched. Any section that is absent leaves its list
        // empty, and leaves S0 null if the start section is absent.
        return retFSM;
    }

    private MooreFSM resolveMooreFSM(BufferedReader br) throws IOException {
        // Moore counterpart of resolveMealyFSM with the same modes. Every Moore state name also
        // carries an output, so state, start and transition lines can each add entries to the
        // output alphabet.
        MooreFSM retFSM = new MooreFSM();
        int mode = -1;
        String line;
        while ((line = br.readLine()) != null) {
            switch (line) {
                case FSM.strI:
                    mode = 0;
                    continue;
                case FSM.strO:
                    mode = 1;
                    continue;
                case FSM.strS:
                    mode = 2;
                    continue;
                case FSM.strS0:
                    mode = 3;
                    continue;
                case FSM.strT:
                    mode = 4;
                    continue;
            }
            switch (mode) {
                case 0:
                    //input alphabet
                    String[] inputSymbols = line.split(ws);
                    for (int i = 0; i < inputSymbols.length; i++) {
                        InputSymbol is = new InputSymbol(getVector(inputSymbols[i].split(ul)[1]));
                        retFSM.I.addSymbolIfAbsent(is);
                    }
                    mode = -1;
                    continue;
                case 1:
                    //output alphabet
                    String[] outputSymbols = line.split(ws);
                    for (int i = 0; i < outputSymbols.length; i++) {
                        OutputSymbol os = new OutputSymbol(getVector(outputSymbols[i].split(ul)[1]));
                        retFSM.O.addSymbolIfAbsent(os);
                    }
                    mode = -1;
                    continue;
                // A Moore state line, split on underscore, holds the memory bits in field 1 and
                // the output bits in field 3. For example, fields X, 01, Y, 10 give memory 01 and
                // output 10.
                case 2: {
                    //state list
                    String[] split = line.split(ul);
                    //add output if missing
                    BooleanVector bv = getVector(split[3]);
                    // The output is looked up by its vector and added when unseen, because
                    // MooreState needs the OutputSymbol object and not just its bits.
                    OutputSymbol os = retFSM.O.getSymbol(bv);
                    if (os == null) {
                        os = new OutputSymbol(bv);
                        retFSM.O.symbols.add(os);
                    }
                    MooreState ms = new MooreState(getVector(split[1]), os);
                    retFSM.S.addStateIfAbsent(ms);
                }
                continue;
                case 3: {
                    //start state
                    String ms0id = line;
                    // Same lookup-then-build rule as for Mealy start states, using fields 1 and 3.
                    MooreState ms0 = retFSM.S.getState(ms0id);
                    if (ms0 == null) {
                        String[] split = line.split(ul);
                        //add output if missing
                        BooleanVector bv = getVector(split[3]);
                        OutputSymbol os = retFSM.O.getSymbol(bv);
                        if (os == null) {
                            os = new OutputSymbol(bv);
                            retFSM.O.symbols.add(os);
                        }
                        ms0 = new MooreState(getVector(split[1]), os);
                        retFSM.S.states.add(ms0);
                    }
                    retFSM.S0 = ms0;
                    mode = -1;
                    continue;
                }
                // A Moore transition carries no output, so its line is A, Transition.left, input,
                // Transition.right, B and needs only two splits.
                case 4: {
                    //transition list: A --i--> B
                    String[] split = line.split(Transition.left);
                    //A
                    MooreState prevS = retFSM.S.getState(split[0]);
                    // An unknown source state needs both its memory bits (field 1) and its output
                    // bits (field 3), so it may add an output symbol as well.
                    if (prevS == null) {
                        String[] split2 = split[0].split(ul);
                        //add output if missing
                        BooleanVector bv = getVector(split2[3]);
                        OutputSymbol os = retFSM.O.getSymbol(bv);
                        if (os == null) {
                            os = new OutputSymbol(bv);
                            retFSM.O.symbols.add(os);
                        }
                        prevS = new MooreState(
                                getVector(split2[1]),
                                os
                        );
                        retFSM.S.states.add(prevS);
                    }
                    //i
                    split = split[1].split(Transition.right);
                    // After the second split, split[0] is the input name and split[1] is the
                    // target state name.
                    InputSymbol is = retFSM.I.getSymbol(split[0]);
                    if (is == null) {
                        is = new InputSymbol(getVector(split[0].split(ul)[1]));
                        retFSM.I.symbols.add(is);
                    }
                    //B
                    MooreState nextS = retFSM.S.getState(split[1]);
                    if (nextS == null) {
                        String[] split2 = split[1].split(ul);
                        //add output if missing
                        BooleanVector bv = getVector(split2[3]);
                        OutputSymbol os = retFSM.O.getSymbol(bv);
                        if (os == null) {
                            os = new OutputSymbol(bv);
                            retFSM.O.symbols.add(os);
                        }
                        nextS = new MooreState(
                                getVector(split2[1]),
                                os
                        );
                        retFSM.S.states.add(nextS);
                    }
                    //transition
                    new MooreTransition<>(
                            prevS,
                            is,
                            nextS
                    );
                    // The MooreTransition built above is likewise not kept. It is reached later
                    // through the states' transition lists.
                    continue;
                }
            }
        }
        return retFSM;
    }

    /**
     * Allocates one slot per character. '1' sets a slot true, '0' sets it false, and any other
     * character leaves that slot as it was. For example, "101" gives true, false, true.
     */
    private BooleanVector getVector(String codeString) {
        BooleanVector retV = new BooleanVector(codeString.length());
        for (int is = 0; is < codeString.length(); is++) {
            switch (codeString.charAt(is)) {
                case fa:
                    retV.v[is] = false;
                    continue;
                case tr:
                    retV.v[is] = true;
                    continue;
            }
        }
        return retV;
    }
}
