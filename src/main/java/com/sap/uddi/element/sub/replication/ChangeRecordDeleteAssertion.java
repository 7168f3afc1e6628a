package com.sap.uddi.element.sub.replication;

/**
 * An implementation of the 'changeRecordDeleteAssertion' component as specified
 * by CS-REPL.
 */
public class ChangeRecordDeleteAssertion extends ChangeRecordElement {

	/**
	 * These three sub-elements are the same as in changeRecordPublisherAssertion.
	 */
	private static final String[] SUB_TAGS = { "publisherAssertion",
			"fromBusinessCheck", "toBusinessCheck" };

	protected String[] getSubTags() {
		return SUB_TAGS;
	}

	public ChangeRecordDeleteAssertion() {
		super();
		tag = "changeRecordDeleteAssertion";
	}
}
