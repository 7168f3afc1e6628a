/*
 * Replication response element tagged "operatorNodeID" that carries a single string value through
 * the SimpleParsable interface. Cloning and serialization go to the static helpers in
 * SimpleParsableImpl, so it writes out like a simple text element even though it is a
 * ReplicationResponse. The constructor sets no namespace; setRequestContext can supply the
 * request's namespace.
 */
package com.sap.uddi.element.response.replication;

import com.sap.uddi.element.common.SimpleParsableImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

import java.io.IOException;
import java.io.Writer;

public class OperatorNodeID extends ReplicationResponse implements SimpleParsable
{
    // FIELDS
    
    protected String value;
    
	public OperatorNodeID() {
        tag = "operatorNodeID";
    }

    // SIMPLE PARSABLE INTERFACE
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    // OVERRIDES
    
    public Parsable getClone() {
        return SimpleParsableImpl.getClone(this);
    }

    protected void serialize(Writer out, String inNamespace, boolean prettyPrint, int indent) throws IOException, IllegalStateException {
        SimpleParsableImpl.serialize(this, out, inNamespace, prettyPrint, indent);
    }
    
}
