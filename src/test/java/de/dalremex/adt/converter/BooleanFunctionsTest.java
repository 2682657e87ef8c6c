package de.dalremex.adt.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalremex.adt.converter.bfextraction.Subclass.ProjectBFextraction;
import de.dalremex.adt.converter.bfextraction.Subclass.StaticFunk;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boolean functions, state table and test bench of a Verilog netlist; operators from Config/Operator.op */
class BooleanFunctionsTest {

    /*a T flip-flop: NS = EN xor S, Y = S and EN*/
    static final String TFF = "module tff(CK,EN,Y);\ninput CK,EN;\noutput Y;\nwire S,NS,NEN,NSS,A1,A2;\n"
            + "dff DFF_0(CK,S,NS);\nnot NOT_0(NEN,EN);\nnot NOT_1(NSS,S);\nand AND2_0(A1,EN,NSS);\n"
            + "and AND2_1(A2,NEN,S);\nor OR2_0(NS,A1,A2);\nand AND2_2(Y,S,EN);\nendmodule\n";

    @TempDir
    Path dir;

    /*runs the extraction as the main window does; returns the output folder*/
    private Path extract(String name, String netlist, boolean mapAndPropagate, boolean testBench) throws Exception {
        Path v = dir.resolve(name + ".v");
        Files.writeString(v, netlist);
        // The flags are static and read during extraction, so they are set before the steps run.
        // The finally block clears them even when a step throws.
        StaticFunk.MemMapping = StaticFunk.ExpPropagation = mapAndPropagate;
        try {
            // The steps run in the order the main window uses, and BuildBFunk writes into a folder
            // named after the file.
            ProjectBFextraction p = new ProjectBFextraction(v.toString());
            p.InitialProjectBFextraction();
            p.ScanVFile();
            p.setSyntaxTrees();
            p.BuildBFunk(name);
            if (testBench) {
                p.setTestBench(name);
            }
        } finally {
            StaticFunk.MemMapping = StaticFunk.ExpPropagation = false;
        }
        // For "tff" the folder is dir/tff.
        return dir.resolve(name);
    }

    /*the functions and the state table are the same with memory mapping and propagation, which only add to the report*/
    @Test
    void tFlipFlop() throws Exception {
        for (boolean mapAndPropagate : new boolean[]{false, true}) {
            Path out = extract("tff", TFF, mapAndPropagate, true);
            // The two lines are joined by "\r\n" with no trailing line end.
            assertEquals("NS = ( ( EN & ~ S ) | ( ~ EN & S ) )\r\nY = ( S & EN )", Files.readString(out.resolve("BooleanFunctions.txt")));
            // from S = 0: EN = 0 keeps NS = 0, EN = 1 toggles to NS = 1; Y = S & EN is 0 in both rows
            assertEquals("P-Input||S-Input||S-Output||Output\r\nEN||S||NS||Y\r\n0 ||0||0 ||0\r\n1 ||0||1 ||0\r\n",
                    Files.readString(out.resolve("Stat Table.txt")));
            String report = Files.readString(out.resolve("Report.txt"));
            // assertEquals on booleans checks both ways: without the flags, no "Mapped" section
            // may appear. With mapping, the state S is renamed m0.
            assertEquals(mapAndPropagate, report.contains("Mapped\r\nM0 = ( ( EN & ~ m0 ) | ( ~ EN & m0 ) )\r\n"), report);
            assertEquals(mapAndPropagate, report.contains("Mapped\r\nY = ( m0 & EN )\r\n"), report);
            assertEquals(mapAndPropagate, report.contains("Propagated\r\nY = ( S & EN ) \r\n"), report);
            // normal form: the flip-flop's input becomes the module input m0; the test bench feeds NS back into m0
            assertTrue(Files.readString(out.resolve("tff_NF.v")).contains("\tinput CK, EN, m0;\r\n\toutput Y;\r\n\toutput wire NS, S;\r\n"));
            assertTrue(Files.readString(out.resolve("tff_NF.v")).contains("\tdff   DFF_0(CK, S, m0);\r\n"));
            String tb = Files.readString(out.resolve("tff_TB.v"));
            assertTrue(tb.contains("\ttff_NF Simtff (CK, G[0], S, NS, Y, m0);\r\n") && tb.contains("\t\tm0 = NS;\r\n"), tb);
        }
        // started by a plain class name (java -cp ... L2), the operators come from Config/ in the working folder
        String command = System.getProperty("sun.java.command");
        // This property is JVM-wide, so the finally block puts back the launcher's value even if
        // the assert fails.
        System.setProperty("sun.java.command", "L2");
        try {
            assertEquals("NS = ( ( EN & ~ S ) | ( ~ EN & S ) )\r\nY = ( S & EN )", Files.readString(extract("tff", TFF, false, false).resolve("BooleanFunctions.txt")));
        } finally {
            System.setProperty("sun.java.command", command);
        }
        // in a folder whose name holds ".v", the output goes beside the file and no other folder is deleted
        Files.createDirectories(dir.resolve("net.vb"));
        // dir/net is what dir/net.vb/tff.v gives when cut at its first ".v". It must still exist
        // after the extraction.
        Files.createDirectories(dir.resolve("net/keep"));
        Files.writeString(dir.resolve("net.vb/tff.v"), TFF);
        ProjectBFextraction p = new ProjectBFextraction(dir.resolve("net.vb/tff.v").toString());
        p.InitialProjectBFextraction();
        p.ScanVFile();
        p.setSyntaxTrees();
        p.BuildBFunk("tff");
        assertTrue(Files.exists(dir.resolve("net.vb/tff/BooleanFunctions.txt")));
        assertTrue(Files.exists(dir.resolve("net/keep")));
    }

    /*a 3-input nand is split into and + nand; nand, nor and not take their symbols from Operator.op and evaluate on every row*/
    @Test
    void negatedAndMultiInputGates() throws Exception {
        Path out = extract("g", "module g(A,B,C,Y,Z);\ninput A,B,C;\noutput Y,Z;\nwire W;\n"
                + "nand NAND3_0(Y,A,B,C);\nnor NOR2_0(Z,A,W);\nnot NOT_0(W,C);\nendmodule\n", false, false);
        // The 3-input nand becomes ~ ( ( A & B ) & C ).
        assertEquals("Y = ~ ( ( A & B ) & C )\r\nZ = ~ ( A | ~ C )", Files.readString(out.resolve("BooleanFunctions.txt")));
        // A is the lowest bit of the row number; Y is 0 only for A = B = C = 1, Z = ~A & C
        assertEquals("P-Input||S-Input||S-Output||Output\r\nA|B|C||||||Y|Z\r\n"
                + "0|0|0||||1|0\r\n1|0|0||||1|0\r\n0|1|0||||1|0\r\n1|1|0||||1|0\r\n"
                + "0|0|1||||1|1\r\n1|0|1||||1|0\r\n0|1|1||||1|1\r\n1|1|1||||0|0\r\n", Files.readString(out.resolve("Stat Table.txt")));
    }

    /*propagation drops the inputs Null and One wherever they open or close a term, and ends on a term that became a constant*/
    @Test
    void propagationOfConstants() throws Exception {
        String netlist = "module cst(A,B,Null,One,X,Y,Z);\ninput A,B,Null,One;\noutput X,Y,Z;\nwire W1,W2,W3;\n"
                + "and AND2_0(W1,Null,A);\nor OR2_0(X,W1,B);\nor OR2_1(W2,One,A);\nand AND2_1(W3,One,B);\n"
                + "and AND2_2(Y,W2,W3);\nand AND2_3(Z,A,Null);\nendmodule\n";
        // The run moves to a separate thread, which is abandoned after 30 s. A propagation that
        // never ends fails the test instead of hanging it.
        Path out = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> extract("cst", netlist, true, false));
        String report = Files.readString(out.resolve("Report.txt"));
        assertTrue(report.contains("Propagated\r\nX = B \r\n"), report);
        assertTrue(report.contains("Propagated\r\nY = B \r\n"), report);
        // A & Null collapses to the constant Null, and propagation stops there.
        assertTrue(report.contains("Propagated\r\nZ = Null \r\n"), report);
    }

    /*the state table puts values for whole names only (the state Q beside Q1), also for a name that ends a function (Z = ~ A)*/
    @Test
    void stateTableNames() throws Exception {
        Path out = extract("sr", "module sr(CK,A,B,Y,Z);\ninput CK,A,B;\noutput Y,Z;\nwire Q,Q1,D,D1;\n"
                + "dff DFF_0(CK,Q,D);\ndff DFF_1(CK,Q1,D1);\nand AND2_0(D,A,B);\nor OR2_0(D1,Q,A);\n"
                + "and AND2_1(Y,Q,Q1);\nnot NOT_0(Z,A);\nendmodule\n", false, false);
        // D = A & B, D1 = Q | A; Q1 is 1 only in the row after A = 1
        assertEquals("P-Input||S-Input||S-Output||Output\r\nA|B||Q|Q1||D|D1||Y|Z\r\n0|0||0|0 ||0|0 ||0|1\r\n"
                + "1|0||0|0 ||0|1 ||0|0\r\n0|1||0|1 ||0|0 ||0|1\r\n1|1||0|0 ||1|1 ||0|0\r\n", Files.readString(out.resolve("Stat Table.txt")));
    }

    /*with two modules, the normal form of each holds the other one, whichever test bench is written first*/
    @Test
    void testBenchOfTwoModules() throws Exception {
        Path v = dir.resolve("two.v");
        // replace renames every "tff", module name included, so the file holds the modules tfa and
        // tff, and the output goes to dir/two.
        Files.writeString(v, TFF.replace("tff", "tfa") + TFF);
        ProjectBFextraction p = new ProjectBFextraction(v.toString());
        p.InitialProjectBFextraction();
        p.ScanVFile();
        p.setSyntaxTrees();
        // tfa's test bench is written first; each normal form must still hold the other module.
        p.setTestBench("tfa");
        p.setTestBench("tff");
        assertTrue(Files.readString(dir.resolve("two/tfa_NF.v")).startsWith("module tff(CK,EN,Y);\r\n"));
        assertTrue(Files.readString(dir.resolve("two/tff_NF.v")).startsWith("module tfa(CK,EN,Y);\r\n"));
    }
}
