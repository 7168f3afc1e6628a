package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class Contact extends ComplexParsableImpl {

    // Methods related to SubElements

    // Constants for SubElements names
    private static final String[] SUB_TAGS = {"description", "personName", "phone", "email", "address"};

    /**
     * Child tags recognized for a contact, passed to the base class.
     */
    protected String[] getSubTags() {
        return SUB_TAGS;
    }

    // TAG
    public Contact() {
        super();
        tag = "contact";
    }


}
