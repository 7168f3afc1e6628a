/*
 * Simple findQualifier element holding one qualifier name as text; FindQualifiers reads that text
 * through getValue.
 */
package com.sap.uddi.element.sub;

import com.sap.uddi.element.common.SimpleParsableImpl;

public class FindQualifier extends SimpleParsableImpl {
    // CONSTRUCTORS
	public FindQualifier() {
     tag = "findQualifier";
    }

}
