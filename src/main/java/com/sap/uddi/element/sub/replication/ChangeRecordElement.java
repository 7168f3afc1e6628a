package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.GenericElement;
import com.sap.uddi.element.common.ComplexParsableImpl;

/**
 * An implementation of the base 'changeRecord' component as specified by
 * CS-REPL. Different implementations of this base class represent different
 * types of change records i.e. new data, deletion or correction; different
 * implementations will have different sub-elements.
 */
public class ChangeRecordElement extends ComplexParsableImpl implements
		GenericElement {

	/**
	 * These are the tags for which this base class is reported as the implementation through
	 * getImplementedTags.
	 */
	private static final String[] IMPL_TAGS = {
			"changeRecordAcknowledgement", "changeRecordCorrection",
			"changeRecordCustodyTransfer", "changeRecordHide",
			"changeRecordSetAssertions" };

	public String[] getImplementedTags() {
		return IMPL_TAGS;
	}

	public ChangeRecordElement() {
		super();
	}

	/**
	 * Lets one class stand for any of the tags in IMPL_TAGS, with the tag chosen by the caller.
	 */
	public ChangeRecordElement(String impTag) {
		super();
		this.tag = impTag;
	}

	public void setUddiVersion(int uddiVersion) {
		// set the namespace according to desired UDDI version
		if (uddiVersion == 2)
			nsURI = "urn:uddi-org:repl";
		// Only versions 2 and 3 change the namespace; any other value leaves nsURI as it was.
		if (uddiVersion == 3)
			nsURI = "urn:uddi-org:repl_v3";
	}
}
