/*
 * Static data-access helpers for the ELEM_KEY table. A shared column list, one key-equality
 * expression and query and statement descriptors are built once and reused by every call. Each
 * insert, update, exists, read and delete call creates its own statement or query from a
 * descriptor inside the caller's transaction, binds parameters by position, executes, maps the row
 * count or row to a result and closes its resources in finally. Every SQLException is logged, the
 * SQL monitor is dumped and an IllegalStateException is thrown. fill_for_test, change_for_test and
 * test drive a full insert, read, update and delete round trip.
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
import java.sql.Timestamp;

/**
 * This class encapsulates the SQL access to the columns
 * defining table ELEM_KEY. 
 */
public class ELEM_KEY_dal
{
    /**
     * All members are static, so no instance is ever needed; the constructor is protected rather
     * than private, which leaves subclassing possible.
     */
    protected ELEM_KEY_dal()
    {
        // Prevent instantiation.
    }
    
    /**
     * Column order matters: insert and update bind values, and readResultSetNextRow reads them,
     * positionally in this same order, so adding or reordering a column needs matching changes in
     * all three.
     */
    public static SqlColumn[] s_allColumns =
    {
        Schema.ELEM_KEY_dbkey, 
        Schema.ELEM_KEY_uddikey_v2, 
        Schema.ELEM_KEY_uddikey_v3, 
        Schema.ELEM_KEY_typ, 
        Schema.ELEM_KEY_parent_dbkey, 
        Schema.ELEM_KEY_docpos, 
        Schema.ELEM_KEY_signature, 
        Schema.ELEM_KEY_op_authname, 
        Schema.ELEM_KEY_op_nodeid, 
        Schema.ELEM_KEY_op_created, 
        Schema.ELEM_KEY_op_modified, 
        Schema.ELEM_KEY_op_mod_inc_chd, 
    };
        
    /**
     * Matches on dbkey only and carries no literal value; each call binds the key afterwards with
     * setLong or setString.
     */
    public static final SqlExpression s_xp_allKeysEqual =
        new SqlExpression( 
            Schema.ELEM_KEY_dbkey,
            SqlEnum.IS_EQUAL, (String) null );
            
    /**
     * Selects all twelve columns for one key; shared by both exists and both read overloads.
     */
    public static final SqlQueryDescr s_qd_allKeysEqual =
        new SqlQueryDescr( Schema.ELEM_KEY, s_allColumns, null, s_xp_allKeysEqual );
    
    // readResultSetNextRow will provide the other "read" methods.
    
    public static final SqlStatementDescr s_sd_insert =
        new SqlStatementDescr( 34, Schema.ELEM_KEY, s_allColumns, null );
        
    /**
     * Sets all twelve columns and filters by key, so a call binds thirteen parameters: the twelve
     * values, then the key again for the WHERE clause.
     */
    public static final SqlStatementDescr s_sd_update =
        new SqlStatementDescr( 27, Schema.ELEM_KEY, s_allColumns, s_xp_allKeysEqual );
                 
    /**
     * Has no column list, only the key condition, so a delete binds exactly one parameter.
     */
    public static final SqlStatementDescr s_sd_delete =
        new SqlStatementDescr( 416, Schema.ELEM_KEY, null, s_xp_allKeysEqual );
    
    /**
     * Returns true or throws; it never returns false. A null key raises IllegalArgumentException,
     * which the catch below does not intercept. Any row count other than 1 is turned into an
     * SQLException and then into an IllegalStateException.
     */
    public static boolean insert( SqlTransaction t, ELEM_KEY_rec r )
    {
        // Label passed to the problem log and the monitor dump to identify the failing call.
        final String M = "*METHOD*";
        SqlStatement s = null;
        try
        {      

            // Checked before a statement is created, so a rejected record never reaches the
            // database.
            if ( r.isNull_dbkey() )
            {
                throw new IllegalArgumentException( 
                    "Key field is null (r.isNull_dbkey()==true)." );
            }


            s = s_sd_insert.createStatement( t );
            // Each value is paired with its null flag in s_allColumns order; after the check
            // above, the dbkey flag here is always false.
            s.setLong( r.get_dbkey(),r.isNull_dbkey() );
            s.setString( r.get_uddikey_v2(),r.isNull_uddikey_v2() );
            s.setString( r.get_uddikey_v3(),r.isNull_uddikey_v3() );
            s.setString( r.get_typ(),r.isNull_typ() );
            s.setLong( r.get_parent_dbkey(),r.isNull_parent_dbkey() );
            s.setShort( r.get_docpos(),r.isNull_docpos() );
            s.setString( r.get_signature(),r.isNull_signature() );
            s.setString( r.get_op_authname(),r.isNull_op_authname() );
            s.setString( r.get_op_nodeid(),r.isNull_op_nodeid() );
            // The three timestamps are bound without a separate null flag, unlike the other
            // columns.
            s.setTimestamp( r.get_op_created() );
            s.setTimestamp( r.get_op_modified() );
            s.setTimestamp( r.get_op_mod_inc_chd() );
            
            // execute returns the affected row count, which the switch below maps to the result.
            final int rc = s.execute();
            switch ( rc )
            {
                case 1: // New row inserted.
                    return true;
                default:
                    // Thrown inside the try, so it is handled by the catch below and reaches the
                    // caller as an IllegalStateException, the same as a driver error.
                    throw new SQLException( "Unexpected execute result : "+ rc );
            }
        }
        catch ( SQLException ex )
        {
            // The record is logged as context. The thrown IllegalStateException does not carry ex
            // as its cause, so the SQL details are only available in the log.
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, r );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            // Runs on every path, including the IllegalArgumentException path where s is still
            // null.
            SqlUtil.tryClose( s );
        } 
    }
        
    /**
     * Binds the same twelve values as insert, then the key again. The SET list also rewrites dbkey
     * to its own value. It returns false when no row has the key, true for one row, and throws for
     * any other count.
     */
    public static boolean update( SqlTransaction t, ELEM_KEY_rec r )
    {
        final String M = "*METHOD*";
        SqlStatement s = null;
        try
        {      

            if ( r.isNull_dbkey() )
            {
                throw new IllegalArgumentException( 
                    "Key field is null (r.isNull_dbkey()==true)." );
            }


            s = s_sd_update.createStatement( t );
            s.setLong( r.get_dbkey(),r.isNull_dbkey() );
            s.setString( r.get_uddikey_v2(),r.isNull_uddikey_v2() );
            s.setString( r.get_uddikey_v3(),r.isNull_uddikey_v3() );
            s.setString( r.get_typ(),r.isNull_typ() );
            s.setLong( r.get_parent_dbkey(),r.isNull_parent_dbkey() );
            s.setShort( r.get_docpos(),r.isNull_docpos() );
            s.setString( r.get_signature(),r.isNull_signature() );
            s.setString( r.get_op_authname(),r.isNull_op_authname() );
            s.setString( r.get_op_nodeid(),r.isNull_op_nodeid() );
            s.setTimestamp( r.get_op_created() );
            s.setTimestamp( r.get_op_modified() );
            s.setTimestamp( r.get_op_mod_inc_chd() );
            // Key value for the WHERE clause.
            s.setLong( r.get_dbkey(),r.isNull_dbkey() );
            
            final int rc = s.execute();
            switch ( rc )
            {
                case 1: // Key row updated.
                    return true;
                // test relies on this to confirm that updating an already deleted key reports
                // false instead of failing.
                case 0: // Key not found.
                    return false;
                default:
                    throw new SQLException( "Unexpected execute result : "+ rc );
            }
            
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, r );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            
            SqlUtil.tryClose( s );
             
        } 
    }
        
    /**
     * Runs the key query and reports whether at least one row came back, without reading any
     * columns. For example, after test inserts dbkey 4801, exists(t, 4801) returns true.
     */
    public static boolean exists( SqlTransaction t, long p_dbkey )
    {
        final String M = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {             

            // Long.MIN_VALUE serves as the null marker for long keys, so it is rejected instead of
            // being queried.
            if ( p_dbkey == Long.MIN_VALUE ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null ("+ p_dbkey +")" );
            }             


            q = s_qd_allKeysEqual.createQuery( t );
            q.setLong( p_dbkey );
            rs = q.query();
            final boolean rc = rs.getNextRow();
            return rc;
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            // The result set is closed before the query that produced it.
            SqlUtil.tryClose( rs );
            SqlUtil.tryClose( q );
        
        }
    }
    
    /**
     * Same as the long overload, but binds the key as a string; test passes the decimal text of
     * the key, such as "4901".
     */
    public static boolean exists( SqlTransaction t, String p_dbkey )
    {
        final String M = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {             

            if ( p_dbkey == null ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null." );
            }             


            q = s_qd_allKeysEqual.createQuery( t );
            q.setString( p_dbkey );
            rs = q.query();
            final boolean rc = rs.getNextRow();
            return rc;
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            SqlUtil.tryClose( rs );
            SqlUtil.tryClose( q );
        
        }
    }
    
    /**
     * Advances the cursor by one row and maps its twelve columns, in s_allColumns order, into a
     * new record. It does not close rs, so the caller owns the result set and can call this
     * repeatedly until it returns null.
     */
    public static ELEM_KEY_rec readResultSetNextRow( SqlResultSet rs )
    {
        final String M = "*METHOD*";
        ELEM_KEY_rec r = null;
        try
        {
            // Returns null when no row remains. An SQLException while reading the row is logged
            // here and rethrown as an IllegalStateException, so callers can tell the two cases
            // apart.
            if ( !rs.getNextRow() )
            {
                return null;
            }
            // Assigned before any column is read, so if a read fails the catch logs the partly
            // filled record.
            r = new ELEM_KEY_rec();
            r.set_dbkey( rs.getLong() );
            // wasNull refers to the most recently read column, so each check must come directly
            // after its getter; moving or merging reads would attach null flags to the wrong
            // fields.
            if ( rs.wasNull() ) r.setNull_dbkey();
            r.set_uddikey_v2( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_uddikey_v2();
            r.set_uddikey_v3( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_uddikey_v3();
            r.set_typ( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_typ();
            r.set_parent_dbkey( rs.getLong() );
            if ( rs.wasNull() ) r.setNull_parent_dbkey();
            r.set_docpos( rs.getShort() );
            if ( rs.wasNull() ) r.setNull_docpos();
            r.set_signature( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_signature();
            r.set_op_authname( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_op_authname();
            r.set_op_nodeid( rs.getStringNN() );
            if ( rs.wasNull() ) r.setNull_op_nodeid();
            r.set_op_created( rs.getTimestamp() );
            if ( rs.wasNull() ) r.setNull_op_created();
            r.set_op_modified( rs.getTimestamp() );
            if ( rs.wasNull() ) r.setNull_op_modified();
            r.set_op_mod_inc_chd( rs.getTimestamp() );
            if ( rs.wasNull() ) r.setNull_op_mod_inc_chd();
            return r;
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, r );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
    }
    
    /**
     * Returns the matching record, or null when no row has the key. An SQLException inside
     * readResultSetNextRow is already logged and converted there; the resulting
     * IllegalStateException is not caught by this method's SQLException handler, so it is logged
     * only once.
     */
    public static ELEM_KEY_rec read( SqlTransaction t, long p_dbkey )
    {
        final String M = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {             

            if ( p_dbkey == Long.MIN_VALUE ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null ("+ p_dbkey +")" );
            }             


            q = s_qd_allKeysEqual.createQuery( t );
            q.setLong( p_dbkey );
            rs = q.query();
            // The record holds copied values, so it stays usable after the finally block closes rs
            // and q.
            return readResultSetNextRow( rs );
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            SqlUtil.tryClose( rs );
            SqlUtil.tryClose( q );
        
        }
    }
    
    /**
     * String-key variant of read; it rejects only a null reference and leaves interpretation of
     * the text to the query.
     */
    public static ELEM_KEY_rec read( SqlTransaction t, String p_dbkey )
    {
        final String M = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {             

            if ( p_dbkey == null ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null." );
            }             


            q = s_qd_allKeysEqual.createQuery( t );
            q.setString( p_dbkey );
            rs = q.query();
            return readResultSetNextRow( rs );
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            SqlUtil.tryClose( rs );
            SqlUtil.tryClose( q );
        
        }
    }
    
    /**
     * Returns true when one row was removed and false when none matched; any larger count becomes
     * an IllegalStateException.
     */
    public static boolean delete( SqlTransaction t, long p_dbkey )
    {
        final String M = "*METHOD*";
        SqlStatement s = null;
        try
        {
            if ( p_dbkey == Long.MIN_VALUE ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null ("+ p_dbkey +")" );
            }             


            s = s_sd_delete.createStatement( t );
            s.setLong( p_dbkey );
            final int rc = s.execute();
            switch ( rc )
            {
                case 1: // Deleted a row.
                    return true;
                case 0: // No row with that key.
                    return false;
                default:
                    throw new SQLException( "Unexpected execute result : "+ rc );
            }
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            
            SqlUtil.tryClose( s );
            
        }
    }
    
    /**
     * String-key variant of delete, with the same row-count mapping; test uses it with the decimal
     * text of the key.
     */
    public static boolean delete( SqlTransaction t, String p_dbkey )
    {
        final String M = "*METHOD*";
        SqlStatement s = null;
        try
        {
            if ( p_dbkey == null ) 
            {
                throw new IllegalArgumentException( "p_dbkey was null." );
            }             


            s = s_sd_delete.createStatement( t );
            s.setString( p_dbkey );
            final int rc = s.execute();
            switch ( rc )
            {
                case 1: // Deleted a row.
                    return true;
                case 0: // No row with that key.
                    return false;
                default:
                    throw new SQLException( "Unexpected execute result : "+ rc );
            }
        }
        catch ( SQLException ex )
        {
            Logger.PROBLEM_LOG.caught( 500, M, null, ex, ""+ p_dbkey );
            SqlMonitor.dump_to_log( M );
            throw new IllegalStateException( "Illegal state detected. Problem has been reported." );
        }
        finally
        {
            
            SqlUtil.tryClose( s );
            
        }
    }
    
    /**
     * Fills a record with test values derived from the argument
     * long value. The minimum long value is reserved as the
     * null marker for the dbkey.
     */
    public static ELEM_KEY_rec fill_for_test( long n, String prefix )
    {
        // n is a local copy, so the caller's value is unchanged. Each field takes the next value
        // of the counter: with n = 4800, dbkey is 4801, uddikey_v2 is "prefix 4802", and so on up
        // to op_nodeid with 4809.
        ELEM_KEY_rec r = new ELEM_KEY_rec();
        // Without this, string fields would start with "null" instead of an empty prefix followed
        // by a space.
        if ( null == prefix ) prefix = "";
        r.set_dbkey( ++n );
        r.set_uddikey_v2( prefix +" "+ (++n) );
        r.set_uddikey_v3( prefix +" "+ (++n) );
        r.set_typ( prefix +" "+ (++n) );
        r.set_parent_dbkey( ++n );
        // Clamped into the short range before the cast so that large counters saturate instead of
        // wrapping; 4806 is kept as is, while 40000 would become 32767.
        r.set_docpos( (short)Math.min( Math.max( ++n, Short.MIN_VALUE ), Short.MAX_VALUE ) );
        r.set_signature( prefix +" "+ (++n) );
        r.set_op_authname( prefix +" "+ (++n) );
        r.set_op_nodeid( prefix +" "+ (++n) );
        // Each timestamp comes from its own clock read, so the three values can differ slightly.
        r.set_op_created( new Timestamp( System.currentTimeMillis() ) );
        r.set_op_modified( new Timestamp( System.currentTimeMillis() ) );
        r.set_op_mod_inc_chd( new Timestamp( System.currentTimeMillis() ) );
        return r;
    }
    
    /**
     * Change everything but the primary key for update tests.
     */
    public static void change_for_test( ELEM_KEY_rec r, long n, String prefix )
    {
        // dbkey is left unchanged so that update still finds the row. With n = 4850, the new
        // values start at 4851 and do not repeat any value from fill_for_test(4800).
        if ( null == prefix ) prefix = "";
        r.set_uddikey_v2( prefix +" "+ (++n) );
        r.set_uddikey_v3( prefix +" "+ (++n) );
        r.set_typ( prefix +" "+ (++n) );
        r.set_parent_dbkey( ++n );
        r.set_docpos( (short)Math.min( Math.max( ++n, Short.MIN_VALUE ), Short.MAX_VALUE ) );
        r.set_signature( prefix +" "+ (++n) );
        r.set_op_authname( prefix +" "+ (++n) );
        r.set_op_nodeid( prefix +" "+ (++n) );
        r.set_op_created( new Timestamp( System.currentTimeMillis() ) );
        r.set_op_modified( new Timestamp( System.currentTimeMillis() ) );
        r.set_op_mod_inc_chd( new Timestamp( System.currentTimeMillis() ) );
    }
    
    /**
     * Runs two passes in the caller's transaction, first with long keys and then with string keys.
     * Each pass checks that the key is absent, inserts the record, checks it is present, reads it
     * back and compares it, updates and compares again, deletes it, and then requires exists,
     * update, read and delete all to report absence. Any failed check throws
     * IllegalStateException; a successful run leaves no rows behind.
     */
    public static void test( SqlTransaction t )
    {
        final String M = "*METHOD*";
        final String txt = "ELEM_KEY_rec.test(SqlTransaction t) failed.";
        
        Logger.DEBUG_LOG.info( M +" TRY DAL mapped type key arg tests", null );
        // Yields dbkey 4801; if a row with that key already exists, the first check fails.
        ELEM_KEY_rec r = fill_for_test( 4800, "DAL mapped type key arg tests" );
        
        if ( exists( t, r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        if ( !insert( t, r ) ) { throw new IllegalStateException( txt ); }
        if ( !exists( t, r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        ELEM_KEY_rec rr = read( t, r.get_dbkey() );
        if ( rr == null ) { throw new IllegalStateException( txt ); }
        // Depends on ELEM_KEY_rec.equals comparing every field, including the timestamps after
        // they pass through the database.
        if ( !r.equals(rr) ) { throw new IllegalStateException( txt ); }
        
        change_for_test( r, 4850, "Change non-key fields for update tests." );
        if ( !update( t, r ) ) { throw new IllegalStateException( txt ); }
        rr = read( t, r.get_dbkey() );
        if ( rr == null ) { throw new IllegalStateException( txt ); }
        if ( !r.equals(rr) ) { throw new IllegalStateException( txt ); }
        
        if ( !delete( t, r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        if ( exists( t, r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        // With the row gone, update must hit zero rows and return false.
        if ( update( t, r ) ) { throw new IllegalStateException( txt ); }
        rr = read( t, r.get_dbkey() );
        if ( rr != null ) { throw new IllegalStateException( txt ); }
        if ( delete( t, r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        
        // The final record is logged to show the values that were used.
        Logger.DEBUG_LOG.info( M +" OK  DAL mapped type key arg tests", null, r.toString() );
        
        Logger.DEBUG_LOG.info( M +" TRY All string key arg tests", null );
        // Starts at a fresh counter, giving dbkey 4901, so this pass does not collide with the
        // 4801 key of the first pass.
        r = fill_for_test( 4900, "All string key arg tests" );
        
        // The key is passed as decimal text, for example "4901", to exercise the String overloads.
        if ( exists( t, ""+r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        if ( !insert( t, r ) ) { throw new IllegalStateException( txt ); }
        if ( !exists( t, ""+r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        rr = read( t, ""+r.get_dbkey() );
        if ( rr == null ) { throw new IllegalStateException( txt ); }
        if ( !r.equals(rr) ) { throw new IllegalStateException( txt ); }
        
        // Same change as in the first pass, with values starting at 4951.
        change_for_test( r, 4950, "Change non-key fields for update tests." );
        if ( !update( t, r ) ) { throw new IllegalStateException( txt ); }
        rr = read( t, ""+r.get_dbkey() );
        if ( rr == null ) { throw new IllegalStateException( txt ); }
        if ( !r.equals(rr) ) { throw new IllegalStateException( txt ); }
        
        if ( !delete( t, ""+r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        if ( exists( t, ""+r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        // Update still takes the record, so the key is bound as a long here even in the string
        // pass.
        if ( update( t, r ) ) { throw new IllegalStateException( txt ); }
        rr = read( t, ""+r.get_dbkey() );
        if ( rr != null ) { throw new IllegalStateException( txt ); }
        if ( delete( t, ""+r.get_dbkey() ) ) { throw new IllegalStateException( txt ); }
        
        // Reaching this log line means both passes completed every check.
        Logger.DEBUG_LOG.info( M +" OK  All string key arg tests", null, r.toString() );
        
    }

}
