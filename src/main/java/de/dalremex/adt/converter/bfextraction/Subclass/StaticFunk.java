/*
 * Static helpers for turning a gate-level Verilog netlist into simpler forms and for building
 * files around a SubModule. Two splitters rewrite one gate line with 3 or 4 inputs into several
 * 2-input gate lines. They take the names of the new wires and gates from the shared counter
 * Countn, so the names they produce depend on how many splits ran before. Propagation folds the
 * constants Null and One out of a spaced, fully parenthesised boolean expression. getBaseOp fills
 * the operator symbols in BaseOp from a config file. NewModuleForm writes a Name_NF.v module, and
 * TestBench writes a Name_TB.v bench that instantiates that _NF module and logs a table to TT.txt,
 * so the _NF file must exist before the bench is simulated.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import de.dalremex.adt.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Apart from OPList, all state here is static and shared by every caller, so conversions running
 * at the same time see and change the same counter and maps.
 */
public abstract class StaticFunk {

    /**
     * Gate type keywords, with dff as the memory element.
     */
    public static ArrayList<String> GateList = new ArrayList(Arrays.asList("not", "and", "or", "nand", "nor", "dff"));
    /**
     * Maps an operation name to the symbol used in expressions. The values set here are defaults
     * that getBaseOp can overwrite from Operator.op. The keys stay and, not and or.
     */
    public static Map<String, String> BaseOp = new HashMap<String, String>() {
        {
            put("and", "&");
            put("not", "~");
            put("or", "|");
        }
    };

    public List<Entry<String, String>> OPList = new ArrayList<>();
    /**
     * Both splitters raise it: ConvertMultGateTo2Gate2 by one per 3-input split and by two per
     * 4-input split, ConvertMultGateTo2Gate by one per split of either size.
     */
    public static int Countn = 0; //Counter for the names of generated gates and wires
    public static Report ReportStep;
    public static boolean MemMapping = false;
    public static boolean ExpPropagation = false;
    /**
     * NewModuleForm compares each gate's type name with this value to decide which gates are
     * memory elements.
     */
    public static String MemName = "dff";

    /**
     * Splits a gate with 3 or 4 inputs, as in type name(out, in1, ...);, into 2-input gates named
     * after the original instance name plus a digit. Example with Countn=2: nand G7(Y, A, B, C);
     * gives and G70(X2,A,B); then nand G71(Y,X2,C);, and Countn becomes 3. Any other line is
     * returned unchanged.
     */
    public static String ConvertMultGateTo2Gate2(String ligne) {
        String Newligne = "";
        // Both checks are always evaluated because the non-short-circuit & is used. Without
        // parentheses there is no port list to parse.
        if (ligne.contains("(") & ligne.contains(")")) {

            // Takes the text between the first ( and the first ), split on commas. Element 0 is
            // the output and the rest are inputs. StringUtils.split drops empty tokens, so a
            // doubled comma does not add an input.
            ArrayList<String> Parm = new ArrayList<>(Arrays.asList(StringUtils.split(
                    ligne.substring(ligne.indexOf("(") + 1, ligne.indexOf(")")).trim(), ',')));
            // Parm.size()-1 is the input count. Only 3 or 4 inputs are split; 2 or 5+ inputs fall
            // through to the unchanged return.
            if ((Parm.size() - 1 < 5) & ((Parm.size() - 1 > 2))) {
                //split gates with 3 or 4 inputs
                ArrayList<String> Part = new ArrayList<>(Arrays.asList(StringUtils.split(ligne, ' ')));
                if (Parm.size() - 1 == 3) {
                    // For inverted types (nand, nor) the inner gate drops the leading n, so the
                    // inversion is applied once, by the outer gate that drives the real output.
                    if (!Part.get(0).trim().startsWith("n")) {

                        //first gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "0(" + "X" + Countn + "," + Parm.get(1).trim() + "," + Parm.get(2).trim() + ");" + "\r\n";
                        // second Gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "1(" + Parm.get(0) + "," + "X" + Countn + "," + Parm.get(3).trim() + ");" + "\r\n";

                    } else {

                        //first gate
                        Newligne = Newligne + Part.get(0).substring(1).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "0(" + "X" + Countn + "," + Parm.get(1).trim() + "," + Parm.get(2).trim() + ");" + "\r\n";
                        // second Gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "1(" + Parm.get(0) + "," + "X" + Countn + "," + Parm.get(3).trim() + ");" + "\r\n";
                    }
                    // One intermediate wire XCountn was used, so one step is enough.
                    Countn++;
                } else {
                    // For 4 inputs the line becomes two pair gates and a parent. Example with
                    // Countn=0: or G3(Y,A,B,C,D); gives or G30(X1_0,A,B);, or G31(X2_1,C,D); and
                    // or G32(Y,X1_0,X2_1);. For nand or nor, only the parent keeps the n.
                    if (!Part.get(0).trim().startsWith("n")) {
                        //first gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "0(" + "X1_" + Countn + "," + Parm.get(1).trim() + "," + Parm.get(2).trim() + ");" + "\r\n";
                        // second Gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "1(" + "X2" + "_" + (Countn + 1) + "," + Parm.get(3).trim() + "," + Parm.get(4).trim() + ");" + "\r\n";
                        // Parent gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "2(" + Parm.get(0).trim() + "," + "X1_" + Countn + "," + "X2_" + (Countn + 1) + ");" + "\r\n";
                    } else {
                        // first Gate
                        Newligne = Newligne + Part.get(0).trim().substring(1) + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "0(" + "X1_" + Countn + "," + Parm.get(1).trim() + "," + Parm.get(2).trim() + ");" + "\r\n";
                        // second Gate
                        Newligne = Newligne + Part.get(0).trim().substring(1) + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "1(" + "X2" + "_" + (Countn + 1) + "," + Parm.get(3).trim() + "," + Parm.get(4).trim() + ");" + "\r\n";
                        // Parent gate
                        Newligne = Newligne + Part.get(0).trim() + " " + ligne.substring(ligne.indexOf(" "), ligne.indexOf("(")).trim() + "2(" + Parm.get(0).trim() + "," + "X1_" + Countn + "," + "X2_" + (Countn + 1) + ");" + "\r\n";
                    }
                    // Two increments because the two wires use Countn and Countn+1.
                    Countn++; 
                    Countn++; 
                }
                return Newligne;
            } else {
                return ligne;
            }
        } else {
            return ligne;
        }
    }

    /**
     * Same goal as ConvertMultGateTo2Gate2, but it recognises only lines that start with a type
     * and an instance name of the form AND3, NAND4 and so on. It parses ports comma by comma.
     * Example with Countn=3: nand NAND4_1(Y, A, B, C, D); gives and NAND4A3_0(X13,A,B);, and
     * NAND4AA3_1(X23,C,D); and nand NAND4_1A3_2(Y,X13,X23);.
     */
    public static String ConvertMultGateTo2Gate(String ligne) {
        //splits gates with 3 or 4 inputs into gates with 2 inputs
        String Newligne = "";
        // The prefix must match exactly, including the single space. A line such as and G1(...)
        // with 4 inputs is not split here.
        if ((ligne.startsWith("and AND4")) | (ligne.startsWith("nand NAND4"))
                | (ligne.startsWith("or OR4")) | (ligne.startsWith("nor NOR4"))) {

            // The output is the text between ( and the first comma. The later slices each cut one
            // input off Par, and the last input runs up to ).
            String Output = ligne.substring(ligne.indexOf("(") + 1, ligne.indexOf(",")).trim();
            String Par = ligne.substring(ligne.indexOf(",") + 1, ligne.length()).trim();
            String I1 = Par.substring(0, Par.indexOf(",")).trim();
            Par = Par.substring(Par.indexOf(",") + 1, Par.length()).trim();
            String I2 = Par.substring(0, Par.indexOf(",")).trim();
            Par = Par.substring(Par.indexOf(",") + 1, Par.length()).trim();
            String I3 = Par.substring(0, Par.indexOf(",")).trim();
            Par = Par.substring(Par.indexOf(",") + 1, Par.length()).trim();
            String I4 = Par.substring(0, Par.indexOf(")")).trim();

            // For nand and nor the two child gates use the non-inverted type and fresh names, so
            // only the parent, which keeps the original type, inverts.
            if (ligne.startsWith("nand NAND4")) {
                Newligne = Newligne + "and NAND4A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
                Newligne = Newligne + "and NAND4AA" + Countn + "_1";
                Newligne = Newligne + "(X2" + Countn + "," + I3 + "," + I4 + ");";
                Newligne = Newligne + "\r\n";
            } else if (ligne.startsWith("nor NOR4")) {
                Newligne = Newligne + "or NOR4A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
                Newligne = Newligne + "or NOR4AA" + Countn + "_1";
                Newligne = Newligne + "(X2" + Countn + "," + I3 + "," + I4 + ");";
                Newligne = Newligne + "\r\n";
            } else {
                Newligne = Newligne + ligne.substring(0, ligne.indexOf("(")).trim() + "A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
                Newligne = Newligne + ligne.substring(0, ligne.indexOf("(")).trim() + "A" + Countn + "_1";
                Newligne = Newligne + "(X2" + Countn + "," + I3 + "," + I4 + ");";
                Newligne = Newligne + "\r\n";
            }
            // The parent reuses the original type and instance name plus A, the counter and _2,
            // and drives the original output from X1 and X2.
            Newligne = Newligne + ligne.substring(0, ligne.indexOf("(")).trim() + "A" + Countn + "_2";
            Newligne = Newligne + "(" + Output + ",X1" + Countn + ",X2" + Countn + ");";
            Newligne = Newligne + "\r\n";
            Countn = Countn + 1;

        } else if ((ligne.startsWith("and AND3")) | (ligne.startsWith("nand NAND3"))
                | (ligne.startsWith("or OR3"))
                | (ligne.startsWith("nor NOR3"))) {
            // For 3 inputs one child combines I1 and I2 into X1<Countn>, and the parent combines
            // X1 with I3. Example with Countn=0: or OR3_5(Y, A, B, C); gives or
            // OR3_5A0_0(X10,A,B); and or OR3_5A0_1(Y,X10,C);.
            String Output = ligne.substring(ligne.indexOf("(") + 1, ligne.indexOf(",")).trim();
            String Par = ligne.substring(ligne.indexOf(",") + 1, ligne.length()).trim();
            String I1 = Par.substring(0, Par.indexOf(",")).trim();
            Par = Par.substring(Par.indexOf(",") + 1, Par.length()).trim();
            String I2 = Par.substring(0, Par.indexOf(",")).trim();
            Par = Par.substring(Par.indexOf(",") + 1, Par.length()).trim();
            String I3 = Par.substring(0, Par.indexOf(")")).trim();
            // As in the 4-input case, the nand and nor children lose the inversion and the parent
            // keeps it.
            if (ligne.startsWith("nand NAND3")) {
                Newligne = Newligne + "and NAND3A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
            } else if (ligne.startsWith("nor NOR3")) {
                Newligne = Newligne + "or NOR3A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
            } else {
                Newligne = Newligne + ligne.substring(0, ligne.indexOf("(")).trim() + "A" + Countn + "_0";
                Newligne = Newligne + "(X1" + Countn + "," + I1 + "," + I2 + ");";
                Newligne = Newligne + "\r\n";
            }
            Newligne = Newligne + ligne.substring(0, ligne.indexOf("(")).trim() + "A" + Countn + "_1";
            Newligne = Newligne + "(" + Output + ",X1" + Countn + "," + I3 + ");";
            Newligne = Newligne + "\r\n";
            Countn = Countn + 1;
        } else {
            // Lines that match no prefix, including 2-input gates, pass through unchanged. Countn
            // does not move for them.
            Newligne = ligne;
        }
        return Newligne;
    }

    /**
     * Replaces each memory pair's key with m<i> and its value with M<i>, where i is the pair's
     * index. Example: if pair 0 is (Q1, D1), then "Q1 & D1" becomes "m0 & M0". The replacements
     * run in list order on the text as changed so far.
     */
    public static String RenameMemoryPaire(String Exp, List<Entry<String, String>> MemoryPaireList) {
        String Res = null;
        for (int i = 0; i < MemoryPaireList.size(); i++) {
            // The \b word boundaries keep Q1 from matching inside Q10. The key and the value are
            // placed into the regular expression as they are.
            Exp = Exp.replaceAll("\\b" + MemoryPaireList.get(i).getKey().toString() + "\\b", "m" + i);
            Exp = Exp.replaceAll("\\b" + MemoryPaireList.get(i).getValue().toString() + "\\b", "M" + i);
        }
        return Exp;
    }

    /**
     * Removes a directory tree depth-first. Each subdirectory is emptied by recursion before the
     * directory itself is deleted.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) { //null if folder is not a directory or cannot be read
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        // Runs after the contents are gone, because File.delete cannot remove a non-empty
        // directory. It also deletes folder when it is a plain file.
        folder.delete();
    }

    /**
     * Simplifies an expression whose tokens are separated by single spaces and whose binary
     * operations sit inside parentheses, such as " A & ( B | Null ) ". Each pass applies each rule
     * once, to its first match. Passes repeat until no constant is left, the whole expression is a
     * lone constant, or a pass changes nothing. Example: " A & ( B | Null ) " becomes " A & B ".
     */
    public static String Propagation(String exp) {

        boolean Limit = false;
        // An expression without " Null " or " One " is returned unchanged without a single pass.
        while (((exp.contains(" Null ")) | (exp.contains(" One "))) & !Limit) {
            // Old is the text before this pass. If a pass leaves the text unchanged, the loop
            // ends, which stops it on expressions the rules cannot reduce further.
            String Old = exp;
            //Propagation ~
            while ((exp.contains(" ~ Null ")) | (exp.contains(" ~ One "))) {
                exp = exp.replace(" ~ Null ", " One ");
                exp = exp.replace(" ~ One ", " Null ");
            }
            //------------------------------------
            // Propagation |
            if ((exp.contains(" | Null ) "))) {
                //Caut en arriere jusqu' a la premiere parenthese
                int count = 1;
                int End = 0;
                boolean stop = false;
                // Scans left from the match with count starting at 1 for its ), and stops at the (
                // that brings count to 0. Index 0 is never examined, so the ( must not be the
                // first character.
                for (int i = exp.indexOf(" | Null ) "); i > 0; i--) {
                    if (exp.charAt(i) == ')') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == '(') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }
                // X | Null gives X. The splice drops the space and ( before End, keeps the inner
                // text up to " | Null", and resumes at idx+9, the last space of the 10-character
                // pattern.
                exp = exp.substring(0, End - 1) + exp.substring(End + 1, exp.indexOf(" | Null ) ")) + exp.substring(exp.indexOf(" | Null ) ") + 9);
            }
            // Propagation &
            if (exp.contains(" & Null ) ")) {
                //Caut en arriere jusqu' a la premiere parenthese
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" & Null ) "); i > 0; i--) {
                    if (exp.charAt(i) == ')') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == '(') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }
                // X & Null gives Null. The whole group from its ( to the ) is replaced by " Null",
                // and the pattern's trailing space is kept.
                exp = exp.substring(0, End - 1) + " Null" + exp.substring(exp.indexOf(" & Null ) ") + 9);
            }

            if (exp.contains(" | One ) ")) {
                //Caut en arriere jusqu' a la premiere parenthese
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" | One ) "); i > 0; i--) {
                    if (exp.charAt(i) == ')') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == '(') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }
                // X | One gives One. The pattern is 9 characters long, so idx+8 keeps its trailing
                // space.
                exp = exp.substring(0, End - 1) + " One" + exp.substring(exp.indexOf(" | One ) ") + 8);
            }

            if (exp.contains(" & One ) ")) {
                //Caut en arriere jusqu' a la premiere parenthese
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" & One ) "); i > 0; i--) {
                    if (exp.charAt(i) == ')') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == '(') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }
                // X & One gives X. Only " & One )" and the opening ( are removed, as in the | Null
                // case.
                exp = exp.substring(0, End - 1) + exp.substring(End + 1, exp.indexOf(" & One ) ")) + exp.substring(exp.indexOf(" & One ) ") + 8);
            }
            //------------------------------------
            // Propagation (|
            if ((exp.contains(" ( Null | ")) == true) {
                //Cherche en avant jusqu' a la parenthese fermante
                int count = 1;
                int End = 0;
                boolean stop = false;
                // This forward scan starts one character after the ( that opens the pattern and
                // looks for the matching ). End is left at that ).
                for (int i = exp.indexOf(" ( Null | ") + 2; i < exp.length(); i++) {
                    if (exp.charAt(i) == '(') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == ')') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }

                // Null | X gives X. idx+9 is the last space of the 10-character pattern, and End+2
                // skips the ) and the space after it. Example: " ( Null | B ) & C " becomes " B &
                // C ".
                exp = exp.substring(0, exp.indexOf(" ( Null | ")) + exp.substring(exp.indexOf(" ( Null | ") + 9, End) + exp.substring(End + 2);

            }

            if ((exp.contains(" ( Null & ")) == true) {
                //Cherche en avant jusqu' a la parenthese fermante
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" ( Null & ") + 2; i < exp.length(); i++) {
                    if (exp.charAt(i) == '(') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == ')') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }

                // Null & X gives Null. Everything from the pattern to the matching ) becomes "
                // Null ".
                exp = exp.substring(0, exp.indexOf(" ( Null & ")) + " Null " + exp.substring(End + 2);

            }
            if ((exp.contains(" ( One | ")) == true) {
                //Cherche en avant jusqu' a la parenthese fermante
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" ( One | ") + 2; i < exp.length(); i++) {
                    if (exp.charAt(i) == '(') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == ')') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }

                // One | X gives One.
                exp = exp.substring(0, exp.indexOf(" ( One | ")) + " One " + exp.substring(End + 2);

            }
            if ((exp.contains(" ( One & ")) == true)
            {
                //Cherche en avant jusqu' a la parenthese fermante
                int count = 1;
                int End = 0;
                boolean stop = false;
                for (int i = exp.indexOf(" ( One & ") + 2; i < exp.length(); i++) {
                    if (exp.charAt(i) == '(') {
                        count = count + 1;
                    }
                    if (exp.charAt(i) == ')') {
                        count = count - 1;
                    }
                    if (count == 0 & !stop) {
                        End = i;
                        stop = true;
                    }
                }

                // One & X gives X. The pattern is 9 characters long, so idx+8 is its last space.
                exp = exp.substring(0, exp.indexOf(" ( One & ")) + exp.substring(exp.indexOf(" ( One & ") + 8, End) + exp.substring(End + 2);
            }
            // Ends the loop once the expression is a single constant or a pass made no change.
            if (exp.equals(" Null ") | exp.equals(" One ") | exp.equals(Old)) {

                Limit = true;
            }
        }
        return exp;
    }

    /**
     * Any non-zero value, negatives included, gives "true".
     */
    public static String IntBoolean(int value) {
        if (value == 0) {
            return "false";
        } else {
            return "true";
        }
    }

    /**
     * Only the exact, case-sensitive text "true" gives 1. Anything else, such as "True", gives 0.
     */
    public static int BooleanInt(String text) {
        if (text.equals("true")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Reads Operator.op and, for each line that starts with an operator key, replaces that key's
     * symbol in BaseOp. The symbols are taken between the first % and the first ; and split on
     * commas. With one symbol, that one is used; otherwise the second is taken. On an IOException
     * the trace is printed and BaseOp keeps whatever values it had reached.
     */
    public static void getBaseOp() {
        try {
            // The file is looked up under Config, below the path string returned by Utils.getPath
            // for the jar name.
            File file = new File(Utils.getPath("PQAnalysis.jar")
                    + "Config" + File.separator + "Operator.op");

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "", oldtext = "";
            List<String> symbol = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
                // Changing the value of a key that already exists is not a structural change, so
                // put is allowed inside this keySet loop. Each line is tested against all three
                // keys.
                for (String key : BaseOp.keySet()) {
                    if (line.startsWith(key)) {
                        symbol = Arrays.asList(line.subSequence(line.indexOf("%")
                                + 1, line.indexOf(";")).toString().split(","));
                        if (symbol.size() == 1) {
                            BaseOp.put(key, symbol.get(0));
                        } else {
                            BaseOp.put(key, symbol.get(1));
                        }
                    }
                }
            }
            reader.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Writes Path/Name_NF.v. It first copies every other submodule's .v file verbatim, each
     * followed by a blank line. It then declares a module whose port list is: the original inputs,
     * the memory pair keys, the memory pair values, the outputs, and m0..mN-1, one per memory
     * pair. Each memory gate's data input is replaced by one of the m signals.
     */
    public static void NewModuleForm(SubModule Module, ArrayList<SubModule> SubModList) {
        // Works on a copy so that removing Module leaves the caller's list intact. The module
        // itself is written below rather than copied.
        ArrayList<SubModule> SekModul = new ArrayList<>(SubModList);
        SekModul.remove(Module);
        ArrayList<String> ModuleInput = Module.getSubModuleInput();
        ArrayList<String> ModuleOutput = Module.getSubModuleOutput();
        ArrayList<String> ModuleWire = Module.getSubModuleWire();
        List<Entry<String, String>> MemoryPaireList = Module.getMemoryPaireList();
        ArrayList<String> ModuleMem = new ArrayList<String>();
        ArrayList<String> ModuleSekInput = new ArrayList<String>();
        ArrayList<String> ModuleSekOutput = new ArrayList<String>();
        // The key and value of each memory pair are removed from the wire list because they are
        // declared below as output wire. Without this they would be declared twice.
        for (int i = 0; i < MemoryPaireList.size(); i++) {
            ModuleMem.add("m" + i);
            ModuleSekInput.add(MemoryPaireList.get(i).getKey());
            ModuleSekOutput.add(MemoryPaireList.get(i).getValue());
            ModuleWire.remove(MemoryPaireList.get(i).getKey());
            ModuleWire.remove(MemoryPaireList.get(i).getValue());
        }
        String SubModuName = Module.getSubModuleName();
        // Path is the directory part of the module's path: everything before Name.v. The sibling
        // files and the output file are all resolved against it.
        String Path = Module.getSubModulePath().substring(0, Module.getSubModulePath().indexOf(Module.getSubModuleName() + ".v"));
        try (FileWriter TestBWriter = new FileWriter(new File(Path + Module.getSubModuleName() + "_NF" + ".v"))) {
            for (int i = 0; i < SekModul.size(); i++) {
                try (InputStream ips = new FileInputStream(Path + SekModul.get(i).getSubModuleName() + ".v")) {
                    InputStreamReader ipsr = new InputStreamReader(ips);
                    BufferedReader Reader = new BufferedReader(ipsr);
                    String ligne;
                    while ((ligne = Reader.readLine()) != null) {
                        TestBWriter.write(ligne + "\r\n");
                    }
                }
                TestBWriter.write("" + "\r\n");
            }
            // List.toString gives "[a, b]", and the substring drops the brackets, leaving a
            // comma-separated name list.
            TestBWriter.write("module " + Module.getSubModuleName() + "_NF" + " (" + ModuleInput.toString().substring(1, ModuleInput.toString().length() - 1) + "," + "\r\n");
            TestBWriter.write("\t\t\t\t" + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1) + "," + "\r\n");
            TestBWriter.write("\t\t\t\t" + ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1) + "," + "\r\n");
            TestBWriter.write("\t\t\t\t" + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1) + "," + "\r\n");
            TestBWriter.write("\t\t\t\t" + ModuleMem.toString().substring(1, ModuleMem.toString().length() - 1) + ");" + "\r\n");
            TestBWriter.write("\r\n");
            // The m signals are declared as inputs next to the original inputs, so the memory data
            // inputs become free ports.
            TestBWriter.write("\tinput " + ModuleInput.toString().substring(1, ModuleInput.toString().length() - 1) + ", " + ModuleMem.toString().substring(1, ModuleMem.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\toutput " + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\toutput wire " + ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1) + ", " + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\twire " + ModuleWire.toString().substring(1, ModuleWire.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\r\n");
            int count = 0;
            // Gates are written in list order. Non-memory gates keep their own output and inputs.
            for (int i = 0; i < Module.getSubModuleGateList().size(); i++) {
                if (!Module.getSubModuleGateList().get(i).getGateType().getName().equals(MemName)) {
                    TestBWriter.write("\t" + Module.getSubModuleGateList().get(i).getGateType().getName() + "  " + Module.getSubModuleGateList().get(i).getGateName() + "(" + Module.getSubModuleGateList().get(i).getGateOutput() + ", " + Module.getSubModuleGateList().get(i).getGateInput().toString().substring(1, Module.getSubModuleGateList().get(i).getGateInput().toString().length() - 1) + ");" + "\r\n");
                } else {
                    // The k-th memory gate in the list is wired as (CK, its output, mk). The gate
                    // list must therefore hold no more memory gates than there are memory pairs.
                    TestBWriter.write("\t" + Module.getSubModuleGateList().get(i).getGateType().getName() + "  " + Module.getSubModuleGateList().get(i).getGateName() + "(" + "CK, " + Module.getSubModuleGateList().get(i).getGateOutput() + ", " + ModuleMem.get(count) + ");" + "\r\n");
                    count++;
                }
            }
            TestBWriter.write("\r\n" + "endmodule");
        } catch (IOException ex) {
            Logger.getLogger(StaticFunk.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes Path/Name_TB.v. It drives the Name_NF instance from a counter G, clocks it, feeds
     * each memory pair's value back into its m input, and on each rising clock edge logs a row of
     * bits to TT.txt under a header of signal names.
     */
    public static void TestBench(SubModule Module) {
        ArrayList<String> ModuleInput = Module.getSubModuleInput();
        ArrayList<String> ModuleOutput = Module.getSubModuleOutput();
        ArrayList<String> ModuleWire = Module.getSubModuleWire();
        List<Entry<String, String>> MemoryPaireList = Module.getMemoryPaireList();
        ArrayList<String> ModuleMem = new ArrayList<String>();
        ArrayList<String> ModuleSekInput = new ArrayList<String>();
        ArrayList<String> ModuleSekOutput = new ArrayList<String>();
        // Here the keys go to ModuleSekOutput and the values to ModuleSekInput, the reverse of
        // NewModuleForm. As a result the instance connection below still passes the keys as the
        // second port group, matching the _NF port list.
        for (int i = 0; i < MemoryPaireList.size(); i++) {
            ModuleMem.add("m" + i);
            ModuleSekInput.add(MemoryPaireList.get(i).getValue());
            ModuleSekOutput.add(MemoryPaireList.get(i).getKey());
            ModuleWire.remove(MemoryPaireList.get(i).getKey());
            ModuleWire.remove(MemoryPaireList.get(i).getValue());
        }
        String SubModuName = Module.getSubModuleName();
        String Path = Module.getSubModulePath().substring(0, Module.getSubModulePath().indexOf(Module.getSubModuleName() + ".v"));
        try (FileWriter TestBWriter = new FileWriter(new File(Path + Module.getSubModuleName() + "_TB" + ".v"))) {
            TestBWriter.write("module " + Module.getSubModuleName() + "_TB" + ";" + "\r\n");
            TestBWriter.write("\r\n");
            TestBWriter.write("\treg ");
            int n = 0;
            // n counts how many of GND, VDD and CK are present. These become their own regs and
            // are left out of the counter G.
            if (ModuleInput.contains("GND")) {
                TestBWriter.write("GND, ");
                n++;
            }
            if (ModuleInput.contains("VDD")) {
                TestBWriter.write("VDD, ");
                n++;
            }
            if (ModuleInput.contains("CK")) {
                TestBWriter.write("CK, ");
                n++;
            }
            TestBWriter.write(ModuleMem.toString().substring(1, ModuleMem.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\twire " + ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1) + ", " + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1) + ", " + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1) + ";" + "\r\n");
            TestBWriter.write("\tinteger m ;" + "\r\n");
            // G spans bits [k+1:0], where k is the number of other inputs. Example: 5 inputs
            // including CK give k=4 and G[5:0].
            TestBWriter.write("\treg [" + (ModuleInput.size() - n + 1) + ":0] G;" + "\r\n");

            TestBWriter.write("\r\n");
            // The connection is by position. It matches the _NF ports only if GND, VDD and CK,
            // when present, come first in the module's input list and in this order, with the
            // remaining inputs taking G[0]..G[k-1].
            TestBWriter.write("\t" + Module.getSubModuleName() + "_NF" + " Sim" + Module.getSubModuleName() + " (");
            if (ModuleInput.contains("GND")) {
                TestBWriter.write("GND, ");
            }
            if (ModuleInput.contains("VDD")) {
                TestBWriter.write("VDD, ");
            }
            if (ModuleInput.contains("CK")) {
                TestBWriter.write("CK, ");
            }
            for (int i = 0; i < ModuleInput.size() - n; i++) {
                TestBWriter.write("G[" + i + "], ");

            }
            TestBWriter.write(ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1) + ", " + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1) + ", " + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1) + ", " + ModuleMem.toString().substring(1, ModuleMem.toString().length() - 1) + ");" + "\r\n");
            TestBWriter.write("\tinitial" + "\r\n\tbegin" + "\r\n");
            // From here on ModuleInput holds only the counter-driven inputs. The header, the row
            // format and the $finish delay are all based on this shorter list.
            ModuleInput.remove("GND");
            ModuleInput.remove("VDD");
            ModuleInput.remove("CK");
            TestBWriter.write("\t\tCK = 1;" + "\r\n");
            TestBWriter.write("\t\tG <= 0;" + "\r\n");
            for (int i = 0; i < ModuleMem.size(); i++) {
                TestBWriter.write("\t\t" + ModuleMem.get(i) + " = " + 0 + ";" + "\r\n");

            }
            // m is the Verilog file handle. It is distinct from the regs m0, m1 and so on.
            TestBWriter.write("\t\t" + "m=$fopen(" + "\"" + "TT.txt" + "\"" + ");" + "\r\n");
            // The header lists the signal names of each group with commas turned into |, and
            // separates the groups with ||. Example: "A, B" becomes "A| B".
            TestBWriter.write("\t\t" + "$fdisplay(m,\" " + ModuleInput.toString().substring(1, ModuleInput.toString().length() - 1).replaceAll(",", "|") + "|| " + ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1).replaceAll(",", "|") + "|| " + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1).replaceAll(",", "|") + "|| " + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1).replaceAll(",", "|") + "|" + "\");" + "\r\n");

            // CK toggles every time unit, so its period is 2. On each toggle every m input is
            // loaded from its pair's value, which closes the memory loop outside the _NF module.
            TestBWriter.write("\tend" + "\r\n\talways #1" + "\r\n\tbegin" + "\r\n\t\tCK=~CK;" + "\r\n");
            for (int i = 0; i < ModuleMem.size(); i++) {
                TestBWriter.write("\t\t" + ModuleMem.get(i) + " = " + ModuleSekInput.get(i) + ";" + "\r\n");
            }
            // On each rising edge G steps by one and one row is written.
            TestBWriter.write("\tend" + "\r\n\talways @ (posedge CK)" + "\r\n\tbegin" + "\r\n\t\tG<=G+1;" + "\r\n");

            TestBWriter.write("\t\t" + "$fwrite(m," + "\"");

            for (int i = 0; i < ModuleInput.size(); i++) {
                // Each column is a single %b bit padded with name length minus 1 spaces, so it
                // lines up under the name in the header. StringUtils.repeat returns an empty
                // string for a count of 0 or less.
                TestBWriter.write(" " + "%b" + StringUtils.repeat(" ", ModuleInput.get(i).length() - 1) + "|");
            }
            TestBWriter.write("|");
            for (int i = 0; i < ModuleSekOutput.size(); i++) {
                TestBWriter.write(" " + "%b" + StringUtils.repeat(" ", ModuleSekOutput.get(i).length() - 1) + "|");
            }
            TestBWriter.write("|");
            for (int i = 0; i < ModuleSekInput.size(); i++) {
                TestBWriter.write(" " + "%b" + StringUtils.repeat(" ", ModuleSekInput.get(i).length() - 1) + "|");
            }
            TestBWriter.write("|");
            for (int i = 0; i < ModuleOutput.size(); i++) {
                TestBWriter.write(" " + "%b" + StringUtils.repeat(" ", ModuleOutput.get(i).length() - 2) + "|");
            }

            TestBWriter.write("" + "\\" + "n\",|");
            for (int i = 0; i < ModuleInput.size(); i++) {
                TestBWriter.write("G[" + i + "], ");
            }

            TestBWriter.write(ModuleSekOutput.toString().substring(1, ModuleSekOutput.toString().length() - 1) + ", " + ModuleSekInput.toString().substring(1, ModuleSekInput.toString().length() - 1) + ", " + ModuleOutput.toString().substring(1, ModuleOutput.toString().length() - 1) + ");" + "\r\n\tend" + "\r\n");
            // Math.pow returns a double, so the delay is printed with a decimal part. Example: k=3
            // gives #16.0, which with a period of 2 allows about 2^k rising edges, enough for the
            // low k bits of G to run through every pattern.
            TestBWriter.write("\tinitial #" + Math.pow(2, ModuleInput.size() + 1) + " $finish;" + "\r\n");
            TestBWriter.write("\r\n" + "endmodule");
        } catch (IOException ex) {
            Logger.getLogger(StaticFunk.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
