/*
 * Reads, tests, inserts, updates and deletes rows of the PUBA table by the five fields
 * from_be_dbkey, to_be_dbkey, kr_tm_dbkey, kr_name and kr_value, extending the generated PUBA_dal
 * and reusing its column list and row reader. One shared AND expression over those five fields
 * feeds the query descriptor used by exists and read and the statement descriptors for update and
 * delete, so every key-addressed call binds the keys in that same order. Each method checks its
 * inputs, creates a statement or query from a static descriptor inside the caller's
 * SqlTransaction, binds values, logs, executes, and closes what it opened in finally. An
 * SQLException is reported to the problem log, the SQL monitor is dumped, and an unchecked
 * IllegalStateException is thrown in its place.
 */
package com.sap.uddi.helpers.database.util;

import com.sap.uddi.helpers.database.gen.PUBA_dal;
import com.sap.uddi.helpers.database.gen.PUBA_rec;
import com.sap.uddi.server.Schema;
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
 * <CODE>PA_extended_dal</CODE> is a data access layer for the table
 * <CODE>PUBA</CODE>.<br>
 *
 * This extension adds methods that address rows by all of their key fields.
 */
public class PA_extended_dal extends PUBA_dal
{
	/**
	 * Empty and protected; every member of the class is static, so no instance is needed to use it
	 * and the constructor only allows subclasses.
	 */
	protected PA_extended_dal()
	{
	}

	// -------------------------------------------------------------------------
	
	private static final SqlExpression s_qx_from_be_dbkey = new SqlExpression(Schema.PUBA_from_be_dbkey, SqlEnum.IS_EQUAL, (String)null);
	/**
	 * Like the from_be_dbkey leaf above, each leaf compares one column for equality and carries no
	 * value of its own; the value is bound later through the statement or query built from a
	 * descriptor that uses it.
	 */
	private static final SqlExpression s_qx_to_be_dbkey = new SqlExpression(Schema.PUBA_to_be_dbkey, SqlEnum.IS_EQUAL, (String)null);
	private static final SqlExpression s_qx_kr_tm_dbkey = new SqlExpression(Schema.PUBA_kr_tm_dbkey, SqlEnum.IS_EQUAL, (String)null);
	private static final SqlExpression s_qx_kr_name = new SqlExpression(Schema.PUBA_kr_name, SqlEnum.IS_EQUAL, (String)null);
	private static final SqlExpression s_qx_kr_value = new SqlExpression(Schema.PUBA_kr_value, SqlEnum.IS_EQUAL, (String)null);
	/**
	 * Nested to the right as from_be AND (to_be AND (kr_tm AND (kr_name AND kr_value))), so its
	 * five placeholders appear in that order and every caller must bind from_be_dbkey,
	 * to_be_dbkey, kr_tm_dbkey, kr_name, kr_value in exactly this sequence. It is public, so other
	 * classes can reuse the same condition.
	 */
	public static final SqlExpression s_xp_allKeysEqual = new SqlExpression(s_qx_from_be_dbkey, SqlEnum.AND, new SqlExpression(s_qx_to_be_dbkey, SqlEnum.AND, new SqlExpression(s_qx_kr_tm_dbkey, SqlEnum.AND, new SqlExpression(s_qx_kr_name, SqlEnum.AND, s_qx_kr_value))));
	
	// -------------------------------------------------------------------------
	
	public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(Schema.PUBA, s_allColumns, null, s_xp_allKeysEqual);
	/**
	 * Insert descriptor over all columns with no condition, so insert binds one value per column
	 * and nothing else.
	 */
	public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.PUBA, s_allColumns, null);
	/**
	 * Update descriptor: it writes every column and then takes the five values of
	 * s_xp_allKeysEqual for its condition, so update binds all column values first and the key
	 * values after them.
	 */
	public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27, Schema.PUBA, s_allColumns, s_xp_allKeysEqual);
	/**
	 * Delete descriptor with no column list and only the key condition, so delete binds just the
	 * five key values.
	 */
	public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416, Schema.PUBA, null, s_xp_allKeysEqual);
	
	// -------------------------------------------------------------------------
	
	public static boolean insert(SqlTransaction t, PUBA_rec r)
	{
		// The same literal tag is passed to the problem log and the SQL monitor dump in every
		// method of this class.
		final String method = "*METHOD*";
		SqlStatement stat = null;
		
		try
		{
			// All six key fields must be set, dbkey included. A missing one raises
			// IllegalArgumentException, which the catch below does not handle because it takes
			// only SQLException, so it reaches the caller unlogged while finally still runs with
			// stat null.
			if(r.isNull_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
			if(r.isNull_from_be_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_from_be_dbkey()==true).");
			if(r.isNull_to_be_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_to_be_dbkey()==true).");
			if(r.isNull_kr_tm_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_tm_dbkey()==true).");
			if(r.isNull_kr_name()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_name()==true).");
			if(r.isNull_kr_value()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_value()==true).");
			// The setters take no position, so values are bound in call order; the sixteen calls
			// below must follow the column order of s_allColumns, and inserting or moving one
			// shifts every later value into the wrong column.
			stat = s_sd_insert.createStatement(t);
			stat.setLong(r.get_dbkey(), r.isNull_dbkey());
			stat.setLong(r.get_from_be_dbkey(), r.isNull_from_be_dbkey());
			stat.setLong(r.get_to_be_dbkey(), r.isNull_to_be_dbkey());
			stat.setLong(r.get_kr_tm_dbkey(), r.isNull_kr_tm_dbkey());
			stat.setString(r.get_kr_name(), r.isNull_kr_name());
			stat.setString(r.get_kr_value(), r.isNull_kr_value());
			stat.setString(r.get_kr_lname(), r.isNull_kr_lname());
			stat.setString(r.get_kr_lvalue(), r.isNull_kr_lvalue());
			stat.setString(r.get_status(), r.isNull_status());
			stat.setString(r.get_from_op_authname(), r.isNull_from_op_authname());
			stat.setString(r.get_from_op_nodeid(), r.isNull_from_op_nodeid());
			stat.setString(r.get_to_op_authname(), r.isNull_to_op_authname());
			stat.setString(r.get_to_op_nodeid(), r.isNull_to_op_nodeid());
			stat.setString(r.get_from_signature(), r.isNull_from_signature());
			stat.setString(r.get_to_signature(), r.isNull_to_signature());
			// The timestamp is the one value bound without a null flag.
			stat.setTimestamp(r.get_modified());
	
			// The log line names only the five lookup fields; dbkey and the other columns are left
			// out.
			StringBuffer txt = new StringBuffer();
			txt.append("Inserting PA");
			txt.append(" with from be dbkey ");
			txt.append(r.get_from_be_dbkey());
			txt.append(" with to be dbkey ");
			txt.append(r.get_to_be_dbkey());
			txt.append(" with kr_tm_dbkey ");
			txt.append(r.get_kr_tm_dbkey());
			txt.append(" with kr_name ");
			txt.append(r.get_kr_name());
			txt.append(" with kr_value ");
			txt.append(r.get_kr_value());
			Logger.SQLMON_LOG.info(txt.toString());
	
			// Exactly one inserted row counts as success. Any other count becomes an SQLException
			// that the catch below reports and rethrows as IllegalStateException, so insert
			// returns true or throws and never returns false.
			int rc = stat.execute();
			if(1 == rc) return true;
			throw new SQLException("Unexpected execute result : " + rc);
		}
		catch(SQLException sqle)
		{
			// Reports code 500 with the tag, the exception and the record, dumps the SQL monitor
			// state, and replaces the checked SQLException with an unchecked one, so callers need
			// not declare SQLException.
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, r);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			// Runs on every exit path, including failed argument checks where stat is still null.
			SqlUtil.tryClose(stat);
		}
	}

	// ---------------------------------------------------------------------------
	
	public static boolean update(SqlTransaction t, PUBA_rec r)
	{
		final String method = "*METHOD*";
		SqlStatement stat = null;
		
		try
		{
			// Same six-field check as insert, although only five of these fields appear in the
			// update condition.
			if(r.isNull_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
			if(r.isNull_from_be_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_from_be_dbkey()==true).");
			if(r.isNull_to_be_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_to_be_dbkey()==true).");
			if(r.isNull_kr_tm_dbkey()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_tm_dbkey()==true).");
			if(r.isNull_kr_name()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_name()==true).");
			if(r.isNull_kr_value()) throw new IllegalArgumentException("Key field is null (r.isNull_kr_value()==true).");
			stat = s_sd_update.createStatement(t);
			// The first sixteen bindings supply the column values in s_allColumns order, the same
			// sequence insert uses; the condition values come only after them.
			stat.setLong(r.get_dbkey(), r.isNull_dbkey());
			stat.setLong(r.get_from_be_dbkey(), r.isNull_from_be_dbkey());
			stat.setLong(r.get_to_be_dbkey(), r.isNull_to_be_dbkey());
			stat.setLong(r.get_kr_tm_dbkey(), r.isNull_kr_tm_dbkey());
			stat.setString(r.get_kr_name(), r.isNull_kr_name());
			stat.setString(r.get_kr_value(), r.isNull_kr_value());
			stat.setString(r.get_kr_lname(), r.isNull_kr_lname());
			stat.setString(r.get_kr_lvalue(), r.isNull_kr_lvalue());
			stat.setString(r.get_status(), r.isNull_status());
			stat.setString(r.get_from_op_authname(), r.isNull_from_op_authname());
			stat.setString(r.get_from_op_nodeid(), r.isNull_from_op_nodeid());
			stat.setString(r.get_to_op_authname(), r.isNull_to_op_authname());
			stat.setString(r.get_to_op_nodeid(), r.isNull_to_op_nodeid());
			stat.setString(r.get_from_signature(), r.isNull_from_signature());
			stat.setString(r.get_to_signature(), r.isNull_to_signature());
			stat.setTimestamp(r.get_modified());
			// These five follow the nesting order of s_xp_allKeysEqual; binding them in another
			// order would compare each value against the wrong column and match a different row or
			// none.
			stat.setLong(r.get_from_be_dbkey(), r.isNull_from_be_dbkey()); // Key value for the where clause.
			stat.setLong(r.get_to_be_dbkey(), r.isNull_to_be_dbkey()); // Key value for the where clause.
			stat.setLong(r.get_kr_tm_dbkey(), r.isNull_kr_tm_dbkey()); // Key value for the where clause.
			stat.setString(r.get_kr_name(), r.isNull_kr_name()); // Key value for the where clause.
			stat.setString(r.get_kr_value(), r.isNull_kr_value()); // Key value for the where clause.
		
			StringBuffer txt = new StringBuffer();
			txt.append("Updating  PA");
			txt.append(" with from be dbkey ");
			txt.append(r.get_from_be_dbkey());
			txt.append(" with to be dbkey ");
			txt.append(r.get_to_be_dbkey());
			txt.append(" with kr_tm_dbkey ");
			txt.append(r.get_kr_tm_dbkey());
			txt.append(" with kr_name ");
			txt.append(r.get_kr_name());
			txt.append(" with kr_value ");
			txt.append(r.get_kr_value());
			Logger.SQLMON_LOG.info(txt.toString());
		
			// A count of 1 means the matching row was rewritten and 0 means no row has these five
			// values, so nothing changed. A larger count, for example 2 when the five fields are
			// not unique in the table, is thrown as SQLException and ends in
			// IllegalStateException.
			int rc = stat.execute();
			if(1 == rc) return true;
			if(0 == rc) return false; 
			throw new SQLException("Unexpected execute result : " + rc);
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, r);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(stat);
		}
	}
	
	// -------------------------------------------------------------------------
	public static boolean exists(SqlTransaction t
								,long p_from_be_dbkey
								,long p_to_be_dbkey
								,long p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			// Long.MIN_VALUE stands for a null long key and is rejected like a null String, so the
			// message prints that number, as in "p_from_be_dbkey was null (-9223372036854775808)".
			if(p_from_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_from_be_dbkey was null (" + p_from_be_dbkey + ")");
			if(p_to_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_to_be_dbkey was null (" + p_to_be_dbkey + ")");
			if(p_kr_tm_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_kr_tm_dbkey was null (" + p_kr_tm_dbkey + ")");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null (" + p_kr_name + ")");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null (" + p_kr_value + ")");
			// Bindings follow the order of s_xp_allKeysEqual: three longs, then the two strings.
			q = s_qd_allKeysEqual.createQuery(t);
			q.setLong(p_from_be_dbkey);
			q.setLong(p_to_be_dbkey);
			q.setLong(p_kr_tm_dbkey);
			q.setString(p_kr_name);
			q.setString(p_kr_value);

			rs = q.query();
			// True when at least one row matches; only the first row is fetched, so a duplicate
			// match gives the same answer.
			return rs.getNextRow();
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			// The result set is closed before the query that produced it; both closes run even
			// when a check or the query fails.
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	// -------------------------------------------------------------------------
	public static boolean exists(SqlTransaction t
								,String p_from_be_dbkey
								,String p_to_be_dbkey
								,String p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			// String overload: the same checks, with null as the only rejected value because there
			// is no numeric marker here.
			if(p_from_be_dbkey == null) throw new IllegalArgumentException("p_from_be_dbkey was null.");
			if(p_to_be_dbkey == null) throw new IllegalArgumentException("p_to_be_dbkey was null.");
			if(p_kr_tm_dbkey == null) throw new IllegalArgumentException("p_kr_tm_dbkey was null.");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null.");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null.");
			q = s_qd_allKeysEqual.createQuery(t);
			// The three dbkey values are bound as strings, in the same key order as the long
			// overload.
			q.setString(p_from_be_dbkey);
			q.setString(p_to_be_dbkey);
			q.setString(p_kr_tm_dbkey);
			q.setString(p_kr_name);
			q.setString(p_kr_value);

			rs = q.query();
			return rs.getNextRow();
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	// -------------------------------------------------------------------------
	public static PUBA_rec read(SqlTransaction t
								,long p_from_be_dbkey
								,long p_to_be_dbkey
								,long p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			// Long.MIN_VALUE is treated as a missing key, as in exists.
			if(p_from_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_from_be_dbkey was null (" + p_from_be_dbkey + ")");
			if(p_to_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_to_be_dbkey was null (" + p_to_be_dbkey + ")");
			if(p_kr_tm_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_kr_tm_dbkey was null (" + p_kr_tm_dbkey + ")");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null (" + p_kr_name + ")");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null (" + p_kr_value + ")");
			q = s_qd_allKeysEqual.createQuery(t);
			q.setLong(p_from_be_dbkey);
			q.setLong(p_to_be_dbkey);
			q.setLong(p_kr_tm_dbkey);
			q.setString(p_kr_name);
			q.setString(p_kr_value);

			rs = q.query();
			// Only the next row of the result set is turned into a record, through the inherited
			// PUBA_dal row reader.
			return PUBA_dal.readResultSetNextRow(rs);
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	// -------------------------------------------------------------------------
	public static PUBA_rec read(SqlTransaction t
								,String p_from_be_dbkey
								,String p_to_be_dbkey
								,String p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			if(p_from_be_dbkey == null) throw new IllegalArgumentException("p_from_be_dbkey was null.");
			if(p_to_be_dbkey == null) throw new IllegalArgumentException("p_to_be_dbkey was null.");
			if(p_kr_tm_dbkey == null) throw new IllegalArgumentException("p_kr_tm_dbkey was null.");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null.");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null.");
			// Same five bindings as the String form of exists, in s_xp_allKeysEqual order.
			q = s_qd_allKeysEqual.createQuery(t);
			q.setString(p_from_be_dbkey);
			q.setString(p_to_be_dbkey);
			q.setString(p_kr_tm_dbkey);
			q.setString(p_kr_name);
			q.setString(p_kr_value);

			rs = q.query();
			// Reads the record the same way as the long overload.
			return PUBA_dal.readResultSetNextRow(rs);
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	// -------------------------------------------------------------------------
	public static boolean delete(SqlTransaction t
								,long p_from_be_dbkey
								,long p_to_be_dbkey
								,long p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		SqlStatement stat = null;
		
		try
		{
			// Long.MIN_VALUE is rejected as a missing key before any statement is created.
			if(p_from_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_from_be_dbkey was null (" + p_from_be_dbkey + ")");
			if(p_to_be_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_to_be_dbkey was null (" + p_to_be_dbkey + ")");
			if(p_kr_tm_dbkey == Long.MIN_VALUE) throw new IllegalArgumentException("p_kr_tm_dbkey was null (" + p_kr_tm_dbkey + ")");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null (" + p_kr_name + ")");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null (" + p_kr_value + ")");
			// Delete binds only the five condition values, in s_xp_allKeysEqual order, because
			// s_sd_delete has no column list.
			stat = s_sd_delete.createStatement(t);
			stat.setLong(p_from_be_dbkey);
			stat.setLong(p_to_be_dbkey);
			stat.setLong(p_kr_tm_dbkey);
			stat.setString(p_kr_name);
			stat.setString(p_kr_value);

			StringBuffer txt = new StringBuffer();
			txt.append("Deleting  PA");
			txt.append(" with from be dbkey ");
			txt.append(p_from_be_dbkey);
			txt.append(" with to be dbkey ");
			txt.append(p_to_be_dbkey);
			txt.append(" with kr_tm_dbkey ");
			txt.append(p_kr_tm_dbkey);
			txt.append(" with kr_name ");
			txt.append(p_kr_name);
			txt.append(" with kr_value ");
			txt.append(p_kr_value);
			Logger.SQLMON_LOG.info(txt.toString());
		
			// Returns true when one row was removed and false when no row had these five values. A
			// larger count is thrown and ends in IllegalStateException after the delete has
			// already executed inside t.
			int rc = stat.execute();
			if(1 == rc) return true;
			if(0 == rc) return false; 
			throw new SQLException("Unexpected execute result : " + rc);
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(stat);
		}
	}
	
	// -------------------------------------------------------------------------
	public static boolean delete(SqlTransaction t
								,String p_from_be_dbkey
								,String p_to_be_dbkey
								,String p_kr_tm_dbkey
								,String p_kr_name
								,String p_kr_value)
	{
		final String method = "*METHOD*";
		SqlStatement stat = null;
		
		try
		{
			if(p_from_be_dbkey == null) throw new IllegalArgumentException("p_from_be_dbkey was null.");
			if(p_to_be_dbkey == null) throw new IllegalArgumentException("p_to_be_dbkey was null.");
			if(p_kr_tm_dbkey == null) throw new IllegalArgumentException("p_kr_tm_dbkey was null.");
			if(p_kr_name == null) throw new IllegalArgumentException("p_kr_name was null.");
			if(p_kr_value == null) throw new IllegalArgumentException("p_kr_value was null.");
			// String form of delete; the three dbkey values are bound as strings in the same order
			// as the long overload.
			stat = s_sd_delete.createStatement(t);
			stat.setString(p_from_be_dbkey);
			stat.setString(p_to_be_dbkey);
			stat.setString(p_kr_tm_dbkey);
			stat.setString(p_kr_name);
			stat.setString(p_kr_value);

			StringBuffer txt = new StringBuffer();
			txt.append("Deleting  PA");
			txt.append(" with from be dbkey ");
			txt.append(p_from_be_dbkey);
			txt.append(" with to be dbkey ");
			txt.append(p_to_be_dbkey);
			txt.append(" with kr_tm_dbkey ");
			txt.append(p_kr_tm_dbkey);
			txt.append(" with kr_name ");
			txt.append(p_kr_name);
			txt.append(" with kr_value ");
			txt.append(p_kr_value);
			Logger.SQLMON_LOG.info(txt.toString());
		
			// Same outcomes as the long overload: 1 gives true, 0 gives false, any other count
			// ends in IllegalStateException.
			int rc = stat.execute();
			if(1 == rc) return true;
			if(0 == rc) return false; 
			throw new SQLException("Unexpected execute result : " + rc);
		}
		catch(SQLException sqle)
		{
			Logger.PROBLEM_LOG.caught(500, method, null, sqle, "" + p_from_be_dbkey, "" + p_to_be_dbkey, "" + p_kr_tm_dbkey, p_kr_name);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(stat);
		}
	}
}
