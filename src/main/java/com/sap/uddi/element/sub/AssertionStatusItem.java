/*
 * Complex assertionStatusItem element; getSubTags gives the base class its sub-tags fromKey,
 * toKey, keyedReference and keysOwned.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class AssertionStatusItem extends ComplexParsableImpl {
    // Methods related to SubElements

    // Constants for SubElements names
    private static final String[] SUB_TAGS = {"fromKey", "toKey", "keyedReference", "keysOwned"};

    protected String[] getSubTags() {
        return SUB_TAGS;
    }

    // TAG
    public AssertionStatusItem() {
        super();
        tag = "assertionStatusItem";
    }
}
