package com.sap.uddi.interfaces.util;

import com.sap.uddi.interfaces.constants.UtilConstants;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.util.StringTokenizer;

/**
 * Default MetaData implementation. This class uses rules expressed in strings.
 * The rules are of the form:<br>
 * [path] [modifier] travelling [token0] [token1] ... [tokenN]<br>
 * e.g. <code>author/first search matchTagStack full giving[]up toast</code><br>
 * path = [author/first]<br>
 * modifier = matchTagStack full<br>
 * travelling = search<br>
 * tokens = giving[] up toast<br>
 * Note that the order and contents of the tokens is provided by the
 * sub-class. See the documentation for <code>MetaData</code>, in particular
 *  if it seems too resctrictive of course.
 * @see MetaData
 */
public class MetaDataImpl implements MetaData, UtilConstants {

  static private final String TXT_BAD_TAG = "Bad tag stack ";
  static private final String TXT_EMPTY_PREDICATE = "Null or blank predicate ";
  static private final String TXT_NULL_SUBCLASS_OBJ =
    "Subclass object was not set. Must be set to distinguish no-match.";

  /**
   * These are compared by reference (==) in lookup, so m_match must only ever hold these exact
   * constants.
   */
  static private final String MATCH_TOP = "MATCH_TOP";
  static private final String MATCH_BASE = "MATCH_BASE";
  static private final String MATCH_FULL = "MATCH_FULL";
  static private final String MATCH_ANY = "MATCH_ANY";

  /**
   * Capacity of each parallel array; an add past it runs off the end of the arrays.
   */
  static private final int DEFAULT_MAX_SIZE = 50;

  static private final String TK_ANY = "anywhere";
  static private final String TK_BASE = "base";
  static private final String TK_FULL = "full";
  static private final String TK_TOP = "top";
  static private final String TK_MATCH_MODE = "matchTagStack";

  /**
   * Keywords that nextToken always accepts before it consults the subclass's isValidToken.
   */
  static final private String[] tokens = {TK_ANY, TK_BASE, TK_FULL, TK_TOP, TK_MATCH_MODE};

  //m_adding is only modified during add.
  private int m_nextFree = 0;
  /**
   * These parallel arrays are indexed by rule. Slots below m_nextFree hold complete rules; slot
   * m_nextFree is scratch while add runs.
   */
  private String[] m_tag = null;
  private Object[] m_sor = null;
  private String[] m_prd = null;
  private String[] m_match = null;
  /**
   * True only inside add; setSor refuses to run otherwise.
   */
  private boolean m_adding = false;

  /**
   * Tokenizer over the predicate being compiled; meaningful only during add.
   */
  private StringTokenizer m_st = null;
  /**
   * Consulted by onValue when no rule here matches.
   */
  private MetaData m_super = null;

  /**
   * Investigate this object.
   */
  public String toString() {
    final String ls = Logger.LINE_SEPARATOR;
    final StringBuffer s = new StringBuffer();

    s.append("Dumping instance of class : ").append(getClass().getName()).append(ls);
    s.append("m_nextFree : ").append(m_nextFree).append(ls);
    s.append("m_adding   : ").append(m_adding).append(ls);
    for (int i = 0; i < m_nextFree; i++) {
      s.append("[").append(i).append("]").append(ls);
      s.append("m_tag[i]      : ").append(m_tag[i]).append(ls);
      s.append("m_sor[i]      : ").append(m_sor[i]).append(ls);
      s.append("m_prd[i]      : ").append(m_prd[i]).append(ls);
      s.append("m_match[i]    : ").append(m_match[i]).append(ls);
    }

    s.append("m_super   : ").append(m_super).append(ls);

    return s.toString();
  }

  /**
   * The all-in-one constructor.
   * @param max_size maximum number of predicates this object can hold.
   */
  private MetaDataImpl(int max_size) {
    m_tag = new String[max_size];
    m_sor = new Object[max_size];
    m_prd = new String[max_size];
    /*max_size can be determined based on the predicate but we can only parse
    predicates for sub classes within add.*/
    m_match = new String[max_size];
    m_super = null;
  }

  /**
   * Meant for subclassers. Make a new object.
   * One allocation of the default maximum size.
   */
  protected MetaDataImpl() {
    this(DEFAULT_MAX_SIZE);
  }

  /**
   * This object will be copied as it is at this point. Note that since strings are
   * immutable we only have copy the arrays, not the strings in them.
   * However recal tha tthe sor is there for whatever you want to use it here.
   * @param copyThis the object to clone; a typical shallow clone.
   */
  protected MetaDataImpl(MetaDataImpl copyThis) {
    // Each instance gets its own arrays, so an add on one leaves the other's rules alone.
    // m_super is not copied, so the copy starts unchained.
    this.m_tag = copyThis.m_tag.clone();
    this.m_sor = copyThis.m_sor.clone();
    this.m_prd = copyThis.m_prd.clone();
    this.m_match = copyThis.m_match.clone();

    this.m_nextFree = copyThis.m_nextFree;
  }

  /**
   * Chains another MetaData that is consulted by <code>onValue</code>
   * when this one has no match.
   */
  public void chainMetaData(MetaData nextMD) {
    this.m_super = nextMD;
  }

  /**
   * @return the metadata chained to this; may be null.
   */
  protected MetaData getChainMetaData() {
    return this.m_super;
  }

  /**
   * By default every stack match is accepted.
   */
  public boolean lookupConfirmMatch(TagStack currentTagStack, String matchedTagStack, Object sob) {
    return true;
  }

  /**
   * Null signals no match; onValue then falls through to the chained metadata.
   */
  public Object lookupNoMatchReturn(TagStack currentTagStack) {
    return null;
  }

  public String onMatch(TagStack ts, boolean isElementNotAttribute, Object sob, String v) {
    return v;
  }

  /**
   * The lookup component.
   * Chooses the appropriate action to be run with onMatch.
   */
  private final Object lookup(TagStack tagStack) {
    // Rules are tried in insertion order, and the first one whose stack matches and is confirmed
    // wins.
    boolean found = false;

    for (int i = 0; i < m_nextFree; i++) {

      if (m_match[i] == MATCH_TOP) {
        found = tagStack.matchesTop(m_tag[i]);
      } else if (m_match[i] == MATCH_BASE) {
        found = tagStack.matchesBase(m_tag[i]);
      } else if (m_match[i] == MATCH_FULL) {
        found = tagStack.matchesFull(m_tag[i]);
      } else if (m_match[i] == MATCH_ANY) {
        found = tagStack.matchesSomewhere(m_tag[i]);
      } else {
        /* Unknown match mode: report and fail. */
        String msg = TXT_ASSERTION_FAILED + i;
        IllegalStateException e =
          new IllegalStateException(msg);
        Logger.PROBLEM_LOG.throwing
          (600, msg, e);
        throw e;
      }

      // A stack match rejected by lookupConfirmMatch does not stop the search; later rules are
      // still tried.
      if (found) {
        found = lookupConfirmMatch
          (tagStack, m_tag[i], m_sor[i]);

        if (found) {
          return m_sor[i];
        }
      }
    }

    /*if found is never true for any entry use no-match logic*/
    return lookupNoMatchReturn(tagStack);
  }

  /**
   * {@inheritDoc}
   */
  public final String onValue(TagStack ts, boolean isElementNotAttribute, String v) {
    // With no match and no chain, v is returned unchanged.
    String result = v;

    Object sob = lookup(ts);
    if (null != sob) {
      result = onMatch(ts, isElementNotAttribute, sob, v);
    } else if (m_super != null) {
      result = m_super.onValue(ts, isElementNotAttribute, v);
    }
    return result;
  }

  /**
   * Use this from within <code>parseForSubclass</code> to set the Object
   * whose onMatch method will be run. Note the <code>toString</code> method at the class level.
   * @return what it thinks the object that was at the current location was.
   * Hopefully null. If not, its your code that appears to be buggy.
   * @throws IllegalArgumentException not said to be running add.
   * @see #parseForSubclass(String)
   */
  protected final Object setSor(Object sob) {
    if (!m_adding) {
      String msg = TXT_ASSERTION_FAILED;
      IllegalArgumentException e =
        new IllegalArgumentException(msg);
      Logger.PROBLEM_LOG.throwing
        (600, msg, e);
      throw e;
    }
    // Returns the slot's previous value; non-null means a sor was already set for this rule.
    Object was = m_sor[m_nextFree];
    m_sor[m_nextFree] = sob;
    return was;
  }

  /**
   * May be used by the sub-class to parse the input (prd)
   * when parseForSubclass is called.
   * @return if null then no token. return the token otherwise.
   * @throws SyntaxError.
   * @see #isValidToken(String)
   */
  protected final String nextToken() throws SyntaxError {
    // Returns null at the end of the predicate. Match-mode keywords are accepted first, so
    // isValidToken never sees them.
    String t = null;
    if (m_st.hasMoreTokens()) {
      t = m_st.nextToken();
      if (isValidMatchToken(t)) {
        return t;
      }
      if (isValidToken(t)) {
        return t;
      }
      throw new SyntaxError("Illegal token '", t);
    }
    return t;
  }

  /**
   * May be implemented by sub-class.
   * by default returns true. If you don't want to restrict the
   * rule expressions ever then use.
   */
  public boolean isValidToken(String token) {
    return true;
  }

  /**
   * Accepts any tokens and sets their count as the subclass object.
   */
  public void parseForSubclass(String t) throws SyntaxError {
    // j ends as the number of subclass tokens, counting t itself; "for sub class" gives 3, and
    // "matchTagStack full" gives 0.
    int j = 0;
    while (t != null) {
      t = nextToken();
      j++;
    }
    // An Integer is never null, so add's null-sor check always passes here, even for a count of 0.
    Object oldSob = setSor(new Integer(j));
    if (null != oldSob) {
      String msg = TXT_ASSERTION_FAILED + " " + m_nextFree;
      IllegalStateException e =
        new IllegalStateException(msg);
      Logger.PROBLEM_LOG.throwing
        (600, msg, e);
      throw e;
    }
  }

  /**
   * @return true if valid. returns false otherwise.
   */
  private boolean isValidMatchToken(String t) {
    for (int i = 0; i < tokens.length; i++) {
      if (tokens[i].equals(t)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Parse the string for the stack match. Mode is defaulted to top just in case
   * the prd did nto have the correct pattern.
   * @return the first token to be passed to the sub-class. Note that null is not
   * treated as an error. It's up to the subclass to decide.
   * @throws SyntaxError on bad syntax.
   */
  private String parseStackMatch(String t) throws SyntaxError {
    // A null first token is treated as an internal fault, not as a syntax error.
    if (t == null) {
      throw new IllegalStateException(TXT_ASSERTION_FAILED);
    }
    // Predicates that do not start with matchTagStack default to top matching; for example, "42"
    // gets MATCH_TOP.
    m_match[m_nextFree] = MATCH_TOP;
    if (t.equals(TK_MATCH_MODE)) {
      t = nextToken();
      // A bare "matchTagStack" fails here with "end of string" in the message.
      if (t == null) {
        throw new SyntaxError(SyntaxError.TXT_BAD_SYNTAX, t);
      }
      if (t.equals(TK_TOP)) {
        m_match[m_nextFree] = MATCH_TOP;
      } else if (t.equals(TK_BASE)) {
        m_match[m_nextFree] = MATCH_BASE;
      } else if (t.equals(TK_FULL)) {
        m_match[m_nextFree] = MATCH_FULL;
      } else if (t.equals(TK_ANY)) {
        m_match[m_nextFree] = MATCH_ANY;
      } else {
        // Near-misses such as "tip" or "top." are rejected; no partial matching is done.
        throw new SyntaxError(SyntaxError.TXT_BAD_SYNTAX, t);
      }
      // The first token for the subclass; this may be null.
      t = nextToken();
    }
    return t;
  }

  /**
   * Parses stack handling. Lets sub-class parse the rest.
   * @param predicate provided by caller.
   */
  private void compilePredicate(String predicate) {
    try {
      // Default delimiters split on spaces, tabs and newlines, so " matchTagStack  full" and
      // "matchTagStack full " parse alike.
      m_st = new StringTokenizer(predicate);

      String t = nextToken();
      t = parseStackMatch(t);

      parseForSubclass(t);
    } catch (SyntaxError se) {
      Logger.PROBLEM_LOG.caught
        (600, TXT_WILL_RETHROW, se);
      String msg = se.getMessage() + "[" + m_nextFree + "] "
        + predicate;
      IllegalArgumentException e = new IllegalArgumentException(msg);
      throw e;
    }
  }

  /**
   * Adds a rule to this object and gains visibility to the
   * sub-class. Since this method is final so you can catch what passes
   * to the sub-class overriding parseForSubclass. See that method.
   * @param tag the stack to match.
   * @param predicate the predicate to match.
   * @throws IllegalArgumentException bad syntax.
   * @throws IndexOutOfBoundsException if max size is reached.
   * @see #parseForSubclass(String)
   */
  public final void add(String tag, String predicate) {
    // Set before parsing so that setSor works inside parseForSubclass; it is reset in finally.
    m_adding = true;
    int wasNextFree = m_nextFree;
    try {
      if (StringUtil.isNullOrBlank(tag)) {
        String msg = TXT_BAD_TAG + m_nextFree + ".";
        IllegalArgumentException e =
          new IllegalArgumentException(msg);
        Logger.PROBLEM_LOG.throwing
          (600, msg, e);
        throw e;
      }
      if (StringUtil.isNullOrBlank(predicate)) {
        String msg = TXT_EMPTY_PREDICATE + m_nextFree + ".";
        IllegalArgumentException e =
          new IllegalArgumentException(msg);
        Logger.PROBLEM_LOG.throwing
          (600, msg, e);
        throw e;
      }

      // Written into the scratch slot before compiling; cleared in finally if the add fails.
      m_tag[m_nextFree] = tag;
      m_prd[m_nextFree] = predicate;

      compilePredicate(predicate);

      // The subclass must call setSor, because a null sor cannot be told apart from a no-match in
      // onValue.
      if (m_sor[m_nextFree] == null) {
        String msg = TXT_NULL_SUBCLASS_OBJ + " " + m_nextFree + ".";
        IllegalArgumentException e =
          new IllegalArgumentException(msg);
        Logger.PROBLEM_LOG.throwing
          (600, msg, e);
        throw e;
      }

      // Only this increment makes the rule visible to lookup.
      m_nextFree++;
    } finally {
      // On failure the scratch slot is cleared, so a leftover sor does not trip the already-set
      // check in parseForSubclass on the next add.
      if (wasNextFree == m_nextFree) {
        m_tag[m_nextFree] = null;
        m_sor[m_nextFree] = null;
        m_prd[m_nextFree] = null;
        m_match[m_nextFree] = null;
      }
      m_adding = false;
    }
  }

  /**
   * Errors are logged and swallowed so that testDrive continues past the rejected rules.
   */
  static private void test(MetaDataImpl md, String tag, String predicate) {
    try {
      md.add(tag, predicate);
    } catch (Throwable t) {
      Logger.DEBUG_LOG.caught
        (600, "test(MetaData md, String tag, String predicate)", t);
    }
  }

  static private void testDrive() {
    MetaDataImpl md = new MetaDataImpl();

    test(md, "dummyTest.00", "matchTagStack full");
    test(md, "dummyTest.01", "matchTagStack top");
    test(md, "dummyTest.02", "matchTagStack base");
    test(md, "dummyTest.03", "matchTagStack anywhere");

    //The following 3 should produce identical MetaData obects
    test(md, "dummyTest.04", " matchTagStack full");
    test(md, "dummyTest.05", "matchTagStack  full");
    test(md, "dummyTest.06", "matchTagStack full ");

    test(md, "dummyTest.07", "    matchTagStack  \n\t   top\n");

    test(md, "dummyTest.08", "42");

    //The following 2 should produce identical MetaData obects
    test(md, "dummyTest.09", "forSubClass");
    test(md, "dummyTest.10", "for sub class");

    test(md, "dummyTest.11", "matchTagStack base i");

    test(md, "dummyTest.12", "matchTagStack base some mroe tokens for sub class\n\t\r ");

    //try a random prd
    test(md, "dummyTest.13", "matchTagStack anywhere ~"
      + "!@#$%^&*()_+=-0987654321`?/\\\"<>,.|}]{[");

    //reject
    test(md, "dummyTest.54", null);
    // Empty and whitespace-only predicates are rejected by add before any parsing.
    test(md, "dummyTest.55", "");
    test(md, "dummyTest.56", " \n  ");
    // Rejected: the mode keyword has no value after it.
    test(md, "dummyTest.57", "matchTagStack");

    test(md, "dummyTest.58", "matchTigStack");
    test(md, "dummyTest.59", "matchTagStack tip");
    test(md, "dummyTest.60", "matchTagStack top.");

    Logger.DEBUG_LOG.log(600, md.toString());
  }

  public static void main(String args[]) {
    Logger.lightInit();

    testDrive();
  }
}
