/*
 * Models the accountDetail response in its own account namespace.
 */
package com.sap.uddi.element.response;

public class AccountDetail extends AbstractResponse {

    public static final String TAG = "accountDetail";

	public AccountDetail () {
		tag = TAG;
		setNameSpaceURI("urn:uddi-sap-com:account_api");
	}
}
