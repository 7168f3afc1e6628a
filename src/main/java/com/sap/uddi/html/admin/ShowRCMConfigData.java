/*
 * Admin page that renders the map returned by RCM.getOwnConfig() as a table titled "RCM
 * configuration" in the UDDIAdminResponse.html template. doAdminCall builds its AdminResponse
 * first so that failures can still be reported through it, while showFormPage prints
 * FormShowRCMConfigData.html with BASEURL filled in.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.server.replication.RCM;

import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class shows RCM config data.
 */
public class ShowRCMConfigData extends UDDIAdminElement{
	private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/admin/ShowRCMConfigData.java#1 $";


	public static final String formPage = "FormShowRCMConfigData.html";


	/**
	 * Shows RCM.getOwnConfig() as a table. Any exception, including an SQLException, is traced and
	 * reported through resp.error with its message, and none propagates.
	 */
	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {
		final String method
			= "*CLASS*.execute()";
		if (trc.checkPath()) trc.enter(method, this);

		String content = "";
		AdminResponse resp = null;
		AbstractMap propTable = null;

		try {
			// This runs before getParameters so that the catch block can report errors from the
			// later steps; if this constructor itself throws, resp stays null and nothing is
			// printed.
			resp = new AdminResponse(res);

			super.getParameters(req);

			resp.getHtmlFile("UDDIAdminResponse.html");

			propTable = RCM.getOwnConfig();
			resp.initTable("RCM configuration", propTable);	
			
			resp.print();



		} catch (Exception ex) {
			trc.caught(method, this, ex);
			if (resp != null) resp.error(ex.getMessage());
		}
	}


	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp) { throw new IllegalArgumentException(); }
		resp.getHtmlFile("FormShowRCMConfigData.html");
		resp.init("BASEURL", baseURL);
		resp.print();
	}
}
