/*
 * Turns a Mealy machine into a regular expression by state elimination. Each row and column of
 * matrix stands for the state at the same index in stateList, and each entry holds the expression
 * labelling all transitions from the row state to the column state, with null or "" meaning there
 * are none. setMatrix fills the matrix from the machine. getRegEx then adds a pseudo final column
 * marked with lamda for the final states the user picks, orders the states by breadth-first
 * distance from startState, and hands both to ArdenMatrixReduction. getRegEx_1 instead removes
 * states with reduceMatrix to build one expression per state.
 */
package de.dalremex.adt.converter.sctoregex.RegExES;

import de.dalremex.adt.converter.ArdenMatrixReduction;
import de.dalremex.adt.converter.FinalStatesChooser;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyFSM;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyState;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyTransition;

import java.util.ArrayList;

/**
 * Represents a matrix describing outgoing Transitions for each State of a DFSM
 */
public class RegExMatrix {

    //Content
    public String[][] matrix;
    /**
     * Holds the state names in the same order as the matrix rows and columns; indexOf on this list
     * turns a name into a matrix index.
     */
    public ArrayList<String> stateList;
    /**
     * Name of the start state; reduceMatrix and getRegEx copy it into every matrix they derive.
     */
    public String startState;

    //Size
    public final int size;

    //Constants
    public static final String empty = "", starSymbol = "*", bracketsLeft = "(", bracketsRight = ")",
            bracketsBeginn = "[", bracketsEnd = "]", union = "+", symbolEnc = "\"", lamda = "^";

    /**
     * Generate a new empty Matrix of given Size
     *
     * @param size the size
     */
    public RegExMatrix(int size) {

        // All entries start as null and stateList starts empty; startState stays null until the
        // caller sets it.
        this.size = size;
        matrix = new String[this.size][this.size];
        stateList = new ArrayList<>(this.size);
    }

    /**
     * Generate a new Matrix based on the given FSM
     *
     * @param fsm the FSM
     */
    public RegExMatrix(MealyFSM fsm) {
        // size is taken from the same state list, so the size check in setMatrix always passes on
        // this path.
        this.size = fsm.S.states.size();
        matrix = new String[this.size][this.size];
        stateList = new ArrayList<>(this.size);
        setMatrix(fsm, false);
    }

    /**
     * Generate a new Matrix based on the given FSM
     *
     * @param fsm the FSM
     * @param remapSymbols remap the Inputs and Outputs
     */
    public RegExMatrix(MealyFSM fsm, boolean remapSymbols) {
        // Same as the one-argument form, but with remapSymbols set, identifiers are replaced
        // through SymbolRemapAlgorithm.
        this.size = fsm.S.states.size();
        matrix = new String[this.size][this.size];
        stateList = new ArrayList<>(this.size);
        setMatrix(fsm, remapSymbols);
    }

    /**
     * Generates a Example-Matrix;
     */
    public RegExMatrix() {
        // A fixed three-state example with start "1"; column 2 is non-empty only in row 0, so
        // state "3" is reached only from "1".
        this.size = 3;
        stateList = new ArrayList<>(this.size);
        stateList.add("1");
        stateList.add("2");
        stateList.add("3");
        startState = "1";
        matrix = new String[this.size][this.size];
        matrix[0][0] = "a";
        matrix[0][1] = "b";
        matrix[0][2] = "c";
        matrix[1][0] = "a";
        matrix[1][1] = "c";
        matrix[1][2] = "";
        matrix[2][0] = "b";
        matrix[2][1] = "a";
        matrix[2][2] = "";
    }

    /**
     * Removes a State from the Matrix
     *
     * @param state the State
     * @return an Matrix with size-1
     */
    public RegExMatrix reduceMatrix(String state) {

        // index is the row and column of the state being removed; -1 means the name is not listed,
        // and then null is returned.
        int index = stateList.indexOf(state), newi, newj, i, j;

        if (index != -1) {

            System.out.println("Reducing Matrix by resolving State " + state);

            // The result keeps startState and the other names in their old order, so old index i
            // maps to i when i is below index and to i - 1 otherwise.
            RegExMatrix newMatrix = new RegExMatrix(size - 1);
            newMatrix.startState = startState;
            for (i = 0; i < stateList.size(); i++) {
                if (i != index) {
                    newMatrix.stateList.add(stateList.get(i));
                }
            }

            boolean nu, br;
            StringBuilder s;

            for (i = 0; i < size; i++) {
                if ((size == 1) || (i != index)) {

                    // For example, removing index 1 out of four states maps old rows 0, 2 and 3 to
                    // new rows 0, 1 and 2.
                    if (i < index) {
                        newi = i;
                    } else {
                        newi = i - 1;
                    }

                    for (j = 0; j < size; j++) {
                        if ((size == 1) || (j != index)) {

                            if (j < index) {
                                newj = j;
                            } else {
                                newj = j - 1;
                            }

                            s = new StringBuilder();
                            // nu is true only when both a direct entry and a path through the
                            // removed state exist, so '+' appears only between two non-empty
                            // parts.
                            nu = (matrix[i][j] != null) && (matrix[i][index] != null) && (matrix[index][j] != null) && !matrix[i][j].equals(empty) && !matrix[i][index].equals(empty) && !matrix[index][j].equals(empty);

                            // The new entry is the direct entry plus the path M[i][k] (M[k][k])*
                            // M[k][j] through removed state k. For example, direct "a", in "b+c",
                            // loop "d" and out "e" give "a+(b+c)(d)*e".
                            if ((matrix[i][j] != null) && !matrix[i][j].equals(empty)) {
                                s.append(matrix[i][j]);
                            }

                            if (nu) {
                                s.append(union);
                            }

                            // The path part is added only when both the edge into and the edge out
                            // of the removed state exist; otherwise the entry keeps only the
                            // direct part, possibly "".
                            if ((matrix[i][index] != null) && (matrix[index][j] != null) && !matrix[i][index].equals(empty) && !matrix[index][j].equals(empty)) {

                                // An operand that contains '+' is bracketed so that concatenation
                                // applies to the whole union; one already wrapped in a single
                                // outer pair is left as it is.
                                br = matrix[i][index].contains(union) && !enclosed(matrix[i][index]);
                                if (br) {
                                    s.append(bracketsLeft);
                                }
                                s.append(matrix[i][index]);
                                if (br) {
                                    s.append(bracketsRight);
                                }

                                if ((matrix[index][index] != null) && !matrix[index][index].equals(empty)) {

                                    // The loop is bracketed whenever it is not already enclosed,
                                    // even without '+', so the star covers the whole loop; "ab"
                                    // becomes "(ab)*".
                                    br = !enclosed(matrix[index][index]);
                                    if (br) {
                                        s.append(bracketsLeft);
                                    }
                                    s.append(matrix[index][index]);
                                    if (br) {
                                        s.append(bracketsRight);
                                    }
                                    s.append(starSymbol);
                                }

                                br = matrix[index][j].contains(union) && !enclosed(matrix[index][j]);
                                if (br) {
                                    s.append(bracketsLeft);
                                }
                                s.append(matrix[index][j]);
                                if (br) {
                                    s.append(bracketsRight);
                                }

                            }

                            // Every kept cell is written, so no cell of the result is null, though
                            // a cell may be "".
                            newMatrix.matrix[newi][newj] = s.toString();
                        }

                    }

                }
            }

            return newMatrix;
        } else {
            return null;
        }
    }

    /**
     * Gets the RegEx of this DFA Matrix; the final States are chosen by the
     * user
     *
     * @return the RegEx
     */
    public String getRegEx() {
        int i, j;
        System.out.println("Extracting Regular Expression from RegEx Matrix:");
        // Copies the matrix into one that is one row and column larger; the extra index size is
        // the pseudo final state named "lamda".
        RegExMatrix newMatrix = new RegExMatrix(size + 1);
        newMatrix.startState = startState;
        newMatrix.stateList.addAll(stateList);
        newMatrix.stateList.add("lamda");

        for (j = 0; j < newMatrix.size; j++) {
            newMatrix.matrix[0][j] = null;
        }

        // Needs user interaction: the chooser is shown over the state names, and the list it
        // returns is read by state index, with true marking a final state.
        FinalStatesChooser frame = new FinalStatesChooser();
        ArrayList<Boolean> lamdaList = frame.doShow(stateList);
        System.out.println("Adding Pseudo Final State ]");
        for (i = 0; i < size; i++) {
            newMatrix.matrix[i][0] = null;
            for (j = 0; j < size; j++) {
                newMatrix.matrix[i][j] = matrix[i][j];
            }
            // Final states get the lamda marker as their entry into the pseudo state and other
            // states get ""; the pseudo state's own row is never filled and stays null.
            if (lamdaList.get(i)) {
                newMatrix.matrix[i][size] = lamda;
            } else {
                newMatrix.matrix[i][size] = empty;
            }
        }

        System.out.println("Calculating Distances from Start State to determine Remove Order:");
        // Distances are computed on this matrix, without the pseudo state, so "lamda" appears in
        // none of the layers.
        ArrayList<ArrayList<String>> distances = sortStatesByDistance();

        // ArdenMatrixReduction.proceed receives the extended matrix and the distance layers and
        // returns the expression.
        String regularExpression = ArdenMatrixReduction.proceed(newMatrix, distances);
        System.out.println("Extraction Done");
        return regularExpression;
    }

    /**
     * Removes all Matrix data and the State list
     */
    public void delete() {
        for (int x = 0; x < matrix.length - 1; x++) {
            for (int y = 0; y < matrix[y].length - 1; y++) {
                matrix[x][y] = null;
            }
        }
        // Leaves matrix null and stateList empty; size is final and keeps its old value.
        matrix = null;

        for (int x = stateList.size() - 1; x >= 0; x--) {
            stateList.remove(x);
        }
        stateList.clear();
    }

    /**
     * Gets the RegExes of this DFA Matrix
     *
     * @return the RegExes, one per State
     */
    public String[] getRegEx_1() {

        // sindex is the index of the start state. Each state is handled from this unchanged
        // matrix, since reduceMatrix builds new matrices and never modifies its receiver.
        int sindex = stateList.indexOf(startState), i, index, newsindex;
        String[] selfLoops = new String[size];
        String[] fromStart = new String[size];
        RegExMatrix newMatrix;

        for (index = 0; index < size; index++) {

            newMatrix = this;

            // Removes every state except the current one and the start state, leaving a 2x2
            // matrix, or a 1x1 matrix when the current state is the start state.
            for (i = 0; i < size; i++) {
                if ((i != index) && (i != sindex)) {
                    newMatrix = newMatrix.reduceMatrix(stateList.get(i));
                }
            }

            newsindex = newMatrix.stateList.indexOf(startState);

            if (index != sindex) {
                // In the 2x2 matrix the other index is 1 - newsindex, so this entry covers every
                // path from the start state to the current state through the removed states.
                fromStart[index] = newMatrix.matrix[newsindex][1 - newsindex];
                // Removing the start state as well leaves a 1x1 matrix whose single entry covers
                // every way back to the current state, including loops through the start state.
                newMatrix = newMatrix.reduceMatrix(startState);
            } else {
                fromStart[index] = null;
            }

            // The self-loop is starred after bracketing unless already enclosed; it stays null
            // when the entry is null or "".
            String loop = newMatrix.matrix[0][0];
            if ((loop != null) && !loop.equals(empty)) {
                if (enclosed(loop)) {
                    selfLoops[index] = loop + starSymbol;
                } else {
                    selfLoops[index] = bracketsLeft + loop + bracketsRight + starSymbol;
                }
            }
        }

        String[] regExs = new String[size];
        StringBuilder s;
        String ss;
        boolean br;
        // Each result is "[" + start loop + (path from start) + own loop + "]". For the start
        // state fromStart is null, so only its loop appears; a state with an empty path gets only
        // the start loop.
        for (i = 0; i < size; i++) {
            s = new StringBuilder();
            s.append(bracketsBeginn);

            if ((selfLoops[sindex] != null) && !selfLoops[sindex].equals(empty)) {
                s.append(selfLoops[sindex]);
            }

            if ((fromStart[i] != null) && !fromStart[i].equals(empty)) {
                ss = fromStart[i];

                // The path is bracketed unless already enclosed, so the own loop that follows is
                // concatenated with the whole path.
                br = !enclosed(ss);
                if (br) {
                    s.append(bracketsLeft);
                }
                s.append(ss);
                if (br) {
                    s.append(bracketsRight);
                }

                if ((selfLoops[i] != null) && !selfLoops[i].equals(empty)) {
                    s.append(selfLoops[i]);
                }
            }

            s.append(bracketsEnd);
            regExs[i] = s.toString();
        }

        return regExs;
    }

    /**
     * Tells if the expression is wholly enclosed by one pair of brackets
     *
     * @param ex the expression
     * @return true if the first bracket closes at the last character
     */
    private static boolean enclosed(String ex) {
        // Scans every character except the last while counting bracket depth; reaching depth 0
        // early means the first bracket closed before the end, or that the string does not begin
        // with '('. For example, "(a+b)" gives true, "(a)(b)" gives false at index 2, and "a"
        // gives false.
        int depth = 0;
        for (int i = 0; i < ex.length() - 1; i++) {
            if (ex.startsWith(bracketsLeft, i)) {
                depth++;
            } else if (ex.startsWith(bracketsRight, i)) {
                depth--;
            }
            if (depth == 0) {
                return false;
            }
        }
        return ex.startsWith(bracketsLeft) && ex.endsWith(bracketsRight);
    }

    /**
     * Sorts the States relate to their distance relatively to the starting
     * state via breadth-first search
     *
     * @return the list of states ordered by distance
     */
    public ArrayList<ArrayList<String>> sortStatesByDistance() {

        String state;
        int state_i, state_j, i, curdist;
        // Layer d lists the states first reached after d transitions from startState; layer 0
        // holds only startState.
        ArrayList<ArrayList<String>> distance = new ArrayList<>();
        ArrayList<String> unmarkedStates = new ArrayList<>();
        unmarkedStates.addAll(stateList);
        String resDistStr = "Searching for States with Distance ";
        boolean change;

        /* Start breadth-first search */
        distance.add(new ArrayList<>());
        unmarkedStates.remove(startState);
        distance.get(0).add(startState);
        change = true;
        curdist = 0;
        // Stops when a round finds no new state or every state has been placed. States unreachable
        // from startState appear in no layer, and the last layer is empty when the loop ends for
        // lack of change.
        while (change && !unmarkedStates.isEmpty()) {
            change = false;
            System.out.println(resDistStr + (curdist + 1));
            distance.add(new ArrayList<>());
            for (String currentstate
                    : distance.get(curdist)) {

                state_i = stateList.indexOf(currentstate);
                // Walks the unmarked list backwards so that removing an element does not shift the
                // elements not yet visited.
                for (i = unmarkedStates.size() - 1; i > -1; i--) {
                    state = unmarkedStates.get(i);
                    state_j = stateList.indexOf(state);
                    // A non-empty entry means a transition exists, so the target joins the next
                    // layer; with only A to B and B to C, the result is [[A],[B],[C]].
                    if ((matrix[state_i][state_j] != null) && !matrix[state_i][state_j].equals(empty)) {
                        unmarkedStates.remove(state);
                        distance.get(curdist + 1
                        ).add(state);
                        change = true;
                    }
                }
            }
            curdist++;
        }
        System.out.println("Distances Calcuated");
        return distance;
    }

    /**
     * Return a formated String of the Matrix
     *
     * @return the formated String of the Matrix
     */
    @Override
    public String toString
            () {
        String nl = "\n", sepVert = "|", sepHor = "-", sepJoint = "+", ws = " ", entry;

        // Column 0 is as wide as the longest state name; column j+1 is as wide as the larger of
        // its header name and its longest entry.
        int[] columnLength = new int[stateList.size() + 1];
        int i, j, k, wl;

        for (i = 1; i < columnLength.length; i++) {
            columnLength[i] = stateList.get(i - 1).length();
        }

        for (i = 0; i < stateList.size(); i++) {
            columnLength[0] = Math.max(columnLength[0], stateList.get(i).length());
            // j runs up to matrix.length, the row count, so the matrix is taken to be square with
            // one row per listed state.
            for (j = 0; j < matrix.length; j++) {
                if (matrix[i][j] != null) {
                    columnLength[j + 1] = Math.max(columnLength[j + 1], matrix[i][j].length());
                }
            }
        }

        StringBuilder s = new StringBuilder();
        // Row -1 is the header of column names; every state row is preceded by a line of '-' runs
        // joined by '+'.
        for (i = -1; i < stateList.size(); i++) {

            if (i > -1) {

                for (j = 0; j < columnLength.length; j++) {

                    if (j > 0) {
                        s.append(sepJoint);
                    }
                    for (k = 0; k < columnLength[j]; k++) {
                        s.append(sepHor);
                    }
                }
                s.append(nl);
                for (j = 0; j < columnLength.length; j++) {
                    if (j == 0) {
                        // A name is padded to the column width with wl/2 spaces before it and the
                        // rest after it; width 5 and name "ab" give " ab  ".
                        wl = columnLength[j] - stateList.get(i).length();
                        if (wl == 0) {
                            s.append(stateList.get(i));
                        } else {
                            for (k = 0; k < wl; k++) {
                                if (k == (wl / 2)) {
                                    s.append(stateList.get(i));
                                    s.append(ws);
                                } else {
                                    s.append(ws);
                                }
                            }
                        }
                    } else {
                        s.append(sepVert);
                        entry = matrix[i][j - 1];
                        if ((entry == null) || entry.equals(empty)) {
                            // Entries that are null or "" print as "-". An entry gets wl/2 + 1
                            // spaces before it, so width 4 and entry "a" give "  a ".
                            entry = sepHor;
                        }
                        wl = columnLength[j] - entry.length();
                        if (wl == 0) {
                            s.append(entry);
                        } else {
                            for (k = 0; k < wl; k++) {
                                if (k == (wl / 2)) {
                                    s.append(ws);
                                    s.append(entry);
                                } else {
                                    s.append(ws);
                                }
                            }
                        }
                    }
                }
            } else {
                for (j = 0; j < columnLength.length; j++) {
                    if (j == 0) {
                        for (k = 0; k < (columnLength[j]); k++) {
                            s.append(ws);
                        }
                    } else {
                        s.append(sepVert);

                        wl = columnLength[j] - stateList.get(j - 1).length();
                        if (wl == 0) {
                            s.append(stateList.get(j - 1));
                        } else {
                            for (k = 0; k < wl; k++) {
                                if (k == (wl / 2)) {
                                    s.append(stateList.get(j - 1));
                                    s.append(ws);
                                } else {
                                    s.append(ws);
                                }
                            }
                        }
                    }
                }
            }

            s.append(nl);
        }

        return s.toString();
    }

    /**
     * Sets the Content of the Matrix according to the given DFA; If symbol
     * remap is enabled, Inputs and Outputs will be remapped
     *
     * @param fsm the fsm to analyze
     * @param remapSymbols enable or disable symbol remapping
     */
    private void setMatrix(MealyFSM fsm, boolean remapSymbols) {
        // Does nothing when the machine's state count differs from size, leaving every entry null.
        if (fsm.S.states.size() == size) {

            InputOutputMapping map = null;
            if (remapSymbols) {
                // With remapping, identifiers are replaced by the values the map returns for them.
                // The map is also passed to InOutMappingWriter, whose result is ignored, so an
                // unset filename does not stop the conversion.
                map = SymbolRemapAlgorithm.perfom(fsm);
                InOutMappingWriter.write(map);
            }

            System.out.println("Extracting RegEx Matrix from Mealy FSM:");

            stateList.clear();
            MealyState s;
            // Row i and column i belong to the i-th state of the machine, in its list order.
            for (int i = 0; i < size; i++) {
                s = fsm.S.states.get(i);
                stateList.add(s.StateName);
            }
            startState = fsm.S0.StateName;

            StringBuilder addition;
            String nextState;
            int index;

            for (int i = 0; i < size; i++) {
                s = fsm.S.states.get(i);
                System.out.println("Analysing outgoing Transitions of State " + s.StateName);

                // Rows start as "" so that concat below works and cells without a transition stay
                // empty rather than null.
                for (int j = 0; j < size; j++) {
                    matrix[i][j] = empty;
                }

                for (MealyTransition t : s.OutgoingTransitions) {

                    nextState = t.NextState.StateName;
                    // The target is found by name, so state names have to be unique in the
                    // machine's list.
                    index = stateList.indexOf(nextState);

                    addition = new StringBuilder();

                    // Several transitions to the same target are joined with '+'. Each label is
                    // the input identifier, MealyTransition.devider and the output identifier,
                    // wrapped in symbolEnc, so labels a/b and c/d give the two quoted labels
                    // joined as first+second.
                    if (!matrix[i][index].equals(empty)) {
                        addition.append(union);
                    }
                    addition.append(symbolEnc);
                    if (remapSymbols) {
                        addition.append(map.inputMap.get(t.Input.identifier));
                    } else {
                        addition.append(t.Input.identifier);
                    }
                    addition.append(MealyTransition.devider);
                    if (remapSymbols) {
                        addition.append(map.outputMap.get(t.Output.identifier));
                    } else {
                        addition.append(t.Output.identifier);
                    }
                    addition.append(symbolEnc);

                    matrix[i][index] = matrix[i][index].concat(addition.toString());
                }
            }
            System.out.println("Extraction Done");
        }
    }
}
