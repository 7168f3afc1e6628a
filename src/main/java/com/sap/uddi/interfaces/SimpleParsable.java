package com.sap.uddi.interfaces;

/** Basic interface for text elements that can be represented by XML.
 * <br> <br> 
 * Supports just about any method from the {@link Parsable} interface, but adds the possibility of setting/getting values.
 * */
public interface  SimpleParsable extends Parsable {
	
	
	/** Returns the textual content of the class.
	 * @return  the String value of the current object. <b>Note:</b> may be null. 
	 * */
	String getValue( );
	
	/** Sets the textual content of the represented XML field
	 * @param   val The new value for the field
	 * */
	void setValue( String val );

}
