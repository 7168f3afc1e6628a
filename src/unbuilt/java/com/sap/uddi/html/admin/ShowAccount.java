/*
 * Displays a stored account record, looked up by the "name" or "id" request parameter, as a table
 * on an admin page. doAdminCall checks the parameters and stores a new AdminResponse in the resp
 * field, which getDataFromDB then writes to, so getDataFromDB depends on doAdminCall having set it
 * for the same request. When both a name and an id are given, the name is used.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.helpers.database.gen.ACCOUNT_rec;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.TimeUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowAccount
	extends UDDIAdminElement {

	private static final String SHOW_ACCOUNT_FILE = "UDDIAdminShowAccount.html";

	/**
	 * Set by doAdminCall and read by getDataFromDB.
	 */
	private AdminResponse resp = null;
	public static final String formPage = "FormShowAccount.html";

	@Override
	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {

		String methodName = "*CLASS*.execute(HttpServletRequest req, HttpServletResponse res)";

		String values = null;
		String name = null;
		String id = null;
		String xmloutput = null;

		resp = new AdminResponse(res);
		
		super.getParameters(req);

		// A request with no parameters at all gets the same error page as one lacking both name
		// and id.
		if (paraTable.isEmpty()) {
			resp.getHtmlFile("UDDIAdminError.html");
			resp.init("TEXT" ,"None or false parameteres. Post account name or guid.");
			resp.print();
			return;
		}
		
		values = (String) paraTable.get("name");
		if (null != values)
			name = values;

		values = (String) paraTable.get("id");
		if (null != values)
			id= values;

		values = (String) paraTable.get("xmloutput");
		if (null != values)
			xmloutput= values;

		// either the account name or the guid is required
		if (( null == name || name.length() < 1 ) &&
		 	( null == id || id.length() < 1 )) {
			resp.getHtmlFile("UDDIAdminError.html");
			resp.init("TEXT" ,"None or false parameteres. Post account name or guid.");
			resp.print();
		}
		else {
			getDataFromDB(name, id);
		}
	}

	/**
	 * Blank values count as absent, so a name of only spaces falls through to the id lookup; if
	 * neither lookup runs or nothing matches, rec stays null and the not-found page is shown.
	 */
	public void getDataFromDB(String accname, String accid) throws IOException, SQLException {
		ACCOUNT_rec rec = null;
		if (!StringUtil.isNullOrBlank(accname))
			rec = AccountDBHelper.getAccountRec(accname);
		else if (!StringUtil.isNullOrBlank(accid))
			rec = AccountDBHelper.getAccountRecById(accid);

		if (null != rec) {
			// Keys mirror the record fields; numeric fields become strings by concatenation with
			// an empty string, and unset dates become empty strings rather than formatted times.
			HashMap table = new HashMap();
			table.put("dbkey", "" + rec.get_dbkey());
			table.put("id", rec.get_id());
			table.put("name", rec.get_name());
			table.put("lev", "" + rec.get_lev());
			table.put("flags", "" + rec.get_flags());
			table.put("typ", rec.get_typ());
			table.put("email", rec.get_email());
			table.put("pw", rec.get_pw());
			table.put("created", rec.isNull_created() ? "" : TimeUtil.toXmlSchemaDateTime(rec.get_created()));
			table.put("lastupdate", rec.isNull_lastupdate() ? "" : TimeUtil.toXmlSchemaDateTime(rec.get_lastupdate()));
			table.put("lastuse", rec.isNull_lastuse() ? "" : TimeUtil.toXmlSchemaDateTime(rec.get_lastuse()));
			table.put("status", rec.get_status());
			table.put("lang", rec.get_lang());
			table.put("fullname", rec.get_fullname());
			table.put("address", rec.get_address());
			table.put("country", rec.get_country());
			table.put("phone", rec.get_phone());
			table.put("token", rec.get_token());
			table.put("soaptool_accepted", rec.isNull_soaptool_accepted() ? "" : TimeUtil.toXmlSchemaDateTime(rec.get_soaptool_accepted()));
			table.put("x509b64cert", rec.get_x509b64cert());

	 		resp.getHtmlFile("UDDIAdminResponse.html");
			resp.initTable("Account Info", table);

		}
		else {
	 		resp.getHtmlFile("UDDIAdminInfo.html");
			resp.init("TEXT" ,"Requested Account not found.");
		}

		resp.print();

	}

	@Override
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp)
			throw new java.lang.IllegalArgumentException();

		resp.getHtmlFile(ShowAccount.formPage);
		resp.init("BASEURL", baseURL);
		resp.print();
	}

}
