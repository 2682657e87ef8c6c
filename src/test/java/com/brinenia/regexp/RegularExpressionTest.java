package com.brinenia.regexp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** Rules of the expression tree: first/last/conE, follow sets, reversal, descriptions read back. */
class RegularExpressionTest {

	/**
	 * This fails the test if the text is refused. With a fresh map the first occurrence of each
	 * symbol gets index 1.
	 */
	private static RegularExpression parse(String s) {
		RegularExpression r = new RegularExpression();
		assertTrue(r.setRegularExpression(s));
		r.enumerateSymbols(new HashMap<>());
		return r;
	}

	private static String names(ArrayList<? extends RegularExpressionBase> list) {
		StringBuilder b = new StringBuilder();
		for (RegularExpressionBase e : list)
			b.append(e.getIndexedLanguageDescription()).append(' ');
		return b.toString().trim();
	}

	/** the symbol of the tree with the given indexed description */
	private static RegExpSymbol symbol(RegularExpression r, String indexed) {
		for (Object o : r.getAllSymbols(new ArrayList<>()))
			if (((RegExpSymbol) o).getIndexedLanguageDescription().equals(indexed))
				return (RegExpSymbol) o;
		// A missing symbol fails the test instead of returning null.
		throw new AssertionError(indexed);
	}

	private static String follow(RegularExpression r, String indexed) {
		return names(r.Following(r, symbol(r, indexed)));
	}

	/** a malformed expression is refused as a whole, no exception and no cut tree; a newline is ignored */
	@Test
	void malformedExpressionsAreRefused() {
		// Each case has an unclosed or stray bracket, or a union without a second branch.
		for (String s : new String[] { "a+", "(a+)b", "b(a+)", "(ab", "[a(b+c]d", "[a)b]", "a)b" }) {
			RegularExpression r = new RegularExpression();
			assertFalse(r.setRegularExpression(s), s);
			assertTrue(r.isEmpty(), s);
		}
		assertEquals("a*b", parse("a*\nb").getLanguageDescription());
		assertEquals("[a(b+c)*d]", parse("[a(b+c)*d]\n").getLanguageDescription());
	}

	/** a union finds a searched symbol in either of its branches */
	@Test
	void unionDiscoversSymbolOfEitherBranch() {
		RegularExpression r = parse("(a+b)");
		for (String s : new String[] { "a", "b" }) {
			HashMap<String, ArrayList<RegExpSymbol>> search = new HashMap<>();
			search.put(s, new ArrayList<>());
			assertTrue(r.discoverStates(search, null, false), s);
		}
		HashMap<String, ArrayList<RegExpSymbol>> search = new HashMap<>();
		search.put("c", new ArrayList<>());
		assertFalse(r.discoverStates(search, null, false));
	}

	@Test
	void firstLastAndEmptyWordOfSequenceAndStar() {
		RegularExpression r = parse("ab*");
		assertEquals("a_1", names(r.first()));
		assertEquals("b_1 a_1", names(r.last()));	// b* may be empty
		assertFalse(r.conE());

		r = parse("a*b*");
		// Both stars may be empty, so either a or b can come first.
		assertEquals("a_1 b_1", names(r.first()));
		assertEquals("b_1 a_1", names(r.last()));
		assertTrue(r.conE());
		// the lists are fresh: extending one does not change the next
		r.first().add(RegExpSymbol.NullSymbol());
		assertEquals("a_1 b_1", names(r.first()));
	}

	@Test
	void followSets() {
		RegularExpression r = parse("[a(b+c)*d]");
		assertEquals("a_1", follow(r, "[_1"));
		assertEquals("b_1 c_1 d_1", follow(r, "a_1"));
		assertEquals("b_1 c_1 d_1", follow(r, "c_1"));
		assertEquals("]_1", follow(r, "d_1"));
		assertEquals("", follow(r, "]_1"));

		// a sequence inside a star: after b the star starts again or c follows
		r = parse("(ab)*c");
		assertEquals("b_1", follow(r, "a_1"));
		assertEquals("a_1 c_1", follow(r, "b_1"));
	}

	@Test
	void reverseMirrorsSequenceAndSharesSymbols() {
		RegularExpression r = parse("[a(b+c)*d]");
		RegularExpression rev = (RegularExpression) r.Reverse();
		assertTrue(rev.isReversed());
		// Sequences and unions come out mirrored, and the bracket symbols swap ends. The next line
		// shows the source tree is left unchanged.
		assertEquals("]_1d_1(c_1+b_1)*a_1[_1", rev.getIndexedLanguageDescription());
		assertEquals("[_1a_1(b_1+c_1)*d_1]_1", r.getIndexedLanguageDescription());
		// Both trees hold the same symbol object, not a copy.
		assertSame(symbol(r, "d_1"), symbol(rev, "d_1"));
		assertEquals("]_1", names(rev.first()));
		assertEquals("c_1 b_1 a_1", follow(rev, "d_1"));
		// The grouping (ab)c comes back as one flat sequence cba.
		assertEquals("d(cba)*", parse("((ab)c)*d").Reverse().getLanguageDescription());
	}

	@Test
	void descriptionsReadBackToTheSameTree() {
		for (String s : new String[] { "(ab)c", "a(bc)d", "(a*)*", "(ab)*", "\"xy\"*z", "(a+b)(c+d)*" }) {
			RegularExpression r = parse(s);
			String d = r.getLanguageDescription();
			// Each text must print back exactly, so printing and parsing turn into each other for
			// these forms.
			assertEquals(s, d);
			RegularExpression back = parse(d);
			assertEquals(r.printTree("", true), back.printTree("", true), s);
		}
		// The first line of the printout is cut off, and only the tree lines below it are
		// compared.
		assertEquals("\nroot\n\u2514\u2500\u2500 SEQ\n      \u251C\u2500\u2500 a_1\n      \u2514\u2500\u2500 STAR\n            \u2514\u2500\u2500 b_1",
				parse("ab*").printTree("", true).replaceFirst("^[^\n]*", ""));
	}
}
