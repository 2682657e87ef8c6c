/*
 * Parses one Verilog-style gate-level submodule file, derives a Boolean function for each
 * memory-element output and each module output, and writes those functions and a state table next
 * to the file. The constructor runs SubModuleBuild to collect ports, wires and gates, then
 * setMemoryPaire to pair memory-element ports. From these it splits signal names into terminal
 * symbols (inputs and memory keys) and nonterminal symbols (wires that are neither outputs nor
 * memory keys). GetBFList relies on that state: it hands each target signal, both symbol sets and
 * the gate list to KFG, saves the results and passes them to StatTable, which evaluates them row
 * by row with MVEL. SyntaxTree and Gatesearch work on the same gate list, linking gate inputs to
 * driving gates and finding a gate by its output.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import de.dalremex.adt.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.mvel2.MVEL;

public class SubModule extends StaticFunk {

    /**
     * Each port list comes from the last matching declaration line, and an entry keeps any space
     * that followed a comma in the source.
     */
    private ArrayList<String> SubModuleInput;
    private ArrayList<String> SubModuleOutput;
    /**
     * Stays null when the file has no wire line, which the constructor checks before building the
     * nonterminal symbols.
     */
    private ArrayList<String> SubModuleWire;
    /**
     * Set only by GetBFList, to the same list it returns.
     */
    private ArrayList<String> SubModuleBFList;
    private ArrayList<Gate> SubModuleGateList = new ArrayList<>();
    /**
     * Each key becomes a current-state input (terminal symbol, S-Input column) and each value a
     * next-state signal (S-Output column) that GetBFList derives a function for.
     */
    private List<Map.Entry<String, String>> MemoryPaireList = new ArrayList<>();
    private String SubModuleName = null;
    private String SubModulePath = null;

    private ArrayList<String> nonterminalsymbols = new ArrayList<>();
    private ArrayList<String> terminalsymbols = new ArrayList<>();

    private boolean SubModList;

    public SubModule(String SubModuleName, String SubModulePath) throws IOException {
        this.SubModuleName = SubModuleName;
        this.SubModulePath = SubModulePath;
        ReportStep.addLigne("Submodule found: " + this.SubModuleName);
        //Build submodule
        SubModuleBuild();
        ReportStep.addLigne(">>Input: " + StringUtils.join(SubModuleInput, ","));
        ReportStep.addLigne(">>Output: " + StringUtils.join(SubModuleOutput, ","));
        //Collect memory elements
        MemoryPaireList = setMemoryPaire();
        ReportStep.addLigne(">>Memory: " + StringUtils.join(MemoryPaireList, ","));
        //Wires are nonterminal symbols; inputs and memory inputs are terminal symbols
        if (this.getSubModuleWire() != null) {
            nonterminalsymbols.addAll(getSubModuleWire());
            nonterminalsymbols.removeAll(getSubModuleOutput());
        }
        for (int i = 0; i < this.getMemoryPaireList().size(); i++) {
            // remove(Object) drops only the first match, so a memory key listed twice among the
            // wires keeps one copy as a nonterminal.
            nonterminalsymbols.remove(this.getMemoryPaireList().get(i).getKey().toString());
        }
        // The file needs an input line; with none, SubModuleInput is null and ArrayList.addAll
        // throws NullPointerException.
        terminalsymbols.addAll(getSubModuleInput());
        for (int i = 0; i < this.getMemoryPaireList().size(); i++) {
            terminalsymbols.add(this.getMemoryPaireList().get(i).getKey().toString());
        }

        ReportStep.addLigne("Submodule Analyse: Succeeded");
        ReportStep.addLigne("*******************************************");
    }

    /**
     * Builds one "name = expression" line per memory value and per output, writes them to
     * BooleanFunctions.txt, then writes the state table from them.
     */
    public ArrayList<String> GetBFList() throws IOException {

        ArrayList<String> BFList = new ArrayList<>();
        ArrayList<String> BFListMapping = new ArrayList<>();
        ArrayList<String> ExpList = new ArrayList<>();

        // extract memory element output
        for (int i = 0; i < setMemoryPaire().size(); i++) {
            // setMemoryPaire rereads the file on every call. Memory values go first so that in
            // StatTable the function index of each next-state column matches its position in
            // Nextstate.
            ExpList.add(setMemoryPaire().get(i).getValue());
        }

        ExpList.addAll(getSubModuleOutput());
        ReportStep.addLigne("*******************************************");
        for (int i = 0; i < ExpList.size(); i++) {
            KFG KontexfreiGra = new KFG(ExpList.get(i), nonterminalsymbols, terminalsymbols, this.getSubModuleGateList());
            // Every occurrence of the text "~ ~ " is deleted from the KFG result; StatTable later
            // splits each line at " =" to recover name and expression.
            BFList.add(ExpList.get(i) + " = " + KontexfreiGra.getKFGExpressions().replaceAll("~ ~ ", ""));
            ReportStep.addLigne(BFList.get(i) + "\r\n");
            // Rename Output
            if (MemMapping) {
                // BFListMapping.get(i) lines up with BFList only while MemMapping is set for every
                // iteration, since entries are added only when it is.
                BFListMapping.add(RenameMemoryPaire(BFList.get(i), getMemoryPaireList()));
                ReportStep.addLigne("Mapped");
                ReportStep.addLigne(BFListMapping.get(i) + "\r\n");
            }

            if (ExpPropagation) {
                ReportStep.addLigne("Propagated");
                ReportStep.addLigne(Propagation(BFList.get(i) + " ") + "\r\n");
            }
        }

        //Save
        try (FileWriter writer = new FileWriter(Utils.getOSPath(this.SubModulePath.substring(0, this.SubModulePath.indexOf(File.separator + this.getSubModuleName() + ".v")) + File.separator + "BooleanFunctions.txt"))) {
            // The directory is SubModulePath up to the separator followed by the module name and
            // ".v"; if that text is absent, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            writer.write(StringUtils.join(BFList, "\r\n"));
        }

        this.SubModuleBFList = BFList;

        //Write Stat Tab
        List<String> input = new ArrayList<>();
        List<String> SecInput = new ArrayList<>(), SecOutput = new ArrayList<>();

        input.addAll(this.getSubModuleInput());
        for (int i = 0; i < MemoryPaireList.size(); i++) {
            SecInput.add(MemoryPaireList.get(i).getKey());
            SecOutput.add(MemoryPaireList.get(i).getValue());
        }

        // Remove clock and supply ports
        input.remove("CK");
        // Only the first occurrence of each name is removed, and each removed input halves the 2^n
        // rows StatTable enumerates.
        input.remove("GND");
        input.remove("VDD");

        // Output is the same list whose names close ExpList, so each output function finds its
        // column by name.
        StatTable(input, SecInput, SecOutput, this.SubModuleOutput, BFList);
        return BFList;
    }

    /**
     * Reads the file line by line, filling the port and wire lists from declaration lines and
     * adding a Gate for each line whose first word is in GateList.
     */
    public void SubModuleBuild() throws IOException {
        String Ligne = null;
        String StartWord = null;
        String SecWord = null;
        try (InputStream ips = new FileInputStream(this.SubModulePath)) {
            InputStreamReader ipsr = new InputStreamReader(ips);
            BufferedReader br = new BufferedReader(ipsr);

            //Because Gate lib is based on base gate type (AND,OR, NOT)
            //it can be extended after creating BaseOp, see StatFun class for more details
            getBaseOp();
            while ((Ligne = br.readLine()) != null) {
                // split(" ") drops trailing empty strings, so a line of only spaces yields no
                // tokens and StartWord keeps the previous line's value; SecWord likewise keeps an
                // earlier value on one-word lines. Keywords count only at column 0, since
                // indentation makes the first token empty.
                if (Ligne.split(" ").length > 0) {
                    StartWord = Ligne.split(" ")[0].trim();
                }
                if (Ligne.split(" ").length > 1) {
                    SecWord = Ligne.split(" ")[1].trim();
                }

                if (StartWord.equals("input")) {
                    //Treat reg definition
                    if (SecWord.equals("reg")) {
                        // The offsets are the keyword lengths with single spaces: "input reg" is 9
                        // and "input" 5, so "input a,b;" gives substring(5, 9) = " a,b", trimmed
                        // and split into [a, b]. A line without ';' makes indexOf return -1 and
                        // substring throw.
                        SubModuleInput = new ArrayList<String>(Arrays.asList(Ligne.substring(9, Ligne.indexOf(";")).trim().split(",")));
                    } else {
                        SubModuleInput = new ArrayList<String>(Arrays.asList(Ligne.substring(5, Ligne.indexOf(";")).trim().split(",")));
                    }
                } else {
                    if (StartWord.equals("output")) {
                        //Treat wire and reg definition
                        if (SecWord.equals("wire")) {
                            // 11, 10 and 6 are the lengths of "output wire", "output reg" and
                            // "output".
                            SubModuleOutput = new ArrayList<String>(Arrays.asList(Ligne.substring(11, Ligne.indexOf(";")).trim().split(",")));
                        } else if (SecWord.equals("reg")) {
                            SubModuleOutput = new ArrayList<String>(Arrays.asList(Ligne.substring(10, Ligne.indexOf(";")).trim().split(",")));
                        } else {
                            SubModuleOutput = new ArrayList<String>(Arrays.asList(Ligne.substring(6, Ligne.indexOf(";")).trim().split(",")));
                        }
                    } else if (StartWord.equals("wire")) {
                        SubModuleWire = new ArrayList<String>(Arrays.asList(Ligne.substring(4, Ligne.indexOf(";")).trim().split(",")));
                    }
                }

                // Extract for each submodule the associated Gates
                if (GateList.contains(StartWord)) {
                    // The instance name is the untrimmed text between the type word and the first
                    // '(', and ports are the text up to the first ')' split on commas: for type
                    // word T, "T u1(o,a,b);" gives name " u1" and ports [o, a, b].
                    SubModuleGateList.add(new Gate(new GateType(StartWord), Ligne.subSequence(StartWord.length(), Ligne.indexOf("(")).toString(),
                            Ligne.subSequence(Ligne.indexOf("(") + 1, Ligne.indexOf(")")).toString().split(",")));
                }
            }

        } catch (IOException ex) {
            ReportStep.addLigne("Submodule Analyse: Err " + ex.toString());
            // Rethrown after reporting, so the constructor fails too.
            throw ex;
        }

    }

    public ArrayList<String> getSubModuleInput() {
        return SubModuleInput;
    }

    public ArrayList<String> getSubModuleOutput() {
        return SubModuleOutput;
    }

    public ArrayList<String> getSubModuleWire() {
        return SubModuleWire;
    }

    public ArrayList<Gate> getSubModuleGateList() {
        return SubModuleGateList;
    }

    public List<Map.Entry<String, String>> getMemoryPaireList() {
        return MemoryPaireList;
    }

    public String getSubModuleName() {
        return SubModuleName;
    }

    public String getSubModulePath() {
        return SubModulePath;
    }

    /**
     * Reads the memory element lines of the submodule file and pairs their
     * second and third port names.
     *
     * @return the list of memory pairs
     */
    public List<Map.Entry<String, String>> setMemoryPaire() throws IOException {
        String Ligne = "", Ligne2 = "";
        ArrayList<String> List = new ArrayList<String>();
        int Counter = 0, exp = 0;
        List<Map.Entry<String, String>> pairList = new ArrayList<>();
        String multiLigne = "";
        try (InputStream ips = new FileInputStream(this.SubModulePath)) {
            InputStreamReader ipsr = new InputStreamReader(ips);
            BufferedReader br = new BufferedReader(ipsr);

            while ((Ligne = br.readLine()) != null) {
                Ligne = Ligne.trim();
                // Lines are trimmed first, so indentation is allowed here unlike in
                // SubModuleBuild. For "<MemName> m1(ck,q,d);" the pair is (q, d); a matching line
                // needs two commas and a ')' after the second, or substring throws.
                if (Ligne.startsWith(MemName)) {
                    Ligne2 = Ligne.substring(Ligne.indexOf(",") + 1);

                    pairList.add(new AbstractMap.SimpleEntry<>(Ligne2.substring(0, Ligne2.indexOf(",")).trim(), Ligne2.substring(Ligne2.indexOf(",") + 1, Ligne2.indexOf(")")).trim()));

                }
            }
        } catch (IOException ex) {
            System.out.println(ex.toString());
            throw ex;
        }

        return pairList;

    }

    /**
     * Binding method to Gate Class, the association is made from output to
     * input Gate pointer
     *
     * @throws java.io.IOException
     */
    public void SyntaxTree() throws IOException {
        // Terminal inputs get a null entry; any other input gets one entry per gate whose output
        // equals it, so GateInputpointer lines up with the inputs only when each such input has
        // exactly one driver. A second call appends another set.
        try {
            for (int i = 0; i < this.getSubModuleGateList().size(); i++) {
                for (int j = 0; j < this.getSubModuleGateList().get(i).getGateInput().size(); j++) {
                    if (!this.terminalsymbols.contains(this.getSubModuleGateList().get(i).getGateInput().get(j))) {
                        for (int x = 0; x < this.getSubModuleGateList().size(); x++) {
                            if (this.getSubModuleGateList().get(i).getGateInput().get(j).equals(this.getSubModuleGateList().get(x).getGateOutput())) {
                                this.getSubModuleGateList().get(i).GateInputpointer.add(this.getSubModuleGateList().get(x));
                            }
                        }
                    } //Systemtype Pin detected
                    else {
                        this.getSubModuleGateList().get(i).GateInputpointer.add(null);
                    }
                }
            }
            ReportStep.addLigne("Build " + this.getSubModuleName() + " SyntaxTree: Succeeded");
        } catch (IOException ex) {
            // The failure is reported through ReportStep and not rethrown.
            ReportStep.addLigne("Build " + this.getSubModuleName() + " SyntaxTree: Err " + ex.toString());
        }
    }

    /**
     * Writes "Stat Table.txt" with a header, a row of names, then one row per primary-input
     * combination holding inputs, current state, next state and outputs.
     */
    public void StatTable(List<String> PrimInput, List<String> SecInput, List<String> SecOutput, List<String> Output, List<String> Function) {

        // Three primary inputs give 8 rows; from 31 inputs the cast saturates at
        // Integer.MAX_VALUE, which the 1000 cap below also limits.
        int rowsInputcircuitTab = (int) Math.pow(2, PrimInput.size());
        int[] PrimInputcircuitTab = new int[PrimInput.size()];
        // Current state starts all zero and is never reset, so each row's state is the previous
        // row's next state: rows follow one simulated sequence rather than listing every state.
        int[] SecInputcircuitTab = new int[SecInput.size()];
        int[] Nextstate = new int[SecInput.size()];
        int[] OutputcircuitTab = new int[Output.size()];
        int[] SecOutputcircuitTab = new int[SecOutput.size()];
        int counter = rowsInputcircuitTab;
        int RowNum = 0;

        for (int i = 0; i < SecOutput.size(); i++) {
            SecOutputcircuitTab[i] = 0;
        }
        File file = new File(this.getSubModulePath());
        // The path must contain the module name plus ".v" or substring throws; the kept prefix
        // already ends with a separator before another is appended.
        try (FileWriter writer = new FileWriter(this.getSubModulePath().substring(0, this.getSubModulePath().indexOf(this.getSubModuleName() + ".v"))
                + File.separator + "Stat Table.txt")) {

            // Each group label is centred over the width of its names joined with '|'.
            writer.append((StringUtils.center("P-Input", StringUtils.join(PrimInput.toArray(), "|").toString().length()) + "||"));
            writer.append((StringUtils.center("S-Input", StringUtils.join(SecInput.toArray(), "|").toString().length()) + "||"));
            writer.append((StringUtils.center("S-Output", StringUtils.join(SecOutput.toArray(), "|").toString().length()) + "||"));
            writer.append((StringUtils.center("Output", StringUtils.join(Output.toArray(), "|").toString().length()) + "\r\n"));

            writer.append((StringUtils.join(PrimInput.toArray(), "|").toString() + "||" + StringUtils.join(SecInput.toArray(), "|").toString() + "||"
                    + StringUtils.join(SecOutput.toArray(), "|").toString() + "||" + StringUtils.join(Output.toArray(), "|").toString() + "\r\n"));

            // Size has to be limited
            if (counter > 1000) {
                counter = 1000;
            }

            for (int i = 0; i < counter; i++) {
                RowNum = i;

                // Binary digits of the row number are the primary input values
                for (int j = PrimInput.size() - 1; j >= 0; j--) {
                    // Column j holds bit j, so the first column is least significant: row 5 with
                    // three inputs gives 1, 0, 1.
                    PrimInputcircuitTab[j] = (RowNum / ((int) Math.pow(2, j))) % 2;
                }

                for (int j = 0; j < PrimInput.size(); j++) {
                    // Values are padded to the name width; StringUtils.repeat returns an empty
                    // string for a zero or negative count.
                    writer.append(PrimInputcircuitTab[j] + StringUtils.repeat(" ", PrimInput.get(j).length() - 1) + "|");
                }

                writer.append("|");

                // Write current state
                for (int j = 0; j < SecInput.size(); j++) {
                    writer.append(SecInputcircuitTab[j] + StringUtils.repeat(" ", SecInput.get(j).length() - 1) + "|");
                }
                writer.append("|");

                // Next-state functions must come first, as GetBFList orders them, because
                // Nextstate is written at index x and copied back by positions 0 to
                // SecOutput.size()-1.
                for (int x = 0; x < Function.size(); x++) {
                    // The trailing space lets the last name match the space-delimited patterns
                    // below.
                    String BF = Function.get(x).substring(Function.get(x).indexOf(" =") + 2) + " ";
                    String BFName = Function.get(x).substring(0, Function.get(x).indexOf(" ="));
                    // Each BaseOp symbol surrounded by spaces becomes MVEL's ||, && or !; the
                    // backslash escapes its first character in the regex.
                    BF = BF.replaceAll(" \\" + this.BaseOp.get("or") + " ", " || ");
                    BF = BF.replaceAll(" \\" + this.BaseOp.get("and") + " ", " && ");
                    BF = BF.replaceAll(" \\" + this.BaseOp.get("not") + " ", " ! ");

                    for (int j = 0; j < PrimInput.size(); j++) {
                        // Names are used as regex patterns and must be space-delimited, so a name
                        // holding regex metacharacters may match other text. After substitution
                        // only literals and the characters evalBooleanExpression allows may
                        // remain, or it throws IllegalArgumentException.
                        BF = BF.replaceAll(" " + PrimInput.get(j) + " ", " " + IntBoolean(PrimInputcircuitTab[j]) + " ");
                    }
                    for (int j = 0; j < SecInput.size(); j++) {
                        BF = BF.replaceAll(" " + SecInput.get(j) + " ", " " + IntBoolean(SecInputcircuitTab[j]) + " ");
                    }
                    // A name that is an output takes this branch even if it is also a memory
                    // value; output cells get a leading '|', next-state cells a trailing one. A
                    // single remaining token is converted without MVEL.
                    if (Output.indexOf(BFName) != -1) {
                        if (StringUtils.split(StringUtils.trim(BF), " ").length != 1) {
                            writer.append("|" + BooleanInt(evalBooleanExpression(BF).toString()) + StringUtils.repeat(" ", Output.get(Output.indexOf(BFName)).length() - 1));
                        } else {
                            writer.append("|" + BooleanInt(StringUtils.trim(BF)) + StringUtils.repeat(" ", Output.get(Output.indexOf(BFName)).length() - 1));
                        }

                    } //Build next state
                    else {
                        if (StringUtils.split(StringUtils.trim(BF), " ").length != 1) {
                            Nextstate[x] = BooleanInt(evalBooleanExpression(BF).toString());
                            // A name in neither Output nor SecOutput gives indexOf -1, and get(-1)
                            // throws IndexOutOfBoundsException.
                            writer.append(Nextstate[x] + StringUtils.repeat(" ", SecOutput.get(SecOutput.indexOf(BFName)).length() - 1) + "|");
                        } else {
                            Nextstate[x] = BooleanInt(StringUtils.trim(BF));
                            writer.append(Nextstate[x] + StringUtils.repeat(" ", SecOutput.get(SecOutput.indexOf(BFName)).length() - 1) + "|");
                        }
                    }

                }
                writer.append("\r\n");
                for (int j = 0; j < SecOutput.size(); j++) {
                    // Copying after the row is written makes this row's next state the next row's
                    // current state.
                    SecInputcircuitTab[j] = Nextstate[j];
                }
            }
        } catch (IOException ex) {
            // Errors are logged and not rethrown, so GetBFList still returns its list.
            Logger.getLogger(SubModule.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /*
     * Evaluates an expression made only of boolean literals and operators
     */
    private static Object evalBooleanExpression(String expression) {
        // Removing whole-word true and false leaves only operator text: "true && ! false " leaves
        // " &&  ! ", which passes, while any leftover letter, such as an unreplaced signal name,
        // throws before MVEL.eval runs.
        String operators = expression.replaceAll("\\b(true|false)\\b", "");
        if (!operators.matches("[\\s()!&|^~+*/%=<>0-9-]*")) {
            throw new IllegalArgumentException("Unsupported boolean expression: " + expression);
        }
        return MVEL.eval(expression);
    }

    /*
     *The method give the Gate according to its output
     */
    public Gate Gatesearch(String GateOutput) {
        // Linear scan returning the first gate whose output equals the argument, or null when none
        // does.
        for (int i = 0; i < this.getSubModuleGateList().size(); i++) {
            if (this.getSubModuleGateList().get(i).getGateOutput().equals(GateOutput)) {
                return this.getSubModuleGateList().get(i);
            }
        }
        return null;
    }
}
