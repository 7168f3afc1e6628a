/*
 * Simple accessPoint element that rewrites its attributes when it is converted between UDDI
 * versions, then passes the rest of the conversion to SimpleParsableImpl.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.SimpleParsableImpl;

public class AccessPoint extends SimpleParsableImpl {

    // CONSTRUCTORS
    
    public AccessPoint() {
        tag = "accessPoint";
    }

    // OVERRIDES

    public void mutate(int uddiVersion) {
        // Upgrading from v1 or v2 to v3 replaces URLType with useType="endPoint", whatever value
        // URLType held.
        if (getUddiVersion() <= 2 && uddiVersion == 3) {
            String urlType = getAttributeValue("URLType");
            // don't add useType attribute if
            // there was no URLType attribute
            if (urlType != null) {
                setAttribute("URLType", null);
                setAttribute("useType", "endPoint");
            }
        }

        // Downgrading from v3 always sets URLType to "other" and drops useType, even when the
        // element had no useType.
        if (getUddiVersion() == 3 && uddiVersion <= 2) {
            setAttribute("URLType", "other");
            setAttribute("useType", null);
        }
        super.mutate(uddiVersion);
    }

}
