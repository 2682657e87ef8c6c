/*
 * Checks state tables exported with | between cells and \n between rows. It covers the forward and
 * reversed tables built from an enumerated expression, and a table read from a file of
 * brace-delimited cells. Each header row holds IN and ST, then one column per distinct symbol.
 */
package com.brinenia.regexp;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** State tables built from an expression (exportTable) and read from a file (readFile). */
class StateTableTest {

	@Test
	void symbolStandingTwiceGetsOneColumn() {
		RegularExpression r = new RegularExpression();
		r.setRegularExpression("[a(b+a)*]");
		// Symbols must be enumerated first, so that the indexed names a_1 and a_2 appear in the IN
		// column.
		r.enumerateSymbols(new HashMap<>());
		String forward = StateCollection.getStateCollectionOf(r).getStateTable().exportTable("|", "\n");
		// a stands twice but has one column, holding state 2 for a_1 and state 3 for a_2.
		assertTrue(forward.startsWith("State Table:\nIN|ST|[|a|b|]|\n|0|1||||\n[_1|1||2|||\n"
				+ "a_1|2||3|4|5|\na_2|3||3|4|5|\nb_1|4||3|4|5|\n]_1|5|||||\n"), forward);
		// a_3 is reached from a_2, a_3 and b_4 alike
		assertTrue(forward.contains("\na_2+a_3+b_4|a_3|a_3+b_4+]_5|\n"), forward);

		String backward = StateCollection.getStateCollectionOf((RegularExpression) r.Reverse()).getStateTable().exportTable("|", "\n");
		assertTrue(backward.startsWith("State Table:\nIN|ST|]|a|b|[|\n|0|1||||\n]_1|1||2|3||\n"
				+ "a_2+a_1|2||2|3|4|\nb_1|3||2|3||\n[_1|4|||||\n"), backward);
	}

	@Test
	void readFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("table.txt");
		// The first row is the header, and state 0 has an empty IN cell.
		Files.writeString(file, "{IN}{ST}{[}{a}{b}\n{0}{}{1}{}{}\n{1}{[_1}{}{2}{}\n{2}{a_1}{}{}{3}\n{3}{b_1}{}{}{3}\n");
		StateTable t = new StateTable();
		assertTrue(t.readFile(file.toString()));
		String exported = t.exportTable("|", "\n");
		assertTrue(exported.startsWith("State Table:\nIN|ST|[|a|b|\n|0|1|||\n[_1|1||2||\na_1|2|||3|\nb_1|3|||3|\n"), exported);
		assertEquals("a_2 b_3", t.getPredecessorOf(3).get(0).getIndexedLanguageDescription() + " "
				+ t.getPredecessorOf(3).get(1).getIndexedLanguageDescription());
		assertEquals("b_3", t.getDescendantOf(2).get(0).getIndexedLanguageDescription());

		// A missing file yields false, not an exception.
		assertFalse(new StateTable().readFile(dir.resolve("missing.txt").toString()));
	}
}
