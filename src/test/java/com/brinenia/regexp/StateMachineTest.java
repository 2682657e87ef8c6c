/*
 * Builds machines from expressions or from single-symbol machines, applies the cleaning steps and
 * the removal of non-determinism, and checks the accepted words before and after by brute force
 * against java.util.regex. Each case pairs an expression in this project's syntax with an
 * equivalent java.util.regex pattern; the project's syntax uses + for union, ^ for the empty word
 * and ? for any one symbol. accepts steps the configuration list symbol by symbol, print captures
 * printMachine for exact listings, and clean repeats each merge step until it reports no change.
 */
package com.brinenia.regexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The rules of the state machine: each cleaning step and the removal of non-determinism keep the language */
class StateMachineTest {

    private static StateMachine machine(String regexp) {
        RegularExpression re = new RegularExpression();
        // The parse result is ignored, since every expression used here is well formed.
        re.setRegularExpression(regexp);
        return re.generateStateMachine();
    }

    private static boolean accepts(StateMachine m, String word) {
        Vector<FAConfiguration> list = new Vector<FAConfiguration>();
        boolean rc = m.initializeConfiguration(list);
        for (char c : word.toCharArray()) {
            rc = m.processConfigurations(list, new RegExpSymbol(c), true);
        }
        // rc is the result of the last step, or of initializeConfiguration when the word is empty.
        return rc;
    }

    /** checks every word over the alphabet up to the length against the java.util.regex pattern */
    private static void assertLanguage(StateMachine m, String pattern, String alphabet, String word, int length) {
        assertEquals(Pattern.matches(pattern, word), accepts(m, word), pattern + " on \"" + word + "\"");
        // Depth-first over all extensions: the alphabet ab with length 4 checks 1+2+4+8+16 = 31
        // words.
        for (int i = 0; length > 0 && i < alphabet.length(); i++) {
            assertLanguage(m, pattern, alphabet, word + alphabet.charAt(i), length - 1);
        }
    }

    private static String print(StateMachine m) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.printMachine(new PrintStream(out));
        return out.toString();
    }

    private static void clean(StateMachine m) {
        // Unreachable states are removed first; the two merge steps then loop until each returns
        // false.
        m.removeUnreachableStates();
        while (m.removeEquivalentStates()) ;
        while (m.joinSimilarStates()) ;
    }

    @Test
    void nullTransitionsRemovalKeepsTheLanguage() {
        // (a+^)b* put together from single symbols
        StateMachine m = StateMachine.createIntersect(
            StateMachine.createUnion(new StateMachine(new RegExpSymbol('a')), new StateMachine(RegExpSymbol.NullSymbol())),
            StateMachine.createRepeat(new StateMachine(new RegExpSymbol('b'))));
        // Checked before the null transitions are removed, as a baseline for the same check
        // afterwards.
        assertLanguage(m, "a?b*", "ab", "", 4);
        m.removeNullTransitions();
        assertFalse(print(m).contains("--^-->"), print(m));
        assertLanguage(m, "a?b*", "ab", "", 4);
        // a star of a star, null transitions in a cycle
        m = machine("((a)*b)*");
        m.removeNullTransitions();
        assertLanguage(m, "(a*b)*", "ab", "", 5);
    }

    @Test
    void equivalentAndSimilarStatesAreMerged() {
        StateMachine m = machine("b(a)*+b(a)*");
        m.removeNullTransitions();
        m.removeUnreachableStates();
        assertTrue(print(m).startsWith("States: 1 (start), 2 (final), 3 (final), 4 (final), 5 (final)\n"), print(m));
        // same finality, same transitions: the loop states end up equivalent
        assertTrue(m.removeEquivalentStates());
        // One call reaches the fixpoint, so a second call finds nothing more to merge.
        assertFalse(m.removeEquivalentStates());
        assertTrue(print(m).startsWith("States: 1 (start), 2 (final), 3 (final)\n"), print(m));
        // 2 and 3 each loop on a: similar, joined
        assertTrue(m.joinSimilarStates());
        assertFalse(m.joinSimilarStates());
        assertEquals("States: 1 (start), 2 (final)\nTransitions:\n  1 --b--> 2\n  2 --a--> 2\n", print(m));
        assertLanguage(m, "ba*", "ab", "", 5);
        // different outgoing symbols keep states apart
        m = machine("(ab+ac)");
        m.removeNullTransitions();
        clean(m);
        // Both a-transitions of state 1 survive cleaning, because 2 and 4 leave on b and c.
        assertEquals("States: 1 (start), 2, 3 (final), 4\nTransitions:\n  1 --a--> 2\n  1 --a--> 4\n  2 --b--> 3\n  4 --c--> 3\n", print(m));
    }

    @Test
    void wildcardReadsAnySymbolAndIsLeftOutOfGroups() {
        StateMachine m = machine("a?b");
        assertTrue(accepts(m, "axb") && accepts(m, "aab"));
        // ab has no symbol between a and b, and axxb has two.
        assertFalse(accepts(m, "ab") || accepts(m, "axxb"));
        m = machine("(?a+?b)");
        m.removeNullTransitions();
        clean(m);
        assertTrue(accepts(m, "xa") && accepts(m, "ab"));
        assertFalse(accepts(m, "xc"));
        // two wildcard transitions of state 1 to different states: no group is reported
        assertTrue(print(m).contains("  1 --?--> 2\n  1 --?--> 4\n"), print(m));
        // Wildcard transitions are left out of getNondeterministicGroups.
        assertEquals(0, m.getNondeterministicGroups().getSize());
    }

    @Test
    void nonDeterminismRemovalKeepsTheLanguage() {
        String[][] cases = { { "(ab+ac)", "ab|ac" }, { "(aa)*(aa+b)(a)*", "(aa)*(aa|b)a*" },
            { "((b+(a)*aa))*", "(b|a*aa)*" }, { "((^+^)(a)*+(a)*b^)a", "a*a|a*ba" },
            { "(?b+ac+ad)", ".b|ac|ad" } };
        for (String[] c : cases) {
            StateMachine m = machine(c[0]);
            m.removeNullTransitions();
            clean(m);
            // Every case must start non-deterministic, or the loop below would test nothing.
            assertTrue(m.getNondeterministicGroups().getSize() > 0, c[0]);
            // At most 20 rounds, so a removal that keeps producing new groups fails the assertion
            // instead of looping forever. Each round resolves the group named by the start state
            // and symbol of its first transition.
            for (int i = 0; i < 20 && m.getNondeterministicGroups().getSize() > 0; i++) {
                Transition t = (Transition) m.getNondeterministicGroups().elementAt(0);
                m.removeNondeterminism(t.getStartState(), t.getSymbol());
                clean(m);
            }
            assertEquals(0, m.getNondeterministicGroups().getSize(), c[0] + "\n" + print(m));
            // Over abc up to length 6 this checks 1+3+9+27+81+243+729 = 1093 words.
            assertLanguage(m, c[1], "abc", "", 6);
        }
    }
}
