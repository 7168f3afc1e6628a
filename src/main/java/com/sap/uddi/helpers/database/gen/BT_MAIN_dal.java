/*
 * Static data-access routines for the BT_MAIN table, built on descriptor objects defined once as
 * static fields: the column list, a key-equality expression, a select descriptor, and insert,
 * update and delete descriptors. Each operation creates a query or statement from a descriptor
 * inside the caller's SqlTransaction, binds parameters by position, executes it, and closes what
 * it opened in a finally block. The read methods pass their result set to readResultSetNextRow to
 * build a BT_MAIN_rec. Keys can be given as a long, where Long.MIN_VALUE means null, or as a
 * String. test runs a full insert, read, update and delete cycle with each key form.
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

public class BT_MAIN_dal
{
  /**
   * Protected so the class is not instantiated from outside its package or subclasses; every
   * operation here is static.
   */
  protected BT_MAIN_dal()
  {
  }

  /**
   * The order of this array fixes the parameter order for insert and update and the column order
   * that readResultSetNextRow reads back.
   */
  public static SqlColumn[] s_allColumns = {
    Schema.BT_MAIN_dbkey,
    Schema.BT_MAIN_descr,
    Schema.BT_MAIN_accpt,
    Schema.BT_MAIN_hostr,
    Schema.BT_MAIN_host_bt_dbkey
  };

  /**
   * The comparison value is left null here and is supplied on each call through setLong or
   * setString on the created query or statement.
   */
  public static final SqlExpression s_xp_allKeysEqual = new SqlExpression(Schema.BT_MAIN_dbkey, SqlEnum.IS_EQUAL, (String)null);

  /**
   * Selects all columns of BT_MAIN where the key equals the one bound parameter; exists and read
   * share it.
   */
  public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr (Schema.BT_MAIN, s_allColumns, null, s_xp_allKeysEqual);

  // statement kind codes: insert, update, delete
  public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.BT_MAIN, s_allColumns, null);
  /**
   * The update lists all five columns, the key included, and adds the key expression, so it takes
   * six parameters.
   */
  public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27, Schema.BT_MAIN, s_allColumns, s_xp_allKeysEqual);
  /**
   * No columns, only the key expression, so a delete takes exactly one bound parameter.
   */
  public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416, Schema.BT_MAIN, null, s_xp_allKeysEqual);

  public static boolean insert(SqlTransaction t, BT_MAIN_rec r)
  {
    String methodName = "*METHOD*";
    SqlStatement s = null;

    try
    {
      // A null key is rejected before any statement is created; this IllegalArgumentException is
      // not caught below, so it reaches the caller unchanged.
      if( r.isNull_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }
      s = s_sd_insert.createStatement(t);

      // Values are bound in s_allColumns order; each null flag lets the statement write SQL NULL
      // instead of the value.
      s.setLong(r.get_dbkey(), r.isNull_dbkey());
      s.setString(r.get_descr(), r.isNull_descr());
      s.setString(r.get_accpt(), r.isNull_accpt());
      s.setString(r.get_hostr(), r.isNull_hostr());
      s.setLong(r.get_host_bt_dbkey(), r.isNull_host_bt_dbkey());

      // Anything other than one affected row becomes an SQLException, which the catch below turns
      // into IllegalStateException, so insert either returns true or throws.
      int rc = s.execute();
      if (1 !=rc)
      {
        throw new SQLException("Unexpected execute result : " + rc);
      }
      return true;
    }
    catch(SQLException gex)
    {
      // The record is passed to the problem log for context, the SQL monitor state is dumped, and
      // the caller sees only an IllegalStateException.
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      // Runs on success and on every exception path, including the null-key case where s was never
      // created.
      SqlUtil.tryClose(s);
    }
  }

  public static boolean update(SqlTransaction t, BT_MAIN_rec r)
  {
    String methodName = "*METHOD*";
    SqlStatement s = null;

    try
    {
      if( r.isNull_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }
      s = s_sd_update.createStatement(t);

      // The first five bindings fill the SET columns in s_allColumns order; the sixth binds the
      // key again for the WHERE expression.
      s.setLong(r.get_dbkey(), r.isNull_dbkey());
      s.setString(r.get_descr(), r.isNull_descr());
      s.setString(r.get_accpt(), r.isNull_accpt());
      s.setString(r.get_hostr(), r.isNull_hostr());
      s.setLong(r.get_host_bt_dbkey(), r.isNull_host_bt_dbkey());
      s.setLong(r.get_dbkey(), r.isNull_dbkey());

      int rc = s.execute();
      // One row updated gives true and zero rows gives false, for example after the row was
      // deleted; more than one row is thrown as an SQLException and ends up as
      // IllegalStateException.
      if (0 != rc)
      {
        if (1 == rc)
        {
          return true;
        }
        throw new SQLException("Unexpected execute result : " + rc);
      }
      return false;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }

  public static boolean exists(SqlTransaction t, long p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;

    try
    {
      // Long.MIN_VALUE stands for a null key
      if( p_dbkey == Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");
      }
      q = s_qd_allKeysEqual.createQuery(t);

      q.setLong(p_dbkey);

      rs = q.query();
      // True as soon as the first matching row is fetched; the row contents are not read.
      return rs.getNextRow();
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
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


  public static boolean exists(SqlTransaction t, String p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;

    try
    {
      if( p_dbkey == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      q = s_qd_allKeysEqual.createQuery(t);

      // The key is bound as text, which is why test converts keys with "" + key before calling
      // this overload.
      q.setString(p_dbkey);

      rs = q.query();
      return rs.getNextRow();
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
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
   * Maps one row in s_allColumns order and reports SQL nulls through wasNull after each get.
   * Returns null when there is no row and throws IllegalStateException on SQLException, like the
   * other methods. It never closes rs, so the caller owns it.
   */
  public static BT_MAIN_rec readResultSetNextRow(SqlResultSet rs)
  {
    String methodName = "*METHOD*";
    // r stays null if getNextRow fails, so the problem log then receives null instead of a partly
    // filled record.
    BT_MAIN_rec r = null;

    try
    {
      if (!rs.getNextRow())
      {
        return null;
      }
      r = new BT_MAIN_rec();
      // wasNull reports only on the most recent get, so each check must follow its own get
      // directly; the gets advance through the columns in s_allColumns order.
      r.set_dbkey(rs.getLong());
      if (rs.wasNull())
      {
        r.setNull_dbkey();
      }
      r.set_descr(rs.getStringNN());
      if (rs.wasNull())
      {
        r.setNull_descr();
      }
      r.set_accpt(rs.getStringNN());
      if (rs.wasNull())
      {
        r.setNull_accpt();
      }
      r.set_hostr(rs.getStringNN());
      if (rs.wasNull())
      {
        r.setNull_hostr();
      }
      r.set_host_bt_dbkey(rs.getLong());
      if (rs.wasNull())
      {
        r.setNull_host_bt_dbkey();
      }
      return r;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }

  public static BT_MAIN_rec read(SqlTransaction t, long p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;

    try
    {
      if( p_dbkey == Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");
      }
      q = s_qd_allKeysEqual.createQuery(t);

      q.setLong(p_dbkey);

      rs = q.query();
      // Only the first matching row is mapped; the finally block closes rs and q after the record
      // is built, so the returned record does not depend on them.
      BT_MAIN_rec r = readResultSetNextRow(rs);
      return r;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  public static BT_MAIN_rec read(SqlTransaction t, String p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;

    try
    {
      if( p_dbkey == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      q = s_qd_allKeysEqual.createQuery(t);

      q.setString(p_dbkey);

      rs = q.query();
      BT_MAIN_rec r = readResultSetNextRow(rs);
      return r;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }
  public static boolean delete(SqlTransaction t, long p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlStatement s = null;

    try
    {
      if( p_dbkey == Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey + ")");
      }
      s = s_sd_delete.createStatement(t);

      s.setLong(p_dbkey);

      int rc = s.execute();
      // Same result rule as update: one row deleted gives true, zero gives false, more than one is
      // thrown.
      if (0 != rc)
      {
        if (1 == rc)
        {
          return true;
        }
        throw new SQLException("Unexpected execute result : " + rc);
      }
      return false;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }


  public static boolean delete(SqlTransaction t, String p_dbkey)
  {
    String methodName = "*METHOD*";
    SqlStatement s = null;

    try
    {
      if( p_dbkey == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      s = s_sd_delete.createStatement(t);

      s.setString(p_dbkey);

      int rc = s.execute();
      if (0 != rc)
      {
        if (1 == rc)
        {
          return true;
        }
        throw new SQLException("Unexpected execute result : " + rc);
      }
      return false;
    }
    catch(SQLException gex)
    {
      Logger.PROBLEM_LOG.caught (500, methodName, null, gex, "" + p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");    
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }
  /** helper to build a filled test BT_MAIN rec */
  public static BT_MAIN_rec fill_for_test(long n, String prefix)
  {
    BT_MAIN_rec r = new BT_MAIN_rec();

    if( null==prefix)
    {
      prefix = "";
    }
    // Each field takes the next value of n, so n = 0x960 (2400) gives key 2401, descr "prefix
    // 2402", accpt "prefix 2403", hostr "prefix 2404" and host_bt_dbkey 2405.
    r.set_dbkey(++n);
    r.set_descr(prefix + " " + ++n);
    r.set_accpt(prefix + " " + ++n);
    r.set_hostr(prefix + " " + ++n);
    r.set_host_bt_dbkey(++n);

    return r;
  }

  public static void change_for_test(BT_MAIN_rec r, long n, String prefix)
  {
    if( null==prefix)
    {
      prefix = "";
    }
    // The key is left unchanged so that update can find the row again; with n = 0x992 (2450) the
    // fields become 2451 through 2454.
    r.set_descr(prefix + " " + ++n);
    r.set_accpt(prefix + " " + ++n);
    r.set_hostr(prefix + " " + ++n);
    r.set_host_bt_dbkey(++n);
  }
  /**
   * Each check that fails throws IllegalStateException with the same message; any row inserted
   * before that point is not deleted by this method.
   */
  public static void test(SqlTransaction t)
  {
    String methodName = "*METHOD*";
    String txt = "BT_MAIN_rec.test(SqlTransaction t) failed.";

    Logger.DEBUG_LOG.info(methodName + " TRY DAL mapped type key arg tests", null);
    BT_MAIN_rec r = fill_for_test(0x960, "DAL mapped type key arg tests");
    BT_MAIN_rec rr;

    // The test key, 2401 for the first pass, must not exist in t beforehand or the run fails at
    // once.
    if (exists(t, r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    if (!insert(t, r))
    {
      throw new IllegalStateException(txt);
    }

    if (!exists(t, r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, r.get_dbkey());
    if (rr==null)
    {
      throw new IllegalStateException(txt);
    }
    // The read-back record must equal the one written, so every column has to survive the round
    // trip through the database.
    if (!r.equals(rr))
    {
      throw new IllegalStateException(txt);
    }

    change_for_test(r, 0x992, "Change non-key fields for update tests.");


    if (!update(t, r))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, r.get_dbkey());
    if (rr==null)
    {
      throw new IllegalStateException(txt);
    }
    if (!r.equals(rr))
    {
      throw new IllegalStateException(txt);
    }


    if (!delete(t, r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    if (exists(t, r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    // After the delete, update must find zero rows and return false, read must return null, and a
    // second delete must return false.
    if (update(t, r))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, r.get_dbkey());
    if (rr!=null)
    {
      throw new IllegalStateException(txt);
    }

    if (delete(t, r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }
    Logger.DEBUG_LOG.info(methodName + " OK  DAL mapped type key arg tests", null, r.toString());

    Logger.DEBUG_LOG.info(methodName + " TRY All string key arg tests", null);
    // A different seed gives key 2501, so this pass does not collide with the first pass.
    r = fill_for_test(0x9c4, "All string key arg tests");

    if (exists(t, "" + r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    if (!insert(t, r))
    {
      throw new IllegalStateException(txt);
    }

    if (!exists(t, "" + r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, "" + r.get_dbkey());
    if (rr==null)
    {
      throw new IllegalStateException(txt);
    }
    if (!r.equals(rr))
    {
      throw new IllegalStateException(txt);
    }

    change_for_test(r, 0x9f6, "Change non-key fields for update tests.");


    if (!update(t, r))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, "" + r.get_dbkey());
    if (rr==null)
    {
      throw new IllegalStateException(txt);
    }
    if (!r.equals(rr))
    {
      throw new IllegalStateException(txt);
    }


    if (!delete(t, "" + r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    if (exists(t, "" + r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }

    // update has no String-key overload, so it still binds the key from r as a long.
    if (update(t, r))
    {
      throw new IllegalStateException(txt);
    }

    rr = read (t, "" + r.get_dbkey());
    if (rr!=null)
    {
      throw new IllegalStateException(txt);
    }

    if (delete(t, "" + r.get_dbkey()))
    {
      throw new IllegalStateException(txt);
    }
    Logger.DEBUG_LOG.info(methodName + " OK  All string key arg tests", null, r.toString());
  }

}
