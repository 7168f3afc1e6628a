/*
 * Models assertionStatusReport, which is written out even when it has no children.
 */
package com.sap.uddi.element.response;

public class AssertionStatusReport extends AbstractResponse {
	
	public AssertionStatusReport() {
		tag = "assertionStatusReport";
	}

	public boolean serializeWhenEmpty() {
		return true;
	}
}
