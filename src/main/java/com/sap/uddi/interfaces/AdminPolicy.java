package com.sap.uddi.interfaces;

/**
 * Policy under which administrative work (e.g. preloading) runs.
 */
public interface AdminPolicy {

    /** @return true when the work runs without authenticating a publisher */
    public boolean authenticationCheckDisabled();

    /** @return the authorized name to put in the operational info, null for the authenticated publisher */
    public String get_opInfoAuthorizedName();
}
