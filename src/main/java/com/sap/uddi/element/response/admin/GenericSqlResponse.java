/*
 * Admin generic SQL response element: the constructor sets the "records" tag and the admin API
 * namespace, and it adds no default attributes.
 */
package com.sap.uddi.element.response.admin;

import com.sap.uddi.element.response.AbstractResponse;

/**
 * Used for Admin API Generic SQL Call
 */
public class GenericSqlResponse extends AbstractResponse {
    public static final String TAG = "records";

    // CONSTRUCTORS

    public GenericSqlResponse() {
        this.tag = TAG;
        this.nsURI = "urn:uddi-sap-com:admin_api";
    }

    public void setResponseDefaultAttributes() {
    }
}
