/*
 * Base for replication responses; when given a request context it adopts that request's namespace
 * URI, and keeps the constructor's namespace when the context carries no request.
 */
package com.sap.uddi.element.response.replication;

import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;

public abstract class ReplicationResponse extends AbstractResponse {

    public void setResponseDefaultAttributes() {
    }

    public void setRequestContext(RequestContext rc) {
        super.setRequestContext(rc);
        Request req = rc.getRequest();
        if (req != null)
            setNameSpaceURI(req.getNameSpaceURI());
    }
}
