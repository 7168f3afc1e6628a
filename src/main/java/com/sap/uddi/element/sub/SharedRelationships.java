/*
 * Complex element tagged "sharedRelationships" that declares no sub-tag list.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class SharedRelationships extends ComplexParsableImpl {
    public SharedRelationships() {
        super();
        tag = "sharedRelationships";
    }
}
