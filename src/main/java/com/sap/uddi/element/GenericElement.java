package com.sap.uddi.element;

//implemented by XML nodes that handle many tags based on the tag
//(instructions, api, find and save element)
public interface GenericElement {
	/**
	 * Lists the tags this one class parses; each instance then branches on its own tag.
	 */
	public String[] getImplementedTags();
}
