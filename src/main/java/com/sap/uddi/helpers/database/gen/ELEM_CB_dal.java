/*
 * Provides static insert, update, existence check, read and delete operations for rows of the
 * ELEM_CB table, where a row is identified by the pair parent_dbkey and docpos. Shared descriptors
 * are built once when the class loads and hold the column list and the key condition. Each
 * operation creates a statement or query from one of them on the caller's transaction, binds
 * values in a fixed order, executes, and closes the statement or query in finally. Any
 * SQLException is logged with its arguments and a monitor dump, then rethrown as
 * IllegalStateException; null keys raise IllegalArgumentException. fill_for_test, change_for_test
 * and test run a full round trip through every operation on a given transaction.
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
*   Data Access Layer class for ELEM_CB table SQL database access support.
**/
public class ELEM_CB_dal
{
    /**
     * Every member is static, so the class is only used through the class name; the protected
     * constructor keeps it from being instantiated outside its package and subclasses.
     */
    protected ELEM_CB_dal()
    {
    }

    /**
     * This order is the bind order in insert and update and the read order in
     * readResultSetNextRow, so adding or reordering a column means changing all three in the same
     * way.
     */
    public static SqlColumn[] s_allColumns = {
        Schema.ELEM_CB_parent_dbkey,
        Schema.ELEM_CB_docpos,
        Schema.ELEM_CB_parent_type,
        Schema.ELEM_CB_krgroup_docpos,
        Schema.ELEM_CB_krgroup_tm_uddikey,
        Schema.ELEM_CB_kr_tm_dbkey,
        Schema.ELEM_CB_kr_name,
        Schema.ELEM_CB_kr_lname,
        Schema.ELEM_CB_kr_value,
        Schema.ELEM_CB_kr_lvalue,
    };

    /**
     * The value is left null here; each call supplies the actual key through the bind calls made
     * after createStatement or createQuery.
     */
    private final static SqlExpression s_qx_parent_dbkey
        = new SqlExpression(Schema.ELEM_CB_parent_dbkey, SqlEnum.IS_EQUAL, (String)null);
    private final static SqlExpression s_qx_docpos
        = new SqlExpression(Schema.ELEM_CB_docpos, SqlEnum.IS_EQUAL, (String)null);

    /**
     * This condition, parent_dbkey equal AND docpos equal, is shared by the query, update and
     * delete descriptors, so key values are always bound parent_dbkey first, then docpos.
     */
    public final static SqlExpression s_xp_allKeysEqual
        = new SqlExpression(s_qx_parent_dbkey, SqlEnum.AND, s_qx_docpos);

    /**
     * Selects every column of s_allColumns for rows that match both keys; both read overloads and
     * both exists overloads use it.
     */
    public final static SqlQueryDescr s_qd_allKeysEqual
        = new SqlQueryDescr(Schema.ELEM_CB, s_allColumns, null, s_xp_allKeysEqual);

    /**
     * The insert descriptor has no condition, so insert binds exactly the ten column values.
     */
    public final static SqlStatementDescr s_sd_insert
        = new SqlStatementDescr(34, Schema.ELEM_CB, s_allColumns, null);

    /**
     * The update descriptor combines all ten columns with the key condition, which is why update
     * binds twelve values.
     */
    public final static SqlStatementDescr s_sd_update
        = new SqlStatementDescr(27, Schema.ELEM_CB, s_allColumns, s_xp_allKeysEqual);

    /**
     * The delete descriptor has no value columns, only the key condition, so delete binds just the
     * two keys.
     */
    public final static SqlStatementDescr s_sd_delete
        = new SqlStatementDescr(416, Schema.ELEM_CB, null, s_xp_allKeysEqual);

    /**
    * Insert a row into ELEM_CB; database errors are reported and turned into IllegalStateException.
    **/
    public static boolean insert(SqlTransaction t, ELEM_CB_rec r)
    {
        final String method = "*METHOD*";
        SqlStatement s = null;
        try
        {
            // The key checks run before any statement exists; their IllegalArgumentException is
            // not caught by the SQLException handler and reaches the caller without being logged.
            if (r.isNull_parent_dbkey())
                throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
            if (r.isNull_docpos())
                throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
            // Each setter takes the value and its null flag from the record, in s_allColumns
            // order.
            s = s_sd_insert.createStatement(t);
                // value column parent_dbkey
                s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
                // value column docpos
                s.setShort(r.get_docpos(), r.isNull_docpos());
                // value column parent_type
                s.setString(r.get_parent_type(), r.isNull_parent_type());
                // value column krgroup_docpos
                s.setShort(r.get_krgroup_docpos(), r.isNull_krgroup_docpos());
                // value column krgroup_tm_uddikey
                s.setString(r.get_krgroup_tm_uddikey(), r.isNull_krgroup_tm_uddikey());
                // value column kr_tm_dbkey
                s.setLong(r.get_kr_tm_dbkey(), r.isNull_kr_tm_dbkey());
                // value column kr_name
                s.setString(r.get_kr_name(), r.isNull_kr_name());
                // value column kr_lname
                s.setString(r.get_kr_lname(), r.isNull_kr_lname());
                // value column kr_value
                s.setString(r.get_kr_value(), r.isNull_kr_value());
                // value column kr_lvalue
                s.setString(r.get_kr_lvalue(), r.isNull_kr_lvalue());
            // A result of 1 is success; any other count is turned into an SQLException so that it
            // goes through the same logging path as a driver error.
            int rc = s.execute();
            if (1 == rc)
            {
                return true;
            }
            else
            {
                throw new SQLException("Unexpected execute result : " + rc);
            }
        }
        catch (SQLException ex)
        {
            // The original exception is written to the problem log together with the record; the
            // IllegalStateException thrown afterwards carries only a generic message, so the cause
            // has to be looked up in the log.
            Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");  
        }
        finally
        {
            // Runs on every path, including the argument check path where s is still null.
            SqlUtil.tryClose(s);
        }
    }

    /**
    * Update a row of ELEM_CB; returns false if no row matched the keys.
    **/
    public static boolean update(SqlTransaction t, ELEM_CB_rec r)
    {
        final String method = "*METHOD*";
        SqlStatement s = null;
        try
        {
            if (r.isNull_parent_dbkey())
                throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
            if (r.isNull_docpos())
                throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
            // Twelve binds follow: the ten SET values in s_allColumns order, keys included, then
            // parent_dbkey and docpos again for the condition. For keys 4001 and 4002, both values
            // therefore appear twice.
            s = s_sd_update.createStatement(t);
                // value column parent_dbkey
                s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
                // value column docpos
                s.setShort(r.get_docpos(), r.isNull_docpos());

                // value column parent_type
                s.setString(r.get_parent_type(), r.isNull_parent_type());
                // value column krgroup_docpos
                s.setShort(r.get_krgroup_docpos(), r.isNull_krgroup_docpos());
                // value column krgroup_tm_uddikey
                s.setString(r.get_krgroup_tm_uddikey(), r.isNull_krgroup_tm_uddikey());
                // value column kr_tm_dbkey
                s.setLong(r.get_kr_tm_dbkey(), r.isNull_kr_tm_dbkey());
                // value column kr_name
                s.setString(r.get_kr_name(), r.isNull_kr_name());
                // value column kr_lname
                s.setString(r.get_kr_lname(), r.isNull_kr_lname());
                // value column kr_value
                s.setString(r.get_kr_value(), r.isNull_kr_value());
                // value column kr_lvalue
                s.setString(r.get_kr_lvalue(), r.isNull_kr_lvalue());
                // condition column parent_dbkey
                s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
                // condition column docpos
                s.setShort(r.get_docpos(), r.isNull_docpos());

            // Unlike insert, a count of 0 is an expected outcome. It means no row had these keys,
            // and the method reports this by returning false instead of throwing.
            int rc = s.execute();
            if (1 == rc)
            {
                return true;
            }
            else if (0 == rc)
            {
                return false;
            }
            else
            {
                // More than one affected row, or a negative count, is treated as an error and
                // logged through the catch below.
                throw new SQLException("Unexpected execute result : " + rc);
            }
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(s);
        }
    }

    /**
    * Check whether a row with the given keys exists in ELEM_CB, using mapped key field types.
    **/
    public static boolean exists(SqlTransaction t, long p_parent_dbkey, short p_docpos)
    {
        final String method = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {
            // Long.MIN_VALUE and Short.MIN_VALUE serve as null markers for the primitive keys. For
            // example, exists(t, Long.MIN_VALUE, 3) throws IllegalArgumentException before any
            // query is created.
            if (p_parent_dbkey==Long.MIN_VALUE)
                throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")");
            if (p_docpos==Short.MIN_VALUE)
                throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")");
            q = s_qd_allKeysEqual.createQuery(t);
                // key column parent_dbkey
                q.setLong(p_parent_dbkey);
                // key column docpos
                q.setShort(p_docpos);
            rs = q.query();
            // Existence is decided only by whether a first row is available; no column of that row
            // is read.
            boolean nextRow = rs.getNextRow();
            return nextRow;
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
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
    * Check whether a row with the given keys exists in ELEM_CB, using raw string key values.
    **/
    public static boolean exists(SqlTransaction t, String p_parent_dbkey, String p_docpos)
    {
        final String method = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {
            // Only null is rejected; an empty or non-numeric string is bound as it is, and
            // converting it to the column type is left to the SQL layer.
            if (p_parent_dbkey==null)
                throw new IllegalArgumentException("p_parent_dbkey was null.");
            if (p_docpos==null)
                throw new IllegalArgumentException("p_docpos was null.");
            // The keys are bound as strings in the same order as in the typed overload. The test
            // builds them as "" + value, for example "4101" and "4102".
            q = s_qd_allKeysEqual.createQuery(t);
                // key column parent_dbkey
                q.setString(p_parent_dbkey);
                // key column docpos
                q.setString(p_docpos);
            rs = q.query();
            boolean nextRow = rs.getNextRow();
            return nextRow;
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
    * Advance the cursor and read a ELEM_CB_rec from the new row; null if there is no further row.
    **/
    public static ELEM_CB_rec readResultSetNextRow(SqlResultSet rs)
    {
        final String method = "*METHOD*";
        ELEM_CB_rec r = null;
        try
        {
            // This method advances the cursor itself, so callers must not call getNextRow
            // beforehand or the first row is skipped. An exhausted cursor returns null.
            if (! rs.getNextRow()) return null;
            r = new ELEM_CB_rec();
            // value column parent_dbkey
            r.set_parent_dbkey(rs.getLong());
            if (rs.wasNull()) r.setNull_parent_dbkey();
            // value column docpos
            r.set_docpos(rs.getShort());
            if (rs.wasNull()) r.setNull_docpos();
            // value column parent_type
            r.set_parent_type(rs.getStringNN());
            if (rs.wasNull()) r.setNull_parent_type();
            // value column krgroup_docpos
            r.set_krgroup_docpos(rs.getShort());
            if (rs.wasNull()) r.setNull_krgroup_docpos();
            // value column krgroup_tm_uddikey
            r.set_krgroup_tm_uddikey(rs.getStringNN());
            if (rs.wasNull()) r.setNull_krgroup_tm_uddikey();
            // value column kr_tm_dbkey
            r.set_kr_tm_dbkey(rs.getLong());
            if (rs.wasNull()) r.setNull_kr_tm_dbkey();
            // value column kr_name
            r.set_kr_name(rs.getStringNN());
            if (rs.wasNull()) r.setNull_kr_name();
            // value column kr_lname
            r.set_kr_lname(rs.getStringNN());
            if (rs.wasNull()) r.setNull_kr_lname();
            // value column kr_value
            r.set_kr_value(rs.getStringNN());
            if (rs.wasNull()) r.setNull_kr_value();
            // value column kr_lvalue
            r.set_kr_lvalue(rs.getStringNN());
            if (rs.wasNull()) r.setNull_kr_lvalue();
            return r;
        }
        catch (SQLException ex)
        {
            // If getNextRow itself fails, r is still null when it is logged.
            Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
            SqlMonitor.dump_to_log(method);
            // The log records the record as far as it was filled; the failure then surfaces
            // as an exception, unlike an exhausted cursor, which returns null.
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
    }

    /**
    * Read a row of ELEM_CB using mapped key field types; null if not found.
    **/
    public static ELEM_CB_rec read(SqlTransaction t, long p_parent_dbkey, short p_docpos)
    {
        final String method = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {
            if (p_parent_dbkey==Long.MIN_VALUE)
                throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")");
            if (p_docpos==Short.MIN_VALUE)
                throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")");
            q = s_qd_allKeysEqual.createQuery(t);
                // key column parent_dbkey
                q.setLong(p_parent_dbkey);
                // key column docpos
                q.setShort(p_docpos);
            rs = q.query();
            // Only the first matching row is turned into a record; the result set and query are
            // closed in finally whether or not a row was found.
            ELEM_CB_rec r = readResultSetNextRow(rs);
            return r;
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
    * Read a row of ELEM_CB using raw string key values; null if not found.
    **/
    public static ELEM_CB_rec read(SqlTransaction t, String p_parent_dbkey, String p_docpos)
    {
        final String method = "*METHOD*";
        SqlQuery q = null;
        SqlResultSet rs = null;
        try
        {
            if (p_parent_dbkey==null)
                throw new IllegalArgumentException("p_parent_dbkey was null.");
            if (p_docpos==null)
                throw new IllegalArgumentException("p_docpos was null.");
            q = s_qd_allKeysEqual.createQuery(t);
                // key column parent_dbkey
                q.setString(p_parent_dbkey);
                // key column docpos
                q.setString(p_docpos);
            rs = q.query();
            // Returns null when no row matches, the same way as the typed overload.
            ELEM_CB_rec r = readResultSetNextRow(rs);
            return r;
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(q);
        }
    }

    /**
    * Delete a row of ELEM_CB using mapped key field types; returns false if no row matched.
    **/
    public static boolean delete(SqlTransaction t, long p_parent_dbkey, short p_docpos)
    {
        final String method = "*METHOD*";
        SqlStatement s = null;
        try
        {
            if (p_parent_dbkey==Long.MIN_VALUE)
                throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")");
            if (p_docpos==Short.MIN_VALUE)
                throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")");
            // Only the two key condition values are bound, parent_dbkey first.
            s = s_sd_delete.createStatement(t);
            // key column parent_dbkey
            s.setLong(p_parent_dbkey);
            // key column docpos
            s.setShort(p_docpos);
            // As in update, 1 means the row was removed, 0 means no row had these keys, and
            // anything else is logged as an error.
            int rc = s.execute();
            if (1 == rc)
            {
                return true;
            }
            else if (0 == rc)
            {
                return false;
            }
            else
            {
                throw new SQLException("Unexpected execute result : " + rc);
            }
        }

        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(s);
        }
    }

    /**
    * Delete a row of ELEM_CB using raw string key values; returns false if no row matched.
    **/
    public static boolean delete(SqlTransaction t, String p_parent_dbkey, String p_docpos)
    {
        final String method = "*METHOD*";
        SqlStatement s = null;
        try
        {
            if (p_parent_dbkey==null)
                throw new IllegalArgumentException("p_parent_dbkey was null.");
            if (p_docpos==null)
                throw new IllegalArgumentException("p_docpos was null.");
            // String keys go to the same delete descriptor; an empty string passes the null
            // checks.
            s = s_sd_delete.createStatement(t);
            // key column parent_dbkey
            s.setString(p_parent_dbkey);
            // key column docpos
            s.setString(p_docpos);
            int rc = s.execute();
            if (1 == rc)
            {
                return true;
            }
            else if (0 == rc)
            {
                return false;
            }
            else
            {
                throw new SQLException("Unexpected execute result : " + rc);
            }
        }

        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught(500, method, null, ex, "" + p_parent_dbkey, "" + p_docpos);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported.");
        }
        finally
        {
            SqlUtil.tryClose(s);
        }
    }

    /**
    * Fill a ELEM_CB record with test data.
    **/
    public static ELEM_CB_rec fill_for_test(long n, String prefix)
    {
        // n is incremented before each use. With n=4000 the fields become parent_dbkey 4001,
        // docpos 4002, parent_type prefix+" 4003", and so on up to kr_lvalue prefix+" 4010".
        ELEM_CB_rec r = new ELEM_CB_rec();
        // A null prefix is treated as empty, so the string values still look like " 4003".
        if (null == prefix) prefix = ""; 
        r.set_parent_dbkey(n+=1);
        // The value is clamped to the short range before the cast, so a large n saturates instead
        // of wrapping. For example, n=40000 gives 32767, not a negative number.
        r.set_docpos((short)Math.min(Math.max(n+=1, Short.MIN_VALUE), Short.MAX_VALUE));
        r.set_parent_type(prefix + " " + (n+=1));
        r.set_krgroup_docpos((short)Math.min(Math.max(n+=1, Short.MIN_VALUE), Short.MAX_VALUE));
        r.set_krgroup_tm_uddikey(prefix + " " + (n+=1));
        r.set_kr_tm_dbkey(n+=1);
        r.set_kr_name(prefix + " " + (n+=1));
        r.set_kr_lname(prefix + " " + (n+=1));
        r.set_kr_value(prefix + " " + (n+=1));
        r.set_kr_lvalue(prefix + " " + (n+=1));
        return r;
    }

    /**
    * Change a ELEM_CB record with test data for update tests.
    **/
    public static void change_for_test(ELEM_CB_rec r, long n, String prefix)
    {
        if (null == prefix) prefix = ""; 
        // The keys are left untouched so that update finds the same row. With n=4050 the non-key
        // fields get 4051 through 4058, which differ from the 4003 to 4010 set by fill_for_test,
        // so every updated column changes.
        r.set_parent_type(prefix + " " + (n+=1));
        r.set_krgroup_docpos((short)Math.min(Math.max(n+=1, Short.MIN_VALUE), Short.MAX_VALUE));
        r.set_krgroup_tm_uddikey(prefix + " " + (n+=1));
        r.set_kr_tm_dbkey(n+=1);
        r.set_kr_name(prefix + " " + (n+=1));
        r.set_kr_lname(prefix + " " + (n+=1));
        r.set_kr_value(prefix + " " + (n+=1));
        r.set_kr_lvalue(prefix + " " + (n+=1));
    }

    /**
    * Round-trip test of the ELEM_CB data access methods.
    **/
    public static void test(SqlTransaction t)
    {
        final String method = "*METHOD*";
        // Every failed check throws the same message, so the step that failed cannot be told apart
        // from the message alone.
        final String txt = "ELEM_CB_rec.test(SqlTransaction t) failed.";
        Logger.DEBUG_LOG.info(method + " TRY DAL mapped type key arg tests", null);
        // First round with typed keys 4001 and 4002. The expected sequence is: absent, insert,
        // present, read back equal, update, read back equal, delete, absent again, and then
        // update, read and delete all reporting that nothing was found.
        ELEM_CB_rec r = fill_for_test(4000L, "DAL mapped type key arg tests");
        // A row already stored under these keys fails the test here, before anything is inserted.
        if (exists(t, r.get_parent_dbkey(), r.get_docpos())) throw new IllegalStateException(txt);
        if (!insert(t, r)) throw new IllegalStateException(txt);
        if (!exists(t, r.get_parent_dbkey(), r.get_docpos())) throw new IllegalStateException(txt);
        ELEM_CB_rec rr = read(t, r.get_parent_dbkey(), r.get_docpos());
        if( rr == null) throw new IllegalStateException(txt);
        // The written and read records are compared with ELEM_CB_rec.equals, so every bound column
        // must round-trip unchanged.
        if (!r.equals(rr)) throw new IllegalStateException(txt);
        change_for_test(r, 4050L, "Change non-key fields for update tests.");
        if (!update(t, r)) throw new IllegalStateException(txt);
        rr = read(t, r.get_parent_dbkey(), r.get_docpos());
        if( rr == null) throw new IllegalStateException(txt);
        if (!r.equals(rr)) throw new IllegalStateException(txt);
        if (!delete(t, r.get_parent_dbkey(), r.get_docpos())) throw new IllegalStateException(txt);
        if (exists(t, r.get_parent_dbkey(), r.get_docpos())) throw new IllegalStateException(txt);
        // After the delete, update must take its 0-count path and return false, read must return
        // null, and a second delete must return false.
        if (update(t, r)) throw new IllegalStateException(txt);
        rr = read(t, r.get_parent_dbkey(), r.get_docpos());
        if( rr != null) throw new IllegalStateException(txt);
        if (delete(t, r.get_parent_dbkey(), r.get_docpos())) throw new IllegalStateException(txt);
        Logger.DEBUG_LOG.info(method + " OK  DAL mapped type key arg tests", null, r.toString());

        Logger.DEBUG_LOG.info(method + " TRY All string key arg tests", null);
        // Second round with keys 4101 and 4102, which differ from the first round's 4001 and 4002.
        // It exercises the string key overloads, while insert and update still take the record.
        r = fill_for_test(4100L, "All string key arg tests");
        if (exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) throw new IllegalStateException(txt);
        if (!insert(t, r)) throw new IllegalStateException(txt);
        if (!exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) throw new IllegalStateException(txt);
        rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
        if( rr == null) throw new IllegalStateException(txt);
        if (!r.equals(rr)) throw new IllegalStateException(txt);
        // With n=4150 the non-key fields become 4151 through 4158, replacing the 4103 to 4110
        // written by fill_for_test.
        change_for_test(r, 4150L, "Change non-key fields for update tests.");
        if (!update(t, r)) throw new IllegalStateException(txt);
        rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
        if( rr == null) throw new IllegalStateException(txt);
        if (!r.equals(rr)) throw new IllegalStateException(txt);
        if (!delete(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) throw new IllegalStateException(txt);
        if (exists(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) throw new IllegalStateException(txt);
        // The same checks on missing rows as in the first round, this time through the string key
        // overloads of read and delete.
        if (update(t, r)) throw new IllegalStateException(txt);
        rr = read(t, "" + r.get_parent_dbkey(), "" + r.get_docpos());
        if( rr != null) throw new IllegalStateException(txt);
        if (delete(t, "" + r.get_parent_dbkey(), "" + r.get_docpos())) throw new IllegalStateException(txt);
        Logger.DEBUG_LOG.info(method + " OK  All string key arg tests", null, r.toString());

    }
}
