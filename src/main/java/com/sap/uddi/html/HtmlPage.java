/*
 * Loads a UTF-8 text file into memory and renders it by filling in values from the map's own
 * entries, which are String keys mapped to String replacements. toString substitutes each
 * `<servlet code=KEY>` tag, matched case-insensitively, with the mapped value, while getContents
 * replaces every literal occurrence of each key anywhere in the text. The static helpers build
 * HTML fragments (table rows, checkbox, text fields, textarea, drop-down lists) by string
 * concatenation. Callers put their entries first and then render; the file text is read once by
 * the constructor and never changed.
 */
package com.sap.uddi.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * @exclude exclude from javadoc'ing
 */
public class HtmlPage extends Hashtable {

  /**
   * Whole file text with lines joined by "\n" and no trailing newline; both render methods read it
   * but never modify it.
   */
  String content = null;

  @Override
  public Object clone() {
    // Copying through Hashtable.clone is refused outright, so every page comes from the
    // constructor.
    throw new IllegalStateException();
  }

  /**
   * readLine strips "\r\n", "\n" and "\r", so "a\r\nb\n" becomes "a\nb" and an empty file gives
   * "". The reader is closed in finally even when reading fails.
   */
  public HtmlPage(String file) throws IOException {
    File f = new File(file);
    FileInputStream fis = new FileInputStream(f);
    InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
    BufferedReader br = new BufferedReader(isr);
    try {
      String line = br.readLine();
      StringBuffer sb = new StringBuffer();
      // The first line goes in without a separator, so "\n" only ever appears between lines.
      if (line != null) {
        sb.append(line);
      }

      while ((line = br.readLine()) != null) {
        sb.append("\n");
        sb.append(line);
      }
      content = sb.toString();
    } finally {
      br.close();
    }
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    String s = content;
    // The lower-cased copy is used only for searching; substrings are cut from s, so keys and
    // surrounding text keep their original case.
    String low = s.toLowerCase(Locale.ENGLISH);

    int pos = 0;
    int mark = 0;

    for (;;) {
      // No further tag: the rest of the text is appended and the result returned.
      if ((mark = low.indexOf("<servlet code=", pos)) == -1) {
        sb.append(s.substring(pos));
        return sb.toString();
      }

      sb.append(s.substring(pos, mark));
      int end = low.indexOf(">", mark);

      // An unterminated tag makes the method return an error string holding the tag's start offset
      // in place of the page.
      if (end == -1) {
        return "bad tag servlet char=" + mark;
      }

      // 14 is the length of "<servlet code=", so "<servlet code=title>" yields the key "title",
      // which is then looked up case-sensitively.
      String chunk = s.substring(mark + 14, end);

      // A key containing '<', '>', a newline, a tab or '=' also aborts with the error string.
      if (chunk.indexOf('<') != -1 || chunk.indexOf('>') != -1 || chunk.indexOf('\n') != -1 || chunk.indexOf('\t') != -1 || chunk.indexOf('=') != -1) {
        return "bad tag servlet char=" + mark;
      }

      String value = (String) get(chunk);

      if (value == null) {
        value = "";
      }

      sb.append(value);
      // Scanning resumes just past the '>' of the tag that was replaced.
      pos = end + 1;
    }
  }

  /**
   * Keys are replaced in Hashtable iteration order, which is unspecified, so the result can vary
   * when one value contains another key; a non-String key or value throws ClassCastException.
   */
  public String getContents() {
    StringBuffer buf = new StringBuffer(content);

    Iterator i = this.keySet().iterator();

    while (i.hasNext()) {
      String tag = (String) i.next();
      String value = (String) this.get(tag);

      replace(buf, tag, value);
    }
    return buf.toString();
  }

  /**
   * Replaces each occurrence, resuming the search just after the inserted text.
   */
  private void replace(StringBuffer buf, String findString, String repString) {
    int position = 0;

    while ((position = buf.toString().indexOf(findString, position)) != -1) {
      buf.delete(position, position + findString.length());
      buf.insert(position, repString);

      // Example: buf "aXa", find "a", replace with "ba": first match at 0 gives "baXa" and
      // position 2, next match at 3 gives "baXba" and position 5, then the loop stops.
      position += repString.length();
    }
  }

  /**
   * Column count comes from cellValues[0], so every row needs at least that many entries, and a
   * non-null cellPatterns must be at least as large. Each pattern is the opening tag, such as "<td
   * align=right>", and is closed with "</td>"; an empty cellValues yields "".
   */
  public static String getHTMLTable(String[][] cellPatterns, String[][] cellValues) {
    StringBuffer bufT = new StringBuffer();

    for (int i = 0; i < cellValues.length; i++) {
      bufT.append("\n<tr>");

      for (int j = 0; j < cellValues[0].length; j++) {
        String cellValue = cellValues[i][j];

        if (cellValue == null) {
          cellValue = "";
        }

        String cellPattern = ((cellPatterns == null) || (cellPatterns[i][j] == null)) ? "<td>" : cellPatterns[i][j];
        bufT.append(cellPattern + cellValue + "</td>");
      }

      bufT.append("\n</tr>");
    }

    return bufT.toString();
  }

  public static String getCheckBox(String cbName, String cbValue, boolean selectIt) {
    return "<input type=\"checkbox\" " + ((selectIt == true) ? "checked " : " ") + "name=\"" + cbName + "\" value=\"" + cbValue + "\">";
  }

  public static String getTextField(int sz, String name, String value) {
    if (value == null) {
      value = "";
    }

    return "<input type=\"text\" size=" + sz + " name=\"" + name + "\" value=\"" + value + "\"  > ";
  }

  public static String getTextFieldReadOnly(int sz, String name, String value) {
    if (value == null) {
      value = "";
    }

    return "<input type=\"text\" size=" + sz + " name=\"" + name + "\" value=\"" + value + "\" readonly> ";
  }

  public static String getTextField(int sz, String name, String value, String tips) {
    if (value == null) {
      value = "";
    }

    return "<input type=\"text\" size=" + sz + " name=\"" + name + "\" value=\"" + value + "\" alt=\"" + tips + "\"  >";
  }

  public static String getTextArea(int rows, int cols, String name, String value) {
    return "<textarea name=\"" + name + "\" rows=" + rows + " cols=" + cols + ">" + value + "</textarea>";
  }

  public static String getDropList(String dlName, String[] optList, String selOpt) {
    // The labels double as the option values.
    return getDropList(dlName, optList, optList, selOpt);
  }

  public static String getDropList(String dlName, String[] optList, String[] valList, String selVal) {
    return "<select name=\"" + dlName + "\" size=1> " + getHTMLOptList(optList, valList, selVal) + "</select>";
  }

  /**
   * Returns null when either array is null or their lengths differ. An option is marked selected
   * when its value equals selectThisValue case-sensitively; e.g. labels {"Yes","No"}, values
   * {"1","0"} and "0" select the second option.
   */
  public static String getHTMLOptList(String[] thisList, String[] values, String selectThisValue) {
    if ((thisList == null) || (values == null) || (thisList.length != values.length)) {
      return null;
    }

    StringBuffer result = new StringBuffer();

    for (int i = 0; i < thisList.length; i++) {
      result.append("<option ");

      if (values[i].equals(selectThisValue)) {
        result.append("selected ");
      }

      result.append("value=\"");
      result.append(values[i]);
      result.append("\">");
      result.append(thisList[i]);
      result.append("</option>\n");
    }

    return result.toString();
  }

}
