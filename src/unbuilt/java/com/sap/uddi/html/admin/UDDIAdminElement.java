package com.sap.uddi.html.admin;

import com.sap.tc.logging.Location;
import com.sap.uddi.sql.SqlMonitor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * Provides the common functionality for the admin application. 
 * 
 */
public abstract class UDDIAdminElement {
    private static Location location = Location.getLocation(UDDIAdminElement.class);
    protected Hashtable paraTable = null;
    

public abstract void doAdminCall(HttpServletRequest req, HttpServletResponse res) throws
                                               java.io.IOException, java.sql.SQLException;

    /**
     * send the form page to the GUI. 
     * 
     * @param resp  AdminResponse
     * @param baseURL String
     */
    public abstract void showFormPage(AdminResponse resp, String baseURL) throws
                                               java.io.IOException;
/**
 * check if it is a form page request or admin call and execute the AdminElement.
 * 
 * @param req HttpServletRequest
 * @param res HttpServletResponse
 */
public void execute(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
    final String M = ".execute(HttpServletRequest req, HttpServletResponse res)";            
    int iPos = -1;
    String urlString = HttpUtils.getRequestURL(req).toString();
    // The request URL must contain "/admin/", or substring gets -1 and throws. The base is
    // everything up to the last "/admin/" plus "/admin/", e.g. ".../uddi/admin/x/formpage" gives
    // ".../uddi/admin/".
    iPos = urlString.lastIndexOf("/admin/");                   
    String baseURL = urlString.substring(0, iPos);  
    baseURL = baseURL + "/admin/";
    iPos = urlString.lastIndexOf("/formpage");    
    // Any URL containing "/formpage" after position 0 shows the form and skips doAdminCall.
    if(iPos > 0){// form page called to collect the input to execute the Admin Element
        AdminResponse resp = new AdminResponse(res);
        showFormPage(resp, baseURL);
       
    }else{
        try{
            doAdminCall(req, res);
        } catch(SQLException ex){
            // The SQLException is traced and the SqlMonitor dumped here, then it is rethrown as an
            // IOException whose message says it is already logged. Other exceptions keep only
            // their message.
            location.traceThrowableT(500, M, ex);
            SqlMonitor.dump_to_log(M);
            throw new IOException("Already logged the SQLException :" + ex.getMessage());
        } catch (Exception e) {
            location.traceThrowableT(500, M, e);
            throw new IOException(e.getMessage());
       }
    }                                   
}
    
    /**
     * Reads the parameters from the request object and store in the Hashtable. 
     * 
     * @param req
     */
    protected void getParameters(HttpServletRequest req) {

    // Builds a new table on every call. getParameter keeps only the first value of a repeated
    // parameter name.
    Enumeration e = req.getParameterNames();
    paraTable = new Hashtable();

    while (e.hasMoreElements()) {
        String pName = (String)e.nextElement();
        paraTable.put(pName, req.getParameter(pName));
    }

    return;
    }
    
    /**
     * method to dump the table. 
     * 
     * @param table Hashtable
     */
    protected void showHashtable(Hashtable table) {

        // Writes each entry at debug level. A null table writes nothing.
        Map.Entry  entry;
        Iterator   it;
        String     key;
        String[]   values;

        if (null != table) {
            it = table.entrySet().iterator();
        
            location.debugT("Request Parameters -->");

            while (it.hasNext()) {
                entry = (Map.Entry)it.next();
                if (null != entry) {
                    key      = (String)entry.getKey();
                    values   = (String[])entry.getValue();
                
                    location.debugT(key + " --> " + values[0]);
                }
            } // end while it.hasNext()
        } //end if null != table
    
        return;
    }


}
