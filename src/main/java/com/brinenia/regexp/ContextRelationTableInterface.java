/*
 * Lets a table record a pair of left and right symbol and state-ID entries.
 */
package com.brinenia.regexp;

public interface ContextRelationTableInterface {

  public void addContextRelationTablePair(String leftSym,int leftID,
                                          String rightSym, int rightID);

}
