/*
 * Reads one operator entry of a replication configuration, returning each simple child value by
 * its tag and the contact elements by position. ReplicationConfiguration matches
 * getOperatorNodeID() against the communication graph's node IDs.
 */
package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.element.sub.Contact;
import com.sap.uddi.interfaces.Parsable;

/**
 * An implementation of the 'operator' component as specified by CS-REPL.
 */
public class Operator extends ComplexParsableImpl {

	public static final String TAG = "operator";

	public Operator() {
		super();
		tag = TAG;
		nsURI = "urn:uddi-org:repl";
	}

	public String getOperatorNodeID() {
		return getSimpleChildValue("operatorNodeID");
	}

	public String getOperatorStatus() {
		return getSimpleChildValue("operatorStatus");
	}
	
	public String getOperatorCustodyName() {
		return getSimpleChildValue("operatorCustodyName");
	}

	public String getSoapReplicationURL() {
		return getSimpleChildValue("soapReplicationURL");
	}
	
	public String getCertIssuerName() {
		return getSimpleChildValue("certIssuerName");
	}
	
	public String getCertSubjectName() {
		return getSimpleChildValue("certSubjectName");
	}

	public int getNumberOfContacts() {
		Parsable[] nids = getChildrenByTag("contact");
		return nids.length;
	}

	/**
	 * Unlike the other indexed accessors in this package, the index is zero-based with no explicit
	 * range check, so 0 returns the first contact and an index equal to getNumberOfContacts()
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Contact getContact(int contactIndex) {
		return (Contact) getChildrenByTag("contact")[contactIndex];
	}
}
