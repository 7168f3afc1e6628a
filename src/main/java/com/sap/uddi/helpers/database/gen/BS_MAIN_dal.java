/*
 * Reads and writes rows of the BS_MAIN table by their dbkey, inside a SqlTransaction supplied by
 * the caller. The insert, update, exists, read and delete methods each build a statement or query
 * from the static descriptors below, bind values in the order of s_allColumns and then the key,
 * execute it, and close what they opened in a finally block. An SQLException is logged with the
 * record or key, SqlMonitor is dumped to the log, and the failure is rethrown as
 * IllegalStateException. readResultSetNextRow turns one result row into a BS_MAIN_rec, and test
 * runs an insert-read-update-delete round trip through both the long and the String key overloads.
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

public class BS_MAIN_dal {

  /**
   * The constructor is protected and every member is static, so callers use the class without
   * creating instances.
   */
  protected BS_MAIN_dal() {
  }

  /**
   * insert, update and readResultSetNextRow bind or read values in exactly this order, dbkey first
   * and then the four string columns, so a change here must be matched in all three methods.
   */
  static public SqlColumn s_allColumns[] = {
    Schema.BS_MAIN_dbkey,
    Schema.BS_MAIN_bs_names,
    Schema.BS_MAIN_name1,
    Schema.BS_MAIN_lname1,
    Schema.BS_MAIN_descr,
    };

  /**
   * The condition carries no fixed value; each caller binds the key afterwards with setLong or
   * setString.
   */
  static public final SqlExpression s_xp_allKeysEqual =
    new SqlExpression(Schema.BS_MAIN_dbkey
    , SqlEnum.IS_EQUAL
    ,(String)null
    );


  /**
   * exists and read both use this descriptor, which selects every column of the row whose key
   * matches.
   */
  static public final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(
    Schema.BS_MAIN
    ,s_allColumns
    ,null
    ,s_xp_allKeysEqual
    );

  static public final SqlStatementDescr s_sd_insert =
    new SqlStatementDescr(34,Schema.BS_MAIN
      ,s_allColumns,null);

  /**
   * Update names all five columns and also the key condition, so six values must be bound: the
   * five columns, then the key.
   */
  static public final SqlStatementDescr s_sd_update =
    new SqlStatementDescr(27
      ,Schema.BS_MAIN
      ,s_allColumns
      ,s_xp_allKeysEqual
      );

  /**
   * Delete names no columns, so the key for the condition is its only bound value.
   */
  static public final SqlStatementDescr s_sd_delete =
    new SqlStatementDescr(416,Schema.BS_MAIN
      ,null
      ,s_xp_allKeysEqual
      );

  /**
   * A null key is rejected before any statement is created, and a success always returns true;
   * anything other than exactly one inserted row ends in IllegalStateException.
   */
  static public boolean insert(SqlTransaction t, BS_MAIN_rec r) {
    final String method = "*METHOD*";
    SqlStatement s = null;
    try {
      if (r.isNull_dbkey())
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      s = s_sd_insert.createStatement(t);

      // Each value is passed along with its null flag from the record.
      s.setLong(r.get_dbkey(),r.isNull_dbkey());
      s.setString(r.get_bs_names(),r.isNull_bs_names());
      s.setString(r.get_name1(),r.isNull_name1());
      s.setString(r.get_lname1(),r.isNull_lname1());
      s.setString(r.get_descr(),r.isNull_descr());
      int rc = s.execute();
      // A row count other than one is turned into an SQLException, so it is logged and reported
      // through the same catch block as driver errors.
      if (1!=rc)
        throw new SQLException("Unexpected execute result : "+rc);
      return true;
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,r);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      // Closing happens on every exit path, including the IllegalArgumentException path, where s
      // is still null.
      SqlUtil.tryClose(s);
    }
  }

  /**
   * Returns true when one row was changed and false when no row has that key; a count above one is
   * reported as an error.
   */
  static public boolean update(SqlTransaction t, BS_MAIN_rec r) {
    final String method = "*METHOD*";
    SqlStatement s = null;
    try {
      if (r.isNull_dbkey())
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      s = s_sd_update.createStatement(t);

      s.setLong(r.get_dbkey(),r.isNull_dbkey());
      s.setString(r.get_bs_names(),r.isNull_bs_names());
      s.setString(r.get_name1(),r.isNull_name1());
      s.setString(r.get_lname1(),r.isNull_lname1());
      s.setString(r.get_descr(),r.isNull_descr());
      // dbkey is bound a second time for the key condition, after the five column values; the
      // first binding also writes the key column with its own value.
      s.setLong(r.get_dbkey(),r.isNull_dbkey());
      
      int rc = s.execute();
      if (1==rc)
        return true;
      if (0==rc)
        return false;
      throw new SQLException("Unexpected execute result : "+rc);
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,r);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * Long.MIN_VALUE stands in for a null key here and is rejected; otherwise the result is true
   * when the query returns at least one row.
   */
  static public boolean exists(SqlTransaction t, long p_dbkey) { 
    final String method = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {        
      if (p_dbkey==java.lang.Long.MIN_VALUE)
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey +")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_dbkey);
      rs = q.query();
      return rs.getNextRow();
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      // The result set is closed before the query that produced it.
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * Same as the long overload, except that the key is bound as a string, for example "1701".
   */
  static public boolean exists(SqlTransaction t, String p_dbkey) { 
    final String method = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {        
      if (p_dbkey==null)
        throw new IllegalArgumentException("p_dbkey was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_dbkey);
      rs = q.query();
      return rs.getNextRow();
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * Moves the cursor one row and returns null once no row is left; the result set stays open, and
   * closing it is up to the caller.
   */
  static public BS_MAIN_rec readResultSetNextRow(SqlResultSet rs) {
    final String method = "*METHOD*";
    BS_MAIN_rec r = null;
    try {        
      if (!rs.getNextRow())
        return null;
      r = new BS_MAIN_rec();

      // Each get is followed by a wasNull check, so a NULL column sets the record's null flag
      // instead of keeping the value read.
      r.set_dbkey(rs.getLong());
      if (rs.wasNull()) r.setNull_dbkey();
      r.set_bs_names(rs.getStringNN());
      if (rs.wasNull()) r.setNull_bs_names();
      r.set_name1(rs.getStringNN());
      if (rs.wasNull()) r.setNull_name1();
      r.set_lname1(rs.getStringNN());
      if (rs.wasNull()) r.setNull_lname1();
      r.set_descr(rs.getStringNN());
      if (rs.wasNull()) r.setNull_descr();
      return r;
    }
    catch(SQLException ex) {
      // A read failure is logged and reported as an error, so callers do not mistake it for a
      // missing row.
      Logger.PROBLEM_LOG.caught(500, method, null, ex, r);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }

  /**
   * Returns null when no row matches; only the first row of the result is mapped.
   */
  static public BS_MAIN_rec read(SqlTransaction t, long p_dbkey) { 
    final String method = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {        
      if (p_dbkey==java.lang.Long.MIN_VALUE)
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey +")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_dbkey);
      rs = q.query();
      return readResultSetNextRow(rs);
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }


  static public BS_MAIN_rec read(SqlTransaction t, String p_dbkey) { 
    final String method = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    try {        
      if (p_dbkey==null)
        throw new IllegalArgumentException("p_dbkey was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_dbkey);
      rs = q.query();
      return readResultSetNextRow(rs);
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * Returns true when one row was deleted and false when none had the key; a larger count becomes
   * IllegalStateException.
   */
  static public boolean delete(SqlTransaction t, long p_dbkey) {
    final String method = "*METHOD*";
    SqlStatement s = null;
    try {
      if (p_dbkey==java.lang.Long.MIN_VALUE)
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey +")");
      s = s_sd_delete.createStatement(t);

      s.setLong(p_dbkey);
      int rc = s.execute();
      if (1==rc)
        return true;
      if (0==rc)
        return false;
      throw new SQLException("Unexpected execute result : "+rc);
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(s);
    }
  }

  static public boolean delete(SqlTransaction t, String p_dbkey) {
    final String method = "*METHOD*";
    SqlStatement s = null;
    try {
      if (p_dbkey==null)
        throw new IllegalArgumentException("p_dbkey was null.");
      s = s_sd_delete.createStatement(t);

      s.setString(p_dbkey);
      int rc = s.execute();
      if (1==rc)
        return true;
      if (0==rc)
        return false;
      throw new SQLException("Unexpected execute result : "+rc);
    }
    catch(SQLException ex) {
      Logger.PROBLEM_LOG.caught(500, method, null, ex, ""+   p_dbkey);
      SqlMonitor.dump_to_log(method);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * n is incremented before each use, so fill_for_test(1600, "p") gives dbkey 1601 and the strings
   * "p 1602", "p 1603", "p 1604" and "p 1605"; a null prefix yields " 1602" and so on.
   */
  static public BS_MAIN_rec fill_for_test(long n, String prefix) {
    BS_MAIN_rec r = new BS_MAIN_rec();
    if (null==prefix)
      prefix = "";
    r.set_dbkey(++n);
    r.set_bs_names(prefix+" "+ ++n);
    r.set_name1(prefix+" "+ ++n);
    r.set_lname1(prefix+" "+ ++n);
    r.set_descr(prefix+" "+ ++n);
    return r;
  }

  /**
   * dbkey is left alone, so a later update addresses the same row; n is a local copy, and the
   * caller's counter does not change.
   */
  static public void change_for_test(BS_MAIN_rec r, long n, String prefix) {
    if (null==prefix)
      prefix = "";

      r.set_bs_names(prefix+" "+ ++n);
      r.set_name1(prefix+" "+ ++n);
      r.set_lname1(prefix+" "+ ++n);
      r.set_descr(prefix+" "+ ++n);
  }


  /**
   * Runs the same sequence twice, first with long keys and then with string keys, and throws
   * IllegalStateException with txt at the first check that fails. Each pass inserts a row that
   * must not exist yet, checks it reads back equal, updates it and compares again, deletes it,
   * then requires exists, update, read and delete to all find nothing.
   */
  static public void test(SqlTransaction t) {

    final String method = "*METHOD*";

    final String txt = "BS_MAIN_rec.test(SqlTransaction t) failed.";

    Logger.DEBUG_LOG.info(method+" TRY DAL mapped type key arg tests", null );
    // The seed 1000+600 gives dbkey 1601.
    BS_MAIN_rec  r = fill_for_test(1000+600, "DAL mapped type key arg tests");
    BS_MAIN_rec rr;
    // insert
    if (exists(t,r.get_dbkey()))
      throw new IllegalStateException(txt);

    if (!insert(t,r))
      throw new IllegalStateException(txt);

    if (!exists(t,r.get_dbkey()))
      throw new IllegalStateException(txt);

    // read and compare
    rr = read(t,r.get_dbkey());
    if (null==rr)
      throw new IllegalStateException(txt);

      // The row read back must equal the record that was written.
      if (!r.equals(rr))
        throw new IllegalStateException(txt);


    // update
    change_for_test(r, 1000+650, "Change non-key fields for update tests.");

    if (!update(t,r))
      throw new IllegalStateException(txt);

    // read and compare
    rr = read(t,r.get_dbkey());
    if (null==rr)
      throw new IllegalStateException(txt);

      if (!r.equals(rr))
        throw new IllegalStateException(txt);


    // delete
    if (!delete(t,r.get_dbkey()))
      throw new IllegalStateException(txt);

    if (exists(t,r.get_dbkey()))
      throw new IllegalStateException(txt);

    // After the delete, update must find no row and return false.
    if (update(t,r))
      throw new IllegalStateException(txt);

    rr = read(t,r.get_dbkey());
    if (null!=rr)
      throw new IllegalStateException(txt);

    if (delete(t,r.get_dbkey()))
      throw new IllegalStateException(txt);

    Logger.DEBUG_LOG.info(method+" OK  DAL mapped type key arg tests", null, r.toString() );

    // ---------------------- string keys ------------

    Logger.DEBUG_LOG.info(method+" TRY All string key arg tests", null );
    // The seed 1000+700 gives dbkey 1701, so this pass does not collide with the key from the
    // first pass; ""+r.get_dbkey() turns it into "1701" for the String overloads.
    r = fill_for_test(1000+700, "All string key arg tests");

    // insert
    if (exists(t,""+r.get_dbkey()))
      throw new IllegalStateException(txt);

    if (!insert(t,r))
      throw new IllegalStateException(txt);

    if (!exists(t,""+r.get_dbkey()))
      throw new IllegalStateException(txt);

    // read and compare
    rr = read(t,""+r.get_dbkey());
    if (null==rr)
      throw new IllegalStateException(txt);

      if (!r.equals(rr))
        throw new IllegalStateException(txt);


    // update
    change_for_test(r, 1000+750, "Change non-key fields for update tests.");

    // The update passes the record itself, so it still goes through the long-key binding; only
    // exists, read and delete use the string key in this pass.
    if (!update(t,r))
      throw new IllegalStateException(txt);

    // read and compare
    rr = read(t,""+r.get_dbkey());
    if (null==rr)
      throw new IllegalStateException(txt);

      if (!r.equals(rr))
        throw new IllegalStateException(txt);


    // delete
    if (!delete(t,""+r.get_dbkey()))
      throw new IllegalStateException(txt);

    if (exists(t,""+r.get_dbkey()))
      throw new IllegalStateException(txt);

    if (update(t,r))
      throw new IllegalStateException(txt);

    rr = read(t,""+r.get_dbkey());
    if (null!=rr)
      throw new IllegalStateException(txt);

    if (delete(t,""+r.get_dbkey()))
      throw new IllegalStateException(txt);

    Logger.DEBUG_LOG.info(method+" OK  All string key arg tests", null , r.toString());

  }

  };
