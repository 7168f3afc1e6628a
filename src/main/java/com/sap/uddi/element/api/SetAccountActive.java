/*
 * Activates an account: run passes the userID and token children to the account DB helper and,
 * when that call returns normally, answers with an E_success disposition report.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.xml.SoapUtils;

public class SetAccountActive extends SaveElement {

	public SetAccountActive() { tag="set_uddi_account_active"; }
	public int getApiSet() { return 4; }

	public Response run() throws Exception{
		String userID=getSimpleChildValue("userID");
		String token=getSimpleChildValue("token");
		AccountDBHelper.activateAccount(userID,token,getRequestContext());
		return makeNewResponse();
	}

	public Response makeNewResponse(){
		return SoapUtils.makeDispositionReport(0,"E_success",null,getRequestContext());
	}
}
