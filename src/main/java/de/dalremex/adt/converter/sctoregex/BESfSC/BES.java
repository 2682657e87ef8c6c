/*
 * Holds a boolean equation system made of three signal alphabets (inputs, memory elements,
 * outputs), where each output and memory signal carries an equation tree over input and memory
 * signals. checkBES validates the system and can prune inputs and memory elements that no output
 * depends on. checkBESandFinalize records the result in finalized, and solve only works once that
 * flag is true. solve loads an input vector and a memory vector into the alphabets and evaluates
 * output and next-memory equations. toString produces the sectioned text that BESReader reads back
 * and BESWriter saves.
 */
package de.dalremex.adt.converter.sctoregex.BESfSC;

public class BES {

    public SignalAlphabet<BooleanSignal> inputAlphabet;
    /**
     * The header strings double as the section markers of the text format; BESReader compares
     * whole lines against them exactly.
     */
    public static final String strIA = "Input Signals:";
    public SignalAlphabet<MemorySignal> memoryAlphabet;
    public static final String strMA = "Memory Signals:";
    public SignalAlphabet<OutputSignal> outputAlphabet;
    public static final String strOA = "Output Signals:";

    public static final String strME = "Memory Equasions:";
    public static final String strOE = "Output Equasions:";

    /**
     * Set only through checkBESandFinalize or reset by clear; while false, solve returns null.
     */
    public boolean finalized = false;

    public static final String fString = "false";
    public static final String tString = "true";

    /**
     * Shared constant signals with fixed status; BESParser puts these same instances into
     * equations, so their identifiers are exactly fString and tString, which lets checkBES skip
     * them with a case-sensitive comparison.
     */
    public final BooleanSignal fAlse;
    public final BooleanSignal tRue;

    public BES() {
        inputAlphabet = new SignalAlphabet<>();
        memoryAlphabet = new SignalAlphabet<>();
        outputAlphabet = new SignalAlphabet<>();
        
        fAlse = new BooleanSignal(fString);
        fAlse.status = false;
        tRue = new BooleanSignal(tString);
        tRue.status = true;
    }

    /**
     * Stores the validation outcome so that solve is enabled only after a successful check; a
     * failed check also disables an earlier finalized system.
     */
    public boolean checkBESandFinalize(boolean removeUnused) {
        finalized = checkBES(removeUnused);
        return finalized;
    }

    public boolean checkBES(boolean removeUnused) {

        // A system with no inputs or no outputs starts out invalid, and every later loop is
        // guarded by valid, so nothing else runs.
        boolean valid = inputAlphabet.size() > 0 && outputAlphabet.size() > 0;
        System.out.println("Validating BES");
        System.out.println("Validating signal alphabets");

        //Alphabet Check
        for (int i = 0; valid && (i < inputAlphabet.size()); i++) {
            BooleanSignal current = inputAlphabet.get(i);
            // Identifiers must be disjoint across all three alphabets, compared ignoring case; the
            // valid guard in each loop condition stops at the first clash, and only that clash is
            // printed.
            for (int j = 0; valid && (j < memoryAlphabet.size()); j++) {
                valid = !current.identifier.equalsIgnoreCase(memoryAlphabet.get(j).identifier);
                if (!valid) {
                    System.out.println("Signal " + current.identifier + " found in input and memory alphabet");
                }
            }
            for (int j = 0; valid && (j < outputAlphabet.size()); j++) {
                valid = !current.identifier.equalsIgnoreCase(outputAlphabet.get(j).identifier);
                if (!valid) {
                    System.out.println("Signal " + current.identifier + " found in input and output alphabet");
                }
            }
        }
        for (int i = 0; valid && (i < memoryAlphabet.size()); i++) {
            MemorySignal current = memoryAlphabet.get(i);
            for (int j = 0; valid && (j < outputAlphabet.size()); j++) {
                valid = !current.identifier.equalsIgnoreCase(outputAlphabet.get(j).identifier);
                if (!valid) {
                    System.out.println("Signal " + current.identifier + " found in output and memory alphabet");
                }
            }

        }

        if (valid) {
            System.out.println("Validating equasions and signal containement");
        }
        //calcuating the contributing input signals and memory elements, as well as validating the expresions
        
        boolean[] input= new boolean[inputAlphabet.size()];
        // Flags aligned with the alphabet indices, set for each signal that an output equation
        // reaches directly or through memory equations.
        boolean[] memory= new boolean[memoryAlphabet.size()];
        for (int i = 0; valid && (i < outputAlphabet.size()); i++) {
            OutputSignal sig = outputAlphabet.get(i);
            valid = sig.equasion.hasValidStructure();
            if (!valid) {
                System.out.println("Equasion of output Signal " + sig.identifier + " has invalid structure");
            } else {
                SignalAlphabet<BooleanSignal> csigs = sig.equasion.getContainedSignals();
                for (int j = 0; valid && (j < csigs.size()); j++) {
                    String id=csigs.get(j).identifier;
                    // Constants are not members of any alphabet, so they are skipped rather than
                    // reported as unknown.
                    if (!(id.equals(fString) || id.equals(tString))){
                    // The input alphabet is searched before the memory alphabet; an identifier in
                    // neither makes the whole system invalid.
                    int indexin = inputAlphabet.getSignalIndex(id);
                    if (indexin==-1){
                        int indexmem=memoryAlphabet.getSignalIndex(id);
                        if (indexmem==-1){
                            System.out.println("Equasion of output signal " + sig.identifier + " containes unknown signal " +id);
                            valid=false;
                        }else{
                            memory[indexmem]=true;
                        }
                    }else{
                        input[indexin]=true;
                    }
                    }
                    
                }
            }
        }
        boolean alreadychecked[] = new boolean[memoryAlphabet.size()];
        for (boolean b:alreadychecked)b=false;
        // Fixed-point pass over memory equations: each reached memory signal is scanned once
        // (alreadychecked), and marking a new memory signal sets change so another pass follows.
        // Example: output Y uses M1 and M1 uses M2; pass one scans M1 and marks M2, pass two scans
        // M2, pass three finds nothing new and ends. Memory equations never reached are not
        // checked at all.
        boolean change=true;
        while (change && valid){
            change=false;
            for (int i = 0; valid && (i < memoryAlphabet.size()); i++) {
                if (memory[i] && !(alreadychecked[i])){
                    MemorySignal sig = memoryAlphabet.get(i);
                    valid = sig.equasion.hasValidStructure();
                    if (!valid) {
                        System.out.println("Equasion of memory Signal " + sig.identifier + " has invalid structure");
                    } else {
                        SignalAlphabet<BooleanSignal> csigs = sig.equasion.getContainedSignals();
                        for (int j = 0; valid && (j < csigs.size()); j++) {
                            String id=csigs.get(j).identifier;
                            if (!(id.equals(fString) || id.equals(tString))){
                            int indexin = inputAlphabet.getSignalIndex(id);
                            if (indexin==-1){
                                int indexmem=memoryAlphabet.getSignalIndex(id);
                                if (indexmem==-1){
                                    System.out.println("Equasion of memory signal " + sig.identifier + " containes unknown signal " +id);
                                    valid=false;
                                }else{
                                    memory[indexmem]=true;
                                    change = true;
                                }
                            }else{
                                input[indexin]=true;
                            }
                            }
                            
                        }
                    }
                    alreadychecked[i]=true;
                }
            }
        }
        
        //removing unusued signals
        for (int i=input.length-1;valid && i>-1;i--){
            // Walking backwards keeps the indices of flags still to be visited aligned with the
            // alphabet while entries are removed. Without removeUnused the first unused signal
            // found from the end fails validation.
            if (!input[i]){
                if (removeUnused){
                    inputAlphabet.remove(i);
                }else{
                    valid=false;
                    System.out.println("Input signal "+inputAlphabet.get(i).identifier+" is not contributing to any output equasion");
                }
            }
        }
        for (int i=memory.length-1;valid && i>-1;i--){
            // A memory signal used only by memory equations that no output reaches still counts as
            // unused here.
            if (!memory[i]){
                if (removeUnused){
                    memoryAlphabet.remove(i);
                }else{
                    valid=false;
                    System.out.println("Memoy signal "+memoryAlphabet.get(i).identifier+" is not contributing to any output equasion");
                }
            }
        }

        System.out.println("Finished validating BES");
        return valid;

    }

    public boolean checkBES() {
        return checkBES(false);
    }

    /**
     * Returns null unless finalized; otherwise element 0 holds the output values and element 1 the
     * next memory values, both computed from the given vectors.
     */
    public BooleanVector[] solve(BooleanVector Vm, BooleanVector Vi) {
        if (finalized) {
            BooleanVector[] ret = new BooleanVector[2];
            inputAlphabet.setSignals(Vi);
            memoryAlphabet.setSignals(Vm);
            // Outputs are solved before the memory equations, right after both alphabets have been
            // loaded from the given vectors.
            ret[0] = outputAlphabet.solveEquasions();
            ret[1] = memoryAlphabet.solveEquasions();

            return ret;
        }
        return null;
    }
    
    @Override
    public String toString(){
        DefaultMetaCharacters mc=new DefaultMetaCharacters();
        return toString(mc);
    }
    
    /**
     * Layout: each header on its own line, each alphabet on one line, then one line per memory and
     * per output equation; the last output equation has no trailing newline.
     */
    public String toString(BooleanMetaCharacters mc){
        
        StringBuilder s =new StringBuilder();
        
        String nl="\n";
        
        s.append(strIA);
        s.append(nl);
        s.append(inputAlphabet.toString(mc));
        s.append(nl);
        s.append(strMA);
        s.append(nl);
        s.append(memoryAlphabet.toString(mc));
        s.append(nl);
        s.append(strOA);
        s.append(nl);
        s.append(outputAlphabet.toString(mc));
        s.append(nl);
        s.append(strME);
        s.append(nl);
        for (int i=0;i<memoryAlphabet.size(); i++){
            s.append(memoryAlphabet.get(i).getEquasionString(mc));
            s.append(nl);
        }
        s.append(strOE);
        s.append(nl);
        for (int i=0;i<outputAlphabet.size(); i++){
            s.append(outputAlphabet.get(i).getEquasionString(mc));
            
            if (i<outputAlphabet.size()-1)s.append(nl);
        }
            
        
        return s.toString();
    }
    
    /**
     * Enumerates all 2^l input assignments, vector i holding the binary digits of i with v[j] as
     * bit j. Example with l = 2: i = 0 gives (false, false), 1 gives (true, false), 2 gives
     * (false, true), 3 gives (true, true). With no inputs it returns one empty vector.
     */
    public BooleanVector[] generateInputVectors(){
        int l=inputAlphabet.size();
        int lv=(int)Math.pow(2, l);
        BooleanVector vectors[]=new BooleanVector[lv];
        for (int i=0;i<lv;i++){
            vectors[i]=new BooleanVector(l);
            for (int j=0;j<l;j++){
                int zerocount=(int)Math.pow(2,j);
                // v[j] is false in the lower half of each block of length 2*2^j; for j = 1 and i =
                // 2, 2 % 4 = 2 is not below 2, so v[1] is true.
                if (i%(2*zerocount)<zerocount){
                    vectors[i].v[j]=false;
                }else{
                    vectors[i].v[j]=true;
                }
            }
        }
        return vectors;
    }

    /**
     * Empties all three alphabets and disables solve; the constant signals fAlse and tRue are
     * kept.
     */
    public void clear() {
        finalized=false;
        inputAlphabet.clear();
        memoryAlphabet.clear();
        outputAlphabet.clear();
    }

}
