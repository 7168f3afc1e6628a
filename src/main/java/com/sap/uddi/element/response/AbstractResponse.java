/*
 * Base class for response elements. A request handler attaches a request context to it and then
 * serializes it. A single instance can stand for any of the list and detail tags in IMPL_TAGS. The
 * context drives output: setRequestContext copies the request's namespace and, for UDDI versions 1
 * and 2, adds the generic and operator attributes.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Server;

public class AbstractResponse extends ComplexParsableImpl implements Response, GenericElement {

	private static final String IMPL_TAGS[] = new String[] {
		"tModelList",
		"businessList",
		"serviceList",
		"tModelDetail",
		"businessDetail",
		"businessDetailExt",
		"serviceDetail",
		"bindingDetail",
		"registeredInfo",
		"relatedBusinessesList",
		"tModelListWithDescr",
		"serviceListWithDescr"
	};

	public String [] getImplementedTags() {
		return IMPL_TAGS;
	}
	
	/**
	 * Null until setRequestContext is called.
	 */
	protected RequestContext rc;
	
	/**
	 * rc is still null during construction, so the defaults call adds nothing here. The attributes
	 * appear only after setRequestContext.
	 */
	public AbstractResponse() {
		setResponseDefaultAttributes();
	}
	
	public AbstractResponse(String tag) {
		this.tag = tag;
		setResponseDefaultAttributes();
	}
	
	public void setResponseDefaultAttributes() {

		// For version 2 this sets generic to "2.0"; version 3 responses get neither attribute.
		if (rc != null && (rc.getUddiVersion() == 1 || rc.getUddiVersion() == 2)) {
			setAttribute("generic", rc.getUddiVersion() + ".0");
			setAttribute("operator", Server.getOperatorName());
		}
	}
	
	public boolean serializeWhenEmpty() {
		return getUddiVersion() == 3;
	}
	
	/**
	 * rc must not be null, because its request is read straight away. The request's namespace is
	 * applied before the default attributes are recomputed.
	 */
	public void setRequestContext(RequestContext rc) {
		this.rc= rc;
		
		Request req = rc.getRequest();
		if (req != null) {
			setNameSpaceURI(req.getNameSpaceURI());
		}
		setResponseDefaultAttributes();
	}
	
	public RequestContext getRequestContext() {
		return rc;
	}

	/**
	 * A response carries only child elements, so any text value is discarded and getValue always
	 * returns null.
	 */
	public void setValue(String value) {}
	public String getValue() {
		return null;
		
	}

}
