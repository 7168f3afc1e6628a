package com.sap.uddi.html;

import com.sap.uddi.html.admin.AdminResponse;
import com.sap.uddi.html.admin.ChangeConfig;
import com.sap.uddi.html.admin.UDDIAdminElement;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.UDDIParameterHandler;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * this is the central point to channel an HTML request.
 */
public class HtmlRequest {

//-----------------------------------------------------------------------------
// html constants (htmlSrvId's)
//-----------------------------------------------------------------------------
/** internal number for HTML class */
public static final int HTML_DISCOVERY = 100;
public static final int HTML_ADMIN     = 101;
public static final int HTML_HEALTHCHECK = 102;
public static final int WSDL_PAGE = 103;

//-----------------------------------------------------------------------------
// URI constants
//-----------------------------------------------------------------------------
/** URI to access files */
public static final String URI_GET_FILE          = "/uddi/admin/GetFile";
/** URI to present RCM-Config-Files */
public static final String URI_SHOW_RCM_CFGDATA  = "/uddi/admin/ShowRCMConfigData";
/** URI to present Accounts */
public static final String URI_SHOW_USER          = "/uddi/admin/ShowAccount";
/** URI to present Server-Counters */
public static final String URI_SHOW_COUNTERS      = "/uddi/admin/ShowCounters";
/** URI to activate/deactive UDDI-Server */
public static final String URI_SET_ACCLEVEL       = "/uddi/admin/SetAccountLevel";
/** URI to display active sessions */
public static final String URI_SHOW_SESSIONS       = "/uddi/admin/ShowSessions";
/** URI to change UDDI-Server config */
public static final String URI_CHANGE_CONFIG       = "/uddi/admin/ChangeConfig";

//Pattern URIs
public static final String DISC_URI_TM_PREFIX = "/uddi/discovery/tmodel/";
public static final String DISC_URI_BE_PREFIX = "/uddi/discovery/businessentity/";
public static final String ADMIN_URI_PREFIX     = "/uddi/admin/";
public static final String DISCOVERY_URI_PREFIX     = "/uddi/discovery/";
public static final String HEALTHCHECK_URI      = "/uddi/healthcheck";
public static final String WSDL_URI_PREFIX      = "/uddi/wsdl/";
//..and Lists with the form-populated patterns
private static List adminUris;
/** list of fixed Strings to be matched agains incoming html request to determine then the
 * type of disovery-like request
 */
private static List discUriPrefixes;

static {
    adminUris = new java.util.ArrayList();

    //fill with uri's
    adminUris.add(URI_GET_FILE);
    adminUris.add(URI_SHOW_RCM_CFGDATA);
    adminUris.add(URI_SHOW_USER);
    adminUris.add(URI_SHOW_COUNTERS);
    adminUris.add(URI_SET_ACCLEVEL);
    adminUris.add(URI_SHOW_SESSIONS);
    adminUris.add(URI_CHANGE_CONFIG);

    //..plus UDDIAdminElements's pageIds from ChangeConfig
    String[] cfgPageIds = ChangeConfig.getPageIds();
    for(int i=0;i<cfgPageIds.length;i++) adminUris.add(URI_CHANGE_CONFIG+"/"+cfgPageIds[i]);



    discUriPrefixes = new java.util.ArrayList();
    discUriPrefixes.add(DISC_URI_TM_PREFIX);
    discUriPrefixes.add(DISC_URI_BE_PREFIX);
}

/** given an absolute uri return an internal marker for the url
    @return -1 for an invalid uri
 */
public static int getHtmlServiceIdForURI(String uri) {
    if (uri == null) return -1;
    uri = uri.toLowerCase();
    if(uri.endsWith("/")) uri = uri.substring(0,uri.length()-1);
    
    //check health-check
    if(uri.startsWith(HEALTHCHECK_URI)) return HTML_HEALTHCHECK;
    if(uri.startsWith(WSDL_URI_PREFIX)) return WSDL_PAGE;

    //check discovery
    if(uri.startsWith(DISC_URI_TM_PREFIX) || uri.startsWith(DISC_URI_BE_PREFIX)) return HTML_DISCOVERY;

    //check admin
    if ((-1 != getPosNoCase(adminUris,uri))
        || uri.equals("/uddi/admin")
        || uri.startsWith(ADMIN_URI_PREFIX+"framepage/")
        || uri.startsWith(ADMIN_URI_PREFIX+"test")
        || uri.startsWith(ADMIN_URI_PREFIX+"debug_sql")) return HTML_ADMIN;

   //unknown
   return -1;
}

/**
    @param htmlSrvId the html service id
    @return the base URI without any paramaters or null
 */
public static String getURIForHtmlServiceId(int htmlSrvId) {
    switch(htmlSrvId) {
        case HTML_DISCOVERY: return DISCOVERY_URI_PREFIX;
        case HTML_ADMIN: return ADMIN_URI_PREFIX;
        case HTML_HEALTHCHECK: return HEALTHCHECK_URI;
        default: return null;
    }//end switch
}


/**
 * this method controls the invocation of HTML processing that is not SOAP.
 * This first part of this method keys on the uri and
 * the second part invokes the Request.run method.
 *
 * @param req the http request
 * @param res the http reponse
 * @param rc the request context that receives the request and its transaction.
 */
public static void processHtmlRequest(HttpServletRequest req,
                               HttpServletResponse res,
                               RequestContext rc)
throws Exception {
    String uri = UDDIUtil.getRequestPathInfo(req).toLowerCase();
    if(uri.endsWith("/")) uri = uri.substring(0,uri.length()-1);

    int srvId = getHtmlServiceIdForURI(uri);
    PrintWriter pw;

    //Invoke service
    switch(srvId) {
        


        case HTML_DISCOVERY: {
            //examine html request forHSC tModelKey and businessKey requests.
            //e.g., http://host.example:21616/uddi/discovery/tModel/some_tModel_key

            //send response to the client
            String key = uri.substring(uri.lastIndexOf("/")+1,uri.length());
            //TODO: should do a cleaner hack than %3a.
            key = StringUtil.replace(key, "%3a", ":");

            Request getReq;
            if(uri.startsWith(DISC_URI_TM_PREFIX)) {
                getReq = (Request)ElementFactory.tagToElem("get_tModelDetail", "urn:uddi-org:api_v2");
                getReq.setSimpleChildValue("tModelKey", key);
            }
            else if (uri.startsWith(DISC_URI_BE_PREFIX)) {
                getReq = (Request)ElementFactory.tagToElem("get_businessDetail", "urn:uddi-org:api_v2");
                getReq.setSimpleChildValue("businessKey", key);
            }
            else throw new UserInputException("This Request is not allowed on this URI");

            //execute request
            getReq.setRequestDefaultAttributes();
            rc.setRequest(getReq);
            SqlTransaction trans;
            trans = Schema.DB.getTransaction(500L);
            rc.setSqlTransaction(trans);
            Response detail;
            try
            {
                try
                {
                    detail = getReq.run();
                }
                catch (UDDIException ue)
                {
                    // 10210: key not found
                    if (ue.getError () == 10210)
                    {
                        //en error!
                        res.reset ();
                        res.setContentType ("text/html");
                        res.sendError (404, "Key not found");
                        return;
                    }
                    else
                        throw ue;
                }
            }
            finally
            {
                trans.commit ();
            }

            res.addHeader("Expires", "0");
            res.addHeader("Pragma", "no-cache");

            res.setContentType("text/xml; charset=UTF-8");
            //the preambles XML prefix may may not be the right place for this
            String preamble = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
            res.getWriter().write(preamble);
            if(uri.startsWith(DISC_URI_TM_PREFIX)) detail.serializeChildren("tModel", res.getWriter(), true);
            else detail.serializeChildren("businessEntity", res.getWriter(), true);
            break;
       }//end case discovery

        case HTML_HEALTHCHECK: {
            pw = res.getWriter();
            HealthCheck check = new HealthCheck();
            pw.write(check.doCheck());
            break;
            }

        case WSDL_PAGE: {
            new WsdlPage(req, res).print();
            break;
        }


        case HTML_ADMIN: {
            String urlString = HttpUtils.getRequestURL(req).toString().toLowerCase();
            if(urlString.endsWith("/")) urlString = urlString.substring(0,urlString.length()-1);

            int iPos = urlString.lastIndexOf("/uddi/admin") + "/uddi/admin".length();
            String servletPath = urlString.substring(0,iPos);

            //initial start
            if(uri.equalsIgnoreCase("/uddi/admin")) {
                AdminResponse resp = new AdminResponse(res);
                String file = "UDDIAdminHomePage.html";
                resp.getHtmlFile(file);
                resp.init("HTMLURL",servletPath+"/framepage/");
                resp.print();
                return;
            }

            //put the frame page together
            if((iPos = urlString.lastIndexOf(ADMIN_URI_PREFIX+"framepage")) > 0) {
                AdminResponse resp = new AdminResponse(res);
                int pos1=urlString.lastIndexOf("/");
                int pos2=urlString.lastIndexOf("\\");
                int pos=(pos1 > pos2)?pos1:pos2;
                String file = urlString.substring(pos+1);
                resp.getHtmlFile(file);
                resp.init("HOSTURL",servletPath+"/");
                resp.print();
                return;
            }

            //test controller
            if((iPos = urlString.lastIndexOf(ADMIN_URI_PREFIX+"test")) > 0) {
                String text = "Hello Admin User.";
                try {
                    text = UDDIParameterHandler.testDrive(urlString.substring(iPos));
                } catch (Exception e) {
                  Logger.CONSOLE.caught(500,"admin API test",e);
                }
                pw = res.getWriter();
                pw.print(text);
                return;
            }

            //dump sql
            if((iPos = urlString.lastIndexOf(ADMIN_URI_PREFIX+"debug_sql")) > 0) {
                String text = "Hello Admin User.";
                try {
                    text = SqlMonitor.testDrive(urlString.substring(iPos));
                } catch (Exception e) {
                  Logger.CONSOLE.caught(500,"admin API test",e);
                }
                pw = res.getWriter();
                pw.print(text);
                return;
            }

            //...find associated class name
            //replace ".../admin/ShowAccount/formPage" with URI_SHOW_USER

            //..look up predefined Uri to find its canonical representatation
            String canonUri = (String)adminUris.get(getPosNoCase(adminUris, uri));
            String clsName;
            if(canonUri.indexOf("ChangeConfig") != -1) clsName = "ChangeConfig"; //workaround for special case
            else clsName = canonUri.substring(canonUri.lastIndexOf("/")+1,canonUri.length());

            String qClsName = "com.sap.uddi.html.admin."+clsName;
            //..instantiate responsible class (or throw an exception if class was not found)
            Class cls = Class.forName(qClsName);
            UDDIAdminElement adm = (UDDIAdminElement)cls.newInstance();
            //..execute
            adm.execute(req,res);
            break;
        }//end case admin

        default: {
            return; //does not process the request, yet!
        }
    }//end switch

 }//end

 /**
  * finds index of the URI +- case in the List
  * @param l    List of Strings
  * @param s    URI-String to be found or shortened URI with /formPage at the end to be matched
  */
  private static int getPosNoCase(List l, String s) {
    if(s==null || l==null) return -1;
    if(s.toLowerCase().endsWith("/formpage")) s=s.substring(0,s.length()-"/formpage".length());

    for(int i=0; i < l.size(); i++) {
        if(s.equalsIgnoreCase((String)l.get(i))) return i;
    }

    return -1;
  }


}//end
