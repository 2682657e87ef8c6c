/*
 * Three tests drive the main window the way a user would. Each one fills the window's fields,
 * clicks its buttons on the Swing event thread, and then checks the output areas and the files
 * written into a fresh JUnit temporary folder. Converting a circuit opens a modal final-states
 * dialog, so that button is clicked asynchronously while the test thread polls for the dialog and
 * answers it. The circuit and Verilog tests leave static settings behind (the mapping-file name
 * and the two StaticFunk flags) and reset them before disposing the window.
 */
package de.dalremex.adt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalremex.adt.converter.bfextraction.Subclass.StaticFunk;
import de.dalremex.adt.converter.sctoregex.RegExES.InOutMappingWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the three parts of the main window through its own controls (needs a display) */
class PQMainGUITest {

    /**
     * JUnit creates a new empty folder for each test, so files written by one test never reach
     * another.
     */
    @TempDir
    Path dir;

    /**
     * invokeAndWait returns only after the click's handler has run, so the assertions read
     * finished output. It cannot be used for Convert, whose modal dialog would keep the call from
     * returning.
     */
    private static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    void pqAnalysisTabAnalysesWordsSavesAndReportsMistakes() throws Exception {
        PQMainGUI gui = new PQMainGUI();
        gui.folderField.setText(dir.toString());
        gui.pqField.setText("[ab*c]");
        // all words up to length 3 -> CAL* files in the output folder
        gui.modeBox.setSelectedIndex(0);
        click(gui.runButton);
        assertTrue(gui.pqOutput.getText().contains("## FORWARD ##"), gui.pqOutput.getText());
        // The listing stream holds an open directory handle, so it is closed by
        // try-with-resources.
        try (var files = Files.list(dir)) {
            assertTrue(files.anyMatch(p -> p.getFileName().toString().startsWith("CAL")));
        }
        // one word -> proposals in the window and WORD.proposals / WORD.words
        gui.modeBox.setSelectedIndex(2);
        gui.wordField.setText("[acb]");
        click(gui.runButton);
        assertTrue(gui.pqOutput.getText().contains("Results for [acb]"));
        // Both output files are named after the word exactly as typed, brackets included.
        assertTrue(Files.exists(dir.resolve("[acb].proposals")) && Files.exists(dir.resolve("[acb].words")));
        // save the tables
        Path saved = dir.resolve("tables.txt");
        gui.saveField.setText(saved.toString());
        click(gui.saveButton);
        assertTrue(Files.readString(saved).contains("Coding T:"));
        // mistakes are reported in the output area
        gui.modeBox.setSelectedIndex(1);
        gui.wordFileField.setText(dir.resolve("missing.txt").toString());
        click(gui.runButton);
        // startsWith shows that an error replaces the earlier output instead of being appended to
        // it.
        assertTrue(gui.pqOutput.getText().startsWith("Error: java.io.IOException: cannot read file"));
        gui.modeBox.setSelectedIndex(0);
        gui.maxLengthField.setText("three");
        click(gui.runButton);
        assertTrue(gui.pqOutput.getText().contains("is no number"));
        gui.pqField.setText("");
        click(gui.runButton);
        assertTrue(gui.pqOutput.getText().contains("the PQ expression is empty"));
        gui.dispose();
    }

    @Test
    void circuitTabTurnsBesIntoExpressionWithTickedFinalStates() throws Exception {
        // The toggle flip-flop as a BES file: memory T flips when e is 1, and output Y shows T.
        Path bes = dir.resolve("toggle.bes");
        Files.writeString(bes, "Input Signals:\ne\nMemory Signals:\nT\nOutput Signals:\nY\n"
                + "Memory Equasions:\nT = ( e & ~ T ) | ( ~ e & T )\nOutput Equasions:\nY = T\n");
        PQMainGUI gui = new PQMainGUI();
        gui.circuitFileField.setText(bes.toString());
        convertTickingAll(gui);
        String out = gui.circuitOutput.getText();
        assertTrue(out.contains("Regular Expression:"), out);
        // The conversion also puts its expression into the PQ field, which links this tab to the
        // analysis tab.
        String regEx = gui.pqField.getText();
        assertTrue(regEx.startsWith("[") && regEx.endsWith("]") && regEx.length() > 2, regEx);
        // The FSM and mapping files are written beside the BES file and take its base name.
        assertTrue(Files.readString(dir.resolve("toggle.fsm")).startsWith("MealyFSM"));
        assertTrue(Files.readString(dir.resolve("toggle.map")).startsWith("Input mappings:"));
        // the FSM file written beside it gives the same expression
        gui.circuitFileField.setText(dir.resolve("toggle.fsm").toString());
        convertTickingAll(gui);
        assertEquals(regEx, gui.pqField.getText());
        gui.circuitFileField.setText(dir.resolve("nothing.bes").toString());
        click(gui.convertButton);
        assertTrue(gui.circuitOutput.getText().startsWith("Error: java.io.IOException: cannot read file"));
        // This static file name outlives the window, so it is set back to "NULL", the value the
        // other tests also restore.
        InOutMappingWriter.filename = "NULL";
        gui.dispose();
    }

    /*presses Convert; the final-states dialog is modal: tick every state and press OK*/
    private static void convertTickingAll(PQMainGUI gui) throws Exception {
        // invokeLater leaves the test thread free; the click blocks on the event thread until the
        // dialog closes.
        SwingUtilities.invokeLater(gui.convertButton::doClick);
        JDialog dialog = null;
        // Polls at most 200 times 50 ms, about ten seconds, before giving up.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // isShowing skips dialogs that getWindows still lists after they were disposed.
                if (w instanceof JDialog && w.isShowing()) {
                    dialog = (JDialog) w;
                }
            }
        }
        assertTrue(dialog != null, "final-states dialog not shown");
        JDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> press(d));
        // This empty task runs only after the events already queued by OK, so the conversion has
        // finished when the call returns.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /*ticks every state's check box in the dialog's table and presses its OK button*/
    private static void press(Container c) {
        // The table and OK button sit inside nested panels, so the search recurses through every
        // container.
        for (Component k : c.getComponents()) {
            if (k instanceof JTable) {
                JTable t = (JTable) k;
                for (int r = 0; r < t.getRowCount(); r++) {
                    for (int col = 0; col < t.getColumnCount(); col++) {
                        // The table's cells hold the JCheckBox objects themselves, so ticking sets
                        // them directly without any mouse events.
                        if (t.getValueAt(r, col) instanceof JCheckBox) {
                            ((JCheckBox) t.getValueAt(r, col)).setSelected(true);
                        }
                    }
                }
            } else if (k instanceof JButton && "OK".equals(((JButton) k).getText())) {
                ((JButton) k).doClick();
            } else if (k instanceof Container) {
                press((Container) k);
            }
        }
    }

    @Test
    void verilogTabWritesBooleanFunctionsAndTestBench() throws Exception {
        // The same T flip-flop as a gate-level netlist, with one dff and five gates.
        Path v = dir.resolve("tff.v");
        Files.writeString(v, "module tff(CK,EN,Y);\ninput CK,EN;\noutput Y;\nwire S,NS,NEN,NSS,A1,A2;\n"
                + "dff DFF_0(CK,S,NS);\nnot NOT_0(NEN,EN);\nnot NOT_1(NSS,S);\nand AND2_0(A1,EN,NSS);\n"
                + "and AND2_1(A2,NEN,S);\nor OR2_0(NS,A1,A2);\nand AND2_2(Y,S,EN);\nendmodule\n");
        PQMainGUI gui = new PQMainGUI();
        gui.verilogFileField.setText(v.toString());
        // The memory-mapping and propagation boxes add the Mapped and Propagated sections checked
        // in Report.txt.
        gui.testBenchBox.setSelected(true);
        gui.memMappingBox.setSelected(true);
        gui.expPropagationBox.setSelected(true);
        click(gui.extractButton);
        String out = gui.verilogOutput.getText();
        // Output goes into a folder named after the netlist file's base name.
        Path folder = dir.resolve("tff");
        String functions = Files.readString(folder.resolve("BooleanFunctions.txt"));
        assertTrue(functions.startsWith("NS = ") && functions.contains("Y = "), functions);
        // BooleanFunctions.txt separates its functions with CRLF, and each function must also
        // appear in the window.
        for (String f : functions.split("\r\n")) {
            assertTrue(out.contains(f), out);
        }
        assertTrue(out.contains("Files written to " + folder), out);
        String report = Files.readString(folder.resolve("Report.txt"));
        assertTrue(report.contains("Mapped") && report.contains("Propagated"), report);
        for (String f : new String[]{"Stat Table.txt", "tff_NF.v", "tff_TB.v"}) {
            assertTrue(Files.exists(folder.resolve(f)), f);
        }
        gui.verilogFileField.setText(dir.resolve("none.v").toString());
        click(gui.extractButton);
        assertTrue(gui.verilogOutput.getText().startsWith("Error: java.io.IOException: cannot read file"));
        // Ticking the two boxes sets static flags in StaticFunk that would carry over to later
        // tests, so both are cleared here.
        StaticFunk.MemMapping = StaticFunk.ExpPropagation = false;
        gui.dispose();
    }
}
