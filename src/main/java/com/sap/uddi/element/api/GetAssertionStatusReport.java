/*
 * Builds the assertion status report for the authenticated publisher. run refuses UDDI version 1
 * with E_unsupported, then checks the length and the authInfo token, primes the key cache and
 * takes read locks on keys. It passes the optional completionStatus to the assertion DB helper and
 * attaches each returned status item under an AssertionStatusReport response.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.response.AssertionStatusReport;
import com.sap.uddi.element.sub.AssertionStatusItem;
import com.sap.uddi.helpers.database.AssertionDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.helpers.validation.ElementValidator;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

public class GetAssertionStatusReport extends AbstractRequest { 
      
	public GetAssertionStatusReport() { tag="get_assertionStatusReport"; }

	public int getApiSet() { return 1; }

	public Response run() throws Exception{
		RequestContext rc=getRequestContext();
		// Version 1 requests are refused before any authentication, locking or database work.
		if(rc.getUddiVersion()==1)
			UDDIError.dothrow(new UserInputException(UDDIError.EX_unsupported));
		validateLength();
		String authToken=getSimpleChildValue("authInfo");
		SessionDBHelper.checkAuthToken(authToken, rc);
		initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
		lockKeysForRead(rc.getSqlTransaction(),this);
		String status = getSimpleChildValue("completionStatus"); 
		// completionStatus is optional, so a missing child stays null and only a present value is
		// trimmed.
		if ( null != status ) 
			status = status.trim();
		// only UDDI v2 requests get their completion status validated
		String requestedStatus = null;
		// For version 2 the validator returns the status to query, while other versions pass the
		// trimmed value through unchanged, null included.
		if ( rc.getUddiVersion() == 2 )
			requestedStatus = ElementValidator.validateCompletionStatus(status,rc);
		else
			requestedStatus = status;
		AssertionStatusItem assertionStatusItemList[] = AssertionDBHelper.getUserAssertionStatusItem(requestedStatus,rc);

		Response result=makeNewResponse();
		result.setRequestContext(rc);
		for(int i=0; i< assertionStatusItemList.length; i++){
			assertionStatusItemList[i].setParent(result);
		}
		return (result);
	}

	public Response makeNewResponse() {
		return new AssertionStatusReport();
	}
}
