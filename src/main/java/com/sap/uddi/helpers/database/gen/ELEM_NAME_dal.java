/*
 * Maps rows of the Schema.ELEM_NAME table, keyed by the pair parent_dbkey and docpos, to and from
 * ELEM_NAME_rec objects. Static methods do this, and each one takes the caller's SqlTransaction.
 * Shared static descriptors, built once from s_allColumns and a key-equality condition, produce
 * the statements and queries. The data methods bind values positionally, execute, check the row
 * count and close what they opened in a finally block. An SQLException is logged with the
 * arguments, followed by an SqlMonitor dump, and rethrown as IllegalStateException; missing keys
 * raise IllegalArgumentException before any statement is created.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;

/**
* <p>DAL for ELEM_NAME.</p>
*/
public class ELEM_NAME_dal
{

	/**
	 * Every member is static, so no instance is needed; only subclasses and classes in this
	 * package can create one.
	 */
	protected ELEM_NAME_dal() {
	}

	/**
	 * The column order here fixes the order in which insert and update bind values and in which
	 * readResultSetNextRow reads them; the first two entries are the key columns.
	 */
	public static SqlColumn[] s_allColumns = {
		Schema.ELEM_NAME_parent_dbkey,
		Schema.ELEM_NAME_docpos,
		Schema.ELEM_NAME_parent_type,
		Schema.ELEM_NAME_lang,
		Schema.ELEM_NAME_llang,
		Schema.ELEM_NAME_lname,
		Schema.ELEM_NAME_name
	};
	
	/**
	 * Equality tests on each key column, built with a null String as the compared value; the
	 * methods below bind the key values positionally.
	 */
	private static final SqlExpression s_qx_parent_dbkey = new SqlExpression( Schema.ELEM_NAME_parent_dbkey, SqlEnum.IS_EQUAL ,(String)null );
	private static final SqlExpression s_qx_docpos = new SqlExpression( Schema.ELEM_NAME_docpos, SqlEnum.IS_EQUAL ,(String)null );
	
	/**
	 * parent_dbkey = ? AND docpos = ?, the condition shared by the key query, update and delete,
	 * so their calls bind parent_dbkey first and docpos second.
	 */
	public static final SqlExpression s_xp_allKeysEqual = new SqlExpression( s_qx_parent_dbkey, SqlEnum.AND, s_qx_docpos );
	public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr( Schema.ELEM_NAME, s_allColumns, null, s_xp_allKeysEqual );
	/**
	 * The leading numbers of the three statement descriptors are passed as given. Insert has no
	 * condition, update names all columns under the key condition, and delete names no columns.
	 */
	public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr( 34, Schema.ELEM_NAME, s_allColumns, null );
	public static final SqlStatementDescr s_sd_update = new SqlStatementDescr( 27, Schema.ELEM_NAME, s_allColumns, s_xp_allKeysEqual );
	public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr( 416, Schema.ELEM_NAME, null, s_xp_allKeysEqual );

	/**
	 * Inserts r as a new row and returns true when exactly one row was written. Any other count
	 * becomes an SQLException that the catch below turns into IllegalStateException, so false is
	 * never returned.
	 */
	public static boolean insert( SqlTransaction t, ELEM_NAME_rec r ) {
		String methodName = "*METHOD*";
		SqlStatement s = null;
		try {
			// Both key parts must be set. IllegalArgumentException is not an SQLException, so it
			// passes the catch and reaches the caller without being logged.
			if( r.isNull_parent_dbkey() ) {
				throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
			}
			if( r.isNull_docpos() ) {
				throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
			}
	
			s = s_sd_insert.createStatement( t );
			
			// Seven values in s_allColumns order, each paired with the record's null flag for that
			// field.
			s.setLong( r.get_parent_dbkey(), r.isNull_parent_dbkey() );
			s.setShort( r.get_docpos(), r.isNull_docpos() );;
			s.setString( r.get_parent_type(), r.isNull_parent_type() );
			s.setString( r.get_lang(), r.isNull_lang() );
			s.setString( r.get_llang(), r.isNull_llang() );
			s.setString( r.get_lname(), r.isNull_lname() );
			s.setString( r.get_name(), r.isNull_name() );
			
			int rc = s.execute();
			if( 1==rc ) return true;
			else throw new SQLException("Unexpected execute result : " + rc );
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, r );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( s );
		}
	}
	
	/**
	 * Rewrites every column of the row whose keys match r. It returns true for one updated row and
	 * false when no row has those keys, as the test expects after delete; any other count fails as
	 * in insert.
	 */
	public static boolean update( SqlTransaction t, ELEM_NAME_rec r ) {
		String methodName = "*METHOD*";
		SqlStatement s = null;
		try {
			if( r.isNull_parent_dbkey() ) {
				throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
			}
			if( r.isNull_docpos() ) {
				throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
			}
	
			s = s_sd_update.createStatement( t );
			
			s.setLong( r.get_parent_dbkey(), r.isNull_parent_dbkey() );
			s.setShort( r.get_docpos(), r.isNull_docpos() );;
			s.setString( r.get_parent_type(), r.isNull_parent_type() );
			s.setString( r.get_lang(), r.isNull_lang() );
			s.setString( r.get_llang(), r.isNull_llang() );
			s.setString( r.get_lname(), r.isNull_lname() );
			s.setString( r.get_name(), r.isNull_name() );
			
			// These two bindings fill the parameters of s_xp_allKeysEqual, which follow the seven
			// column values. Because the same keys are also written, update cannot move a row to
			// new keys.
			s.setLong( r.get_parent_dbkey(), r.isNull_parent_dbkey() );
			s.setShort( r.get_docpos(), r.isNull_docpos() );;
			
			int rc = s.execute();
			if( 1==rc ) return true;
			if( 0==rc ) return false;
			else throw new SQLException("Unexpected execute result : " + rc );
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, r );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( s );
		}
	}

	/**
	 * Reports whether a row with these keys exists by running the all-columns key query and
	 * checking only for a first row.
	 */
	public static boolean exists( SqlTransaction t, long p_parent_dbkey, short p_docpos ) {
		String methodName = "*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try {
			// Long.MIN_VALUE and Short.MIN_VALUE act as null markers for primitive keys, so rows
			// with those key values can't be reached; read and delete open with the same checks.
			if( p_parent_dbkey == Long.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null (" + p_parent_dbkey + ")" );
			}
			if( p_docpos == Short.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_docpos was null (" + p_docpos + ")" );
			}
			
			q = s_qd_allKeysEqual.createQuery( t );

			q.setLong( p_parent_dbkey );
			q.setShort( p_docpos );

			rs = q.query();
			boolean nextRow = rs.getNextRow();
			return nextRow;
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			// The result set is closed before its query, the reverse of the order they were
			// opened.
			SqlUtil.tryClose( rs );
			SqlUtil.tryClose( q );
		}
	}

	/**
	 * String variant for keys held as text, for example "5301" and "5302" in the test. The strings
	 * are bound with setString against the same key condition; only null is rejected here, and the
	 * text itself is not checked.
	 */
	public static boolean exists( SqlTransaction t, String p_parent_dbkey, String p_docpos ) {
		String methodName = "*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try {
			if( p_parent_dbkey == null ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null." );
			}
			if( p_docpos == null ) {
				throw new IllegalArgumentException( "p_docpos was null." );
			}
			
			q = s_qd_allKeysEqual.createQuery( t );

			q.setString( p_parent_dbkey );
			q.setString( p_docpos );

			rs = q.query();
			boolean nextRow = rs.getNextRow();
			return nextRow;
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( rs );
			SqlUtil.tryClose( q );
		}
	}

	/**
	 * Advances rs by one row. It returns null when no row remains; a reading failure is logged
	 * and thrown as IllegalStateException.
	 */
	public static ELEM_NAME_rec readResultSetNextRow( SqlResultSet rs ) {
		String methodName = "*METHOD*";
		ELEM_NAME_rec r = null;
		try {
			boolean nextRow = rs.getNextRow();
			if( !nextRow ) return null;

			r = new ELEM_NAME_rec();
			
			// Columns are read in s_allColumns order, the order the key query selects. After each
			// get, wasNull copies a SQL NULL into the record's null flag, so the flags mirror the
			// row.
			r.set_parent_dbkey( rs.getLong() );
			if( rs.wasNull() ) r.setNull_parent_dbkey();;
			r.set_docpos( rs.getShort() );
			if( rs.wasNull() ) r.setNull_docpos();;
			r.set_parent_type( rs.getStringNN() );
			if( rs.wasNull() ) r.setNull_parent_type();;
			r.set_lang( rs.getStringNN() );
			if( rs.wasNull() ) r.setNull_lang();;
			r.set_llang( rs.getStringNN() );
			if( rs.wasNull() ) r.setNull_llang();;
			r.set_lname( rs.getStringNN() );
			if( rs.wasNull() ) r.setNull_lname();;
			r.set_name( rs.getStringNN() );
			if( rs.wasNull() ) r.setNull_name();;
			
			return r;
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, r );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
	}

	/**
	 * Loads the row with these keys, or returns null when none matches; only the first row of the
	 * result is read.
	 */
	public static ELEM_NAME_rec read( SqlTransaction t, long p_parent_dbkey, short p_docpos ) {
		String methodName = "*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try {
			if( p_parent_dbkey == Long.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null (" + p_parent_dbkey + ")" );
			}
			if( p_docpos == Short.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_docpos was null (" + p_docpos + ")" );
			}

			q = s_qd_allKeysEqual.createQuery( t );
			
			q.setLong( p_parent_dbkey );
			q.setShort( p_docpos );

			rs = q.query();
			// readResultSetNextRow advances rs itself and has its own SQLException handling, so
			// this catch covers query creation, binding and execution.
			ELEM_NAME_rec r = readResultSetNextRow( rs );
			return r;
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( rs );
			SqlUtil.tryClose( q );
		}
	}

	/**
	 * Same as the primitive read, with keys bound as strings and only null rejected.
	 */
	public static ELEM_NAME_rec read( SqlTransaction t, String p_parent_dbkey, String p_docpos ) {
		String methodName = "*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try {
			if( p_parent_dbkey == null ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null." );
			}
			if( p_docpos == null ) {
				throw new IllegalArgumentException( "p_docpos was null." );
			}

			q = s_qd_allKeysEqual.createQuery( t );
			
			q.setString( p_parent_dbkey );
			q.setString( p_docpos );

			rs = q.query();
			ELEM_NAME_rec r = readResultSetNextRow( rs );
			return r;
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( rs );
			SqlUtil.tryClose( q );
		}
	}

	/**
	 * Deletes the row with these keys: true for one row removed, false when none matched,
	 * IllegalStateException for any other count or failure.
	 */
	public static boolean delete( SqlTransaction t, long p_parent_dbkey, short p_docpos ) {
		String methodName = "*METHOD*";
		SqlStatement s = null;
		try {
			if( p_parent_dbkey == Long.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null (" + p_parent_dbkey + ")" );
			}
			if( p_docpos == Short.MIN_VALUE ) {
				throw new IllegalArgumentException( "p_docpos was null (" + p_docpos + ")" );
			}

			s = s_sd_delete.createStatement( t );

			s.setLong( p_parent_dbkey );
			s.setShort( p_docpos );
			
			// The unexpected-count SQLException thrown below is caught by this method's own catch,
			// so callers only ever see it as IllegalStateException.
			int rc = s.execute();
			if( 1==rc ) return true;
			if( 0==rc ) return false;
			else throw new SQLException("Unexpected execute result : " + rc );
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( s );
		}
	}

	/**
	 * String-key delete, with the same results as the primitive version.
	 */
	public static boolean delete( SqlTransaction t, String p_parent_dbkey, String p_docpos ) {
		String methodName = "*METHOD*";
		SqlStatement s = null;
		try {
			if( p_parent_dbkey == null ) {
				throw new IllegalArgumentException( "p_parent_dbkey was null." );
			}
			if( p_docpos == null ) {
				throw new IllegalArgumentException( "p_docpos was null." );
			}

			s = s_sd_delete.createStatement( t );

			s.setString( p_parent_dbkey );
			s.setString( p_docpos );
			
			int rc = s.execute();
			if( 1==rc ) return true;
			if( 0==rc ) return false;
			else throw new SQLException("Unexpected execute result : " + rc );
		}
		catch( SQLException ex ) {
			Logger.PROBLEM_LOG.caught( 500, methodName, null, ex, ""+p_parent_dbkey, ""+p_docpos );
			SqlMonitor.dump_to_log( methodName );
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally {
			SqlUtil.tryClose( s );
		}
	}

	/**
	 * Builds a test record from successive values after n, each text value being prefix, a space
	 * and the number. With n = 5200 the keys are 5201 and 5202 and the text fields end in 5203
	 * through 5207; a null prefix becomes empty, giving values like " 5203".
	 */
	public static ELEM_NAME_rec fill_for_test( long n, String prefix ) {
		ELEM_NAME_rec r = new ELEM_NAME_rec();
		if( null==prefix ) prefix = "";
		
		r.set_parent_dbkey( ++n );
		// docpos is clamped into the short range before the cast, so a large n yields
		// Short.MAX_VALUE rather than a wrapped value. A very negative n yields Short.MIN_VALUE,
		// which the primitive key checks reject.
		r.set_docpos( (short)Math.min( Math.max( ++n, Short.MIN_VALUE ), Short.MAX_VALUE ) );
		r.set_parent_type( prefix + " " + ++n );
		r.set_lang( prefix + " " + ++n );
		r.set_llang( prefix + " " + ++n );
		r.set_lname( prefix + " " + ++n );
		r.set_name( prefix + " " + ++n );
	
		return r;
	}

	/**
	 * Changes only the five non-key fields, so r still addresses the same row and update can find
	 * it; n = 5250 gives values ending in 5251 through 5255.
	 */
	public static void change_for_test( ELEM_NAME_rec r, long n, String prefix ) {
		if( null==prefix ) prefix = "";
		
		r.set_parent_type( prefix + " " + ++n );
		r.set_lang( prefix + " " + ++n );
		r.set_llang( prefix + " " + ++n );
		r.set_lname( prefix + " " + ++n );
		r.set_name( prefix + " " + ++n );
	
	}

	/**
	 * Runs the full life cycle twice, once with primitive keys from n = 5200 and once with string
	 * keys from n = 5300, throwing IllegalStateException at the first unexpected result. Rows are
	 * inserted and deleted within t, so keys 5201/5202 and 5301/5302 must not already exist.
	 */
	public static void test(  SqlTransaction t ) {
		String methodName = "*METHOD*";
		String txt = "ELEM_NAME_rec.test(SqlTransaction t) failed.";
		ELEM_NAME_rec r;
		ELEM_NAME_rec rr;
		Logger.DEBUG_LOG.info(methodName + " TRY DAL mapped type key arg tests",null);
		r = fill_for_test( 5200L, "DAL mapped type key arg tests" );
		// Before insert the key must be free; after insert the row must exist and read back equal
		// to r.
		if( exists( t, r.get_parent_dbkey(), r.get_docpos() ) ) throw new IllegalStateException( txt );
		if( !insert( t, r ) ) throw new IllegalStateException( txt );
		if( !exists( t, r.get_parent_dbkey(), r.get_docpos() ) ) throw new IllegalStateException( txt );
		rr = read( t, r.get_parent_dbkey(), r.get_docpos() );
		if( rr == null ) throw new IllegalStateException( txt );
		if( !r.equals( rr ) ) throw new IllegalStateException( txt );
		// After the non-key change, update must hit exactly the inserted row and a fresh read must
		// equal the changed r.
		change_for_test( r, 5250, "Change non-key fields for update tests." );
		if( !update( t, r ) ) throw new IllegalStateException( txt );
		rr = read( t, r.get_parent_dbkey(), r.get_docpos() );
		if( rr == null ) throw new IllegalStateException( txt );
		if( !r.equals( rr ) ) throw new IllegalStateException( txt );
		if( !delete( t, r.get_parent_dbkey(), r.get_docpos() ) ) throw new IllegalStateException( txt );
		if( exists( t, r.get_parent_dbkey(), r.get_docpos() ) ) throw new IllegalStateException( txt );
		// After delete, update must report false, read must return null and a second delete must
		// return false.
		if( update( t, r ) ) throw new IllegalStateException( txt );
		rr = read( t, r.get_parent_dbkey(), r.get_docpos() );
		if( rr != null ) throw new IllegalStateException( txt );
		if( delete( t, r.get_parent_dbkey(), r.get_docpos() ) ) throw new IllegalStateException( txt );
		Logger.DEBUG_LOG.info(methodName + " OK  DAL mapped type key arg tests",null,r.toString());
		
		Logger.DEBUG_LOG.info(methodName + " TRY All string key arg tests",null);
		r = fill_for_test( 5300L, "All string key arg tests" );
		// Keys are turned into text by string concatenation, so these calls go through the String
		// overloads.
		if( exists( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() ) ) throw new IllegalStateException( txt );
		if( !insert( t, r ) ) throw new IllegalStateException( txt );
		if( !exists( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() ) ) throw new IllegalStateException( txt );
		rr = read( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() );
		if( rr == null ) throw new IllegalStateException( txt );
		if( !r.equals( rr ) ) throw new IllegalStateException( txt );
		change_for_test( r, 5350, "Change non-key fields for update tests." );
		if( !update( t, r ) ) throw new IllegalStateException( txt );
		rr = read( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() );
		if( rr == null ) throw new IllegalStateException( txt );
		if( !r.equals( rr ) ) throw new IllegalStateException( txt );
		if( !delete( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() ) ) throw new IllegalStateException( txt );
		if( exists( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() ) ) throw new IllegalStateException( txt );
		if( update( t, r ) ) throw new IllegalStateException( txt );
		rr = read( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() );
		if( rr != null ) throw new IllegalStateException( txt );
		if( delete( t, ""+r.get_parent_dbkey(), ""+r.get_docpos() ) ) throw new IllegalStateException( txt );
		Logger.DEBUG_LOG.info(methodName + " OK  All string key arg tests",null,r.toString());
		
	}
	
}
