/*
 * Saves each account in a save_uddi_account request through the account DB helper and returns the
 * saved accounts in an AccountDetail response.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.main.Account;
import com.sap.uddi.element.response.AccountDetail;
import com.sap.uddi.helpers.database.AccountDBHelper;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;

public class SaveAccount extends SaveElement {

	public SaveAccount() { tag="save_uddi_account"; }
	public int getApiSet() { return 4; }

	public Response run() throws Exception{
		Response result=makeNewResponse();
		result.setRequestContext(getRequestContext());
		Parsable[] children=getAllChildren();
		Account[] accounts=new Account[children.length];
		// System.arraycopy checks each element as it is stored, so every child must be an Account;
		// any other child fails with ArrayStoreException before anything is saved.
		System.arraycopy(children, 0, accounts, 0, children.length);
		for (int i=0; i<accounts.length; i++){
			AccountDBHelper.save(accounts[i],getRequestContext());
			accounts[i].setParent(result);
		}
		return result;
	}

	public Response makeNewResponse(){
		return new AccountDetail();
	}
}
