package com.sap.uddi.element.api.replication;

import com.sap.uddi.element.response.replication.HighWaterMarks;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.USNManager;

/**
 * Serves get_highWaterMarks and replies with the current high water marks from USNManager.
 */
public class GetHighWaterMarks extends ReplicationRequest {
    
    /**
     *  Construct this request message.
     */
    public GetHighWaterMarks(){
        tag = "get_highWaterMarks";
    }

    public GetHighWaterMarks(String ns){
        this();
        setNameSpaceURI(ns);
    }

    /**
     * The request carries no children, so returning true keeps it from being skipped as an empty
     * child during serialization.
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
        HighWaterMarks result = new HighWaterMarks();
        result.setRequestContext(getRequestContext());
       
        // Each returned mark becomes a child, and duplicates are dropped by addChild.
        result.addChildren(USNManager.getHwmUpdated());
        return result;
    }

   
}
