/*
 * Complex element tagged "hostingRedirector" that declares no sub-tag list.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class HostingRedirector extends ComplexParsableImpl {

    public HostingRedirector() {
        
        tag = "hostingRedirector";
    }

}
