/*
 * Servlet that receives UDDI traffic over HTTP and routes each request either to SOAP processing
 * or to HTML handling. Both doGet and doPost first call startServer, which boots the server on the
 * first request and again on later requests while booting keeps failing. They then check the
 * content state for a not-ready text and classify the request through makeRequestContext, which
 * may answer with an error itself and return null. init must run first because it fills the static
 * rcfFile, mode and webInfDir that startServer hands to the boot. Unexpected failures are traced
 * with their cause, while the client only gets a generic 500 message.
 */
package com.sap.uddi.server.application;

import com.sap.security.api.IAuthentication;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.sap.uddi.element.response.Fault;
import com.sap.uddi.html.HtmlRequest;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.j2ee.ServiceLocatorException;
import com.sap.uddi.j2ee.UDDIServiceLocator;
import com.sap.uddi.server.CertInfo;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.RequestManager;
import com.sap.uddi.server.UddiInterface;
import com.sap.uddi.server.services.ContentStateServices;
import com.sap.uddi.util.ErrorHandler;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SoapUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpConnector is a http server servlet. 
 * 
 */
public class HttpConnector extends HttpServlet {

    private static Location location = Location.getLocation(HttpConnector.class);
    /**
     * Set only after StartStop.boot returns normally, so a failed boot is retried by the next
     * request.
     */
    private static boolean started = false;
    /**
     * These three are filled by init from the servlet config and the container, and startServer
     * passes them to the boot, so they must be set before the first request.
     */
    private static String rcfFile = null;
    private static int mode;
    private static String webInfDir = null;
    
    private static final long serialVersionUID = 6;
    
    private static final String TXT_DEFAULT_EXTERNAL_MSG = "Internal server error."; // generic error message. no info leakage. 
    /**
     * Marker for "no code chosen"; the five-argument unexpectedExceptionResponse replaces it with
     * 500.
     */
    private static int HTTP_STATUS_CODE_NULL = Integer.MAX_VALUE; // a null http status code. 
    
    /**
     * Shortcut that keeps the default status and the generic client text and only supplies the log
     * message.
     */
    private static void unexpectedExceptionResponse(HttpServletResponse res, String msgForLog, Throwable t) {
        unexpectedExceptionResponse(res, HTTP_STATUS_CODE_NULL, msgForLog , null, t);
    }
    
    /** Log in the debugger the unexpected exception and in addition return an error to the http client (soap, html, ..).
     * @param httpStatusCode, HTTP_STATUS_CODE_NULL or <intercodeValue> <br/>
     * @msgForLog - null or <message> <br/>
     * @msgForHttpResponse - null or <message> <br/>
     * @throwable, exception to log
     */
    private static void unexpectedExceptionResponse(HttpServletResponse res, int httpStatusCode, String msgForLog, String msgForHttpResponse, Throwable t) {
        final int HTTP_DEFAULT_STATUS_CODE = 500; // internal server error
        final String TXT_DEFAULT_INTERNAL_MSG = "Unexpected exception.";
        
       // Null or blank inputs fall back to defaults, so a call with only a throwable still traces
       // "Unexpected exception." and sends 500 with the generic text.
       if(HTTP_STATUS_CODE_NULL == httpStatusCode) {
            httpStatusCode = HTTP_DEFAULT_STATUS_CODE;
        }
      if(StringUtil.isNullOrBlank(msgForLog)) {
            msgForLog = TXT_DEFAULT_INTERNAL_MSG;
        }
        
        if(StringUtil.isNullOrBlank(msgForHttpResponse)) {
            msgForHttpResponse = TXT_DEFAULT_EXTERNAL_MSG;  
        }
        
        // The detailed message and the throwable go only to the trace; the client sees
        // msgForHttpResponse alone.
        location.traceThrowableT(500, msgForLog +  " returning http status code :" + httpStatusCode, t);
        if(null == res) {
            return; //nothing i can do.
        }
        
        // reset drops buffered output and headers so the error page is not mixed with a partial
        // response; the servlet API makes it throw IllegalStateException once the response is
        // committed.
        res.reset(); 
        res.setContentType("text/html");
        try {
            // A failure to send is only traced, since there is no other way left to reach the
            // client.
            res.sendError(httpStatusCode, msgForHttpResponse);
        } catch (java.io.IOException iox) {
            location.traceThrowableT(500,  " caught unexpected exception sending http response : " + httpStatusCode, iox);
        }    
        return;
    }
    /** 
     * Responds with text passed in. If no message passed a standard 500 system error message is written in the response.
     * No info leakage.
     */
    private static void textArrayResponse(HttpServletResponse res, String[] aText) {
        // Always answers with status 500; the array elements are joined with single spaces, e.g.
        // {"a","b"} becomes "a b", and a null or empty array yields the generic message.
        if(null == res) {
            return; // nothing i can do.
        }
        
        res.reset(); 
        res.setContentType("text/html");
        
        StringBuffer sb = new StringBuffer();
        if(null == aText || 0 == aText.length){
            sb.append(TXT_DEFAULT_EXTERNAL_MSG);
        }else{
            for(int i = 0; i < aText.length; i++) {
                sb.append(aText[i]);
                if(i + 1 != aText.length){
                    sb.append(" ");     
                }
            }
        }
        final int HTTP_DEFAULT_STATUS_CODE = 500; // internal server error
        try {
            res.sendError(HTTP_DEFAULT_STATUS_CODE, sb.toString());
        } catch (java.io.IOException iox) {
            location.traceThrowableT(500,  " exception responding with : " + sb.toString(), iox);
        }
        return;
    }
    
    
   
    private void initServiceLocator(ServletConfig config, int mode, String webInfDir) throws ServletException {
        // Forces the configuration handler and the application properties to load during init, so
        // a locator failure stops deployment as a ServletException instead of surfacing on a later
        // request.
        try {
            // Initialize service locator
            UDDIServiceLocator.getInstance().getApplicationConfigurationHandler(); // make sure that ConfigurationHandler has been instantiated -- will still allow retrieval of other Properties if
                                                                                   // anything goes wrong on start up
            UDDIServiceLocator.getInstance().getApplicationProperties();
        }
        catch (ServiceLocatorException e) {
            throw new ServletException(e);
        }
    }
	
    /**
     * Boots the server once; on failure the db content state is set to an error state.
     */
	public static void startServer() {
		// The unlocked check lets the common case return without contention; the second check
		// inside the lock stops two concurrent first requests from both booting.
		if (started) return;
        
		synchronized (HttpConnector.class) {
			if (started) return;
	        
			try {
				StartStop.boot(mode, webInfDir, rcfFile);
				started = true;
			} catch (Throwable t) {
			  // On any Throwable, started stays false, the error is logged, the database content
			  // state is set to -1, and both the old and the new state texts are logged.
			  final String msg = "Exception during sevlet initialization of " + Server.getMyName4Logs() + ".";
			  // Failures while reporting are swallowed, so startServer itself never throws into
			  // doGet or doPost.
			  try { 
				  StartStop.logFatalException(msg, t); 
				  final int oldState = ContentStateServices.getDbContentState();
				  final int newState = -1;
				  ContentStateServices.setDbContentState(newState);
				  
				  final String msg2 = "Set db content state to " + ContentStateServices.getDbContentStateText(newState) + " (previous state " + 
					  ContentStateServices.getDbContentStateText(oldState) + " ).";
				  
				  StartStop.logFatal(msg2);
				  StartStop.logFatal(StartStop.getServerInactiveText());
			  } catch (Throwable ignore) {
			  }
			}
		}
	}

	private static final String SERVLET_INIT_PARAM_RCF = "uddi-server.rcf";
	
	/**
	 * init() servlet specific method to set initialization parameter that 
	 * will be used depending on the server on which this 
	 * servlet will be deployed.
	 */ 
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
	    Location loc = Location.getLocation(HttpConnector.class);
        loc.infoT("Initializing uddi servlet.");

        // May be null when the init parameter is absent; it is passed unchanged to the boot.
        rcfFile = config.getInitParameter(SERVLET_INIT_PARAM_RCF);
		
		String info = this.getServletContext().getServerInfo(); 
		// mode becomes 0 when the container's server info contains "tomcat" in any letter case,
		// otherwise 2; Locale.ENGLISH keeps the lowercasing independent of the default locale.
		if (info != null && info.toLowerCase(Locale.ENGLISH).indexOf("tomcat") != -1) mode = 0;
		else mode = 2; 

		// The canonical path resolves file system links, so WEB-INF points at the real deployment
		// root; an IOException here aborts deployment.
		try {
	        // determine the <uddi-server.root*>/WEB-INF folder; using canonical path, so that file system link point to proper <root>. 
			webInfDir = new File(getServletContext().getRealPath("/"), "WEB-INF").getCanonicalPath();
		}
		catch (IOException e) {
            loc.traceThrowableT(500, "Problem trying to determine servlet home dir.", e);
            throw new ServletException("Failed to initialize UDDI server. WEB-INF not initialized");
		}
	    
        // Initialize service locator
        try {
            // Errors are traced and rethrown, so the container does not put the servlet into
            // service.
            initServiceLocator(config, mode, webInfDir);
    	}
    	catch (ServletException t) {
			final String msg = "Exception during sevlet initialization. Failed to init ServiceLocator.";
			loc.traceThrowableT(600, msg, t);
            throw t;
    	}
	}
	
	public void destroy() {
	}

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        startServer();
        // The not-ready text is read here but checked only after classification, so an unknown
        // URL, a wrong method or a bad SOAP header still gets its own 404, 403 or fault even while
        // the server is not ready.
        final String[] notReadyTxt = ContentStateServices.getActionToActivateServerText();            
		RequestContext rc = makeRequestContext(req, res);
		if (rc == null) return;
		
		// If server not active - return a fatal server error soap returnValue
		if ( null != notReadyTxt) {// not yet ready for business
			// Only the first element of the not-ready text goes into the fault, as an
			// E_fatalError.
			final Response soapFault = ErrorHandler.handle(UDDIException.get_E_fatalError(notReadyTxt[0]), rc);
			writeSoapResponse(soapFault, res);
			return;
		}
		
        try {
            RequestManager.httpHit(req);
            if (rc.isaSoapApi()) {

                String encoding = req.getCharacterEncoding();
                // A missing charset is handed to UDDIError.dothrow, and anything it throws ends in
                // the generic 500 handler below.
                if(null == encoding) UDDIError.dothrow(
                        new UserInputException(UDDIError.ERR_FATAL_TEMPLATE, "Charset in the header must not be null"));
                try {
                    final Response soapResp = RequestManager.processRequest(req.getInputStream(), encoding, rc);
                    writeSoapResponse(soapResp, res);
                } finally {
                    // soap API stateless; don't retain sessions after processing request           
                    IAuthentication authenticator = UMFactory.getAuthenticator();
                    // The logout sits in finally, so it runs even when processing throws and no
                    // authenticated session outlives a SOAP call.
                    authenticator.logout(rc.getHttpReq(), rc.getHttpRes());
                }
            }
            else {
                HtmlRequest.processHtmlRequest(req, res, rc);
            }
        }
        catch(com.sap.uddi.server.security.SecurityException s) {
        	// Security failures keep their own status code and message instead of the generic 500.
        	res.reset();
			res.setContentType("text/html");
			res.sendError(s.getErrorCode(), s.getMessage()); 	
        }
        catch(Throwable t) {
			final String MSG = "Failure during HTML POST (admin UI, disco URL, etc) processing.";
            // Any other failure, including one raised during SOAP processing, gets the generic
            // client text.
            unexpectedExceptionResponse(res, MSG, t);
		}
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        startServer();
		final String[] aNotReadyTxt = ContentStateServices.getActionToActivateServerText();
		// Unlike doPost, httpHit runs before classification here, and a not-ready server is
		// answered with plain text before the URL is checked.
		if (null == aNotReadyTxt) { // ready for business
			try {
            	RequestManager.httpHit(req);
				
				RequestContext rc = makeRequestContext(req, res);
				if (rc != null) {
					HtmlRequest.processHtmlRequest(req, res, rc);
				}
				return;
			}
			catch(com.sap.uddi.server.security.SecurityException s) {
				res.reset();
				res.setContentType("text/html");
				res.sendError(s.getErrorCode(), s.getMessage()); 
				return;
			}
			catch(Throwable t) {
                final String MSG = "Failure during HTML GET (soap) processing.";
				unexpectedExceptionResponse(res, MSG, t);
				return;
			}
		}
		
		// Reached only when aNotReadyTxt is non-null, and every element is joined into the error
		// page.
		textArrayResponse(res, aNotReadyTxt);
		return;
	}

	private RequestContext makeRequestContext(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// apiType -1 means no known API matches the path and method, and it is answered with 404.
		int apiType = UddiInterface.getApiType(UDDIUtil.getRequestPathInfo(req), req.getMethod());
		if (apiType == -1) {
			res.reset();
			res.setContentType("text/html");
			res.sendError(HttpServletResponse.SC_NOT_FOUND, " UDDI response: Not found API URL: " + UDDIUtil.getRequestPathInfo(req));
			return null;
		}

		// Type 1 is the only type built as a SOAP context; it requires POST, a SOAPAction header
		// and an accepted content type and charset, and each failure is written here with null
		// returned so the caller stops.
		if (apiType == 1) { 
			//check if POST request
			String method = req.getMethod();
			if (!method.equals("POST")) {
				res.reset();
				res.setContentType("text/html");
				res.sendError(403, "This URI is for UDDI client programs only. It will respond only to POST requests.");
				return null;
			}
  
			String errmsg = checkRequestHeader(req);
			if (errmsg != null) {
				// This context exists only so makeFault can build the fault; it is created with
				// the SOAP flag set.
				RequestContextImpl dummy = new RequestContextImpl(req, res, true); 
				writeSoapResponse(SoapUtils.makeFault(10500, "E_fatalError", errmsg, dummy), res);
				return null;
			}
			errmsg = checkCharEncoding(req);
			if (errmsg != null) {
				RequestContextImpl dummy = new RequestContextImpl(req, res, true); 
				writeSoapResponse(SoapUtils.makeFault(10500, "E_fatalError", errmsg, dummy), res);
				return null;
			}
		}
		RequestContextImpl rc = new RequestContextImpl(req, res, apiType == 1);
		// Certificate information read from the request is attached to every context that is
		// returned.
		CertInfo certInfo = new CertInfo(req);
		rc.setCertInfo(certInfo);
		return rc;
	}
	
	/** Summary: checks if SOAPAction header field set.
	 */
	
	private String checkRequestHeader(HttpServletRequest req){
		if(req == null) return "null request";
		// Only the presence of the header is checked, so an empty SOAPAction value passes.
		String soapAction = req.getHeader("SOAPAction");
		if(soapAction == null) return "SOAPAction header field missing"; 
		return null;
	}
	 
	private String checkCharEncoding(HttpServletRequest req){
		final String strContentType = req.getContentType();
		final String strCharacterEncoding = req.getCharacterEncoding();

		// Accepts UTF-8 or UTF-16, bare or in double quotes and in any case, together with a
		// content type whose first nine characters are "text/xml;" in any case; e.g. "Text/XML;
		// charset=utf-8" with encoding "utf-8" passes, while "application/soap+xml; charset=utf-8"
		// gets the last message.
		if(strContentType == null){
			return "Request contains unknown MIME type.";
		}
		else if(strCharacterEncoding == null){
			return "Request contains no character encoding.";
		}
		else if((strCharacterEncoding.toUpperCase(Locale.ENGLISH).equals("UTF-8") || strCharacterEncoding.toUpperCase(Locale.ENGLISH).equals("\"UTF-8\"") ||
			strCharacterEncoding.toUpperCase(Locale.ENGLISH).equals("UTF-16") || strCharacterEncoding.toUpperCase(Locale.ENGLISH).equals("\"UTF-16\"")) 
			&& 
			strContentType.toLowerCase(Locale.ENGLISH).substring(0,9).equals("text/xml;")){
			return null;
		}
		else{
			return "The character encoding must be UTF-8 or UTF-16 and content type text/xml.";
		}	
	}

	private void writeSoapResponse(Response res, HttpServletResponse httpRes) throws IOException{
	
		// Faults are sent with status 500, other responses keep the default status, and the two
		// headers ask clients not to cache.
		if (res instanceof Fault) httpRes.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		httpRes.setContentType("text/xml; charset=utf-8");
		httpRes.addHeader("Expires", "0");
		httpRes.addHeader("Pragma", "no-cache");
		httpRes.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	
		// Writes the envelope through the same writer that already holds the XML declaration, so
		// the declaration comes first.
		SoapUtils.wrapInSoapEnvelope(res).serialize(httpRes.getWriter(), false);
	}
}
