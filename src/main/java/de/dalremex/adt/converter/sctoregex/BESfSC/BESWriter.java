/*
 * Writes the default text form of a BES to a file, creating missing parent directories first, and
 * reports success as a boolean with IO errors logged.
 */
package de.dalremex.adt.converter.sctoregex.BESfSC;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BESWriter {
    public File f;
    
    public BESWriter(String filename){
        f = new File(filename);
    }
    
    public BESWriter(File f){
        this.f=f;
    }
    
    public boolean write(BES bes){
        try {
            
            // A bare file name has no parent, so no directory is created.
            File parent = f.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // FileWriter replaces any existing file and uses the platform default charset; the
            // resource block closes it.
            try (FileWriter fw= new FileWriter(f)) {
                fw.write(bes.toString());
            }
            
            return true;
        } catch (IOException ex) {
            Logger.getLogger(BESWriter.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
