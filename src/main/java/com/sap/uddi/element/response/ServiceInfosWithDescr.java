/*
 * Models serviceInfosWithDescr, which is written out even when it has no children.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class ServiceInfosWithDescr  extends ComplexParsableImpl {

	public ServiceInfosWithDescr() {
		tag = "serviceInfosWithDescr";
	}
	
	public boolean serializeWhenEmpty() {
		return true;
	}
}
