/*
 * Saves an FSM as text in the layout that FSMReader parses. The first line is the class simple
 * name, so the reader can choose the machine type. Each section header follows, then that
 * section's content, and finally every transition taken from each state's outgoing list. Returns
 * true once all of it is written, or logs the error and returns false.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FSMWriter {

    File f;

    public FSMWriter(File f) {
        this.f = f;
    }

    public FSMWriter(String filename) {
        this.f = new File(filename);
    }

    public boolean write(FSM fsm) {
        // Creates missing parent directories so that a path into a new folder can be written. A
        // bare file name has no parent, so nothing is created for it.
        File parent = f.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileWriter fw = new FileWriter(f)) {
            String nl = "\n";
            fw.write(fsm.getClass().getSimpleName());//FSM type
            fw.write(nl);
            fw.write(FSM.strI); //input alphabet
            fw.write(nl);
            fw.write(fsm.I.toString());
            fw.write(nl);
            fw.write(FSM.strO); //output
            fw.write(nl);
            fw.write(fsm.O.toString());
            fw.write(nl);
            fw.write(FSM.strS);	//state list
            fw.write(nl);
            fw.write(fsm.S.toString());
            fw.write(nl);
            fw.write(FSM.strS0);	//initial state
            fw.write(nl);
            fw.write(fsm.S0.StateName);
            fw.write(nl);
            fw.write(FSM.strT);	//transitions
            // A newline is written before each transition, so the file ends without a trailing
            // newline.
            for (int i = 0; i < fsm.S.states.size(); i++) {
                State currentState = (State) fsm.S.states.get(i);
                for (int it = 0; it < currentState.OutgoingTransitions.size(); it++) {
                    fw.write(nl);
                    fw.write(currentState.OutgoingTransitions.get(it).toString());
                }
            }
            return true;
        } catch (IOException ex) {
            Logger.getLogger(FSMWriter.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
