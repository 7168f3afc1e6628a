package com.sap.uddi.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

public class StringUtil
{
    /* <digit>      ::= 0123456789 */
  public static boolean isDigit(char n)
  {
    // Only ASCII digits count.
    String d = "0123456789";
    return (-1 != d.indexOf(n));
  }

    /* <latinlowercaseletter>  ::= abcdefghijklmnopqrstuvwxyz */
  public static boolean isLatinLetterUpper(char c)  // confusing name: checks lowercase letters
  {
    return (c >= 97 && c <= 122);
  }

    /* <latinuppercaseletter>  ::= ABCDEFGHIJKLMNOPQRSTUVWXYZ */
  public static boolean isLatinLetterLower(char c)
  {
    // Codes 65 to 90 are 'A' to 'Z'; only ASCII letters count.
    return (c >= 65 && c <= 90);
  }

    /* <latinletter>  ::= <latinlowercaseletter> | <latinuppercaseletter> */
  public static boolean isLatinLetter(char c)
  {
    if (isLatinLetterUpper(c)) return(true);
    if (isLatinLetterLower(c)) return(true);
    return (false);
  }

    /* <digitorletter> ::= <latinletter> | <digit> */
  public static boolean isDigitOrLattinLetter(char c)
  {
    if (isLatinLetter(c)) return (true);
    if (isDigit(c)) return (true);
    return (false);
  }


  /**
   * Make an XML element from the given name and content string.<br>
   * Attributes are added here too if not null.
   */
  public static String toXml(String item, String attr, String content)
  {
    // Neither attr nor content is escaped; a null item or content appears as the text null.
    if(null != item) item = item.trim();
    return(
        new StringBuffer()
    .append("<").append(item)
    .append(attr == null ? "" : " " + attr)
    .append(">")
    .append(content)
    .append("</").append(item).append(">")
    .toString()
    );
  }

  /**
   * Make an XML element from the given name and content string.
   */
  public static String toXml(String item, String content)
  {
    return(toXml(item, null, content));
  }

    /**
     * @param lang_preErrata
     * @return Zero if valid, index after last OK atom if not.
     */
  public static int validXmlLanguage_preErrata(String lang_preErrata)
  {
      // <language> ::= (<latinlowercaseletter> | <latinuppercaseletter>)
      //      <latinlowercaseletter>
      // | <irregular><table1> | <table1> | <irregular>
      // | <regular><table1> | <table1> | <regular>
      // | <table1> 
      // <table1> ::= "-"<latinlowercaseletter>{1,8}

      String lang = lang_preErrata;

      // Returns -1 for null or fewer than two characters, 0 when the whole string matches,
      // otherwise the position where parsing stopped; callers must treat any non-zero result as
      // invalid.
      if (null == lang) return(-1);
      int i = 0;
      int len = lang.length();
      if (2 > len) return(-1);
      char c0 = lang.charAt(i++);  // c0 is the char we'll look at next
      char c1 = lang.charAt(i++);
      // Two leading letters form the primary tag; for "AB-s" c0 then holds the '-' at index 2 and
      // the subtag loop below takes over.
      if (isLatinLetter(c0) && isLatinLetter(c1))
      {
          if (2 == len) return(0);
          c0 = lang.charAt(i++);
      }
      else if ('-' == c1)
      {
          if (2 == len) return(i);
          if (!isLatinLetter(lang.charAt(i))) return(i);
          int max = 0;
          if ('i' == c0 || 'I' == c0)
          {
              max = Integer.MAX_VALUE;  // bounded only by the length
          }
          else if ('x' == c0 || 'X' == c0)
          {
              max = 8;
          }
          else
          {
              return(1);
          }
          // c0 still holds the prefix letter when this loop starts, so n counts it too; with x the
          // eighth letter after the prefix is read but not counted, which lets "x-abcdEFGH" pass
          // and makes "X-abcdefghi" stop at 10.
          int n = 0;
          for(; n < max && isLatinLetter(c0); c0 = lang.charAt(i++))
          {
              n++;
              if(i == len) break;
          }
          // Ending on a letter means the prefixed tag is complete; otherwise c0 holds the first
          // non-letter, which the loop below requires to be '-'.
          if(i == len && isLatinLetter(c0))
          {
              return(0);
          }
      }
      // Each pass consumes one "-letters" subtag; anything other than '-' where a subtag should
      // start stops parsing at that position.
      for(;;)
      {
          if(c0 == '-')
          {
              // A trailing '-' is rejected with the string length.
              if(i == len) return(i);
              c0 = lang.charAt(i++);
              int n = 0;
              // stops at the end of the string before reading past it
              for(; isLatinLetter(c0); c0 = lang.charAt(i++))
              {
                  n++;
                  if(i == len) break;
              }
              // n is number of letters in this subtag
              if(0 >= n || n >= 9)
              {
                  // Reached for an empty subtag, as in "bc-d--ef", or one of nine or more letters.
                  return(i);
              }
              else if(i == len && isLatinLetter(c0))
              {
                  return(0);
              }
          }
          else return(i);
      }
  }

  /**
   * Return the equivalent domain name, or null if bad.
   */
  public static String getDomainRFC1034(String dirty)
  {
    // Returns the leading dot-separated labels that parse and quietly drops the rest, so "ab-.cd"
    // gives "ab" and "a..b" gives "a". Leading blanks are not trimmed, so " ab" gives null.
    if(isNullOrBlank(dirty)) return(null);
    StringBuffer domain_in = new StringBuffer(dirty);
    StringBuffer domain_out = new StringBuffer();
    String label = getDomainLabel(domain_in);
    if(null != label)
    {
      domain_out.append(label);
      domain_in.delete(0, label.length());
      // A lone trailing dot is never consumed, so "a.b." gives "a.b".
      for(;null != label && 1 < domain_in.length() && '.' == domain_in.charAt(0);)
      {
        domain_in.deleteCharAt(0);
        label = getDomainLabel(domain_in);
        if(null != label)
        {
          domain_out.append(".");
          domain_out.append(label);
          domain_in.delete(0, label.length());
        }
      }
    }
    return(1 > domain_out.length() ? null : domain_out.toString());
  }

  /**
   * Returns the leading domain label of the buffer, or null if it does not start with a letter.
   */
  private static String getDomainLabel(StringBuffer domain)
  {
    // The first character must be an ASCII letter; the label then runs over letters, digits and
    // '-' up to the first other character or the end.
    int n_dom = domain.length();
    int i = 0;
    if(n_dom < 1) return(null);
    char c = domain.charAt(i);
    if(!isLatinLetter(c)) return(null); // NB : only letters can start
    if(++i < n_dom)
    { // only letters, digits, '-' may pass here, but there must be a non-interior so must also be trimmed
      c = domain.charAt(i);
      while(i < n_dom && (isDigitOrLattinLetter(c) || c == '-'))
      {
        if(++i < n_dom) c = domain.charAt(i);
      }
    }
    // After the scan i is one past the last accepted character, whether the scan hit a rejected
    // character or the end.
    --i; // back out of one extra position
    // Cannot run below 0, because index 0 was checked to be a letter.
    for(; '-' == domain.charAt(i); --i); // trim trailing hyphens
    return(domain.substring(0, i+1));
  }

  /**
   * Unifies the separators, removes trailing separators and collapses repeated ones.
   */
  public static String normalizePath(String dirty, char path_component_sep)
  {
    // Separators are unified before trimming and collapsing, so mixed runs reduce to one: a\\b//
    // with '/' gives a/b, and "/" alone gives "". A null path throws NullPointerException from
    // trim.
    if(path_component_sep == '/')
    {
      dirty = replace(dirty.trim(), '\\', '/');
    }
    else if(path_component_sep == '\\')
    {
      dirty = replace(dirty.trim(), '/', '\\');
    }
    else throw new IllegalArgumentException("Bad path cmponent separator : " + path_component_sep);
    dirty = StringUtil.rtrimChar(dirty, path_component_sep);
    dirty = StringUtil.colapse(dirty, path_component_sep);
    return(dirty);
  }

  public static String normalizePath(String dirty)
  {
    return(normalizePath(dirty, '/'));
  }

  /**
   * Strips a drive prefix when the second character is ':', so "C:\dir" gives "\dir" and "C:"
   * gives ""; null and strings shorter than two come back unchanged.
   */
  public static String pathWODrive(String str)
  {
    if(null == str) return(str);
    if(str.length() < 2) return(str);
    if(str.charAt(1) == ':')
    {
      if(str.length() < 3) return("");
      str = str.substring(2);
    }
    return(str);
  }

  /**
   * Collapse each run of characters c in str into a single c.
   */
  public static String colapse(String str, char c)
  {
    // For example "a///b" with '/' gives "a/b".
    if(null == str) return str;
    StringBuffer sb = new StringBuffer(str.length());
    boolean just_saw_one = false;
    for(int i = 0; i < str.length(); ++i)
    {
      if(str.charAt(i) == c)
      {
        if(!just_saw_one)
        {
          sb.append(c);
        }
        just_saw_one = true;
      }
      else
      {
        sb.append(str.charAt(i));
        just_saw_one = false;
      }
    }
    return(sb.toString());
  }

  /**
   * Replace instances of "find" with "replace", one for one.
   */
  public static String replace(String str, char find, char replace)
  {
    if(null == str) return str;
    StringBuffer sb = new StringBuffer(str.length());
    for(int i = 0; i < str.length(); ++i)
    {
      if(str.charAt(i) == find)
      {
        sb.append(replace);
      }
      else
      {
        sb.append(str.charAt(i));
      }
    }
    return(sb.toString());
  }

  /**
   * Blank means nothing remains after String.trim, which drops every character up to the space,
   * control characters included.
   */
  public static boolean isNullOrBlank(String str)
  {
    if(null == str) return(true);
    if(0 == str.trim().length()) return(true);
    return(false);
  }

  public static String emptyToNull(String str)
  {
    if(isNullOrBlank(str)) str = null;
    return(str);
  }

  /**
   * Remove only trailing characters in c from str, leaving others;
   * leaving the first and all before non-c char(s).
   */
  public static String rtrimChar(String str, char c)
  {
    // A string made only of c yields "".
    if(null == str) return(null);
    for(int i = str.length() - 1; i >= 0; --i)
    {
      if(str.charAt(i) != c)
      {
        return(str.substring(0, i+1));
      }
    }
    return("");
  }

  /**
   * Remove leading and trailing characters c from str, leaving the others.
   */
  public static String lrTrimChar(String str, char c)
  {
    // l and r end as the first and last positions not equal to c; r stays -1 when every character
    // is c. "--a-b--" with '-' gives "a-b".
    if(null == str) return(null);
    int l = Integer.MAX_VALUE;
    int r = -1;
    for (int i = 0; i < str.length(); i++)
    {
            if (str.charAt(i) != c)
            {
                if (i < l)
                {
                    l = i;
                }
                if (i > r)
                {
                    r = i;
                }
            }
    }
    if (-1 == r) return("");
    return str.substring(l, r + 1);
  }


    /**
     * Pads on the right up to len; never shortens, and null counts as "".
     */
    public static String pad(String str, char fill, int len)
    {
        if(str == null) str = "";
        if(len > str.length())
        {
            len -= str.length();
            StringBuffer p = new StringBuffer(str);
            for (int i = 0; i < len; i++) p.append(fill);
            str = p.toString();
        }
        return str;
    }

    public static String pad(String str, int len)
    {
        return pad(str, ' ', len);
    }

    /**
     * Pads on the left up to len; never shortens, and null counts as "".
     */
    public static String padleft(String str, char fill, int len)
    {
        if(str == null) str = "";
        StringBuffer p = new StringBuffer();
        for (int i = str.length(); i < len; i++) p.append(fill);
        return p.append(str).toString();
    }

    /** Returns the part of path after its last slash or backslash. */
    public static String getLastPathComponent(String path)
    {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** Returns the part of path before its last slash or backslash ("." when there is none). */
    public static String getParentDir(String path)
    {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "." : path.substring(0, i == 0 ? 1 : i);
    }
  
  private static final String LINE_SEPARATOR;
  static
  {
      // Falls back to "\n" when the property is not set.
      LINE_SEPARATOR = System.getProperty("line.separator", "\n");
  }
  
  /**
   * legSep precedes every entry and comes once more before the closing brace only if there was an
   * entry: empty gives "name {}", one entry x with "\n" gives name {\n[0] "x"\n}.
   */
  private static String dump(String m, Iterator it, String legSep)
  {
        StringBuffer sb = new StringBuffer();
        if(m != null) sb.append(m);
        sb.append(" {");
        if(it != null)
        {
            int i = 0;
            for(; it.hasNext(); ++i)
            {
                Object o = it.next();
                sb.append(legSep + "[" + i + "] \"" + o + "\"");
            }
            if(i != 0) sb.append(legSep);
        }
        else sb.append("iterator was null");
        sb.append("}");
        return(sb.toString());
  }
  
  /**
   * Useful if you feel like looking at the values in a collection
      * @param c
   * @param legSep (useful for omitting the CR's)
   * @return A printable version of the message
   */
  public static String dump(Collection c, String legSep)
  {
      if(c == null) return "null";
        return dump(c.getClass().getName(), c.iterator(), legSep);
  }

  /**
   * Useful if you feel like looking at the values in a collection
   * @param c Base class is JDK
   * @return A printable version of the message
   */
  public static String dump(Collection c)
  {
        return dump(c, LINE_SEPARATOR);
  }
  
  /**
   * Useful if you feel like looking at the values in a map
      * @param m
   * @param legSep (useful for omitting CR's
   * @return A printable version of the message
   */
  public static String dump(AbstractMap m, String legSep)
  {
      if(m == null) return "null";
        // Only the values are listed; keys are not shown.
        return dump(m.getClass().getName(), m.values().iterator(), legSep);
  }

  /**
   * Useful if you feel like looking at the values in a map (does not omit line releases)
   * @param m Base class is JDK
   * @return A printable version of the message
   */
  public static String dump(AbstractMap m)
  {
        return dump(m, LINE_SEPARATOR);
  }
  
  /**
   * Replaces line endings (CR, LF, CRLF) and tabuation with a given padding length
   * @param str The string whose line endings are replaced
   * @param str2 The string with which to replace the line endings
   * @param spacesPerTab if zero or greater, substitute spaces for tabs (less than zero means tabs stay)
   */
  public static String replaceLineEndingsAndTabs(String str, String str2, int spacesPerTab)
  {
      // str must be non-empty and str2 one or two characters, otherwise IllegalArgumentException.
      if(null == str || 0 == str.length() || null == str2 || 1 > str2.length() || 2 < str2.length()) throw new IllegalArgumentException();
      char t0 = str2.charAt(0);
      char t1 = (str2.length() == 2 ? str2.charAt(1) : 0);
      StringBuffer b = new StringBuffer(1024);
      for(int i = 0; i < str.length(); ++i)
      {
          char c0 = str.charAt(i);
          // 0 marks the position past the end, so a lone '\r' is replaced only at the end of the
          // string and kept elsewhere.
          char c1 = (i + 1 < str.length() ? str.charAt(i+1) : 0);
          // A spacesPerTab of 0 deletes tabs; a negative value keeps them.
          if('\t' == c0 && 0 <= spacesPerTab)
          {
              for(int j = 0; j < spacesPerTab; ++j)
              {
                  b.append(' ');
              }
          }
          else if(c0 == '\n' || (c0 == '\r' && c1 == '\n'))
          {
              b.append(str2);
              // Skips the '\n' of a CRLF pair so the pair gives one str2.
              if(c0 == '\r' && c1 == '\n') ++i;
          }
          else
          {
              if(c0 == '\r' && c1 == 0) b.append(str2);
              else b.append(c0);
          }
      }
      return(b.toString());
  }

  /**
   * Replaces each run of line ending characters with the given string.
   */
  public static String colapseLineEndings(String str, String str2)
  {
    // Any run of CR and LF, including blank lines, becomes one str2: "a\r\n\r\nb" with "<br>"
    // gives "a<br>b". A null str2 removes line endings.
    if(null == str) throw new IllegalArgumentException();
    if(null == str2) str2 = "";
    StringBuffer b = new StringBuffer(1024);
    for(int i = 0; i < str.length();)
    {
        char c0 = str.charAt(i++);
        if (c0 == '\n' || c0 == '\r')
        {
            b.append(str2);
            for(;;)
            {
                if(i < str.length())
                {
                    c0 = str.charAt(i++);
                }
                // Stops on the first character that is not a line ending, or at the end; that
                // character is appended only when it is not itself a line ending, so a trailing
                // run leaves just str2.
                if(i >= str.length() || (c0 != '\n' && c0 != '\r')) break;
            }
            if(c0 != '\n' && c0 != '\r') b.append(c0);
        }
        else
        {
            b.append(c0);
        }
    }
    return(b.toString());
  }

  /**
    * @param sb The existing StringBuffer to have the the text appended to
    * @param s Must be non-null
   */
  public static void textToHtml(StringBuffer sb, String s)
  {
    // s must be non-null; only line endings change, the rest of the text is appended as given.
    sb.append("<code>");
    sb.append(StringUtil.colapseLineEndings(s, "<br>"));
    sb.append("</code>");
  }

    static private BufferedReader br = null;
    static private InputStreamReader isr = null;
    static private Boolean debug;
  static private String encod;
  
    /**
     * A count of zero or less appends nothing.
     */
    static public void append(StringBuffer sb, char c, int count)
    {
        if(count > 0)
        {
            do
            {
                sb.append(c);
            } while(--count > 0);
        }
    }

    static public void append(StringBuffer sb, String str, int count)
    {
        if (count > 0)
        {
            do
            {
                sb.append(str);
            } while (--count > 0);
        }
    }

  /**
   * A null value is written as the bare word null, without quotes.
   */
  static public void appendLiteral(StringBuffer sb, String value)
  {
      if(value == null)
      {
          sb.append("null");
          return;
      }
      sb.append('"');
      int n = value.length();
      for(int i = 0; i < n; i++)
      {
          char c = value.charAt(i);
          appendLiteral(sb, c);
      }
      sb.append('"');
  }

  static public void appendLiteral(StringBuffer sb, char c)
  {
      switch(c)
      {
      case '\"':
          sb.append("\\\"");
          return;

      case '\\':
          sb.append("\\\\");
          return;

      case '\'':
          sb.append("\\\'");
          return;

      case 12: // '\f' (FormFeed)
          sb.append("\\f");
          return;

      case 13: // '\r' (CR)
          sb.append("\\r");
          return;

      case 10: // '\n' (NL/LF)
          sb.append("\\n");
          return;

      case 9: // '\t' (tab)
          sb.append("\\t");
          return;

      default:
          if(c >= 32 && c < 127)
              sb.append(c);
          else
          if(c < 256)
          {
              sb.append('\\');
              // Adding 512 forces a leading octal 1 that substring drops, keeping exactly three
              // digits: 7 becomes 1007 and then "007".
              sb.append(Integer.toOctalString(c + 512).substring(1));
          }
          else
          {
              sb.append("\\u");
              // Adding 65536 does the same in hex: 0x263A becomes "1263a" and then "263a".
              sb.append(Integer.toHexString(c + 65536).substring(1));
          }
          return;
      }
  }


  /**
    *
    * @param value The value which must be compared with the elements in "theList",
    * @param theList This is a collection. Collections must have the same
    * size.
    * @param valueList List of values.
    * @param other Default value if the value is not found.
    */

  static public String decode(String value, String[] theList, String[] valueList, String other)
  {

    String result;

    // index returns the last match, so with duplicate keys the later valueList entry wins;
    // valueList must be at least as long as theList.
    int i = index(theList, value);

    if (i >= 0)
      result = valueList[i];
    else
      result = other;

    return result;
  }


  /**
   *  methode trim comme en delphi
   *
   *
   */
   static public String trim(String s)
   {
    return trim(s,'=');
   }


  /**
   * '<' trims the left, '>' the right, '=' both; any other direction returns s unchanged. Only the
   * space character is removed, not tabs or line endings.
   */
  static public String trim(String s, char direction)
  {

    if (s == null)
      return null;
    int i = 0;
    int n = s.length();
    String result;
    if (n == 0)
      return s;
    if (direction == '<' || direction == '=')
      while (i < n && s.charAt(i) == ' ') i++;
    if (direction == '>' || direction == '=')
    {
      // For an all-space string i already equals the length, so this stops at once and the result
      // is "".
      do n--; while (n >= i && s.charAt(n) == ' ');
      n++;
    }
    result = s.substring(i, n);
    return result;
  }


  /**
    *
    * @param theList This is a collection. Collections must have the same
    * size.
    * @param value The value which must be compared with the elements in "theList"
    */
  static public int index(String[] theList, String value)
  {

    // Returns the last position whose element equals value, or -1 when none does or value is null;
    // null elements are allowed.
    int result;
    int i = theList.length;
    int j = 0;
    result = -1;
    while (j < i)
    {
      if (value != null && value.equals(theList[j]))
        result = j;
      ++j;
    }
    return result;
  }

  /**
   * On Windows gives Cp1252 when inDebugger is set and Cp850 otherwise; elsewhere ISO-8859-1.
   */
  public static String getEncoding()
  {
    String result = "";
    if (encod == null)
    {
      String os = System.getProperty("os.name").toLowerCase();
      if (os.startsWith("windows"))
      {
       if (StringUtil.inDebugger())
         result = "Cp1252";
       else
         result = "Cp850";
      }
      else
        result = "ISO-8859-1";
    }
    return result;
  }

  /**
   * Accepts both letter cases; any other character gives -1.
   */
  public static int hexValue(char c)
  {

    switch (c)
    {
    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':
      return c - '0';

    case 'A':
    case 'B':
    case 'C':
    case 'D':
    case 'E':
    case 'F':
      return c - 'A' + 10;

    case 'a':
    case 'b':
    case 'c':
    case 'd':
    case 'e':
    case 'f':
      return c - 'a' + 10;
    }
    return -1;
  }

  /**
   * Only 0 to 15, in lowercase; other values throw ArrayIndexOutOfBoundsException.
   */
  public static char hexaDigit(int value)
  {

    switch (value)
    {
    case 0:
      return '0';
    case 1:
      return '1';
    case 2:
      return '2';
    case 3:
      return '3';
    case 4:
      return '4';
    case 5:
      return '5';
    case 6:
      return '6';
    case 7:
      return '7';
    case 8:
      return '8';
    case 9:
      return '9';
    case 10:
      return 'a';
    case 11:
      return 'b';
    case 12:
      return 'c';
    case 13:
      return 'd';
    case 14:
      return 'e';
    case 15:
      return 'f';
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  /**
   * Parses s as an unsigned hex number, so "ff" gives 255 and "" gives 0; any non-hex character
   * throws IllegalArgumentException.
   */
  public static long hexaToString(String s)
  {

    long result = 0;
    int l1 = s.length();

    for (int i = 0; i != l1; i++)
    {
      char c = s.charAt(i);
      int n = hexValue(c);
      if (n < 0)
        throw new IllegalArgumentException();
      // Multiplying by 16 clears the low four bits, so the OR adds n; digits beyond sixteen shift
      // the oldest ones out of the long.
      result = 16L * result | n;
    }
    return result;
  }

  /**
    * Indique si le programme s'execute dans le mode "debugger".
    */
  public static boolean inDebugger()
  {

    // Cached after the first call; the flag is set when the debugger.active property exists,
    // whatever its value.
    if (debug == null)
      debug = new Boolean(System.getProperty("debugger.active") != null);
    return debug.booleanValue();
  }

  /**
    * methode comme en VBScript mais sensitive a la case
    */
  public static String replace(String S1, String S2, String S3)
  {

    // Case-sensitive, left to right, without overlap: "aaa" with "aa" and "b" gives "ba". S2 must
    // be non-empty, since its first character is read.
    int l1 = S1.length();
    int l2 = S2.length();
    int l3 = S3.length();
    char c = S2.charAt(0);
    char e,d;
    char[] tab = new char[l2];
    StringBuffer stringTemp = new StringBuffer(l1*2);
    String result,word;


    for (int i = 0; i < l1; i++)
    {
      e = S1.charAt(i);
      if (e == c && i + l2 <= l1)
      {
       int test = i;
       for (int j=0; j<l2; j++)
       {
         d = S1.charAt(i++);
         tab[j] = d;
       }
       // Leaves i on the last character of the match so the outer i++ moves past it.
       i--;
       word = new String(tab);
       if (word.equals(S2))
       {
         stringTemp.append(S3);
       }
       else
       {
       stringTemp.append(e);
       // On a mismatch only the first character is copied and scanning resumes at the next one.
       i = test;
       }
     }
     else
      stringTemp.append(e);
    }
   result = stringTemp.toString(); 
   return result;
  }


  /**
   * Strings that needsQuoting accepts come back as they are; all others, including "" and "null",
   * become a quoted literal through appendLiteral.
   */
  public static String getLiteral(String s)
  {
    if (s == null)
      return null;
    if (StringUtil.needsQuoting(s))
      return s;
    else
    {
      StringBuffer sb = new StringBuffer(s.length() + 20);
      appendLiteral(sb, s);
      return new String(sb);
    }
  }


  /**
    * methode comme en Delphi pour lire la totaliter dun fichier
    * @param s
    * @return byte[]
    * @throws IOException
    */
  public static byte[] loadByte(String s) throws IOException
  {

    byte b[];
    FileInputStream fis = new FileInputStream(s);
    int i = fis.available();
    b = new byte[i];
    fis.read(b,0,i);
    fis.close();
    return b;
   }

   public static String loadFile(String s) throws IOException
   {
     // ISO8859_1 maps each byte to the char of the same value, so no byte sequence fails to
     // decode.
     return new String(loadByte(s),"ISO8859_1");
   }

  /**
   * Every element must be a String, or the cast throws ClassCastException.
   */
  private static String[] makeStringArray(ArrayList tempList)
  {

    String[] result;

    int n = tempList.size();
    result = new String[n];
    for (int i = 0; i < n; i++)
      result[i] = (String)tempList.get(i);
    return result;
  }

  /**
   * Returns true only for a non-empty string of ASCII letters, digits, '_' and '-' other than
   * "null".
   */
  public static boolean needsQuoting(String s)
  {

    int n = s.length();
    if (n == 0 || s.equals("null"))
      return false;
    for (int i = 0; i < n; i++)
    {
      char c = s.charAt(i);
      if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && c != '_' && c != '-')
        return false;
    }
    return true;
  }


  public static void print(PrintStream ps, String s)
  {
    // Nothing is written when ps or s is null; an exception such as an unknown encoding name is
    // printed and swallowed.
    if(ps == null || s == null) return;
    try
    {
      // write in chunks of 250 bytes
      byte tabBytes[] = s.getBytes(getEncoding());
      int k = 0, n = tabBytes.length;
      while(k < n)
      {
        int i = k;
        k = Math.min(k + 250, n);
        ps.write(tabBytes, i, k - i);
      }
    } catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Reads System.in to end of input and drops every CR byte (13); in debugger mode byte 167 ends
   * input early. Input beyond the 100000-byte buffer fails and is rethrown as RuntimeException.
   */
  public static String readInput()
  {
    String result = "";
    int i;
    int i0 = 0;
    byte b[] = new byte[100000];
    try
    {
      if (StringUtil.inDebugger())
        System.out.println("(Use "+((char)167)+" to simulate EOF)");
      while((i = System.in.read()) >= 0)
        if (!StringUtil.inDebugger() || i != 167)
      {
        if (i != 13) b[i0++] = (byte) i;
      }
      else
      {
        System.in.read(); // return '\n' ne passe pas directement
        break;
      }
      result = new String(b, 0, i0, getEncoding());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.toString());
    }
    return result;
  }

  public static String readln()
  {
    String result;
    try
    {
      // The reader is created once and reused, so the first call fixes its encoding and buffered
      // input carries over between calls.
      if (isr == null)
      {    // pas encore initialise
        isr = new InputStreamReader(System.in, getEncoding());
        br = new BufferedReader(isr, 65536);
      }

      // readLine returns null at end of input.
      result = br.readLine();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new RuntimeException(ex.toString());
    }

    return result;
  }

  /* *********************************************************************
   * Returns a File selected via a FileDialog, or null if none was selected.
   *
   * @param title Title for the dialog window.
   * @param dirInit Directory to Start Choosing the file (may be null).
   * @param   sSFilter File name suffix to filter on (may be null).
   ********************************************************************** */
  public static File selectFile(String   title,
                                String   dirInit,
                                final String   sSFilter)
  {
    // A temporary Frame owns the dialog; both are disposed before returning, whether or not a file
    // was chosen.
    File f;
    Frame theFrame = new Frame(title);
    FileDialog fd = new FileDialog(theFrame, title, FileDialog.LOAD);
    if(sSFilter != null) // filtre sur le type de fichier
    {
      final String suf = sSFilter.toLowerCase();
      fd.setFilenameFilter(new FilenameFilter()
                           {
                               public boolean accept(File dir, String name)
                               {
                                   // The suffix is matched case-insensitively.
                                   return(name != null && name.toLowerCase().endsWith(suf));
                               }
      });
    }
    // positionement dans le bon rep..
    if(dirInit != null)
    {
        fd.setDirectory(dirInit);
    }
    fd.toFront();
    // show blocks until the modal dialog closes.
    fd.show();
    String fName = fd.getFile();
    if(fName == null) f = null;
    else
    {
      String fDir = fd.getDirectory();
      f = new File(fDir, fName);
    }
    fd.dispose();
    theFrame.dispose();
    return(f);
  }

  public static String[] split(String s, char delim)
  {
    return(split(s, delim, false));
  }
  
  /**
   * This is an accessor to find tokens delimted by one character. It is more efficient than the
   * accessor which accepts a separator string.
   * NB : this method does not do multi-character separators.
   */
  public static String[] split(String s, char delim, boolean presonalized)
  {
    // n delimiters always give n+1 pieces, empty ones included: "a,,b" gives "a", "", "b", and ""
    // gives one empty string. With presonalized, spaces around each piece are removed.
    if (s == null)
      return null;
    int i = 0;
    int n = s.length();
    if (n == 0)
      return new String[] {s};
    ArrayList tempList = new ArrayList(100);
    int k;
    for(;;) // do until found last one
    {
        if (presonalized)
        {
            // look for first non-blank character
            for(; i < n && s.charAt(i) == ' '; ++i);
        }
        k = s.indexOf(delim, i);
        int j = (k >= 0 ? k : n);
        if (presonalized)
        {
            // look for last non-blank
            do j--; while (j >= i && s.charAt(j) == ' ');
            // Leaves j one past the last non-space, or at i for an all-space piece.
            j++;
        }
        tempList.add(s.substring(i, j));
        // When no delimiter remains k is -1, and the loop ends right after adding the last piece.
        i = k + 1;
        if (k < 0) break; // hit the last one -- we're done
    }
    return makeStringArray(tempList);
  }

  public static String[] split(String s, String nuke_start, String delim, String nuke_finish)
  {
    return(split(s, nuke_start, delim, nuke_finish, false));
  }

  /**
   * Splits s on delim after checking and removing the given prefix and suffix.
   * @param presonalized Classic case where we clean up the front and back of list components
   */
  public static String[] split(String s, String nuke_start, String delim, String nuke_finish, boolean presonalized)
  {
    // A non-null nuke_start or nuke_finish must be present, otherwise IllegalArgumentException;
    // delim must be non-null. "[a, b]" with "[", ", ", "]" gives "a" and "b".
    if (s == null)
      return null;
    int i = 0;
    int n = s.length();
    int m = delim.length();
    if (nuke_start != null)
    {
      if (!s.startsWith(nuke_start))
        throw new IllegalArgumentException("'" + nuke_start + "'" + " missing");
      i += nuke_start.length();
    }
    if (nuke_finish != null)
    {
      if (!s.endsWith(nuke_finish))
        throw new IllegalArgumentException("'" + nuke_finish + "'" + " missing");
      n -= nuke_finish.length();
    }
    ArrayList tempList = new ArrayList(100);
    int k;
    for(;;)
    {
        if (presonalized)
        {
          // look for first non-blank character
          for(; i < n && s.charAt(i) == ' '; ++i);
        }
        k = s.indexOf(delim, i);
        int j = (k >= 0 ? k : n);
        if (presonalized)
        {
          // look for last non-blank
          do j--; while (j >= i && s.charAt(j) == ' ');
          j++;
        }
        tempList.add(s.substring(i, j));
        // Moves past the whole delimiter, not one character as in the char version.
        i = k + m;
        if (k < 0) break;
    }
    return makeStringArray(tempList);
  }



  /**
   * Removes leading whitespace from the buffer.
   */
  public static void ltrim(StringBuffer sb)
  {
    if(null == sb) return;
    int len = sb.length();
    int i;
    // Unlike trim, any Character.isWhitespace character is removed, not just spaces.
    for(i = 0; i < len && Character.isWhitespace(sb.charAt(i)); ++i);
    if(i > 0) sb.delete(0, i);
  }

  /**
   * Removes trailing whitespace from the buffer.
   */
  public static void rtrim(StringBuffer sb)
  {
    if(null == sb) return;
    int len = sb.length();
    if(0 == len) return;
    int i;
    for(i = len - 1; i >= 0 && Character.isWhitespace(sb.charAt(i)); --i);
    if(i == len - 1) return;
    // i below 0 means the buffer was all whitespace, so it is emptied.
    if(i < 0) sb.delete(0, len);
    else sb.delete(i+1, len);
  }
  
    /**
     * Joins the non-blank entries with the separator.
     */
    public static String collate(String[] in, String separator)
    {
        if(in == null) return null;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < in.length; i++)
        {
            // Null and blank entries add neither text nor separator.
            if(in[i] == null || in [i].trim().equals("")) continue;
            if (result.length() > 0)
                result.append(separator);
            result.append(in[i]);
        }
        return result.toString();
    }       
    
    public static String[] parse(String in, String separator)
    {
        // StringTokenizer treats each character of separator as a delimiter and drops empty
        // tokens, unlike split: "a,,b" gives "a" and "b".
        StringTokenizer st = new StringTokenizer(in, separator);
        ArrayList result = new ArrayList();
        while(st.hasMoreTokens())
        {
            result.add(st.nextToken());
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    //----------------------------------------------------------------
    // Test drive
    //----------------------------------------------------------------

    private static int s_testDriveFailureCount = 0;
    /**
     * An entry passes when the result is 0 for a good tag and non-zero for a bad one; results
     * below 100 print right-aligned in three columns.
     */
    private static void t(String in, boolean expectFailure)
    {
        int i = validXmlLanguage_preErrata(in);
        boolean bad = false;
        if(expectFailure)
        {
            if(i == 0) bad = true;
        }
        else if(i != 0)
        {
            bad = true;
        }
        String s; 
        if(!bad) s = "ok      ";
        else
        {
            ++s_testDriveFailureCount;
            s = "FAILURE ";
        }
        String si = (i >= 0 && i < 10 ? "  " + i : i < 100 ? " " + i : "" + i);
        System.out.println(s + si + " " + in);
    }
    private static void tg(String in)
    {
        t(in, /* expectFailure = */false);
    }
    private static void tb(String in)
    {
        t(in, /* expectFailure = */true);
    }

    /**
     * Checks validXmlLanguage_preErrata against good and bad tags and prints the failure count as
     * an XML element.
     */
    public static void main(String[] args)
    {
        tg("ab");
        tg("i-a");
        tg("I-b");
        tg("x-C");
        tg("X-D");
        tg("AB");
        tg("cD");
        tg("Zy");
        tg("i-abcdEFGH");
        tg("I-abcdEFGH");

        // Accepted because the i prefix sets no letter limit.
        tg("I-sabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFsabcDEFs");
        tg("x-abcdEFGH");
        tg("X-abcdEFGH");
        
        tg("i-GH");
        tg("I-GH");
        tg("x-GH");
        tg("X-GH");

        tg("AB-s");
        tg("i-abc-t");
        tg("X-GH-u");

        tg("AB-sbcdEFGH");
        tg("i-abc-tbcdEFGH");
        tg("X-GH-ubcdEFGH");
        
        tg("AB-FGH");
        tg("i-abc-FGH");
        tg("X-GH-FGH");

        tg("AB-s-s");
        tg("i-abc-t-t");
        tg("X-GH-u-u");
        
        tg("AB-sa-sbc");
        tg("i-abc-ta-tbc");
        tg("X-GH-ua-ubc");
        
        tg("AB-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s-s");
        tg("i-abc-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t-t");
        tg("X-GH-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u-u");

        tg("AB-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs-abcDEFs");
        tg("i-abc-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt-abcDEFt");
        tg("X-GH-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu-abcDEFu");
        
        tb(null);
        tb("");
        tb(" ");
        tb("\n");
        tb("a");
        tb("X");
        tb("x");
        tb("I");
        tb("i");
        tb("3");
        tb("-");
        tb("a-");
        tb("X-");
        tb("x-");
        tb("I-");
        tb("i-");
        tb("X-abcdefghi");
        tb("X-abc0efg");
        tb("I-abcdef3");
        tb("X-abcdef3");
        tb("X--");
        tb("I--");
        tb("X--a");
        tb("I--b");
        tb("bc-");
        tb("bc-abcdefgh-");
        tb("bc-a-b-c-d-e-asdfGTHYz");
        tb("bc-a-b-c-d-e-asdfGTHYz-");
        tb("bc-2");
        tb("bc-a2");
        tb("bc-a2b");

        tb("bc-d-ef-");
        tb("bc-d--ef");

        System.out.println(toXml("s_testDriveFailureCount", s_testDriveFailureCount + ""));
    }
}
