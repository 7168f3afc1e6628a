/*
 * Dispatches HTTP requests for the HTML side of the server: the path is normalized, security is
 * checked, exactly one HTML interface must match, a database transaction is opened and the caller
 * is authenticated. Then one of four service ids handles the request. Discovery returns the XML of
 * a tModel or businessEntity by key, admin serves frame pages or loads an admin handler class by
 * name, health check writes a status line and WSDL pages are delegated. Once the transaction is
 * open, it is committed in finally on every exit, including errors and early returns.
 */
package com.sap.uddi.html;

import com.sap.tc.logging.Location;
import com.sap.uddi.helpers.database.key.UddiKey;
import com.sap.uddi.html.admin.AdminResponse;
import com.sap.uddi.html.admin.ChangeConfig;
import com.sap.uddi.html.admin.UDDIAdminElement;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.UddiInterface;
import com.sap.uddi.server.security.AuthenticationManager;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * @exclude exclude from javadoc'ing
 */
public class HtmlRequest {

  private static Location location = Location.getLocation(HtmlRequest.class);

  /**
   * These ids are compared with UddiInterface.getId() to pick the switch branch.
   */
  public static final int HTML_DISCOVERY = 100;
  public static final int HTML_ADMIN = 101;
  public static final int HTML_HEALTHCHECK = 102;
  public static final int WSDL_PAGE = 103;
  
  public static final String URI_SHOW_RCM_CFGDATA = "/admin/ShowRCMConfigData";
  
  public static final String URI_SHOW_USER = "/admin/ShowAccount";
  public static final String URI_SHOW_COUNTERS = "/admin/ShowCounters";
  public static final String URI_SET_ACCLEVEL = "/admin/SetAccountLevel";
  public static final String URI_SHOW_SESSIONS = "/admin/ShowSessions";
  public static final String URI_CHANGE_CONFIG = "/admin/ChangeConfig";
 
  public static final String DISC_URI_TM_PREFIX = "tmodel/";
  public static final String DISC_URI_BE_PREFIX = "businessentity/";
  public static final String ADMIN_URI_PREFIX = "/admin/";

  /**
   * Canonical, case-preserving admin paths; getPosNoCase returns an index into this list, so the
   * stored spelling is what later becomes the handler class name.
   */
  private static List adminUris = new ArrayList();

  static {
    adminUris.add(URI_SHOW_RCM_CFGDATA);
    adminUris.add(URI_SHOW_USER);
    adminUris.add(URI_SHOW_COUNTERS);
    adminUris.add(URI_SET_ACCLEVEL);
    adminUris.add(URI_SHOW_SESSIONS);
    adminUris.add(URI_CHANGE_CONFIG);
    String[] cfgPageIds = ChangeConfig.getPageIds();
    for (int i = 0; i < cfgPageIds.length; i++) {
      // One extra entry per ChangeConfig page id, each of the form "/admin/ChangeConfig/<id>".
      adminUris.add(URI_CHANGE_CONFIG + "/" + cfgPageIds[i]);
    }
  }

  public static void processHtmlRequest(HttpServletRequest req, HttpServletResponse res, RequestContext rc) throws Exception {
    String uri = preProcessUri(UDDIUtil.getRequestPathInfo(req));

    // The security check runs before the interface lookup, so it applies to unknown paths as well.
    AuthenticationManager.checkSecurity(rc);

    int srvId;
    UddiInterface[] found = UddiInterface.getHTMLInterface(uri);

    // Zero matches or several matches both end as a 404 below.
    if (found.length != 1) {
      srvId = -1;
      UddiInterface.setToDefault(found);
    } else {
      srvId = found[0].getId();
    }

    if (srvId == -1) {
      throw new com.sap.uddi.server.security.SecurityException(404, "");
    }
    UddiInterface iface = found[0];

    SqlTransaction trans = Schema.getDB().getTransaction(500L);

    // The transaction is placed on the context before authenticate is called.
    rc.setSqlTransaction(trans);

    AuthenticationManager.authenticate(rc);


    try {
      switch (srvId) {
        case HTML_DISCOVERY: {
          // The key is the last path segment of the normalized uri.
          String key = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
          key = StringUtil.replace(key, "%3a", ":"); // the colon may still arrive encoded

          // Clients below UDDI version 3 get the v2 namespace and v2 key form; all others get v3.
          String nsUri = (rc.getUddiVersion() < 3) ? "urn:uddi-org:api_v2" : "urn:uddi-org:api_v3";

          String url = iface.getUri() + DISC_URI_TM_PREFIX;

          Request getReq;
          if (uri.startsWith(url)) {
            // The boolean passed to UddiKey is true for tModel keys and false for business keys.
            UddiKey uk = new UddiKey(key, true);
            key = (rc.getUddiVersion() < 3) ? uk.get_key_v2() : uk.get_key_v3();
            getReq = (Request) ElementFactory.tagToElem("get_tModelDetail", nsUri);
            getReq.setSimpleChildValue("tModelKey", key);
          } else if (uri.startsWith(iface.getUri() + DISC_URI_BE_PREFIX)) {
            UddiKey uk = new UddiKey(key, false);
            key = (rc.getUddiVersion() < 3) ? uk.get_key_v2() : uk.get_key_v3();
            getReq = (Request) ElementFactory.tagToElem("get_businessDetail", nsUri);

            getReq.setSimpleChildValue("businessKey", key);
          } else {
            throw new UserInputException("This Request is not allowed on this URI");
          }

          getReq.setRequestDefaultAttributes();
          rc.setRequest(getReq);

          Response detail;

          try {
            detail = getReq.run();
          } catch (UDDIException ue) {
            // 10210: key not found
            if (ue.getError() == 10210) {
              // The response is reset so only the 404 goes out; any other UDDI error is rethrown.
              res.reset();
              res.setContentType("text/html");
              res.sendError(404, "Key not found");
              return;
            }

            throw ue;
          }
          // These headers stop clients and proxies from caching the returned detail.
          res.addHeader("Expires", "0");
          res.addHeader("Pragma", "no-cache");
          res.setContentType("text/xml; charset=UTF-8");

          res.getWriter().write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

          if (uri.startsWith(iface.getUri() + DISC_URI_TM_PREFIX)) {
            detail.serializeChildren("tModel", res.getWriter(), true);
          } else {
            detail.serializeChildren("businessEntity", res.getWriter(), true);
          }

          return;
        }
        case HTML_ADMIN: {
          // With the admin UI property off, an assertion is logged and nothing is written.
          if (false == PropsServices.getBooleanProperty("debug.enable.html_admin_ui")) {
            UDDIUtil.logAssertionFailed("unexpected - getHtmlServiceIdForURI(uri) should prevent this.");
            return;
          }

          // prepare the different parts of the URL string for later use
          String urlString = HttpUtils.getRequestURL(req).toString().toLowerCase(Locale.ENGLISH);
          // The trailing slash is dropped so the "/admin" search below finds the last real
          // segment.
          if (urlString.endsWith("/")) {
            urlString = urlString.substring(0, urlString.length() - 1);
          }

          int iPos = urlString.lastIndexOf("/admin") + "/admin".length();
          String servletPath = urlString.substring(0, iPos);

          // get the home page?
          if (uri.equalsIgnoreCase(ADMIN_URI_PREFIX.substring(0,ADMIN_URI_PREFIX.length()-1))) {
            // The bare "/admin" path returns the home page, whose HTMLURL placeholder points at
            // the framepage prefix.
            AdminResponse resp =new AdminResponse(res);
            resp.getHtmlFile("UDDIAdminHomePage.html");
            resp.init("HTMLURL", servletPath+"/framepage/");
            resp.print();
            return;
          } else if ((iPos = urlString.lastIndexOf(ADMIN_URI_PREFIX+"framepage")) > 0) {
            // get one of the HTML pages that got loaded in the frames?
            AdminResponse resp =new AdminResponse(res);
            // The file name is whatever follows the last '/' or '\', already lower-cased with the
            // URL.
            int pos1 = urlString.lastIndexOf("/");
            int pos2 = urlString.lastIndexOf("\\");
            int pos = (pos1>pos2)?pos1:pos2;
            String file = urlString.substring(pos+1);
            resp.getHtmlFile(file);
            resp.init("HOSTURL", servletPath+"/");
            resp.print();
            return;
          }

          // Only listed admin paths get past here: an unlisted one gives -1, and get then throws.
          // Example: "/admin/showcounters" maps back to "/admin/ShowCounters".
          String canonUri = (String) adminUris.get(getPosNoCase(adminUris, uri));

          String clsName;

          // Every ChangeConfig subpath is served by the one ChangeConfig class.
          if (canonUri.indexOf("ChangeConfig") != -1) {
            clsName = "ChangeConfig";
          } else if (canonUri.indexOf("BrowseLogs") != -1) {
            clsName = "BrowseLogs";
          } else {
            clsName = canonUri.substring(canonUri.lastIndexOf("/") + 1, canonUri.length());
          }

          String qClsName = "com.sap.uddi.html.admin." + clsName;
          // The class needs a public no-argument constructor and must implement UDDIAdminElement,
          // or the cast below throws.
          Class cls = Class.forName(qClsName);
          UDDIAdminElement adm = (UDDIAdminElement) cls.newInstance();
          adm.execute(req, res);
          return;
        }
        case HTML_HEALTHCHECK: {
          PrintWriter pw = res.getWriter();

          HealthCheck check = new HealthCheck();
          pw.write(check.doCheck());
          return;
        }
        case WSDL_PAGE: {
          WsdlPage wsdlPage = new WsdlPage(req, res);
          wsdlPage.print();
          return;
        }
        default: {
          return;
        }
      }
    } finally {
      // trans is never null here because the try starts after getTransaction returns.
      trans.commit();
    }
  }

  /**
   * Lower-cases, drops one trailing slash, then URL-decodes, so "/Admin/ShowCounters/" becomes
   * "/admin/showcounters" and "+" turns into a space. If decoding fails, the failure is traced and
   * the lower-cased uri is returned.
   */
  public static String preProcessUri(String uri) {
    uri = uri.toLowerCase(Locale.ENGLISH);

    if (uri.endsWith("/")) {
      uri = uri.substring(0, uri.length() - 1);
    }

    try {
      uri = URLDecoder.decode(uri, "US-ASCII");
    } catch (UnsupportedEncodingException uee) {
      location.traceThrowableT(500, "Failed to decode uri:" + uri, uee);
    }

    return uri;
  }

  /**
   * A trailing "/formpage" is removed first, so "/admin/showaccount/formpage" matches the
   * ShowAccount entry at index 1. Matching ignores case, and null input or no match gives -1.
   */
  private static int getPosNoCase(List l, String s) {
    if ((s == null) || (l == null)) {
      return -1;
    }

    if (s.toLowerCase(Locale.ENGLISH).endsWith("/formpage")) {
      s = s.substring(0, s.length() - "/formpage".length());
    }

    for (int i = 0; i < l.size(); i++) {
      if (s.equalsIgnoreCase((String) l.get(i))) {
        return i;
      }
    }
    return -1;
  }
}
