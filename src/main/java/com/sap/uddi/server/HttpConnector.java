package com.sap.uddi.server;

import com.sap.uddi.element.response.Fault;
import com.sap.uddi.html.HtmlRequest;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.util.Logger;
import com.sap.uddi.xml.SoapUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that acts as the main entry point for incoming HTTP requests.
 */
 
public class HttpConnector extends HttpServlet {


    private static final Logger trc = Logger.UDDI_LOG;


    /**
     * Servlet init method. Initialize the server classes and
     * process properties given at the servlet level.
     *
     * @param config  Servlet configuration
     * @throws ServletException upon initialization failure
     */
    public synchronized void init(ServletConfig config) throws ServletException  {

        try {

            // process standard servlet init
            super.init(config);

            // initialize the server classes
            // get the real path root of the Web-INF directory
            // find out whether the servlet is running in Tomcat sw
            // CAUTION: serverInfo may be returned as null

            int appCode;
            String serverInfo = getServletContext().getServerInfo();

            // Any server info containing "tomcat", in any case, selects code 0. Any other
            // container, or a null server info, selects 2. The same code goes to initServerConfig
            // and to Server.start, so both must agree.
            if( serverInfo != null && serverInfo.toLowerCase().indexOf("tomcat") != -1 ) {
                appCode = 0;
            } else {
                appCode = 2;
            }

            File wFile = new File( getServletContext().getRealPath("/"), "WEB-INF");

            // initialize server with this application code and path
            Server.initServerConfig(wFile.getCanonicalPath(), appCode);

            // look for configuration files specified as servlet init parameters

            Enumeration initParamNames = config.getInitParameterNames();
            while ( initParamNames.hasMoreElements() ) {

                String paramName = (String) initParamNames.nextElement();
                String paramValue = config.getInitParameter(paramName);
                // Only values ending in .properties or .xml, in any case, are acted on, and other
                // parameters are ignored. Properties files go to changeConfig in enumeration
                // order, after initServerConfig has loaded the base config. A later .xml value
                // overwrites repl.rcf.
                if( paramValue.toLowerCase().endsWith(".properties") ) {
                    // it is a properties file
                    Server.changeConfig(paramValue);
                } else if ( paramValue.toLowerCase().endsWith(".xml") ) {
                    // not a properties file; possible a XML config file
                    Server.setProperty("repl.rcf", paramValue);
                }
            }
            // overriding init method if subclassed
            myInit();

            // initialize the server
            Server.start(appCode);
        }
        // unrecoverable error during init
        catch(Throwable ex) {
            // Any Throwable, Errors included, is logged and surfaced as a ServletException, so the
            // container does not put the servlet into service. A ServletException is rethrown as
            // is rather than wrapped again.
            trc.throwing(600, "Fatal Error during UDDI Engine (HttpConnector) Init", ex);

            if( ex instanceof ServletException )
                throw (ServletException) ex;
            else
                throw new ServletException(ex);
        }
    }

    /**
     * Servlet destroy method.
     * called on servlet shutdown. intializes server shutdown
     */
    public synchronized void destroy() {
        try {
            // Failures are logged and not rethrown, so container shutdown continues.
            Server.shutdown();
        }
        catch(Exception e) {
            trc.caught(600, "Fatal Error during UDDI Engine (HttpConnector) shutdown", e);
        }
    }

    /**
     * Servlet <code>doPost</code> method.
     * Since the SOAP protocol dictates that the HTTP request be POST,
     * this represents the main body of the SOAP web service.
     * 
     *
     * @param req http request
     * @param res http response
     * @throws ServletException in case of error writing to response
     * @throws IOException in case of I/O error writing to response
     */

    public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {

        // Count this hit

        RequestManager.httpHit(req);

        // Attempt to make RequestContext
        RequestContext rc = makeRequestContext(req , res);
        
        // If not successful, just return
        if (rc == null)
        	return;

        // do not handle stream exception wrapping here
        Response soapResp = RequestManager.processRequest( req.getInputStream() , rc);
        
        // write as SOAP message into the wire
        writeSoapResponse(soapResp, res);
    }


    /**
     * Servlet <code>doGet</code> method.
     * This represents the main body of the BrowserUI web service.
     * 
     * @param req http servlet request
     * @param res http servlet response
     * @throws ServletException in case of error writing to response
     * @throws IOException in case of I/O error writing to response
     */

    public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {

        // Count this hit
        RequestManager.httpHit(req);

        RequestContext rc = makeRequestContext(req , res);
        // If not successful, just return
        if (rc == null)
        	return;

        try {
            HtmlRequest.processHtmlRequest(req, res,rc);
        }

        catch( Exception ex ) {
            // reset drops any headers and buffered output written by the HTML processing before
            // the 503 is sent. It throws IllegalStateException if the response is already
            // committed.
            res.reset();
            res.setContentType("text/html");
            res.sendError(503, ex.getMessage());
        }
    }
    
    
    /**
     * This method will create a RequestContext as well as performing
     * initial request validations
     * 
     * @param req http servlet request
     * @param res http servlet response
     * @return the request context, or null if an error response has been sent
     * @throws IOException in case of I/O error writing to response
     */
    private RequestContext makeRequestContext(HttpServletRequest req , HttpServletResponse res)
    throws IOException{

        // Only POST is treated as SOAP. The header and encoding checks apply to SOAP requests
        // only, and GET requests go straight to the HTML service lookup.
        boolean soapApi = "POST".equals(req.getMethod());
        // Check Request Header
        String errmsg;
        if (soapApi) {
            errmsg = checkRequestHeader(req);

            if (errmsg != null) {
                res.setContentType("text/html");
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, errmsg);
                return null;
            }

            /*******************************************************
             *     CHECK Character encoding and content type
             *******************************************************/
            errmsg = checkCharEncoding(req);
            // An encoding failure is answered as a SOAP fault with code 10500, and
            // writeSoapResponse sets HTTP 500 for it. A header failure, by contrast, gets a plain
            // 400 page. The context built here only serves to build the fault and is then dropped.
            if (errmsg != null) {
                // Content-Type and character encoding are agreed upon
                // in the HTTP POST and must be enforced.
                RequestContext dummy = new RequestContextImpl( req );
                
                //      Use E_fatalError (10500) to report the error 
               writeSoapResponse(SoapUtils.makeFault(10500,"E_fatalError",errmsg, dummy),res);
                return null;
            }
        }
        int apiId = -1;
        if (soapApi) {
            int[] apis = Server.getApiSetsForURI(req.getRequestURI());
            if (apis != null && apis.length > 0) {
                // Only the first API set mapped to the URI is used to decide whether the URI is
                // known. An absent or empty mapping leaves -1.
                apiId = apis[0];
            }
        } else {
            apiId = HtmlRequest.getHtmlServiceIdForURI(req.getRequestURI());
        }

        if (apiId == -1) {
            res.reset();
            res.setContentType("text/html");
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "not found (API-URL)");

            return null;
        }

        // When debug.security is set, URL security checks are skipped for every request.
        if (!Server.getBooleanProperty("debug.security")) {
            errmsg = SecurityManager.checkUrlSecurity(req);
            if (errmsg != null) {
                res.reset();
                res.setContentType("text/html");
                int httpCode;
                // The message text decides the status: an exact match on the SSL message gives
                // 403, and any other message gives 401. Rewording that message in SecurityManager
                // silently turns its 403 into a 401.
                if ("SSL is mandatory for this request".equals(errmsg)) {
                    httpCode = HttpServletResponse.SC_FORBIDDEN;
                } else {
                    httpCode = HttpServletResponse.SC_UNAUTHORIZED;
                }
                res.sendError(httpCode, errmsg);
                return null;
            }
        }
        return new RequestContextImpl(req);
    }
    
    /**
     * Get called by doGet/doPost in HttpConnector to check the header of request  
     * 
     * @param hsr http servlet request
     * @return error message, or null if the header is valid
     */
    private String checkRequestHeader(HttpServletRequest hsr) {

        if (hsr == null) {
            return "null request";
        }

        // check SOAPAction header field
        String val = hsr.getHeader("SOAPAction");
        // Only the presence of SOAPAction is checked, so any value, including an empty one,
        // passes.
        if (val == null)
            return "SOAPAction header field missing";

        // check Content-Length header field
        String contentLenStr= hsr.getHeader("Content-Length");
        if (contentLenStr == null)
            return "Content-Length header field missing";
        // check max message size
        long contentLen;
        try {
            contentLen = Long.parseLong(contentLenStr);
        } catch (NumberFormatException e) {
            return "Content-Length header field invalid";
        }
        // 2097152 is 2 × 1024 × 1024 bytes. The limit is checked against the declared
        // Content-Length only, not against the bytes actually read.
        if (contentLen > 2097152L) {
            return "Maximum message size is 2 MB";
        }

        return null; // everything ok

    }
   
    
    
    private String checkCharEncoding(HttpServletRequest hsr) {
        
        // the Content-Type header must be text/xml
        // and the character encoding must be UTF-8
        String strContentType          = hsr.getContentType();
        String strCharacterEncoding    = hsr.getCharacterEncoding();
        if (strContentType == null) {
            return "Request contains unknown MIME type.";
        }
        if (strCharacterEncoding == null) {
            return "Request contains no character encoding.";
        }
        // UTF-8 is accepted with or without surrounding quotes and in any case. The content type
        // must begin with "text/xml;", compared case-insensitively.
        if (!(strCharacterEncoding.toUpperCase().equals("UTF-8") ||
                strCharacterEncoding.toUpperCase().equals("\"UTF-8\""))
                || !strContentType.toLowerCase().substring(0,9).equals("text/xml;")) {
            return "The character encoding must be UTF-8 and content type text/xml.";
        }
        return null;
    }


    /**
     * write an UDDI response in the http response stream as a proper SOAP message
     *
     * @param soapResp soap response
     * @param httpRes http response
     * @throws IOException in case of I/O error writing to response
     */
    private void writeSoapResponse(Response soapResp, HttpServletResponse httpRes)
    throws IOException {

        if( soapResp == null ) {
            // Nothing is written and no status is set, so the response carries only what was set
            // before this call.
            trc.error("Internal error: attempting to write a null response to servlet output stream");
            return;
        }

        // if the response is an error message, set HTTP status code to 500
        if( soapResp instanceof Fault ) {
            // SOAP over HTTP requires status 500 for fault responses. Other responses keep the
            // container's default status.
            httpRes.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        // Content-Type is set to text/xml
        // and the character encoding is set to UTF-8
        httpRes.setContentType("text/xml; charset=UTF-8");

        // To avoid caching;
        httpRes.addHeader("Expires", "0");
        // All headers and the content type must be set before getWriter is first called below,
        // because the charset given above decides the writer's encoding.
        httpRes.addHeader("Pragma", "no-cache");

        // Print the document header control
        httpRes.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

        // write the response wrapped in a SOAP envelope
        SoapUtils.wrapInSoapEnvelope(soapResp).serialize(httpRes.getWriter(), false);
    }


    /**
     * method called at the bottom of init(), before initializing
     * the server object with the servlet application code, allows to override
     * in case it gets subclassed
     *
     */
    protected void myInit() {
    }
}
