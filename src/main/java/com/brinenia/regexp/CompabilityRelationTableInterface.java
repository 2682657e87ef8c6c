/*
 * Lets a table record that two state IDs are related under a symbol.
 */
package com.brinenia.regexp;

public interface CompabilityRelationTableInterface {

  public void addCompabilityRelation(int state1ID, String symbol, int state2ID);

}
