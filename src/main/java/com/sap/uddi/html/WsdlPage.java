/*
 * Answers one HTTP request by resolving its path info against the web-inf directory, reading the
 * file into a buffer and writing it back as UTF-8 XML. For the two service WSDLs, print hands the
 * buffer to generateWSDL, which builds each endpoint from a reverse proxy prefix or the request's
 * own scheme, host and port, then splices it between comment markers. The request and response are
 * held as fields, so each instance serves a single request. Path, missing-file and I/O failures
 * become 403, 404 and 500 responses.
 */
package com.sap.uddi.html;

import com.sap.tc.logging.Location;
import com.sap.uddi.server.UddiInterface;
import com.sap.uddi.server.services.PropsServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves files from the wsdl folder under the configured WEB-INF directory. In the two UDDI v3
 * service WSDLs it rewrites the endpoint addresses to match this request.
 */
public class WsdlPage {

  private static Location location = Location.getLocation(WsdlPage.class);

  /**
   * Matched against the file name only, so these names are rewritten wherever they sit inside the
   * wsdl folder.
   */
  private static final String WSDL_DEFAULT = "uddi_v3_service.wsdl";
  private static final String WSDL_AUTHTOKEN = "uddi_v3_service_authtoken.wsdl";

  /**
   * Path segment placed between the host prefix and each configured endpoint path, chosen by which
   * WSDL was requested.
   */
  private static final String TARGET_ADDRESS_DEFAULT = "/uddi";
  private static final String TARGET_ADDRESS_AUTHTOKEN = "/uddiat";

  private HttpServletRequest req;
  private HttpServletResponse res;

  public WsdlPage(HttpServletRequest req, HttpServletResponse res) {
    this.req = req;
    this.res = res;
  }

  public void print() {
    String pathInfo = req.getPathInfo();
    String webInfDir = PropsServices.getRawProperty("dir.webinf");
    // Concatenated without a separator, so path info is expected to begin with one; a null path
    // info becomes the text "null" and then fails the directory check.
    File f = new File(webInfDir + pathInfo);
    File checkF = new File(webInfDir + File.separator + "wsdl");
    try {
      // only serve files located inside the wsdl directory
      if (f.getCanonicalPath().startsWith(checkF.getCanonicalPath() + File.separator)) {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        StringBuffer sb = new StringBuffer();
        try {
          String line = br.readLine();
          if (line != null) {
            sb.append(line);
          }
          // Lines are joined with "\n" only, so original line endings are normalised and no
          // trailing newline is kept.
          while ((line = br.readLine()) != null) {
            sb.append("\n");
            sb.append(line);
          }
        } finally {
          br.close();
        }
        // Only these two names, compared ignoring case, are rewritten. Other files go out as read,
        // with lines joined by "\n".
        if (f.getName().equalsIgnoreCase(WSDL_DEFAULT)) {
          generateWSDL(sb, TARGET_ADDRESS_DEFAULT);
        } else if (f.getName().equalsIgnoreCase(WSDL_AUTHTOKEN)) {
          generateWSDL(sb, TARGET_ADDRESS_AUTHTOKEN);
        }
        
        String content = sb.toString();
        res.setContentType("text/xml; charset=utf-8");        
        res.getWriter().print(content);
        res.getWriter().flush();
      } else {
        location.errorT("Attempt to access resources outside of webinf dir was made!");
        res.sendError(403, "Request to forbiden resources was sent.");
      }
    } catch (FileNotFoundException e) {
      try {
        location.traceThrowableT(500, "Wsdl file " + f.getName() + " not found", e);
        res.sendError(404, "Requested file not found");
      } catch (IOException e1) {
        location.traceThrowableT(500, "Wsdl file " + f.getName() + " not found", e1);
      }
    } catch (IOException e) {
      try {
        location.traceThrowableT(500, "Wsdl file " + f.getName() + " not found", e);        
        res.sendError(500, "Server error");
      } catch (IOException e1) {
        location.traceThrowableT(500, "Wsdl file " + f.getName() + " not found", e1);
      }
    }
  }

  private void generateWSDL(StringBuffer sb, String targetAddressPrefix) {
    String scheme = req.getScheme();
    String hostname = req.getServerName();
    int port = req.getServerPort();
    
    UddiInterface.getInterface(0);
    UddiInterface.getInterface(1);
    UddiInterface.getInterface(8);
    UddiInterface.getInterface(7);
    UddiInterface.getInterface(3);
    
    // A reverse proxy mapping, when one exists, takes precedence over the scheme, host and port of
    // the request.
    String prefix = getReverseProxyMapping(scheme, hostname, port);
    if (prefix == null) {
      prefix = scheme + "://" + hostname + ":" + port;
    }
    
    String inquiryEndpoint = prefix + targetAddressPrefix +
      PropsServices.getRawProperty("policy.node.inquiry.url");
    String publishEndpoint = prefix + targetAddressPrefix +
      PropsServices.getRawProperty("policy.node.publish.url");
    String securityEndpoint = prefix + targetAddressPrefix +
      PropsServices.getRawProperty("policy.node.security.url");
    String subscriptionEndpoint = prefix + targetAddressPrefix +
    PropsServices.getRawProperty("policy.node.subscription.url");
    String custodyEndpoint = prefix + targetAddressPrefix +
    PropsServices.getRawProperty("policy.node.custody.url");

    // The span deleted runs from the opening marker up to, but not including, the END marker, so
    // the opening marker is replaced and the END marker stays in the output.
    int start = sb.indexOf("<!--INQUIRY-->");
    int end = sb.indexOf("<!--INQUIRY-END-->");
    // Both markers must be present and in order; otherwise delete gets -1 or a start past the end
    // and throws StringIndexOutOfBoundsException, which print does not catch.
    sb.delete(start, end);
    sb.insert(start, "<soap:address location=\"" + inquiryEndpoint + "\" />");

    // Positions are searched again after each edit because the previous replacement shifted the
    // buffer.
    start = sb.indexOf("<!--PUBLISH-->");
    end = sb.indexOf("<!--PUBLISH-END-->");
    sb.delete(start, end);
    sb.insert(start, "<soap:address location=\"" + publishEndpoint + "\" />");

    start = sb.indexOf("<!--SECURITY-->");
    end = sb.indexOf("<!--SECURITY-END-->");
    sb.delete(start, end);
    sb.insert(start, "<soap:address location=\"" + securityEndpoint + "\" />");
    
    start = sb.indexOf("<!--SUBSCRIPTION-->");
    end = sb.indexOf("<!--SUBSCRIPTION-END-->");
    sb.delete(start, end);
    sb.insert(start, "<soap:address location=\"" + subscriptionEndpoint + "\" />");
    
    start = sb.indexOf("<!--CUSTODY-->");
    end = sb.indexOf("<!--CUSTODY-END-->");
    sb.delete(start, end);
    sb.insert(start, "<soap:address location=\"" + custodyEndpoint + "\" />");    
  }
  
  /**
   * Reaches the ESP service through JNDI and reflection, so none of its classes are referenced at
   * compile time. Any null step or exception gives null, and exceptions are traced rather than
   * thrown.
   */
  private String getReverseProxyMapping(String scheme, String host, int port) {
    // Fetch the ESP service and ask it for the reverse proxy transport mapping
    
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put("domain", "true");
    try {
      InitialContext ic = new InitialContext(env);
      Object espService = ic.lookup("tc~esi~esp~srv");
      if (espService == null) {
        return null;
      }
      // A null parameter type array looks up the no-argument method.
      Object wsReverseProxyConfiguration = espService.getClass().
      getMethod("getWsReverseProxyConfiguration", (Class<?>[]) null).
      invoke(espService, (Object[]) null);
      if (wsReverseProxyConfiguration == null) {
        return null;
      }
      // The int port is boxed to Integer to fit this signature.
      Object wsMappingResult = wsReverseProxyConfiguration.getClass().
      getMethod("getTransportMapping", new Class<?>[]{String.class, String.class, Integer.class, boolean.class}).
      invoke(wsReverseProxyConfiguration, new Object[]{scheme, host, port, false});
      if (wsMappingResult == null) {
        return null;
      }
      // If the returned object is not a StringBuilder, the cast fails and the catch below turns it
      // into null.
      StringBuilder buffer = (StringBuilder) wsMappingResult.getClass().
      getMethod("getTransportMapping", (Class<?>[])null).
      invoke(wsMappingResult, (Object[]) null);      
      if (buffer == null) {
        return null;
      }
      return buffer.toString();      
    } 
    catch (Exception e) {
      // Any failure, including a failed lookup, a missing method or an exception thrown by the
      // invoked method, falls back to the request-derived prefix.
      location.traceThrowableT(400, "Reverse Proxy mappings failed", e);              
      return null;
    }
  }
}
