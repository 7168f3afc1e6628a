package com.sap.uddi.interfaces;

/**
 * Interface to be used to abtract over attribute lists of elements 
 */
public interface Attribute
{
	/**
	 * One tag/value pair of an element's attribute list.
	 */
	public String getTag();
	public String getValue();
	public void setTag(String tag);
	public void setValue(String value);
}
