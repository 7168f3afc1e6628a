/*
 * Serves the tModel, service and binding find requests with one class: run checks string lengths,
 * creates the key cache, validates the request, then passes it to the database helper chosen by
 * its tag and returns that helper's response. The row limit is read from the api.maxrows server
 * property when the object is built and can be replaced through the setter before run.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.helpers.validation.FindApiValidator;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.interfaces.constants.InstanceInfosConstants;
import com.sap.uddi.interfaces.constants.NamesConstants;
import com.sap.uddi.server.Server;

public class FindElement extends AbstractRequest implements GenericElement, NamesConstants, InstanceInfosConstants, BindingConstants {
    // implemented tags array
    private final static String[] IMPL_TAGS = {
            "find_tModel",
            "find_tModelWithDescr",
            "find_service",
            "find_serviceWithDescr",
            "find_binding"
    };
    private int m_maxRows = Server.getIntProperty("api.maxrows");

    public String[] getImplementedTags() {
        return IMPL_TAGS;
    }

    private final static String[] SUB_TAGS = {
            "findQualifiers",
            "name",
            "identifierBag",
            "categoryBag",
            "tModelBag",
            "discoveryURLs"
    };

    //get children corresponding to the generic tag behaviour
    //(overloaded from class ComplexParsable)
    protected String[] getSubTags() {
        // AbstractRequest returns sub tags only for API set 1, but find requests always use this
        // list; their API set is 0.
        return SUB_TAGS;
    }

    public int getApiSet() {
        return 0;
    }

    /**
     * Helper choice is by substring, so find_tModelWithDescr uses the tModel helper and
     * find_serviceWithDescr the service helper.
     */
    public Response run() throws Exception {
        // validate length of strings
        this.validateLength();
        //first: init UK rec cache
        initUKRecCache(getRequestContext().getSqlTransaction(), getUddiVersion());
        //second: validate needed constraints
        FindApiValidator.validate(this, getRequestContext());
        //do the find
        Response result = getDBHelper(getTag()).find(this, getRequestContext());
        result.setRequestContext(getRequestContext());
        return result;
    }

    //empty response matching the request tag
    public Response makeNewResponse() {
        if ("find_tModel".equals(tag)) {
            return new AbstractResponse("tModelList");
        } else if ("find_tModelWithDescr".equals(tag)) {
            return new AbstractResponse("tModelListWithDescr");
        } else if ("find_service".equals(tag)) {
            return new AbstractResponse("serviceList");
        } else if ("find_serviceWithDescr".equals(tag)) {
            return new AbstractResponse("serviceListWithDescr");
        } else if ("find_binding".equals(tag)) {
            return new AbstractResponse("bindingDetail");
        } else {
            // Tags outside the list give null; FindBusiness overrides this method for its own tag.
            return null;
        }
    }

    public boolean hasBusinessKey() {
        boolean result = false;
        if (getAttributeValue("businessKey") != null) {
            //there is a businessKey attribute
            String bKey = getAttributeValue("businessKey").toString().trim();
            // A businessKey attribute holding only spaces trims to length 0 and counts as absent.
            if (bKey.length() > 0) {
                result = true;
            }
        }
        return result;
    }

    public int getMaxRowLimit() {
        return m_maxRows;
    }

    public void setMaxRowLimit(int maxRows) {
        m_maxRows = maxRows;
    }

    public boolean isWithDescr() {
        // Among the implemented tags, only find_tModelWithDescr and find_serviceWithDescr return
        // true.
        return getTag().endsWith("WithDescr");
    }
}
