package com.sap.uddi.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;

public class HtmlPage extends Hashtable {
 private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/HtmlPage.java#1 $";

 String content = null;
  
  public HtmlPage(String file) throws IOException {
    File f = new File(file);
    FileInputStream fis = new FileInputStream(f);
    InputStreamReader isr = new InputStreamReader(fis);
    BufferedReader br = new BufferedReader(isr);
    try {
      String line = br.readLine();
      StringBuffer sb = new StringBuffer();
      if (line != null)
        sb.append(line);
      while((line=br.readLine()) != null) {
        sb.append("\n");
        sb.append(line);
      }
      content = sb.toString();
    } finally {
      br.close();
    }
  }//end

  public String toString() {
    StringBuffer sb = new StringBuffer();
    String low = content.toLowerCase();
    int pos = 0;
    int mark = 0;
    while ((mark=low.indexOf("<servlet code=",pos)) != -1) {
      sb.append(content.substring(pos,mark));
      int end = low.indexOf(">",mark);
      if (end ==-1)
        return "bad tag servlet char="+mark;
      String chunk = content.substring(mark+14,end);
      if (chunk.indexOf('<') !=-1 ||
        chunk.indexOf('>') !=-1 ||
        chunk.indexOf('\n') !=-1 ||
        chunk.indexOf('\t') !=-1 ||
        chunk.indexOf('=') !=-1)
        return "bad tag servlet char="+mark;
      String value = (String)get(chunk);
      if (value == null)
      value = "";
      sb.append(value);
      pos = end+1;
    }
    sb.append(content.substring(pos));
    return sb.toString();
  }

  /** the content with every key of this table replaced by its value
   */
  public String getContents() {
    StringBuffer buf = new StringBuffer(content);

    for(Iterator i = this.keySet().iterator(); i.hasNext();){
        String tag = (String)i.next();
        replace(buf, tag, (String)this.get(tag));
    }
    return buf.toString();
  }

    /**
     * the actual replacement.
     * Use contents of the HashTable
     * This is a recursive method.
     * Warning: A replacement value that contains the find string will cause
     *          an infinite loop.
     */
    private void replace(StringBuffer buf, String findString, String repString){
	    int position;
        if ((position=buf.toString().indexOf(findString)) != -1){
            buf.delete(position,position + findString.length());
            buf.insert(position,repString);
            replace(buf,findString,repString);
        }
	}

  /** html table rows
   *
   * @param cellPatterns user supplied cell html (useful for formatted numbers and so on). may be null, in which case, default is <td>
   * @param cellValues the "</td>" end tag is added by convention
   * @return the <tr> rows to be inserted into an html <table>; <table> and </table> tags are not included.
   */
  public static String getHTMLTable(String[][] cellPatterns, String[][] cellValues) {
    StringBuffer bufT = new StringBuffer();
    for (int i=0; i<cellValues.length; i++){
      bufT.append("\n<tr>");
      for(int j=0; j<cellValues[0].length; j++){
          String cellValue = ""; String cellPattern = "<td>";
          cellValue = cellValues[i][j] == null ? "" :cellValues[i][j];
          if ( cellPatterns != null && cellPatterns[i][j] != null)
            cellPattern = cellPatterns[i][j];
          bufT.append(cellPattern+cellValue+"</td>");
      }
      bufT.append("\n</tr>");
    }
    return bufT.toString();
  }

  /** html i.e., this is a static!
   */
  public static String getCheckBox(String cbName, String cbValue, boolean selectIt) {
    return "<input type=\"checkbox\" " +
    (selectIt?"checked ":" ") +
    "name=\"" + cbName +
    "\" value=\"" + cbValue +
    "\">";
  }

  /** html i.e., this is a static!
   * @param sz the size in #chars
   */
  public static String getTextField(int sz, String name, String value) {
    if (value == null) value = "";
    return "<input type=\"text\" size=" + sz +
    " name=\"" + name +
    "\" value=\"" + value +
    "\"  >" +
    " ";
  }

   /** html i.e., this is a static!
   * @param sz the size in #chars
   */
  public static String getTextField(int sz, String name, String value, String tips) {
    if (value == null) value = "";
    return "<input type=\"text\" size=" + sz +
    " name=\"" + name +
    "\" value=\"" + value +
    "\" alt=\"" +tips +
    "\"  >";
  }

  /** html i.e., this is a static!
   *
   * @param rows the number of rows to display
   * @param cols the number of cols to display
   * @param name the field name
   * @param value a String to set in the field. No html markup allowed!
   */
  public static String getTextArea(int rows, int cols, String name, String value) {
    return "<textarea name=\"" + name +
    "\" rows=" + rows +
    " cols=" + cols +
    ">"+ value +
    "</textarea>";
  }

  /** html i.e., this is a static!
  */
  public static String getDropList(String dlName, String[] optList, String selOpt) {
    return getDropList(dlName,optList,optList, selOpt);
  }

    /** @param optList Strings to display as the list
     *  @param valList the corresponding Values, e.g., one-letter codes
     *  @param selVal the value to preselect
     */
  public static String getDropList(String dlName, String[] optList, String[] valList, String selVal) {
    return "<select name=\"" + dlName +
	       "\" size=1> " +
	       getHTMLOptList(optList, valList, selVal) +
	       "</select>";
  }

  /** the html option elements for the given lists;
   *  null if a list is missing or the lengths differ
  */
  public static String getHTMLOptList(String[] thisList, String[] values,
   String selectThisValue) {
    if (thisList == null || values == null || thisList.length != values.length)
      return null;
    StringBuffer result = new StringBuffer();
    for (int i=0;i<thisList.length;i++) {
	    result.append("<option ");
      if (( values[i]).equals(selectThisValue))
        result.append("selected ");
	    result.append("value=\"");
	    result.append(values[i]);
	    result.append("\">");
	    result.append(thisList[i]);
	    result.append("</option>\n");
	  }
	  return result.toString();
  }



}//end
