/*
 * Admin page that lists every row of the session table as HTML, one line per session with account
 * name, creation time, timeout, level and token. doAdminCall reads the table in one transaction,
 * looks up each session's account name through getUserName, caches the names in userTable and
 * escapes the text fields with escapeHtml before handing the page to an AdminResponse template.
 * showFormPage sends the form page instead. The transaction is committed and the result set and
 * query are closed on every exit path.
 */
package com.sap.uddi.html.admin;

import com.sap.tc.logging.Location;
import com.sap.uddi.helpers.database.gen.SESSION_dal;
import com.sap.uddi.helpers.database.gen.SESSION_rec;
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

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Read the user session table and forward the result to the GUI. 
 * 
 *
 */
public class ShowSessions  extends UDDIAdminElement {
    private static Location location = Location.getLocation(ShowSessions.class);
    /**
     * Maps a parent database key to an account name; it is created on the first row and kept on
     * the instance, so names found in one call are reused by later calls on the same object.
     */
    private HashMap userTable;
    /***Form page**/
    public static final String formPage = "FormShowSessions.html"; 
    
    
    /**
     * read the session table and create and send the result to the response page
     * 
     */
    public void doAdminCall(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, java.sql.SQLException {
        final String M = "*CLASS*.execute(HttpServletRequest req, HttpServletResponse res)";        
        int count = 0;        
        String sAccName = null;
        String sCreated = null;
        String sTimeout = null;       
        String content = null;
        boolean found = false;
        SqlQuery query = null;
        SqlResultSet rs = null;        
        SqlTransaction trans = null;
        AdminResponse resp = null;
        
        try{

            super.getParameters(req);
            trans = Schema.getDB().getTransaction(0);
            // The fourth argument is the where clause, as in getUserName, so null here selects
            // every session row with all columns.
            SqlQueryDescr    queryDesc = new SqlQueryDescr(Schema.SESSION,
                                                           SESSION_dal.s_allColumns,
                                                           null, null);
                    query = queryDesc.createQuery(trans);
                    rs    = query.query();
            
            
            // The header line is fixed markup, so only the row values need escaping.
            content = "<B>Account name -- Created --  Timeout -- Level -- Token</B><HR SIZE=4 WIDTH=100%>";                                    
            // read the result set row by row and add to the content to send to the response page
            for (SESSION_rec rec = SESSION_dal.readResultSetNextRow(rs); null != rec;
                 rec = SESSION_dal.readResultSetNextRow(rs)) {
                 if(null == userTable)
                    userTable = new HashMap();
                
                 Long lParentDbKey = new Long(rec.get_parent_dbkey());
                 sAccName = (String)userTable.get(lParentDbKey);
                 // A null name is not cached, so an account with no match is queried again on each
                 // of its session rows.
                 if(null == sAccName){
                    sAccName = getUserName(trans, lParentDbKey);
                    if(null != sAccName)
                        userTable.put(lParentDbKey, sAccName);
                 }
                 
                 sCreated = TimeUtil.toXmlSchemaDateTime(rec.get_created());
                 // The timeout is treated as a millisecond count and wrapped in a Date, whereas
                 // the created value goes to the formatter directly.
                 sTimeout = TimeUtil.toXmlSchemaDateTime(new Date(rec.get_timeout())); 
                 content += "<BR>";
                 // String.valueOf turns a missing name into the text "null" before escaping, since
                 // escapeHtml needs a non-null argument; the level is appended without escaping.
                 content += escapeHtml(String.valueOf(sAccName)) + " -- " + escapeHtml(String.valueOf(sCreated)) + " -- " +
                 escapeHtml(String.valueOf(sTimeout)) + " -- " + 
                 rec.get_lev() + " -- " + escapeHtml(String.valueOf(rec.get_token()));
                 count++;
            }
            
            resp = new AdminResponse(res);
            // With zero rows, the info template shows a fixed message instead of a table that has
            // only its header.
            if(0 == count){// no session data found
                resp.getHtmlFile("UDDIAdminInfo.html");
                resp.init("TEXT", "No Sessions in the database found.");
            }else{
                resp.getHtmlFile("UDDIAdminResponse.html");
                resp.init("TEXT", content);   
            }
            resp.print(); 
             
            
        }catch(SQLException ex){
            // SQLException passes through unchanged, so UDDIError's handling is skipped and
            // UDDIAdminElement.execute traces it and dumps the SQL monitor.
            throw ex;
        }catch (Exception ex){
                  // Every other exception is traced here and then handed to UDDIError.dothrow.
                  location.traceThrowableT(500, M, ex);
                  UDDIError.dothrow(ex);
        }finally {
                  // The commit runs even after a failure, and the inner finally closes the result
                  // set and the query even if the commit throws.
                  try {
                      if (null != trans)
                          trans.commit();
                  } finally {
                      SqlUtil.tryClose(rs);
                      SqlUtil.tryClose(query);
                  }
              }
     
    
    }
    
      /**
       * found the account name corresponds to the session data.
       * 
       * @param trans SqlTransaction 
       * @param accfk Long user database key
       * @return String
       */
      private String getUserName(SqlTransaction trans, Long accfk)throws java.io.IOException, java.sql.SQLException {
         String acc_name = null;
         SqlExpression  where = null;
         SqlQuery       query = null;
         SqlResultSet   rs = null;        
           
         where = new SqlExpression(Schema.ACCOUNT_dbkey, SqlEnum.IS_EQUAL, accfk.toString());          
         // Selects only the account name from the row whose dbkey equals accfk, which is passed in
         // its string form.
         SqlColumn[]        cols  = { Schema.ACCOUNT_name };       
         SqlQueryDescr    queryDesc = new SqlQueryDescr(Schema.ACCOUNT,
                                                        cols,
                                                        null, where);
         query = queryDesc.createQuery(trans);
         try {
             rs    = query.query();                                               
             // Only the first row is read; with no row, null is returned and doAdminCall shows
             // "null".
             if(rs.getNextRow())
               acc_name = rs.getString();           
         } finally {
             SqlUtil.tryClose(rs);
             SqlUtil.tryClose(query);
         }
           
        return acc_name;
      }
      
      
      private static String escapeHtml(String s) {
          // s must not be null. Replaces < > & " and ' with entities, e.g. a<b&c becomes
          // a&lt;b&amp;c. Other characters pass through unchanged.
          StringBuffer sb = new StringBuffer(s.length());
          for (int i = 0; i < s.length(); i++) {
              char c = s.charAt(i);
              switch (c) {
                  case '<': sb.append("&lt;"); break;
                  case '>': sb.append("&gt;"); break;
                  case '&': sb.append("&amp;"); break;
                  case '"': sb.append("&quot;"); break;
                  case '\'': sb.append("&#39;"); break;
                  default: sb.append(c);
              }
          }
          return sb.toString();
      }
      
      public void showFormPage(AdminResponse resp, String baseURL) 
      throws java.io.IOException { 
            
            // A null resp is rejected before any output is written.
            if (null == resp) throw new IllegalArgumentException();       
            
            resp.getHtmlFile(ShowSessions.formPage);
            // baseURL is built by UDDIAdminElement.execute from the request URL and ends in
            // "/admin/".
            resp.init("BASEURL", baseURL);
            resp.print();
    }
    
}
