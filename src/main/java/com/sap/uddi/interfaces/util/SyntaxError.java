package com.sap.uddi.interfaces.util;

/**
 * This is just a simple Exception for use with parsing.
 * @serial exclude
 **/
public final class SyntaxError extends Exception  {

  static public final String TXT_BAD_TOKEN   = "Illegal token '";
  static public final String TXT_BAD_SYNTAX   = "Syntax error near '";
  static public final String TXT_BAD_NUMBER   = "Unexpected non-numeric token '";
  static public final String TXT_NON_POSITIVE  = "Number must be positive '";

  static private final String TXT_IN          = "' in predicate ";
  static private final String TXT_END_OF_PREDICATE = "end of string";

  /**
   * @param beforeTok as close to the token (before) as possible.
   * @param token the culprit. Null str means end of prd.
   */
  public SyntaxError(String beforeTok, String token) {
    // The message is prefix + token + "' in predicate ", and TXT_IN closes the quote each prefix
    // opens. For example, TXT_BAD_SYNTAX with "tip" gives "Syntax error near 'tip' in predicate ".
    super(beforeTok + (token == null ? TXT_END_OF_PREDICATE : token) + TXT_IN);
  }

}
