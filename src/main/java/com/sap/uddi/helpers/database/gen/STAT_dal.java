/*
 * Maps rows of the STAT table, keyed by the integer column cal_day and holding sixteen further
 * integer counters, to and from STAT_rec objects. Static descriptors, built once from s_allColumns
 * and a single key-equality expression, create each statement or query inside the caller's
 * SqlTransaction. The database methods bind values in the column order of that array and close
 * what they create in a finally block. SQL failures are logged, followed by a monitor dump, and
 * rethrown as IllegalStateException, while a missing key raises IllegalArgumentException.
 * fill_for_test, change_for_test and test together run insert, read, update and delete round trips
 * against the live table.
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
 *
 * <h3><b>TABLE STAT Data Access Layer</b></h3>
 *
 */
@SuppressWarnings("unused")
public class STAT_dal {
  
  /**
   * Only static members are used; the protected constructor keeps code outside the package and its
   * subclasses from creating instances.
   */
  protected STAT_dal() {
  }

  /**
   * Column order here fixes the order of positional bindings in insert and update and the order in
   * which readResultSetNextRow reads values, so reordering it means changing those methods in
   * step; cal_day comes first and is the only key column.
   */
  public static SqlColumn[]     s_allColumns
                                    = { Schema.STAT_cal_day,
                                      Schema.STAT_sess_sm,
                                      Schema.STAT_sess,
                                      Schema.STAT_publish_sm,
                                      Schema.STAT_publish,
                                      Schema.STAT_inquiry_sm,
                                      Schema.STAT_inquiry,
                                      Schema.STAT_admin_api,
                                      Schema.STAT_repl,
                                      Schema.STAT_subscription_sm,
                                      Schema.STAT_subscription,
                                      Schema.STAT_account_sm,
                                      Schema.STAT_account,
                                      Schema.STAT_custody,
                                      Schema.STAT_discovery,
                                      Schema.STAT_admin_ui,
                                      Schema.STAT_other
                                    };

  /**
   * Equality test on cal_day alone, with the value bound per call, so this one expression serves
   * exists, read, update and delete.
   */
  public static final SqlExpression    s_xp_allKeysEqual
                                      = new SqlExpression(Schema.STAT_cal_day,SqlEnum.IS_EQUAL,(String)null);

  /**
   * Selects all seventeen columns of rows whose cal_day equals the bound key; exists and both read
   * overloads create their queries from it.
   */
  public static final SqlQueryDescr    s_qd_allKeysEqual
                                      = new SqlQueryDescr(Schema.STAT,STAT_dal.s_allColumns,null,STAT_dal.s_xp_allKeysEqual);

  // statement kinds: 34 = insert, 27 = update, 416 = delete
  public static final SqlStatementDescr s_sd_insert
                                      = new SqlStatementDescr(34,Schema.STAT,STAT_dal.s_allColumns,null);

  /**
   * Carries every column, the key included, plus the key expression, which is why update binds
   * eighteen values: seventeen for the columns and cal_day once more for the condition.
   */
  public static final SqlStatementDescr s_sd_update
                                      = new SqlStatementDescr(27,Schema.STAT,STAT_dal.s_allColumns,STAT_dal.s_xp_allKeysEqual);

  /**
   * No column list and only the key expression, so delete binds a single value.
   */
  public static final SqlStatementDescr s_sd_delete
                                      = new SqlStatementDescr(416,Schema.STAT,(SqlColumn[])null,STAT_dal.s_xp_allKeysEqual);

  /**
   * Binds all seventeen values in s_allColumns order, each with its null flag, and expects exactly
   * one affected row; it returns true or throws, since any other count becomes an exception.
   */
  public static boolean insert(SqlTransaction t, STAT_rec r) {
    final String M = "*METHOD*";
    SqlStatement s = null;
    try {
      // A null key is rejected before any statement is created; this IllegalArgumentException is
      // not caught by the SQLException handler and reaches the caller unchanged.
      if ( r.isNull_cal_day() ) throw new IllegalArgumentException("Key field is null (r.isNull_cal_day()==true).");
      s = s_sd_insert.createStatement(t);
      s.setInt(r.get_cal_day(),r.isNull_cal_day());
      s.setInt(r.get_sess_sm(),r.isNull_sess_sm());
      s.setInt(r.get_sess(),r.isNull_sess());
      s.setInt(r.get_publish_sm(),r.isNull_publish_sm());
      s.setInt(r.get_publish(),r.isNull_publish());
      s.setInt(r.get_inquiry_sm(),r.isNull_inquiry_sm());
      s.setInt(r.get_inquiry(),r.isNull_inquiry());
      s.setInt(r.get_admin_api(),r.isNull_admin_api());
      s.setInt(r.get_repl(),r.isNull_repl());
      s.setInt(r.get_subscription_sm(),r.isNull_subscription_sm());
      s.setInt(r.get_subscription(),r.isNull_subscription());
      s.setInt(r.get_account_sm(),r.isNull_account_sm());
      s.setInt(r.get_account(),r.isNull_account());
      s.setInt(r.get_custody(),r.isNull_custody());
      s.setInt(r.get_discovery(),r.isNull_discovery());
      s.setInt(r.get_admin_ui(),r.isNull_admin_ui());
      s.setInt(r.get_other(),r.isNull_other());
      int rc = s.execute();
      // The SQLException thrown here is caught by the handler below, so an unexpected row count is
      // logged and surfaces as IllegalStateException just like a driver failure.
      if (1 != rc) throw new SQLException("Unexpected execute result : "+rc);
      return true;
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      // Runs on every path, including the argument check that fails while s is still null.
      SqlUtil.tryClose(s);
    }
  }

  /**
   * @param t the sql transaction to use.
   * @param r the instance to be updated
   * @return true if the row was found and has been updated.
   */
  public static boolean update(SqlTransaction t, STAT_rec r) {
    final String M = "*METHOD*";
    SqlStatement s = null;
    try {
      if ( r.isNull_cal_day() ) throw new IllegalArgumentException("Key field is null (r.isNull_cal_day()==true).");
      s = s_sd_update.createStatement(t);
      s.setInt(r.get_cal_day(),r.isNull_cal_day());
      s.setInt(r.get_sess_sm(),r.isNull_sess_sm());
      s.setInt(r.get_sess(),r.isNull_sess());
      s.setInt(r.get_publish_sm(),r.isNull_publish_sm());
      s.setInt(r.get_publish(),r.isNull_publish());
      s.setInt(r.get_inquiry_sm(),r.isNull_inquiry_sm());
      s.setInt(r.get_inquiry(),r.isNull_inquiry());
      s.setInt(r.get_admin_api(),r.isNull_admin_api());
      s.setInt(r.get_repl(),r.isNull_repl());
      s.setInt(r.get_subscription_sm(),r.isNull_subscription_sm());
      s.setInt(r.get_subscription(),r.isNull_subscription());
      s.setInt(r.get_account_sm(),r.isNull_account_sm());
      s.setInt(r.get_account(),r.isNull_account());
      s.setInt(r.get_custody(),r.isNull_custody());
      s.setInt(r.get_discovery(),r.isNull_discovery());
      s.setInt(r.get_admin_ui(),r.isNull_admin_ui());
      s.setInt(r.get_other(),r.isNull_other());
      // The key is bound a second time for the condition after the seventeen column values; for
      // cal_day 6401 the statement receives 6401, the sixteen counters, then 6401 again.
      s.setInt(r.get_cal_day(),r.isNull_cal_day());
      int rc = s.execute();
      if (1 == rc) return true;
      // Zero rows means no row has this key, which the caller sees as false rather than an error;
      // any count above one is turned into a failure.
      if (0 == rc) return false;
      throw new SQLException("Unexpected execute result : "+rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * Runs the key query and reports only whether it yields a first row; no values are read.
   * Integer.MIN_VALUE is refused as a null key, as the message text shows.
   */
  public static boolean exists(SqlTransaction t, int p_cal_day) {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
      if (p_cal_day == Integer.MIN_VALUE) throw new IllegalArgumentException("p_cal_day was null ("+p_cal_day+")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setInt(p_cal_day);
      rs = q.query();
      return rs.getNextRow();
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      // The result set is closed before the query that produced it.
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * Same as the int overload but binds the key as a string, so a caller holding the key as text,
   * such as ""+6501 in test, can look it up; null is refused.
   */
  public static boolean exists(SqlTransaction t, String p_cal_day) {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
      if (p_cal_day == null) throw new IllegalArgumentException("p_cal_day was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_cal_day);
      rs = q.query();
      return rs.getNextRow();
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * Advances rs by one row and copies its seventeen columns, in s_allColumns order, into a new
   * STAT_rec, returning null when no row is left. The caller owns rs and must close it; this
   * method does not.
   */
  public static STAT_rec readResultSetNextRow(SqlResultSet rs) {
    final String M = "*METHOD*";
    STAT_rec r = null;
    try {
      if (!rs.getNextRow()) return null;
      r = new STAT_rec();
      r.set_cal_day(rs.getInt());
      // wasNull refers to the most recent getInt, so each check must directly follow its read; for
      // a null column the value is stored first and the field is then marked null.
      if (rs.wasNull()) r.setNull_cal_day();
      r.set_sess_sm(rs.getInt());
      if (rs.wasNull()) r.setNull_sess_sm();
      r.set_sess(rs.getInt());
      if (rs.wasNull()) r.setNull_sess();
      r.set_publish_sm(rs.getInt());
      if (rs.wasNull()) r.setNull_publish_sm();
      r.set_publish(rs.getInt());
      if (rs.wasNull()) r.setNull_publish();
      r.set_inquiry_sm(rs.getInt());
      if (rs.wasNull()) r.setNull_inquiry_sm();
      r.set_inquiry(rs.getInt());
      if (rs.wasNull()) r.setNull_inquiry();
      r.set_admin_api(rs.getInt());
      if (rs.wasNull()) r.setNull_admin_api();
      r.set_repl(rs.getInt());
      if (rs.wasNull()) r.setNull_repl();
      r.set_subscription_sm(rs.getInt());
      if (rs.wasNull()) r.setNull_subscription_sm();
      r.set_subscription(rs.getInt());
      if (rs.wasNull()) r.setNull_subscription();
      r.set_account_sm(rs.getInt());
      if (rs.wasNull()) r.setNull_account_sm();
      r.set_account(rs.getInt());
      if (rs.wasNull()) r.setNull_account();
      r.set_custody(rs.getInt());
      if (rs.wasNull()) r.setNull_custody();
      r.set_discovery(rs.getInt());
      if (rs.wasNull()) r.setNull_discovery();
      r.set_admin_ui(rs.getInt());
      if (rs.wasNull()) r.setNull_admin_ui();
      r.set_other(rs.getInt());
      if (rs.wasNull()) r.setNull_other();
      return r;
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      // A SQL failure is logged and thrown as IllegalStateException, so a null return always means
      // that no row is left.
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }

  /**
   * Returns the first row matching the key, or null when none matches; Integer.MIN_VALUE is
   * refused as a null key.
   */
  public static STAT_rec read(SqlTransaction t, int p_cal_day) {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
      if (p_cal_day == Integer.MIN_VALUE) throw new IllegalArgumentException("p_cal_day was null ("+p_cal_day+")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setInt(p_cal_day);
      rs = q.query();
      // readResultSetNextRow does not close rs, which is why the finally block below closes it
      // here.
      return readResultSetNextRow(rs);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * String-key variant of read, binding the key as text; null is refused.
   */
  public static STAT_rec read(SqlTransaction t, String p_cal_day) {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {
      if (p_cal_day == null) throw new IllegalArgumentException("p_cal_day was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_cal_day);
      rs = q.query();
      return readResultSetNextRow(rs);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * @param t the sql transaction to use.
   * @param p_cal_day = integer key.
   * @return true if the row was found and has been deleted.
   */
  public static boolean delete(SqlTransaction t, int p_cal_day) {
    final String M = "*METHOD*";
    SqlStatement s = null;
    try {
      if (p_cal_day == Integer.MIN_VALUE) throw new IllegalArgumentException("p_cal_day was null ("+p_cal_day+")");
      s = s_sd_delete.createStatement(t);
      s.setInt(p_cal_day);
      // As in update, 0 means the key was absent and a count above one becomes an
      // IllegalStateException through the handler below.
      int rc = s.execute();
      if (1 == rc) return true;
      if (0 == rc) return false;
      throw new SQLException("Unexpected execute result : "+rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * @param t the sql transaction to use.
   * @param p_cal_day = key as string.
   * @return true if the row was found and has been deleted.
   */
  public static boolean delete(SqlTransaction t, String p_cal_day) {
    // String-key variant of delete, binding the key as text; null is refused.
    final String M = "*METHOD*";
    SqlStatement s = null;
    try {
      if (p_cal_day == null) throw new IllegalArgumentException("p_cal_day was null.");
      s = s_sd_delete.createStatement(t);
      s.setString(p_cal_day);
      int rc = s.execute();
      if (1 == rc) return true;
      if (0 == rc) return false;
      throw new SQLException("Unexpected execute result : "+rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_cal_day);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * Builds a record whose fields take consecutive values after n in column order: for n = 6400,
   * cal_day is 6401, sess_sm 6402 and so on up to other at 6417. Each value is clamped to the int
   * range before the cast, so a large n yields Integer.MAX_VALUE instead of a wrapped number.
   */
  public static STAT_rec fill_for_test(long n, String prefix) {
    STAT_rec r = new STAT_rec();
    if (null == prefix) prefix = "";
    r.set_cal_day((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_sess_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_sess((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_publish_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_publish((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_inquiry_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_inquiry((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_admin_api((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_repl((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_subscription_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_subscription((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_account_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_account((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_custody((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_discovery((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_admin_ui((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_other((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    return r;
  }

  /**
   * Reassigns every field except cal_day, so the record still addresses the same row; with n =
   * 6450, sess_sm becomes 6451 and other 6466. Clamping works as in fill_for_test.
   */
  public static void change_for_test(STAT_rec r, long n, String prefix) {
    if (null == prefix) prefix = "";
    r.set_sess_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_sess((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_publish_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_publish((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_inquiry_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_inquiry((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_admin_api((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_repl((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_subscription_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_subscription((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_account_sm((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_account((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_custody((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_discovery((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_admin_ui((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
    r.set_other((int)Math.min(Math.max(++n,Integer.MIN_VALUE),Integer.MAX_VALUE));
  }

  /**
   * Runs two round trips on the live table within t, first with int key arguments for cal_day
   * 6401, then with string key arguments for cal_day 6501, and throws IllegalStateException at the
   * first mismatch. Each pass needs its key to be absent beforehand and ends by deleting the row
   * and checking that update, read and delete then report it missing.
   */
  public static void test(SqlTransaction t) {
    final String M = "*METHOD*";
    final String txt = "STAT_rec.test(SqlTransaction t) failed.";
    Logger.DEBUG_LOG.info(M+" TRY DAL mapped type key arg tests",null);
    STAT_rec r,rr; r = fill_for_test(6400L,"DAL mapped type key arg tests");
    // A row left over with this key fails the test here, before anything is written.
    if (exists(t,r.get_cal_day())) throw new IllegalStateException(txt);
    if (!insert(t,r)) throw new IllegalStateException(txt);
    if (!exists(t,r.get_cal_day())) throw new IllegalStateException(txt);
    rr = read(t,r.get_cal_day());
    if (null == rr) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    change_for_test(r,6450L,"Change non-key fields for update tests.");
    // Only non-key fields changed, so this update must hit the row just inserted and the following
    // read must match the changed record.
    if (!update(t,r)) throw new IllegalStateException(txt);
    rr = read(t,r.get_cal_day());
    if (null == rr) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    if (!delete(t,r.get_cal_day())) throw new IllegalStateException(txt);
    if (exists(t,r.get_cal_day())) throw new IllegalStateException(txt);
    // After delete, update must report zero rows rather than write the row again.
    if (update(t,r)) throw new IllegalStateException(txt);
    rr = read(t,r.get_cal_day());
    if (null != rr) throw new IllegalStateException(txt);
    if (delete(t,r.get_cal_day())) throw new IllegalStateException(txt);
    Logger.DEBUG_LOG.info(M+" OK  DAL mapped type key arg tests",null,r.toString());
    Logger.DEBUG_LOG.info(M+" TRY All string key arg tests",null);
    // The higher base keeps this pass's key, 6501, apart from the 6401 used in the first pass.
    r = fill_for_test(6500L,"All string key arg tests");
    if (exists(t,""+r.get_cal_day())) throw new IllegalStateException(txt);
    if (!insert(t,r)) throw new IllegalStateException(txt);
    if (!exists(t,""+r.get_cal_day())) throw new IllegalStateException(txt);
    rr = read(t,""+r.get_cal_day());
    if (null == rr) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    change_for_test(r,6550L,"Change non-key fields for update tests.");
    if (!update(t,r)) throw new IllegalStateException(txt);
    rr = read(t,""+r.get_cal_day());
    if (null == rr) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    if (!delete(t,""+r.get_cal_day())) throw new IllegalStateException(txt);
    if (exists(t,""+r.get_cal_day())) throw new IllegalStateException(txt);
    if (update(t,r)) throw new IllegalStateException(txt);
    rr = read(t,""+r.get_cal_day());
    if (null != rr) throw new IllegalStateException(txt);
    if (delete(t,""+r.get_cal_day())) throw new IllegalStateException(txt);
    Logger.DEBUG_LOG.info(M+" OK  All string key arg tests",null,r.toString());
  }

}
