package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class KeysOwned extends ComplexParsableImpl {
    
    // Methods related to SubElements

    // Constants for SubElements names
    private static final String[] SUB_TAGS = {"fromKey", "toKey"};

    /**
     * Only the two keys are recognized as children.
     */
    protected String[] getSubTags() {
        return SUB_TAGS;
    }
    
    // TAG
    public KeysOwned() {
        super();
        tag = "keysOwned";
    }
}
