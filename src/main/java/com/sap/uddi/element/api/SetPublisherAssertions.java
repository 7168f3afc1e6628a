/*
 * Replaces the whole set of assertions owned by the caller. run refuses UDDI version 1, checks the
 * auth token, primes the key cache and takes change locks. It then deletes each existing assertion
 * of the caller and saves each assertion in the request, attaching the saved ones under a
 * PublisherAssertions response stamped with the caller's ID. When replication requires it, a
 * delete change record is originated for each removed assertion and a publisher-assertion record
 * for each saved one.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.PublisherAssertions;
import com.sap.uddi.element.sub.replication.ChangeRecordDeleteAssertion;
import com.sap.uddi.element.sub.replication.ChangeRecordPublisherAssertion;
import com.sap.uddi.helpers.database.AssertionDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.helpers.validation.AssertionValidator;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

public class SetPublisherAssertions extends AbstractRequest {

	public SetPublisherAssertions() { tag="set_publisherAssertions"; }
	protected String getPayloadTag(){ return("publisherAssertion"); }
	public int getApiSet() { return 1; }

	public Response run() throws Exception{
		RequestContext rc=getRequestContext();
		if(rc.getUddiVersion()==1)
			UDDIError.dothrow(new UserInputException(UDDIError.EX_unsupported));
		String authToken=getSimpleChildValue("authInfo");
		SessionDBHelper.checkAuthToken(authToken, rc);
		initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
		lockKeysForChange(rc.getSqlTransaction(), this);

		PublisherAssertions pubAssertionsToDelete=AssertionDBHelper.getUserMadeAssertions(rc);
		// Delete all existing Assertions from this owner at first 
		Parsable pubAssertionList[] = pubAssertionsToDelete.getChildrenByTag("publisherAssertion");
		for(int i=0; i< pubAssertionList.length; i++){

			PublisherAssertion pubAssertion=(PublisherAssertion)pubAssertionList[i];
			// Stored assertions are validated with the argument 1 before deletion, while
			// assertions from the request are later validated with 0.
			AssertionValidator.validate(pubAssertion,1,rc);
			AssertionDBHelper.delete(pubAssertion,rc);

			if(mustProduceCR()) {
			   ReplicationServices.originateCR(pubAssertion, new ChangeRecordDeleteAssertion(), rc);
			}
		}

		// then save the assertions passed in the request
		pubAssertionList = getChildrenByTag("publisherAssertion");
		Response result=makeNewResponse();
		result.setRequestContext(rc);
		result.setAttribute("authorizedName", rc.getRequestorID());
		for (int i=0; i<pubAssertionList.length; i++){
			PublisherAssertion pubAssertion=(PublisherAssertion)pubAssertionList[i];
			AssertionValidator.validate(pubAssertion,0,rc);
			AssertionDBHelper.save(pubAssertion,rc);
			pubAssertion.setParent(result);
			if(mustProduceCR()) {
	    	      ReplicationServices.originateCR(pubAssertion, new ChangeRecordPublisherAssertion(), rc);
	        }
		}
		result.mutate(rc.getUddiVersion());
		return result;
	}

	public Response makeNewResponse(){
		return new PublisherAssertions();
	}

}
