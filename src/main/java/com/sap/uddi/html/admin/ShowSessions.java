/*
 * Lists every row of the SESSION table as an HTML admin page. doAdminCall reads each session's
 * parent account key, created value and timeout in one transaction, and resolves each key to an
 * account name through getUserName on that same transaction. Names found are cached in userTable
 * so that repeated keys are queried only once. It prints an info page when there are no rows and a
 * response page otherwise, and always commits the transaction and closes the result set and query
 * in its finally block.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.xml.XmlUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<code>ShowSessions</code> is responsible for
 * doing the administration call of show authtokens/sessions
 *
 * @see UDDIAdminElement
 * 
 */
public class ShowSessions extends UDDIAdminElement 
{

  private final static String versId = 
    "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/admin/ShowSessions.java#1 $";


    /**
     * Caches account key to account name. It is created on the first session row and kept on the
     * instance across calls. Keys whose lookup returned null are never stored, so they are queried
     * again on each row.
     */
    private HashMap userTable;

    /**
   * The name of the HTML file which contains the input fields.
   */
    public final static String formPage = "FormShowSessions.html";

    /**
     * Empty contructor
     */
    public ShowSessions() 
    {
    }

    /**
     * Executing a admin call of show sessions
     * @param req servlet request
     * @param res servlet response
     * @exception IOException Description of the Exception
     */
    public void doAdminCall( HttpServletRequest req,
                             HttpServletResponse res )
        throws IOException, SQLException 
    {
        String M = "*CLASS*.execute(HttpServletRequest req, HttpServletResponse res)";
        if(trc.checkPath())
            trc.enter(M, this);
        
        int count = 0;
        String accfk = null;
        String acc_name = null;
        String created = null;
        String timeout = null;
        Long longTime  = null;
        String content = null;
        boolean found = false;
        SqlQuery query = null;
    	SqlResultSet rs = null;
    	SqlTransaction trans = null;
        AdminResponse resp   = null;


    	try 
    	{
        	// Fills the inherited paraTable from the query string; nothing later in this method
        	// reads it.
        	super.getParameters(req);

            trans = Schema.DB.getTransaction(0L);

            SqlColumn[] cols =
            { Schema.SESSION_parent_dbkey,
              Schema.SESSION_created,
              Schema.SESSION_timeout
            };
            SqlQueryDescr queryDesc =
                new SqlQueryDescr(Schema.SESSION, cols, null,null);

            query = queryDesc.createQuery(trans);
            rs = query.query();

    		content = "<B>Account name --> Created -->  Timeout</B><HR SIZE=4 WIDTH=100%>";
            while(rs.getNextRow())
            {
    	        // Successive getString calls return the columns in the order they are listed in
    	        // cols: parent key, created value, then timeout.
    	        accfk   = rs.getString();
    	        created = rs.getString();
    	        timeout = rs.getString();

                if(null == userTable)
                  userTable = new HashMap();

                acc_name = (String)userTable.get(accfk);
                if(null == acc_name)
                {
                  acc_name = getUserName(trans, accfk);
                  if(null != acc_name)
                    userTable.put(accfk, acc_name);
                }
                // The timeout must be a decimal long, read as milliseconds since the epoch. A
                // non-numeric value throws NumberFormatException, which reaches the generic catch
                // below.
                longTime = new Long(timeout);
                timeout = TimeUtil.getUDDITimestamp(new Date(longTime.longValue()));
                content = content + "<BR>";
                // Only the account name is HTML-quoted; created and the formatted timeout are
                // appended as they are. Each row becomes "<BR>name-->created-->timeout" after the
                // header.
                content = content +XmlUtils.toQuotedHTML(acc_name)+"-->"+created+"-->"+timeout;
                
                count++;
            }//while
            
            resp = new AdminResponse(res);

            // With zero rows the built header is discarded and the fixed info message is shown
            // instead.
            if(0 == count)
            {
                resp.getHtmlFile("UDDIAdminInfo.html");
                resp.init("TEXT", "No Sessions in the database found.");
            }
            else
            {
                resp.getHtmlFile("UDDIAdminResponse.html");
                resp.init("TEXT", content);
            }
        	resp.print();

    	} 
        catch (SQLException ex) 
    	{
        	// Rethrown unchanged so that execute in UDDIAdminElement can log it, dump the SQL
        	// monitor and wrap it in an IOException.
        	throw ex;
    	}
        catch (Exception ex) 
        {
            trc.caught(M, this, ex);
            UDDIError.dothrow(ex);
    	}
        finally 
        {
            // Commit runs on success and failure alike, and before rs and query are closed.
            if (null != trans)
                trans.commit();
            SqlUtil.tryClose(rs);
    	    SqlUtil.tryClose(query);
            
    	}
    }

    /**
     * Returns the name from the first ACCOUNT row whose dbkey equals accfk, or null when no row
     * matches. It uses the caller's transaction and neither commits nor closes it.
     */
    private String getUserName(SqlTransaction trans, String accfk) throws IOException, SQLException
    {
        String M = "*CLASS*.getUserName(SqlTransaction  trans, String accfk)";
        if(trc.checkPath())
            trc.enter(M, this);

        String acc_name = null;
        SqlExpression where = null;
        SqlQuery query = null;
        SqlResultSet rs = null;

        
        where =
          new SqlExpression(Schema.ACCOUNT_dbkey, SqlEnum.IS_EQUAL, accfk);

        SqlColumn[] cols =
        { Schema.ACCOUNT_name
        };
        SqlQueryDescr queryDesc =
            new SqlQueryDescr(Schema.ACCOUNT, cols, null,where);

        // The query is created outside the try, so a failure here leaves nothing to close.
        query = queryDesc.createQuery(trans);
        try
        {
            rs    = query.query();

            if(rs.getNextRow())
                acc_name = rs.getString();
        }
        finally
        {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(query);
        }
        
        return acc_name;
    }

    /**
    * Showing the form to enter the data.
    * @param resp The <code>AdminResponse</code>
    * to export the result.
    * @param baseURL The base url of the servlet
    * to access files.
    * @exception IOException
    */
    public void showFormPage(AdminResponse resp, String baseURL)
        throws IOException 
    {
        // A null resp is rejected before any file is loaded. The BASEURL placeholder in the form
        // page is filled with baseURL.
        if (null == resp)
            throw new IllegalArgumentException();

        resp.getHtmlFile(formPage);
        resp.init("BASEURL", baseURL);
        resp.print();
    }
}
