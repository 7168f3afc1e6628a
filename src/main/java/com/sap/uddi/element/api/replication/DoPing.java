package com.sap.uddi.element.api.replication;

import com.sap.uddi.element.response.replication.OperatorNodeID;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Server;

public class DoPing extends ReplicationRequest {

    /**
     *  Construct this request message.
     */
    public DoPing(){
        // The tag is the XML element name that this request serializes under.
        tag = "do_ping";
    }

    /**
     * Only the two replication namespaces are accepted, because the setter inherited from
     * ReplicationRequest throws for any other.
     */
    public DoPing(String ns){
        this();
        setNameSpaceURI(ns);
    }

    /**
     * do_ping has no content, so returning true keeps it from being skipped as an empty child
     * during serialization.
     */
    public boolean serializeWhenEmpty() {
        return true;
    }
        
    /**
     * Run this request.
     * @return response - the response to give the SOAP client, run must return one and it must be of 
     *              the correct instance for the request.
     */
    public Response run() throws Exception {
        OperatorNodeID result = new OperatorNodeID();
        // Sharing the request context lets the response resolve its namespace and UDDI version
        // without a parent.
        result.setRequestContext(getRequestContext());
        
        result.setValue(Server.getOperatorId());
        return result;
    }

   
}
