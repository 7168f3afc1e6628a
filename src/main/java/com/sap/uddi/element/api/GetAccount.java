/*
 * Loads the accounts named in a get_uddi_account request. run checks the request length and
 * creates an AccountDetail response bound to the request context. For each name child it then
 * loads the account through the request's SQL transaction and attaches it under that response.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.main.Account;
import com.sap.uddi.element.response.AccountDetail;
import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.sql.SqlTransaction;

public class GetAccount extends AbstractRequest {

	public GetAccount() { tag="get_uddi_account"; }
	public int getApiSet() { return 4; }

	public Response makeNewResponse(){
		return new AccountDetail();
	}

	public Response run() throws Exception{
		RequestContext rc=getRequestContext();
		SqlTransaction trans=rc.getSqlTransaction();
		validateLength();
        Response result=makeNewResponse();
        result.setRequestContext(rc);
		Parsable allAccName[]=getChildrenByTag("name");
		// load each requested account by name and add it to the response
		for (int i=0; i<allAccName.length; i++){
			// Each name child is cast to SimpleParsable to read its text, so a child of another
			// type fails with ClassCastException.
			String curName=((SimpleParsable)allAccName[i]).getValue();
			Account curAccount=AccountDBHelper.load(trans, curName);
			curAccount.setParent(result);
		}
		return result;
	}
}
