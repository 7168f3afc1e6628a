package com.sap.uddi.interfaces;

public interface ResponseDetail extends Response {

	
	
    /** Generates a new instance of the main type in this DetailResponse, and attaches it to the
     *  Response before returning the object.
     *  @return a new instance of the main type of this DetailResponse
     */
    public abstract MainElement newElement();


    /**
     * @return the data payload for this DetailResponse type
     */
    public abstract MainElement[] getPayload();

    /**
     * Payload entries are the main element type, created and attached through newElement.
     */
    public abstract void prunePayload();
}
