/*
 * Drives an L2Applet only through its own AWT controls: the helpers fill a text field, fire an
 * ActionEvent on a button and return what that press wrote to the output area. setLanguage builds
 * the machine that testing, showing and removing non-determinism then act on, so each test sets a
 * language first. A fresh applet is initialised before every test, so no machine carries over from
 * one test to the next.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per button of the applet, driven through its own controls (needs a display) */
class L2AppletTest {

    private L2Applet applet;

    @BeforeEach
    void start() {
        applet = new L2Applet();
        // init creates the fields and buttons that the helpers read and press.
        applet.init();
    }

    private String press(Button b) {
        // Clearing first makes the returned text only this press's output, not what an earlier
        // setLanguage wrote.
        applet.m_out.setText("");
        // dispatchEvent handles the event on the calling thread, so the output is complete when it
        // is read on the next line.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        return applet.m_out.getText();
    }

    private String setLanguage(String lang) {
        applet.m_langIn.setText(lang);
        return press(applet.m_setLang);
    }

    private String test(String word) {
        applet.m_matchIn.setText(word);
        return press(applet.m_tryMatch);
    }

    @Test
    void setLanguageBuildsAndCleansTheMachine() {
        String out = setLanguage("a(b+c)*");
        assertEquals("a(b+c)*", applet.m_langDesc.getText());
        // Before cleaning, the listing still shows null transitions, written --^-->.
        assertTrue(out.startsWith("Building machine... done.\n\nStates: 1 (start), "), out);
        assertTrue(out.contains("--^-->"), out);
        assertTrue(out.contains("Removing equivalent states... again.\n"), out);
        assertTrue(out.endsWith("Join similar states... done.\nChecking non-determinism... done.\n"
            + "Machine is deterministic (excluding wildcards).\n\n"), out);
        // (ab+ac) leaves state 1 with two a-transitions, which are reported as one group.
        assertTrue(setLanguage("(ab+ac)").contains("Machine has 1 non-deterministic groups.\n"));
        // empty field: the empty language, no exception
        out = setLanguage("");
        assertEquals("<Empty Language>", applet.m_langDesc.getText());
        assertTrue(out.contains("States: 1 (start)\nTransitions: none\n"), out);
        assertTrue(out.contains("Machine is deterministic (excluding wildcards).\n"), out);
    }

    @Test
    void testStringTellsWhetherTheWordIsAccepted() {
        setLanguage("a(b+c)*");
        assertEquals("L accepts \"abcb\".\n\n", test("abcb"));
        assertEquals("L accepts \"a\".\n\n", test("a"));
        assertEquals("L does not accept \"ad\".\n\n", test("ad"));
        // The empty word is refused, because every word of a(b+c)* starts with a.
        assertEquals("L does not accept \"\".\n\n", test(""));
        setLanguage("a?b");
        // ? reads exactly one arbitrary symbol, here x.
        assertEquals("L accepts \"axb\".\n\n", test("axb"));
        setLanguage("");
        assertEquals("L does not accept \"\".\n\n", test(""));
    }

    @Test
    void showMachinePrintsTheCleanedMachine() {
        setLanguage("a(b+c)*");
        assertEquals("States: 1 (start), 2 (final)\nTransitions:\n  1 --a--> 2\n  2 --b--> 2\n  2 --c--> 2\n\n",
            press(applet.m_showMachine));
    }

    @Test
    void removeNonDeterministicGroupMakesTheMachineDeterministic() {
        setLanguage("(ab+ac)");
        String out = press(applet.m_nonDeterminize);
        assertTrue(out.startsWith("Getting groups... done\nRemoving non-determinism for state 1 and symbol 'a'... done\n"), out);
        assertTrue(out.endsWith("Machine is now deterministic (excluding wildcards).\n"), out);
        // The new state 3 takes the place of the two a-targets, so state 1 keeps a single
        // a-transition.
        assertEquals("States: 1 (start), 2 (final), 3\nTransitions:\n  3 --b--> 2\n  3 --c--> 2\n  1 --a--> 3\n\n",
            press(applet.m_showMachine));
        assertTrue(test("ab").startsWith("L accepts"));
        assertTrue(test("ac").startsWith("L accepts"));
        assertTrue(test("a").startsWith("L does not accept"));
        assertTrue(test("abc").startsWith("L does not accept"));
        // A second press finds no group left.
        assertTrue(press(applet.m_nonDeterminize).endsWith("Machine is already deterministic (excluding wildcards).\n"));
    }
}
