/*
 * Complex overviewDoc element with the sub-tags description and overviewURL. serializeWhenEmpty
 * returns true, so the element is written out even when it has no content.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class OverviewDoc extends ComplexParsableImpl {

    // Methods related to SubElements

    // Constants for SubElements names
    private static final String[] SUB_TAGS = {"description", "overviewURL"};

    protected String[] getSubTags() {
        return SUB_TAGS;
    }

    // TAG
    public OverviewDoc() {
        super();
        tag = "overviewDoc";
    }
    
    
    // OVERRIDES
    
    public boolean serializeWhenEmpty() {
        return true;
    }


}
