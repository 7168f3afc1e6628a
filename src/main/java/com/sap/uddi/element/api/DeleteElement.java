/*
 * Serves the four delete_* requests with one class, choosing the key tag, database helper and
 * change record from the request tag. run checks string lengths, creates the key cache, locks
 * every key in the request for change, validates the whole request, and only then deletes the keys
 * one at a time. The lock step loads each key's record into the cache, so the loop can read
 * records from there.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.sub.replication.ChangeRecordDelete;
import com.sap.uddi.element.sub.replication.ChangeRecordElement;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.validation.DeleteApiValidator;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.xml.SoapUtils;

public class DeleteElement extends AbstractRequest implements GenericElement {
/*
<delete_tModel/Business/Service/Binding-request  generic="string" xmlns="urn:uddi-org:api_v3">
<authInfo>string</authInfo>
<xxxKey>string</xxxKey>+
</delete_tModel/Business/Service/Binding->
*/
    // implemented tags array
    private final static String[] IMPL_TAGS = {
            "delete_tModel",
            "delete_business",
            "delete_service",
            "delete_binding"
    };

    public String[] getImplementedTags() {
        return IMPL_TAGS;
    }

    public int getApiSet() {
        return 1;
    }

    //overloading of getSubTags: here it is (auth)?, payload
    protected String getPayloadTag() {
        // For API set 1, getSubTags pairs "authInfo" with this value, so delete_service expects
        // authInfo followed by serviceKey children; an unknown tag yields null.
        if ("delete_tModel".equals(tag)) {
            return "tModelKey";
        } else if ("delete_business".equals(tag)) {
            return "businessKey";
        } else if ("delete_service".equals(tag)) {
            return "serviceKey";
        } else if ("delete_binding".equals(tag)) {
            return "bindingKey";
        } else {
            return null;
        }
    }

    //RUN
    public Response run() throws Exception {
        this.validateLength();

        RequestContext rc = getRequestContext();

        //init UK rec cache
        initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
        //lock all keys, put into uk rec cache
        lockKeysForChange(rc.getSqlTransaction(), this);
        //validate the request
        DeleteApiValidator.validate(this, rc);

        //deletion individually
        Parsable[] children = getAllChildren();
        // The helper is chosen by substring, e.g. "delete_binding" contains "_binding" and gives
        // the binding helper.
        MainElementsDBHelper dbHelper = getDBHelper(getTag());

        //children start at index 1 (index 0 is the authInfo)
        for (int i = 1; i < children.length; i++) {
            // Every child from index 1 on is treated as a simple key element whose value is the
            // UDDI key string.
            String uddikey = ((SimpleParsable) children[i]).getValue();
            UK_rec ukr = getUKRecCache().read(uddikey);
            boolean isaTModel = ukr.get_typ().equals("TM");

            dbHelper.delete(ukr.get_dbkey(), rc);
            //change records to be generated?...
            if (mustProduceCR()) {
                ChangeRecordElement payload;
                // A record typed "TM" is replicated as a hide record instead of a delete record,
                // and the same flag is passed on to originateCR.
                if (isaTModel) {
                    //tModel hiding action (not deletion)
                    payload = new ChangeRecordElement("changeRecordHide");
                } else {
                    // BE deletion
                    payload = new ChangeRecordDelete();
                }
                //and originate
                Parsable[] args = {children[i]};
                ReplicationServices.originateCR(args, payload, isaTModel, rc);
            }
        }
        return makeNewResponse();
    }

    public Response makeNewResponse() {
        return SoapUtils.makeDispositionReport(0, "E_success", null, getRequestContext());
    }
}
