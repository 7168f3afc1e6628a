/*
 * Shared message prefixes for logged or thrown problems.
 */
package com.sap.uddi.interfaces.constants;

public interface UtilConstants {


  /**
   * Callers append detail such as an index to these texts.
   */
  public static final String TXT_ASSERTION_FAILED   = "Software problem. Assertion failed. ";
  public static final String TXT_WILL_RETHROW       = "Caught and will re-throw ";
  public static final String TXT_ILLEGAL_STATE      = "Illegal state detected. Problem has been reported.";
  public static final String TXT_CODE_NOT_READY_YET = "Software not ready yet. ";

} //UtilConstants
