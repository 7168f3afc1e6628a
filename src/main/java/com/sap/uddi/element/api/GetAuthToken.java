/*
 * Issues an authentication token: run reads the userID and cred attributes, asks the session DB
 * helper for a token for that pair, and stores it as the authInfo child of an AuthTokenResponse.
 * serialize hides the credential whenever the request is pretty-printed.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.response.AuthTokenResponse;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

public class GetAuthToken extends AbstractRequest { 
 
	public GetAuthToken() { tag="get_authToken"; }
	public int getApiSet() { return 1; }

	public Response makeNewResponse(){
		return new AuthTokenResponse("toto");
	}

	public Response run() throws SQLException  {
		RequestContext rc=getRequestContext();
		Response result=makeNewResponse();
		result.setRequestContext(rc);
		String userId=getAttributeValue("userID");
		String credential=getAttributeValue("cred");
		String authToken = SessionDBHelper.getAuthToken(userId, credential,rc);
		result.setSimpleChildValue("authInfo", authToken);
		return result;
	}

	/**
	 * Masks the cred attribute in pretty-printed output.
	 */
	protected void serialize(Writer out,String inNamespace,boolean prettyPrint, int indent) throws IOException, IllegalStateException{
		// Compact output goes straight to the parent serializer with the cred attribute unchanged.
		if (!prettyPrint) {
			super.serialize(out, inNamespace, prettyPrint, indent);
		}else{
			// The real credential is saved, replaced by a mask for the write and set back
			// afterwards, so the element still carries it once pretty-printing returns normally.
			String pwd=getAttributeValue("cred");
			setAttribute("cred", "*******");
			super.serialize(out, inNamespace, prettyPrint, indent);
			setAttribute("cred",pwd);
		}
	}
}
