/*
 * Reads and writes single rows of the BE_MAIN table by its dbkey column, inside a caller-supplied
 * SqlTransaction. Static descriptors are built once at class load: a column list, a key-equality
 * expression, and select, insert, update and delete descriptors. Each call turns one of them into
 * a fresh statement or query, binds values in column order, executes it and closes it in finally.
 * Every insert, update, exists, read and delete call rejects a null key first and turns any
 * SQLException into a logged IllegalStateException. The read methods hand row decoding to
 * readResultSetNextRow, and test runs a full insert, read, update and delete cycle for both long
 * and String keys.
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

// UDDI TABLE BE_MAIN

public class BE_MAIN_dal
{
    /**
     * Every member is static, so no instance is needed, though subclasses can still extend the
     * class.
     */
    protected BE_MAIN_dal()
    {
    }

    /**
     * The column order here fixes the order in which values are bound in insert and update and
     * read back in readResultSetNextRow, so adding or reordering a column means changing all three
     * in step.
     */
    public static SqlColumn[] s_allColumns =
    {
        Schema.BE_MAIN_dbkey,		
        Schema.BE_MAIN_be_names,		
        Schema.BE_MAIN_name1,		
        Schema.BE_MAIN_lname1,		
        Schema.BE_MAIN_descr,		
        Schema.BE_MAIN_contacts,		
    };


    /**
     * The comparison value is left null here and supplied per call through setLong or setString on
     * the created query or statement. The select, update and delete descriptors all share it, so
     * all three address rows by dbkey alone.
     */
    public static final SqlExpression s_xp_allKeysEqual
	= new SqlExpression(Schema.BE_MAIN_dbkey, SqlEnum.IS_EQUAL, (String)null)
	  ;

    /**
     * Selects all columns of the row whose dbkey matches. exists and read use it.
     */
    public static final SqlQueryDescr s_qd_allKeysEqual
	= new SqlQueryDescr(Schema.BE_MAIN,
			    s_allColumns,
			    null,	// No order-by columns.
			    s_xp_allKeysEqual    // To match the key.
			    )
	  ;

    // Statement kind codes: 34 = insert, 27 = update, 416 = delete.
    public static final SqlStatementDescr s_sd_insert
	= new SqlStatementDescr(34,
				Schema.BE_MAIN,
				s_allColumns,
				null // No 'where' expression.
				)
	  ;

    /**
     * Sets every column in s_allColumns, dbkey included, on the row matching the key expression,
     * so callers bind six column values followed by the key.
     */
    public static final SqlStatementDescr s_sd_update
	= new SqlStatementDescr(27,
				Schema.BE_MAIN,
				s_allColumns,
				s_xp_allKeysEqual // Match key.
				)
	  ;

    /**
     * Deletes the row matching the key expression; only the key value is bound.
     */
    public static final SqlStatementDescr s_sd_delete
	= new SqlStatementDescr(416,
				Schema.BE_MAIN,
				null, // No columns needed for delete.
				s_xp_allKeysEqual
				)
	  ;

    /**
     * Returns true or throws. A null key gives IllegalArgumentException, which passes straight
     * through because only SQLException is caught. Any row count other than 1 is thrown inside the
     * try, so it takes the same log-and-IllegalStateException path as a driver error.
     */
    public static boolean insert(SqlTransaction t, BE_MAIN_rec r)
    {
	final String method = "*METHOD*";

	SqlStatement st = null;

	try
	{
	    if (r.isNull_dbkey())
		throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");

	    // A new statement is made from the shared descriptor on each call and is closed in finally
	    // whether execute succeeds or not.
	    st = s_sd_insert.createStatement(t);

	    // The setters take no index, so these calls must stay in s_allColumns order; each one
	    // passes the field's null flag along with its value.
	    st.setLong(r.get_dbkey(),       r.isNull_dbkey());
	    st.setString(r.get_be_names(), r.isNull_be_names());
	    st.setString(r.get_name1(), r.isNull_name1());
	    st.setString(r.get_lname1(), r.isNull_lname1());
	    st.setString(r.get_descr(), r.isNull_descr());
	    st.setString(r.get_contacts(), r.isNull_contacts());

	    int rc = st.execute();

	    if (1 != rc)
		throw new SQLException("Unexpected execute result : " + rc);

	    return true;
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, r);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(st);
	}
    }

    /**
     * Writes the fields of r onto the row with r's key. It returns false when no row matched (rc
     * 0) and true for exactly one, and treats any other count as an error; in test, updating a
     * record after its delete returns false.
     */
    public static boolean update(SqlTransaction t, BE_MAIN_rec r)
    {
	final String method = "*METHOD*";

	SqlStatement st = null;

	try
	{
	    if (r.isNull_dbkey())
		throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");

	    st = s_sd_update.createStatement(t);

	    // dbkey is bound first as the SET value for its own column, matching s_allColumns, so the
	    // key column is rewritten with the same value.
	    st.setLong(r.get_dbkey(),       r.isNull_dbkey());
	    st.setString(r.get_be_names(), r.isNull_be_names());
	    st.setString(r.get_name1(), r.isNull_name1());
	    st.setString(r.get_lname1(), r.isNull_lname1());
	    st.setString(r.get_descr(), r.isNull_descr());
	    st.setString(r.get_contacts(), r.isNull_contacts());

	    // This second binding supplies the value for s_xp_allKeysEqual, while the first one only
	    // fills the dbkey column in the SET list.
	    st.setLong(r.get_dbkey(),       r.isNull_dbkey()); // key(s) last.

	    int rc = st.execute();

	    if (1 == rc)   return true;
	    if (0 == rc)   return false;

	    throw new SQLException("Unexpected execute result : " + rc);
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, r);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(st);
	}
    }

    /**
     * Only checks whether the query yields a first row; no column is read. rs is closed before rq,
     * so the result set is released ahead of the query that produced it.
     */
    public static boolean exists(SqlTransaction t, long p_dbkey)
    {
	final String method = "*METHOD*";

	SqlQuery rq = null;
	SqlResultSet rs = null;

	try
	{
	    // Long.MIN_VALUE stands for a null key.
	    if (p_dbkey == Long.MIN_VALUE)
		throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");

	    rq = s_qd_allKeysEqual.createQuery(t);

	    rq.setLong(p_dbkey);

	    rs = rq.query();

	    return (rs.getNextRow());
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(rs);
	    SqlUtil.tryClose(rq);
	}
    }

    /**
     * String-key variant: the key text is bound with setString, for example "901" for dbkey 901 as
     * test passes it.
     */
    public static boolean exists(SqlTransaction t, String p_dbkey)
    {
	final String method = "*METHOD*";

	SqlQuery rq = null;
	SqlResultSet rs = null;

	try
	{
	    if (p_dbkey == null)
		throw new IllegalArgumentException("p_dbkey was null.");

	    rq = s_qd_allKeysEqual.createQuery(t);

	    rq.setString(p_dbkey);

	    rs = rq.query();

	    return (rs.getNextRow());
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(rs);
	    SqlUtil.tryClose(rq);
	}
    }

    /**
     * As in the other methods, a SQLException here is logged and turned into an
     * IllegalStateException, so null means no row. The caller keeps ownership of rs and closes it.
     */
    public static BE_MAIN_rec readResultSetNextRow(SqlResultSet rs)
    {
	final String method = "*METHOD*";

	BE_MAIN_rec r = null;

	try
	{
	    // Advances the cursor once, so repeated calls walk the result set row by row; false on the
	    // first call means the result was empty.
	    if (!rs.getNextRow())
		return null;

	    r = new BE_MAIN_rec();
	    
	    // Each getter is followed by wasNull, so a SQL NULL is recorded in the field's null flag
	    // rather than as whatever value the getter returned.
	    r.set_dbkey(rs.getLong());
	    if (rs.wasNull()) r.setNull_dbkey();

	    r.set_be_names(rs.getStringNN());
	    if (rs.wasNull()) r.setNull_be_names();

	    r.set_name1(rs.getStringNN());
	    if (rs.wasNull()) r.setNull_name1();

	    r.set_lname1(rs.getStringNN());
	    if (rs.wasNull()) r.setNull_lname1();

	    r.set_descr(rs.getStringNN());
	    if (rs.wasNull()) r.setNull_descr();

	    r.set_contacts(rs.getStringNN());
	    if (rs.wasNull()) r.setNull_contacts();

	    return r;
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
	}

	// Reached only after the catch above has logged the exception, because the try either returns
	// or throws otherwise.
	SqlMonitor.dump_to_log(method);

	throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }


    /**
     * Returns the decoded row, or null when the key has no row. Only the first row is decoded,
     * since readResultSetNextRow is called once.
     */
    public static BE_MAIN_rec read(SqlTransaction t, long p_dbkey)
    {
	final String method = "*METHOD*";

	SqlQuery rq = null;
	SqlResultSet rs = null;

	try
	{
	    if (p_dbkey == Long.MIN_VALUE)
		throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");

	    rq = s_qd_allKeysEqual.createQuery(t);

	    rq.setLong(p_dbkey);
	    
	    rs = rq.query();
	    
	    return readResultSetNextRow(rs);
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
		// Both are closed after the record has been filled through its setters, so the returned
		// record no longer needs them.
		SqlUtil.tryClose(rs);
		SqlUtil.tryClose(rq);
	}
    }

    public static BE_MAIN_rec read(SqlTransaction t, String p_dbkey)
    {
	final String method = "*METHOD*";

	SqlQuery rq = null;
	SqlResultSet rs = null;

	try
	{
	    if (p_dbkey == null)
		throw new IllegalArgumentException("p_dbkey was null.");

	    rq = s_qd_allKeysEqual.createQuery(t);

	    rq.setString(p_dbkey);
	    
	    rs = rq.query();
	    
	    return readResultSetNextRow(rs);
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
		SqlUtil.tryClose(rs);
		SqlUtil.tryClose(rq);
	}
    }

    /**
     * Same 0/1 contract as update: false means the key had no row, as with a second delete of key
     * 801 in test.
     */
    public static boolean delete(SqlTransaction t, long p_dbkey)
    {
	final String method = "*METHOD*";

	SqlStatement st = null;

	try
	{
	    if (p_dbkey == Long.MIN_VALUE)
		throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");

	    st = s_sd_delete.createStatement(t);

	    st.setLong(p_dbkey);

	    int rc = st.execute();

	    if (1 == rc)   return true;
	    if (0 == rc)   return false;

	    throw new SQLException("Unexpected execute result : " + rc);
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(st);
	}
    }

    public static boolean delete(SqlTransaction t, String p_dbkey)
    {
	final String method = "*METHOD*";

	SqlStatement st = null;

	try
	{
	    if (p_dbkey == null)
		throw new IllegalArgumentException("p_dbkey was null.");

	    st = s_sd_delete.createStatement(t);

	    st.setString(p_dbkey);

	    int rc = st.execute();

	    if (1 == rc)   return true;
	    if (0 == rc)   return false;

	    throw new SQLException("Unexpected execute result : " + rc);
	}
	catch (SQLException ex)
	{
	    Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_dbkey);

	    SqlMonitor.dump_to_log(method);

	    throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}
	finally
	{
	    SqlUtil.tryClose(st);
	}
    }

    /**
     * Builds a record whose fields take successive numbers after n. With n 800, dbkey is 801 and
     * be_names through contacts end in 802 to 806. n is a local copy, so the caller's value is
     * unchanged, and a null prefix becomes empty, giving values like " 802".
     */
    public static BE_MAIN_rec fill_for_test(long n, String prefix)
    {
	BE_MAIN_rec r = new BE_MAIN_rec();

	if (null == prefix)
	    prefix = "";
	    
	r.set_dbkey(++n);
	r.set_be_names(prefix + " " + (++n));
	r.set_name1(prefix + " " + (++n));
	r.set_lname1(prefix + " " + (++n));
	r.set_descr(prefix + " " + (++n));
	r.set_contacts(prefix + " " + (++n));
	
	return r;
    }

    /**
     * Rewrites only the non-key fields and leaves dbkey as it was, so update targets the same row.
     * With n 850 the five fields end in 851 to 855, unlike the 802 to 806 that fill_for_test sets
     * when n is 800.
     */
    public static void change_for_test(BE_MAIN_rec r, long n, String prefix)
    {
	if (null == prefix)
	    prefix = "";
	    
	r.set_be_names(prefix + " " + (++n));
	r.set_name1(prefix + " " + (++n));
	r.set_lname1(prefix + " " + (++n));
	r.set_descr(prefix + " " + (++n));
	r.set_contacts(prefix + " " + (++n));
    }

    /**
     * Each phase inserts, verifies, updates, re-reads and deletes, then checks that update, read
     * and delete on the deleted key all report absence, so a successful run leaves no row behind.
     * Any unexpected outcome throws IllegalStateException with txt, so the first failing step
     * stops the run.
     */
    public static void test(SqlTransaction t)
    {
	final String method = "*METHOD*";

	BE_MAIN_rec r = null, rr = null;
	String       txt = "BE_MAIN_rec.test(SqlTransaction t) failed.";

	//	
	// Test first with mapped type key arg.
	//
	
	Logger.DEBUG_LOG.info(method + " TRY DAL mapped type key arg tests", null);

	// Key 801 must not exist beforehand; the first exists check fails the run if it does.
	r = fill_for_test(800, "DAL mapped type key arg tests");
	
	if (exists(t, r.get_dbkey()))
	    throw new IllegalStateException(txt);

	if (!insert(t, r))
	    throw new IllegalStateException(txt);

	if (!exists(t, r.get_dbkey()))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey());

	if (rr == null)
	    throw new IllegalStateException(txt);

	// Relies on BE_MAIN_rec.equals to compare the record read back with the one written.
	if (!r.equals(rr))
	    throw new IllegalStateException(txt);

	change_for_test(r, 850, "Change non-key fields for update tests.");
	
	if (!update(t, r))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey());

	if (rr == null)
	    throw new IllegalStateException(txt);

	if (!r.equals(rr))
	    throw new IllegalStateException(txt);

	if (!delete(t, r.get_dbkey()))
	    throw new IllegalStateException(txt);

	if (exists(t, r.get_dbkey()))
	    throw new IllegalStateException(txt);

	//
	// Now try additional delete, update, etc.
	// Operations - all should fail.
	//
	
	if (update(t, r))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey());

	if (rr != null)
	    throw new IllegalStateException(txt);

	if (delete(t, r.get_dbkey()))
	    throw new IllegalStateException(txt);

	Logger.DEBUG_LOG.info(method + " OK  DAL mapped type key arg tests", null, r.toString());

	//	
	// Test with string key arg.
	//
	
	Logger.DEBUG_LOG.info(method + " TRY All string key arg tests", null);

	// The second phase uses key 901 and passes it as text, "901", to exercise the String overloads
	// of exists, read and delete; insert and update still take the record.
	r = fill_for_test(900, "All string key arg tests");
	
	if (exists(t, r.get_dbkey() + ""))
	    throw new IllegalStateException(txt);

	if (!insert(t, r))
	    throw new IllegalStateException(txt);

	if (!exists(t, r.get_dbkey() + ""))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey() + "");

	if (rr == null)
	    throw new IllegalStateException(txt);

	if (!r.equals(rr))
	    throw new IllegalStateException(txt);

	change_for_test(r, 950, "Change non-key fields for update tests.");
	
	if (!update(t, r))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey() + "");

	if (rr == null)
	    throw new IllegalStateException(txt);

	if (!r.equals(rr))
	    throw new IllegalStateException(txt);

	if (!delete(t, r.get_dbkey() + ""))
	    throw new IllegalStateException(txt);

	if (exists(t, r.get_dbkey() + ""))
	    throw new IllegalStateException(txt);

	//
	// Now try additional delete, update, etc.
	// Operations - all should fail.
	//
	
	if (update(t, r))
	    throw new IllegalStateException(txt);

	rr = read(t, r.get_dbkey() + "");

	if (rr != null)
	    throw new IllegalStateException(txt);

	if (delete(t, r.get_dbkey() + ""))
	    throw new IllegalStateException(txt);

	Logger.DEBUG_LOG.info(method + " OK  All string key arg tests", null, r.toString());
    }

} // end public class BE_MAIN_dal
