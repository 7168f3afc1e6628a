/*
 * Checks every child of a validate_values request with an external value set validator, after
 * priming the key cache. It answers with an E_success disposition report when none of the checks
 * throws.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.helpers.validation.ExtValueSetValidator;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.xml.SoapUtils;

public class ValidateValues extends AbstractRequest {

	public ValidateValues() { tag="validate_values"; }
	public int getApiSet() { return 6; }

	/**
	 * Only the UDDI v2 and v3 API namespaces are accepted. Any other value throws
	 * IllegalArgumentException before nsURI is set, and a null namespace throws
	 * NullPointerException at the first equals call.
	 */
	public ValidateValues(String ns){
		this();
		if (!ns.equals("urn:uddi-org:api_v2") && !ns.equals("urn:uddi-org:api_v3"))
			throw new IllegalArgumentException("Invalid NS for validate_values:"+ns);
		nsURI=ns;
	}

	public Response run() throws Exception{
		MainElement[] payload=getPayload();
		ExtValueSetValidator validator=new ExtValueSetValidator();
		initUKRecCache (rc.getSqlTransaction(), getUddiVersion());
		for (int i=0; i<payload.length; i++ ) {
			validator.validate(payload[i],rc);
		}
		return makeNewResponse();
	}

	public Response makeNewResponse(){
		return SoapUtils.makeDispositionReport(0,"E_success",null, getRequestContext());
	}

	/**
	 * Unlike SaveElement.getPayload, no leading child is skipped, so all children are treated as
	 * main elements; for example, 3 children yield 3 elements.
	 */
	public MainElement[] getPayload(){
		Parsable[] children=getAllChildren();
		MainElement[] result=new MainElement[children.length];
		System.arraycopy(children, 0, result, 0, children.length);
		return result;
	}
}
