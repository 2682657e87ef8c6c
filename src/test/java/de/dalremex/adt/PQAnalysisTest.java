package de.dalremex.adt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import de.dalremex.adt.word_analysis.WordOfSymbols;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PQ analysis and word analysis as the main window starts them. */
class PQAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * With a null field the third setting is skipped. The maximum length is always 3, and files go
	 * to the temp folder.
	 */
	private PQAnalysis analyse(String pq, String mode, String field, String value) {
		PQAnalysis pqa = new PQAnalysis();
		pqa.setText("pqstring", pq);
		pqa.setText("wordselectionmode", mode);
		if (field != null)
			pqa.setText(field, value);
		pqa.doPQAnalysis(dir.toString(), 3);
		return pqa;
	}

	private String read(String name) throws Exception {
		return Files.readString(dir.resolve(name));
	}

	/** forward state IDs [1 a2 b3 c4 d5 ]6, backward ]1 d2 a3 b4 c5 [6 */
	@Test
	void analysisOfExpression() {
		PQAnalysis pqa = analyse("[a(b+c)*d]", "0", null, null);
		String r = pqa.getResult();
		assertTrue(r.contains("Tree of regular expression: [_1a_1(b_1+c_1)*d_1]_1\nroot\n\u2514\u2500\u2500 SEQ\n"), r);
		assertTrue(r.contains("Tree of regular expression: ]_1d_1(c_1+b_1)*a_1[_1\n"), r);
		assertTrue(pqa.ST.exportTable("|", "\n").contains("\na_1|2|||3|4|5||\nb_1|3|||3|4|5||\n"));
		assertTrue(pqa.ST_R.exportTable("|", "\n").contains("\nd_1|2|||3|4|5||\na_1|3||||||6|\n"));
		// Each symbol carries its forward state as the upper index and its backward state as the
		// lower one, e.g. d is 5 forward and 2 backward.
		assertTrue(r.contains("T^forw_back =  [^(1)_(6)  a^(2)_(3) ( b^(3)_(4) + c^(4)_(5) )* d^(5)_(2)  ]^(6)_(1) \n"), r);
		// Each pair is the forward state i before a symbol and the backward state j after it, e.g.
		// 2a3.
		assertTrue(r.contains("## COMPABILITY RELATION ##\ni[j\t1[6\t\niaj\t2a3\t\nibj\t3b4\t\nicj\t4c5\t\nidj\t5d2\t\ni]j\t6]1\t\n"), r);
		// Table 0 uses the forward state IDs and table 1 the backward ones.
		assertEquals("2'a + 3'b + 4'c", pqa.contextTables.get(0).getTableEntry("b", 3).getLeftContextString());
		assertEquals("3'b + 4'c + 5'd", pqa.contextTables.get(0).getTableEntry("b", 3).getRightContextString());
		assertEquals("a,3 + b,4 + c,5", pqa.contextTables.get(1).getTableEntry("d", 2).getLeftContextString());
		assertEquals("],1", pqa.contextTables.get(1).getTableEntry("d", 2).getRightContextString());
		assertTrue(r.contains("i'd,j : 5'd,2\n"), r);
		// every symbol stands once: nothing is forbidden, the faulty context table is empty
		assertTrue(r.contains("## RIGHT-LEFT-CONTEXT-TABLE OF ERROR PROTOTYPES ##\nf'L,b|Symbol|f'R,b\n\n"), r);
	}

	/** all words of [ab*c] up to length 3 */
	@Test
	void allWordsUpToLength() throws Exception {
		String r = analyse("[ab*c]", "0", null, null).getResult();
		// length 1: a, b and c each miss in the right context of 2 or 3 symbols and the left context of 2 or 3: 6+4+6 words
		assertEquals(16, read("CAL1.words").lines().count());
		assertTrue(read("CAL1.words").contains("2'a,- -'a,- -'],1\n"));
		assertTrue(read("CAL1.proposals").contains("## PROPOSED CORRECTIONS ##"));
		// [aac]: deleting either a gives [ac], replacing the second a by b gives [abc]
		assertTrue(read("CAL2.words").contains("1'[,- 2'a,- -'a,3 -'c,2\n"));
		// Words of length 3 and more share one file.
		assertTrue(Files.exists(dir.resolve("CAL3+.words")));
		assertTrue(r.contains(" D-Detection     :false\n"), r);
		assertTrue(r.contains(" RD-Independance :false\n"), r);
		// [bc]: inserting a or replacing b by a
		assertTrue(r.contains(" IR-Independance :false\n"), r);
		assertTrue(r.contains(" I-Detection     :true\n"), r);
	}

	/** one word, [acb] is corrected by deleting b */
	@Test
	void oneWord() throws Exception {
		String r = analyse("[ab*c]", "2", "wordselectionword", "[acb]").getResult();
		assertTrue(r.contains("##### Results for [acb] ####"), r);
		assertTrue(read("[acb].proposals").startsWith("#RegEx:\t[ab*c]\n#Word:\t[acb]\n"));
		assertTrue(read("[acb].proposals").contains("-'b,- <--d--"));
		assertTrue(read("[acb].words").endsWith("\n1'[,5 2'a,3 4'c,2 5'],1\n"));
		// a multi character symbol is the same symbol in the tables and in the word: ["xy"bb] needs no correction
		r = analyse("[\"xy\"b*]", "2", "wordselectionword", "[\"xy\"bb]").getResult();
		// Only the word results after the heading are searched for a correction arrow.
		assertFalse(r.substring(r.indexOf("##### Results")).contains("<--"), r);
		// [ad] takes b or c at the same place: the insertion cannot be corrected
		r = analyse("[a(b+c)d]", "2", "wordselectionword", "[ad]").getResult();
		assertTrue(r.contains(" I-Correction    :false\n"), r);
	}

	/** a subword is counted at every place, the last one too, and in a word of its own length */
	@Test
	void subwordCount() {
		// The subword at the very end counts too.
		assertEquals(1, new WordOfSymbols("[abab]").countContainementOfSubword(new WordOfSymbols("ab]")));
		assertEquals(1, new WordOfSymbols("[ab]").countContainementOfSubword(new WordOfSymbols("[ab]")));
	}

	/** a word list, the empty line skipped */
	@Test
	void wordList() throws Exception {
		Path list = dir.resolve("list.txt");
		Files.writeString(list, "[abc]\n\n[ca]\n");
		String r = analyse("[ab*c]", "1", "wordselectionfile", list.toString()).getResult();
		assertTrue(r.contains("Results for [abc]") && r.contains("Results for [ca]"), r);
		// The empty line gives no word and no files. Each word gets a .words and a .proposals
		// file.
		assertEquals(5, dir.toFile().list().length);	// the list and two files per word
		assertTrue(read("[abc].proposals").contains("3'b,4"));
		assertTrue(read("[ca].words").endsWith("<[ca].proposals>:\n\n"));
	}

	/** the tables, the coding T and the compatibility matrix saved to a file */
	@Test
	void saveToFile() throws Exception {
		PQAnalysis pqa = analyse("[a(b+c)*d]", "2", "wordselectionword", "[ad]");
		pqa.saveToFile(dir.resolve("out.txt").toString());
		String s = read("out.txt");
		assertTrue(s.startsWith("Forward analysis for >>[a(b+c)*d]<< : [_1a_1(b_1+c_1)*d_1]_1\n\nState Table:\nIN\tST\t[\ta\tb\tc\td\t]\t\n"), s);
		assertTrue(s.contains("\n\nBackward analysis for >>[a(b+c)*d]<< : ]_1d_1(c_1+b_1)*a_1[_1\n\nState Table:\nIN\tST\t]\td\ta\tb\tc\t[\t\n"), s);
		assertTrue(s.contains("\n\nCoding T:\nT^forw_back =  [^(1)_(6) "), s);
		assertTrue(s.endsWith("\n\nCompability Matrix:\ni[j\t1[6\t\niaj\t2a3\t\nibj\t3b4\t\nicj\t4c5\t\nidj\t5d2\t\ni]j\t6]1\t\n"), s);
		// a file that cannot be written is reported as an error, not as written
		pqa.saveToFile(dir.resolve("missing").resolve("out.txt").toString());
		String r = pqa.getResult();
		// Only the text after the last error is checked.
		assertFalse(r.substring(r.lastIndexOf("Error: ")).contains("have been written"), r);
	}
}
