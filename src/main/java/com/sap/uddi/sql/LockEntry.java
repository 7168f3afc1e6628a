/*
 * Records one lock held within a transaction as a table, column and value. Two entries are equal
 * when they share the same table and column instances and equal values.
 */
package com.sap.uddi.sql;

/**
 
  * Helper class representing a lock (table: column = 'Value') that
  * is held within a transaction.
  *
  */

public class LockEntry
{
    private static final String versId =
        "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/LockEntry.java#1 $";

	SqlTable		tab;
	SqlColumn	col;
	String			val;
	
	public LockEntry (
				SqlTable		tab,
				SqlColumn	col,
				String			val)
	{
		// All three parts are required, so equals can use val without a null check.
		if (tab == null || col == null || val == null)
			throw new IllegalArgumentException ();
			
		this.tab =	tab;
		this.col =	col;
		this.val =	val;
	}

	public boolean equals (Object obj)
	{
		if (obj == null || !(obj instanceof LockEntry))
			return false;
		
		LockEntry other = (LockEntry) obj;
		
		// Table and column are compared by identity, so they match only when they are the same
		// objects.
		return tab == other.tab && col == other.col && val.equals (other.val);
	}

}
