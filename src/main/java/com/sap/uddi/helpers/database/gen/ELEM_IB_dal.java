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
 * Generated DB Access Layer for table ELEM_IB.
 */
public class ELEM_IB_dal {

	/**
	 * Protected constructor prevents instantiation by other classes. All
	 * members are static.
	 */
	protected ELEM_IB_dal() {
	}

	// ============================
	// == Query describers ========
	// ============================

	public static SqlColumn[] s_allColumns = { Schema.ELEM_IB_parent_dbkey,
			Schema.ELEM_IB_docpos, Schema.ELEM_IB_parent_type,
			Schema.ELEM_IB_krgroup_docpos, Schema.ELEM_IB_krgroup_tm_uddikey,
			Schema.ELEM_IB_kr_tm_dbkey, Schema.ELEM_IB_kr_name,
			Schema.ELEM_IB_kr_lname, Schema.ELEM_IB_kr_value,
			Schema.ELEM_IB_kr_lvalue };

	/**
	 * The compare value is left null here; each call supplies the real key by binding,
	 * parent_dbkey first and docpos second, matching the AND below.
	 */
	private static final SqlExpression s_qx_parent_dbkey = new SqlExpression(
			Schema.ELEM_IB_parent_dbkey, SqlEnum.IS_EQUAL, (String) null);
	private static final SqlExpression s_qx_docpos = new SqlExpression(
			Schema.ELEM_IB_docpos, SqlEnum.IS_EQUAL, (String) null);

	public static final SqlExpression s_xp_allKeysEqual = new SqlExpression(
			s_qx_parent_dbkey, SqlEnum.AND, s_qx_docpos);

	/**
	 * Shared by exists and read; it selects every column so that readResultSetNextRow can map a
	 * whole row.
	 */
	public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(
			Schema.ELEM_IB, s_allColumns, null, s_xp_allKeysEqual);

	// ============================
	// == Statement describers ====
	// ============================

	// Statement kinds: 34 = insert, 27 = update, 416 = delete.
	public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(
			34, Schema.ELEM_IB, s_allColumns, null);

	/**
	 * Binds all columns and then both keys again for the WHERE clause, which makes twelve
	 * parameters per update.
	 */
	public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(
			27, Schema.ELEM_IB, s_allColumns,
			s_xp_allKeysEqual);

	/**
	 * Has no column list, so a delete binds only the two key values.
	 */
	public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(
			416, Schema.ELEM_IB, null, s_xp_allKeysEqual);

	// ============================
	// == Statement executors =====
	// ============================

	/**
	 * Insert a record into table ELEM_IB.
	 * 
	 * @param t
	 *            The transaction the operation is based on.
	 * @param r
	 *            The record to be inserted.
	 * @return <code>true</code> if the number of inserted rows was 1. Any
	 *         other result or an SQLException leads to an
	 *         IllegalStateException.
	 */
	public static boolean insert(SqlTransaction t, ELEM_IB_rec r) {
		String method = "*METHOD*";
		SqlStatement st = null;
		try {
			// Parameter check
			if (r.isNull_parent_dbkey()) {
				throw new IllegalArgumentException(
						"Key field is null (r.isNull_parent_dbkey()==true).");
			}
			if (r.isNull_docpos()) {
				throw new IllegalArgumentException(
						"Key field is null (r.isNull_docpos()==true).");
			}

			// Both key checks above run before any statement exists, and their
			// IllegalArgumentException is not an SQLException, so it is neither logged nor
			// wrapped. Values are bound by position in the order of s_allColumns, keys first;
			// reordering either list without the other puts each value into the wrong column.
			st = s_sd_insert.createStatement(t);
			// Add keys to statement.
			st.setLong(r.get_parent_dbkey(), (r.isNull_parent_dbkey()));
			st.setShort(r.get_docpos(), (r.isNull_docpos()));

			// Add non key columns to statement.
			st.setString(r.get_parent_type(), (r.isNull_parent_type()));
			st.setShort(r.get_krgroup_docpos(), (r.isNull_krgroup_docpos()));
			st.setString(r.get_krgroup_tm_uddikey(),
					(r.isNull_krgroup_tm_uddikey()));
			st.setLong(r.get_kr_tm_dbkey(), (r.isNull_kr_tm_dbkey()));
			st.setString(r.get_kr_name(), (r.isNull_kr_name()));
			st.setString(r.get_kr_lname(), (r.isNull_kr_lname()));
			st.setString(r.get_kr_value(), (r.isNull_kr_value()));
			st.setString(r.get_kr_lvalue(), (r.isNull_kr_lvalue()));

			// Execute statement.
			int rc = st.execute();
			// A count other than 1 is raised as an SQLException inside the try, so it takes the
			// same log-and-wrap path as a driver failure.
			if (1 == rc) {
				// Expected result.
				return true;
			} else {
				// All other results are faulty.
				throw new SQLException("Unexpected execute result : " + rc);
			}

		} catch (SQLException ex) {
			// Every SQLException is logged together with the record and then replaced by an
			// IllegalStateException, so callers never see the SQLException itself.
			Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(st);
		}
	}

	/**
	 * Update a record in table ELEM_IB.
	 * 
	 * @param t
	 *            The transaction the operation is based on.
	 * @param r
	 *            The record with new non-key columns to be updated.
	 * @return <code>true</code> if the number of updated rows was 1, or
	 *         <code>false</code> if no row was updated. Any other result or an
	 *         SQLException leads to an IllegalStateException.
	 */
	public static boolean update(SqlTransaction t, ELEM_IB_rec r) {
		String method = "*METHOD*";
		SqlStatement st = null;
		try {
			// Parameter check
			if (r.isNull_parent_dbkey()) {
				throw new IllegalArgumentException(
						"Key field is null (r.isNull_parent_dbkey()==true).");
			}
			if (r.isNull_docpos()) {
				throw new IllegalArgumentException(
						"Key field is null (r.isNull_docpos()==true).");
			}

			// The first ten binds fill the SET list in s_allColumns order, keys included, so the
			// keys are written back with their current values. The last two fill the WHERE clause
			// in the order of s_xp_allKeysEqual: parent_dbkey, then docpos.
			st = s_sd_update.createStatement(t);
			// Add all columns to statement.
			st.setLong(r.get_parent_dbkey(), (r.isNull_parent_dbkey()));
			st.setShort(r.get_docpos(), (r.isNull_docpos()));
			st.setString(r.get_parent_type(), (r.isNull_parent_type()));
			st.setShort(r.get_krgroup_docpos(), (r.isNull_krgroup_docpos()));
			st.setString(r.get_krgroup_tm_uddikey(),
					(r.isNull_krgroup_tm_uddikey()));
			st.setLong(r.get_kr_tm_dbkey(), (r.isNull_kr_tm_dbkey()));
			st.setString(r.get_kr_name(), (r.isNull_kr_name()));
			st.setString(r.get_kr_lname(), (r.isNull_kr_lname()));
			st.setString(r.get_kr_value(), (r.isNull_kr_value()));
			st.setString(r.get_kr_lvalue(), (r.isNull_kr_lvalue()));

			// Add keys for the where clause.
			st.setLong(r.get_parent_dbkey(), (r.isNull_parent_dbkey()));
			st.setShort(r.get_docpos(), (r.isNull_docpos()));

			// Execute statement.
			int rc = st.execute();
			// Zero rows is a normal outcome here and returns false, so callers can tell a missing
			// row from a failure.
			if (1 == rc) {
				// Expected result.
				return true;
			} else if (0 == rc) {
				// No record with these keys.
				return false;
			} else {
				// All other results are faulty.
				throw new SQLException("Unexpected execute result : " + rc);
			}

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(st);
		}
	}

	/**
	 * Check whether a record with this unique key exists in table ELEM_IB.
	 * 
	 * @param t
	 *            The transaction the operation is based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return <code>true</code> if a record with the given keys actually
	 *         exists.
	 */
	public static boolean exists(SqlTransaction t, long p_parent_dbkey,
			short p_docpos) {
		String method = "*METHOD*";
		SqlQuery qu = null;
		SqlResultSet rs = null;
		try {
			// Parameter check
			if (p_parent_dbkey == Long.MIN_VALUE) {
				throw new IllegalArgumentException(
						"p_parent_dbkey was null (" + p_parent_dbkey + ")");
			}
			if (p_docpos == Short.MIN_VALUE) {
				throw new IllegalArgumentException("p_docpos was null ("
						+ p_docpos + ")");
			}

			// The checks above treat Long.MIN_VALUE and Short.MIN_VALUE as null markers for the
			// primitive keys, so a row with either value cannot be looked up through this
			// overload.
			qu = s_qd_allKeysEqual.createQuery(t);
			qu.setLong(p_parent_dbkey);
			qu.setShort(p_docpos);

			rs = qu.query();
			// Only whether a first row exists is checked; no column is read.
			return rs.getNextRow();

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			// The result set is closed before the query it came from.
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(qu);
		}
	}

	/**
	 * Check whether a record with this unique key exists in table ELEM_IB.
	 * 
	 * @param t
	 *            The transaction the operation is based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return <code>true</code> if a record with the given keys actually
	 *         exists.
	 */
	public static boolean exists(SqlTransaction t, String p_parent_dbkey,
			String p_docpos) {
		String method = "*METHOD*";
		SqlQuery qu = null;
		SqlResultSet rs = null;
		try {
			// Parameter check
			if (p_parent_dbkey == null) {
				throw new IllegalArgumentException("p_parent_dbkey was null.");
			}
			if (p_docpos == null) {
				throw new IllegalArgumentException("p_docpos was null.");
			}

			qu = s_qd_allKeysEqual.createQuery(t);
			// Both keys are bound as text; the test passes their decimal form, for example "4501"
			// and "4502".
			qu.setString(p_parent_dbkey);
			qu.setString(p_docpos);

			rs = qu.query();
			return rs.getNextRow();

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(qu);
		}
	}

	/**
	 * Read a single record from the result set of a query. This method does not
	 * close the result set, unlike most other read methods.
	 * 
	 * @param rs
	 *            The result set from which to read. The current row pointer is
	 *            moved to the next row by this method.
	 * @return The record or null if there are no more records.
	 */
	public static ELEM_IB_rec readResultSetNextRow(SqlResultSet rs) {
		String method = "*METHOD*";
		ELEM_IB_rec r = null;
		try {
			// An empty result, or a cursor already past the last row, returns null without
			// creating a record.
			if (!rs.getNextRow()) {
				return null;
			}
			r = new ELEM_IB_rec();

			// Columns are read in s_allColumns order, and each wasNull must directly follow its
			// own get, since it reports only on the most recent read.
			r.set_parent_dbkey(rs.getLong());
			if (rs.wasNull()) {
				r.setNull_parent_dbkey();
			}

			r.set_docpos(rs.getShort());
			if (rs.wasNull()) {
				r.setNull_docpos();
			}

			r.set_parent_type(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_parent_type();
			}

			r.set_krgroup_docpos(rs.getShort());
			if (rs.wasNull()) {
				r.setNull_krgroup_docpos();
			}

			r.set_krgroup_tm_uddikey(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_krgroup_tm_uddikey();
			}

			r.set_kr_tm_dbkey(rs.getLong());
			if (rs.wasNull()) {
				r.setNull_kr_tm_dbkey();
			}

			r.set_kr_name(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_kr_name();
			}

			r.set_kr_lname(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_kr_lname();
			}

			r.set_kr_value(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_kr_value();
			}

			r.set_kr_lvalue(rs.getStringNN());
			if (rs.wasNull()) {
				r.setNull_kr_lvalue();
			}

		} catch (SQLException ex) {
			// Like the other methods this throws, so read does not report a failed row read as a
			// missing row. The logged record may be only partly filled.
			Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		}
		return r;
	}

	/**
	 * Query for a record by unique key.
	 * 
	 * @param t
	 *            The transaction the query will be based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return The record if it was found for the key or <code>null</code>.
	 */
	public static ELEM_IB_rec read(SqlTransaction t, long p_parent_dbkey,
			short p_docpos) {
		String method = "*METHOD*";
		SqlQuery qu = null;
		SqlResultSet rs = null;
		try {
			// Parameter check
			if (p_parent_dbkey == Long.MIN_VALUE) {
				throw new IllegalArgumentException(
						"p_parent_dbkey was null (" + p_parent_dbkey + ")");
			}
			if (p_docpos == Short.MIN_VALUE) {
				throw new IllegalArgumentException("p_docpos was null ("
						+ p_docpos + ")");
			}

			qu = s_qd_allKeysEqual.createQuery(t);
			qu.setLong(p_parent_dbkey);
			qu.setShort(p_docpos);

			rs = qu.query();
			// Only the first matching row is mapped. The result set is closed in finally after the
			// record has been built, which is why readResultSetNextRow leaves closing to its
			// caller.
			return readResultSetNextRow(rs);

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(qu);
		}
	}

	/**
	 * Query for a record by unique key.
	 * 
	 * @param t
	 *            The transaction the query will be based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return The record if it was found for the key or <code>null</code>.
	 */
	public static ELEM_IB_rec read(SqlTransaction t, String p_parent_dbkey,
			String p_docpos) {
		String method = "*METHOD*";
		SqlQuery qu = null;
		SqlResultSet rs = null;
		try {
			// Parameter check
			if (p_parent_dbkey == null) {
				throw new IllegalArgumentException("p_parent_dbkey was null.");
			}
			if (p_docpos == null) {
				throw new IllegalArgumentException("p_docpos was null.");
			}

			qu = s_qd_allKeysEqual.createQuery(t);
			qu.setString(p_parent_dbkey);
			qu.setString(p_docpos);

			rs = qu.query();
			return readResultSetNextRow(rs);

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(rs);
			SqlUtil.tryClose(qu);
		}
	}

	/**
	 * Delete a record by unique key.
	 * 
	 * @param t
	 *            The transaction the delete operation is based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return <code>true</code> if the number of deleted rows was 1, or
	 *         <code>false</code> if no row was deleted. Any other result or an
	 *         SQLException leads to an IllegalStateException.
	 */
	public static boolean delete(SqlTransaction t, long p_parent_dbkey,
			short p_docpos) {
		String method = "*METHOD*";
		SqlStatement st = null;
		try {
			// Parameter check
			if (p_parent_dbkey == Long.MIN_VALUE) {
				throw new IllegalArgumentException(
						"p_parent_dbkey was null (" + p_parent_dbkey + ")");
			}
			if (p_docpos == Short.MIN_VALUE) {
				throw new IllegalArgumentException("p_docpos was null ("
						+ p_docpos + ")");
			}

			// The keys are bound in WHERE-clause order, parent_dbkey then docpos.
			st = s_sd_delete.createStatement(t);
			// Add keys to statement.
			st.setLong(p_parent_dbkey);
			st.setShort(p_docpos);

			// Execute statement.
			int rc = st.execute();
			if (1 == rc) {
				// Expected result.
				return true;
			} else if (0 == rc) {
				// No record with these keys.
				return false;
			} else {
				// All other results are faulty.
				throw new SQLException("Unexpected execute result : " + rc);
			}

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(st);
		}
	}

	/**
	 * Delete a record by unique key.
	 * 
	 * @param t
	 *            The transaction the delete operation is based on.
	 * @param p_parent_dbkey
	 *            The value for the key field ELEM_IB.parent_dbkey.
	 * @param p_docpos
	 *            The value for the key field ELEM_IB.docpos.
	 * @return <code>true</code> if the number of deleted rows was 1, or
	 *         <code>false</code> if no row was deleted. Any other result or an
	 *         SQLException leads to an IllegalStateException.
	 */
	public static boolean delete(SqlTransaction t, String p_parent_dbkey,
			String p_docpos) {
		String method = "*METHOD*";
		SqlStatement st = null;
		try {
			// Parameter check
			if (p_parent_dbkey == null) {
				throw new IllegalArgumentException("p_parent_dbkey was null.");
			}
			if (p_docpos == null) {
				throw new IllegalArgumentException("p_docpos was null.");
			}

			st = s_sd_delete.createStatement(t);
			// Add keys to statement.
			st.setString(p_parent_dbkey);
			st.setString(p_docpos);

			// Execute statement.
			int rc = st.execute();
			if (1 == rc) {
				// Expected result.
				return true;
			} else if (0 == rc) {
				// No record with these keys.
				return false;
			} else {
				// All other results are faulty.
				throw new SQLException("Unexpected execute result : " + rc);
			}

		} catch (SQLException ex) {
			Logger.PROBLEM_LOG.caught(500, method, null, ex,
					"" + p_parent_dbkey, "" + p_docpos);
			SqlMonitor.dump_to_log(method);
			throw new IllegalStateException(
					"Illegal state detected. Problem has been reported.");
		} finally {
			SqlUtil.tryClose(st);
		}
	}

	// ============================
	// == Test methods ============
	// ============================

	/**
	 * Fill a test record with new content.
	 * 
	 * @param n
	 *            Each fill with the same n creates identical records.
	 * @param prefix
	 *            Any string which allows separating different test runs.
	 * @return A new record with test values.
	 */
	public static ELEM_IB_rec fill_for_test(long n, String prefix) {
		ELEM_IB_rec r = new ELEM_IB_rec();
		if (null == prefix) {
			prefix = "";
		}
		// n is incremented before each use, so every field gets a different value. For n = 4400:
		// parent_dbkey 4401, docpos 4402, parent_type prefix + " 4403", and so on up to kr_lvalue
		// prefix + " 4410".
		r.set_parent_dbkey(++n);
		// Values outside the short range are clamped, so any n that pushes this past 32767 yields
		// docpos 32767, and such records share a key.
		r.set_docpos((short) Math.min(Math.max(++n, Short.MIN_VALUE),
				Short.MAX_VALUE));
		r.set_parent_type(prefix + " " + ++n);
		r.set_krgroup_docpos((short) Math.min(Math.max(++n, Short.MIN_VALUE),
				Short.MAX_VALUE));
		r.set_krgroup_tm_uddikey(prefix + " " + ++n);
		r.set_kr_tm_dbkey(++n);
		r.set_kr_name(prefix + " " + ++n);
		r.set_kr_lname(prefix + " " + ++n);
		r.set_kr_value(prefix + " " + ++n);
		r.set_kr_lvalue(prefix + " " + ++n);

		return r;
	}

	/**
	 * Change non key fields of a record for update testing.
	 * 
	 * @param r
	 *            Any record.
	 * @param n
	 *            Each change with the same n creates identical non key values.
	 * @param prefix
	 *            Any string which allows separating different test runs.
	 */
	public static void change_for_test(ELEM_IB_rec r, long n, String prefix) {
		if (null == prefix) {
			prefix = "";
		}
		// Only non-key fields change, so a later update targets the same row. For n = 4450:
		// parent_type prefix + " 4451" up to kr_lvalue prefix + " 4458".
		r.set_parent_type(prefix + " " + ++n);
		r.set_krgroup_docpos((short) Math.min(Math.max(++n, Short.MIN_VALUE),
				Short.MAX_VALUE));
		r.set_krgroup_tm_uddikey(prefix + " " + ++n);
		r.set_kr_tm_dbkey(++n);
		r.set_kr_name(prefix + " " + ++n);
		r.set_kr_lname(prefix + " " + ++n);
		r.set_kr_value(prefix + " " + ++n);
		r.set_kr_lvalue(prefix + " " + ++n);

	}

	/**
	 * Test all executions working with this table.
	 * 
	 * @param t
	 *            The transaction the test will be based on.
	 */
	public static void test(SqlTransaction t) {
		String method = "*METHOD*";
		String txt = "ELEM_IB_rec.test(SqlTransaction t) failed.";

		Logger.DEBUG_LOG.info(method + " TRY DAL mapped type key arg tests", null);
		// Runs one full cycle through the primitive-key overloads: absent, insert, present, read
		// back equal, update, read back equal, delete, then absent for every operation.
		ELEM_IB_rec r = fill_for_test(4400L, "DAL mapped type key arg tests");
		ELEM_IB_rec rr;

		// Fails if a row with these keys is left over from an earlier run.
		if (exists(t, r.get_parent_dbkey(), r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		if (!insert(t, r)) {
			throw new IllegalStateException(txt);
		}

		if (!exists(t, r.get_parent_dbkey(), r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		rr = read(t, r.get_parent_dbkey(), r.get_docpos());
		if (rr == null) {
			throw new IllegalStateException(txt);
		}
		// The row read back must equal the record that was written, which checks the bind order
		// against the read order.
		if (!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		change_for_test(r, 4450L, "Change non-key fields for update tests.");
		if (!update(t, r)) {
			throw new IllegalStateException(txt);
		}

		rr = read(t, r.get_parent_dbkey(), r.get_docpos());
		if (rr == null) {
			throw new IllegalStateException(txt);
		}
		if (!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		if (!delete(t, r.get_parent_dbkey(), r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		if (exists(t, r.get_parent_dbkey(), r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		// After the delete, update, read and delete must each report that the row is missing, that
		// is false, null and false, rather than throw.
		if (update(t, r)) {
			throw new IllegalStateException(txt);
		}
		rr = read(t, r.get_parent_dbkey(), r.get_docpos());
		if (rr != null) {
			throw new IllegalStateException(txt);
		}
		if (delete(t, r.get_parent_dbkey(), r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		Logger.DEBUG_LOG.info(method + " OK  DAL mapped type key arg tests", null, r.toString());

		Logger.DEBUG_LOG.info(method + " TRY All string key arg tests", null);
		// Starts at 4500, which gives keys 4501 and 4502, so this run never shares keys with the
		// first one (4401 and 4402).
		r = fill_for_test(4500L, "All string key arg tests");

		if (exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		if (!insert(t, r)) {
			throw new IllegalStateException(txt);
		}

		if (!exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
		if (rr == null) {
			throw new IllegalStateException(txt);
		}
		if (!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		change_for_test(r, 4550L, "Change non-key fields for update tests.");
		if (!update(t, r)) {
			throw new IllegalStateException(txt);
		}

		rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
		if (rr == null) {
			throw new IllegalStateException(txt);
		}
		if (!r.equals(rr)) {
			throw new IllegalStateException(txt);
		}

		if (!delete(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		if (exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		if (update(t, r)) {
			throw new IllegalStateException(txt);
		}
		rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
		if (rr != null) {
			throw new IllegalStateException(txt);
		}
		if (delete(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) {
			throw new IllegalStateException(txt);
		}

		Logger.DEBUG_LOG.info(method + " OK  All string key arg tests", null, r.toString());

	}

}
