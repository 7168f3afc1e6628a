/*
 * Maps records of the CHGREC_ERR table, keyed by rnodeid, onodeid and ousn together, to single-row
 * SQL insert, update, exists, read and delete calls run in a transaction the caller supplies.
 * Static descriptors built once at class load hold the column list and the three-key equality
 * predicate. Each method creates a statement or query from them, binds values by position in
 * column order, executes it, and closes what it opened in a finally block. An SQLException is
 * logged with the arguments, the SQL monitor is dumped, and an IllegalStateException is thrown in
 * its place, while a missing key raises IllegalArgumentException before any SQL runs. The test
 * method drives a full round trip through both key-argument overloads.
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
 * Holds only static descriptors and static methods; all database state travels in the
 * SqlTransaction passed to each call.
 */
public class CHGREC_ERR_dal {
  /**
   * Protected so the class is not instantiated from outside its package or subclasses; callers use
   * the static methods.
   */
  protected CHGREC_ERR_dal() {}

  /**
   * Column order here fixes the order of the positional set calls in insert and update and of the
   * get calls in readResultSetNextRow; adding, removing or reordering a column means changing all
   * three places together.
   */
  public static SqlColumn [] s_allColumns = { 
    Schema.CHGREC_ERR_rnodeid, 
    Schema.CHGREC_ERR_onodeid, 
    Schema.CHGREC_ERR_ousn, 
    Schema.CHGREC_ERR_created, 
    Schema.CHGREC_ERR_occurrences, 
    Schema.CHGREC_ERR_lev, 
    Schema.CHGREC_ERR_category, 
    Schema.CHGREC_ERR_info, 
    Schema.CHGREC_ERR_fix 
  };

  /**
   * Equality predicates on each key column, created with a null value; the actual key values are
   * bound on each call through the statement or query.
   */
  private static final SqlExpression s_qx_rnodeid = new SqlExpression(Schema.CHGREC_ERR_rnodeid,SqlEnum.IS_EQUAL,(String ) null);
  private static final SqlExpression s_qx_onodeid = new SqlExpression(Schema.CHGREC_ERR_onodeid,SqlEnum.IS_EQUAL,(String ) null);
  private static final SqlExpression s_qx_ousn = new SqlExpression(Schema.CHGREC_ERR_ousn,SqlEnum.IS_EQUAL,(String ) null);

  /**
   * Nests as rnodeid AND (onodeid AND ousn), so the WHERE placeholders come in the order rnodeid,
   * onodeid, ousn, which is the order every method binds the keys.
   */
  public static final SqlExpression s_xp_allKeysEqual = new SqlExpression(s_qx_rnodeid,SqlEnum.AND,new SqlExpression(s_qx_onodeid,SqlEnum.AND,s_qx_ousn));
  /**
   * Selects all columns of the row matching all three keys.
   */
  public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(Schema.CHGREC_ERR,s_allColumns,null,s_xp_allKeysEqual);

  /**
   * Insert writes all columns with no WHERE clause, update writes all columns and filters on the
   * keys, and delete writes no columns and filters on the keys.
   */
  public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34,Schema.CHGREC_ERR,s_allColumns,null);
  public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27,Schema.CHGREC_ERR,s_allColumns,s_xp_allKeysEqual);
  public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416,Schema.CHGREC_ERR,null,s_xp_allKeysEqual);

  /**
   * Returns true only when exactly one row was inserted; any other count becomes an SQLException
   * inside the try, so it takes the same logging path and ends as IllegalStateException. A null
   * key field fails fast with IllegalArgumentException, which is not caught here.
   */
  public static boolean insert(SqlTransaction t,CHGREC_ERR_rec r) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlStatement stmt = null; // SQL statement to be closed in all situations

    try {
      if (r.isNull_rnodeid()) { throw new IllegalArgumentException("Key field is null (r.isNull_rnodeid()==true)."); }
      if (r.isNull_onodeid()) { throw new IllegalArgumentException("Key field is null (r.isNull_onodeid()==true)."); }
      if (r.isNull_ousn()) { throw new IllegalArgumentException("Key field is null (r.isNull_ousn()==true)."); }

      stmt = s_sd_insert.createStatement(t); // create SQL statement

      // Bindings take no position, so their order must match s_allColumns: rnodeid, onodeid, ousn,
      // created, occurrences, lev, category, info, fix.
      stmt.setString(r.get_rnodeid(),r.isNull_rnodeid());
      stmt.setString(r.get_onodeid(),r.isNull_onodeid());
      stmt.setLong(r.get_ousn(),r.isNull_ousn());
      stmt.setTimestamp(r.get_created());
      stmt.setShort(r.get_occurrences(),r.isNull_occurrences());
      stmt.setString(r.get_lev(),r.isNull_lev());
      stmt.setString(r.get_category(),r.isNull_category());
      stmt.setString(r.get_info(),r.isNull_info());
      stmt.setString(r.get_fix(),r.isNull_fix());

      int rc = stmt.execute(); // insert row

      if (1 != rc) { // fail : expected exactly 1 row inserted.
        throw new SQLException("Unexpected execute result : "+rc);
      }

      ret = true; // success : row inserted.

    } catch (SQLException sql_ex) {
      // The record goes to the problem log so the failing values appear with the exception; the
      // caller only sees a generic IllegalStateException.
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(stmt);
    }

    return ret;
  }

  /**
   * Rewrites every column of the row whose keys match the keys of r, so it cannot move a row to
   * new keys. Returns true when one row changed and false when none matched; more than one
   * matching row is treated as an error.
   */
  public static boolean update(SqlTransaction t,CHGREC_ERR_rec r) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlStatement stmt = null; // SQL statement to be closed in all situations

    try {
      if (r.isNull_rnodeid()) { throw new IllegalArgumentException("Key field is null (r.isNull_rnodeid()==true)."); }
      if (r.isNull_onodeid()) { throw new IllegalArgumentException("Key field is null (r.isNull_onodeid()==true)."); }
      if (r.isNull_ousn()) { throw new IllegalArgumentException("Key field is null (r.isNull_ousn()==true)."); }

      stmt = s_sd_update.createStatement(t); // create SQL statement

      // The first nine bindings fill the SET list in s_allColumns order, with the keys set to
      // their current values; the three after them fill the WHERE clause.
      stmt.setString(r.get_rnodeid(),r.isNull_rnodeid());
      stmt.setString(r.get_onodeid(),r.isNull_onodeid());
      stmt.setLong(r.get_ousn(),r.isNull_ousn());
      stmt.setTimestamp(r.get_created());
      stmt.setShort(r.get_occurrences(),r.isNull_occurrences());
      stmt.setString(r.get_lev(),r.isNull_lev());
      stmt.setString(r.get_category(),r.isNull_category());
      stmt.setString(r.get_info(),r.isNull_info());
      stmt.setString(r.get_fix(),r.isNull_fix());

      // key values for the WHERE clause
      stmt.setString(r.get_rnodeid(),r.isNull_rnodeid());
      stmt.setString(r.get_onodeid(),r.isNull_onodeid());
      stmt.setLong(r.get_ousn(),r.isNull_ousn());

      int rc = stmt.execute(); // update row

      // Example: rc 1 gives true, rc 0 gives false, and rc 2 raises an SQLException that is logged
      // and ends as IllegalStateException.
      if (1 == rc) {
        ret = true; // success : row updated.
      } else {
        if (0 == rc) {
          ret = false; // false : row did not exist for update.
        } else {
          throw new SQLException("Unexpected execute result : "+rc);
        }
      }

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(stmt);
    }

    return ret;
  }

  /**
   * A p_ousn equal to Long.MIN_VALUE is rejected as a null key, so that value can never be looked
   * up.
   */
  public static boolean exists(SqlTransaction t,String p_rnodeid,String p_onodeid,long p_ousn) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlQuery query = null; // SQL query to be closed in all situations
    SqlResultSet rs = null; // SQL result set to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null ("+p_rnodeid+")"); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null ("+p_onodeid+")"); }
      if (p_ousn == Long.MIN_VALUE) { throw new IllegalArgumentException("p_ousn was null ("+p_ousn+")"); }

      query = s_qd_allKeysEqual.createQuery(t); // create SQL query

      query.setString(p_rnodeid);
      query.setString(p_onodeid);
      query.setLong(p_ousn);

      rs = query.query(); // get SQL result set

      // True when the query returns at least one row; the row itself is not read.
      ret = rs.getNextRow();

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      // The result set is closed before the query that produced it.
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
    }

    return ret;
  }

  /**
   * Same lookup, but ousn arrives as text and is bound with setString instead of setLong, for
   * callers that hold the key as a string; the test passes the decimal form of the long.
   */
  public static boolean exists(SqlTransaction t,String p_rnodeid,String p_onodeid,String p_ousn) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlQuery query = null; // SQL query to be closed in all situations
    SqlResultSet rs = null; // SQL result set to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null."); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null."); }
      if (p_ousn == null) { throw new IllegalArgumentException("p_ousn was null."); }

      query = s_qd_allKeysEqual.createQuery(t); // create SQL query

      query.setString(p_rnodeid);
      query.setString(p_onodeid);
      query.setString(p_ousn);

      rs = query.query(); // get SQL result set

      ret = rs.getNextRow();

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
    }

    return ret;
  }

  /**
   * Returns null when the result set has no further row; an SQLException is logged and raised as
   * IllegalStateException like in the other methods. The caller owns rs and must close
   * it.
   */
  public static CHGREC_ERR_rec readResultSetNextRow(SqlResultSet rs) {
    String methodName = "*METHOD*"; // logging and exceptions
    CHGREC_ERR_rec r = null; // new record and return value

    try {
      // Returns null when no row remains, which is how read reports an absent key.
      if (!rs.getNextRow()) { return null; }

      r = new CHGREC_ERR_rec();

      // Each get reads the next column in s_allColumns order, and the wasNull call right after it
      // marks the field null; moving a pair or putting another read between them shifts every
      // later field.
      r.set_rnodeid(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_rnodeid(); }
      r.set_onodeid(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_onodeid(); }
      r.set_ousn(rs.getLong());
      if (rs.wasNull()) { r.setNull_ousn(); }
      r.set_created(rs.getTimestamp());
      if (rs.wasNull()) { r.setNull_created(); }
      r.set_occurrences(rs.getShort());
      if (rs.wasNull()) { r.setNull_occurrences(); }
      r.set_lev(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_lev(); }
      r.set_category(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_category(); }
      r.set_info(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_info(); }
      r.set_fix(rs.getStringNN());
      if (rs.wasNull()) { r.setNull_fix(); }

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }

    return r;
  }

  /**
   * Returns the first row matching all three keys, or null. The return sits inside the try, so the
   * finally block closes rs and query only after readResultSetNextRow has copied the row into a
   * new record.
   */
  public static CHGREC_ERR_rec read(SqlTransaction t,String p_rnodeid,String p_onodeid,long p_ousn) {
    String methodName = "*METHOD*"; // logging and exceptions
    SqlQuery query = null; // SQL query to be closed in all situations
    SqlResultSet rs = null; // SQL result set to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null ("+p_rnodeid+")"); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null ("+p_onodeid+")"); }
      if (p_ousn == Long.MIN_VALUE) { throw new IllegalArgumentException("p_ousn was null ("+p_ousn+")"); }

      query = s_qd_allKeysEqual.createQuery(t); // create SQL query

      query.setString(p_rnodeid);
      query.setString(p_onodeid);
      query.setLong(p_ousn);

      rs = query.query(); // get SQL result set

      return (readResultSetNextRow(rs));

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
    }

  }

  /**
   * String-key variant of read; ousn is bound with setString, and only a null reference is
   * rejected, with no sentinel value.
   */
  public static CHGREC_ERR_rec read(SqlTransaction t,String p_rnodeid,String p_onodeid,String p_ousn) {
    String methodName = "*METHOD*"; // logging and exceptions
    SqlQuery query = null; // SQL query to be closed in all situations
    SqlResultSet rs = null; // SQL result set to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null."); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null."); }
      if (p_ousn == null) { throw new IllegalArgumentException("p_ousn was null."); }

      query = s_qd_allKeysEqual.createQuery(t); // create SQL query

      query.setString(p_rnodeid);
      query.setString(p_onodeid);
      query.setString(p_ousn);

      rs = query.query(); // get SQL result set

      return (readResultSetNextRow(rs));

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
    }

  }

  /**
   * Removes the row with the given keys. Returns true when one row was deleted and false when none
   * matched; a count above one is logged and raised as IllegalStateException.
   */
  public static boolean delete(SqlTransaction t,String p_rnodeid,String p_onodeid,long p_ousn) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlStatement stmt = null; // SQL statement to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null ("+p_rnodeid+")"); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null ("+p_onodeid+")"); }
      if (p_ousn == Long.MIN_VALUE) { throw new IllegalArgumentException("p_ousn was null ("+p_ousn+")"); }

      stmt = s_sd_delete.createStatement(t); // create SQL statement

      stmt.setString(p_rnodeid);
      stmt.setString(p_onodeid);
      stmt.setLong(p_ousn);

      int rc = stmt.execute(); // delete row

      if (1 == rc) {
        ret = true; // success : row deleted.
      } else {
        if (0 == rc) {
          ret = false; // false : row did not exist for delete.
        } else {
          throw new SQLException("Unexpected execute result : "+rc);
        }
      }

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(stmt);
    }

    return ret;
  }

  /**
   * String-key variant of delete, binding ousn as text with the same result rules.
   */
  public static boolean delete(SqlTransaction t,String p_rnodeid,String p_onodeid,String p_ousn) {
    boolean ret = false; // return value
    String methodName = "*METHOD*"; // logging and exceptions
    SqlStatement stmt = null; // SQL statement to be closed in all situations

    try {
      if (p_rnodeid == null) { throw new IllegalArgumentException("p_rnodeid was null."); }
      if (p_onodeid == null) { throw new IllegalArgumentException("p_onodeid was null."); }
      if (p_ousn == null) { throw new IllegalArgumentException("p_ousn was null."); }

      stmt = s_sd_delete.createStatement(t); // create SQL statement

      stmt.setString(p_rnodeid);
      stmt.setString(p_onodeid);
      stmt.setString(p_ousn);

      int rc = stmt.execute(); // delete row

      if (1 == rc) {
        ret = true; // success : row deleted.
      } else {
        if (0 == rc) {
          ret = false; // false : row did not exist for delete.
        } else {
          throw new SQLException("Unexpected execute result : "+rc);
        }
      }

    } catch (SQLException sql_ex) {
      Logger.PROBLEM_LOG.caught(500,methodName,null,sql_ex,p_rnodeid,p_onodeid,""+p_ousn);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(stmt);
    }

    return ret;
  }

  /**
   * Builds a record whose fields take consecutive numbers after n, each incremented before use.
   * Example with n 3600: rnodeid is "prefix 3601", onodeid is "prefix 3602", ousn is 3603,
   * occurrences is 3604, and lev through fix take 3605 to 3608. A null prefix becomes an empty
   * string, giving values like " 3601".
   */
  public static CHGREC_ERR_rec fill_for_test(long n,String prefix) {
    CHGREC_ERR_rec r = new CHGREC_ERR_rec();
    if (null == prefix) { prefix = ""; }
    r.set_rnodeid(prefix+" "+(n+=1L));
    r.set_onodeid(prefix+" "+(n+=1L));
    r.set_ousn(n+=1L);
    r.set_created(new Timestamp(System.currentTimeMillis()));
    // Clamps to the short range before the cast, so n 40000 gives 32767 rather than a wrapped
    // negative value.
    r.set_occurrences((short) Math.min(Math.max(n+=1L,Short.MIN_VALUE),Short.MAX_VALUE));
    r.set_lev(prefix+" "+(n+=1L));
    r.set_category(prefix+" "+(n+=1L));
    r.set_info(prefix+" "+(n+=1L));
    r.set_fix(prefix+" "+(n+=1L));
    return(r);
  }

  /**
   * Changes created and the non-key fields only, keeping the keys so that update still finds the
   * row. With n 3650, occurrences becomes 3651 and lev through fix take 3652 to 3655.
   */
  public static void change_for_test(CHGREC_ERR_rec r,long n,String prefix) {
    if (null == prefix) { prefix = ""; }
    r.set_created(new Timestamp(System.currentTimeMillis()));
    r.set_occurrences((short) Math.min(Math.max(n+=1L,Short.MIN_VALUE),Short.MAX_VALUE));
    r.set_lev(prefix+" "+(n+=1L));
    r.set_category(prefix+" "+(n+=1L));
    r.set_info(prefix+" "+(n+=1L));
    r.set_fix(prefix+" "+(n+=1L));
  }

  /**
   * Runs the same lifecycle twice in t, first with the long-key overloads and then with the
   * string-key ones. The steps are: absent, insert, present, read equal, update, read equal,
   * delete, absent, then update, read and delete must all find no row. Any failed check throws
   * IllegalStateException with txt without deleting the test row.
   */
  public static void test(SqlTransaction t) {
    String methodName = "*METHOD*";
    String txt = "CHGREC_ERR_rec.test(SqlTransaction t) failed."; // all tests are required to pass
    Logger.DEBUG_LOG.info(methodName+" TRY DAL mapped type key arg tests",null);
    // Seed 3600 gives key numbers 3601 to 3603; the second run uses 3700 and a different prefix,
    // so the two runs never share keys.
    CHGREC_ERR_rec r = fill_for_test(3600,"DAL mapped type key arg tests");
    if (exists(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn())) { throw new IllegalStateException(txt); }
    if (!insert(t,r)) { throw new IllegalStateException(txt); }
    if (!exists(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn())) { throw new IllegalStateException(txt); }
    CHGREC_ERR_rec rr = read(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn());
    if (null == rr) { throw new IllegalStateException(txt); }
    // Round-trip check: the row read back must equal the record written, as judged by
    // CHGREC_ERR_rec.equals.
    if (!r.equals(rr)) { throw new IllegalStateException(txt); }
    change_for_test(r,3650,"Change non-key fields for update tests.");
    if (!update(t,r)) { throw new IllegalStateException(txt); }
    rr = read(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn());
    if (null == rr) { throw new IllegalStateException(txt); }
    if (!r.equals(rr)) { throw new IllegalStateException(txt); }
    if (!delete(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn())) { throw new IllegalStateException(txt); }
    if (exists(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn())) { throw new IllegalStateException(txt); }
    // After the delete, update must return false because no row matches the keys, and the read
    // that follows must still return null.
    if (update(t,r)) { throw new IllegalStateException(txt); }
    rr = read(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn());
    if (null != rr) { throw new IllegalStateException(txt); }
    if (delete(t,r.get_rnodeid(),r.get_onodeid(),r.get_ousn())) { throw new IllegalStateException(txt); }
    Logger.DEBUG_LOG.info(methodName+" OK  DAL mapped type key arg tests",null,r.toString());
    Logger.DEBUG_LOG.info(methodName+" TRY All string key arg tests",null);
    r = fill_for_test(3700,"All string key arg tests");
    // Concatenating with an empty string turns each key, including the long ousn, into text, so
    // the String overloads are chosen.
    if (exists(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn())) { throw new IllegalStateException(txt); }
    if (!insert(t,r)) { throw new IllegalStateException(txt); }
    if (!exists(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn())) { throw new IllegalStateException(txt); }
    rr = read(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn());
    if (null == rr) { throw new IllegalStateException(txt); }
    if (!r.equals(rr)) { throw new IllegalStateException(txt); }
    change_for_test(r,3750,"Change non-key fields for update tests.");
    if (!update(t,r)) { throw new IllegalStateException(txt); }
    rr = read(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn());
    if (null == rr) { throw new IllegalStateException(txt); }
    if (!r.equals(rr)) { throw new IllegalStateException(txt); }
    if (!delete(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn())) { throw new IllegalStateException(txt); }
    if (exists(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn())) { throw new IllegalStateException(txt); }
    if (update(t,r)) { throw new IllegalStateException(txt); }
    rr = read(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn());
    if (null != rr) { throw new IllegalStateException(txt); }
    if (delete(t,""+r.get_rnodeid(),""+r.get_onodeid(),""+r.get_ousn())) { throw new IllegalStateException(txt); }
    Logger.DEBUG_LOG.info(methodName+" OK  All string key arg tests",null,r.toString());
  }

}
