package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

/**
 * Used for Admin API Generic SQL Call
 */
public class GenericSqlRecord extends ComplexParsableImpl {
    
	// CONSTRUCTORS
	
	public GenericSqlRecord () {
    }
    
    public GenericSqlRecord(String[] colNames) {
    }
}
