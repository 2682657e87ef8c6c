/*
 * Reads the sectioned text that BES.toString writes and hands its parts to BESParser. Each line is
 * either a section header, which switches the mode, or content handled by the current mode. The
 * alphabet sections take only the single line following their header, while the equation sections
 * collect every line up to the next header. Lines before any header are ignored.
 */
package de.dalremex.adt.converter.sctoregex.BESfSC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BESReader {

    public File f;

    public BESReader(String filename) {
        this.f = new File(filename);
    }

    public BESReader(File f) {
        this.f = f;
    }

    public BES read(BooleanMetaCharacters mc) {
        try {

            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            // -1 ignores lines, 0 to 2 take one alphabet line and then fall back to -1, 3 and 4
            // collect equation lines.
            int mode = -1;
            String inputs = "";
            String memoryElements = "";
            String outputs = "";
            ArrayList<String> memE = new ArrayList<>();
            ArrayList<String> oE = new ArrayList<>();
            try (br) {
                String line;
                while ((line = br.readLine()) != null) {
                    // Headers must match the whole line exactly, with no trimming or case folding,
                    // because the switch compares with equals.
                    switch (line) {
                        case BES.strIA:
                            mode = 0;
                            break;
                        case BES.strMA:
                            mode = 1;
                            break;
                        case BES.strOA:
                            mode = 2;
                            break;
                        case BES.strME:
                            mode = 3;
                            break;
                        case BES.strOE:
                            mode = 4;
                            break;
                        default:
                            switch (mode) {
                                case 0:
                                    // Input identifiers are lowercased and memory and output
                                    // identifiers uppercased; equation lines are kept as written.
                                    inputs = line.toLowerCase();
                                    mode = -1;
                                    break;
                                case 1:
                                    memoryElements = line.toUpperCase();
                                    mode = -1;
                                    break;
                                case 2:
                                    outputs = line.toUpperCase();
                                    mode = -1;
                                    break;
                                case 3:
                                    memE.add(line);
                                    // Equation lines keep the mode, so every following line is
                                    // collected until another header.
                                    break;
                                case 4:
                                    oE.add(line);
                                    break;
                            }
                    }
                }
            } catch (IOException ex) {
                // A read error is logged and null returned; the try-with-resources closes the
                // reader either way.
                Logger.getLogger(BESReader.class.getName()).log(Level.SEVERE, null, ex);
                return null;

            }
            String[] memEq = memE.toArray(new String[memE.size()]);
            String[] oEq = oE.toArray(new String[oE.size()]);
            // The parser may also return null, when an equation fails to parse or the system fails
            // validation.
            return new BESParser().readBES(inputs, memoryElements, outputs, memEq, oEq,mc);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(BESReader.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Uses the same DefaultMetaCharacters that BES.toString uses, so a written file reads back
     * with matching symbols.
     */
    public BES read(){
        DefaultMetaCharacters mc=new DefaultMetaCharacters();
        return read(mc);
    }

}
