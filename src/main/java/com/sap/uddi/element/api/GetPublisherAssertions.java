/*
 * Returns every publisher assertion the authenticated caller has made. run refuses UDDI version 1,
 * primes the key cache, and checks the length and the authInfo token. It then fetches the caller's
 * assertions and attaches each one under a new PublisherAssertions response, whose authorizedName
 * is the caller's requestor ID. The response is converted to the request's UDDI version by mutate
 * before it is returned.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.PublisherAssertions;
import com.sap.uddi.helpers.database.AssertionDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

public class GetPublisherAssertions extends AbstractRequest {

	public GetPublisherAssertions() { tag="get_publisherAssertions"; }
	public int getApiSet() { return 1; }

	public Response run() throws Exception{
		RequestContext rc=getRequestContext();
		if(rc.getUddiVersion()==1)
			UDDIError.dothrow(new UserInputException(UDDIError.EX_unsupported));
		initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
		validateLength();
		String authToken = getSimpleChildValue("authInfo");
		SessionDBHelper.checkAuthToken(authToken, rc);

		PublisherAssertions pubAssertions=AssertionDBHelper.getUserMadeAssertions(rc);
		// Only the publisherAssertion children of the fetched container are carried over into the
		// response.
		Parsable pubAssertionList[] = pubAssertions.getChildrenByTag("publisherAssertion");
		
		Response result=makeNewResponse();
		result.setRequestContext(rc);
		result.setAttribute("authorizedName", rc.getRequestorID());
		for (int i=0; i<pubAssertionList.length; i++){
			PublisherAssertion pubAssertion=(PublisherAssertion)pubAssertionList[i];
			pubAssertion.setParent(result);
		}
		// mutate runs after every assertion is attached, so the version conversion covers the
		// complete list.
		result.mutate(rc.getUddiVersion());
		return result;
	}

	public Response makeNewResponse() {
		return new PublisherAssertions();
		
	}
}
