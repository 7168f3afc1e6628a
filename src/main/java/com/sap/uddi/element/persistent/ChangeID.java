/*
 * Models the changeID element, which has a nodeID child and an originatingUSN child. The getters
 * return these values in normalized form: a lower-case string and a long.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class ChangeID extends ComplexParsableImpl {
	public  ChangeID () {
		tag = "changeID";
	}
	
	public  ChangeID (String nsURI) {
		this();
		setNameSpaceURI(nsURI);
	}

	private static final String [] SUB_TAGS = new String [] {
		"nodeID",
		"originatingUSN"
	};
	protected String [] getSubTags() {
		return SUB_TAGS;
	}
	
	public String getNodeId () {
		// The nodeID is lower-cased, so two IDs that differ only in letter case come back
		// identical.
		return getSimpleChildValue("nodeID").toLowerCase();
	}
	
	public long getOusn() {
		// Throws NumberFormatException when the child text is not a decimal number that fits in a
		// long.
		return Long.parseLong(getSimpleChildValue("originatingUSN"));
	}
}
