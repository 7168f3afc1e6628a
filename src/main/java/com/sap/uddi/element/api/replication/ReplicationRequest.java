package com.sap.uddi.element.api.replication;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.interfaces.Response;

/**
 * This is the base class for all replication Request objects.
 */
public abstract class ReplicationRequest extends AbstractRequest {

   /**
    * Get the api set id (inquire, publish or replication etc.)
    */
    public int getApiSet()  {
        return 2;
    }

    /**
     * Replication requests provide no default response object.
     */
    public Response makeNewResponse() {
        // No default response is provided, so each subclass's run() must build its own response.
        return null;
    }

    public void setNameSpaceURI(String ns) {        
        // Only the v2 and v3 replication namespaces are accepted. A null ns throws
        // NullPointerException from ns.equals.
        if (!ns.equals("urn:uddi-org:repl") && 
            !ns.equals("urn:uddi-org:repl_v3")) {
            throw new IllegalArgumentException("Invalid NS for a Replication Request:"+ns);
        }
        nsURI = ns;
    }
    
}
