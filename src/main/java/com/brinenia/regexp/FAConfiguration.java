/*
 * Wraps one State as an automaton configuration, where two configurations are equal when their
 * states are equal.
 */
package com.brinenia.regexp;

public class FAConfiguration {


  public State m_pState = null;

  public FAConfiguration() {
  }

  public FAConfiguration(State a_pState) {
    m_pState = a_pState;
  }

  public boolean equals(FAConfiguration rhs) {
    return m_pState.equals(rhs.m_pState);
  }

}
