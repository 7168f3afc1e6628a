/*
 * Models a SOAP Fault in the SOAP envelope namespace. Its namespace and attributes stay as set in
 * the constructor, because both setters that would change them do nothing here. Callers reach the
 * UDDI error through its detail child.
 */
package com.sap.uddi.element.response;

import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;

public class Fault extends AbstractResponse {

    public Fault () {
        nsURI = "http://schemas.xmlsoap.org/soap/envelope/";
        tag = "Fault";
    }

    /**
     * do nothing
     */
    public void setResponseDefaultAttributes() {
    }

    /**
     * do nothing
     */
    public void setNameSpaceURI(String nsURI) {
    }

    /**
     * Returns null when there is no detail child. Otherwise the cast assumes the dispositionReport
     * child inside detail is a DispositionReport.
     */
    public DispositionReport getDispositionReport() {
        ComplexParsable detail = (ComplexParsable) getChildByTag("detail");
        if (detail == null) {
            return null;
        }
        return (DispositionReport) detail.getChildByTag("dispositionReport");
    }

    /**
     * Creates the detail element that wraps the dispositionReport read by getDispositionReport.
     */
    public static ComplexParsable newDetail () {
        return ElementFactory.tagToComplexElem("detail", "");
    }
}
