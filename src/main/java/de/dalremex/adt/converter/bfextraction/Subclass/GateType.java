/*
 * Loads the print symbols for one gate type name from Operator.op in the Config folder beside
 * PQAnalysis.jar, then hands them out with added spacing for building expressions.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import de.dalremex.adt.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class GateType {

    private String Name;
    private List<String> Symbols;
    public GateType(String Name) throws IOException {
        this.Name=Name;
        try {
            File file = new File(Utils.getPath("PQAnalysis.jar") + "Config" + File.separator + "Operator.op");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "";
            String oldtext="";
            while ((line=reader.readLine())!=null){
                // Every line that starts with the name overwrites Symbols, so the last match wins;
                // the line "and%(,&,);" gives ["(", "&", ")"].
                if(line.startsWith(Name)){
                    Symbols= Arrays.asList((line.subSequence(line.indexOf("%")+1, line.indexOf(";"))).toString().split(","));
                }
            }
            reader.close();
        }catch (IOException ioe){
            ioe.printStackTrace();
            throw ioe;
        }

    }
    public int getSymNum(){
        return Symbols.size();
    }
    public String getName(){
        return Name;
    }
    /**
     * The three getters add spaces so that KFG's concatenation builds "( a & b )" from those
     * symbols.
     */
    public String get1sym(){
        return Symbols.get(0)+" ";
    }
    public String get2sym(){
        return " "+Symbols.get(1)+" ";
    }
    public String get3sym(){
        return " "+Symbols.get(2)+"";
    }

}
