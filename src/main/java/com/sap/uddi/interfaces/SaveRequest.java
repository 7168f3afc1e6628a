package com.sap.uddi.interfaces;

/* 
 * Request that carries main elements to be saved.
 * 
 */
public interface SaveRequest extends Request {
    /**
     * The main elements this request asks to save.
     */
    public abstract MainElement[] getPayload();	
}
