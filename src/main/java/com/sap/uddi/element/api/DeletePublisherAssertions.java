/*
 * Removes each publisherAssertion listed in a delete_publisherAssertions request, following the
 * same steps as the add request but with delete-mode validation and a delete-assertion change
 * record. After rejecting v1 and checking the token for non-updater calls, it creates the key
 * cache exactly once and locks all request keys for change; the locking asserts that the cache
 * exists, so the two steps cannot be swapped.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.sub.replication.ChangeRecordDeleteAssertion;
import com.sap.uddi.helpers.database.AssertionDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.helpers.validation.AssertionValidator;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SoapUtils;

public class DeletePublisherAssertions extends AbstractRequest {
	
	public DeletePublisherAssertions() {
		tag = "delete_publisherAssertions";
	}

	public int getApiSet() {
		return 1;
	}
	
	//overloading
	protected String getPayloadTag() {
		return "publisherAssertion";
	}
	
	//RUN
	public Response run() throws Exception {
        //the request processed to carry out the operation
        RequestContext rc = getRequestContext();

        //check API version
        if (rc.getUddiVersion() == 1) {
            // Only v2 and later get past this point; v1 ends with an unsupported error.
            UDDIError.dothrow(new UserInputException(UDDIError.EX_unsupported));
    	}
		//get and validate the authToken
		String authToken = getSimpleChildValue("authInfo");
		//check Auth Token
		if (!isFromUpdater()) {
            // Calls replayed from the updater skip the token check.
            SessionDBHelper.checkAuthToken(authToken, rc);
		}
		//init UK rec cache
		initUKRecCache(rc.getSqlTransaction(), rc.getUddiVersion());
        
		// get UK rec
		lockKeysForChange(rc.getSqlTransaction(), this);

		Parsable[] pubAssertionList = getChildrenByTag("publisherAssertion");
		for (int i = 0; i < pubAssertionList.length; i++) {
			// Each child is cast to PublisherAssertion, validated with mode 1 (the add request
			// passes 0), and then removed from the database.
			PublisherAssertion pubAssertion = (PublisherAssertion) pubAssertionList[i];
			
			//validation of "delete"
			AssertionValidator.validate(pubAssertion, 1, rc);
			//delete from DB
			AssertionDBHelper.delete(pubAssertion, rc);
			//change records to be generated?...
			if (mustProduceCR()) {
				// Same replication rule as the add request: only when the producer is active, the
				// server is not preloading and the call is not from the updater.
				ReplicationServices.originateCR(pubAssertion, new ChangeRecordDeleteAssertion(), rc);				
			}
		}
		return makeNewResponse();
	}
	
	public Response makeNewResponse() {
		return SoapUtils.makeDispositionReport(0, "E_success", null, getRequestContext());
	}
}
