/*
 * Changes the level of an account identified by name: doAdminCall reads the name and level
 * parameters, checks with a select on the account table that such an account exists, updates its
 * level column in the same transaction and renders an info or error template through
 * AdminResponse, while showFormPage renders the input form.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.UDDIError;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class sets the account level.
 */
public class SetAccountLevel extends UDDIAdminElement{
	private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/admin/SetAccountLevel.java#1 $";


	public static final String formPage = "FormSetAccountLevel.html";


	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {
		final String method
			= "*METHOD*.execute(HttpServletRequest req, HttpServletResponse res)";
		if (trc.checkPath()) trc.enter(method, this);

		String[] values = null;
		String name = null;
		String id = null;
		String level = null;
		boolean found = false;
		SqlExpression where = null;

		SqlQuery query = null;
		SqlResultSet rs = null;
		SqlTransaction trans = null;
		SqlStatement stmt = null;
		String content = null;
		AdminResponse resp = null;
		int result = 0;

		try {
			super.getParameters(req);
			resp = new AdminResponse(res);
			// Opened before the parameters are checked, so the early error return below still
			// passes through the finally block that commits it.
			trans = Schema.DB.getTransaction(0);				

			if (paraTable != null && !paraTable.isEmpty()){

				// check for name
				values = (String[])(paraTable.get("name"));
				if (null != values && values.length>0){
					name = values[0];
				}

				values = (String[])(paraTable.get("level"));
				if (null != values && values.length>0){
					level = values[0];
				}


			}	// if (!paraTable.isEmpty()){

			// constraint on name
			if (null != name && name.length()>0){
				where = new SqlExpression(Schema.ACCOUNT_name, SqlEnum.IS_EQUAL, name);
			}

			// Both parameters must be non-empty; only the first value of each is used.
			if (null == name || name.length() < 1 || null == level || level.length() < 1) {

				resp.getHtmlFile("UDDIAdminError.html");
				resp.init("TEXT", "Absent or false parameteres. Post account name and level.");
				resp.print();
				return;
			} else {

				SqlColumn[] cols = new SqlColumn[] { Schema.ACCOUNT_lev };

				SqlQueryDescr queryDesc = new SqlQueryDescr(Schema.ACCOUNT, cols, null, where);
				// The update reuses the select's columns and where clause, so it sets the level of
				// every account with that name, not just the row read below.
				SqlStatementDescr updateDescr = new SqlStatementDescr(27,
					Schema.ACCOUNT, cols, where);

				query = queryDesc.createQuery(trans);
				rs = query.query();

				// A missing account is not an error here: found stays false and the not-found page
				// follows the commit.
				if (rs.getNextRow()) {
					found = true;
					stmt = updateDescr.createStatement(trans);

					stmt.setString(level);

					result = stmt.execute();

					// An update that changes no row, although the select found one, is raised as
					// SQLException naming the requested level.
					if (result <= 0) {
						throw new SQLException("Update Level: "+level);
					}
				} else { found = false; }

			}



		} catch (SQLException sqlExp) {
			throw sqlExp;
		} catch (Exception exp) {
			UDDIError.dothrow(exp);
		} finally {
			// Runs on every exit, thrown exceptions included, and commits before the result set,
			// query and statement are closed.
			if (trans != null) trans.commit();
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(query);
			SqlUtil.tryClose(stmt);
		}

		if (true == found) {
			content = new String("Account Level set.");	
			resp.getHtmlFile ("UDDIAdminInfo.html");
			resp.init("TEXT", content);
			
		} else {
			content = new String("Requested Account not found.");
			resp.getHtmlFile ("UDDIAdminError.html");
			resp.init("TEXT", content);
		}


		resp.print();
	}


	/**
	 * Rejects a null response, then loads the form template and fills its BASEURL placeholder.
	 */
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp) { throw new IllegalArgumentException(); }
		resp.getHtmlFile("FormSetAccountLevel.html");
		resp.init("BASEURL", baseURL);
		resp.print();
	}
}
