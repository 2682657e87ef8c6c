/*
 * Turns a net of gates into one printed expression, starting from the gate whose output is the
 * start symbol. The constructor finds that gate with Gatesearch, expands it recursively with
 * KFGExpressions, stores the result for getKFGExpressions and logs success to the shared
 * StaticFunk report, so ReportStep must already be set.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import java.io.IOException;
import java.util.ArrayList;

public class KFG extends StaticFunk {
    private String Startsymbol;
    private ArrayList<String> nonterminalsymbols;
    private ArrayList<String> terminalsymbols;
    private ArrayList<Gate> Productions;
    private String Expression;

    public KFG (String Startsymbol, ArrayList<String> nonterminalsymbols, ArrayList<String> terminalsymbols,ArrayList<Gate> Productions)throws IOException {
        this.Startsymbol=Startsymbol;
        this.nonterminalsymbols=nonterminalsymbols;
        this.terminalsymbols=terminalsymbols;
        this.Productions=Productions;
        Expression=KFGExpressions(Gatesearch(Startsymbol));
        StaticFunk.ReportStep.addLigne(">>Creation of a KFG for "+this.Startsymbol+": Succeeded");
    }
    public String KFGExpressions(Gate Start){
        // One symbol means a unary gate: the symbol goes before its single operand, so symbol "~"
        // gives "~ a", or "~ " followed by the driving gate's expression.
        if(Start.getGateType().getSymNum()==1){
            if(Start.getGateInputpointer().get(0)==null)
                return Start.getGateType().get1sym()+Start.getGateInput().get(0);
            else
                return Start.getGateType().get1sym()+KFGExpressions(Start.getGateInputpointer().get(0));
        }
        else if((Start.getGateInputpointer().get(0)==null ) & (Start.getGateInputpointer().get(1)==null)  )
            return (Start.getGateType().get1sym()+Start.getGateInput().get(0)+Start.getGateType().get2sym()+Start.getGateInput().get(1)+Start.getGateType().get3sym());
        else if((Start.getGateInputpointer().get(0)!=null) & (Start.getGateInputpointer().get(1)==null) )
            return (Start.getGateType().get1sym()+KFGExpressions(Start.getGateInputpointer().get(0))+Start.getGateType().get2sym()+Start.getGateInput().get(1)+Start.getGateType().get3sym());
        else if((Start.getGateInputpointer().get(0)==null) & (Start.getGateInputpointer().get(1)!=null) )
            return (Start.getGateType().get1sym()+Start.getGateInput().get(0)+Start.getGateType().get2sym()+KFGExpressions(Start.getGateInputpointer().get(1))+Start.getGateType().get3sym());
        return (Start.getGateType().get1sym()+KFGExpressions(Start.getGateInputpointer().get(0))+Start.getGateType().get2sym()+KFGExpressions(Start.getGateInputpointer().get(1))+Start.getGateType().get3sym());


    }
    public String getKFGExpressions(){
        return Expression;
    }
    public Gate Gatesearch(String GateOutput){


        // Returns the first production whose output matches, or null when none does.
        for(int i=0;i<Productions.size();i++){
            if(Productions.get(i).getGateOutput().equals(GateOutput))
                return Productions.get(i);
        }return null;
    }

}
