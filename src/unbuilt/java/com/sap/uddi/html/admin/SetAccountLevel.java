/*
 * Sets the level column of the account named by the request's "name" parameter to the value of its
 * "level" parameter. Within one transaction it first queries the account row by name and, only if
 * a row exists, runs an update with the same condition. It then commits and closes the result set,
 * query and statement. The outcome goes to an info page when the account was found and to an error
 * page otherwise.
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

public class SetAccountLevel extends UDDIAdminElement {

	public static final String formPage = "FormSetAccountLevel.html";

	@Override
	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {

		String methodName = ".execute(HttpServletRequest req, HttpServletResponse res)";

		String values = null;
		String name = null;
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
				
			// The finally block commits this transaction whenever it was obtained, including on
			// the early return for missing parameters.
			trans = Schema.getDB().getTransaction(0L);

			if (!paraTable.isEmpty()) {	
				values = (String) paraTable.get("name");
				if (null != values)
					name = values;
				
				values = (String) paraTable.get("level");
				if (null != values)
					level= values;
				
			}

	
			// where is built only for a non-empty name; otherwise the check below returns before
			// where is used, so the query and the update always get a condition.
			if (null != name && name.length() > 0)
				where = new SqlExpression( Schema.ACCOUNT_name, SqlEnum.IS_EQUAL, name );
	
			if (null == name || name.length() < 1 ||
				null == level|| level.length() < 1 ) {
					resp.getHtmlFile("UDDIAdminError.html");
					resp.init("TEXT" ,"Absent or false parameteres. Post account name and level.");
					resp.print();
					return;
				}
		
				SqlColumn cols[] = {
					Schema.ACCOUNT_lev
				};
				SqlQueryDescr queryDesc = new SqlQueryDescr(Schema.ACCOUNT, cols, null, where);
				// The update reuses the query's column array and condition, so exactly the rows
				// matched by name receive the new level.
				SqlStatementDescr updateDescr = new SqlStatementDescr(27, Schema.ACCOUNT, cols, where );
			
				query = queryDesc.createQuery(trans);
				rs = query.query();
			
	
				// Only the existence of a row matters; the current level read by the query is not
				// used.
				if (rs.getNextRow()) {
					found = true;
						
					stmt = updateDescr.createStatement(trans);
					stmt.setString(level);
						
					result = stmt.execute();
						
					// An update count of zero or less becomes an SQLException, which the catch
					// below rethrows unchanged.
					if (result <= 0) {
						throw new SQLException("Update Level: " + level);
					}
				}
				else
					found = false;

			}
		 		catch (SQLException exp) {
		 			throw exp;
		 		}
		 	
		 		catch (Exception exp) {
		 			// Any other exception is handed to UDDIError.dothrow.
		 			UDDIError.dothrow(exp);
		 		}
		 	
		 		finally {
		 					
		 		if (null != trans)
		 			trans.commit();
		 			 
		 		SqlUtil.tryClose(rs);
		 		SqlUtil.tryClose(query);
		 		SqlUtil.tryClose(stmt);
		 			
		 		}

		if(true == found) {
			content = "Account Level set.";
			resp.getHtmlFile("UDDIAdminInfo.html");
			resp.init("TEXT" ,content);			

		}
		else {
			content = "Requested Account not found.";
			resp.getHtmlFile("UDDIAdminError.html");
			resp.init("TEXT" ,content);		
		}
		
		resp.print();

	}

	@Override
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp)
			throw new java.lang.IllegalArgumentException();

		resp.getHtmlFile(SetAccountLevel.formPage);
		resp.init("BASEURL", baseURL);
		resp.print();
	}
	
}
