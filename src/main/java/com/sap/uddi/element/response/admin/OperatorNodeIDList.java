/*
 * Admin API response element whose constructor sets the "operatorNodeIDList" tag and the admin API
 * namespace; everything else comes from AbstractResponse.
 */
package com.sap.uddi.element.response.admin;

import com.sap.uddi.element.response.AbstractResponse;

/**
 * Used for Admin API
 */
public class OperatorNodeIDList extends AbstractResponse {
    public static final String TAG = "operatorNodeIDList";

    // CONSTRUCTORS

	public OperatorNodeIDList() {
        this.tag = TAG;
        this.nsURI = "urn:uddi-sap-com:admin_api";
	}
}
