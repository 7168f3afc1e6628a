/*
 * Maps rows of the ACCOUNT table to ACCOUNT_rec objects and back, offering insert, update,
 * existence check, read and delete by the dbkey primary key, plus test-data helpers and a
 * self-test. Each operation builds a statement or query from a shared static descriptor inside the
 * caller's SqlTransaction. It binds values positionally in the order of s_allColumns, runs the
 * statement and closes it in a finally block. Both read methods hand their result set to
 * readResultSetNextRow, which converts one row into a record. An SQLException is logged, followed
 * by a SqlMonitor dump, and rethrown as IllegalStateException, while argument checks throw
 * IllegalArgumentException straight to the caller.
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
 *  Data access layer for table ACCOUNT.
 */

public class ACCOUNT_dal {

/**
 * All members are static, so callers use the class directly and no instance is needed; the
 * constructor is protected rather than public.
 */
protected ACCOUNT_dal() {}

/**
 * All columns of table ACCOUNT, in record field order.
 */
public  static SqlColumn s_allColumns[] =
    new SqlColumn[] {
        Schema.ACCOUNT_dbkey,
        Schema.ACCOUNT_id,
        Schema.ACCOUNT_name,
        Schema.ACCOUNT_lev,
        Schema.ACCOUNT_flags,
        Schema.ACCOUNT_typ,
        Schema.ACCOUNT_email,
        Schema.ACCOUNT_pw,
        Schema.ACCOUNT_created,
        Schema.ACCOUNT_lastupdate,
        Schema.ACCOUNT_status,
        Schema.ACCOUNT_lang,
        Schema.ACCOUNT_fullname,
        Schema.ACCOUNT_address,
        Schema.ACCOUNT_phone,
        Schema.ACCOUNT_token,
    };

/**
 * Primary key equality condition.
 */
public  static final SqlExpression s_xp_allKeysEqual =
    new SqlExpression(
        Schema.ACCOUNT_dbkey,
        SqlEnum.IS_EQUAL,
        (String)null);

//--------------------  QUERY DESCRIPTORS

public  static final SqlQueryDescr  s_qd_allKeysEqual =
    new SqlQueryDescr(
        Schema.ACCOUNT,
        s_allColumns,
        null,
        s_xp_allKeysEqual);

//--------------------  STATEMENT DESCRIPTORS

public  static final SqlStatementDescr  s_sd_insert =
    new SqlStatementDescr(
        34,
        Schema.ACCOUNT,
        s_allColumns,
        null);

/**
 * Update descriptor: sets every column of s_allColumns, key included, and adds the dbkey equality
 * condition, so a bound update statement takes one more value than the insert one.
 */
public  static final SqlStatementDescr  s_sd_update =
    new SqlStatementDescr(
        27,
        Schema.ACCOUNT,
        s_allColumns,
        s_xp_allKeysEqual);

/**
 * Delete descriptor: no column list, only the dbkey condition, so the statement takes a single
 * bound value, the key.
 */
public  static final SqlStatementDescr  s_sd_delete =
    new SqlStatementDescr(
        416,
        Schema.ACCOUNT,
        null,
        s_xp_allKeysEqual);

//--------------------  CRUD METHODS

/**
 * Inserts given record into database.
 */
public static boolean insert(
    SqlTransaction     t, 
    ACCOUNT_rec     r)
{
    // Returns true or throws; it never returns false, because any row count other than 1 is turned
    // into an SQLException that the catch block rethrows as IllegalStateException. The record must
    // have a non-null dbkey.
    final String method_name = "*METHOD*";
    // Declared outside the try so the finally block can close it; tryClose receives null if
    // createStatement was never reached, for example when the key check throws.
    SqlStatement  s=null;
    
    try {
        // This IllegalArgumentException is not an SQLException, so it bypasses the logging in the
        // catch block and reaches the caller unchanged.
        if (r.isNull_dbkey()) {
            throw new IllegalArgumentException(
            "Key field is null (r.isNull_dbkey()==true).");
        };

        s = s_sd_insert.createStatement( t );
        
        // Values are bound positionally in exactly the order of s_allColumns (dbkey, id, name,
        // lev, flags, typ, email, pw, created, lastupdate, status, lang, fullname, address, phone,
        // token); reordering either list without the other puts values into the wrong columns.
        // Each setter gets the value together with the record's null flag.
        s.setLong(     r.get_dbkey(), r.isNull_dbkey());
        s.setString(     r.get_id(), r.isNull_id());
        s.setString(     r.get_name(), r.isNull_name());
        s.setShort(     r.get_lev(), r.isNull_lev());
        s.setInt(     r.get_flags(), r.isNull_flags());
        s.setString(     r.get_typ(), r.isNull_typ());
        s.setString(     r.get_email(), r.isNull_email());
        s.setString(     r.get_pw(), r.isNull_pw());
        // The two timestamps are bound without a null flag; only the Timestamp object is passed.
        s.setTimestamp(                r.get_created());
        s.setTimestamp(                r.get_lastupdate());
        s.setString(     r.get_status(), r.isNull_status());
        s.setString(     r.get_lang(), r.isNull_lang());
        s.setString(     r.get_fullname(), r.isNull_fullname());
        s.setString(     r.get_address(), r.isNull_address());
        s.setString(     r.get_phone(), r.isNull_phone());
        s.setString(     r.get_token(), r.isNull_token());

            int res = s.execute();
            if (1 != res) {
                throw new SQLException(
                "Unexpected execute result : " + res);
            }
            return true;
    }
    catch (SQLException e) {
        // The record is passed to the problem log as context, then the SQL monitor state is dumped
        // under the method name before the unchecked exception replaces the SQLException.
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, r);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally { 
        SqlUtil.tryClose(s);
    }
}

/**
 * Updates given record data. Returns true if record (row) exists.
 * All table fields are updated with data from given record.
 */
public static boolean update(
    SqlTransaction     t, 
    ACCOUNT_rec     r)
{
    // Returns true when exactly one row was changed and false when no row matched the key, for
    // instance after delete; any other count throws. Every column is overwritten, the key with its
    // own value.
    final String method_name = "*METHOD*";
    SqlStatement  s=null;
    
    try {
        if (r.isNull_dbkey()) {
            throw new IllegalArgumentException(
            "Key field is null (r.isNull_dbkey()==true).");
        };

        s = s_sd_update.createStatement( t );
        
        // These 16 bindings fill the column list in s_allColumns order; the key appears here and
        // again below for the WHERE condition, so 17 values are bound in total.
        s.setLong(     r.get_dbkey(), r.isNull_dbkey());
        s.setString(     r.get_id(), r.isNull_id());
        s.setString(     r.get_name(), r.isNull_name());
        s.setShort(     r.get_lev(), r.isNull_lev());
        s.setInt(     r.get_flags(), r.isNull_flags());
        s.setString(     r.get_typ(), r.isNull_typ());
        s.setString(     r.get_email(), r.isNull_email());
        s.setString(     r.get_pw(), r.isNull_pw());
        s.setTimestamp(                r.get_created());
        s.setTimestamp(                r.get_lastupdate());
        s.setString(     r.get_status(), r.isNull_status());
        s.setString(     r.get_lang(), r.isNull_lang());
        s.setString(     r.get_fullname(), r.isNull_fullname());
        s.setString(     r.get_address(), r.isNull_address());
        s.setString(     r.get_phone(), r.isNull_phone());
        s.setString(     r.get_token(), r.isNull_token());

        // key value for the WHERE condition
        s.setLong(     r.get_dbkey(), r.isNull_dbkey());

            int res = s.execute();
            if (1==res) {
                return true;
            }
            if (0==res) {
                return false;
            }
            // A count above 1 means more than one row matched the key; it is raised as
            // SQLException and so ends as IllegalStateException.
            throw new SQLException(
                "Unexpected execute result : " + res);
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, r);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose(s);
    }
}

/**
 * Returns true, when record (row) with given row identification exists, otherwise false.
 */
public static boolean exists(
    SqlTransaction  t,
        long  p_dbkey)
{
    // Long.MIN_VALUE serves as the null marker for long keys and is rejected; any other value,
    // including zero or negatives, is queried. The result is whether the first getNextRow finds a
    // row, that is, whether at least one row has this key.
    final String method_name = "*METHOD*";
    SqlQuery q=null;
    SqlResultSet rs=null;
    try {
        if (p_dbkey == Long.MIN_VALUE) {
            throw new IllegalArgumentException(
                "p_dbkey was null (" + p_dbkey + ")");
        }

        q = s_qd_allKeysEqual.createQuery( t );
        // Binds the key into the condition of s_xp_allKeysEqual; the query selects all columns
        // although only the presence of a row is used.
        q.setLong( p_dbkey );
        rs = q.query();
        return rs.getNextRow();
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        // The result set is closed before the query that produced it; either may be null if an
        // earlier step threw.
        SqlUtil.tryClose(rs);
        SqlUtil.tryClose(q);
    }
}

/**
 * Returns true, when record (row) with given row identification exists, otherwise false.
 */
public static boolean exists(
    SqlTransaction  t,
        String  p_dbkey)
{
    // Same as the long variant but binds the key as a string, for example "401"; only null is
    // rejected, so an empty string is passed on to the query.
    final String method_name = "*METHOD*";
    SqlQuery q=null;
    SqlResultSet rs=null;
    try {
        if (p_dbkey == null) {
            throw new IllegalArgumentException(
                "p_dbkey was null.");
        }

        q = s_qd_allKeysEqual.createQuery( t );
        q.setString( p_dbkey );
        rs = q.query();
        return rs.getNextRow();
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose(rs);
        SqlUtil.tryClose(q);
    }
}

/**
 * Read current row from given result set and
 * return it as record, if record (row) data has been read successfully
 * and null on EOF.
 * <p>
 * Internally calls SqlResultSet.getNextRow() first to position
 * to next row. Loads all data from current database row
 * into an new record and returns it in any success case:
 * (getNextRow() returns true and current row data have been read
 * successfully).
 * <p>
 * The given result set is not closed by this method.
 */
public static ACCOUNT_rec readResultSetNextRow(
     SqlResultSet     rs)
{
    // r is declared outside the try so the catch block can log a partly filled record when a
    // column read fails midway.
    final String method_name = "*METHOD*";
    ACCOUNT_rec     r= null;

    try {
        // This advances the cursor itself, so callers must not call getNextRow() first. A null
        // return means end of data. An SQLException is logged and surfaces as
        // IllegalStateException.
        if (!rs.getNextRow()) {
            // EOF, signal no record read.
            return null;
        }

        // A fresh record per row, so callers may keep returned records while reading further rows.
        r = new ACCOUNT_rec();

// READ dbkey Record  for field dbkey
        r.set_dbkey(rs.getLong());
        // Columns are read positionally in s_allColumns order, each getter moving to the next
        // column; wasNull refers to the column just read, so the null flag is set after the value
        // and overrides whatever the getter returned for SQL NULL.
        if (rs.wasNull()) {
            r.setNull_dbkey();
        }

// READ id Record  for field id
        r.set_id(rs.getStringNN());
        // getStringNN is used for string columns; a SQL NULL is still detected through wasNull
        // right after and marked on the record.
        if (rs.wasNull()) {
            r.setNull_id();
        }

// READ name Record  for field name
        r.set_name(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_name();
        }

// READ lev Record  for field lev
        r.set_lev(rs.getShort());
        if (rs.wasNull()) {
            r.setNull_lev();
        }

// READ flags Record  for field flags
        r.set_flags(rs.getInt());
        if (rs.wasNull()) {
            r.setNull_flags();
        }

// READ typ Record  for field typ
        r.set_typ(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_typ();
        }

// READ email Record  for field email
        r.set_email(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_email();
        }

// READ pw Record  for field pw
        r.set_pw(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_pw();
        }

// READ created Record  for field created
        r.set_created(rs.getTimestamp());
        // Timestamp columns get the same null marking as the other fields when read.
        if (rs.wasNull()) {
            r.setNull_created();
        }

// READ lastupdate Record  for field lastupdate
        r.set_lastupdate(rs.getTimestamp());
        if (rs.wasNull()) {
            r.setNull_lastupdate();
        }

// READ status Record  for field status
        r.set_status(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_status();
        }

// READ lang Record  for field lang
        r.set_lang(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_lang();
        }

// READ fullname Record  for field fullname
        r.set_fullname(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_fullname();
        }

// READ address Record  for field address
        r.set_address(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_address();
        }

// READ phone Record  for field phone
        r.set_phone(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_phone();
        }

// READ token Record  for field token
        r.set_token(rs.getStringNN());
        if (rs.wasNull()) {
            r.setNull_token();
        }

        // Only one row is consumed per call; calling repeatedly until null walks the whole result
        // set.
        return r;
    }
    catch( SQLException e) {
        // Like the other methods, the error is logged and surfaces as IllegalStateException.
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, r);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
}

/**
 * Returns record equivalent from database table
 * with values from row defined
 * by given primary key colum(s), from given SqlTransaction.
 * Returns null if row not found.
 */
public static ACCOUNT_rec read(
    SqlTransaction  t,
        long  p_dbkey)
{
    // Returns the first matching row or null. Only one row is consumed before the finally block
    // closes the result set and the query, so any further rows are dropped. Long.MIN_VALUE is
    // rejected as the null marker.
    final String method_name = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
        ACCOUNT_rec  r = null;

        if (p_dbkey == Long.MIN_VALUE) {
            throw new IllegalArgumentException(
                "p_dbkey was null (" + p_dbkey + ")");
        }

        q = s_qd_allKeysEqual.createQuery( t );
        q.setLong( p_dbkey );
        rs = q.query();
        // readResultSetNextRow handles its own SQLException and throws IllegalStateException, so a
        // failure while reading the row skips this method's catch block and its logging of the
        // key.
        r = readResultSetNextRow( rs );
        return r; 
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose( rs );
        SqlUtil.tryClose( q );
    }
}

/**
 * Returns record equivalent from database table
 * with values from row defined
 * by given primary key colum(s), from given SqlTransaction.
 * Returns null if row not found.
 */
public static ACCOUNT_rec read(
    SqlTransaction  t,
        String  p_dbkey)
{
    // Same as the long read with the key bound as a string; read(t, "401") finds the row that test
    // inserts with dbkey 401.
    final String method_name = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
        ACCOUNT_rec  r = null;

        if (p_dbkey == null) {
            throw new IllegalArgumentException(
                "p_dbkey was null.");
        }

        q = s_qd_allKeysEqual.createQuery( t );
        q.setString( p_dbkey );
        rs = q.query();
        r = readResultSetNextRow( rs );
        return r; 
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose( rs );
        SqlUtil.tryClose( q );
    }
}

/**
 * Deletes record in database table.
 */
public static boolean delete(
    SqlTransaction     t, 
    long     p_dbkey)
{
    // Returns true when one row was removed and false when none matched, so deleting an absent key
    // is not an error; a count above one throws.
    final String method_name = "*METHOD*";
    SqlStatement  s=null;
    
    try {
        if (p_dbkey == Long.MIN_VALUE) {
            throw new IllegalArgumentException(
            "p_dbkey was null (" + p_dbkey + ")");
        }

        s = s_sd_delete.createStatement( t );
        // The only bound value is the key for the condition, since the delete descriptor has no
        // column list.
        s.setLong(     p_dbkey);
            int res = s.execute();
            if (1==res) {
                return true;
            }
            if (0==res) {
                return false;
            }
            throw new SQLException(
                "Unexpected execute result : " + res);
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose(s);
    }
}

/**
 * Deletes record in database table.
 */
public static boolean delete(
    SqlTransaction     t, 
    String     p_dbkey)
{
    // String-key variant of delete; only null is rejected, and the same row-count rules apply.
    final String method_name = "*METHOD*";
    SqlStatement  s=null;
    
    try {

        if (p_dbkey == null) {
            throw new IllegalArgumentException(
                "p_dbkey was null.");
        }

        s = s_sd_delete.createStatement( t );
        s.setString(p_dbkey);
        int res = s.execute();
        if (1==res) {
            return true;
        }
        if (0==res) {
            return false;
        }
        throw new SQLException(
            "Unexpected execute result : " + res);
    }
    catch (SQLException e) {
        Logger.PROBLEM_LOG.caught(
            500,
            method_name, null, e, "" + p_dbkey);
        SqlMonitor.dump_to_log( method_name );
        throw new IllegalStateException(
            "Illegal state detected. Problem has been reported.");
    }
    finally {
        SqlUtil.tryClose(s);
    }
}

/**
 * Returns new record filled with test data, for given seed and prefix.
 */
public static ACCOUNT_rec fill_for_test(
    long    p_seed,
    String  p_prefix)
{
    // Derives every field from a running counter incremented before each use: seed 400 gives dbkey
    // 401, id prefix+" 402", name 403, lev 404, flags 405 and so on up to token 414. Timestamps
    // take the current time and do not consume the counter.
    ACCOUNT_rec      r = new ACCOUNT_rec();
    // Bounds are widened to long so the seed can be clamped before narrowing: a seed of 40000
    // stores lev 32767 instead of the value a plain (short) cast would wrap to.
    final long minShort = Short.MIN_VALUE;
    final long maxShort = Short.MAX_VALUE;
    final long minInt = Integer.MIN_VALUE;
    final long maxInt = Integer.MAX_VALUE;

    // A null prefix becomes empty, so string fields then read like " 402", a space followed by the
    // number.
    if (null == p_prefix) {
        p_prefix = "";
    }

    // fill all fields with test data
                                                                                                                p_seed++;
    r.set_dbkey(                                       (   p_seed )  );

                                                                                                                p_seed++;
    r.set_id(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_name(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_lev(                                         (short) (   Math.min( Math.max( p_seed, minShort ), maxShort )  ));

    p_seed++;
    r.set_flags(                                       (int) (   Math.min( Math.max( p_seed, minInt ), maxInt )  ));

    p_seed++;
    r.set_typ(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_email(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_pw(p_prefix + " " +                              (   p_seed )  );

    // The two timestamps come from two separate clock reads and can differ by a millisecond.
    r.set_created(       new Timestamp(System.currentTimeMillis())  );

    r.set_lastupdate(       new Timestamp(System.currentTimeMillis())  );

    p_seed++;
    r.set_status(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_lang(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_fullname(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_address(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_phone(p_prefix + " " +                              (   p_seed )  );

    p_seed++;
    r.set_token(p_prefix + " " +                              (   p_seed )  );

    return r; 
}

/**
 * Changes all non-key fields of given record to new test data.
 */
public static void change_for_test(
    ACCOUNT_rec      r,
    long       p_seed,
    String     p_prefix)
{
    // Changes every field except dbkey, so a later update still targets the same row; with seed
    // 450 id becomes prefix+" 451" through token prefix+" 463", values distinct from those
    // fill_for_test(400, ...) produced.
    final long minShort = Short.MIN_VALUE;
    final long maxShort = Short.MAX_VALUE;
    final long minInt = Integer.MIN_VALUE;
    final long maxInt = Integer.MAX_VALUE;

    if (null == p_prefix) {
        p_prefix = "";
    }

    // fill non-key fields with test data
    p_seed++;
    r.set_id(p_prefix + " " + p_seed);

    p_seed++;
    r.set_name(p_prefix + " " + p_seed);

    p_seed++;
    r.set_lev( (short)(Math.min(Math.max(p_seed, minShort), maxShort)) );

    p_seed++;
    r.set_flags( (int)(Math.min(Math.max(p_seed, minInt), maxInt)) );

    p_seed++;
    r.set_typ(p_prefix + " " + p_seed);

    p_seed++;
    r.set_email(p_prefix + " " + p_seed);

    p_seed++;
    r.set_pw(p_prefix + " " + p_seed);

    // created is overwritten too, so after an update the row holds this new time, not the time of
    // insert.
    r.set_created( new Timestamp(System.currentTimeMillis()) );

    r.set_lastupdate( new Timestamp(System.currentTimeMillis()) );

    p_seed++;
    r.set_status(p_prefix + " " + p_seed);

    p_seed++;
    r.set_lang(p_prefix + " " + p_seed);

    p_seed++;
    r.set_fullname(p_prefix + " " + p_seed);

    p_seed++;
    r.set_address(p_prefix + " " + p_seed);

    p_seed++;
    r.set_phone(p_prefix + " " + p_seed);

    p_seed++;
    r.set_token(p_prefix + " " + p_seed);

}

/**
 * Runs insert/exists/read/update/delete round trip tests
 * against the database, with mapped type and string keys.
 */
public static void test(SqlTransaction    t)
{
    // Runs two identical sequences in the given transaction, first with long keys, then with
    // string keys; any unexpected result throws IllegalStateException with msg_fail and stops the
    // run. Rows with dbkey 401 or 501 must not exist beforehand, otherwise the first exists check
    // fails.
    final String method = "*METHOD*";

    final String msg_fail =
        "ACCOUNT_rec.test(SqlTransaction t) failed."
    ;
    ACCOUNT_rec  r;
    ACCOUNT_rec  r2;

//------------------------------------------------------------

    // # case no1 {Mapped type key args}-----------------------

    Logger.DEBUG_LOG.info(
        method + " TRY DAL mapped type key arg tests",
        null
    );

    // Seed 400 makes the key 401; case two uses seed 500 and key 501, so the two cases never touch
    // the same row.
    r = fill_for_test( 400, "DAL mapped type key arg tests" );

    // setup done. start tests:
    if (exists( t, r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }
    if (!insert( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    if (!exists( t, r.get_dbkey())) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, r.get_dbkey() );
    if (null == r2) {
        throw new IllegalStateException( msg_fail );
    }
    // Compares the record written with the one read back through ACCOUNT_rec.equals, so every
    // value must survive the round trip unchanged.
    if (!r.equals(r2)) {
        throw new IllegalStateException( msg_fail );
    }

    change_for_test( r, 450, "Change non-key fields for update tests." );
    if (!update( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, r.get_dbkey() );
    if (null == r2) {
        throw new IllegalStateException( msg_fail );
    }
    if (!r.equals(r2)) {
        throw new IllegalStateException( msg_fail );
    }

    if (!delete( t, r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }
    if (exists( t, r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }
    // After deletion, update must report false because no row matches, read must return null and a
    // second delete must return false, which exercises the not-found paths.
    if (update( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, r.get_dbkey() );
    if (null != r2) {
        throw new IllegalStateException( msg_fail );
    }
    if (delete( t, r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }

    Logger.DEBUG_LOG.info(
        method + " OK  DAL mapped type key arg tests",
        null,
        r.toString()
    );

//------------------------------------------------------------

    // # case no2 {All string key args}------------------------

    Logger.DEBUG_LOG.info(
        method + " TRY All string key arg tests",
        null
    );

    // Case two repeats the sequence but passes keys as decimal strings such as "501", exercising
    // the string overloads; insert and update still take the record with its long key.
    r = fill_for_test( 500, "All string key arg tests" );

    // setup done. start tests:
    if (exists( t, "" + r.get_dbkey())) {
        throw new IllegalStateException( msg_fail );
    }
    if (!insert( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    if (!exists( t, "" + r.get_dbkey())) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, "" + r.get_dbkey() );
    if (null == r2) {
        throw new IllegalStateException( msg_fail );
    }
    if (!r.equals(r2)) {
        throw new IllegalStateException( msg_fail );
    }

    change_for_test( r, 550, "Change non-key fields for update tests." );
    if (!update( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, "" + r.get_dbkey() );
    if (null == r2) {
        throw new IllegalStateException( msg_fail );
    }
    if (!r.equals(r2)) {
        throw new IllegalStateException( msg_fail );
    }

    if (!delete( t, "" + r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }
    if (exists( t, "" + r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }
    // update has no string-key overload, so both cases call it with the record.
    if (update( t, r )) {
        throw new IllegalStateException( msg_fail );
    }
    r2 = read( t, "" + r.get_dbkey() );
    if (null != r2) {
        throw new IllegalStateException( msg_fail );
    }
    if (delete( t, "" + r.get_dbkey() )) {
        throw new IllegalStateException( msg_fail );
    }

    // The record's last state is logged after success; the row itself was deleted before this
    // point.
    Logger.DEBUG_LOG.info(
        method + " OK  All string key arg tests",
        null,
        r.toString()
    );

//------------------------------------------------------------

}

}
