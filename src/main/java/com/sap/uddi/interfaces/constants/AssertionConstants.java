/*
 * Publisher assertion states and a transition table for each state, added to PUBA_con. Each table
 * gives the next state for a current state, indexed first by ADD or DEL and then by the assertion
 * kind.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.PUBA_con;

public interface AssertionConstants extends PUBA_con {

  public static final String ERROR = "error";
  public static final String UPDATE = "update";
  /**
   * START's text is "none", not a "status:" value like the other states.
   */
  public static final String START = "none";
  public static final String COMPLETE = "status:complete";
  public static final String TO_KEY_INCOMPLETE = "status:toKey_incomplete";
  public static final String FROM_KEY_INCOMPLETE = "status:fromKey_incomplete";

  public static final String SKIP = "skip";

  public static final String FROM_KEY = "fromKey";
  public static final String TO_KEY   = "toKey";
  public static final String FROM_TO_KEY = "fromToKey";

  /**
   * The kinds 0 to 2 index the tables' second dimension, while -1 lies outside it.
   */
  public static final int    PROHIBITED           = -1;
  public static final int    FROM_ASSERTION       = 0;
  public static final int    TO_ASSERTION         = 1;
  public static final int    FROM_TO_ASSERTION    = 2;

  /**
   * ADD and DEL index the first dimension.
   */
  public static final int   ADD = 0;
  public static final int   DEL = 1;

  /* Transition is first dimension. i.e. x[DEL][FROM_ASSERTION] */
  public static final String[][] START_ASSERTION = {
    {TO_KEY_INCOMPLETE, FROM_KEY_INCOMPLETE, COMPLETE },
    {ERROR, ERROR, ERROR}
    };

  /**
   * For example, removing a FROM_ASSERTION from a complete assertion gives
   * COMPLETE_ASSERTION[1][0], which is FROM_KEY_INCOMPLETE.
   */
  public static final String[][] COMPLETE_ASSERTION = {
    {UPDATE, UPDATE, UPDATE},
    {FROM_KEY_INCOMPLETE, TO_KEY_INCOMPLETE, START}
    };

  public static final String[][] TO_KEY_INC_ASSERTION = {
    {UPDATE, COMPLETE, ERROR},
    {START, ERROR, ERROR}
    };

  public static final String[][] FROM_KEY_INC_ASSERTION = {
    {COMPLETE, UPDATE, ERROR},
    {ERROR, START, ERROR}
    };


} //AssertionConstants
