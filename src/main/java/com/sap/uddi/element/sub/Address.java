package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

/**
 * Helper class for the complex object Address
 */
public class Address extends ComplexParsableImpl {

    // CONSTRUCTOR

    public Address() {
        tag = "address";
    }
    
    // OVERRIDES
    
    public boolean serializeWhenEmpty() {
        // Written out even when it has no child elements.
        return true;
    }
    
}
