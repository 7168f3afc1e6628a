/*
 * Lists what the authenticated publisher has registered. run checks the length, primes the key
 * cache and verifies the authInfo token. The element DB helper then builds the registeredInfo
 * response, bounded by getMaxRowLimit, and the request context is attached to it. authInfo is the
 * only sub-tag this FindElement subclass declares.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.helpers.database.ElementDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;

public class GetRegisteredInfo extends FindElement{
   
	private static final String[] SUB_TAGS={"authInfo"};
	protected String[] getSubTags(){ return(SUB_TAGS); }
    public GetRegisteredInfo(){ tag="get_registeredInfo"; }
    public int getApiSet(){ return 1; }
    public Response makeNewResponse(){ return new AbstractResponse("registeredInfo"); }

    public Response run() throws Exception {

       validateLength();
       RequestContext rc=getRequestContext();
       initUKRecCache (rc.getSqlTransaction(), getUddiVersion());
       String authToken=getSimpleChildValue("authInfo");
       SessionDBHelper.checkAuthToken(authToken, rc);
       Response result=ElementDBHelper.getRegisteredInfo(getMaxRowLimit(),rc);
       result.setRequestContext(rc);
       return (result);
    }
}
