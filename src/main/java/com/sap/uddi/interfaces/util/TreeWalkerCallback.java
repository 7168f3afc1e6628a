package com.sap.uddi.interfaces.util;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

/**
 * Provide interface that callback of Parsable tree must implement.
 * Determine at which level of the XML tree processing is occurring
 * through a manually maintained tagstack.
 */
public interface TreeWalkerCallback {
	/**
	 * Due to attributes being done BEFORE value of element body, need to init
	 * attributes to belong to element first
	 * @param e - entered in tree
	 */
	void onElementEntry(TreeWalker tw, ComplexParsable e);
	
	/**
	 * Due to attributes being done before value of element body, need to
	 * complete attributes first
	 * @param e - exiting tree
	 */
	void onElementExit(TreeWalker tw, ComplexParsable e);
	
	/**
	 * Due to attributes being done BEFORE value of element body, need to init
	 * attributes to belong to element first
	 * @param e - entered in tree
	 */	
	void onElementEntry(TreeWalker tw, SimpleParsable e);
	
	/**
	 * Due to attributes being done before value of element body, need to
	 * complete attributes first
	 * @param e - exiting tree
	 */
	void onElementExit(TreeWalker tw, SimpleParsable e);
	
	/** 
	 * Called with the value of a simple parsable
	 * @param e
	 */
	void onElementValue(TreeWalker tw, SimpleParsable e);
	
	/**
	 * Immediately init attributes to element; Element has entered, may have
	 * attribute
	 * @param a - attribute of the parent element
	 */
	void onAttributeValue(TreeWalker tw, Attribute a, Parsable parent);
}
