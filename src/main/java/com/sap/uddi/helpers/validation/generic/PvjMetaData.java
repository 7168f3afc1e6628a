/*
 * Cleans and checks the text values of a parsed UDDI message in one of two modes, which the
 * factories set. lengthValidator copies trim, Unicode-normalize, cap and, where asked, case-fold
 * each value. keyCollector copies record every UDDI key value in a map and reject conflicting uses
 * of the same key. Per-rule predicate strings are compiled by parseForSubclass into a
 * CompiledPredicate, which onMatch later applies according to m_mode. Instances built with the
 * protected constructor stay in the undefined mode, so they act only as rule tables and must be
 * copied through a factory before onMatch can process values.
 */
package com.sap.uddi.helpers.validation.generic;

import com.sap.uddi.interfaces.util.MetaDataImpl;
import com.sap.uddi.interfaces.util.SyntaxError;
import com.sap.uddi.interfaces.util.TagStack;
import com.sap.uddi.util.ICU;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.util.HashMap;
import java.util.Iterator;

class PvjMetaData extends MetaDataImpl {

  // -- Configuration of specifics

  // parameterized tokens
  private static final String TK_MAX_LENGTH  = "maxLen";
  private static final String TK_THROW = "throw";
  private static final String TK_E_NAME_TOO_LONG = "E_nameTooLong";
  private static final String TK_KEY = "key";
  // key types
  private static final String TK_BE = "BE";
  private static final String TK_BS = "BS";
  private static final String TK_BT = "BT";
  private static final String TK_TM = "TM";
  // case folding
  private static final String TK_FOLDCASE = "foldCase";

  /**
   * Every word isValidToken accepts apart from plain integers; the key type and case words are
   * matched again in parseKey and parseFoldCase.
   */
  private static final String[] tokens = {
    TK_MAX_LENGTH ,
    TK_THROW,
    TK_E_NAME_TOO_LONG,
    TK_KEY,
    TK_BE,
    TK_BS,
    TK_BT,
    TK_TM,
    TK_FOLDCASE
  };


  /**
   * Selects what onMatch does; it stays MODE_UNDEFINED unless lengthValidator or keyCollector sets
   * it, and in that state onMatch throws IllegalStateException.
   */
  private int m_mode = Integer.MIN_VALUE;

  private static final int MODE_UNDEFINED = Integer.MIN_VALUE;
  private static final int MODE_LENGTH    = 1;
  private static final int MODE_KEY       = 2;

  /**
   * Created only in key mode, where it maps the lowercased, trimmed key string to the first MyUKP
   * seen for it; it stays null in the other modes.
   */
  private HashMap m_uddiKeys = null;


  /**
   * Debug dump: the base description, the mode, then each collected key entry numbered from 0 in
   * map iteration order, or a note that the map is empty or null.
   */
  public String toString(){
    String ls = Logger.LINE_SEPARATOR;
    StringBuffer s = new StringBuffer(super.toString());

    s.append("m_mode       : " + m_mode + ls);

    if (m_uddiKeys != null){
      int count = 0;
      Iterator it = m_uddiKeys.values().iterator();
      while (it.hasNext()){
        Object o = it.next();
        s.append("m_uddiKeys " + count + " :");
        if (null != o){
          s.append(" \"" + o.toString() + "\"" + ls);
        } else {
          s.append(" null" + ls);
        }
        count++;
      }
      if (count == 0){
        s.append("m_uddiKeys   : empty" + ls);
      }
    } else {
      s.append("m_uddiKeys   : null" + ls);
    }

    return s.toString();
  }




  protected PvjMetaData(){
  }

  private PvjMetaData(PvjMetaData copyThis){
    super(copyThis);
  }

  /**
   * Builds a length-checking copy of the given rule table and, recursively, of every table chained
   * behind it, so a chain V1 then V2 becomes two new copies in the same order while the given
   * tables keep their own mode.
   */
  public static PvjMetaData lengthValidator(PvjMetaData copyThis){

    PvjMetaData vmd = new PvjMetaData(copyThis);
    vmd.m_mode = MODE_LENGTH;

    PvjMetaData next = (PvjMetaData) copyThis.getChainMetaData();
    if (null != next){
      vmd.chainMetaData(lengthValidator(next));
    }

    return vmd;
  }

  /**
   * Copies the chain recursively just as lengthValidator does, but in key mode; each copy in the
   * chain gets its own empty map, and getUddiKeys on the returned head reads only the head's map.
   */
  public static PvjMetaData keyCollector(PvjMetaData copyThis){

    PvjMetaData vmd = new PvjMetaData(copyThis);
    vmd.m_mode = MODE_KEY;
    vmd.m_uddiKeys = new HashMap();

    PvjMetaData next = (PvjMetaData) copyThis.getChainMetaData();
    if (null != next){
      vmd.chainMetaData(keyCollector(next));
    }

    return vmd;
  }



  /**
   * Both overloads always throw IllegalStateException; the int form turns the expected mode into
   * text first.
   */
  private void throwBadMode(String expectedMode){
    throw new IllegalStateException("Software problem. Assertion failed. " +
      "Wrong mode. expected " + expectedMode + " instead of " + m_mode + ".");
  }
  private void throwBadMode(int expectedMode){
    throwBadMode("" + expectedMode);
  }

  // package visibility, we want it here, but not in the interface
  HashMap getUddiKeys(){
    // On a length-mode or undefined-mode instance this throws IllegalStateException instead of
    // returning null.
    if (m_mode != MODE_KEY){ throwBadMode(MODE_KEY); }

    return m_uddiKeys;
  }


  private static final String TXT_BAD_MODE_1 =
    "Wrong mode. expected ";
  private static final String TXT_BAD_MODE_2 =
    " instead of ";


  /**
   * Compiled form of one predicate string; the defaults mean no length limit, no key type, no case
   * folding and no error to raise.
   */
  private class CompiledPredicate{
    private int m_maxLen = Integer.MAX_VALUE;
    private int m_keyType = UddiKeyInMsg.TYPE_UNDEFINED;
    private boolean m_foldCase = false;
    private UDDIError m_uddiError = null;
  }

  /**
   * Trims and Unicode-normalizes v, then applies m_maxLen to the normalized text. With an error
   * configured it throws UserInputException carrying the tag stack and value. Otherwise it keeps
   * the first m_maxLen characters and trims again, so 'abc  d' with maxLen 5 becomes 'abc'. Key
   * fields and foldCase fields are then case-folded unless blank. A null value is returned
   * unchanged.
   */
  private static String checkLength(TagStack ts, CompiledPredicate cp, String v){
    if (null != v){
      v = v.trim();

      String v_old = v;

      v = ICU.normalize(v);

      if (Logger.DEBUG_LOG.checkDebug() && ! v.equals(v_old)){
        Logger.DEBUG_LOG.debug("*METHOD*", null, "Normalized some UNICODE.",
          "from :" + v_old,
          "into :" + v,
          ts);
      }

      if (v.length() > cp.m_maxLen){
        if (null != cp.m_uddiError) {
          throw new UserInputException(cp.m_uddiError, ts.toString() + v);
        } else {
          v = v.substring(0, cp.m_maxLen).trim();
        }
      }

      v_old = v;

      if ((cp.m_keyType != UddiKeyInMsg.TYPE_UNDEFINED) || cp.m_foldCase){
        if (!StringUtil.isNullOrBlank(v)){
          v = ICU.foldCase(v);

          if (Logger.DEBUG_LOG.checkDebug() && ! v.equals(v_old)){
            Logger.DEBUG_LOG.debug("*METHOD*", null, "Folded case.",
              "from :" + v_old,
              "into :" + v,
              ts);
          }
        }
      }

    }
    return v;
  }

  /**
   * Records key values in m_uddiKeys and checks repeated keys: a repeat must have the same key
   * type, and for tModel keys a change and a plain reference may appear in either order. Values
   * without a key type, and blank keys, pass through unrecorded; v is returned unchanged in every
   * case that does not throw.
   */
  private String onMatchKey(TagStack ts, CompiledPredicate cp, String v)
  throws UDDIException
  {
    final String M = "*CLASS*";

    if (cp.m_keyType != UddiKeyInMsg.TYPE_UNDEFINED) {
      if (StringUtil.isNullOrBlank(v)) { return v; } // no key anyway
    } else {
      return v;
    }

    // A tModel key counts as a change only when the tag stack ends with one of these paths, e.g.
    // tModelKey inside tModel inside save_tModel; keys of other types are never changes.
    boolean isTModelChange = (cp.m_keyType == UddiKeyInMsg.TYPE_TM) ?
      (ts.matchesTop("save_tModel,tModel,tModelKey") ||
       ts.matchesTop("delete_tModel,tModelKey") ||
       ts.matchesTop("changeRecordNewData,tModel,tModelKey") ||
       ts.matchesTop("changeRecordHide,tModelKey")) : false;

    MyUKP ukp = new MyUKP(cp.m_keyType, isTModelChange, v);

    // getUddiKey lowercases and trims the stored value, so keys that differ only in case or
    // surrounding blanks share one map entry; the call also normalizes ukp in place before the
    // equals check below.
    MyUKP wasInMap = (MyUKP) m_uddiKeys.get(ukp.getUddiKey());

    if (wasInMap == null) {
      m_uddiKeys.put(ukp.getUddiKey(), ukp);
    }
    // key seen before, check that both usages fit together
    else {
      // equals compares type, change flag and normalized value, so an identical repeat needs no
      // further action.
      if (!wasInMap.equals(ukp)){

        UDDIException ex = null;

        // For example, the same key used once as a businessKey and once as a serviceKey ends here
        // with a fatal error that is logged with the key and the tag stack.
        if (wasInMap.m_keyType != ukp.m_keyType){
          String E01 =
            "Bad uddi key usage. Same uddi key used for different " +
            "types of elements. ";
          ex = UDDIException.get_E_fatalError
               (E01 + "key : " + ukp.getUddiKey());
          Logger.USER_ERROR_LOG.throwing(
                500,
                M, this, ex,
                ukp.getUddiKey(), ts.toString());
          throw ex;
        }

        else if ((ukp.m_keyType == UddiKeyInMsg.TYPE_TM)
                  &&
                 ukp.m_isTModelChange
                  &&
                 ! wasInMap.m_isTModelChange){

          // Updates the stored entry in place, so the map reports the key as a change if any
          // occurrence is one.
          wasInMap.m_isTModelChange = true;

        }

        else if ((ukp.m_keyType == UddiKeyInMsg.TYPE_TM)
                  &&
                 !ukp.m_isTModelChange
                  &&
                 wasInMap.m_isTModelChange){

          // A change was seen first and a plain reference now; the stored entry already says
          // change, so only a debug note is written.
          if (Logger.DEBUG_LOG.checkDebug()) {
            Logger.DEBUG_LOG.debug
              (M, this, "Encountered (expected) way the tmodel we have may be different",
              "tag stack : " + ts.toString(),
              "this one  : " + ukp,
              "first one : " + wasInMap);
          }

        }
        else {
          // Any other combination is treated as a broken assumption about key usage and ends
          // processing with a fatal error.
          String E02 = "Assumption about key usage violated.";
          ex = UDDIException.get_E_fatalError(E02);
          Logger.PROBLEM_LOG.throwing(
                500,
                M + " Software problem. Assertion failed. ", this, ex,
                "tag stack : " + ts.toString(),
                "this one  : " + ukp,
                "first one : " + wasInMap);
          throw ex;
        }

      }
    }
    return v;
  }

  /**
   * Dispatches on m_mode; sor is expected to be the CompiledPredicate that parseForSubclass stored
   * with setSor for the matching rule.
   */
  public String onMatch(TagStack ts, boolean isElementNotAttribute, Object sor, String v){
    CompiledPredicate cp = (CompiledPredicate) sor;
    switch (m_mode){
      case MODE_LENGTH:
        v = checkLength(ts, cp, v);
        break;
      case MODE_KEY:
        v = onMatchKey(ts, cp, v);
        break;
      default:
        throwBadMode("1 or 2");
        break;
    }

    return v;
  }






  // -- Parser

  public boolean isValidToken(String t) {
    for (int i = 0; i < tokens.length; i++) {
      if (tokens[i].equals(t)) { return true; }
    }
    // Any string that Integer.parseInt accepts counts as valid here, including negative numbers;
    // parseMaxLength later rejects values below 1.
    try {
      Integer.parseInt(t);
      // numeric token -> is probably a maxLength
      return true;
    } catch (NumberFormatException nfe) {
      // not a known token
      return false;
    }
  }


  // Note: This won't be a threadsafe class by default

  public void parseForSubclass(String t) throws SyntaxError {
    // Each parse helper returns the next unread token or null, so a non-null token at the end
    // means extra or unknown input. For example, 'key BE foldCase' fails on foldCase, and a
    // predicate starting with a bare number fails on that number.
    CompiledPredicate cp = new CompiledPredicate();

    // we follow a predictable syntax: [maxLen n [throw E_nameTooLong]] [key type | foldCase]

    if (t.equals(TK_MAX_LENGTH)) {
      t = parseMaxLength(t, cp);
      if (t != null) {
        if (t.equals(TK_KEY)) {
          t = parseKey(t, cp);
        } else if (t.equals(TK_FOLDCASE)) {
          t = parseFoldCase(t, cp);
        }
      }
    } else if (t.equals(TK_KEY)) {
      t = parseKey(t, cp);
    } else if (t.equals(TK_FOLDCASE)) {
      t = parseFoldCase(t, cp);
    }

    // Trailing token ??? -> Syntax error
    if (t != null) {
      throw new SyntaxError("Syntax error near '", t);
    }

    // onMatch expects this CompiledPredicate back as its sor argument.
    setSor(cp);
  }

  /**
   * Consumes 'maxLen n' and an optional 'throw E_nameTooLong', then returns the following token or
   * null. n must parse as an int and be at least 1, so 'maxLen 0' and 'maxLen -5' are syntax
   * errors. After throw, only E_nameTooLong is accepted.
   */
  private String parseMaxLength(String t, CompiledPredicate cp) throws SyntaxError {
    if (!t.equals(TK_MAX_LENGTH)) {
      throw new IllegalStateException("Software problem. Assertion failed. ");
    }

    t = nextToken();
    if (t == null) {
      throw new SyntaxError("Illegal token '", t);
    }
    try {
      cp.m_maxLen = Integer.parseInt(t);
    } catch (NumberFormatException nfe) {
      throw new SyntaxError("Unexpected non-numeric token '", t);
    }
    if (cp.m_maxLen <= 0) {
      throw new SyntaxError("Number must be positive '", t);
    }

    t = nextToken();
    if (t != null && t.equals(TK_THROW)) {
      t = nextToken();
      if (!TK_E_NAME_TOO_LONG.equals(t)) {
        throw new SyntaxError("Syntax error near '", t);
      }
      cp.m_uddiError = UDDIError.EX_nameTooLong;
      t = nextToken();
    }
    return t;
  }

  /**
   * Consumes 'key' plus one of BE, BS, BT or TM and maps it to the matching UddiKeyInMsg constant;
   * a missing or different word is a syntax error.
   */
  private String parseKey(String t, CompiledPredicate cp) throws SyntaxError {
    if (!t.equals(TK_KEY)) {
      throw new IllegalStateException("Software problem. Assertion failed. ");
    }
    t = nextToken();
    if (t == null) { throw new SyntaxError("Missing key type. Syntax error near '", t); }
    if (t.equals(TK_BE)) {
      cp.m_keyType = UddiKeyInMsg.TYPE_BE;
    } else if (t.equals(TK_BS)) {
      cp.m_keyType = UddiKeyInMsg.TYPE_BS;
    } else if (t.equals(TK_BT)) {
      cp.m_keyType = UddiKeyInMsg.TYPE_BT;
    } else if (t.equals(TK_TM)) {
      cp.m_keyType = UddiKeyInMsg.TYPE_TM;
    } else {
      throw new SyntaxError("Missing key type. Syntax error near '", t);
    }
    t = nextToken();
    return t;
  }

  /**
   * Consumes 'foldCase', which takes no argument.
   */
  private String parseFoldCase(String t, CompiledPredicate cp) throws SyntaxError {
    if (!t.equals(TK_FOLDCASE)) {
      throw new IllegalStateException("Software problem. Assertion failed. ");
    }
    cp.m_foldCase = true;
    t = nextToken();
    return t;
  }




  /**
   * One key occurrence; onMatchKey keeps the first entry per key in the map and may later switch
   * on its change flag.
   */
  class MyUKP implements UddiKeyInMsg {
    private int m_keyType = UddiKeyInMsg.TYPE_UNDEFINED;
    private boolean m_isTModelChange = false;
    private String m_value = null;


    public String toString(){
      return getClass().getName() + " {" + Logger.LINE_SEPARATOR +
        "m_keyType        :" + m_keyType + Logger.LINE_SEPARATOR +
        "m_isTModelChange :" + m_isTModelChange + Logger.LINE_SEPARATOR +
        "m_value          :" + m_value + Logger.LINE_SEPARATOR +
        "}";
    }



    private MyUKP(){
    }

    private MyUKP(int keyType, boolean isTModelChange, String value){
      super();
      m_keyType = keyType;
      m_isTModelChange = isTModelChange;
      setValue(value);
    }

    // UddiKeyInMsg interface

    /* from UddiKeyInMsg */ public int getType(){
      return m_keyType;
    }
    /* from UddiKeyInMsg */ public String getUddiKey(){
      // Normalizes in place on each call by lowercasing and trimming, so m_value may read
      // differently before and after the first call.
      if (null != m_value){
        m_value = m_value.toLowerCase().trim();
      }
      return m_value;
    }
    /* from UddiKeyInMsg */ public boolean isTModelChange(){
      return m_isTModelChange;
    }

    // MyUKP methods

    // normalization of the value is done in getUddiKey()
    private void setValue(String value){
      m_value = value;
    }

    /**
     * Overloads rather than overrides Object.equals, so HashMap never calls it. onMatchKey calls
     * it directly, and by then getUddiKey has normalized both m_value fields.
     */
    private boolean equals(MyUKP other){
      if (other == null) return false;

      if (this.m_keyType != other.m_keyType) return false;
      if (this.m_isTModelChange != other.m_isTModelChange) return false;
      if (!this.m_value.equals(other.m_value)) return false;

      return true;
    }

  }


}
