/*
 * Replication response element tagged "changeRecords" in the replication namespace, and serialized
 * even when it has no content.
 */
package com.sap.uddi.element.response.replication;

public class ChangeRecords extends ReplicationResponse {
    // CONSTRUCTORS

	public ChangeRecords() {
        tag = "changeRecords";
        nsURI = "urn:uddi-org:repl";
    }

    // OVERRIDES

    public boolean serializeWhenEmpty() {
        return true;
    }

}
