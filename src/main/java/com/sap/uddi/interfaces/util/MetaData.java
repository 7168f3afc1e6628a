package com.sap.uddi.interfaces.util;

/**
 * MetaData provides a way to configure behavior of objects.
 * The set of rules that follow are associated with one class.
 * But recall that any particular object's class may be a sub-class
 * of the class associated with the rules. So the rules will be
 * used as generic advice.<br>
 * <br>
 * Developed properly an instance of this object is immutable and can be shared.
 * @see MetaDataImpl
 */
public interface MetaData {

  /**
   * Confirm a match within a rule's stack. Default implementation returns true. The search stack matches the
   * rule's stack. The object that is to processed can override the default by providing more fine
   * grained analyses. For example suppose you have
   * rules apply to: author\element\item\text()<br>
   * and your document contains: author\element\start<br>
   * Due to the generic rules the object that should process "start"
   * would ideally see (positions of asterisks are irrelevant):<br>
   * "Hey dude! '*author'\'**element'\'***item'\'**+text()'."<br>
   * but it will see:<br>
   * "Hey dude! '*author'\'**+element'\'***item'\'**+text()'."<br>
   * because the search stack matched. Since the object to process the rule knows its own name
   * it can ask this question. Hence this method.
   * To answer the question the implementer must override this method and test the
   * last part of the search stack. By this we mean that if the third parameter is "/a/b/c/d/e"
   * then the names "c", "d", and "e" need to be checked.
   * If you don't need to implement this method then just take the default - return true.
   * Implementers need to be wary of
   * performance impacts.
   * @param lookupTagStack most recent search stack. Possibly null.
   * @param matchedTagStack stack on which a match was confirmed.
   * @param sor the Object whose predicate provided the match.
   * @return true only if sor should be given a chance to affect the value.
   */
  boolean lookupConfirmMatch(TagStack lookupTagStack, String matchedTagStack, Object sor);

  /**
   * The <code>Object</code> to return if there was no match; defaults to null.
   * This is useful for when the parent class needs to know if there we ever a match.
   * This intended to generate an unambiguous 'no match' result.
   */
  Object lookupNoMatchReturn(TagStack lookupTagStack);

  /**
   * Do whatever the rule requires and return a replacement.
   * Usually you'll do something like return v + "to the world."
   * @param ts the current search stack.
   * @param isElementNotAttribute is the <code>String</code> from the element or an attribute?
   * @param sor the "sub class object" that was passed into the add method.
   * @param v the value.
   * @return a replacement value. Return v if you want no change to the value.
   */
  String onMatch(TagStack ts, boolean isElementNotAttribute, Object sor, String v);


  /**
   * Do the whatever the rule was set to do.
   * Effects the return of <code>onMatch</code> and whatever other change is
   * described.
   * Allows for sub-classing. Note, some methods are declared to be private so that
   * you can't override them.
   * Implementation is final. To extend behavior, override <code>onMatch</code>.
   * @param ts the current search stack.
   * @param isElementNotAttribute is the <code>String</code> from the element or an attribute?
   * @param v the value.
   * @return a replacement value.
   * @see #onMatch(TagStack, boolean, Object, String)
   */
  String onValue(TagStack ts, boolean isElementNotAttribute, String v);

  /**
   * Decide if a new rule is valid.
   * The MetaData implementation uses blank separated tokens for its rule
   * expressions. That's easy for subclassers. The MetaData implementation
   * does some common work on the expressions and recognizes certain tokens.
   * Say you add a rule:
   * add("thirsty/coffee", "tall latte steamed by big guy");<br>
   * First the rule is valid if the others are of course. Second, there will be
   * calls to this method with subsets of expressions as input. In this case:<br>
   * "tall"<br>
   * "latte"<br>
   * "steamed"<br>
   * "by"<br>
   * "big"<br>
   * "guy"<br>
   * If this basic rule-expression scheme seems too restrictive, override this
   * method and have it return true. Same caveats as for MetaDataImpl.parseForSubclass
   * apply. In particular, DONTT exceed the maximum number of rules for this instance.
   * @see #parseForSubclass(String)
   */
  boolean isValidToken(String token);

  /**
   * Handles parsing rules that are meant for the sub-class. Rules can be synactically
   * valid to the MetaDataImpl parsing but intended for the sub-class.
   * This is often where <code>MetaDataImpl.setSor(Object)</code> is called.
   * If your matching string (as passed into <code>add</code>) does not full describe a
   * rule, neither the <code>Object</code> parameter nor the value returned from it (in case you didn't
   * recall setting it) serves the purpose of the
   * <code>Object</code> parameter <code>onMatch</code>.
   * Test for uniqueness by nulls and use IllegalArgumentException otherwise.
   * Use the SyntaxError exception to parse.
   * <pre>
   * {@code
   * void parseForSubclass(String t) throws SyntaxError {
   *   StringBuffer paramBuffer = null;//hap to know we are in a test
   *   while (t != null) {
   *     if ("for".equalsIgnoreCase(t)) {
   *       paramBuffer = new StringBuffer();
   *     } else if(paramBuffer != null) {
   *       paramBuffer.append(' ').append(t);//another cop-out hock
   *     }
   *     t = nextToken();
   *   }
   *
   *   Object oldSob = setSor(Object);//any object at all
   *   if (null != oldSob) {
   *    throw new IllegalArgumentException("Software problem. Assertion failed.");
   *   }
   *
   *   //NOTE: IF you have instance data for "getSor" then you will lock it
   *   //before calling setSor if there is any chance of future instance methods
   *   //needing mutual exclusion for object or class data access.
   *   //make absolutely sure all instance methods lock on one and the same instance.
   *   //BUT synchronization on class may be necessary and it should be nested.
   * }
   * </pre>
   * @param token the current token.
   * @see #isValidToken(String)
   */
  void parseForSubclass(String token) throws SyntaxError;

}
