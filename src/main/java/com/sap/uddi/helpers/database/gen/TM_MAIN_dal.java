/*
 * Maps rows of the TM_MAIN table to TM_MAIN_rec objects through static methods, with each insert,
 * update, delete, exists and read call running inside a caller-supplied SqlTransaction. Shared
 * static descriptors define the column list and the key-equality condition once. Each call builds
 * a fresh statement or query from them, binds values by position, runs it and closes it in a
 * finally block. Both read overloads hand row decoding to readResultSetNextRow, which reads the
 * columns in the same order as s_allColumns. A self-test drives a full insert, read, update and
 * delete cycle twice, once with long keys and once with string keys.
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
 Data Access Layer class for table TM_MAIN.

 Naming scheme :
 s_      means static context 
 xp_     means this is an expression
 qd_     means this is a query descriptor
 sd_     means this is a statement descriptor.

 Note applied operation is implied by data-access-object method name :
 -  insert    true means the record was inserted.
 -  update    true means one record was updated          false means no record matched the key.
 -  delete    true means one record was deleted          false means no record matched the key.
 -  exists    true means record found                    false means record was not found.
 -  read      non-null means one record found            null means record was not found or could not be read.

 SQL errors are logged and reported as an IllegalStateException; a null key is reported as an IllegalArgumentException.

 @see Schema
 @see TM_MAIN_rec
 */
public class TM_MAIN_dal
{
  /**
   * Protected, so this static-only class is not instantiated from outside its package but can
   * still be subclassed.
   */
  protected TM_MAIN_dal()
  {
  }

  /**
   * The order here sets the bind order used by insert and update and the read order used by
   * readResultSetNextRow, with the key first. Reordering it means reordering every setX sequence
   * and every positional read below.
   */
  public static SqlColumn s_allColumns[] =
  {
    Schema.TM_MAIN_dbkey,
    Schema.TM_MAIN_ovdocs,
    Schema.TM_MAIN_tm_names,
    Schema.TM_MAIN_name1,
    Schema.TM_MAIN_lname1,
    Schema.TM_MAIN_descr,
    Schema.TM_MAIN_hidden,
  };
  /**
   * The value is left null here and bound on each call with setLong or setString. This lets one
   * expression serve the shared query, the update and the delete descriptors.
   */
  public static final SqlExpression s_xp_allKeysEqual  =  new SqlExpression(Schema.TM_MAIN_dbkey, SqlEnum.IS_EQUAL, (String)null);
  public static final SqlQueryDescr s_qd_allKeysEqual  =  new SqlQueryDescr(Schema.TM_MAIN, s_allColumns, null, s_xp_allKeysEqual);

  // statement kind codes: 34 insert, 27 update, 416 delete
  public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.TM_MAIN, s_allColumns, null);

  /**
   * Updates every column, the key included, and then applies the key condition. The statement
   * therefore takes eight positional values: seven SET values followed by the key again.
   */
  public static final SqlStatementDescr s_sd_update  = new SqlStatementDescr(27, Schema.TM_MAIN, s_allColumns, s_xp_allKeysEqual);

  /**
   * No column list is given, so the only value bound is the key for the condition.
   */
  public static final SqlStatementDescr s_sd_delete  = new SqlStatementDescr(416, Schema.TM_MAIN, null, s_xp_allKeysEqual);

  /**
   * Returns true or throws; it never returns false. A null key raises IllegalArgumentException,
   * which the SQLException handler below does not catch, so it reaches the caller unchanged.
   */
  public static boolean insert(SqlTransaction t, TM_MAIN_rec r)
  {
    final String methodName="*METHOD*";
    SqlStatement stmt=null;

    boolean ok = false;
    try
    {
      if (!r.isNull_dbkey())
      {
        stmt = s_sd_insert.createStatement(t);
        // The key was checked non-null just above, so the null flag passed here is always false.
        stmt.setLong(r.get_dbkey(), r.isNull_dbkey());
        stmt.setString(r.get_ovdocs(), r.isNull_ovdocs());
        stmt.setString(r.get_tm_names(), r.isNull_tm_names());
        stmt.setString(r.get_name1(), r.isNull_name1());
        stmt.setString(r.get_lname1(), r.isNull_lname1());
        stmt.setString(r.get_descr(), r.isNull_descr());
        stmt.setBoolean(r.get_hidden(), r.isNull_hidden());

        int result = stmt.execute();
        switch(result)
        {
          case 1:
            ok = true;
            break;
          default:
            // A row count other than 1 is rethrown as SQLException so it takes the same logging
            // path as a database error and ends as IllegalStateException.
            throw new SQLException("Unexpected execute result : "+result);
        }

      } else
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, r);
      SqlMonitor.dump_to_log(methodName);
      // The SQLException is only logged and is not chained as the cause, so callers see just this
      // generic message.
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      // Runs on success and on every exception. stmt is still null here when the key check failed
      // before createStatement.
      SqlUtil.tryClose(stmt);
    }
    return ok;

  }
  /**
   * A result of 0 means no row has this key and is returned as false; more than one matched row is
   * treated as an error. For example, with key 7601 absent, execute returns 0 and the method
   * returns false.
   */
  public static boolean update(SqlTransaction t, TM_MAIN_rec r)
  {
    final String methodName="*METHOD*";
    SqlStatement stmt=null;


    boolean ok = false;
    try
    {
      if (!r.isNull_dbkey())
      {
        stmt = s_sd_update.createStatement(t);
        // The key is also written as a SET value, so it is rewritten with the same value it is
        // matched on.
        stmt.setLong(r.get_dbkey(), r.isNull_dbkey());
        stmt.setString(r.get_ovdocs(), r.isNull_ovdocs());
        stmt.setString(r.get_tm_names(), r.isNull_tm_names());
        stmt.setString(r.get_name1(), r.isNull_name1());
        stmt.setString(r.get_lname1(), r.isNull_lname1());
        stmt.setString(r.get_descr(), r.isNull_descr());
        stmt.setBoolean(r.get_hidden(), r.isNull_hidden());
        // key value for the WHERE clause
        stmt.setLong(r.get_dbkey(), r.isNull_dbkey());

        int result = stmt.execute();
        switch(result)
        {
          case 1:
            ok = true;
            break;
          case 0:
            ok = false;
            break;
          default:
            throw new SQLException("Unexpected execute result : "+result);
        }

      } else
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(stmt);
    }
    return ok;
  }
  /**
   * Long.MIN_VALUE stands for a null long key, so that value cannot be looked up and is rejected.
   * The result is whether a first matching row exists; any further rows are not examined.
   */
  public static boolean exists(SqlTransaction t, long p_dbkey)
  {
    final String methodName="*METHOD*";
    SqlQuery query=null;
    SqlResultSet resultSet=null;

    boolean ok = false;
    try
    {
      if (p_dbkey != Long.MIN_VALUE)
      {

        query = s_qd_allKeysEqual.createQuery(t);
        query.setLong(p_dbkey);
        resultSet = query.query();
        ok = resultSet.getNextRow();

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null ("+p_dbkey+")");
      }

    } catch(SQLException e)
    {
      // The key is turned into text with ""+ because the logger call is given a string here.
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(resultSet);
      SqlUtil.tryClose(query);
    }
    return ok;
  }
  /**
   * Does the same lookup as the long overload but binds the key with setString; the test passes
   * text such as "7701".
   */
  public static boolean exists(SqlTransaction t, String p_dbkey)
  {
    final String methodName="*METHOD*";
    SqlQuery query=null;
    SqlResultSet resultSet=null;

    boolean ok = false;
    try
    {
      if (p_dbkey != null)
      {

        query = s_qd_allKeysEqual.createQuery(t);
        query.setString(p_dbkey);
        resultSet = query.query();
        ok = resultSet.getNextRow();

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(resultSet);
      SqlUtil.tryClose(query);
    }
    return ok;
  }
  /**
   * Advances the cursor by exactly one row and returns null when no row remains. The caller keeps
   * ownership of the result set and closes it. Columns are read by position with no index, so
   * positions 0 to 6 must match s_allColumns.
   */
  public static TM_MAIN_rec readResultSetNextRow(SqlResultSet resultSet)
  {
    final String methodName="*METHOD*";
    TM_MAIN_rec r = null;

    try
    {
      if (resultSet.getNextRow())
      {
        r = new TM_MAIN_rec();
        /* 0 */
        r.set_dbkey(resultSet.getLong());
        // wasNull refers to the most recent get, so each check must follow its own get directly.
        // The null flag is applied after the setter, so it takes effect last.
        if (resultSet.wasNull())
        {
          r.setNull_dbkey();
        }
        /* 1 */
        r.set_ovdocs(resultSet.getStringNN());
        if (resultSet.wasNull())
        {
          r.setNull_ovdocs();
        }
        /* 2 */
        r.set_tm_names(resultSet.getStringNN());
        if (resultSet.wasNull())
        {
          r.setNull_tm_names();
        }
        /* 3 */
        r.set_name1(resultSet.getStringNN());
        if (resultSet.wasNull())
        {
          r.setNull_name1();
        }
        /* 4 */
        r.set_lname1(resultSet.getStringNN());
        if (resultSet.wasNull())
        {
          r.setNull_lname1();
        }
        /* 5 */
        r.set_descr(resultSet.getStringNN());
        if (resultSet.wasNull())
        {
          r.setNull_descr();
        }
        /* 6 */
        r.set_hidden(resultSet.getBoolean());
        if (resultSet.wasNull())
        {
          r.setNull_hidden();
        }
        return r;
      } else
      {
        // This null is what read returns for a key with no row.
        return null;
      }
    } catch(SQLException e)
    {
      // Like the other methods this throws, so a read failure does not look like "no row" to
      // read(); r may be partly filled when logged.
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, r);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }
  /**
   * Uses the same Long.MIN_VALUE sentinel as exists. Only the first matching row is decoded, and
   * the result set and query are closed in finally after decoding.
   */
  public static TM_MAIN_rec read(SqlTransaction t, long p_dbkey)
  {
    final String methodName="*METHOD*";
    TM_MAIN_rec r=null;
    SqlQuery query=null;
    SqlResultSet resultSet=null;
    try
    {
      if (p_dbkey != Long.MIN_VALUE)
      {
        query = s_qd_allKeysEqual.createQuery(t);
        query.setLong(p_dbkey);
        resultSet = query.query();
        // A SQLException inside readResultSetNextRow is logged there and turned into
        // IllegalStateException, which this catch does not intercept, so it is reported once and
        // propagates.
        r = readResultSetNextRow(resultSet);

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null ("+p_dbkey+")");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(resultSet);
      SqlUtil.tryClose(query);
    }
    return r;
  }
  public static TM_MAIN_rec read(SqlTransaction t, String p_dbkey)
  {
    final String methodName="*METHOD*";
    TM_MAIN_rec r=null;
    SqlQuery query=null;
    SqlResultSet resultSet=null;
    try
    {
      if (p_dbkey != null)
      {
        query = s_qd_allKeysEqual.createQuery(t);
        query.setString(p_dbkey);
        resultSet = query.query();
        r = readResultSetNextRow(resultSet);

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(resultSet);
      SqlUtil.tryClose(query);
    }
    return r;
  }
  /**
   * Binds only the key. Row counts map as in update: 1 gives true, 0 gives false, and anything
   * else becomes an error.
   */
  public static boolean delete(SqlTransaction t, long p_dbkey)
  {
    final String methodName="*METHOD*";
    SqlStatement stmt=null;


    boolean ok = false;
    try
    {
      if (p_dbkey != Long.MIN_VALUE)
      {
        stmt = s_sd_delete.createStatement(t);
        stmt.setLong(p_dbkey);

        int result = stmt.execute();
        switch(result)
        {
          case 1:
            ok = true;
            break;
          case 0:
            ok = false;
            break;
          default:
            throw new SQLException("Unexpected execute result : "+result);
        }

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null ("+p_dbkey+")");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(stmt);
    }
    return ok;
  }
  /**
   * The string form of delete, used by the test with keys such as "7701".
   */
  public static boolean delete(SqlTransaction t, String p_dbkey)
  {
    final String methodName="*METHOD*";
    SqlStatement stmt=null;


    boolean ok = false;
    try
    {
      if (p_dbkey != null)
      {
        stmt = s_sd_delete.createStatement(t);
        stmt.setString(p_dbkey);

        int result = stmt.execute();
        switch(result)
        {
          case 1:
            ok = true;
            break;
          case 0:
            ok = false;
            break;
          default:
            throw new SQLException("Unexpected execute result : "+result);
        }

      } else
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }

    } catch(SQLException e)
    {
      Logger.PROBLEM_LOG.caught(500, methodName, null, e, ""+p_dbkey);
      SqlMonitor.dump_to_log(methodName);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } finally
    {
      SqlUtil.tryClose(stmt);
    }
    return ok;
  }

  ///
  /// UNIT TESTING
  ///

  public static TM_MAIN_rec fill_for_test(long n, String prefix)
  {
    // Gives every field a distinct value from a running counter. For example, n=7600 and prefix
    // "P" give dbkey 7601, ovdocs "P 7602" and so on up to descr "P 7606". hidden comes from 7607,
    // which is odd, so it is false.
    TM_MAIN_rec r = new TM_MAIN_rec();

    // Replacing a null prefix with "" avoids values such as "null 7602" from string concatenation.
    if (null==prefix) prefix = "";

    r.set_dbkey(++n);
    r.set_ovdocs(prefix+" "+(++n));
    r.set_tm_names(prefix+" "+(++n));
    r.set_name1(prefix+" "+(++n));
    r.set_lname1(prefix+" "+(++n));
    r.set_descr(prefix+" "+(++n));
    r.set_hidden(0==(++n)%2);

    return r;
  }

  /**
   * Changes every field except the key, so update still targets the same row. With n=7650, descr
   * becomes "... 7655", and hidden comes from 7656, which is even, so it is true; hidden flips
   * compared with fill_for_test(7600) and all six non-key columns change.
   */
  public static void change_for_test(TM_MAIN_rec r, long n, String prefix)
  {

    if (null==prefix) prefix = "";

    r.set_ovdocs(prefix+" "+(++n));
    r.set_tm_names(prefix+" "+(++n));
    r.set_name1(prefix+" "+(++n));
    r.set_lname1(prefix+" "+(++n));
    r.set_descr(prefix+" "+(++n));
    r.set_hidden(0==(++n)%2);

  }

  /**
   * Runs both passes in the given transaction and deletes each row it inserts, so the table ends
   * as it started when every check passes. Keys 7601 and 7701 must be absent beforehand. The first
   * failed check throws IllegalStateException and leaves any row already inserted in place.
   */
  public static void test(SqlTransaction t)
  {

    final String methodName="*METHOD*";
    final String txt
      = "TM_MAIN_rec.test(SqlTransaction t) failed.";

    Logger.DEBUG_LOG.info(methodName+" TRY DAL mapped type key arg tests",null);

    TM_MAIN_rec r = fill_for_test(7600,"DAL mapped type key arg tests");

    // Checks the precondition that key 7601 is not present before inserting.
    if (exists(t,r.get_dbkey())) throw new IllegalStateException(txt);
    if (!insert(t,r)) throw new IllegalStateException(txt);
    if (!exists(t,r.get_dbkey())) throw new IllegalStateException(txt);
    TM_MAIN_rec tr = read(t,r.get_dbkey());
    if (null==tr) throw new IllegalStateException(txt);
    // The round trip must return a record equal to the one written, which tests the bind order
    // against the read order.
    if (!r.equals(tr)) throw new IllegalStateException(txt);

    change_for_test(r,7650,"Change non-key fields for update tests.");

    // update must report exactly one changed row before the changed values are read back and
    // compared.
    if (!update(t,r)) throw new IllegalStateException(txt);
    tr = read(t,r.get_dbkey());
    if (null==tr) throw new IllegalStateException(txt);
    if (!r.equals(tr)) throw new IllegalStateException(txt);
    if (!delete(t,r.get_dbkey())) throw new IllegalStateException(txt);

    // After the delete, every operation must report absence: exists is false, update matches 0
    // rows, read returns null and a second delete matches 0 rows.
    if (exists(t,r.get_dbkey())) throw new IllegalStateException(txt);
    if (update(t,r)) throw new IllegalStateException(txt);
    tr = read(t,r.get_dbkey());
    if (null!=tr) throw new IllegalStateException(txt);
    if (delete(t,r.get_dbkey())) throw new IllegalStateException(txt);

    Logger.DEBUG_LOG.info(methodName+" OK  DAL mapped type key arg tests",null,r.toString());

    Logger.DEBUG_LOG.info(methodName+" TRY All string key arg tests",null);

    // The second pass repeats the same sequence using key 7701 passed as text through the String
    // overloads.
    r = fill_for_test(7700,"All string key arg tests");

    // ""+ turns the long key into its decimal text, so 7701 becomes "7701".
    if (exists(t,""+r.get_dbkey())) throw new IllegalStateException(txt);
    if (!insert(t,r)) throw new IllegalStateException(txt);
    if (!exists(t,""+r.get_dbkey())) throw new IllegalStateException(txt);
    tr = read(t,""+r.get_dbkey());
    if (null==tr) throw new IllegalStateException(txt);
    if (!r.equals(tr)) throw new IllegalStateException(txt);

    change_for_test(r,7750,"Change non-key fields for update tests.");

    // update only has a record form, so this pass mixes string-key lookups with an update matched
    // by the record's long key.
    if (!update(t,r)) throw new IllegalStateException(txt);
    tr = read(t,""+r.get_dbkey());
    if (null==tr) throw new IllegalStateException(txt);
    if (!r.equals(tr)) throw new IllegalStateException(txt);
    if (!delete(t,""+r.get_dbkey())) throw new IllegalStateException(txt);

    if (exists(t,""+r.get_dbkey())) throw new IllegalStateException(txt);
    if (update(t,r)) throw new IllegalStateException(txt);
    tr = read(t,""+r.get_dbkey());
    if (null!=tr) throw new IllegalStateException(txt);
    if (delete(t,""+r.get_dbkey())) throw new IllegalStateException(txt);

    Logger.DEBUG_LOG.info(methodName+" OK  All string key arg tests",null,r.toString());

  }


}
