package de.dalremex.adt;

import com.brinenia.regexp.CompabilityRelationTableInterface;
import com.brinenia.regexp.ContextRelationTableInterface;
import com.brinenia.regexp.RegularExpression;
import com.brinenia.regexp.StateCollection;
import com.brinenia.regexp.StateTable;

import de.dalremex.adt.word_analysis.algorithms.AnalyticProblemSolver;
import de.dalremex.adt.word_analysis.algorithms.PQResult;
import de.dalremex.adt.word_analysis.compability.CompabilityTable;
import de.dalremex.adt.word_analysis.context.ContextTable;
import de.dalremex.adt.word_analysis.context.FaultyContextTable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PQAnalysis implements ContextRelationTableInterface, CompabilityRelationTableInterface{
    /*the following variables will store the arguments for any step*/
    String PQ_String = "";
    /*the result string that will be returned by getResult()*/
    String resultStr = "";
    /*Word Selection Mode = 0 (solve via AnalyticProblemSolver.perform), 2 (a single word) or any other value (words read from WordSelectionFile)*/
    int WordSelectionMode = 0;
    String WordSelectionWord = "";
    String WordSelectionFile = "";
    /*encapsulate given PQ-expression*/
    RegularExpression regularExpression ;	
    RegularExpression regularExpression_R;	
    /*State Tables for forward and backward analysis*/
    StateTable ST;	
    StateTable ST_R;   	
    /*Context Table for forward and backward analysis*/
    ArrayList<ContextTable> contextTables;
    /*Compability Matrix that stores compability relation between states*/
    CompabilityTable compabilityTable;
    /*flag showing whether a PQString in forward or backward order is processed*/
    boolean convertingForw;
    
    private void addResultStr(String str){
        resultStr = resultStr.concat(str);
    }
/*this method can be used for time measurement*/
private long lastTime;
    private void TimeMeasurement(){
        // The first call only records the start time; each later call prints the milliseconds
        // since the previous call.
        if(lastTime == 0){
        lastTime = System.currentTimeMillis(); }
        else {
            long duration = System.currentTimeMillis() - lastTime;
            System.out.println("Duration was " + duration);            
            lastTime = System.currentTimeMillis();
        }
        
    }
    
               
    /*perform the analysis of the PQ-expression (state tables, context and compability tables) and the word analysis*/
    public void doPQAnalysis(String path, int maxLength){
       
        // Each run starts a fresh result; saveToFile appends to it afterwards.
        resultStr="";
        addResultStr("Regular Expression:\n");
        //remove all kind of delimiters from given regex
        String tmpRegExp = PQ_String;
        tmpRegExp=tmpRegExp.replace("/", "");
        tmpRegExp=tmpRegExp.replace("\"", "");
        addResultStr(tmpRegExp+"\n\n");
        
        
        /*
         * start the forward processing
         */
        TimeMeasurement();
        System.out.println("Start Forward Scan...");
        addResultStr(" ## FORWARD ##\n");                      
        /*Initialize instance of Regex with forward PQString*/                               
        regularExpression = new RegularExpression();
        // The regex gets PQ_String with its delimiters; the stripped copy above is only printed.
        regularExpression.setRegularExpression(PQ_String);
        /*first, indexing symbols*/
        TimeMeasurement();
        System.out.println("Enumerate Symbols...");
        regularExpression.enumerateSymbols(new HashMap<>());
        addResultStr(regularExpression.printTree("", true)+"\n");
        /*then, evaluating states*/
        TimeMeasurement();
        System.out.println("Start state detection...");
        StateCollection SC = StateCollection.getStateCollectionOf(regularExpression);	
        TimeMeasurement();
        /*finally, create state table*/
        ST = SC.getStateTable();        
        addResultStr(ST.printTable());        
        System.out.println("Finished Forward Scan!");
        
        /*
         * start the backward processing
         */
        System.out.println("Start Backward Scan...");
        /*first, mirror original regular expression in order to analyze it in reverse direction*/
        System.out.println("Mirror Forward Expression...");
        addResultStr(" ## BACKWARD ##\n");         
        /*take mirrored regEx as attribute of the current instance*/
        regularExpression_R = (RegularExpression) regularExpression.Reverse();
        addResultStr(regularExpression_R.printTree("", true)+"\n");        
        
        
        /*then, evaluate states*/   
        TimeMeasurement();
        System.out.println("Start state detection...");
        StateCollection SC_R = StateCollection.getStateCollectionOf(regularExpression_R);
        
        
        /*finally, create state table for backward analysis*/
        ST_R = SC_R.getStateTable();
        addResultStr(ST_R.printTable()+"\n");
        TimeMeasurement();
        System.out.println("Finished Backward Scan!");
        /*
         * Now let's obtain for each regex-symbol the state indizes! 
         */
        regularExpression.setContainingStateIDs(SC.getSymbolToStates(), SC_R.getSymbolToStates());
        addResultStr(" ## EXPRESSION CONTAINING STATE IDs ##\n");
        addResultStr(regularExpression.getStateContainingLanguageDescription()+"\n");
        /*finally, let's obtain the compability relation! */
        addResultStr("\n ## COMPABILITY RELATION ##\n");
        addResultStr(regularExpression.printCompabilityRelation("\t", "\n"));  
        
        
        /********* NOW THE WORD-Analysis stuff comes in ***********/
        TimeMeasurement();
        addResultStr("\n ## WORD-ANALYSIS STUFF ##\n");
        
        addResultStr("\n ## CONTEXT TABLES ##\n");
       
        /*initialize the contextTable for forw (idx 0) and backw (idx 1) analysis*/
        contextTables = new ArrayList<ContextTable>();
        // Index 0 is the forward and index 1 the backward table; FaultyContextTable and
        // AnalyticProblemSolver are passed them in this order.
        contextTables.add(new ContextTable(true));
        contextTables.add(new ContextTable(false));
        /*now, let's add the context relation stored in state table of backward expression */
        convertingForw = false;
        ST_R.setContextRelationTable(this);
        /*let's do the same as above for the forward expression!*/
        convertingForw = true;
        ST.setContextRelationTable(this);
        /*Print ContextTables to resultStr*/
        addResultStr(contextTables.get(0).toString()+"\n");
        addResultStr(contextTables.get(1).toString());
        
        /*Let's convert stored compability relations from regularExpression class to a compabilityTable! */
        //first initialize compability table
        compabilityTable = new CompabilityTable();
        //fill compabilityTable
        regularExpression.setCompabilityRelationTable(this);
        /*Print compability relation string computed from above to result*/
        addResultStr("\n" + compabilityTable.toString());
        
        /*Let's construct faulty context table! */
        FaultyContextTable faultyCT = new FaultyContextTable(compabilityTable, contextTables.get(0), contextTables.get(1));
        addResultStr("\n" + faultyCT.toString());
        
        // Mode 0 solves via AnalyticProblemSolver.perform and writes to path itself; 2 analyses
        // WordSelectionWord; any other value reads WordSelectionFile.
        if(WordSelectionMode == 0){
            try { 
            PQResult result = AnalyticProblemSolver.perform(path, maxLength, compabilityTable, contextTables.get(0),contextTables.get(1), faultyCT); 
            addResultStr("\n" + result.algorithmHistory); 
            
            } catch (IOException ex) {
            // On failure the error is only logged and no algorithm history is added to the result.
            Logger.getLogger(PQAnalysis.class.getName()).log(Level.SEVERE, null, ex);
            
        }
        } else {
            ArrayList<String> wordList = new ArrayList<>();
            if(WordSelectionMode == 2) 
                wordList.add(WordSelectionWord);
            else {                                        
                // ########### load the word list file into memory, skipping empty lines
                try(BufferedReader br = new BufferedReader(new FileReader(WordSelectionFile))){
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Only truly empty lines are skipped; a line holding blanks is analysed as
                        // a word.
                        if(!line.isEmpty())
                            wordList.add(line);
                    }  
                }catch(IOException ex){
                    // If the file cannot be read the list holds only the lines read so far,
                    // possibly none, and the loop below analyses only those.
                    System.out.println(ex.toString());
                    Logger.getLogger(PQAnalysis.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
                // ########### manage the word list, after it was loaded in memory
                for(String currentWord : wordList){
                    // An IOException ends only the current word; its results are already in
                    // resultStr and the loop goes on with the next word.
                    try{
                        StringBuffer proposalsBufferr = new StringBuffer("");
                        StringBuffer corWordsBuffer = new StringBuffer("");
                        PQResult pq_res = AnalyticProblemSolver.analyseWord(currentWord, compabilityTable, contextTables.get(0),contextTables.get(1),proposalsBufferr, corWordsBuffer);
                        addResultStr("\n\n##### Results for " + currentWord + " ####");
                        addResultStr("\n" + proposalsBufferr.toString());
                        addResultStr("## Corrected words ##\n" + corWordsBuffer.toString() + "\n\n");
                        addResultStr("## Results ##\n" + pq_res.toString("\n"));
                    
                        // path is the output directory and is created if missing.
                        File root = new File(path);			
                        if(!root.exists())
                                root.mkdirs();
                        // Each word gets a .proposals and a .words file under path, both named by
                        // Utils.getWinFilename of the word.
                        try(FileWriter ProposalsWriter = new FileWriter(new File(root, Utils.getWinFilename(currentWord) + ".proposals"));
                            FileWriter CorrectedWordsWriter = new FileWriter(new File(root, Utils.getWinFilename(currentWord) + ".words"))){

                            String headline = "#RegEx:\t" +  PQ_String + "\n" + "#Word:\t" + currentWord + "\n\n" ;
                            ProposalsWriter.write(headline + proposalsBufferr.toString());
                            CorrectedWordsWriter.write(headline + "## Corrected words after applying proposal(s) from file <" + 
                                    Utils.getWinFilename(currentWord) + ".proposals>:\n\n" + corWordsBuffer.toString());
                        }
                    }catch (IOException ex) {
                        Logger.getLogger(PQAnalysis.class.getName()).log(Level.SEVERE, null, ex);
                        }
                }
            
        }
        TimeMeasurement();
        System.out.println("FINISHED!"); 
    }
    
    /*implement interface method to add context table pairs*/
    @Override
    public void addContextRelationTablePair(String symLeft, int indexSymLeft, String symRight, int indexSymRight){
        //theres a boolean variable to switch between populating forward and backward context table
        //the word analysis names a multi character symbol without its delimiters
        symLeft = symLeft.replace("\"", ""); symRight = symRight.replace("\"", "");
        // For the backward table left and right are stored swapped, since ST_R describes the
        // mirrored expression; the forward table keeps the order as given.
        if(convertingForw) contextTables.get(0).addContextPair(symLeft, indexSymLeft, symRight, indexSymRight);
        else contextTables.get(1).addContextPair(symRight, indexSymRight, symLeft, indexSymLeft);
    }
       
    /*implement interface method to add compability table items*/
    @Override
    public void addCompabilityRelation(int forwardIndex, String symbol, int backwardIndex){
        // Quotes are stripped the same way as for the context tables so a symbol is spelled alike
        // in all tables.
        symbol = symbol.replace("\"", "");
        compabilityTable.addCompabilityRelation(forwardIndex, symbol, backwardIndex);
    }

    /*write output to a file*/
    public void saveToFile(String filename) {

        // A null filename writes nothing and adds no message.
        if(filename != null){
            // Create file 
            try(FileWriter fstream = new FileWriter(filename);
                BufferedWriter out = new BufferedWriter(fstream)){
                // Needs regularExpression, ST, regularExpression_R and ST_R from doPQAnalysis.
                out.write("Forward analysis for >>" + PQ_String + "<< : " + regularExpression.getIndexedLanguageDescription() + "\n\n");
                out.write(ST.exportTable("\t", "\n"));
                out.write("\n\nBackward analysis for >>" + PQ_String + "<< : " + regularExpression_R.getIndexedLanguageDescription() + "\n\n");
                out.write(ST_R.exportTable("\t", "\n"));
                out.write("\n\nCoding T:\n" + regularExpression.getStateContainingLanguageDescription());
                out.write("\n\nCompability Matrix:\n" + regularExpression.printCompabilityRelation("\t", "\n"));
            } catch (Exception e) {
                // Any exception, also one from missing tables, ends up in resultStr instead of
                // being thrown.
                addResultStr("Error: " + e.getMessage() + "\n");
                return;
            }
            // The message is only added once the writers have been closed without error.
            addResultStr("\nResults (Tables/Strings) have been written to " +  System.getProperty("user.dir") + File.separator + filename);

        }
    }
    
    /*store function input*/
    public void setText(String field, String value){
    	// Unknown field names are ignored.
    	if(field.equals("pqstring")) PQ_String = value;
        else if (field.equals("wordselectionfile")) WordSelectionFile = value;
        else if (field.equals("wordselectionword")) WordSelectionWord = value;
        else if (field.equals("wordselectionmode")) WordSelectionMode = Integer.parseInt(value);        
    }
    
    /*return resultStr after computations*/
    public String getResult(){
    	return resultStr; 
    }
}
