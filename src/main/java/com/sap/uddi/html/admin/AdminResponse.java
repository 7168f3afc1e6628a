package com.sap.uddi.html.admin;

import com.sap.uddi.html.HtmlPage;
import com.sap.uddi.server.services.PropsServices;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Builds the HTML responses of the admin UI from HTML templates
 * and writes them to the servlet response.
 */
public class AdminResponse {
  
  /**
   * admin module HTML home page file
   */
  public final static String ADMIN_HOME_FILE 
  = "UDDIAdminHomePage.html";
  /**
   * generic HTML response file used in this module
   */
  public final static String ADMIN_RESPONSE_FILE
  = "UDDIAdminResponse.html";
  /**
   * an error HTML response file used in this module
   */
  public final static String ADMIN_ERROR_FILE
  = "UDDIAdminError.html";
  /**
   * a warning HTML response file used in this module
   */
  public final static String ADMIN_WARNING_FILE
  = "UDDIAdminWarning.html";
  /**
   * an information HTML response file used in this module
   */
  public final static String ADMIN_INFO_FILE
  = "UDDIAdminInfo.html";

  /** 
   * tag to indicate HTML tag for replacing show text.
   * Please see the corresponding HTML file (for example, ADMIN_ERROR_FILE )
   * to be used for a response.  
   * While in the HTML template, a tag is shown such as <!--TEXT--> or
   * <!--BASEURL-->, each tag is replaced with the appropriate text
   * while a specific HTML file is made.
   */
  public static final String TEXT_TAG = "TEXT";
  /**
   * tag to indicate HTML tag for replacing show text.
   *
   * @see AdminResponse#TEXT_TAG
   */
  public static final String BASEURL_TAG = "BASEURL";
  /**
   * A default action URL if a client form does not indicate it
   */
  public static final String FORMURL = "/formpage";
  /**
   * the name property of the location of HTML response files
   */
  public static final String PROP_HTML_FILE_PATH = "uddi.html.home";
  /**
   * Default path name where the response page is located. 
   */
  public static final String DEFAULT_HTML_FILE_PATH = "";
  /**
   * a CRLF in HTML
   */
  public static final String HTML_LINE_SEPARATOR = "<BR>";  
  
  /**
   * servlet response object to be used
   */
  private HttpServletResponse response;
  /**
   * text file as response content
   */
  private String resText;
  /**
   * a html file as response content
   */
  private HtmlPage htmlPage;
  
  /**
   * constructor that takes the servlet response to write to
   * @param res the servlet response
   */
  public AdminResponse(HttpServletResponse res)
  {
    response= res;
  }
 
  /**
   * attaches a HTML file given as its filename 
   * @param filename a HTML  filename
   */
  public void getHtmlFile(String filename) throws IOException 
  {
    if(null == filename && filename.length() <= 0)
      throw new IllegalArgumentException();
    
    // construct html file name
    String file = PropsServices.getRawProperty("dir.html") + filename;
    
    // create a result HTML object.
    htmlPage = new HtmlPage(file);
    resText = htmlPage.toString();
    
  }
  
  /**
   * adds a tag and its associating text into a HTML file
   * @param textTag a text tag in the HTML template
   * @param text a display text associated with the tag
   */
  public String init(String textTag, String text) throws IOException
  {
    putText(htmlPage, textTag, text);
    resText = htmlPage.toString();
    return resText;
  }

  /**
   * adds tags and their associating texts into a HTML file
   * @param table a hash table pairs (tag, text) given by a caller
   */
  public String init(HashMap table) throws IOException
  {
    putText(htmlPage, table);
    resText = htmlPage.toString();
    return resText;
  }  

  /**
   * puts a table of name and value pairs into the HTML file
   * @param tableName a table caption
   * @param table a table contents ( name and value pairs )
   */
  public String initTable(String tableName, AbstractMap table) throws IOException
  {
    putTable(tableName, table);
    resText = htmlPage.toString();
    return resText;    
  }
  
  /**
   * fills a parameterized HTML file with its parameters
   * @param params A map of (parameter name, value) pairs
   */
  public void fill(Map params)
  {
    htmlPage.putAll(params);
    resText = htmlPage.getContents();
  }

  /**
   * prints out the result in its from to servlet response object
   */
  public void print()
  {
    if (null != response)
      try
      {
        PrintWriter pw = response.getWriter();

        if (null != resText)
          pw.print(resText);
        else
          error("System Error!");
      } 
      catch (IOException ex)
      {
        printHtmlText("System Error.");
      }

    else  
    {
      // if http servlet response object is null, then
      // we have nothing to do except system error, then print out it
      error("System Error.");
    }
  }
  
  public void info(String msg)
  {
    // construct html file name
    String file = PropsServices.getRawProperty("dir.html") + ADMIN_INFO_FILE;       
    
    try
    {      
      HtmlPage htmlPage = new HtmlPage(file);
      putText(htmlPage, TEXT_TAG, msg);
      resText = htmlPage.toString();      
      print();
    }
    catch(IOException ex)
    {
      // if unsuccessful, then print a plain HTML response
      printHtmlText(msg);      
    }
  }
  
  public void warning(String msg)
  {
    // construct html file name
    String file = PropsServices.getRawProperty("dir.html") + ADMIN_WARNING_FILE;       
    
    try
    {      
      HtmlPage htmlPage = new HtmlPage(file);
      putText(htmlPage, TEXT_TAG, msg);
      resText = htmlPage.toString();      
      print();
    }
    catch(IOException ex)
    {
      // if unsuccessful, then print a plain HTML response
      printHtmlText(msg);      
    }
  }  
  
  public void error(String msg)
  {
    // construct html file name
    String file = PropsServices.getRawProperty("dir.html") + ADMIN_ERROR_FILE;       
    
    try
    {      
      HtmlPage htmlPage = new HtmlPage(file);
      putText(htmlPage, TEXT_TAG, msg);
      resText = htmlPage.toString();      
      print();
    }
    catch(IOException ex)
    {
      // if unsuccessful, then print a plain HTML response
      printHtmlText(msg);      
    }
  } 
  
  public void error()
  {
    error("UDDI Admin Error.");  
  }
  
    /**
     * Add a series of name and value pairs into a table with a caption <br>
     * <code> tableName </code>
     * 
     * @param tableName a table caption
     * @param table  a table contents ( name and value pairs )
     */
  private void putTable(String tableName, AbstractMap table)
  {
    final String tableHead = "<TABLE BORDER=3 CELLSPACING=2 CELLPADDING=2 WIDTH=\"99%\">";
    final String tableFoot = "</TABLE>";
    
    String tableCaption = null;
    String tableLine = null; 
    String content = null;    

    if (null != htmlPage && null != table)
    {
      String name = null; 
      String value = null;      

      // add a table head tag
      content = tableHead + HTML_LINE_SEPARATOR;
      
      // construct a caption tag
      tableCaption = "<CAPTION>" + tableName + "</CAPTION>";
      
      // add a caption
      content = content + tableCaption + HTML_LINE_SEPARATOR;
      
      final Iterator it = table.entrySet().iterator();
      while (it.hasNext())
      {
        final Map.Entry entry = (Map.Entry) it.next();

        name = (String) entry.getKey();
        value = (String) entry.getValue();

        tableLine = "<TR><TD>" + name + "<TD>" + value + HTML_LINE_SEPARATOR;
        // construct HTML table tag set
        content = content + tableLine;        
      }    

      // add a table foot tag
      content = content + HTML_LINE_SEPARATOR + tableFoot;
      // change a place holder of TEXT_TAG in a template to the new formed table
      htmlPage.put(TEXT_TAG, content);
    }    
    
  } 
  
  /**
   * puts each (tag, text) pair of a hash map into the HTML page
   * 
   * @param htmlPage
   * @param table
   */
  private void putText(HtmlPage htmlPage, HashMap table)
  {
    if (null != htmlPage && null != table)
    {
      String textTag = null;
      String text = null;      

      final Iterator it = table.entrySet().iterator();
      while (it.hasNext())
      {
        final Map.Entry entry = (Map.Entry) it.next();

        textTag = (String) entry.getKey();
        text = (String) entry.getValue();

        putText(htmlPage, textTag, text);
      }    
    }
  }  
  
  private void putText(HtmlPage htmlPage, String textTag, String text)
  {
    // change a place holder of the tag in a template to the given text
    if (null != htmlPage && null != textTag && null != text)
      htmlPage.put(textTag, text);    
  } 
  
  private void printHtmlText(String text)
  {
    if (null == response)
      return;
    
    try
    {
      PrintWriter pw = response.getWriter();

      pw.println("<html>");
      pw.println("<head><title>SAP UDDI Admin UI Response</title></head>");
      pw.println("<body>");
      String output = "<b>" + text + "</b>";
      pw.println(output);
      pw.println("</body></html>");
    }
    catch (IOException e)
    {;}
  }  

 
}
