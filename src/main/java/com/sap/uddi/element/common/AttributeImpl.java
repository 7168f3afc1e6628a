/*
 * Mutable holder of an attribute's tag and value, whose setters replace either field after
 * construction without any checks.
 */
package com.sap.uddi.element.common;

import com.sap.uddi.interfaces.Attribute;

/**
 * One tag/value pair of an element's attribute list.
 */
public class AttributeImpl implements Attribute
{
	private String tag;
	private String value;

	/**
	 * Null is accepted for either argument, and the getters return it unchanged.
	 */
	public AttributeImpl(String tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
