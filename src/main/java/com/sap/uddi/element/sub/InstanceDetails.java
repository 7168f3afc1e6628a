/*
 * Complex instanceDetails element whose getSubTags lists description, overviewDoc and
 * instanceParms; the constructor calls the base constructor and then sets the tag.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class InstanceDetails extends ComplexParsableImpl {

    // Methods related to SubElements

    // Constants for SubElements names
    private static final String[] SUB_TAGS = {"description", "overviewDoc", "instanceParms"};

    protected String[] getSubTags() {
        return SUB_TAGS;
    }

	public InstanceDetails() {
		super();
		tag = "instanceDetails";
	}
}
