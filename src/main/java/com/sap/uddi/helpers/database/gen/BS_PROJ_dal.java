/*
 * Gives static insert, update, exists, read and delete operations, plus a self-test, for rows of
 * the BS_PROJ table. The query and statement descriptors are built once as static fields. Each
 * call creates a fresh SqlStatement or SqlQuery from one of them on the caller's SqlTransaction,
 * binds values in call order, executes it and closes it in a finally block. Rows travel as
 * BS_PROJ_rec objects, and readResultSetNextRow turns one result row into a record. The key-based
 * methods come in two overloads: typed keys, where MIN_VALUE stands for null, and all-string keys.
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
 * Static data-access helpers for the BS_PROJ table, keyed by parent_dbkey, bs_uddikey_v3 and
 * docpos together. Every SQLException is logged and then turned into an IllegalStateException.
 */
public class BS_PROJ_dal
{
	/**
	 * Every member is static, so there is nothing to construct; the protected constructor keeps
	 * outside code from creating instances.
	 */
	protected BS_PROJ_dal()	{ }

	/**
	 * The order matters: the three key columns come first, then the three non-key columns. insert
	 * and update bind values in this order, and readResultSetNextRow reads columns in this same
	 * order.
	 */
	public static SqlColumn[] s_allColumns =
	{
		Schema.BS_PROJ_parent_dbkey,
		Schema.BS_PROJ_bs_uddikey_v3,
		Schema.BS_PROJ_docpos,
		Schema.BS_PROJ_bs_uddikey_v2,
		Schema.BS_PROJ_be_uddikey_v2,
		Schema.BS_PROJ_be_uddikey_v3
	} ;

	/**
	 * Each key comparison is built with a null placeholder value; the real values are bound on
	 * each call by the query or statement created from the descriptors below.
	 */
	private static final SqlExpression s_qx_parent_dbkey = new SqlExpression(Schema.BS_PROJ_parent_dbkey, SqlEnum.IS_EQUAL, (String)null);
	private static final SqlExpression s_qx_bs_uddikey_v3 = new SqlExpression(Schema.BS_PROJ_bs_uddikey_v3, SqlEnum.IS_EQUAL, (String)null);
	private static final SqlExpression s_qx_docpos = new SqlExpression(Schema.BS_PROJ_docpos, SqlEnum.IS_EQUAL, (String)null);
	/**
	 * Nests as parent_dbkey AND (bs_uddikey_v3 AND docpos), so the WHERE parameters are bound as
	 * parent_dbkey, bs_uddikey_v3, docpos, which is the order every key-based method uses.
	 */
	public static final SqlExpression s_xp_allKeysEqual =
		new SqlExpression(s_qx_parent_dbkey, SqlEnum.AND,
														new SqlExpression(s_qx_bs_uddikey_v3, SqlEnum.AND, s_qx_docpos
												));
	/**
	 * Selects all six columns in s_allColumns order for the row matching the full three-part key.
	 */
	public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(Schema.BS_PROJ, s_allColumns, null, s_xp_allKeysEqual);
	/**
	 * Insert takes the six column values with no WHERE clause. Update sets all six columns and
	 * then takes the three key values for its WHERE clause, nine parameters in all. Delete has no
	 * column list, only the key condition.
	 */
	public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.BS_PROJ, s_allColumns, null);
	public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27, Schema.BS_PROJ, s_allColumns, s_xp_allKeysEqual);
	public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416, Schema.BS_PROJ, null, s_xp_allKeysEqual);

	/**
	 * Writes one new row from r and returns true, or throws; no path returns false. A null key
	 * field gives an IllegalArgumentException before any statement is created, and it is not
	 * caught here.
	 */
	public static boolean insert(SqlTransaction t, BS_PROJ_rec r)
	{
		final String methodName="*METHOD*";
		SqlStatement s = null;
		try
		{
			if (r.isNull_parent_dbkey())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
			}
			
			if (r.isNull_bs_uddikey_v3())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_bs_uddikey_v3()==true).");
			}
			
			if (r.isNull_docpos())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
			}
			

			// The setters take no position, so the six calls below must follow s_allColumns order;
			// swapping two would put values in the wrong columns.
			s = s_sd_insert.createStatement(t);
			s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
			s.setString(r.get_bs_uddikey_v3(), r.isNull_bs_uddikey_v3());
			s.setShort(r.get_docpos(), r.isNull_docpos());
			s.setString(r.get_bs_uddikey_v2(), r.isNull_bs_uddikey_v2());
			s.setString(r.get_be_uddikey_v2(), r.isNull_be_uddikey_v2());
			s.setString(r.get_be_uddikey_v3(), r.isNull_be_uddikey_v3());

			int rc = s.execute();
			// An insert must affect exactly one row; any other count is turned into an
			// SQLException so that it takes the same logging path as a database error.
			if (1 != rc)
			{
					throw new SQLException("Unexpected execute result : " + rc);
			}
			return true;
		}
		catch (SQLException sqlException)
		{
			// The record is passed to the problem log so the failing row's values are reported
			// with the exception.
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, r);
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(s);
		}
	}

	/**
	 * Overwrites every column of the row whose three key values equal those in r. Returns false
	 * when no row matches, true when one row changed, and throws when more than one row changed.
	 */
	public static boolean update(SqlTransaction t, BS_PROJ_rec r)
	{
		final String methodName="*METHOD*";
		SqlStatement s=null;
		try
		{
			if (r.isNull_parent_dbkey())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
			}
			
			if (r.isNull_bs_uddikey_v3())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_bs_uddikey_v3()==true).");
			}
			
			if (r.isNull_docpos())
			{
				throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
			}
			

			// The first six binds fill the SET columns in s_allColumns order; the last three fill
			// the WHERE clause. Because the key columns are also set to their own values, update
			// cannot move a row to a different key.
			s = s_sd_update.createStatement(t);
			s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
			s.setString(r.get_bs_uddikey_v3(), r.isNull_bs_uddikey_v3());
			s.setShort(r.get_docpos(), r.isNull_docpos());
			s.setString(r.get_bs_uddikey_v2(), r.isNull_bs_uddikey_v2());
			s.setString(r.get_be_uddikey_v2(), r.isNull_be_uddikey_v2());
			s.setString(r.get_be_uddikey_v3(), r.isNull_be_uddikey_v3());
			// key values again for the WHERE clause
			s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
			s.setString(r.get_bs_uddikey_v3(), r.isNull_bs_uddikey_v3());
			s.setShort(r.get_docpos(), r.isNull_docpos());
			int rc = s.execute();
			// A count of 0 is a normal result (the row is absent) rather than an error, which lets
			// callers tell "not found" from a failure.
			if (0 == rc)
			{
				return false;
			}
			else if (1 == rc)
			{
				return true;
			}
			else
			{
					throw new SQLException("Unexpected execute result : " + rc);
			}
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, r);
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(s);
		}
	}

	/**
	 * Returns whether a row exists with all three key values. Long.MIN_VALUE and Short.MIN_VALUE
	 * act as null markers for the primitive keys, so the checks below reject them.
	 */
	public static boolean exists(SqlTransaction t, long p_parent_dbkey, String p_bs_uddikey_v3, short p_docpos)
	{
		//param check.
		if (p_parent_dbkey == Long.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null ("+p_bs_uddikey_v3+")");
		}
		
		// Because Short.MIN_VALUE is the null marker, a docpos of -32768 is rejected here even
		// though a short can hold it.
		if (p_docpos == Short.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")");
		}
		

		final String methodName="*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			q = s_qd_allKeysEqual.createQuery(t);
			q.setLong(p_parent_dbkey);
			q.setString(p_bs_uddikey_v3);
			q.setShort(p_docpos);
			rs = q.query();
			// Existence needs only the first row; no further rows are read before the result set
			// is closed.
			return rs.getNextRow();
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			// The result set is closed before the query it came from.
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	/**
	 * Same lookup as the typed overload, but every key is bound as a string whatever its column
	 * type. Only a Java null is rejected, so no value is treated as a sentinel.
	 */
	public static boolean exists(SqlTransaction t, String p_parent_dbkey, String p_bs_uddikey_v3, String p_docpos)
	{
		//param check.
		if (p_parent_dbkey == null)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null.");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null.");
		}
		
		if (p_docpos == null)
		{
			throw new IllegalArgumentException("p_docpos was null.");
		}
		

		final String methodName="*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		
		try
		{
			q = s_qd_allKeysEqual.createQuery(t);
			q.setString(p_parent_dbkey);
			q.setString(p_bs_uddikey_v3);
			q.setString(p_docpos);
			rs = q.query();
			return rs.getNextRow();
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	/**
	 * Moves rs forward one row and copies its six columns into a new record, or returns null when
	 * no row is left. The caller keeps ownership of rs and must close it.
	 */
	public static BS_PROJ_rec readResultSetNextRow(SqlResultSet rs)
	{
		final String methodName="*METHOD*";
		BS_PROJ_rec r=null;
		try
		{
			if (!rs.getNextRow())
			{
				return null;
			}
			r = new BS_PROJ_rec();

			// After each getter, wasNull reports whether that column was SQL NULL, so the record's
			// null flag is set right after the value; reading another column first would lose that
			// information.
			r.set_parent_dbkey(rs.getLong());
			if (rs.wasNull()) { r.setNull_parent_dbkey(); }
			r.set_bs_uddikey_v3(rs.getStringNN());
			if (rs.wasNull()) { r.setNull_bs_uddikey_v3(); }
			r.set_docpos(rs.getShort());
			if (rs.wasNull()) { r.setNull_docpos(); }
			r.set_bs_uddikey_v2(rs.getStringNN());
			if (rs.wasNull()) { r.setNull_bs_uddikey_v2(); }
			r.set_be_uddikey_v2(rs.getStringNN());
			if (rs.wasNull()) { r.setNull_be_uddikey_v2(); }
			r.set_be_uddikey_v3(rs.getStringNN());
			if (rs.wasNull()) { r.setNull_be_uddikey_v3(); }

			return r;
		}
		catch (SQLException sqlException)
		{
			// Like the other methods, this one logs the SQLException and then throws an
			// IllegalStateException, so callers can tell a failure from "no row".
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, r);
			SqlMonitor.dump_to_log(methodName);
		}
		// Reached only after the catch block has logged the error; a successful read always
		// returns from inside the try.
		throw new IllegalStateException("Illegal state detected. Problem has been reported.");
	}



	/**
	 * Returns the record for the matching row, or null when none exists. The key checks and the
	 * binding order are the same as in exists.
	 */
	public static BS_PROJ_rec read(SqlTransaction t, long p_parent_dbkey, String p_bs_uddikey_v3, short p_docpos)
	{
		//param check.
		if (p_parent_dbkey == Long.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null ("+p_bs_uddikey_v3+")");
		}
		
		if (p_docpos == Short.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")");
		}
		

		final String methodName="*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try
		{
			q = s_qd_allKeysEqual.createQuery(t);
			q.setLong(p_parent_dbkey);
			q.setString(p_bs_uddikey_v3);
			q.setShort(p_docpos);
			rs = q.query();
			// Only the first matching row is converted; any further rows are dropped when the
			// result set is closed in the finally block.
			BS_PROJ_rec r = readResultSetNextRow(rs);
			return r;
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	/**
	 * String-key form of read: each key is bound as a string, and only a Java null key is
	 * rejected.
	 */
	public static BS_PROJ_rec read(SqlTransaction t, String p_parent_dbkey, String p_bs_uddikey_v3, String p_docpos)
	{
		//param check.
		if (p_parent_dbkey == null)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null.");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null.");
		}
		
		if (p_docpos == null)
		{
			throw new IllegalArgumentException("p_docpos was null.");
		}
		

		final String methodName="*METHOD*";
		SqlQuery q = null;
		SqlResultSet rs = null;
		try
		{
			q = s_qd_allKeysEqual.createQuery(t);
			q.setString(p_parent_dbkey);
			q.setString(p_bs_uddikey_v3);
			q.setString(p_docpos);
			rs = q.query();
			BS_PROJ_rec r = readResultSetNextRow(rs);
			return r;
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(q);
		}
	}

	/**
	 * Deletes the row with the given keys. Returns false when none matched, true when one was
	 * removed, and throws on a larger count.
	 */
	public static boolean delete(SqlTransaction t, long p_parent_dbkey, String p_bs_uddikey_v3, short p_docpos)
	{
		//param check.
		if (p_parent_dbkey == Long.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null ("+p_bs_uddikey_v3+")");
		}
		
		if (p_docpos == Short.MIN_VALUE)
		{
			throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")");
		}
		

		final String methodName="*METHOD*";
		SqlStatement s = null;
		try
		{
			//bind parameters in query.
			s = s_sd_delete.createStatement(t);
			s.setLong(p_parent_dbkey);
			s.setString(p_bs_uddikey_v3);
			s.setShort(p_docpos);

			int rc = s.execute();
			// As in update, a count of 0 means the row was already absent and is reported by the
			// return value, not as an error.
			if (0 == rc)
			{
				return false;
			}
			else if (1 == rc)
			{
				return true;
			}
			else
			{
					throw new SQLException("Unexpected execute result : " + rc);
			}
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(s);
		}
	}

	/**
	 * String-key form of delete: the three keys are bound as strings in WHERE order.
	 */
	public static boolean delete(SqlTransaction t, String p_parent_dbkey, String p_bs_uddikey_v3, String p_docpos)
	{
		//param check.
		if (p_parent_dbkey == null)
		{
			throw new IllegalArgumentException("p_parent_dbkey was null.");
		}
		
		if (p_bs_uddikey_v3 == null)
		{
			throw new IllegalArgumentException("p_bs_uddikey_v3 was null.");
		}
		
		if (p_docpos == null)
		{
			throw new IllegalArgumentException("p_docpos was null.");
		}
		

		final String methodName="*METHOD*";
		SqlStatement s = null;
		try
		{
			//bind parameters in query.
			s = s_sd_delete.createStatement(t);
			s.setString(p_parent_dbkey);
			s.setString(p_bs_uddikey_v3);
			s.setString(p_docpos);

			int rc = s.execute();
			if (0 == rc)
			{
				return false;
			}
			else if (1 == rc)
			{
				return true;
			}
			else
			{
					throw new SQLException("Unexpected execute result : " + rc);
			}
		}
		catch (SQLException sqlException)
		{
			Logger.PROBLEM_LOG.caught(500, methodName, null, sqlException, p_parent_dbkey+"", p_bs_uddikey_v3, p_docpos+"");
			SqlMonitor.dump_to_log(methodName);
			throw new IllegalStateException("Illegal state detected. Problem has been reported.");
		}
		finally
		{
			SqlUtil.tryClose(s);
		}
	}

	/**
	 * Builds a record whose fields come from successive values of n. For n=2000 and prefix "X",
	 * the keys are 2001, "X 2002" and 2003, and the other fields are "X 2004", "X 2005" and "X
	 * 2006". A null prefix becomes "", so the strings start with a space.
	 */
	public static BS_PROJ_rec fill_for_test(long n, String prefix)
	{
		BS_PROJ_rec r = new BS_PROJ_rec();
		if (null == prefix)
		{
			prefix = "";
		}
		r.set_parent_dbkey(++n);
		r.set_bs_uddikey_v3(prefix + " " + ++n);
		// The value is clamped to the short range before the cast, so for example 40001 becomes
		// 32767 instead of wrapping around to a negative number.
		r.set_docpos((short) Math.min(Math.max(++n, Short.MIN_VALUE), Short.MAX_VALUE));
		r.set_bs_uddikey_v2(prefix + " " + ++n);
		r.set_be_uddikey_v2(prefix + " " + ++n);
		r.set_be_uddikey_v3(prefix + " " + ++n);
		return r;
	}

	/**
	 * Changes only the three non-key fields, so update still targets the same row. For n=2050 the
	 * fields become prefix plus " 2051", " 2052" and " 2053".
	 */
	public static void change_for_test(BS_PROJ_rec r, long n, String prefix)
	{
		if (null == prefix)
		{
			prefix = "";
		}
		r.set_bs_uddikey_v2(prefix + " " + ++n);
		r.set_be_uddikey_v2(prefix + " " + ++n);
		r.set_be_uddikey_v3(prefix + " " + ++n);
	}

	
	/**
	 * Runs a full create, read, update and delete cycle twice inside t, once with the typed-key
	 * overloads and once with the string-key overloads. It checks each result and throws
	 * IllegalStateException at the first mismatch. Each cycle removes its own row again.
	 */
	public static void test(SqlTransaction t)
	{
		final String methodName = "*METHOD*";
		final String txt = "BS_PROJ_rec.test(SqlTransaction t) failed.";
		
		BS_PROJ_rec r;
		BS_PROJ_rec rr;
		
		Logger.DEBUG_LOG.info(methodName + " TRY DAL mapped type key arg tests", null);
		// Start value 2000 gives keys 2001, "<prefix> 2002" and 2003; the second block starts at
		// 2100 so its keys never clash with these.
		r = fill_for_test(2000, "DAL mapped type key arg tests");
		if (exists(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		if (!insert(t,r))
		{
			throw new IllegalStateException(txt);
		}
		if (!exists(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos() ))
		{
			throw new IllegalStateException(txt);
		}
		
		
		rr = read(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos());
		if (rr == null)
		{
			throw new IllegalStateException(txt);
		}
		
		// The round trip must give back an equal record, which checks the column order shared by
		// insert and readResultSetNextRow.
		if(!r.equals(rr))
		{
			throw new IllegalStateException(txt);
		}
		
		// Uses a start value different from fill_for_test so the non-key fields really change and
		// the later equals check shows that update wrote them.
		change_for_test(r,2050L,"Change non-key fields for update tests.");
		if (!update(t, r))
		{
			throw new IllegalStateException(txt);
		}
		rr = read(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos());
		if (rr == null)
		{
			throw new IllegalStateException(txt);
		}
		if(!r.equals(rr))
		{
			throw new IllegalStateException(txt);
		}
		
		if (!delete(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		if (exists(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos() ))
		{
			throw new IllegalStateException(txt);
		}
		// With the row gone, update, read and delete must report "not found" (false, null, false)
		// rather than throw.
		if (update(t,r))
		{
			throw new IllegalStateException(txt);
		}
		rr = read(t, r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos());
		if (rr != null)
		{
			throw new IllegalStateException(txt);
		}
		if (delete(t,r.get_parent_dbkey(), r.get_bs_uddikey_v3(), r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		Logger.DEBUG_LOG.info(methodName + " OK  DAL mapped type key arg tests", null, r.toString());




		Logger.DEBUG_LOG.info(methodName + " TRY All string key arg tests", null);
		r = fill_for_test(2100, "All string key arg tests");
		// The string keys are built by concatenation, for example "2101" for parent_dbkey and
		// "2103" for docpos. They must match the typed values that insert stored.
		if (exists(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		if (!insert(t,r))
		{
			throw new IllegalStateException(txt);
		}
		if (!exists(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos() ))
		{
			throw new IllegalStateException(txt);
		}
		
		
		rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos());
		if (rr == null)
		{
			throw new IllegalStateException(txt);
		}
		
		if(!r.equals(rr))
		{
			throw new IllegalStateException(txt);
		}
		
		change_for_test(r,2150L,"Change non-key fields for update tests.");
		if (!update(t, r))
		{
			throw new IllegalStateException(txt);
		}
		rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos());
		if (rr == null)
		{
			throw new IllegalStateException(txt);
		}
		if(!r.equals(rr))
		{
			throw new IllegalStateException(txt);
		}
		
		if (!delete(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		if (exists(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos() ))
		{
			throw new IllegalStateException(txt);
		}
		// Update has only a record-based form, so this part of the string-key cycle checks the
		// typed binding again.
		if (update(t,r))
		{
			throw new IllegalStateException(txt);
		}
		rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos());
		if (rr != null)
		{
			throw new IllegalStateException(txt);
		}
		if (delete(t,""+r.get_parent_dbkey(), ""+r.get_bs_uddikey_v3(), ""+r.get_docpos()))
		{
			throw new IllegalStateException(txt);
		}
		Logger.DEBUG_LOG.info(methodName + " OK  All string key arg tests", null, r.toString());


	}


}
