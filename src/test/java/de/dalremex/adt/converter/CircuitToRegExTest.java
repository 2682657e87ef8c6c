package de.dalremex.adt.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalremex.adt.PQAnalysis;
import de.dalremex.adt.converter.sctoregex.BESfSC.BES;
import de.dalremex.adt.converter.sctoregex.BESfSC.BESReader;
import de.dalremex.adt.converter.sctoregex.BESfSC.BESWriter;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSM;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSMReader;
import de.dalremex.adt.converter.sctoregex.FSMfSC.FSMWriter;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MealyFSM;
import de.dalremex.adt.converter.sctoregex.FSMfSC.MooreFSM;
import de.dalremex.adt.converter.sctoregex.RegExES.InOutMappingWriter;
import de.dalremex.adt.converter.sctoregex.RegExES.InputOutputMapping;
import de.dalremex.adt.converter.sctoregex.RegExES.RegExMatrix;
import de.dalremex.adt.converter.sctoregex.RegExES.SymbolRemapAlgorithm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BES -> FSM -> RegEx matrix -> regular expression, and the library calls it rests on */
class CircuitToRegExTest {

    /*a T flip-flop: T toggles when e is 1, Y shows T*/
    static final String TFF = "Input Signals:\ne\nMemory Signals:\nT\nOutput Signals:\nY\n"
            + "Memory Equasions:\nT = ( e & ~ T ) | ( ~ e & T )\nOutput Equasions:\nY = T\n";

    @TempDir
    Path dir;

    private BES readBES(String text) throws Exception {
        Path f = dir.resolve("in.bes");
        Files.writeString(f, text);
        // read returns null for an invalid BES.
        return new BESReader(f.toFile()).read();
    }

    /*BES -> Mealy FSM -> FSM file -> RegExMatrix with mapping file -> getRegEx (M_1 ticked) -> PQAnalysis*/
    @Test
    void besToRegularExpression() throws Exception {
        MealyFSM fsm = new MealyFSM(readBES(TFF));
        Path fsmFile = dir.resolve("tff.fsm");
        assertTrue(new FSMWriter(fsmFile.toFile()).write(fsm));
        MealyFSM back = (MealyFSM) new FSMReader(fsmFile.toFile()).read();
        // Constructing the matrix with true writes the mapping to this static file name. The
        // finally block sets it back even if construction throws.
        InOutMappingWriter.filename = dir.resolve("tff.map").toString();
        RegExMatrix m;
        try {
            m = new RegExMatrix(back, true);
        } finally {
            InOutMappingWriter.filename = "NULL";
        }
        assertEquals("Input mappings:\ni_0 = a\ni_1 = b\nOutput mappings:\nO_0 = a\nO_1 = b\n",
                Files.readString(dir.resolve("tff.map")));
        assertEquals(Arrays.asList("M_0", "M_1"), m.stateList);
        // Row 0 is M_0: on a it stays with output a, and on b it goes to M_1, still with output a.
        assertArrayEquals(new String[]{"\"a/a\"", "\"b/a\""}, m.matrix[0]);
        assertArrayEquals(new String[]{"\"b/b\"", "\"a/b\""}, m.matrix[1]);

        List<String> shown = new ArrayList<>();
        // Cell 1 is row 0, column 1 of the three-column table, so only M_1 is ticked.
        String regEx = "[" + tickAndConfirm(m::getRegEx, shown, 1) + "]";
        // Two states give one row of three cells, and the third cell is empty.
        assertEquals(Arrays.asList("M_0", "M_1", null), shown);
        // (a/a + b/a (a/b)* b/b)* then b/a into M_1, staying there on a/b; the copy of b/a(a/b) is redundant
        assertEquals("[((((\"a/a\")+((\"b/a\")(((\"a/b\"))*(\"b/b\")))))*(((\"b/a\")+((\"b/a\")(\"a/b\")))(((\"a/b\"))*(^))))]", regEx);

        PQAnalysis pq = new PQAnalysis();
        pq.setText("pqstring", regEx);
        pq.setText("wordselectionmode", "0");
        pq.doPQAnalysis(dir.toString(), 1);
        assertTrue(pq.getResult().contains("i'b/b,j : 6'b/b,7\n"), pq.getResult());
    }

    /*Mealy and Moore machines of the flip-flop; FSMWriter writes what toString shows and FSMReader reads it back*/
    @Test
    void fsmFromBesAndFileRoundTrip() throws Exception {
        BES bes = readBES(TFF);
        // a Moore state is the memory state with the output of the transition into it
        MooreFSM moore = new MooreFSM(bes);
        assertEquals("MooreFSM\nInput Alphabet:\ni_0 i_1\nOutput Alphabet:\nO_0 O_1\nState List:\n"
                + "M_0_O_0\nM_1_O_0\nM_1_O_1\nM_0_O_1\nStart State:\nM_0_O_0\nTransition List:\n"
                + "M_0_O_0 --i_0--> M_0_O_0\nM_0_O_0 --i_1--> M_1_O_0\nM_1_O_0 --i_0--> M_1_O_1\nM_1_O_0 --i_1--> M_0_O_1\n"
                + "M_1_O_1 --i_0--> M_1_O_1\nM_1_O_1 --i_1--> M_0_O_1\nM_0_O_1 --i_0--> M_0_O_0\nM_0_O_1 --i_1--> M_1_O_0", moore.toString());
        for (FSM fsm : new FSM[]{new MealyFSM(bes), moore}) {
            File f = dir.resolve(fsm.getClass().getSimpleName() + ".fsm").toFile();
            assertTrue(new FSMWriter(f).write(fsm));
            // The writer's output equals toString character for character.
            assertEquals(fsm.toString(), Files.readString(f.toPath()));
            FSM back = new FSMReader(f).read();
            assertEquals(fsm.getClass(), back.getClass());
            assertEquals(fsm.toString(), back.toString());
        }
        // A BES file is not an FSM file, so the reader returns null.
        assertNull(new FSMReader(dir.resolve("in.bes").toFile()).read());
    }

    /*BESWriter writes the equations with lower-case signal names, which read back to the same machine; a double not cancels; unknown signals make a BES invalid*/
    @Test
    void besWrittenAndReadBack() throws Exception {
        BES bes = readBES(TFF);
        File f = dir.resolve("out.bes").toFile();
        assertTrue(new BESWriter(f).write(bes));
        assertEquals("Input Signals:\ne\nMemory Signals:\nT\nOutput Signals:\nY\nMemory Equasions:\n"
                + "T = ( e & ~ t ) | ( ~ e & t )\nOutput Equasions:\nY = t", Files.readString(f.toPath()));
        assertEquals(new MealyFSM(bes).toString(), new MealyFSM(new BESReader(f).read()).toString());
        // X is no declared signal.
        assertNull(readBES(TFF.replace("Y = T", "Y = X")));
        // an unknown token after valid ones does not leave the equation cut short
        assertNull(readBES(TFF.replace("Y = T", "Y = T + e")));
        assertNull(readBES(TFF.replace("( ~ e & T )", "e + T")));
        // ~ ~ T reads as T
        assertEquals(new MealyFSM(bes).toString(), new MealyFSM(readBES(TFF.replace("~ e & T", "~ e & ~ ~ T"))).toString());
    }

    /*the example matrix: 1 -a-> 1, 1 -b-> 2, 1 -c-> 3, 2 -a-> 1, 2 -c-> 2, 3 -b-> 1, 3 -a-> 2*/
    @Test
    void matrixReductionAndExpressionsPerState() {
        RegExMatrix m = new RegExMatrix();
        // Removing state 2 routes its paths around it. For example, 1 -b-> 2 -c*-> 2 -a-> 1 adds
        // b(c)*a to the loop at 1.
        RegExMatrix r = m.reduceMatrix("2");
        assertEquals(Arrays.asList("1", "3"), r.stateList);
        assertArrayEquals(new String[]{"a+b(c)*a", "c"}, r.matrix[0]);
        assertArrayEquals(new String[]{"b+a(c)*a", ""}, r.matrix[1]);
        // There is no state 4, so the result is null.
        assertNull(m.reduceMatrix("4"));
        // back to 1: a, b c* a, c b, c a c* a; into 2 and 3 after the loops at 1, then the loops there
        assertArrayEquals(new String[]{"[(a+b(c)*a+c(b+a(c)*a))*]",
            "[(a+b(c)*a+c(b+a(c)*a))*(b+ca)(c+a(a+cb)*(b+ca))*]",
            "[(a+b(c)*a+c(b+a(c)*a))*(c)((b+a(c)*a)(a+b(c)*a)*c)*]"}, m.getRegEx_1());
        assertEquals(List.of(List.of("1"), List.of("3", "2")), m.sortStatesByDistance());
        // A -> B -> C; D only leads to A and is never reached
        RegExMatrix chain = new RegExMatrix(4);
        chain.stateList.addAll(List.of("A", "B", "C", "D"));
        chain.startState = "A";
        chain.matrix[0][1] = "x";
        chain.matrix[1][2] = "y";
        chain.matrix[3][0] = "z";
        // D has no incoming edge, so it appears in no list.
        assertEquals(List.of(List.of("A"), List.of("B"), List.of("C"), List.of()), chain.sortStatesByDistance());
        // A -(a+b)-> B -c-> C and A -d-> D -(e+i)-> C give A to C the union (a+b)c+d(e+i), which is bracketed before the loop f at C
        RegExMatrix two = new RegExMatrix(5);
        two.stateList.addAll(List.of("A", "B", "C", "D", "E"));
        two.startState = "A";
        two.matrix[0][1] = "a+b";
        two.matrix[1][2] = "c";
        two.matrix[0][3] = "d";
        two.matrix[3][2] = "e+i";
        two.matrix[2][2] = "f";
        two.matrix[2][4] = "g";
        // Index 2 is state C.
        assertEquals("[((a+b)c+d(e+i))(f)*]", two.getRegEx_1()[2]);
        // and A to E, with B and D resolved before C
        assertEquals("((a+b)c+d(e+i))(f)*g", two.reduceMatrix("B").reduceMatrix("D").reduceMatrix("C").matrix[0][1]);
    }

    /*each input and output symbol gets a single character of its own, in the order of the alphabets, also past 52 symbols*/
    @Test
    void symbolRemapping() throws Exception {
        // Six input signals give 2^6 = 64 input symbols. The single output Y gives two output
        // symbols.
        MealyFSM fsm = new MealyFSM(readBES("Input Signals:\na b c d e f\nMemory Signals:\nT\nOutput Signals:\nY\n"
                + "Memory Equasions:\nT = T\nOutput Equasions:\nY = a & b & c & d & e & f & ~ T\n"));
        InputOutputMapping map = SymbolRemapAlgorithm.perfom(fsm);
        HashSet<String> values = new HashSet<>();
        for (int i = 0; i < 64; i++) {
            assertEquals(fsm.I.symbols.get(i).identifier, map.inputMap.get(i).getKey());
            assertEquals(1, map.inputMap.get(i).getValue().length());
            values.add(map.inputMap.get(i).getValue());
        }
        assertEquals(64, values.size());
        // Symbol 1 sets the first signal a, so the first digit of the identifier changes fastest.
        assertEquals(Arrays.asList("i_000000", "a", "i_100000", "b"), Arrays.asList(map.inputMap.get(0).getKey(),
                map.inputMap.get(0).getValue(), map.inputMap.get(1).getKey(), map.inputMap.get(1).getValue()));
        assertEquals("b", map.outputMap.get("O_1"));
        assertEquals(2, map.outputMap.size());
        // no file name: nothing is written; the matrix takes the replacements
        assertTrue(!InOutMappingWriter.write(map));
        // The loop at M_0 joins every input with "+". Only input 63, all signals 1, with T = 0
        // makes Y = 1, so that term carries output b.
        String loop = new RegExMatrix(fsm, true).matrix[0][0];
        assertTrue(loop.startsWith("\"a/a\"+\"b/a\"+") && loop.endsWith("+\"" + map.inputMap.get(63).getValue() + "/b\""), loop);
    }

    /*every state gets a tick box, the ticked ones come back as final, an empty cell does nothing*/
    @Test
    void finalStatesChooserListsEveryState() throws Exception {
        List<String> shown = new ArrayList<>();
        ArrayList<String> states = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
        // With three columns, cell 3 is row 1, column 0 (D), cell 0 is A, and cell 5 is the empty
        // row 1, column 2.
        ArrayList<Boolean> chosen = tickAndConfirm(() -> new FinalStatesChooser().doShow(states), shown, 3, 0, 5);
        assertEquals(Arrays.asList("A", "B", "C", "D", null, null), shown);
        assertEquals(Arrays.asList(true, false, false, true), chosen);
    }

    /*
     * Runs the call, which shows the modal final-states dialog; meanwhile another thread notes
     * the labels of the dialog's table cells, clicks the given cells and presses OK
     */
    private static <T> T tickAndConfirm(Callable<T> call, List<String> shown, int... cells) throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The call blocks inside the modal dialog, so only another thread can work the dialog
        // meanwhile.
        Thread t = new Thread(() -> {
            try {
                JDialog d = null;
                // Waits at most 200 × 50 ms = 10 s for the dialog to appear.
                for (int i = 0; i < 200 && d == null; i++) {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            d = (JDialog) w;
                        }
                    }
                }
                JDialog dialog = d;
                JTable table = find(dialog, JTable.class, null);
                SwingUtilities.invokeAndWait(() -> {
                    for (int r = 0; r < table.getRowCount(); r++) {
                        for (int c = 0; c < table.getColumnCount(); c++) {
                            Object box = table.getValueAt(r, c);
                            shown.add(box == null ? null : ((JCheckBox) box).getText());
                        }
                    }
                });
                // the clicks are made here, off the event thread, and handed to the table there
                for (int cell : cells) {
                    // The row and column come from cell / 3 and cell % 3, which holds only while
                    // the table has three columns.
                    Rectangle r = table.getCellRect(cell / 3, cell % 3, true);
                    // The click lands 8 pixels into the cell at half its height.
                    MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 8, r.y + r.height / 2, 1, false);
                    SwingUtilities.invokeAndWait(() -> table.dispatchEvent(click));
                }
                SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "OK").doClick());
            } catch (Throwable e) {
                failure.set(e);
                // Closing every window lets the blocked call return, so join does not wait
                // forever. The recorded failure then fails the test.
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
        t.start();
        T result = call.call();
        t.join();
        // Checked after join, so a failure on the helper thread is not lost.
        assertNull(failure.get());
        return result;
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            // text is compared only through AbstractButton, so a non-null text may be passed only
            // with a button type.
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
