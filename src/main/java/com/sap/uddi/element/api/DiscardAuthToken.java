/*
 * Ends a session: run reads the authInfo child, checks that token, discards it and answers with a
 * success disposition report.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.response.AuthTokenResponse;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.xml.SoapUtils;

public class DiscardAuthToken extends AbstractRequest {

	public DiscardAuthToken() {
		tag = "discard_authToken";
	}

	public int getApiSet() {
		return 1;
	}

	public Response makeNewResponse() {
		return new AuthTokenResponse("toto");
	}

	//RUN
	public Response run() {
		//get authToken string
		String authInfo = getSimpleChildValue("authInfo");
	
		// The check runs first, so a token that fails it is never passed to discardAuthToken.
		RequestContext rc = getRequestContext();

		//check...
		SessionDBHelper.checkAuthToken(authInfo, rc);
		//discard auth
		SessionDBHelper.discardAuthToken(authInfo, rc);
		//return discard OK
		return SoapUtils.makeDispositionReport(0, "E_success", null, getRequestContext());
	}
}
