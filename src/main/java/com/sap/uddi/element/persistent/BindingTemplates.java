/*
 * Models the bindingTemplates element. It is written out when it has no children only in UDDI
 * version 1 documents.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class BindingTemplates extends ComplexParsableImpl {

	public BindingTemplates() {
		tag = "bindingTemplates";
	}
	
	public boolean serializeWhenEmpty() {
		return getUddiVersion() == 1;
	}
}
