/*
 * Models serviceInfos. It is written when empty only for UDDI versions below 3.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class ServiceInfos extends ComplexParsableImpl {

	public ServiceInfos() {
		tag = "serviceInfos";
	}
	
	public boolean serializeWhenEmpty() {
		return getUddiVersion() < 3;
	}
}
