package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;

/**
 * An implementation of the 'acknowledgedChange' component as specified by
 * CS-REPL.
 * 
 * Instances of this class meet the following: 1) they should contain two sub
 * components 'nodeID' and 'originatingUSN' 2) 'nodeID' and 'originatingUSN'
 * together identify a change record
 */
public class AcknowledgedChange extends ComplexParsableImpl {

	/**
	 * Each acknowledgedChange carries these two sub-elements, and the pair identifies one change
	 * record.
	 */
	private static final String[] SUB_TAGS = { "nodeID", "originatingUSN" };

	protected String[] getSubTags() {
		return SUB_TAGS;
	}

	public AcknowledgedChange() {
		super();
		// The tag and namespace are fixed here, so every instance serializes in the v2 replication
		// namespace.
		tag = "acknowledgedChange";
		nsURI = "urn:uddi-org:repl";
	}
}
