/*
 * Models tModelInstanceDetails and adjusts its content and empty-output rule to the UDDI version.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Parsable;

public class TModelInstanceDetails extends ComplexParsableImpl {

	public TModelInstanceDetails() {
		tag = "tModelInstanceDetails";
	}
	
	public boolean serializeWhenEmpty() {
		int uddiVersion = getUddiVersion();
		// Below version 3 the element is written even when it has no children; from version 3 it
		// is omitted when empty.
		if (uddiVersion < 3) {
			return true;
		}
		return false;
	}
	
    public void mutate (int uddiVersion) {
    
    	super.mutate (uddiVersion);
    	// Runs after the base conversion. For versions below 3 it keeps the first overviewDoc and
    	// removes the rest; with three of them, those at index 1 and 2 are removed.
    	if (uddiVersion < 3) {
    		// keep only the first overviewDoc element
    		Parsable [] children = getChildrenByTag("overviewDoc");
    		for (int i = 0; i < children.length; i++) {
    			if (i > 0) {
    				removeChild(children[i]);
    			}
    		}
    		return;
    	}
    	
    }
}
