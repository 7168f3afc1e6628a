/*
 * Admin page element that shows this node's RCM configuration. doAdminCall reads the map from
 * RCM.getOwnConfig and hands it to AdminResponse as a titled table. showFormPage shows the form
 * page with the base URL filled in.
 */
package com.sap.uddi.html.admin;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.uddi.server.replication.RCM;

import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* print RCM configuration data to html
*/
public class ShowRCMConfigData extends UDDIAdminElement {

  private static Location location = Location.getLocation(ShowRCMConfigData.class);

  public static final String formPage = "FormShowRCMConfigData.html";

  /**
   * Renders RCM.getOwnConfig() as a table titled "RCM configuration". Any exception is traced
   * under methodName and passed to resp.error.
   */
  @Override
  public void doAdminCall( HttpServletRequest req, HttpServletResponse res )
    throws IOException, SQLException {

    String methodName = "*CLASS*.execute()";

    String content = "";

    AdminResponse resp = null;
    AbstractMap propTable = null;

    try {
      super.getParameters(req);
      resp = new AdminResponse(res);

      resp.getHtmlFile("UDDIAdminResponse.html");
      propTable = RCM.getOwnConfig();
      // The template is loaded first, then filled, then sent by print. showFormPage uses the same
      // order.
      resp.initTable("RCM configuration", propTable);

      resp.print();
    }
    catch (Exception ex) {
      location.traceThrowableT(Severity.ERROR, methodName, ex);
      // Without a response object the error cannot be rendered, so it goes back to the caller as
      // an IOException that keeps the original as its cause.
      if (resp == null) {
        IOException ioe = new IOException(ex.getMessage());
        ioe.initCause(ex);
        throw ioe;
      }
      // Otherwise only the message goes to resp.error, and the trace above keeps the stack.
      resp.error(ex.getMessage());
    }
  }

  /**
   * Shows the form page with BASEURL filled in.
   */
  @Override
  public void showFormPage( AdminResponse resp, String baseURL )
    throws IOException {

    if (null == resp) {
      // A null response is rejected before any template is loaded or written.
      throw new java.lang.IllegalArgumentException();
    }

    resp.getHtmlFile(ShowRCMConfigData.formPage);
    resp.init("BASEURL", baseURL);

    resp.print();
  }
}
