/*
 * Holds one gate read from a parameter list: its output signal, its input signals, and a type that
 * supplies the symbols used to print it. GateInputpointer links inputs to the gates that drive
 * them, and KFG follows those links.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Gate extends StaticFunk {
    private String GateName;
    private GateType GateType;
    private List<String> GateInput = new ArrayList<String>();
    /**
     * KFG reads entry i against GateInput entry i, and a null entry means that input is printed by
     * its name.
     */
    public  ArrayList<Gate> GateInputpointer = new ArrayList<Gate>();
    private String GateOutput;

    public Gate(GateType GateType1,String GateName,String[] Parm){
        ArrayList<String> par=new ArrayList<String>( Arrays.asList(Parm) ) ;
           this.GateName =GateName;
           this.GateType=GateType1;
        // For a MemName type, the output is Parm[1] and the only input is Parm[2]; otherwise Parm
        // {"y","a","b"} gives output y and inputs a and b.
        if(GateType1.getName().equals(MemName)) {
            this.GateOutput=par.get(1);
            this.GateInput.add(par.get(2));
        }
        else {
            this.GateOutput=par.get(0);

            GateInput.addAll(par.subList(1,par.size()));
        }
    }
    public String getGateName(){
        return this.GateName;
    }
    public GateType getGateType(){
        return GateType;
    }
    public String getGateOutput(){
        return this.GateOutput;
    }
    public List<String> getGateInput(){
        return GateInput;
    }
    public  List<Gate> getGateInputpointer(){
        return GateInputpointer;
    }
    public void setGateInputpointer(ArrayList<Gate> GateInputpointer){
        this.GateInputpointer=GateInputpointer;
    }}
