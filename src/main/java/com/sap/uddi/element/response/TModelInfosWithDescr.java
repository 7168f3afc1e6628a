/*
 * Models tModelInfosWithDescr, which is written out even when it has no children.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class TModelInfosWithDescr  extends ComplexParsableImpl {

	public TModelInfosWithDescr() {
		tag = "tModelInfosWithDescr";
	}
	
	public boolean serializeWhenEmpty() {
		return true;
	}
}
