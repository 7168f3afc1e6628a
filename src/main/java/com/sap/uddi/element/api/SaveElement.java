/*
 * Handles save_tModel, save_business, save_service and save_binding with one class keyed on the
 * request tag. run refuses uploadRegister and checks the auth token unless the server is
 * preloading or the request came from the updater. It then primes the key cache, takes change
 * locks, and validates, saves and attaches each payload element in turn, originating a replication
 * change record when required. Account tier limits are checked after all saves, and mutate
 * converts the response to the request's UDDI version last.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.sub.replication.ChangeRecordNewData;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.SessionDBHelper;
import com.sap.uddi.helpers.validation.MainElementsValidator;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SaveRequest;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SoapUtils;

public class SaveElement
    extends AbstractRequest
    implements SaveRequest, GenericElement
{
	private static final String[] IMPL_TAGS={"save_tModel","save_business","save_service","save_binding"};
	public String[] getImplementedTags(){ return IMPL_TAGS; }

	/**
	 * Names the element each save tag expects in its payload; any unknown tag yields null.
	 */
	protected String getPayloadTag(){
		if ("save_tModel".equals(tag)) return("tModel");
		if ("save_business".equals(tag)) return("businessEntity");
		if ("save_service".equals(tag)) return("businessService");
		if ("save_binding".equals(tag)) return("bindingTemplate");
		return(null);
	}

	public Response makeNewResponse(){
		if ("save_tModel".equals(tag)) return(new AbstractResponse("tModelDetail"));
		if ("save_business".equals(tag)) return(new AbstractResponse("businessDetail"));
		if ("save_service".equals(tag)) return(new AbstractResponse("serviceDetail"));
		if ("save_binding".equals(tag)) return(new AbstractResponse("bindingDetail"));
		return null;
	}

	public int getApiSet() { return 1; }

	public Response run() throws Exception{
        validateLength();
        // An uploadRegister child short-circuits with an E_unsupported fault before
        // authentication, locking or any save.
        if (getChildByTag("uploadRegister")!=null) {
           //return a fault with "E_unsupported"
           return SoapUtils.makeFault(10050, "E_unsupported", "uploadRegister is not supported", "Client", "uploadRegister is not supported", this.rc);
        }
		RequestContext rc=getRequestContext();
		String authToken=getSimpleChildValue("authInfo");
		if (!(Server.isPreloading() || isFromUpdater())) {
			SessionDBHelper.checkAuthToken(authToken, rc);
		}
		initUKRecCache(rc.getSqlTransaction(), getUddiVersion());
		lockKeysForChange(rc.getSqlTransaction(),this);
		Response result=makeNewResponse();
		result.setRequestContext(rc);
		MainElementsDBHelper dbHelper=getDBHelper(getTag());
		MainElementsValidator validator=getValidator(getTag());
		MainElement payload[]=getPayload();
		for (int i=0; i<payload.length; i++ ) {
			validator.validate(payload[i],rc);
			// authorizedName is set only on elements for which isaTMorBE holds, using the caller's
			// requestor ID, and it is set before the element is saved.
			if (payload[i].isaTMorBE()) {
				payload[i].setAttribute("authorizedName",rc.getRequestorID());
			}
			dbHelper.save(payload[i],rc);
			payload[i].setParent(result);
			// A change record is originated after each save, one per saved element.
			if (mustProduceCR()) {
			   ReplicationServices.originateCR(payload[i], new ChangeRecordNewData(), rc);
			}
		}
		//Cannot exceed an account tier limit on a SAVE request
		if (! (Server.isPreloading() || isFromUpdater() || rc.getRequestorID().equals("wovo"))) {
			String msg = SessionDBHelper.checkTierLimits(getTag(),rc);
			if ( null != msg)
				UDDIError.dothrow(new UserInputException(UDDIError.EX_accountLimitExceeded ,msg));
		}    
		result.mutate(rc.getUddiVersion());
		return result;
	}

	/**
	 * Treats the first child as authInfo and returns the rest as main elements; for example, 4
	 * children yield 3 elements copied from indexes 1 to 3.
	 */
	public MainElement[] getPayload(){
		Parsable[] children=getAllChildren();
		MainElement[] result=new MainElement[children.length-1];
		System.arraycopy(children, 1, result, 0, children.length-1);
		return result;
	}
}
