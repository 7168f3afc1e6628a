/*
 * Models relatedBusinessInfos, which is always written, and carries a truncation flag.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class RelatedBusinessInfos extends ComplexParsableImpl {

	public RelatedBusinessInfos() {
		tag = "relatedBusinessInfos";
	}
	
	public boolean serializeWhenEmpty() {
		return true;
	}
	
	/**
	 * Public flag; it stays false until a caller marks the list as truncated.
	 */
	public  boolean isTruncated = false;
}
