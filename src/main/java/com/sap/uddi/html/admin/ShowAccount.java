/*
 * Looks up a single account by name or, failing that, by id and renders its stored fields as a
 * table. doAdminCall creates the AdminResponse kept in the resp field, extracts the name, id and
 * xmloutput parameters, rejects requests without name and id, and passes the rest to
 * getDataFromDB, which queries the account table and prints either the table or a not-found page.
 * Because getDataFromDB writes to resp, it depends on doAdminCall having set that field on the
 * same instance.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class shows account data.
 */
public class ShowAccount extends UDDIAdminElement{
	private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/admin/ShowAccount.java#1 $";
	private static final Logger trc = Logger.UDDI_LOG;


	private static final String SHOW_ACCOUNT_FILE = "UDDIAdminShowAccount.html";


	/**
	 * Set by doAdminCall and used by getDataFromDB, so both calls of one request share it.
	 */
	private AdminResponse resp = null;


	public static final String formPage = "FormShowAccount.html";


	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {
		final String method
			= "*CLASS*.execute(HttpServletRequest req, HttpServletResponse res)";
		if (trc.checkPath()) trc.enter(method, this);

		String[] values = null;
		String name = null;
		String id = null;
		String xmloutput = null;

		// Created before any check so that each error page below can be written.
		resp = new AdminResponse(res);

		super.getParameters(req);

		// A missing or empty parameter table gets the same error page as a request that has neither
		// name nor id.
		if (paraTable == null || paraTable.isEmpty()){
			resp.getHtmlFile("UDDIAdminError.html");
			resp.init("TEXT", "None or false parameteres. Post account name or guid.");
			resp.print();
			return;
		}

		// check for name
		values = (String[])(paraTable.get("name"));
		if (null != values && values.length>0){
			name = values[0];
		}

		// check for id
		values = (String[])(paraTable.get("id"));
		if (null != values && values.length>0){
			id = values[0];
		}

		// check for xmloutput
		values = (String[])(paraTable.get("xmloutput"));
		if (null != values && values.length>0){
			xmloutput = values[0];
		}

		// both undef or empty
		if ((null == name || name.length()<1) && (null == id || id.length() < 1)){
			resp.getHtmlFile("UDDIAdminError.html");
			resp.init("TEXT", "None or false parameteres. Post account name or guid.");
			resp.print();
			return;
		}


		getDataFromDB(name, id);
	}



	/** Retrieves account data from the database and prints it.
	 *
	 */
	public void getDataFromDB (String accname, String accid)
		throws IOException, SQLException {
		final String method
			= "*METHOD*.getDataFromDB(String accname, String accid)";
		if (trc.checkPath()) trc.enter(method, this);

		String name = null;
		String id = null;
		String level = null;
		String type = null;
		String email = null;
		String created = null;
		String lastupdate = null;
		String status = null;
		String lang = null;
		String fullname = null;
		String address = null;
		String phone = null;
		boolean found = false;
		SqlExpression where = null;

		SqlQuery query = null;
		SqlResultSet rs = null;
		SqlTransaction trans = null;

		// Name takes precedence: with name "a" and id "x" the where clause compares only the name,
		// and id is used only when name is null or empty; with both empty the error page is
		// printed again, which covers direct callers of this public method.
		try {	// SQLException, Exception
			// constraint on name
			if (null != accname && accname.length()>0){
				where = new SqlExpression(Schema.ACCOUNT_name, SqlEnum.IS_EQUAL, accname);
			} else {
				// constraint on id
				if (null != accid && accid.length() > 0) {
					where = new SqlExpression(Schema.ACCOUNT_id, SqlEnum.IS_EQUAL, accid);
				} else {
					// none or false parameter
					resp.getHtmlFile("UDDIAdminError.html");
					resp.init("TEXT", "None or false parameteres. Post account name or guid.");
					resp.print();
					return;
				}
			}

			// Twelve columns; the getString calls below read them back in exactly this order, so
			// both lists must change together.
			SqlColumn[] cols = new SqlColumn[] { Schema.ACCOUNT_id, Schema.ACCOUNT_name, Schema.ACCOUNT_lev, Schema.ACCOUNT_typ, Schema.ACCOUNT_email, Schema.ACCOUNT_created, Schema.ACCOUNT_lastupdate, Schema.ACCOUNT_status, Schema.ACCOUNT_lang, Schema.ACCOUNT_fullname, Schema.ACCOUNT_address, Schema.ACCOUNT_phone };

			SqlQueryDescr queryDesc = new SqlQueryDescr(Schema.ACCOUNT, cols, null, where);

			trans = Schema.DB.getTransaction(0);
			
			query = queryDesc.createQuery(trans);
			rs = query.query();
			
			// Only the first matching row is read; further matches are ignored.
			if (rs.getNextRow()) {
				// found
				id = rs.getString();
				name = rs.getString();
				level= rs.getString();
				type = rs.getString();
				email= rs.getString();
				created= rs.getString();
				lastupdate= rs.getString();
				status = rs.getString();
				lang = rs.getString();
				fullname = rs.getString();
				address = rs.getString();
				phone = rs.getString();	

				found = true;
			} else { found = false; }

		} catch (SQLException sqlExp) {
			throw sqlExp;
		} catch (Exception exp) {
			// Other exceptions go to UDDIError.dothrow, while SQLExceptions are rethrown as they
			// are.
			UDDIError.dothrow(exp);
		} finally {
			// the transaction is opened only after the parameters were checked
			if (null != trans) {
				trans.commit();
			}
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(query); 
		}

		if (true == found) {
			
		
			// Keys are the labels handed with their values to initTable; a HashMap keeps no
			// insertion order, so the key order seen by initTable is not the order of these puts.
			HashMap table = new HashMap();
			table.put("Guid", id);
			table.put("Name", name);
			table.put("Level", level);
			table.put("Type", type);
			table.put("Email", email);
			table.put("Created", created);
			table.put("Last update", lastupdate);
			table.put("Status", status);
			table.put("Language", lang);
			table.put("Full name", fullname);
			table.put("Address", address);
			table.put("Phone", phone);

			resp.getHtmlFile ("UDDIAdminResponse.html");
			resp.initTable ("Account Info", table);
			
			
			
		} else {
			// Unlike SetAccountLevel, a missing account is shown with the info template rather
			// than the error template.
			resp.getHtmlFile ("UDDIAdminInfo.html");
			resp.init("TEXT", "Requested Account not found.");
		}


		// Printed on both branches; the early error return above already printed its own page.
		resp.print();
	}


	/**
	 * Same form rendering as in SetAccountLevel, with the template FormShowAccount.html.
	 */
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp) { throw new IllegalArgumentException(); }
		resp.getHtmlFile("FormShowAccount.html");
		resp.init("BASEURL", baseURL);
		resp.print();
	}
}
