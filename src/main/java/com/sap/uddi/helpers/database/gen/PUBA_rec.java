/*
 * Holds one row of the PUBA table as a mutable record with four long key columns, eleven string
 * columns and one timestamp column. The constructor calls every setNull method, so each column
 * starts out null: the long columns use Long.MIN_VALUE as their null marker and the others use
 * Java null. Most string setters pass the value through All.truncate with a per-column limit
 * before storing it, while the two signature columns and the timestamp are stored as given. equals
 * compares every column, hashCode mixes only the four keys, and toString lists every getter and
 * isNull flag.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

import java.sql.Timestamp;

/**
 * table PUBA
 */

public class PUBA_rec
{
	/**
	 * Starts every column at its null marker, so get_dbkey() on a fresh record returns
	 * Long.MIN_VALUE rather than 0 and an unset key stays distinguishable from a real zero.
	 */
	public PUBA_rec()
	{
		super();
		setNull_dbkey();
		setNull_from_be_dbkey();
		setNull_to_be_dbkey();
		setNull_kr_tm_dbkey();
		setNull_kr_name();
		setNull_kr_value();
		setNull_kr_lname();
		setNull_kr_lvalue();
		setNull_status();
		setNull_from_op_authname();
		setNull_from_op_nodeid();
		setNull_to_op_authname();
		setNull_to_op_nodeid();
		setNull_from_signature();
		setNull_to_signature();
		setNull_modified();
	}

	/**
	 * Writes the class name, then one line per getter and one per isNull flag, each ended by
	 * Logger.LINE_SEPARATOR except the last; unset long keys print as -9223372036854775808 and
	 * unset strings or timestamp as the text null.
	 */
	public String toString()
	{
		String NL  = Logger.LINE_SEPARATOR;
		return new StringBuffer()
			.append( getClass().getName() ).append( NL )
			.append( "get_dbkey()              : " ) .append( get_dbkey() ).append(NL)
			.append( "get_from_be_dbkey()      : " ) .append( get_from_be_dbkey() ).append(NL)
			.append( "get_to_be_dbkey()        : " ) .append( get_to_be_dbkey() ).append(NL)
			.append( "get_kr_tm_dbkey()        : " ) .append( get_kr_tm_dbkey() ).append(NL)
			.append( "get_kr_name()            : " ) .append( get_kr_name() ).append(NL)
			.append( "get_kr_value()           : " ) .append( get_kr_value() ).append(NL)
			.append( "get_kr_lname()           : " ) .append( get_kr_lname() ).append(NL)
			.append( "get_kr_lvalue()          : " ) .append( get_kr_lvalue() ).append(NL)
			.append( "get_status()             : " ) .append( get_status() ).append(NL)
			.append( "get_from_op_authname()   : " ) .append( get_from_op_authname() ).append(NL)
			.append( "get_from_op_nodeid()     : " ) .append( get_from_op_nodeid() ).append(NL)
			.append( "get_to_op_authname()     : " ) .append( get_to_op_authname() ).append(NL)
			.append( "get_to_op_nodeid()       : " ) .append( get_to_op_nodeid() ).append(NL)
			.append( "get_from_signature()     : " ) .append( get_from_signature() ).append(NL)
			.append( "get_to_signature()       : " ) .append( get_to_signature() ).append(NL)
			.append( "get_modified()           : " ) .append( get_modified() ).append(NL)
			.append( "isNull_dbkey()           : " ) .append( isNull_dbkey() ).append(NL)
			.append( "isNull_from_be_dbkey()   : " ) .append( isNull_from_be_dbkey() ).append(NL)
			.append( "isNull_to_be_dbkey()     : " ) .append( isNull_to_be_dbkey() ).append(NL)
			.append( "isNull_kr_tm_dbkey()     : " ) .append( isNull_kr_tm_dbkey() ).append(NL)
			.append( "isNull_kr_name()         : " ) .append( isNull_kr_name() ).append(NL)
			.append( "isNull_kr_value()        : " ) .append( isNull_kr_value() ).append(NL)
			.append( "isNull_kr_lname()        : " ) .append( isNull_kr_lname() ).append(NL)
			.append( "isNull_kr_lvalue()       : " ) .append( isNull_kr_lvalue() ).append(NL)
			.append( "isNull_status()          : " ) .append( isNull_status() ).append(NL)
			.append( "isNull_from_op_authname(): " ) .append( isNull_from_op_authname() ).append(NL)
			.append( "isNull_from_op_nodeid()  : " ) .append( isNull_from_op_nodeid() ).append(NL)
			.append( "isNull_to_op_authname()  : " ) .append( isNull_to_op_authname() ).append(NL)
			.append( "isNull_to_op_nodeid()    : " ) .append( isNull_to_op_nodeid() ).append(NL)
			.append( "isNull_from_signature()  : " ) .append( isNull_from_signature() ).append(NL)
			.append( "isNull_to_signature()    : " ) .append( isNull_to_signature() ).append(NL)
			.append( "isNull_modified()        : " ) .append( isNull_modified() )
			.toString();
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a PUBA_rec; long
	 * keys compare with != and the other columns with a null-guarded equals, so a column that is
	 * null on both sides matches.
	 */
	public boolean equals(Object otherObject)
	{
		if ( this == otherObject )      return true;
		if ( otherObject == null )      return false;
		if ( getClass() != otherObject.getClass() )  return false;

		PUBA_rec other = (PUBA_rec) otherObject;

		if (this.m_dbkey != other.m_dbkey)
			return false;

		if (this.m_from_be_dbkey != other.m_from_be_dbkey)
			return false;

		if (this.m_to_be_dbkey != other.m_to_be_dbkey)
			return false;

		if (this.m_kr_tm_dbkey != other.m_kr_tm_dbkey)
			return false;

		// True when exactly one side is null, or both are non-null and differ; null against null
		// passes, null against "x" fails.
		if (null == this.m_kr_name ? other.m_kr_name != null : !this.m_kr_name.equals(other.m_kr_name))
			return false;

		if (null == this.m_kr_value ? other.m_kr_value != null : !this.m_kr_value.equals(other.m_kr_value))
			return false;

		if (null == this.m_kr_lname ? other.m_kr_lname != null : !this.m_kr_lname.equals(other.m_kr_lname))
			return false;

		if (null == this.m_kr_lvalue ? other.m_kr_lvalue != null : !this.m_kr_lvalue.equals(other.m_kr_lvalue))
			return false;

		if (null == this.m_status ? other.m_status != null : !this.m_status.equals(other.m_status))
			return false;

		if (null == this.m_from_op_authname ? other.m_from_op_authname != null : !this.m_from_op_authname.equals(other.m_from_op_authname))
			return false;

		if (null == this.m_from_op_nodeid ? other.m_from_op_nodeid != null : !this.m_from_op_nodeid.equals(other.m_from_op_nodeid))
			return false;

		if (null == this.m_to_op_authname ? other.m_to_op_authname != null : !this.m_to_op_authname.equals(other.m_to_op_authname))
			return false;

		if (null == this.m_to_op_nodeid ? other.m_to_op_nodeid != null : !this.m_to_op_nodeid.equals(other.m_to_op_nodeid))
			return false;

		if (null == this.m_from_signature ? other.m_from_signature != null : !this.m_from_signature.equals(other.m_from_signature))
			return false;

		if (null == this.m_to_signature ? other.m_to_signature != null : !this.m_to_signature.equals(other.m_to_signature))
			return false;

		if (null == this.m_modified ? other.m_modified != null : !this.m_modified.equals(other.m_modified))
			return false;

		return true;
	}

	/**
	 * Mixes only the four long keys, which stays consistent with equals because equal records
	 * share all four keys; records that differ only in string or timestamp columns get the same
	 * hash.
	 */
	public int hashCode()
	{
		long h = m_dbkey;
		h = 31 * h + m_from_be_dbkey;
		h = 31 * h + m_to_be_dbkey;
		h = 31 * h + m_kr_tm_dbkey;
		// Folds the 64-bit value to 32 bits the way Long.hashCode does; for keys 1, 2, 3, 4 the
		// steps give 1, 33, 1026, 31810, the high half is zero, so the result is 31810. Unset keys
		// make the multiplications overflow silently, which only changes the hash value.
		return (int) (h ^ (h >>> 32));
	}

	public long get_dbkey() { return m_dbkey; }

	public long get_from_be_dbkey() { return m_from_be_dbkey; }

	public long get_to_be_dbkey() { return m_to_be_dbkey; }

	public long get_kr_tm_dbkey() { return m_kr_tm_dbkey; }

	public String get_kr_name() { return m_kr_name; }

	public String get_kr_value() { return m_kr_value; }

	public String get_kr_lname() { return m_kr_lname; }

	public String get_kr_lvalue() { return m_kr_lvalue; }

	public String get_status() { return m_status; }

	public String get_from_op_authname() { return m_from_op_authname; }

	public String get_from_op_nodeid() { return m_from_op_nodeid; }

	public String get_to_op_authname() { return m_to_op_authname; }

	public String get_to_op_nodeid() { return m_to_op_nodeid; }

	public String get_from_signature() { return m_from_signature; }

	public String get_to_signature() { return m_to_signature; }

	public Timestamp get_modified() { return m_modified; }

	/**
	 * Tests for the sentinel, so a key really stored as Long.MIN_VALUE through set_dbkey also
	 * reports null.
	 */
	public boolean isNull_dbkey() { return m_dbkey == Long.MIN_VALUE; }

	public boolean isNull_from_be_dbkey() { return m_from_be_dbkey == Long.MIN_VALUE; }

	public boolean isNull_to_be_dbkey() { return m_to_be_dbkey == Long.MIN_VALUE; }

	public boolean isNull_kr_tm_dbkey() { return m_kr_tm_dbkey == Long.MIN_VALUE; }

	public boolean isNull_kr_name() { return m_kr_name == null; }

	public boolean isNull_kr_value() { return m_kr_value == null; }

	public boolean isNull_kr_lname() { return m_kr_lname == null; }

	public boolean isNull_kr_lvalue() { return m_kr_lvalue == null; }

	public boolean isNull_status() { return m_status == null; }

	public boolean isNull_from_op_authname() { return m_from_op_authname == null; }

	public boolean isNull_from_op_nodeid() { return m_from_op_nodeid == null; }

	public boolean isNull_to_op_authname() { return m_to_op_authname == null; }

	public boolean isNull_to_op_nodeid() { return m_to_op_nodeid == null; }

	public boolean isNull_from_signature() { return m_from_signature == null; }

	public boolean isNull_to_signature() { return m_to_signature == null; }

	public boolean isNull_modified() { return m_modified == null; }

	public void set_dbkey( long p_dbkey )
	{
		m_dbkey = p_dbkey;
	}

	public void set_from_be_dbkey( long p_from_be_dbkey )
	{
		m_from_be_dbkey = p_from_be_dbkey;
	}

	public void set_to_be_dbkey( long p_to_be_dbkey )
	{
		m_to_be_dbkey = p_to_be_dbkey;
	}

	public void set_kr_tm_dbkey( long p_kr_tm_dbkey )
	{
		m_kr_tm_dbkey = p_kr_tm_dbkey;
	}

	/**
	 * Stores the result of All.truncate with limit 255 rather than the argument itself; the other
	 * name, value and node id setters use the same limit.
	 */
	public void set_kr_name( String p_kr_name )
	{
		m_kr_name = All.truncate(p_kr_name, 255);
	}

	public void set_kr_value( String p_kr_value )
	{
		m_kr_value = All.truncate(p_kr_value, 255);
	}

	public void set_kr_lname( String p_kr_lname )
	{
		m_kr_lname = All.truncate(p_kr_lname, 255);
	}

	public void set_kr_lvalue( String p_kr_lvalue )
	{
		m_kr_lvalue = All.truncate(p_kr_lvalue, 255);
	}

	public void set_status( String p_status )
	{
		// Status uses a limit of 30, the smallest of the truncated columns.
		m_status = All.truncate(p_status, 30);
	}

	public void set_from_op_authname( String p_from_op_authname )
	{
		// Operator auth names use a limit of 41, shared with set_to_op_authname.
		m_from_op_authname = All.truncate(p_from_op_authname, 41);
	}

	public void set_from_op_nodeid( String p_from_op_nodeid )
	{
		m_from_op_nodeid = All.truncate(p_from_op_nodeid, 255);
	}

	public void set_to_op_authname( String p_to_op_authname )
	{
		m_to_op_authname = All.truncate(p_to_op_authname, 41);
	}

	public void set_to_op_nodeid( String p_to_op_nodeid )
	{
		m_to_op_nodeid = All.truncate(p_to_op_nodeid, 255);
	}

	public void set_from_signature( String p_from_signature )
	{
		// Signature columns skip All.truncate and keep the argument at whatever length it has.
		m_from_signature = p_from_signature;
	}

	public void set_to_signature( String p_to_signature )
	{
		m_to_signature = p_to_signature;
	}

	public void set_modified( Timestamp p_modified )
	{
		// Keeps the caller's Timestamp reference without copying it, so later changes to that
		// object through setTime or setNanos show up in this record and in equals.
		m_modified = p_modified;
	}

	// Long.MIN_VALUE marks a null numeric column
	public void setNull_dbkey()
	{
		m_dbkey = Long.MIN_VALUE;
	}

	public void setNull_from_be_dbkey()
	{
		m_from_be_dbkey = Long.MIN_VALUE;
	}

	public void setNull_to_be_dbkey()
	{
		m_to_be_dbkey = Long.MIN_VALUE;
	}

	public void setNull_kr_tm_dbkey()
	{
		m_kr_tm_dbkey = Long.MIN_VALUE;
	}

	public void setNull_kr_name()
	{
		m_kr_name = null;
	}

	public void setNull_kr_value()
	{
		m_kr_value = null;
	}

	public void setNull_kr_lname()
	{
		m_kr_lname = null;
	}

	public void setNull_kr_lvalue()
	{
		m_kr_lvalue = null;
	}

	public void setNull_status()
	{
		m_status = null;
	}

	public void setNull_from_op_authname()
	{
		m_from_op_authname = null;
	}

	public void setNull_from_op_nodeid()
	{
		m_from_op_nodeid = null;
	}

	public void setNull_to_op_authname()
	{
		m_to_op_authname = null;
	}

	public void setNull_to_op_nodeid()
	{
		m_to_op_nodeid = null;
	}

	public void setNull_from_signature()
	{
		m_from_signature = null;
	}

	public void setNull_to_signature()
	{
		m_to_signature = null;
	}

	public void setNull_modified()
	{
		m_modified = null;
	}

	/**
	 * Long key column; Java cannot hold null here, so Long.MIN_VALUE stands for SQL null.
	 */
	private long m_dbkey;

	private long m_from_be_dbkey;

	private long m_to_be_dbkey;

	private long m_kr_tm_dbkey;

	/**
	 * String columns use Java null for SQL null, matching what the isNull methods test.
	 */
	private String m_kr_name;

	private String m_kr_value;

	private String m_kr_lname;

	private String m_kr_lvalue;

	private String m_status;

	private String m_from_op_authname;

	private String m_from_op_nodeid;

	private String m_to_op_authname;

	private String m_to_op_nodeid;

	private String m_from_signature;

	private String m_to_signature;

	private Timestamp m_modified;

}
