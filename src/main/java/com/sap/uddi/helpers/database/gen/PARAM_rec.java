/*
 * Holds one PARAM row in memory as four nullable fields: name, qualifier, val and created. A Java
 * null marks a field as unset, so each isNull_ check is just a null test. The constructor starts
 * every field null. The string setters pass their value through All.truncate with 255 before
 * storing it, and the setNull_ methods clear a single field. equals compares all four fields,
 * while hashCode uses only name and qualifier.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

import java.sql.Timestamp;

public class PARAM_rec{

	// default constructor creates every field set null

	public String toString(){
			final String NL = Logger.LINE_SEPARATOR;
			return
				getClass().getName()           + NL +

				"get_name()               : " + get_name()               + NL +
				"get_qualifier()          : " + get_qualifier()          + NL +
				"get_val()                : " + get_val()                + NL +
				"get_created()            : " + get_created()            + NL +

				"isNull_name()            : " + isNull_name()            + NL +
				"isNull_qualifier()       : " + isNull_qualifier()       + NL +
				"isNull_val()             : " + isNull_val()             + NL +
				"isNull_created()         : " + isNull_created();
	}
	public boolean equals( Object otherObject )
	{
		if ( this == otherObject ) return true;
		if ( otherObject == null ) return false;
		// Requiring the exact same class means an instance of a subclass and a plain PARAM_rec are
		// never equal.
		if ( getClass() != otherObject.getClass() ) return false;

		final PARAM_rec other = (PARAM_rec)otherObject;

		// A field pair matches when both are null or when equals holds, so null against null
		// passes while null against "a" returns false.
		if(null==m_name?!(other.m_name==null):!m_name.equals(other.m_name)) return false;
		if(null==m_qualifier?!(other.m_qualifier==null):!m_qualifier.equals(other.m_qualifier)) return false;
		if(null==m_val?!(other.m_val==null):!m_val.equals(other.m_val)) return false;
		if(null==m_created?!(other.m_created==null):!m_created.equals(other.m_created)) return false;

		return true;
	}

	/** Hash over key fields that equals also compares. */
	public int hashCode()
	{
	    // Records that differ only in val or created get the same hash here. This is allowed
	    // because equal records always agree on name and qualifier.
	    return java.util.Objects.hash(m_name, m_qualifier);
	}

	private String m_name;

	private String m_qualifier;

	private String m_val;

	private Timestamp m_created;



	/**
	 * After construction every isNull_ method returns true until a setter stores a value.
	 */
	public  PARAM_rec(){

		// avoid unexpected default values

		setNull_name();
		setNull_qualifier();
		setNull_val();
		setNull_created();

	} // end constr

	//
	// Getters
	//
	/////////////////////////////////////////////////////

	public String get_name() {return m_name;}

	public String get_qualifier() {return m_qualifier;}

	public String get_val() {return m_val;}

	public Timestamp get_created() {return m_created;}

	public boolean isNull_name() { return m_name==null;}

	public boolean isNull_qualifier() { return m_qualifier==null;}

	public boolean isNull_val() { return m_val==null;}

	public boolean isNull_created() { return m_created==null;}

	//
	// Setters
	//
	/////////////////////////////////////////////////////

	public void set_name(String p_name) {m_name = All.truncate(p_name, 255);}

	public void set_qualifier(String p_qualifier) {m_qualifier = All.truncate(p_qualifier, 255);}

	public void set_val(String p_val) {m_val = All.truncate(p_val, 255);}

	public void set_created(Timestamp p_created) {m_created = p_created;}

	public void setNull_name() { m_name=null;}

	public void setNull_qualifier() { m_qualifier=null;}

	public void setNull_val() { m_val=null;}

	public void setNull_created() { m_created=null;}

} // end class PARAM_rec
