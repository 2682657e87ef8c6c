/*
 * Builds candidate words from symbols and symbol pairs that the context tables do not list as
 * neighbours, growing them in stages by length, and checks each one with ArithmeticProblemSolver
 * to see whether its insertion, replacement and deletion proposals stay unambiguous. perform
 * builds the candidates from the compability table, the forward and backward context tables and
 * the faulty context table. It writes each stage's words, proposals and corrected words to
 * separate files under the root directory. Every candidate passes through analyseWord, which
 * clears flags on one shared PQResult and appends to its algorithmHistory when a property is
 * violated. The result file is written last from that same object.
 */
package de.dalremex.adt.word_analysis.algorithms;

import de.dalremex.adt.word_analysis.IndexedSymbol;
import de.dalremex.adt.word_analysis.WordOfSymbols;
import de.dalremex.adt.word_analysis.compability.CompabilityRelation;
import de.dalremex.adt.word_analysis.compability.CompabilityTable;
import de.dalremex.adt.word_analysis.context.ContextTable;
import de.dalremex.adt.word_analysis.context.ContextTableEntry;
import de.dalremex.adt.word_analysis.context.FaultyContextTable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds only static methods; all state for a run travels in the PQResult passed between them.
 */
public class AnalyticProblemSolver {
    /**
     * startAlgo heads the run log. lamda is the symbol string handled like a pseudo symbol: it is
     * excluded from CAL1 candidates and given a full right context. nl ends every log and file
     * line.
     */
    private static final String startAlgo =  " ## START ANALYTIC PROBLEM SOLVER ##", lamda = "^", nl="\n";
    
    /**
     * Wraps the path in a File and delegates, so the same rules on tables and maxLength apply.
     */
    public static PQResult perform(String filepath, int maxLength, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable, FaultyContextTable faultyContextTable) throws IOException {
        File root = new File(filepath);
        return (AnalyticProblemSolver.perform(root, maxLength, compabilityTable, forwardContextTable, backwardContextTable, faultyContextTable));
    }
    
    /**
     * maxLength 0 means no limit. A value of 1 stops after the length-1 stage and 2 after the
     * length-2 stage; larger values also cap the stage counter of the extension loop, and negative
     * values behave like 1. Returns null without writing any file when the forward table is not
     * forwardIndexed or the backward table is, but the directory is created before that check.
     */
    public static PQResult perform(File root, int maxLength, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable, FaultyContextTable faultyContextTable) throws IOException {
        if(!root.exists()){
            root.mkdirs();
        }
        if(!forwardContextTable.forwardIndexed || backwardContextTable.forwardIndexed){
            return null;
        }
        PQResult pq_res = new PQResult();
        System.out.println(startAlgo);
        // algorithmHistory grows by one concat per log line, mirroring what is printed to standard
        // out.
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(startAlgo+nl);
        // The table must be finished before its compList is read below; finishing it here acts on
        // the caller's table.
        if(!compabilityTable.isFinished()){
            compabilityTable.finishTable();
        }
        // These stay -1 when the symbol is absent from compList, so no array position matches them
        // in the exclusion test below.
        int indexOfStartPseudo = -1;
        int indexOfLamda = -1;
        int indexOfEndPseudo = -1;
        ArrayList<IndexedSymbol> baseSymbols = new ArrayList<IndexedSymbol>();
        // baseSymbols follows compList order, and every boolean array below uses the same
        // positions: flag i always refers to baseSymbols.get(i).
        for(CompabilityRelation cr:compabilityTable.compList){
            baseSymbols.add(new IndexedSymbol(cr.Symbol));
            if(cr.Symbol.equals(WordOfSymbols.startSymbol)){
                indexOfStartPseudo=baseSymbols.size()-1;
            }
            else if(cr.Symbol.equals(WordOfSymbols.endSymbol)){
                indexOfEndPseudo=baseSymbols.size()-1;
            }
            else if(cr.Symbol.equals(lamda)){
                indexOfLamda=baseSymbols.size()-1;
            }
            
        }
        //Do the CAL 1 algorithm
        boolean[] globalMissingInRightContext = new boolean[baseSymbols.size()];
        for(int i=0;i<globalMissingInRightContext.length;i++){
            globalMissingInRightContext[i] = false;
        }
        // One flag array per forward entry, in table order, so ContainedRightContextSymbols.get(k)
        // belongs to forwardContextTable.table.get(k); the CAL2 stage relies on this alignment.
        ArrayList<boolean[]> ContainedRightContextSymbols = new ArrayList<boolean[]>();
        for(ContextTableEntry entry:forwardContextTable.table){
            boolean[] ret;
            // End and lamda entries get all-true flags, so they never mark a symbol as missing and
            // never act as the left neighbour of a CAL1 word.
            if(entry.currentSymbol.Symbol.equals(WordOfSymbols.endSymbol)||entry.currentSymbol.Symbol.equals(lamda)){
                ret = new boolean[baseSymbols.size()];
                for(int i=0;i<ret.length;i++){
                    ret[i] = true;
                }
            }
            else{
                // containesAllInRightContext yields one flag per baseSymbols position; a false
                // flag counts the symbol as absent from this entry's right context.
                ret = entry.containesAllInRightContext(baseSymbols);
            }
            ContainedRightContextSymbols.add(ret);
            // A symbol becomes globally missing on the right as soon as one entry's flags lack it.
            for(int i=0;i<ret.length;i++){
                if(!ret[i]){
                    globalMissingInRightContext[i] = true;
                }
            }
        }

        boolean[] globalMissingInLeftContext = new boolean[baseSymbols.size()];
        for(int i=0;i<globalMissingInLeftContext.length;i++){
            globalMissingInLeftContext[i] = false;
        }
        ArrayList<boolean[]> ContainedLeftContextSymbols = new ArrayList<boolean[]>();
        for(ContextTableEntry entry:backwardContextTable.table){
            boolean[] ret;
            // Start entries are treated as having every symbol on their left, mirroring the end
            // and lamda rule above.
            if(entry.currentSymbol.Symbol.equals(WordOfSymbols.startSymbol)){
                ret = new boolean[baseSymbols.size()];
                for(int i=0;i<ret.length;i++){
                    ret[i] = true;
                }
            }
            else{
                ret = entry.containesAllInLeftContext(baseSymbols);
            }
            ContainedLeftContextSymbols.add(ret);
            for(int i=0;i<ret.length;i++){
                if(!ret[i]){
                    globalMissingInLeftContext[i] = true;
                }
            }
        }
        long wordcount=0;
        // A symbol is a CAL1 candidate only if some forward entry lacks it on the right and some
        // backward entry lacks it on the left; start, end and lamda never are. Example: if b is
        // missing from the right flags of entry a and from the left flags of entry c, b qualifies.
        boolean[] wordsMissing = new boolean[baseSymbols.size()];
        for(int i=0;i<wordsMissing.length;i++){
            if(i!=indexOfStartPseudo && i!=indexOfLamda && i!=indexOfEndPseudo){
                wordsMissing[i] = globalMissingInRightContext[i] && globalMissingInLeftContext[i];
            }
            else{
                wordsMissing[i] = false;
            }
        }
        String line;
        line = " ## ANALYSING WORDS OF LENGTH 1 ##"+nl;
        System.out.print(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        // The three writers stay open across all CAL1 candidates; each analyseWord call appends
        // proposals and corrected words to the last two.
        FileWriter WordWriter = new FileWriter(new File(root, "CAL1.words")), ProposalsWriter = new FileWriter(new File(root, "CAL1.proposals")), CorrectedWordsWriter = new FileWriter(new File(root, "CAL1corrected.words"));
        for(int i=0;i<wordsMissing.length;i++){
            if(wordsMissing[i]){
                // The candidate symbol carries errorIndex on both sides, marking it as the faulty
                // middle of the word.
                IndexedSymbol faultySym = new IndexedSymbol(IndexedSymbol.errorIndex, baseSymbols.get(i).Symbol, IndexedSymbol.errorIndex);
                // Every forward entry lacking symbol i on its right is paired with every backward
                // entry lacking it on its left. With 2 such forward entries and 3 such backward
                // entries, symbol i yields 6 three-symbol words.
                for(int ind1=0;ind1<ContainedRightContextSymbols.size();ind1++){
                    if(!ContainedRightContextSymbols.get(ind1)[i]){
                        IndexedSymbol lsym = forwardContextTable.table.get(ind1).currentSymbol;
                        // The left neighbour keeps only its forward index and the right neighbour
                        // only its backward index; the other side is set to errorIndex.
                        IndexedSymbol leftSym = new IndexedSymbol(lsym.forwardIndex, lsym.Symbol, IndexedSymbol.errorIndex);
                        for(int ind2=0;ind2<ContainedLeftContextSymbols.size();ind2++){
                            if(!ContainedLeftContextSymbols.get(ind2)[i]){
                                IndexedSymbol rsym = backwardContextTable.table.get(ind2).currentSymbol;
                                IndexedSymbol rightSym = new IndexedSymbol(IndexedSymbol.errorIndex, rsym.Symbol, rsym.backwardIndex);
                                WordOfSymbols w = new WordOfSymbols();
                                w.addRightIfUnfinished(leftSym);
                                w.addRightIfUnfinished(faultySym);
                                w.addRightIfUnfinished(rightSym);
                                line = w.toIndexedSymbolsString()+nl;
                                WordWriter.write(line);
                                wordcount++;
                                // pq_res is reassigned, but analyseWord returns the same object it
                                // was given.
                                pq_res = analyseWord(w, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                            }
                        }
                    }
                }
            }
        }
        // Closed before the CAL2 files are opened, since the same variables are reused for every
        // stage.
        WordWriter.close();
        ProposalsWriter.close();
        CorrectedWordsWriter.close();
        // wordcount is the number of words analysed in the stage just finished.
        line = "Number of words: " + wordcount +nl;
        System.out.println(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        // Runs when maxLength is 0 (no limit) or above 1.
        if(maxLength==0||(maxLength!=0&&maxLength>1)){
            wordcount=0;
        //Do the CAL 2 algorithm
        WordWriter = new FileWriter(new File(root, "CAL2.words"));
        ProposalsWriter = new FileWriter(new File(root, "CAL2.proposals"));
        CorrectedWordsWriter = new FileWriter(new File(root, "CAL2corrected.words"));
        line = " ## ANALYSING WORDS OF LENGTH 2 ##"+nl;
        System.out.print(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        //First we calculate all words up to length 2
        ArrayList<ArrayList<WordOfSymbols>> forwardContextWords= new ArrayList<ArrayList<WordOfSymbols>>();
        ArrayList<ArrayList<WordOfSymbols>> backwardContextWords = new ArrayList<ArrayList<WordOfSymbols>>();
        // backwardContextWords is filled only in the first outer iteration and read by index
        // afterwards, so the inner loop must visit every backward entry in that first pass.
        boolean firstrun = true;
        for(int indFC = 0;indFC<ContainedRightContextSymbols.size();indFC++){
            ContextTableEntry forwardEntry = forwardContextTable.table.get(indFC);
            // Position of the entry's symbol in baseSymbols, found through IndexedSymbol equality;
            // it indexes the backward entry's left flags in the pair test.
            int symIndFSym = baseSymbols.indexOf(forwardEntry.currentSymbol);
            ArrayList<WordOfSymbols> wl = new ArrayList<WordOfSymbols>();
            // The start entry has no left-context words, so its only word is [start].
            if(!forwardEntry.currentSymbol.Symbol.equals(WordOfSymbols.startSymbol)){
                for(IndexedSymbol lSym:forwardEntry.getLeftContext()){
                    WordOfSymbols w = new WordOfSymbols();
                    w.addRightIfUnfinished(lSym);
                    w.addRightIfUnfinished(forwardEntry.currentSymbol);
                    wl.add(w);
                }
            }
            else{
                WordOfSymbols w = new WordOfSymbols();
                w.addRightIfUnfinished(forwardEntry.currentSymbol);
                wl.add(w);
            }
            forwardContextWords.add(wl);
            for(int indBC=0;indBC<ContainedLeftContextSymbols.size();indBC++){
                ContextTableEntry backwardEntry = backwardContextTable.table.get(indBC);
                int symIndBSym = baseSymbols.indexOf(backwardEntry.currentSymbol);
                if(firstrun){
                    wl = new ArrayList<WordOfSymbols>();
                    if(!backwardEntry.currentSymbol.Symbol.equals(WordOfSymbols.endSymbol)){
                        for(IndexedSymbol rSym:backwardEntry.getRightContext()){
                            WordOfSymbols w = new WordOfSymbols();
                            w.addRightIfUnfinished(backwardEntry.currentSymbol);
                            w.addRightIfUnfinished(rSym);
                            wl.add(w);
                        }
                    }
                    else{
                        WordOfSymbols w = new WordOfSymbols();
                        w.addRightIfUnfinished(backwardEntry.currentSymbol);
                        wl.add(w);
                    }
                    backwardContextWords.add(wl);
                }
                // The pair F followed by B is built only when F's right flags lack B and B's left
                // flags lack F. Each left word then joins each right word, so 2 left words and 3
                // right words give 6 words of up to four symbols, such as [l, F, B, r].
                if(!ContainedRightContextSymbols.get(indFC)[symIndBSym] && !ContainedLeftContextSymbols.get(indBC)[symIndFSym]){
                    for(WordOfSymbols leftWord:forwardContextWords.get(indFC)){
                        for(WordOfSymbols rightWord:backwardContextWords.get(indBC)){
                            WordOfSymbols w = WordOfSymbols.concat(leftWord, rightWord);
                            w.setAllUnindexedToFaulty();
                            line = w.toIndexedSymbolsString()+nl;
                            WordWriter.write(line);
                            wordcount++;
                            pq_res = analyseWord(w, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                        }
                    }
                    
                }
            }
            firstrun = false;
        }
        WordWriter.close();
        ProposalsWriter.close();
        CorrectedWordsWriter.close();
        forwardContextWords.clear();
        backwardContextWords.clear();
        line = "Number of words: " + wordcount +nl;
        System.out.print(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        }
        // Runs when maxLength is 0 or above 2. Its writers also receive every word from the
        // extension loop below and are closed only after it.
        if(maxLength==0||(maxLength!=0&&maxLength>2)){
        WordWriter = new FileWriter(new File(root, "CAL3+.words"));
        ProposalsWriter = new FileWriter(new File(root, "CAL3+.proposals"));
        CorrectedWordsWriter = new FileWriter(new File(root, "CAL3+corrected.words"));
        line = " ## ANALYSING WORDS OF LENGTH 3 ##"+nl;
        System.out.print(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        ArrayList<WordOfSymbols> unprocessedWords = new ArrayList<WordOfSymbols>();
        wordcount=0;
        //Now do the CAL3+ algorithm
        for(ContextTableEntry entry:faultyContextTable.table){
            for(IndexedSymbol symlc:entry.getLeftContext()){
                if(symlc.backwardIndex==IndexedSymbol.unIndexed){
                    for(IndexedSymbol symrc:entry.getRightContext()){
                        WordOfSymbols w = new WordOfSymbols();
                        w.addRightIfUnfinished(symlc);
                        w.addRightIfUnfinished(entry.currentSymbol);
                        w.addRightIfUnfinished(symrc);
                        // A right symbol without a forward index closes the word, which is then
                        // padded by one symbol on each side over all combinations. The left pad
                        // comes from symlc's forward entry left context and the right pad from
                        // symrc's backward entry right context. A side whose context is empty gets
                        // no padding, so if both are empty the three-symbol word is written as is.
                        if(symrc.forwardIndex==IndexedSymbol.unIndexed){
                            WordOfSymbols w2;
                            ContextTableEntry leftEntry = forwardContextTable.getTableEntry(symlc);
                            ContextTableEntry rightEntry = backwardContextTable.getTableEntry(symrc);
                            if(leftEntry.getLeftContext().size()>0){
                                for(IndexedSymbol syml:leftEntry.getLeftContext()){
                                    if(rightEntry.getRightContext().size()>0){
                                        for(IndexedSymbol symr:rightEntry.getRightContext()){
                                            // w is cloned for each padding combination so the
                                            // shared three-symbol word stays unchanged for the
                                            // next one.
                                            w2 = w.clone();
                                            w2.addLeftIfUnfinished(syml);
                                            w2.addRightIfUnfinished(symr);
                                            w2 = w2.deepClone();
                                            w2.setAllUnindexedToFaulty();
                                            line = w2.toIndexedSymbolsString()+nl;
                                            WordWriter.write(line);
                                            wordcount++;
                                            pq_res = analyseWord(w2, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                        }
                                    }
                                    else{
                                        w2 = w.clone();
                                        w2.addLeftIfUnfinished(syml);
                                        w2 = w2.deepClone();
                                        w2.setAllUnindexedToFaulty();
                                        line = w2.toIndexedSymbolsString()+nl;
                                        WordWriter.write(line);
                                        wordcount++;
                                        pq_res = analyseWord(w2, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                    }
                                }
                            }
                            else{
                                if(rightEntry.getRightContext().size()>0){
                                    for(IndexedSymbol symr:rightEntry.getRightContext()){
                                        w2 = w.clone();
                                        w2.addRightIfUnfinished(symr);
                                        w2 = w2.deepClone();
                                        w2.setAllUnindexedToFaulty();
                                        line = w2.toIndexedSymbolsString()+nl;
                                        WordWriter.write(line);
                                        wordcount++;
                                        pq_res = analyseWord(w2, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                    }
                                }
                                else{
                                    w2 = w.deepClone();
                                    w2.setAllUnindexedToFaulty();
                                    line = w2.toIndexedSymbolsString()+nl;
                                    WordWriter.write(line);
                                    wordcount++;
                                    pq_res = analyseWord(w2, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                }
                            }
                        }
                        else{
                            // A right symbol that has a forward index leaves the word open; it is
                            // kept for extension in the loop below.
                            unprocessedWords.add(w);
                        }
                    }
                }
            }
        }
        line = "Number of words: " + wordcount +nl;
        System.out.print(line);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        // i is the stage shown in the heading. With maxLength 5 the loop runs at most twice, for i
        // 4 and 5, and it also stops once a stage leaves no open words.
        int i = 4;
        while(!unprocessedWords.isEmpty() && (maxLength==0||i<=maxLength)){
            line = " ## ANALYSING WORDS OF LENGTH "+(i)+" ##"+nl;
            i++;
            wordcount=0;
            System.out.print(line);
            pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
            ArrayList<WordOfSymbols> newUnprocessedWords = new ArrayList<WordOfSymbols>();
            for(WordOfSymbols w:unprocessedWords){
                // Each pass extends the word using the faulty entry of its last symbol, adding one
                // symbol on the right.
                ContextTableEntry entry = faultyContextTable.getTabeEntry(w.lastSymbol());
                for(IndexedSymbol symrc:entry.getRightContext()){
                    // Same closing rule as above: when the new symbol lacks a forward index, the
                    // word is padded on the left from its first symbol's forward entry and on the
                    // right from symrc's backward entry.
                    if(symrc.forwardIndex==IndexedSymbol.unIndexed){
                        WordOfSymbols w2 = w.clone();
                        w2.addRightIfUnfinished(symrc);
                        WordOfSymbols w3;
                        // The first symbol is still symlc from the CAL3+ stage, because extension
                        // only ever adds on the right.
                        ContextTableEntry leftEntry = forwardContextTable.getTableEntry(w2.firstSymbol());
                        ContextTableEntry rightEntry = backwardContextTable.getTableEntry(symrc);
                        if(leftEntry.getLeftContext().size()>0){
                            for(IndexedSymbol syml:leftEntry.getLeftContext()){
                                if(rightEntry.getRightContext().size()>0){
                                    for(IndexedSymbol symr:rightEntry.getRightContext()){
                                        w3 = w2.clone();
                                        w3.addLeftIfUnfinished(syml);
                                        w3.addRightIfUnfinished(symr);
                                        w3 = w3.deepClone();
                                        w3.setAllUnindexedToFaulty();
                                        line = w3.toIndexedSymbolsString()+nl;
                                        WordWriter.write(line);
                                        wordcount++;
                                        pq_res = analyseWord(w3, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                    }
                                }
                                else{
                                    w3 = w2.clone();
                                    w3.addLeftIfUnfinished(syml);
                                    w3 = w3.deepClone();
                                    w3.setAllUnindexedToFaulty();
                                    line = w3.toIndexedSymbolsString()+nl;
                                    WordWriter.write(line);
                                    wordcount++;
                                    pq_res = analyseWord(w3, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                }
                            }
                        }
                        else{
                            if(rightEntry.getRightContext().size()>0){
                                for(IndexedSymbol symr:rightEntry.getRightContext()){
                                    w3 = w2.clone();
                                    w3.addRightIfUnfinished(symr);
                                    w3 = w3.deepClone();
                                    w3.setAllUnindexedToFaulty();
                                    line = w3.toIndexedSymbolsString()+nl;
                                    WordWriter.write(line);
                                    wordcount++;
                                    pq_res = analyseWord(w3, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                                }
                            }
                            else{
                                w3 = w2.deepClone();
                                w3.setAllUnindexedToFaulty();
                                line = w3.toIndexedSymbolsString()+nl;
                                WordWriter.write(line);
                                wordcount++;
                                pq_res = analyseWord(w3, pq_res, compabilityTable, forwardContextTable, backwardContextTable, ProposalsWriter, CorrectedWordsWriter);
                            }
                        }
                    }
                    else{
                        // Otherwise the word stays open. The subword taken from the end of w by
                        // getSubword(size-2, size-1), extended by symrc, is counted in w. The
                        // extension is kept only while that count is below two, which bounds how
                        // often a repeating pattern can grow the word.
                        WordOfSymbols subword = w.getSubword(w.symbolList.size()-2, w.symbolList.size()-1);
                        subword.addRightIfUnfinished(symrc);
                        if(w.countContainementOfSubword(subword)<2){
                            WordOfSymbols w2 = w.clone();
                            w2.addRightIfUnfinished(symrc);
                            newUnprocessedWords.add(w2);
                        }
                    }
                }
            }
            // Only the words extended in this pass continue; words that closed or reached the
            // repeat limit drop out.
            unprocessedWords = newUnprocessedWords;
            line = "Number of words: " + wordcount +nl;
            System.out.print(line);
            pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        }
        WordWriter.close();
        ProposalsWriter.close();
        CorrectedWordsWriter.close();
        }
        // PQ.result holds the final flags as given by pq_res.toString(nl), and the same text also
        // ends the returned history.
        FileWriter ResultWriter = new FileWriter( new File(root, "PQ.result"));
        line = nl+" ## END RESULT ##"+nl;
        System.out.print(line);
        ResultWriter.write(" ## END RESULT ##"+nl);
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(line);
        System.out.print(pq_res.toString(nl));
        ResultWriter.write(pq_res.toString(nl));
        pq_res.algorithmHistory = pq_res.algorithmHistory.concat(pq_res.toString(nl));
        ResultWriter.close();
        return pq_res;    
    }
    
    /**
     * Analyses one word given as a string against fresh default flags and returns that new
     * PQResult. The StringBuffer arguments select the buffer overload, so no file is written; null
     * buffers skip that output.
     */
    public static PQResult analyseWord(String word,CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable, StringBuffer proposalsWriter, StringBuffer corWordsWriter) throws IOException{
        PQResult pq_res = new PQResult();
        pq_res = analyseWord(new WordOfSymbols(word), pq_res, compabilityTable, forwardContextTable, backwardContextTable, proposalsWriter, corWordsWriter);
        return pq_res;
    }
    
    /**
     * Collects one word's output in fresh buffers, then writes it to the stage's files in one go;
     * flushing and closing the writers is left to perform.
     */
    private static PQResult analyseWord(WordOfSymbols w, PQResult oldResult, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable, FileWriter ProposalsWriter, FileWriter CorrectedWordsWriter) throws IOException{
        PQResult pq_res;
        // The buffers start empty, so each call writes only this word's proposals and corrected
        // words.
        StringBuffer proposalsBuffer = new StringBuffer(""), corWordsBuffer = new StringBuffer("");
        pq_res = analyseWord(w, oldResult, compabilityTable, forwardContextTable, backwardContextTable, proposalsBuffer, corWordsBuffer);
        ProposalsWriter.write(proposalsBuffer.toString());
        CorrectedWordsWriter.write(corWordsBuffer.toString());
        return pq_res;
    }
    
    private static PQResult analyseWord(WordOfSymbols w, PQResult oldResult, CompabilityTable compabilityTable, ContextTable forwardContextTable, ContextTable backwardContextTable, StringBuffer proposalsBuffer, StringBuffer corWordsBuffer) throws IOException{
                SolvingProposals sp;
                sp=ArithmeticProblemSolver.perform(w, compabilityTable, forwardContextTable, backwardContextTable);
                if(proposalsBuffer!=null)
                proposalsBuffer.append(sp.toString()+nl+nl);
                // attention prefixes every violation line so it stands out in the log.
                String attention = "!!!------------------------------------------------------------------!!!--->", line;
                boolean wordprinted = false;
                // Independence fails when two proposal kinds both apply to one word; for example,
                // a word with both an insertion and a replacement proposal clears IRindependent.
                if(oldResult.IRindependent && !sp.I_proposals.isEmpty() && !sp.R_proposals.isEmpty()){
                    wordprinted = true;
                    line = w.toIndexedSymbolsString();
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                    oldResult.IRindependent = false;
                    line = attention + " IR-Independancy violated"+nl;
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                }
                if(oldResult.DIindependent && !sp.I_proposals.isEmpty() && !sp.D_proposals.isEmpty()){
                    if(!wordprinted){
                        wordprinted = true;
                        line = w.toIndexedSymbolsString();
                        System.out.println(line);
                        oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                    }
                    oldResult.DIindependent = false;
                    line = attention + " DI-Independancy violated"+nl;
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                }
                if(oldResult.RDindependent && !sp.D_proposals.isEmpty() && !sp.R_proposals.isEmpty()){
                    if(!wordprinted){
                        wordprinted = true;
                        line = w.toIndexedSymbolsString();
                        System.out.println(line);
                        oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                    }
                    oldResult.RDindependent = false;
                    line = attention + " RD-Independancy violated"+nl;
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                }
                //error correction detection
                if(sp.I_proposals.size()>1){
                    int oldPosition = -1;
                    WordOfSymbols newW;
                    ArrayList<Integer> positions = new ArrayList<Integer>();
                    for(SolvingTuple p:sp.I_proposals){
                        newW = w.clone();
                        newW.addBetweenSymbols(p.position, p.symbol);
                        // Every corrected word is re-indexed against both context tables before it
                        // is written, so the written indices come from the corrected symbol
                        // sequence.
                        newW = IndexingAlgorithm.perform(newW, forwardContextTable, backwardContextTable);
                        if(corWordsBuffer!=null)
                        corWordsBuffer.append(newW.toIndexedSymbolsString()+nl);
                        if(oldPosition!=-1){
                            // Detection fails when two consecutive proposals insert at different
                            // positions, e.g. position 1 followed by position 2.
                            if(oldResult.Idetecting && p.position!=oldPosition){
                                if(!wordprinted){
                                    wordprinted = true;
                                    line = w.toIndexedSymbolsString();
                                    System.out.println(line);
                                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                                }
                                oldResult.Idetecting= false;
                                line = attention + " I-Detection violated"+nl;
                                System.out.println(line);
                                oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                            }
                            if(oldResult.Icorrecting){
                                // Correction fails when a position repeats among the proposals,
                                // e.g. position 1 followed by position 1. The first proposal's
                                // position is always recorded through the else branch below.
                                if(positions.contains(p.position)){
                                    if(!wordprinted){
                                        wordprinted = true;
                                        line = w.toIndexedSymbolsString();
                                        System.out.println(line);
                                        oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                                    }
                                    oldResult.Icorrecting = false;
                                    line = attention + " I-Correction violated"+nl;
                                    System.out.println(line);
                                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                                }
                                else{
                                    positions.add(p.position);
                                }
                            }
                        }
                        else{
                            positions.add(p.position);
                        }
                        oldPosition = p.position;
                    }
                }
                else if (sp.I_proposals.size()==1){
                    SolvingTuple p = sp.I_proposals.get(0);
                    WordOfSymbols newW;
                    newW = w.clone();
                    newW.addBetweenSymbols(p.position, p.symbol);
                    newW = IndexingAlgorithm.perform(newW, forwardContextTable, backwardContextTable);
                    if(corWordsBuffer!=null)
                    corWordsBuffer.append(newW.toIndexedSymbolsString()+nl);
                }
                // The same checks apply to replacement proposals, except that positions is filled
                // for every proposal regardless of the Rcorrecting flag.
                if(sp.R_proposals.size()>1){
                    int oldPosition = -1;
                    WordOfSymbols newW;
                    ArrayList<Integer> positions = new ArrayList<Integer>();
                    for(SolvingTuple p:sp.R_proposals){
                        newW = w.clone();
                        newW.replaceWith(p.position, p.symbol);
                        newW = IndexingAlgorithm.perform(newW, forwardContextTable,  backwardContextTable);
                        if(corWordsBuffer!=null)
                        corWordsBuffer.append(newW.toIndexedSymbolsString()+nl);
                        if(oldPosition!=-1){
                            if(oldResult.Rdetecting && p.position!=oldPosition){
                                if(!wordprinted){
                                    wordprinted = true;
                                    line = w.toIndexedSymbolsString();
                                    System.out.println(line);
                                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                                }
                                oldResult.Rdetecting = false;
                                line = attention + " R-Detection violated"+nl;
                                System.out.println(line);
                                oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                            }
                            if(oldResult.Rcorrecting){
                                if(positions.contains(p.position)){
                                    if(!wordprinted){
                                        wordprinted = true;
                                        line = w.toIndexedSymbolsString();
                                        System.out.println(line);
                                        oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                                    }
                                    oldResult.Rcorrecting = false;
                                    line = attention + " R-Correction violated"+nl;
                                    System.out.println(line);
                                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                                }
                            }
                        }
                        oldPosition = p.position;
                        // Duplicates are skipped, so each position is stored once.
                        if(!positions.contains(p.position)){
                            positions.add(p.position);
                        }
                    }
                }
                else if(sp.R_proposals.size()==1){
                    SolvingTuple p = sp.R_proposals.get(0);
                    WordOfSymbols newW;
                    newW = w.clone();
                    newW.replaceWith(p.position, p.symbol);
                    newW = IndexingAlgorithm.perform(newW, forwardContextTable, backwardContextTable);
                    if(corWordsBuffer!=null)
                    corWordsBuffer.append(newW.toIndexedSymbolsString()+nl);
                }
                // More than one deletion proposal counts as a detection violation; deletions have
                // no correction check.
                if(sp.D_proposals.size()>1 && oldResult.Ddetecting){
                    line = w.toIndexedSymbolsString();
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line+nl);
                    oldResult.Ddetecting = false;
                    line = attention + " D-Detection violated"+nl;
                    System.out.println(line);
                    oldResult.algorithmHistory = oldResult.algorithmHistory.concat(line);
                }
                // p is an int, so remove(int) deletes the symbol at that index rather than
                // searching for an equal element.
                for(int p:sp.D_proposals){
                    WordOfSymbols newW;
                    newW = w.clone();
                    newW.symbolList.remove(p);
                    newW = IndexingAlgorithm.perform(newW, forwardContextTable, backwardContextTable);
                    if(corWordsBuffer!=null)
                    corWordsBuffer.append(newW.toIndexedSymbolsString()+nl);
                }
        // This is the same object that was passed in, now carrying any cleared flags and new
        // history lines.
        return oldResult;
    }
}
