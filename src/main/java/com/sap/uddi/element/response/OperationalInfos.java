/*
 * Models operationalInfos, which is written out even when it has no children.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class OperationalInfos extends ComplexParsableImpl {

	public OperationalInfos() {
		tag = "operationalInfos";
	}
	
	public boolean serializeWhenEmpty() {
		return true;
	}
}
