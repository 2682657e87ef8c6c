/*
 * Builds a window of three tabs, each a stack of input rows above a read-only output area, and
 * ties each tab's button to one handler. doAnalysis checks the inputs the chosen word selection
 * needs, fills a new PQAnalysis by key and runs it, then keeps it in pqAnalysis, which doSave
 * needs before it will save. doConvert reads a BES or FSM file, builds a Mealy FSM and a RegEx
 * matrix, and puts the bracketed expression into the PQ expression field, so the first tab can
 * analyse it. doExtract sets static options on StaticFunk, then lists Boolean functions per
 * submodule. Each handler writes failures as "Error: " text into its own output area.
 */
package de.dalremex.adt;

import de.dalremex.adt.converter.bfextraction.Subclass.ProjectBFextraction;
import de.dalremex.adt.converter.bfextraction.Subclass.StaticFunk;
import de.dalremex.adt.converter.bfextraction.Subclass.SubModule;
import de.dalremex.adt.converter.sctoregex.BESfSC.BES;
import de.dalremex.adt.converter.sctoregex.BESfSC.BESReader;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSM;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSMReader;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSMWriter;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyFSM;
import de.dalremex.adt.converter.sctoregex.RegExES.InOutMappingWriter;
import de.dalremex.adt.converter.sctoregex.RegExES.RegExMatrix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The main window: PQ analysis, circuit (BES/FSM) to regular expression and
 * Boolean functions from a Verilog netlist, one tab each.
 */
public class PQMainGUI extends JFrame {

    /*PQ analysis; the index of a word selection item is its mode*/
    JTextField pqField = new JTextField(30);
    /**
     * The selected index is passed on as "wordselectionmode", and doAnalysis tests index 0 and 1,
     * so the order of these items must not change.
     */
    JComboBox<String> modeBox = new JComboBox<>(new String[]{"all words up to max. length", "word list file", "one word"});
    JTextField maxLengthField = new JTextField("3", 4);
    JTextField wordField = new JTextField(20);
    JTextField wordFileField = new JTextField(30);
    JTextField folderField = new JTextField(System.getProperty("user.dir"), 30);
    JTextField saveField = new JTextField("PQResult.txt", 30);
    JButton runButton = new JButton("Analyse");
    JButton saveButton = new JButton("Save");
    JTextArea pqOutput = new JTextArea();
    /**
     * Null before the first analysis and after a failed one, which makes doSave refuse to save.
     */
    PQAnalysis pqAnalysis;

    /*circuit to regular expression*/
    JTextField circuitFileField = new JTextField(30);
    JCheckBox remapBox = new JCheckBox("remap symbols", true);
    JButton convertButton = new JButton("Convert");
    JTextArea circuitOutput = new JTextArea();

    /*Verilog netlist to Boolean functions*/
    JTextField verilogFileField = new JTextField(30);
    JCheckBox testBenchBox = new JCheckBox("test bench");
    JCheckBox memMappingBox = new JCheckBox("memory mapping");
    JCheckBox expPropagationBox = new JCheckBox("expression propagation");
    JButton extractButton = new JButton("Extract");
    JTextArea verilogOutput = new JTextArea();

    /** Creates the main window */
    public PQMainGUI() {
        super("PQAnalysis");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JTabbedPane tabs = new JTabbedPane();
        // The rows of each tab appear top to bottom in the order they are given.
        tabs.addTab("PQ Analysis", tab(pqOutput,
                row(new JLabel("PQ expression"), pqField),
                row(new JLabel("word selection"), modeBox, new JLabel("max. length"), maxLengthField),
                row(new JLabel("word"), wordField),
                row(new JLabel("word list file"), wordFileField, chooser(wordFileField, false)),
                row(new JLabel("output folder"), folderField, chooser(folderField, true), runButton),
                row(new JLabel("save to file"), saveField, saveButton)));
        tabs.addTab("Circuit to Expression", tab(circuitOutput,
                row(new JLabel("BES or FSM file"), circuitFileField, chooser(circuitFileField, false)),
                row(remapBox, convertButton)));
        tabs.addTab("Verilog Netlist", tab(verilogOutput,
                row(new JLabel("Verilog file (.v)"), verilogFileField, chooser(verilogFileField, false)),
                row(testBenchBox, memMappingBox, expPropagationBox, extractButton)));
        add(tabs);
        // The listeners run on the Swing event thread, so the window does not repaint until a
        // handler returns.
        runButton.addActionListener(e -> doAnalysis());
        saveButton.addActionListener(e -> doSave());
        convertButton.addActionListener(e -> doConvert());
        extractButton.addActionListener(e -> doExtract());
        // The size is set directly instead of by pack, and the constructor never shows the frame;
        // the caller must call setVisible.
        setSize(900, 700);
    }

    /*a tab: rows of controls above an output area*/
    private JPanel tab(JTextArea output, JPanel... rows) {
        // Zero rows with one column lets the grid grow by one equal-height row per added panel.
        JPanel top = new JPanel(new GridLayout(0, 1));
        for (JPanel r : rows) {
            top.add(r);
        }
        output.setEditable(false);
        output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JPanel p = new JPanel(new BorderLayout());
        p.add(top, BorderLayout.NORTH);
        p.add(new JScrollPane(output), BorderLayout.CENTER);
        return p;
    }

    /**
     * Left-aligned flow layout keeps every control at its preferred size.
     */
    private JPanel row(Component... cs) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : cs) {
            p.add(c);
        }
        return p;
    }

    /*a "..." button that puts the chosen file or folder into the field*/
    private JButton chooser(JTextField field, boolean folders) {
        JButton b = new JButton("...");
        b.addActionListener(e -> {
            // The field's path is resolved against the working directory, so an empty field starts
            // the dialog in the working directory.
            JFileChooser fc = new JFileChooser(new File(field.getText().trim()).getAbsoluteFile());
            if (folders) {
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }
            // The field changes only on approval; cancelling leaves its text as it was.
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(fc.getSelectedFile().getPath());
            }
        });
        return b;
    }

    /*the file named in the field, if it can be read and is not empty*/
    private File readable(JTextField field) throws IOException {
        File f = new File(field.getText().trim());
        // The IOException message is what the calling handler shows after "Error: ".
        if (!f.isFile() || !f.canRead()) {
            throw new IOException("cannot read file '" + field.getText() + "'");
        } else if (f.length() == 0) {
            throw new IOException("file '" + f + "' is empty");
        }
        return f;
    }

    /*run the PQ analysis and the word analysis of the selected mode*/
    void doAnalysis() {
        try {
            int mode = modeBox.getSelectedIndex();
            // Stays 0 unless mode 0 is selected, and is passed to doPQAnalysis in every mode.
            int maxLength = 0;
            if (pqField.getText().trim().isEmpty()) {
                throw new IllegalArgumentException("the PQ expression is empty");
            }
            if (mode == 0) {
                try {
                    // For example "3" gives 3, while "3a" or an empty field ends in the message
                    // below.
                    maxLength = Integer.parseInt(maxLengthField.getText().trim());
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("the maximum length '" + maxLengthField.getText() + "' is no number");
                }
            } else if (mode == 1) {
                // The returned file is not used; the call only makes a missing or empty word list
                // fail before any analysis starts.
                readable(wordFileField);
            }
            // A new object per run, stored only after doPQAnalysis returns, so a failed run never
            // leaves a half-filled analysis for doSave.
            PQAnalysis pq = new PQAnalysis();
            pq.setText("pqstring", pqField.getText().trim());
            pq.setText("wordselectionmode", String.valueOf(mode));
            pq.setText("wordselectionword", wordField.getText().trim());
            pq.setText("wordselectionfile", wordFileField.getText().trim());
            pq.doPQAnalysis(folderField.getText().trim(), maxLength);
            pqAnalysis = pq;
            pqOutput.setText(pq.getResult());
        } catch (Exception ex) {
            pqAnalysis = null;
            pqOutput.setText("Error: " + ex);
        }
        // Moves the view to the top of the output, for results and errors alike.
        pqOutput.setCaretPosition(0);
    }

    /*save the tables of the last analysis*/
    void doSave() {
        if (pqAnalysis == null) {
            pqOutput.append("\nError: run an analysis before saving");
            return;
        }
        // The output is replaced by the result afterwards, which also clears any error text
        // appended earlier.
        pqAnalysis.saveToFile(saveField.getText().trim());
        pqOutput.setText(pqAnalysis.getResult());
    }

    /*BES or FSM file -> Mealy FSM -> RegEx matrix -> regular expression*/
    void doConvert() {
        try {
            File in = readable(circuitFileField);
            // Cuts the last extension: "dir/circuit.bes" gives "dir/circuit" and "a/b.c.fsm" gives
            // "a/b.c", but "dir.v1/circuit" is kept whole, because the text after its dot holds a
            // slash.
            String base = in.getPath().replaceFirst("\\.[^.\\\\/]*$", "");
            FSM read = new FSMReader(in).read();
            MealyFSM fsm;
            String written = "";
            // A non-null result that is not a Mealy FSM is refused; only a null result lets the
            // file be tried as a BES.
            if (read instanceof MealyFSM) {
                fsm = (MealyFSM) read;
            } else if (read != null) {
                throw new IOException("'" + in + "' holds no Mealy FSM");
            } else {
                BES bes = new BESReader(in).read();
                if (bes == null) {
                    throw new IOException("'" + in + "' is no valid BES or FSM file");
                }
                fsm = new MealyFSM(bes);
                // The success line is added only when write returns true.
                if (new FSMWriter(base + ".fsm").write(fsm)) {
                    written = "FSM written to " + base + ".fsm\n";
                }
            }
            if (remapBox.isSelected()) {
                // The static file name is set before the matrix is built, with the same base name
                // as the input.
                InOutMappingWriter.filename = base + ".map";
                written += "Symbol mapping written to " + base + ".map\n";
            }
            RegExMatrix matrix = new RegExMatrix(fsm, remapBox.isSelected());
            circuitOutput.setText(fsm + "\n\n" + written + "\nRegEx Matrix:\n" + matrix);
            // The same bracketed text is copied into the PQ expression field below.
            String regEx = "[" + matrix.getRegEx() + "]";
            circuitOutput.append("\nRegular Expression:\n" + regEx + "\n");
            pqField.setText(regEx);
        } catch (Exception ex) {
            circuitOutput.setText("Error: " + ex);
        }
    }

    /*Verilog netlist -> Boolean functions, state table and test bench per submodule*/
    void doExtract() {
        try {
            File in = readable(verilogFileField);
            // The check is case-sensitive, so "top.V" is refused.
            if (!in.getName().endsWith(".v")) {
                throw new IOException("'" + in + "' is no .v file");
            }
            // These static options are set before the project is built and stay set for later
            // extractions.
            StaticFunk.MemMapping = memMappingBox.isSelected();
            StaticFunk.ExpPropagation = expPropagationBox.isSelected();
            ProjectBFextraction project = new ProjectBFextraction(in.getPath());
            // These calls run in this order, and all before the submodule list is read.
            project.InitialProjectBFextraction();
            project.ScanVFile();
            project.setSyntaxTrees();
            // The static submodule list is copied, and an empty list counts as a failure.
            ArrayList<SubModule> modules = new ArrayList<>(ProjectBFextraction.getSubModList());
            if (modules.isEmpty()) {
                throw new IOException("no module found in '" + in + "'");
            }
            StringBuilder s = new StringBuilder();
            for (SubModule m : modules) {
                s.append("Module ").append(m.getSubModuleName()).append(":\n");
                s.append(String.join("\n", project.BuildBFunk(m.getSubModuleName()))).append("\n\n");
            }
            if (testBenchBox.isSelected()) {
                // Test benches are made only after the functions of every module are built.
                for (SubModule m : modules) {
                    project.setTestBench(m.getSubModuleName());
                }
            }
            // The name ends in ".v", so lastIndexOf finds that extension: "work/top.v" gives
            // "work/top".
            s.append("Files written to ").append(in.getPath().substring(0, in.getPath().lastIndexOf(".v")));
            verilogOutput.setText(s.toString());
        } catch (Exception ex) {
            verilogOutput.setText("Error: " + ex);
        }
    }
}
