package com.sap.uddi.interfaces;

/* 
 * A Response.
 * 
 */
public interface Response extends ComplexParsable {

    /**
     * Links the response to the same context as its request.
     */
    public abstract void setRequestContext(RequestContext ctx);

    public abstract RequestContext getRequestContext();

    /** Sets the default attributes for this response
     * 
     */
    public abstract void setResponseDefaultAttributes();

}
