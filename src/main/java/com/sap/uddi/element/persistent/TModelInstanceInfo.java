/*
 * Models tModelInstanceInfo, whose child elements are description and instanceDetails.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class TModelInstanceInfo extends ComplexParsableImpl {

	public TModelInstanceInfo() {
		tag = "tModelInstanceInfo";
	}

	private static final String [] SUB_TAGS = new String [] {
		"description",
		"instanceDetails"
	};
	protected String [] getSubTags() {
		return SUB_TAGS;
	}
}
