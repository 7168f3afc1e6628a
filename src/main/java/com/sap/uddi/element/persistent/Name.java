/*
 * Models a name element and adjusts its xml:lang attribute when it is converted between UDDI
 * versions.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.SimpleParsableImpl;

public class Name extends SimpleParsableImpl {

	public Name() {
		tag = "name";
	}
	
	public void	mutate (int uddiVersion) {
		
		// The version is read before super.mutate runs at the end. Converting to version 3, or to
		// the version already held, leaves xml:lang as it is.
		if (getUddiVersion() != uddiVersion) {
			
			switch (uddiVersion) {
			case 1:
				//remove xml:lang attr.
				setAttribute("xml:lang", null);
				break;
			case 2:
				//set default xml:lang=en when previous version == 1
				if (getUddiVersion() == 1) {
					setAttribute("xml:lang", "en");
				}
				break;
			}
		}
		super.mutate(uddiVersion);
	}
}
