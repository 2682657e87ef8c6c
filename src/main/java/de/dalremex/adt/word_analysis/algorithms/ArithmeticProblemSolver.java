/*
 * Proposes corrections for an indexed word by finding the stretch where its forward and backward
 * indexing break down. It then tests each position in that stretch for an insertion before it, a
 * deletion of it or a replacement of it. A finished, unindexed word is first indexed through
 * IndexingAlgorithm. Candidates come from right contexts in the forward table and left contexts in
 * the backward table, must pass the symbol's compability relation, and are gathered in a
 * SolvingProposals that drops duplicates. Empty input, failed indexing or wrongly oriented tables
 * give null.
 */
package de.dalremex.adt.word_analysis.algorithms;

import de.dalremex.adt.word_analysis.IndexedSymbol;
import de.dalremex.adt.word_analysis.WordOfSymbols;
import de.dalremex.adt.word_analysis.compability.CompabilityRelation;
import de.dalremex.adt.word_analysis.compability.CompabilityTable;
import de.dalremex.adt.word_analysis.context.ContextTable;

import java.util.ArrayList;

/**
 * Performs the arithmetic problem solving approach.
 *
 */
public class ArithmeticProblemSolver {

    /**
     * Convenience method to call the solver algorithm
     *
     * @param word                input word
     * @param compabilityTable    compability table
     * @param forwardContextTable forward context table
     * @param backwardContextTable backward context table
     */
    public static SolvingProposals perform(String word, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable) {
        WordOfSymbols w = new WordOfSymbols(word);
        if (w.symbolList.isEmpty()) {
            return null;
        }
        return perform(w, compabilityTable, forwardContextTable, backwardContextTable);
    }

    /**
     * Apply the arithmetic problem solving algorithm on a given input.
     *
     * @param word                input word
     * @param compabilityTable    compability table
     * @param forwardContextTable forward context table
     * @param backwardContextTable backward context table
     */
    public static SolvingProposals perform(WordOfSymbols word, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable) {


        // An unfinished, unindexed word is not indexed here and so reaches the null return at the
        // end.
        if (!word.isIndexed() && word.isFinished()) {
            word = IndexingAlgorithm.perform(word, forwardContextTable, backwardContextTable);
        }

        // indexing may fail and yield no word
        if (word != null && word.isIndexed() && forwardContextTable.forwardIndexed && !backwardContextTable.forwardIndexed) {
            // The forward table must be forward-indexed and the backward table not, the same
            // orientation IndexingAlgorithm requires.
            SolvingProposals proposals = new SolvingProposals(word);


            //determining the correction area bounds
            int beginnCorrectionArea = word.symbolList.size() - 1;
            // The area starts at the rightmost symbol whose backward index is the error index, or
            // at the last position if there is none.
            boolean errorFound = false;
            int i = beginnCorrectionArea;
            while (!errorFound && i > -1) {
                if (word.symbolList.get(i).backwardIndex == IndexedSymbol.errorIndex) {
                    errorFound = true;
                    beginnCorrectionArea = i;
                }
                i--;
            }
            // It ends at the leftmost symbol with a forward error index, or at 0. Example: five
            // symbols with backward errors at 0 to 2 and forward errors at 2 to 4 give the area
            // 2..2; with no error indices at all the bounds are 4 and 0, and the loop below never
            // runs.
            int endCorrectionArea = 0;
            errorFound = false;
            i = endCorrectionArea;
            while (!errorFound && i < word.symbolList.size()) {
                if (word.symbolList.get(i).forwardIndex == IndexedSymbol.errorIndex) {
                    errorFound = true;
                    endCorrectionArea = i;
                }
                i++;
            }



            //iterating over the correction area
            for (int k = beginnCorrectionArea; k <= endCorrectionArea; k++) {
                // Null neighbours at the word's ends switch off the checks that need them, so
                // there is no insertion before position 0 and no deletion or replacement at either
                // end.
                IndexedSymbol prevSymbol = null;
                if (k > 0) {
                    prevSymbol = word.symbolList.get(k - 1);
                }
                IndexedSymbol currentSymbol = word.symbolList.get(k);
                IndexedSymbol nextSymbol = null;
                if (k < word.symbolList.size() - 1) {
                    nextSymbol = word.symbolList.get(k + 1);
                }

                //determining if one or more insertion error(s) lies between symbol k-1 and k
                if (prevSymbol != null && prevSymbol.forwardIndex != IndexedSymbol.errorIndex && currentSymbol.backwardIndex != IndexedSymbol.errorIndex) {
                    // A symbol may be inserted before k when it occurs both in the right context
                    // of k-1 and in the left context of k, and its compability relation allows the
                    // left forward index together with the right backward index.
                    ArrayList<IndexedSymbol> rightContext = forwardContextTable.getTableEntry(prevSymbol.Symbol, prevSymbol.forwardIndex).getRightContext();
                    ArrayList<IndexedSymbol> leftContext = backwardContextTable.getTableEntry(currentSymbol.Symbol, currentSymbol.backwardIndex).getLeftContext();
                    if (rightContext != null && !rightContext.isEmpty() && leftContext != null && !leftContext.isEmpty()) {
                        for (IndexedSymbol rcSym : rightContext) {
                            for (IndexedSymbol lcSym : leftContext) {
                                if (rcSym.equals(lcSym)) {
                                    CompabilityRelation cr = compabilityTable.getCompabilityRelationForSymbol(rcSym.Symbol);
                                    if (cr != null && cr.relationIsAllowed(rcSym.forwardIndex, lcSym.backwardIndex)) {
                                        // The merged symbol carries the left side's forward index
                                        // and the right side's backward index.
                                        proposals.addI_Proposal(k, new IndexedSymbol(rcSym.forwardIndex, rcSym.Symbol, lcSym.backwardIndex));
                                    }
                                }
                            }
                        }
                    }
                }
                //determining if the symbol k could be a deletion or replacement error
                if (prevSymbol != null && prevSymbol.forwardIndex != IndexedSymbol.errorIndex && nextSymbol != null && nextSymbol.backwardIndex != IndexedSymbol.errorIndex) {
                    ArrayList<IndexedSymbol> rightContext = forwardContextTable.getTableEntry(prevSymbol.Symbol, prevSymbol.forwardIndex).getRightContext();
                    ArrayList<IndexedSymbol> leftContext = backwardContextTable.getTableEntry(nextSymbol.Symbol, nextSymbol.backwardIndex).getLeftContext();
                    if (rightContext != null && !rightContext.isEmpty() && leftContext != null && !leftContext.isEmpty()) {
                        for (IndexedSymbol rcSym : rightContext) {
                            CompabilityRelation cr = compabilityTable.getCompabilityRelationForSymbol(rcSym.Symbol);
                            if (cr != null) {
                                // If k-1 can be followed directly by the actual symbol at k+1 with
                                // a compatible index pair, dropping symbol k is proposed.
                                if (rcSym.Symbol.equals(nextSymbol.Symbol) && cr.relationIsAllowed(rcSym.forwardIndex, nextSymbol.backwardIndex)) {
                                    proposals.addD_Proposal(k);
                                }
                                for (IndexedSymbol lcSym : leftContext) {
                                    // A symbol found both in the context after k-1 and in the
                                    // context before k+1 could stand in place of k.
                                    if (rcSym.equals(lcSym) && cr.relationIsAllowed(rcSym.forwardIndex, lcSym.backwardIndex)) {
                                        proposals.addR_Proposal(k, new IndexedSymbol(rcSym.forwardIndex, rcSym.Symbol, lcSym.backwardIndex));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return proposals;
        }
        return null;
    }
}
