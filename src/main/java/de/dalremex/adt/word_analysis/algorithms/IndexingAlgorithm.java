/*
 * Assigns each symbol of a word a forward index and a backward index by walking the forward
 * context table left to right and the backward context table right to left. Each walk keeps a
 * growing WordOfSymbols and looks up the table entry of its newest symbol. It extends the word
 * with the first context symbol whose name matches the next input symbol, stopping at the first
 * lookup or extension that fails. A finished word starts its walks at the start and end symbols
 * with index 1, an unfinished word at the entries of its own first and last symbols. Indices from
 * both walks are written onto a copy made with deepClone, whose unindexed symbols are then marked
 * faulty.
 */
package de.dalremex.adt.word_analysis.algorithms;

import de.dalremex.adt.word_analysis.IndexedSymbol;
import de.dalremex.adt.word_analysis.WordOfSymbols;
import de.dalremex.adt.word_analysis.context.ContextTable;
import de.dalremex.adt.word_analysis.context.ContextTableEntry;

import java.util.ArrayList;

/**
 * Performs the indexing algorithm.
 *
 */
public class IndexingAlgorithm {

    /**
     * Convenience method to index the input word via string
     *
     * @param word input word
     * @param forwardContext previously constructed forward context
     * @param backwardContext previously constructed backward context
     */
    public static WordOfSymbols perform(String word, ContextTable forwardContext, ContextTable backwardContext) {
        // Empty input gives null, as do missing starting entries and tables of the wrong
        // orientation in the overload below.
        WordOfSymbols w = new WordOfSymbols(word);
        if (w.symbolList.isEmpty()) {
            return null;
        }
        return perform(w, forwardContext, backwardContext);
    }

    /**
     * Given a previously constructed forward and backward context, this
     * algorithm performs the indexing approach on the given input.
     *
     * @param word input word
     * @param forwardContext previously constructed forward context
     * @param backwardContext previously constructed backward context
     */
    public static WordOfSymbols perform(WordOfSymbols word, ContextTable forwardContext, ContextTable backwardContext) {
        // The forward table must be forward-indexed and the backward table not; otherwise neither
        // branch applies and null is returned.
        if (
            // finished word: indexing starts from the "[" and "]" entries
                !word.symbolList.isEmpty() && word.isFinished() && forwardContext.forwardIndexed && !backwardContext.forwardIndexed) {
            WordOfSymbols currentWord = new WordOfSymbols();
            // The walk begins from the start symbol's entry rather than from the input's first
            // symbol, so the loop below starts at i = 1.
            ContextTableEntry currentEntry = forwardContext.getTableEntry(WordOfSymbols.startSymbol, 1);
            if (currentEntry == null) {
                return null;
            }
            currentWord.addRightIfUnfinished(currentEntry.currentSymbol);
            boolean stuck = false;
            for (int i = 1; !stuck && i < word.symbolList.size(); i++) {
                currentEntry = forwardContext.getTableEntry(currentWord.lastSymbol());
                if (currentEntry != null) {
                    // Only the first matching candidate is taken, with no backtracking: if it
                    // leads to a dead end later, the walk stops even when another candidate could
                    // have continued.
                    ArrayList<IndexedSymbol> symbols = currentEntry.getRightContextSymbolsWithName(word.getSymbol(i).Symbol);
                    if (!symbols.isEmpty()) {

                        // A false return from addRightIfUnfinished ends the walk; the indices
                        // gathered up to that point are still used.
                        stuck = !currentWord.addRightIfUnfinished(symbols.get(0));
                    } else {
                        stuck = true;
                    }
                } else {
                    stuck = true;
                }
            }
            int[] forwardIndices = currentWord.getForwardIndexing();

            // backward pass
            WordOfSymbols w = word.deepClone();
            w.setForwardIndexing(forwardIndices);
            currentWord = new WordOfSymbols();
            currentEntry = backwardContext.getTableEntry(WordOfSymbols.endSymbol, 1);
            if (currentEntry == null) {
                return null;
            }
            currentWord.addLeftIfUnfinished(currentEntry.currentSymbol);


            stuck = false;
            // Mirrors the forward pass from the end: the last input position is covered by the end
            // entry, so the walk starts at size-2 and moves left through position 0.
            for (int i = word.symbolList.size() - 2; !stuck && i > -1; i--) {
                currentEntry = backwardContext.getTableEntry(currentWord.firstSymbol());
                if (currentEntry != null) {
                    ArrayList<IndexedSymbol> symbols = currentEntry.getLeftContextSymbolsWithName(word.getSymbol(i).Symbol);
                    if (!symbols.isEmpty()) {
                        stuck = !currentWord.addLeftIfUnfinished(symbols.get(0));
                    } else {
                        stuck = true;
                    }
                } else {
                    stuck = true;
                }
            }
            int[] backwardIndices = currentWord.getBackwardIndexing();
            w.setBackwardIndexing(backwardIndices);
            // Positions a stuck pass did not reach are marked faulty here; ArithmeticProblemSolver
            // uses those error indices to bound its correction area.
            w.setAllUnindexedToFaulty();
            return w;
        } else if (
            // unfinished word: indexing starts from the word's own first and last symbols
                !word.symbolList.isEmpty() && forwardContext.forwardIndexed && !backwardContext.forwardIndexed) {

            // Reached only for an unfinished word, since the table and emptiness conditions match
            // those of the first branch. The first and last symbols must already carry indices
            // that exist in the tables, else null is returned.
            IndexedSymbol begin = word.firstSymbol();
            IndexedSymbol end = word.lastSymbol();
            if (forwardContext.getTableEntry(begin.Symbol, begin.forwardIndex) == null || backwardContext.getTableEntry(end.Symbol, end.backwardIndex) == null) {
                return null;
            }

            WordOfSymbols currentWord = new WordOfSymbols();
            ContextTableEntry currentEntry = forwardContext.getTableEntry(begin.Symbol, begin.forwardIndex);
            currentWord.addRightIfUnfinished(currentEntry.currentSymbol);
            boolean stuck = false;
            for (int i = 1; !stuck && i < word.symbolList.size(); i++) {
                currentEntry = forwardContext.getTableEntry(currentWord.lastSymbol());
                if (currentEntry != null) {
                    ArrayList<IndexedSymbol> symbols = currentEntry.getRightContextSymbolsWithName(word.getSymbol(i).Symbol);
                    if (!symbols.isEmpty()) {
                        stuck = !currentWord.addRightIfUnfinished(symbols.get(0));
                    } else {
                        stuck = true;
                    }
                } else {
                    stuck = true;
                }
            }

            int[] forwardIndices = currentWord.getForwardIndexing();

            //backward pass
            currentWord = new WordOfSymbols();

            // This entry was checked for existence before the forward pass, so it is not null
            // here.
            currentEntry = backwardContext.getTableEntry(end.Symbol, end.backwardIndex);
            currentWord.addLeftIfUnfinished(currentEntry.currentSymbol);


            stuck = false;
            for (int i = word.symbolList.size() - 2; !stuck && i > -1; i--) {
                currentEntry = backwardContext.getTableEntry(currentWord.firstSymbol());
                if (currentEntry != null) {
                    ArrayList<IndexedSymbol> symbols = currentEntry.getLeftContextSymbolsWithName(word.getSymbol(i).Symbol);
                    if (!symbols.isEmpty()) {
                        stuck = !currentWord.addLeftIfUnfinished(symbols.get(0));
                    } else {
                        stuck = true;
                    }
                } else {
                    stuck = true;
                }
            }
            int[] backwardIndices = currentWord.getBackwardIndexing();
            WordOfSymbols w = word.deepClone();
            w.setForwardIndexing(forwardIndices);
            w.setBackwardIndexing(backwardIndices);
            w.setAllUnindexedToFaulty();
            return w;
        } else {
            return null;
        }
    }
}
