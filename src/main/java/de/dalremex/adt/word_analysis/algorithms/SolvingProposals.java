/*
 * Collects the corrections proposed for one word: insertions and replacements as position and
 * symbol pairs, deletions as bare positions, all relative to a copy of the word taken at
 * construction. Each add method refuses duplicates and reports whether it stored the proposal, so
 * callers may offer the same candidate repeatedly. toString renders the word one symbol per line,
 * with insertions on a line above their position and replacements or deletions marked beside the
 * symbol.
 */
package de.dalremex.adt.word_analysis.algorithms;

import de.dalremex.adt.word_analysis.IndexedSymbol;
import de.dalremex.adt.word_analysis.WordOfSymbols;

import java.util.ArrayList;

/**
 * This class encapsulates the outcome of the arithmetic problem solving approach.
 *
 */
public class SolvingProposals {

    public final WordOfSymbols originalWord;
    /**
     * An insertion at position p lies before symbol p, between p-1 and p.
     */
    public final ArrayList<SolvingTuple> I_proposals;
    public final ArrayList<SolvingTuple> R_proposals;
    /**
     * Positions of symbols proposed for removal; each value appears once.
     */
    public final ArrayList<Integer> D_proposals;

    public SolvingProposals(WordOfSymbols originalWord) {
        this.originalWord = originalWord.deepClone();
        I_proposals = new ArrayList<>();
        R_proposals = new ArrayList<>();
        D_proposals = new ArrayList<>();
    }

    public boolean addI_Proposal(int index, IndexedSymbol sym) {
        boolean accept = true;
        // A proposal whose merged symbol lacks a positive forward or backward index is refused
        // outright.
        accept &= sym.forwardIndex > 0 && sym.backwardIndex > 0;
        int i = 0;
        while (accept && i < I_proposals.size()) {
            SolvingTuple st = I_proposals.get(i);
            // Only proposals at the same position are compared, using equalsExactly, so the same
            // symbol may be proposed at several positions.
            if (st.position == index) {
                accept = !sym.equalsExactly(st.symbol);
            }
            i++;
        }
        if (accept) {
            I_proposals.add(new SolvingTuple(index, sym));
        }
        return accept;
    }

    public boolean addD_Proposal(int index) {
        boolean accept = true;
        int i = 0;
        while (accept && i < D_proposals.size()) {
            // The loop stops at the first equal position, and the index is then not added.
            accept = index != D_proposals.get(i);
            i++;
        }
        if (accept) {
            D_proposals.add(index);
        }
        return accept;
    }

    /**
     * Same rules as addI_Proposal, kept in a separate list.
     */
    public boolean addR_Proposal(int index, IndexedSymbol sym) {
        boolean accept = true;
        accept &= sym.forwardIndex > 0 && sym.backwardIndex > 0;
        int i = 0;
        while (accept && i < R_proposals.size()) {
            SolvingTuple st = R_proposals.get(i);
            if (st.position == index) {
                accept = !sym.equalsExactly(st.symbol);
            }
            i++;
        }
        if (accept) {
            R_proposals.add(new SolvingTuple(index, sym));
        }
        return accept;
    }

    private static final String markI = " <--i--";
    private static final String markR = " <--r--";
    private static final String markD = " <--d--";
    private static final String markDR = " <--dr--";
    private static final String extendD = "____x";
    private static final String whitespace = " ";
    private static final String combine = "+";
    private static final String nl = "\n";


    @Override
    public String toString() {
        ArrayList<String> symbols = new ArrayList<>();
        int maxStringLength = 0;
        for (IndexedSymbol sym : originalWord.symbolList) {
            String st = sym.toString();
            symbols.add(st);
            maxStringLength = Math.max(maxStringLength, st.length());
        }

        StringBuilder s = new StringBuilder();
        s.append(" ## PROPOSED CORRECTIONS ##" + nl);
        // Each position produces two lines: a padding line holding any insertion proposals for i,
        // then the symbol line with its replacement and deletion marks.
        for (int i = 0; i < symbols.size(); i++) {
            for (int y = 0; y < maxStringLength; y++) {
                s.append(whitespace);
            }
            ArrayList<SolvingTuple> I_proposals_for_Index = new ArrayList<SolvingTuple>();

            for (SolvingTuple st : I_proposals) {
                if (st.position == i) {
                    I_proposals_for_Index.add(st);
                }
            }
            if (!I_proposals_for_Index.isEmpty()) {
                s.append(markI);
                for (int y = 0; y < I_proposals_for_Index.size(); y++) {
                    s.append(I_proposals_for_Index.get(y).symbol.toString());
                    if (y < I_proposals_for_Index.size() - 1)
                        s.append(combine);
                }
            }
            s.append(nl);

            String symst = symbols.get(i).toString();
            // Symbols shorter than the widest are centred: each of the kdiff steps adds one space,
            // and the symbol goes in at step kdiff/2. Example: width 7 and a 3-character symbol
            // give kdiff 4, so two spaces, the symbol, then two spaces.
            int kdiff = maxStringLength - symst.length();
            if (kdiff == 0) {
                s.append(symst);
            } else {
                for (int k = 0; k < kdiff; k++) {
                    if (k == kdiff / 2) {
                        s.append(symst);
                        s.append(whitespace);
                    } else {
                        s.append(whitespace);
                    }
                }
            }

            ArrayList<SolvingTuple> R_proposals_for_Index = new ArrayList<SolvingTuple>();

            for (SolvingTuple st : R_proposals) {
                if (st.position == i) {
                    R_proposals_for_Index.add(st);
                }
            }

            // Both kinds together give the dr mark, either alone its own mark, and neither no
            // mark; a deletion also appends the x segment after any replacement symbols.
            boolean d_prop = D_proposals.contains(i);
            if (!R_proposals_for_Index.isEmpty() && d_prop) {
                s.append(markDR);
            } else if (R_proposals_for_Index.isEmpty() && d_prop) {
                s.append(markD);
            } else if (!R_proposals_for_Index.isEmpty() && !d_prop) {
                s.append(markR);
            }

            if (!R_proposals_for_Index.isEmpty()) {
                for (int ri = 0; ri < R_proposals_for_Index.size(); ri++) {
                    s.append(R_proposals_for_Index.get(ri).symbol.toString());
                    if (ri < R_proposals_for_Index.size() - 1)
                        s.append(combine);
                }
            }
            if (d_prop)
                s.append(extendD);
            s.append(nl);

        }
        return s.toString();
    }
}
