/*
 * Complex element tagged "contacts" that declares no sub-tag list.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.ComplexParsableImpl;

public class Contacts extends ComplexParsableImpl {

    public Contacts() {
        super();
        tag = "contacts";
    }

}
