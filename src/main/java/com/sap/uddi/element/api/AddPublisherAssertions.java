/*
 * Handles an add_publisherAssertions request by checking the caller, locking every UDDI key found
 * in the request, then validating, saving and possibly replicating each publisherAssertion child
 * in document order. The order matters: the key cache must be created once before keys are locked,
 * and the per-assertion work runs only after all keys are locked. A success disposition report is
 * returned once every assertion has been stored, and the first failure propagates out of run.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.persistent.PublisherAssertion;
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
import com.sap.uddi.xml.SoapUtils;

public class AddPublisherAssertions extends AbstractRequest {

    public AddPublisherAssertions() {
        tag = "add_publisherAssertions";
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

        // check API version
        if (rc.getUddiVersion() == 1) {
            // v1 requests are rejected here, before any cache or database work takes place.
            UDDIError.dothrow(new UserInputException(UDDIError.EX_unsupported));
        }

        // init uk rec cache
        initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
        //get and validate the authToken
        String authToken = getSimpleChildValue("authInfo");

        //check Auth Token
        if (!isFromUpdater()) {
            // Requests replayed by the updater skip the token check; every other caller needs a
            // valid authInfo before any key is locked.
            SessionDBHelper.checkAuthToken(authToken, rc);
        }

        //lock all keys, put into uk rec cache
        lockKeysForChange(rc.getSqlTransaction(), this);

        Parsable[] pubAssertionList = getChildrenByTag("publisherAssertion");
        for (int i = 0; i < pubAssertionList.length; i++) {
            PublisherAssertion pubAssertion = (PublisherAssertion) pubAssertionList[i];
            //validate
            AssertionValidator.validate(pubAssertion, 0, rc);
            //add into DB
            AssertionDBHelper.save(pubAssertion, rc);

            //change records to be generated?...
            if (mustProduceCR()) {
                // A change record is originated per assertion only when the replication producer
                // property is on, the server is not preloading and the request is not from the
                // updater.
                ReplicationServices.originateCR(pubAssertion, new ChangeRecordPublisherAssertion(), rc);
            }
        }
        //
        return makeNewResponse();
    }

    public Response makeNewResponse() {
        return SoapUtils.makeDispositionReport(0, "E_success", null, getRequestContext());
    }
}
