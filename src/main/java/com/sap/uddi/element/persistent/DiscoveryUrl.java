/*
 * Models a discoveryURL element and compares two of them by their useType attribute and their URL
 * text.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.SimpleParsableImpl;

public class DiscoveryUrl extends SimpleParsableImpl {

	public DiscoveryUrl() {
		tag = "discoveryURL";
	}
	
	/**
	 * If this URL has no useType attribute, it never matches anything, not even another URL
	 * without one. useType must match exactly, while the URL text is compared ignoring case.
	 */
	public boolean  isEqual (DiscoveryUrl discUrl) {
		
		String tagUseType = getAttributeValue("useType");
		if (null == tagUseType) {
			return false;
		}
		if (!tagUseType.equals(discUrl.getAttributeValue("useType"))) {
			return false;
		}
		if (!getValue().equalsIgnoreCase(discUrl.getValue())) {
			return false;
		}
		return true;
	}
}
