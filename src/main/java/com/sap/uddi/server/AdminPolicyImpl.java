package com.sap.uddi.server;

import com.sap.uddi.interfaces.AdminPolicy;

/**
 * The default policy: authentication is checked and the authorized name is the authenticated
 * publisher's. Subclasses relax it (see StartStop, preload).
 */
public class AdminPolicyImpl implements AdminPolicy {

    public boolean authenticationCheckDisabled() {
        return false;
    }

    public String get_opInfoAuthorizedName() {
        return null;
    }
}
