/*
 * Models dispositionReport and keeps its namespace to the three UDDI API namespaces.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;

public class DispositionReport extends AbstractResponse {

	public DispositionReport() {
		tag = "dispositionReport";
	}

	/**
	 * urn:uddi-org:repl maps to api_v2, and repl_v3 maps to api_v3. The three API namespaces pass
	 * through unchanged. Any other URI, null included, leaves the current namespace as it was.
	 */
	public void setNameSpaceURI(String nsURI) {
		if ("urn:uddi-org:repl".equals(nsURI)) {
			this.nsURI = "urn:uddi-org:api_v2";
		}
		else
		if ("urn:uddi-org:repl_v3".equals(nsURI)) {
			this.nsURI = "urn:uddi-org:api_v3";
		}
		else
		if ("urn:uddi-org:api".equals(nsURI) ||
			"urn:uddi-org:api_v2".equals(nsURI) ||
			"urn:uddi-org:api_v3".equals(nsURI)) {
			super.setNameSpaceURI(nsURI);
		}
	}
	
	/**
	 * Creates a result element through the factory, to be added as a child of a report.
	 */
	public static ComplexParsable newResult () {
		return ElementFactory.tagToComplexElem("result", null);
	}
}
