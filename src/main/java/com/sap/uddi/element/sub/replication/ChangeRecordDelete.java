package com.sap.uddi.element.sub.replication;

import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

/**
 * An implementation of the 'changeRecordDelete' component as specified by
 * CS-REPL.
 */
public class ChangeRecordDelete extends ChangeRecordElement {
	public ChangeRecordDelete() {
		super();
		tag = "changeRecordDelete";
	}
	
	/**
	 * Returns the sub-element that describes the object deleted by this
	 * changeRecord, or null if there is none.
	 */
    public SimpleParsable getPayload(){
    		// Only the first child is treated as the payload; any further children are ignored.
    		Parsable[] children = getAllChildren();
    	if (children.length == 0) return null;
		// Throws ClassCastException if the first child is not a SimpleParsable.
		return (SimpleParsable) children[0];
    		
    }
}
