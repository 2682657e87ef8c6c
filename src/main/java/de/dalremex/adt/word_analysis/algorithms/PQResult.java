package de.dalremex.adt.word_analysis.algorithms;

/**
 * Evaluation class to store the outcome of a
 * PQ-context based application.
 *
 */
public class PQResult {

    // insertion error detection capabilities
    public boolean Idetecting;
    // insertion error correction capabilities
    public boolean Icorrecting;
    // insertion error independance from deletion/replacement errors
    public boolean IRindependent;

    // replacement error detection capabilities
    public boolean Rdetecting;
    // replacement error correction capabilities
    public boolean Rcorrecting;
    // replacement error independance from deletion/insertion errors
    public boolean RDindependent;

    // deletion error detection capabilities
    public boolean Ddetecting;
    // deletion error independance from insertion errors
    public boolean DIindependent = true;

    // string representation of protocolled algorithm evaluation outcome
    public String algorithmHistory;

    /**
     * Every quality flag starts as true and the evaluation can only clear them. DIindependent is
     * set at its declaration, the rest here.
     */
    public PQResult() {
        // Quality attributes are initially set to true,
        // it must be set to false to negate them
        Ddetecting = true;
        IRindependent = true;
        Icorrecting = true;
        Idetecting = true;
        RDindependent = true;
        Rcorrecting = true;
        Rdetecting = true;
        algorithmHistory = " ##Result of PQ-Analysis##\n";
    }

    public String toString(String nl) {
        return " I-Detection     :" + Idetecting + nl +
                " I-Correction    :" + Icorrecting + nl +
                " R-Detection     :" + Rdetecting + nl +
                " R-Correction    :" + Rcorrecting + nl +
                " D-Detection     :" + Ddetecting + nl +
                " IR-Independance :" + IRindependent + nl +
                " ID-Independance :" + DIindependent + nl +
                " RD-Independance :" + RDindependent + nl;

    }
}
