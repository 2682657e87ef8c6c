/*
 * Builds a BES from signal identifier lists and equation lines, then validates it with unused
 * signals pruned. The overloads differ only in taking identifier lists as whitespace-separated
 * strings or arrays, and in using given or default meta characters; all end in the array form with
 * meta characters. That form fills the three alphabets, then turns each memory and output equation
 * line into a tree of BooleanEquasion nodes by walking its tokens with a cursor node. Any token
 * error returns null at once, as does a failed checkBESandFinalize(true).
 */
package de.dalremex.adt.converter.sctoregex.BESfSC;

public class BESParser {

    /**
     * Uses DefaultMetaCharacters both to split the identifier strings and to parse the equations.
     */
    public BES readBES(String inputs,
            String memoryElements,
            String outputs,
            String[] memoryEquasions,
            String[] outputEquasions) {
        DefaultMetaCharacters mc = new DefaultMetaCharacters();
        //Splitting the strings containing the signal/element identifiers
        String[] in = inputs.split(mc.whitespace);
        String[] mem = memoryElements.split(mc.whitespace);
        String[] out = outputs.split(mc.whitespace);
        
        return readBES(in, mem, out, memoryEquasions, outputEquasions,mc);
    }

    public BES readBES(String[] inputs,
            String[] memoryElements,
            String[] outputs,
            String[] memoryEquasions,
            String[] outputEquasions) {
        DefaultMetaCharacters mc = new DefaultMetaCharacters();
        return readBES(inputs, memoryElements, outputs, memoryEquasions, outputEquasions,mc);
    }
    
    public BES readBES(String inputs,
            String memoryElements,
            String outputs,
            String[] memoryEquasions,
            String[] outputEquasions,
            BooleanMetaCharacters mc){
        
        //Splitting the strings containing the signal/element identifiers
        String[] in = inputs.split(mc.whitespace);
        String[] mem = memoryElements.split(mc.whitespace);
        String[] out = outputs.split(mc.whitespace);
        
        return readBES(in, mem, out, memoryEquasions, outputEquasions,mc);
    }

    /**
     * Identifiers enter the alphabets before any equation is read, so equations can refer to
     * signals declared in any order.
     */
    public BES readBES(String[] inputs,
            String[] memoryElements,
            String[] outputs,
            String[] memoryEquasions,
            String[] outputEquasions,
            BooleanMetaCharacters mc) {

        System.out.println("Start Parsing ESB");

        BES parsedBES = new BES();

        //Adding identifiers as signals to the corresponding alphabet
        System.out.println("Reading inputs");
        // Each identifier is offered to its alphabet through addSignalIfAbsent.
        for (int i = 0; i < inputs.length; i++) {
            parsedBES.inputAlphabet.addSignalIfAbsent(new BooleanSignal(inputs[i]));
        }
        System.out.println("Reading memory elements");
        for (int i = 0; i < memoryElements.length; i++) {
            parsedBES.memoryAlphabet.addSignalIfAbsent(new MemorySignal(memoryElements[i]));
        }
        System.out.println("Reading outputs");
        for (int i = 0; i < outputs.length; i++) {
            parsedBES.outputAlphabet.addSignalIfAbsent(new OutputSignal(outputs[i]));
        }

        System.out.println("Reading memory equasions");
        //Parsing memory equasions
        for (int i = 0; i < memoryEquasions.length; i++) {
            // The whole line is split on mc.whitespace, so every operand, operator and bracket
            // must be its own token: token 0 names the target signal, token 1 must be the equation
            // symbol, and the expression starts at token 2.
            String[] elements = memoryEquasions[i].split(mc.whitespace);
            // Lines naming an unknown memory signal, a signal that already has an equation, or
            // lacking the equation symbol as second token are skipped without error, so the first
            // equation for a signal is kept.
            MemorySignal ms = parsedBES.memoryAlphabet.getSignal(elements[0]);
            if (ms != null) {
                if (ms.equasion.childs.isEmpty()) {
                    if (elements[1].equals(mc.equasionSymbol)) {
                        boolean valid = true;
                        // currentEquasion is the cursor: new operands and operators go into it,
                        // brackets move it down and up the tree.
                        BooleanEquasion currentEquasion = ms.equasion;
                        int index = 2;
                        // Example with tokens Y, equation symbol, a, and symbol, left bracket, b,
                        // or symbol, M, right bracket: a is added to the root, AND is recorded on
                        // the root, the bracket adds a child node and moves the cursor into it, b,
                        // OR and M go into that child, and the right bracket moves the cursor back
                        // to the root.
                        while (valid && index < elements.length) {
                            // A second equation symbol inside the expression is an error.
                            if (elements[index].equals(mc.equasionSymbol)) {
                                valid = false;
                            } else if (elements[index].equals(mc.notOperation)) {

                                // In memory equations the not node is attached before its operand
                                // is read, and is detached again on a double not.
                                NotEquasion notE = new NotEquasion(currentEquasion);
                                currentEquasion.addChild(notE);

                                // A not as the last token has no operand and is an error.
                                if (index < elements.length - 1) {
                                    index++;
                                    //a following bracket makes the not expression the current equasion
                                    if (elements[index].equals(mc.bracketsLeft)) {
                                        // The left bracket is consumed here, so no extra
                                        // BooleanEquasion node is made; the not node itself
                                        // becomes the cursor until the matching right bracket
                                        // moves it up.
                                        currentEquasion = notE;
                                    } else if (elements[index].equals(mc.notOperation)) {
                                        //skip double not, the token after it is read normally
                                        currentEquasion.childs.remove(notE);
                                    } else {
                                        // A single operand after not becomes the not node's only
                                        // child and the cursor stays where it was. Constants match
                                        // case-insensitively but map to the shared fAlse and tRue
                                        // instances.
                                        if (elements[index].equalsIgnoreCase(BES.fString)) {
                                            notE.addChild(parsedBES.fAlse);
                                        } else if (elements[index].equalsIgnoreCase(BES.tString)) {
                                            notE.addChild(parsedBES.tRue);
                                        } else {                                           
                                            // Operands resolve against inputs first and memory
                                            // second; output identifiers are not accepted as
                                            // operands and cause an error.
                                            BooleanSignal bs = parsedBES.inputAlphabet.getSignal(elements[index]);
                                            if (bs == null) {
                                                bs = parsedBES.memoryAlphabet.getSignal(elements[index]);
                                            }

                                            if (bs != null) {                                           
                                                notE.addChild(bs);
                                            } else {
                                                valid = false;
                                            }
                                        }

                                    }
                                } else {
                                    valid = false;
                                }

                            } else if (elements[index].equals(mc.bracketsLeft)) {
                                // A left bracket opens a child node under the cursor and moves the
                                // cursor into it.
                                BooleanEquasion E = new BooleanEquasion(currentEquasion);
                                currentEquasion.addChild(E);
                                currentEquasion = E;

                            } else if (elements[index].equals(mc.bracketsRight)) {
                                // A right bracket moves the cursor to the parent; one at the root
                                // has no parent, so an extra closing bracket is an error.
                                currentEquasion = currentEquasion.parent;
                                if (currentEquasion == null) {
                                    valid = false;
                                }
                            } else if (elements[index].equals(mc.andOperation)) {
                                // Operators are recorded on the cursor node between its children,
                                // through addOperation.
                                currentEquasion.addOperation(BooleanOperations.AND);
                            } else if (elements[index].equals(mc.orOperation)) {
                                currentEquasion.addOperation(BooleanOperations.OR);

                            } else {
                                // Plain operand: constants map to the shared instances, other
                                // identifiers are looked up as after not.
                                if (elements[index].equalsIgnoreCase(BES.fString)) {
                                    currentEquasion.addChild(parsedBES.fAlse);
                                } else if (elements[index].equalsIgnoreCase(BES.tString)) {
                                    currentEquasion.addChild(parsedBES.tRue);
                                } else {
                                    BooleanSignal bs = parsedBES.inputAlphabet.getSignal(elements[index]);
                                    if (bs == null) {
                                        bs = parsedBES.memoryAlphabet.getSignal(elements[index]);
                                    }

                                    if (bs != null) {
                                        currentEquasion.addChild(bs);
                                    } else {
                                        valid = false;
                                    }
                                }
                            }
                            // One bad token discards the whole system, not just this equation.
                            if (!valid) {
                                System.out.println("Error while parsing equasion: " + memoryEquasions[i]);
                                return null;
                            }
                            // Also steps past the token consumed after a not; on a double not this
                            // skips the second not token, so both are dropped.
                            index++;
                        }
                    }
                }
            }

        }
        //Done parsing memory equasions

        System.out.println("Reading output equasions");
        //Parsing output equasions        
        for (int i = 0; i < outputEquasions.length; i++) {
            // Output equations follow the same grammar and the same skip rules as memory
            // equations.
            String[] elements = outputEquasions[i].split(mc.whitespace);
            OutputSignal os = parsedBES.outputAlphabet.getSignal(elements[0]);
            if (os != null) {
                if (os.equasion.childs.isEmpty()) {
                    if (elements[1].equals(mc.equasionSymbol)) {
                        boolean valid = true;
                        BooleanEquasion currentEquasion = os.equasion;
                        int index = 2;
                        while (valid && index < elements.length) {
                            if (elements[index].equals(mc.equasionSymbol)) {
                                valid = false;
                            } else if (elements[index].equals(mc.notOperation)) {

                                // Unlike in memory equations, the not node is created detached and
                                // attached only once a bracket or a valid operand follows; on a
                                // double not nothing is attached.
                                NotEquasion notE = new NotEquasion(currentEquasion);

                                if (index < elements.length - 1) {
                                    index++;
                                    if (elements[index].equals(mc.bracketsLeft)) {
                                        // The bracket is consumed here and the not node becomes
                                        // the cursor, as in memory equations.
                                        currentEquasion.addChild(notE);
                                        currentEquasion = notE;
                                    } else if (elements[index].equals(mc.notOperation)) {
                                        //skip double not, the token after it is read normally
                                    } else {
                                        if (elements[index].equalsIgnoreCase(BES.fString)) {
                                            currentEquasion.addChild(notE);
                                            notE.addChild(parsedBES.fAlse);
                                        } else if (elements[index].equalsIgnoreCase(BES.tString)) {
                                            currentEquasion.addChild(notE);
                                            notE.addChild(parsedBES.tRue);
                                        } else {

                                            BooleanSignal bs = parsedBES.inputAlphabet.getSignal(elements[index]);
                                            if (bs == null) {
                                                bs = parsedBES.memoryAlphabet.getSignal(elements[index]);
                                            }

                                            if (bs != null) {
                                                //adding the notE to the currentEquasion here so that if it contains no childs it will not be added to equasion
                                                currentEquasion.addChild(notE);
                                                notE.addChild(bs);
                                            } else {
                                                valid = false;
                                            }
                                        }

                                    }
                                } else {
                                    valid = false;
                                }

                            } else if (elements[index].equals(mc.bracketsLeft)) {
                                BooleanEquasion E = new BooleanEquasion(currentEquasion);
                                currentEquasion.addChild(E);
                                currentEquasion = E;

                            } else if (elements[index].equals(mc.bracketsRight)) {
                                currentEquasion = currentEquasion.parent;
                                if (currentEquasion == null) {
                                    valid = false;
                                }
                            } else if (elements[index].equals(mc.andOperation)) {
                                currentEquasion.addOperation(BooleanOperations.AND);
                            } else if (elements[index].equals(mc.orOperation)) {
                                currentEquasion.addOperation(BooleanOperations.OR);

                            } else {
                                if (elements[index].equalsIgnoreCase(BES.fString)) {
                                    currentEquasion.addChild(parsedBES.fAlse);
                                } else if (elements[index].equalsIgnoreCase(BES.tString)) {
                                    currentEquasion.addChild(parsedBES.tRue);
                                } else {
                                    BooleanSignal bs = parsedBES.inputAlphabet.getSignal(elements[index]);
                                    if (bs == null) {
                                        bs = parsedBES.memoryAlphabet.getSignal(elements[index]);
                                    }

                                    if (bs != null) {
                                        currentEquasion.addChild(bs);
                                    } else {
                                        valid = false;
                                    }
                                }
                            }
                            if (!valid) {
                                System.out.println("Error while parsing equasion: " + outputEquasions[i]);
                                return null;
                            }
                            index++;
                        }
                    }
                }
            }

        }
        //end of parsing output equasions
        if (parsedBES.checkBESandFinalize(true)) {
            System.out.println("Parsed BES was valid.");
            return parsedBES;
        }
        System.out.println("Parsed BES was not valid.");
        return null;
    }
}
