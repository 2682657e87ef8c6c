/*
 * Writes an InputOutputMapping to a text file, putting input entries under one heading and output
 * entries under another, one "key = value" line each. The target path is held in the static
 * filename field, which has to be set before write is called.
 */
package de.dalremex.adt.converter.sctoregex.RegExES;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InOutMappingWriter {

    /**
     * The literal "NULL" means no file is set; write then does nothing and returns false.
     */
    public static String filename = "NULL";

    private static final String equal = " = ";

    public static boolean write(InputOutputMapping map) {
        boolean ret = true;
        if (!filename.equals("NULL")) {
            File f = new File(filename);
            String nl = "\n";
            // try-with-resources closes both writers, and an existing file is overwritten. On
            // IOException the error is logged and false is returned.
            try (FileWriter w = new FileWriter(f);
                    BufferedWriter br = new BufferedWriter(w)) {
                br.write("Input mappings:\n");
                SymbolMapEntry e;
                for (int i = 0; i < map.inputMap.size(); i++) {
                    e = map.inputMap.get(i);
                    br.write(e.getKey() + equal + e.getValue() + nl);
                }
                br.write("Output mappings:\n");
                for (int i = 0; i < map.outputMap.size(); i++) {
                    e = map.outputMap.get(i);
                    br.write(e.getKey() + equal + e.getValue() + nl);
                }
            } catch (IOException ex) {
                Logger.getLogger(InOutMappingWriter.class.getName()).log(Level.SEVERE, null, ex);
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
