/*
 * Replication response element tagged "highWaterMarks", whose namespace a request context may
 * later replace.
 */
package com.sap.uddi.element.response.replication;

public class HighWaterMarks extends ReplicationResponse {
    // CONSTRUCTORS

	public HighWaterMarks() {
        tag = "highWaterMarks";
        nsURI = "urn:uddi-org:repl";
    }
}
