package com.sap.uddi.element.sub.replication;

/**
 * An implementation of the 'ChangeRecordNull' component as specified by
 * CS-REPL.
 */
public class ChangeRecordNull extends ChangeRecordElement {

	public ChangeRecordNull() {
		super();
		tag = "changeRecordNull";
	}

	/**
	 * serialization flag for element that is allowed to be empty.
	 */
    public boolean serializeWhenEmpty(){
	   // Returning true keeps the element in output even though it has no content.
	   return true;
	   }

}
