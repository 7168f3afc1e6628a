package com.sap.uddi.html.admin;

import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.util.Logger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * Class <code>UDDIAdminElement</code> is the abstract class for
 * each admin call, e.g. ShowSessions.
 *
 */
public abstract class UDDIAdminElement 
{
    /**
     * Performs the operations of the admin call.
     */
    public abstract void doAdminCall(HttpServletRequest req, 
                                     HttpServletResponse res) 
        throws IOException, SQLException;

    /**
   * Returning the form page for admin call.
   *
   */
    public abstract void showFormPage(AdminResponse resp, String baseURL) 
        throws IOException;

  private final static String versId = 
    "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/admin/UDDIAdminElement.java#1 $";

    /**
   * Trace object for the UDDI servlet.
   *
   */
   protected final static Logger trc = Logger.UDDI_LOG;

   
   /**
    * Stays null until getParameters sees a query string. Values are String arrays, as produced by
    * HttpUtils.parseQueryString.
    */
   protected Hashtable paraTable = null;

   /**
    * Empty contructor for each admin call.
    *
    */
    public UDDIAdminElement() 
    {
    }

    /**
     * Shows the form page if the URL contains "/formpage", otherwise
     * executes the admin call and exports the result to the response.
     *
     * @param req servlet request
     * @param res servlet response
     * @exception IOException
     */
    public void execute(HttpServletRequest req, HttpServletResponse res) 
        throws IOException 
    {
        String M = "*METHOD*.execute(HttpServletRequest req, HttpServletResponse res)";
        if(trc.checkPath())
            trc.enter(M, this);

        // The base URL is everything before the last "/uddi/admin/" plus that segment. For
        // example, "/x/uddi/admin/show/formpage" gives "/x/uddi/admin/".
        String urlString = HttpUtils.getRequestURL(req).toString();
        int iPos = urlString.lastIndexOf("/uddi/admin/");
        String baseURL = urlString.substring(0, iPos);
        baseURL = baseURL+"/uddi/admin/";

        // A "/formpage" anywhere after the first character selects the form instead of running the
        // admin call.
        iPos = urlString.lastIndexOf("/formpage");
        if(iPos>0)
        {
            AdminResponse resp = new AdminResponse(res);
            showFormPage(resp, baseURL);
            return;
        } 
        
        try 
        {
            doAdminCall(req, res);
        }
        catch (SQLException ex) 
        {
            // SQL errors are logged with a monitor dump and then wrapped. Callers of execute only
            // ever see IOException, and the message marks the cause as already logged.
            Logger.PROBLEM_LOG.caught(500, M, this, ex);
            SqlMonitor.dump_to_log(M);
            throw new IOException("Already logged the SQLException :" + ex.getMessage());
        }
        catch (Exception e) 
        {
            Logger.PROBLEM_LOG.caught(500, M, this, e);
            throw  new IOException(e.getMessage());
        }
    }

    /**
     * Parses the query string of the request into <code>paraTable</code>.
     *
     */
    protected void getParameters( HttpServletRequest req )
    {
        String queryString = req.getQueryString();
        if(null != queryString)
            paraTable = HttpUtils.parseQueryString(queryString);
    }

    /**
     * Debug helper that prints the first value of each parameter to standard output. Every value
     * must be a String array.
     */
    protected void showHashtable(Hashtable table)
    {
       if(null != table)
        {
          Map.Entry entry;
          String key;
          String values[];
          Iterator it = table.entrySet().iterator();
          System.out.println("Request Parameters -->");
          while(it.hasNext())
          {
            entry = (Map.Entry)it.next();
            if(null != entry)
            {
              key    = (String)entry.getKey();
              values =  (String[])entry.getValue();
              System.out.println(key+ " --> "+values[0]);
            }
          }
        }
    }
}
