/*
 * Serves the get_*Detail requests and get_operationalInfo with one class keyed on the request tag.
 * run checks that at least one key follows an optional authInfo child, primes the key cache, takes
 * read locks and then looks each key up in the cache. For get_operationalInfo it attaches the
 * key's operational info, and for the other tags it loads the element through the tag's DB helper,
 * wrapping each business in a businessEntityExt for get_businessDetailExt. Unexpected exceptions
 * are logged with the cache state before being rethrown.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

public class GetElement
	extends AbstractRequest
	implements GenericElement {

	/**
	 * Tags handled here; makeNewResponse maps each one to its response element name and returns
	 * null for any other tag.
	 */
	private static final String[] IMPL_TAGS={"get_tModelDetail","get_businessDetail","get_businessDetailExt","get_serviceDetail","get_bindingDetail","get_operationalInfo"};

	public String[] getImplementedTags(){ return IMPL_TAGS; }

	public Response makeNewResponse(){
		if ("get_tModelDetail".equals(tag)) return(new AbstractResponse("tModelDetail"));
		if ("get_businessDetail".equals(tag)) return(new AbstractResponse("businessDetail"));
		if ("get_businessDetailExt".equals(tag)) return(new AbstractResponse("businessDetailExt"));
		if ("get_serviceDetail".equals(tag)) return(new AbstractResponse("serviceDetail"));
		if ("get_bindingDetail".equals(tag)) return(new AbstractResponse("bindingDetail"));
		if ("get_operationalInfo".equals(tag)) return(new AbstractResponse("operationalInfos"));
		return null;
	}

    public int getApiSet() { return 0; }

	public Response run() throws Exception {
		String M="*CLASS*.run() ";
		validateLength();
		RequestContext rc=getRequestContext();

		//get the keys to be fetched.
		//The payload differs between the messages:
		//
		//get_XXX_Detail::xxxKey 1..many
		//get_operationalInfo:: ('authInfo'=0..1)?::xxxKey 1..many
		Parsable[] children = getAllChildren();
		int numberOfChildren = children.length;
		// authInfo is found by name, but the loop treats it as the first child: with authInfo plus
		// two keys there are 3 children, and keys are read from index 1 to 2.
		String authToken = getSimpleChildValue("authInfo");
		// keys start after the authInfo child, if there is one
		int childIndex = 0;
		if ( null != authToken ) {
			// A payload holding only authInfo, or nothing at all, is rejected with E_fatalError
			// before the cache or locks are touched.
			if ( numberOfChildren < 2 ) { 
				// payload contains only authToken
				throw new UserInputException(UDDIError.EX_fatalError);
			}
			childIndex = 1;
		} else {
			if ( numberOfChildren == 0 )
				throw new UserInputException(UDDIError.EX_fatalError);
		}

		initUKRecCache (rc.getSqlTransaction(), getUddiVersion());
		lockKeysForRead(rc.getSqlTransaction(),this);
		Response result = null;
		try {
			//Each key must be known; an unknown key fails the whole request
			//with E_invalidKeyPassed instead of being omitted from the response.
			MainElementsDBHelper dbHelper=getDBHelper(getTag());
			result = makeNewResponse();
			result.setRequestContext(getRequestContext());
			for (; childIndex < children.length; childIndex++){
				SimpleParsable cur = (SimpleParsable)children[childIndex];
				String uddikey=cur.getValue();
				UK_rec ukr=get_UKrec(uddikey);
				if (null==ukr) throw new UserInputException(UDDIError.EX_invalidKeyPassed,uddikey);
				if ("get_operationalInfo".equals(tag)){
					OperationalInfo opInfo=getOperationalInfo(ukr);
					opInfo.setParent(result);
				}else{
					// The load uses the key stored in the cache record rather than the raw text
					// taken from the request.
					MainElement mel=dbHelper.load(ukr.get_uddikey(), rc);
					if ("get_businessDetailExt".equals(tag)){
						// A new businessEntityExt is created for each key, so every loaded
						// business gets its own wrapper under the response.
						ComplexParsable busExt=ElementFactory.tagToComplexElem("businessEntityExt");
						busExt.setParent(result);
						mel.setParent(busExt);
					}else{
						mel.setParent(result);
					}
				}
			}
		}
		catch ( Exception ex ) { 
			// UDDIException and UserInputException are rethrown without logging. Any other
			// exception is logged with the key cache dump and the partly built response, which is
			// still null if the failure came before makeNewResponse.
			if ( ex instanceof UDDIException || ex instanceof UserInputException ){ 
				//expected errors are re-thrown without logging
			}else{
				String msg="Caught and will re-throw "+ex.getClass().getName();
				Logger.PROBLEM_LOG.error(M+msg, this,"UK cache state : "+ukRecCacheToString(),"result :",result);
			}
			throw ex;
		}
		return result;
	}

}
