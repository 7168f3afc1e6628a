/*
 * Answers a find_relatedBusinesses request: run primes the key cache for the request's SQL
 * transaction and UDDI version, validates the request, then has the assertion DB helper build the
 * relatedBusinessesList response, which gets the request context attached before it is returned.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.helpers.database.AssertionDBHelper;
import com.sap.uddi.helpers.validation.FindApiValidator;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;

public class FindRelatedBusinesses extends FindElement {

	public FindRelatedBusinesses() { tag="find_relatedBusinesses"; }

	private static final String[] SUB_TAGS = {"findQualifiers", "businessKey", "keyedReference"};
	protected String[] getSubTags() { return(SUB_TAGS); }

	public Response makeNewResponse() {
		return(new AbstractResponse("relatedBusinessesList"));
	}

	public Response run() throws Exception{
		RequestContext rc=getRequestContext();
		initUKRecCache (rc.getSqlTransaction(), rc.getUddiVersion());
		FindApiValidator.validate(this, rc);
		Response result=AssertionDBHelper.findRelatedBusinessInfos(this, rc);
		result.setRequestContext(rc);
		return (result);
	}

}
