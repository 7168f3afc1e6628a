/*
 * Maps rows of the table Schema.THREAD to THREAD_rec value objects, using statement and query
 * descriptors that are built once in static fields and shared by every call. Insert, update,
 * exists, read and delete each create a handle from a descriptor for the caller's SqlTransaction,
 * bind values in the descriptor's column order, execute it and close the handle in a finally
 * block. Key operations come as long and String overloads that both bind the single pk equality
 * condition. Any SQLException is logged with the record or key, followed by a SqlMonitor dump, and
 * is rethrown as IllegalStateException. fill_for_test, change_for_test and test run a full insert,
 * read, update and delete cycle against one transaction.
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
 * Has only static members; the shared descriptors below are the only state, so every call and
 * every transaction uses the same instances.
 */
public class THREAD_dal {

	/** Disable new THREAD_dal() */
	protected THREAD_dal() {}

    
    //  Standard all column list
    public static SqlColumn[] s_allColumns = {
        Schema.THREAD_pk,
        Schema.THREAD_java_class,
        Schema.THREAD_run_start,
        Schema.THREAD_run_next,
        Schema.THREAD_web_srv,
        Schema.THREAD_thread,
        Schema.THREAD_ts,
    };

    //   SELECT ALL WHERE pk_is_equal
    public static final SqlExpression s_xp_allKeysEqual =
        new SqlExpression(
            Schema.THREAD_pk, SqlEnum.IS_EQUAL, (String) null);
    /**
     * Selects every column in s_allColumns order where pk equals a value left null here and bound
     * per query through setLong or setString; readResultSetNextRow relies on this column order.
     * s_sd_update and s_sd_delete reuse the same pk expression for their WHERE part.
     */
    public static final SqlQueryDescr s_qd_allKeysEqual =
        new SqlQueryDescr(
            Schema.THREAD,
            s_allColumns,
            null,
            s_xp_allKeysEqual
    );

    //
    //  Static Statement descriptors
    //

    //   INSERT
    public static final SqlStatementDescr s_sd_insert =
        new SqlStatementDescr(
            34,
            Schema.THREAD,
            s_allColumns,
            null // No where-flag columns
    );

    //   UPDATE
    public static final SqlStatementDescr s_sd_update =
        new SqlStatementDescr(
            27,
            Schema.THREAD,
            s_allColumns,
            s_xp_allKeysEqual
    );

    //   DELETE
    public static final SqlStatementDescr s_sd_delete =
        new SqlStatementDescr(
                416,
                Schema.THREAD,
                null, // No update columns
                s_xp_allKeysEqual
    );


    /**
     * Insert the record into the database given the described schema.
     * @return true if inserted.
     */
    public static boolean
    insert(SqlTransaction t, THREAD_rec r) {
        // Label passed to the problem log and to SqlMonitor.dump_to_log when a call fails.
        String methodName = "*METHOD*";
        SqlStatement s = null;
        try {
            // The key is checked before any statement is created. IllegalArgumentException is not
            // an SQLException, so it passes the catch below unlogged and reaches the caller as is.
            if (r.isNull_pk()) {
                throw new IllegalArgumentException(
                    "Key field is null (r.isNull_pk()==true).");
            }
            s = s_sd_insert.createStatement(t);
            // Values must be bound in s_allColumns order (pk, java_class, run_start, run_next,
            // web_srv, thread, ts), because the setters take no column index. Each setter except
            // setTimestamp also gets the field's null flag.
            s.setLong(r.get_pk(), r.isNull_pk());
            s.setString(r.get_java_class(), r.isNull_java_class());
            s.setLong(r.get_run_start(), r.isNull_run_start());
            s.setLong(r.get_run_next(), r.isNull_run_next());
            s.setString(r.get_web_srv(), r.isNull_web_srv());
            s.setString(r.get_thread(), r.isNull_thread());
            s.setTimestamp(r.get_ts());
            // Exactly one affected row counts as success; 0 or any other count becomes an
            // SQLException that the catch logs and converts. So insert never returns false: it
            // returns true or throws.
            int rc = s.execute();
            if (1 != rc) {
                throw new SQLException(
                        "Unexpected execute result : "+rc);
            }
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                r);
            SqlMonitor.dump_to_log(methodName);
            // The new exception does not carry ex, so the SQL error details appear only in the
            // problem log and the monitor dump.
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(s);
        }
        // Reached only when the execute result was exactly 1.
        return true;
    }

    /**
     * Update the record into the database given the described schema.
     * @return true if updated.
     */
    public static boolean
    update(SqlTransaction t, THREAD_rec r) {
        String methodName = "*METHOD*";
        SqlStatement s = null;
        try {
            if (r.isNull_pk()) {
                throw new IllegalArgumentException(
                    "Key field is null (r.isNull_pk()==true).");
            }
            // The update descriptor takes the seven s_allColumns values first, then one WHERE
            // value for s_xp_allKeysEqual, so eight values are bound in total.
            s = s_sd_update.createStatement(t);
            // Update record fields
            s.setLong(r.get_pk(), r.isNull_pk());
            s.setString(r.get_java_class(), r.isNull_java_class());
            s.setLong(r.get_run_start(), r.isNull_run_start());
            s.setLong(r.get_run_next(), r.isNull_run_next());
            s.setString(r.get_web_srv(), r.isNull_web_srv());
            s.setString(r.get_thread(), r.isNull_thread());
            s.setTimestamp(r.get_ts());
            // where keys
            s.setLong(r.get_pk(), r.isNull_pk());

            // A result of 1 means the row was updated. A result of 0 means no row has this pk and
            // falls through to return false, as after the delete in test. Any other count is
            // treated as an error.
            int rc = s.execute();
            if (1 == rc) {
                return true;
            } else if (0 != rc) {
                throw new SQLException(
                        "Unexpected execute result : "+rc);
            }
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                    500,
                    methodName,
                    null,
                    ex,
                    r);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(s);
        }
        // Reached only when the execute result was 0.
        return false;
    }

    /**
     * Test if the record exists in the database given the described schema.
     * @return true if exists otherwise false.
     */
    public static boolean
    exists(SqlTransaction t, long p_pk) {
        String methodName = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try {
            // Check parms
            if (p_pk == Long.MIN_VALUE) {
                throw new IllegalArgumentException(
                  "p_pk was null ("+p_pk+")");
            }
            q = s_qd_allKeysEqual.createQuery(t);
            q.setLong(p_pk);
            rs = q.query();
            // True if the pk query yields at least one row; only the first row is fetched and the
            // rest are ignored.
            return rs.getNextRow();
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            // The result set is closed before the query that produced it. Both closes run even
            // when the return statement above has already computed its value.
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
     * Test if there is a record in the database given the described schema.
     * @return true if exists otherwise false.
     */
    public static boolean
    exists(SqlTransaction t, String p_pk) {
        String methodName = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try {
            // Check parms
            if (p_pk == null) {
                throw new IllegalArgumentException(
                  "p_pk was null.");
            }
            q = s_qd_allKeysEqual.createQuery(t);
            q.setString(p_pk);
            rs = q.query();
            return rs.getNextRow();
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
     * Read the next record from the results set and return it.
     * @return the record as a value object
     * otherwise return null. 
     */
    public static THREAD_rec
    readResultSetNextRow(SqlResultSet rs) {
        // rs is owned by the caller and is not closed here. Each call consumes one row, so
        // repeated calls walk the result set.
        String methodName = "*METHOD*";
        THREAD_rec r = null;
        try {
            // Null is returned only when no row is left; a failed read below throws
            // IllegalStateException.
            if (!rs.getNextRow()) {
                return null;
            }
            // The record is created only after a row is confirmed; if a read below fails, the
            // partly filled record is what gets logged.
            r = new THREAD_rec();
            //
            //  For each of the read columns
            //
            r.set_pk(rs.getLong());
            if (rs.wasNull())
                r.setNull_pk();
    
            r.set_java_class(rs.getStringNN());
            if (rs.wasNull())
                r.setNull_java_class();
    
            r.set_run_start(rs.getLong());
            if (rs.wasNull())
                r.setNull_run_start();
    
            r.set_run_next(rs.getLong());
            if (rs.wasNull())
                r.setNull_run_next();
    
            r.set_web_srv(rs.getStringNN());
            if (rs.wasNull())
                r.setNull_web_srv();
    
            r.set_thread(rs.getStringNN());
            if (rs.wasNull())
                r.setNull_thread();
    
            r.set_ts(rs.getTimestamp());
            if (rs.wasNull())
                r.setNull_ts();
    
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                r);
            SqlMonitor.dump_to_log(methodName);
            // As in the other methods, a failure here is logged and rethrown.
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        }
        // A fully populated record; its null flags mirror the SQL NULLs of the row.
        return r;
    }

    /**
     * Read the record from the database given the described schema.
     * @return the record as a value object or null if not found.
     */
    public static THREAD_rec
    read(SqlTransaction t, long p_pk) {
        String methodName = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try {
            // Check parms
            if (p_pk == Long.MIN_VALUE) {
                throw new IllegalArgumentException(
                  "p_pk was null ("+p_pk+")");
            }
            q = s_qd_allKeysEqual.createQuery(t);
            q.setLong(p_pk);
            rs = q.query();
            // Returns null when no row has the key. Only the first matching row is decoded.
            return readResultSetNextRow(rs);
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
     * Read the record from the database given the described schema.
     * @return the record as a value object or null if not found.
     */
    public static THREAD_rec
    read(SqlTransaction t, String p_pk) {
        String methodName = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try {
            // Check parms
            if (p_pk == null) {
                throw new IllegalArgumentException(
                  "p_pk was null.");
            }
            q = s_qd_allKeysEqual.createQuery(t);
            q.setString(p_pk);
            rs = q.query();
            // Same as the long overload, but the pk condition is bound with the key as a String.
            return readResultSetNextRow(rs);
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
     * Delete the record from the database given the described schema.
     * @return true if deleted otherwise false.
     */
    public static boolean
    delete(SqlTransaction t, long p_pk) {
        String methodName = "*METHOD*";
        SqlStatement s = null;
        try {
            // Check parms
            if (p_pk == Long.MIN_VALUE) {
                throw new IllegalArgumentException(
                      "p_pk was null ("+p_pk+")");
            }
            // The delete descriptor has no column list, so the only bound value is the pk for the
            // WHERE condition.
            s = s_sd_delete.createStatement(t);
            s.setLong(p_pk);

            // 1 means deleted and 0 means no such row, so delete returns false. Any other count is
            // logged and rethrown as IllegalStateException.
            int rc = s.execute();
            if (1 == rc) {
                return true;
            } else if (0 != rc) {
                throw new SQLException(
                        "Unexpected execute result : "+rc);
            }
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(s);
        }
        return false;
    }

    /**
     * Delete the record from the database given the described schema.
     * @return true if deleted otherwise false.
     */
    public static boolean
    delete(SqlTransaction t, String p_pk) {
        String methodName = "*METHOD*";
        SqlStatement s = null;
        try {
            // Check parms
            if (p_pk == null) {
                throw new IllegalArgumentException(
                  "p_pk was null.");
            }
            s = s_sd_delete.createStatement(t);
            // The String key goes to the same pk condition; the result codes mean the same as in
            // the long overload.
            s.setString(p_pk);
            int rc = s.execute();
            if (1 == rc) {
                return true;
            } else if (0 != rc) {
                throw new SQLException(
                        "Unexpected execute result : "+rc);
            }
        } catch (SQLException ex) {
            Logger.PROBLEM_LOG.caught(
                500,
                methodName,
                null,
                ex,
                ""+p_pk);
            SqlMonitor.dump_to_log(methodName);
            throw new IllegalStateException(
                "Illegal state detected. Problem has been reported.");
        } finally {
            SqlUtil.tryClose(s);
        }
        return false;
    }

    /**
     *  Fill the record with test data.
     */
    public static THREAD_rec
    fill_for_test(long n, String prefix ) {
        THREAD_rec r = new THREAD_rec();
        // A null prefix becomes an empty string, so the text fields start with a space, for
        // example " 7202".
        if (null == prefix) prefix = "";
        // n is pre-incremented before each use. For n=7200 this gives pk 7201, java_class "prefix
        // 7202", run_start 7203, run_next 7204, web_srv "prefix 7205" and thread "prefix 7206". n
        // is a local copy, so the caller's value is unchanged.
        r.set_pk(++n);
        r.set_java_class(prefix +" "+ ++n);
        r.set_run_start( ++n);
        r.set_run_next( ++n);
        r.set_web_srv(prefix +" "+ ++n);
        r.set_thread(prefix +" "+ ++n);
        // ts is the current clock time, so two filled records are unlikely to be equal.
        r.set_ts(new Timestamp(System.currentTimeMillis()));
        return  r;
    }

    /**
     *  Change the test data in the record.
     */
    public static void
    change_for_test(THREAD_rec r, long n, String prefix) {
        if (null == prefix) prefix = "";
        // pk is left as it is, so the record still addresses the same row. With n=7250 the fields
        // become "prefix 7251", 7252, 7253, "prefix 7254" and "prefix 7255".
        r.set_java_class(prefix +" "+ ++n);
        r.set_run_start( ++n);
        r.set_run_next( ++n);
        r.set_web_srv(prefix +" "+ ++n);
        r.set_thread(prefix +" "+ ++n);
        r.set_ts(new Timestamp(System.currentTimeMillis()));
    }

    /**
     *  Test the record operations.
     */
    public static void test(SqlTransaction t ) {
        // Any failed expectation throws IllegalStateException with txt. Rows are written through
        // t, and the cycle ends by deleting the row it inserted.
        String methodName = "*METHOD*";
        String txt = "THREAD_rec.test(SqlTransaction t) failed.";
        THREAD_rec r;
        THREAD_rec rr;

        Logger.DEBUG_LOG.info(methodName+" TRY DAL mapped type key arg tests",null);
        // The test row gets pk 7201. It must not already exist, or the first check fails.
        r = fill_for_test(7200,"DAL mapped type key arg tests");
        if (exists(t,r.get_pk()))
            throw new IllegalStateException(txt);
        if (!insert(t,r)) {
            throw new IllegalStateException(txt);
        }
        if (!exists(t,r.get_pk()))
            throw new IllegalStateException(txt);
        rr = read(t,r.get_pk());
        if (null == rr)
            throw new IllegalStateException(txt);
        // The read-back record must match the inserted one under THREAD_rec.equals, which checks
        // the column mapping in both directions.
        if (!r.equals(rr)) {
            throw new IllegalStateException(txt);
        }
        // Only non-key fields change; the update must hit exactly the existing row.
        change_for_test(r,7250,"Change non-key fields for update tests.");
        if (!update(t,r)) {
            throw new IllegalStateException(txt);
        }
        rr = read(t,r.get_pk());
        if (null == rr)
            throw new IllegalStateException(txt);
        if (!r.equals(rr)) {
            throw new IllegalStateException(txt);
        }
        // After the delete, each operation must report the row as absent: exists false, update
        // false (0 rows), read null and a second delete false.
        if (!delete(t,r.get_pk())) {
            throw new IllegalStateException(txt);
        }
        if (exists(t,r.get_pk()))
            throw new IllegalStateException(txt);
        if (update(t,r))
            throw new IllegalStateException(txt);
        rr = read(t,r.get_pk());
        if (null != rr)
            throw new IllegalStateException(txt);
        if (delete(t,r.get_pk()))
            throw new IllegalStateException(txt);
        Logger.DEBUG_LOG.info(methodName+" OK  DAL mapped type key arg tests",null,r.toString());

        Logger.DEBUG_LOG.info(methodName+" TRY All string key arg tests",null);
        // Repeats the cycle with pk 7301, using the String-key overloads of exists, read and
        // delete; insert and update still take the record.
        r = fill_for_test(7300, "All string key arg tests");
        if (exists(t,""+r.get_pk()))
            throw new IllegalStateException(txt);
        if (!insert(t,r)) {
            throw new IllegalStateException(txt);
        }
        if (!exists(t,""+r.get_pk()))
            throw new IllegalStateException(txt);
        rr = read(t,""+r.get_pk());
        if (null == rr)
            throw new IllegalStateException(txt);
        if (!r.equals(rr)) {
            throw new IllegalStateException(txt);
        }
        // Non-key fields become "prefix 7351" through "prefix 7355", and pk 7301 is kept.
        change_for_test(r,7350,"Change non-key fields for update tests.");
        if (!update(t,r)) {
            throw new IllegalStateException(txt);
        }
        rr = read(t,""+r.get_pk());
        if (null == rr)
            throw new IllegalStateException(txt);
        if (!r.equals(rr)) {
            throw new IllegalStateException(txt);
        }
        if (!delete(t,""+r.get_pk())) {
            throw new IllegalStateException(txt);
        }
        // After the String-key delete, the same four absence checks as the long-key pass must
        // hold.
        if (exists(t,""+r.get_pk()))
            throw new IllegalStateException(txt);
        if (update(t,r))
            throw new IllegalStateException(txt);
        rr = read(t,""+r.get_pk());
        if (null != rr)
            throw new IllegalStateException(txt);
        if (delete(t,""+r.get_pk()))
            throw new IllegalStateException(txt);
        // Logs success together with the final record state.
        Logger.DEBUG_LOG.info(methodName+" OK  All string key arg tests",null,r.toString());
    }
}
