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
  Data Access Layer of table TAXONOMY.
*/
public class TAXONOMY_dal { protected TAXONOMY_dal() { }
  /**
    List of all columns.
  */
  public static SqlColumn[] s_allColumns = new SqlColumn [] {
    Schema.TAXONOMY_tm_dbkey,
    Schema.TAXONOMY_val,
    Schema.TAXONOMY_descr,
  };

  /**
   * Key predicates carry no value of their own; each one is filled by a positional bind in the
   * order tm_dbkey, then val.
   */
  private static final SqlExpression s_qx_tm_dbkey =  new SqlExpression(Schema.TAXONOMY_tm_dbkey, SqlEnum.IS_EQUAL, (String)null );
  private static final SqlExpression s_qx_val =  new SqlExpression(Schema.TAXONOMY_val, SqlEnum.IS_EQUAL, (String)null );
  /**
    Expression testing for equality all key fields.
  */
  public static final SqlExpression s_xp_allKeysEqual =
    new SqlExpression(
      s_qx_tm_dbkey,
      SqlEnum.AND,
      s_qx_val
    );

  /**
    Query equality test on all key fields.
  */
  public static final SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(Schema.TAXONOMY, s_allColumns, null, s_xp_allKeysEqual);

  /**
    Statement for simple insert.
  */
  public static final SqlStatementDescr s_sd_insert = new SqlStatementDescr(34, Schema.TAXONOMY, s_allColumns, null);

  /**
    Statement for simple update of all columns.
  */
  public static final SqlStatementDescr s_sd_update = new SqlStatementDescr(27, Schema.TAXONOMY, s_allColumns, s_xp_allKeysEqual);

  /**
    Statement for simple delete.
  */
  public static final SqlStatementDescr s_sd_delete = new SqlStatementDescr(416, Schema.TAXONOMY, null, s_xp_allKeysEqual);

  /**
    Insert into database.    @param t - SQL transaction   @param r - record to be inserted.   @return true if insert was successful.
  */
  public static boolean insert(SqlTransaction t, TAXONOMY_rec r)
  {
    final String M = "*METHOD*";
    SqlStatement s = null;
    int rc;
    try
    {
      if ( r.isNull_tm_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_tm_dbkey()==true).");
      }
      if ( r.isNull_val())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_val()==true).");
      }
      s = s_sd_insert.createStatement(t);
      s.setLong(r.get_tm_dbkey(), r.isNull_tm_dbkey());
      s.setString(r.get_val(), r.isNull_val());
      s.setString(r.get_descr(), r.isNull_descr());
      rc = s.execute();
      // Anything other than exactly one inserted row is turned into an SQLException, so it takes
      // the same logging path as a driver error.
      if (1 != rc)
      {
        throw new java.sql.SQLException("Unexpected execute result : " + rc);
      }
      return  true;
    }
    catch(java.sql.SQLException ex)
    {
      // Only SQLException is caught: it is logged with the record and rethrown as
      // IllegalStateException. The IllegalArgumentException from the key checks passes through
      // unchanged.
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      // Runs on every exit. s is still null here if a key check threw before the statement was
      // created.
      SqlUtil.tryClose(s);
    }
  }

  /**
    Update in database.   @param t - SQL transaction   @param r - record to be updated.   @return true if update was successful.
  */
  public static boolean update(SqlTransaction t, TAXONOMY_rec r)
  {
    final String M = "*METHOD*";
    SqlStatement s = null;
    int rc;
    try
    {
      if ( r.isNull_tm_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_tm_dbkey()==true).");
      }
      if ( r.isNull_val())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_val()==true).");
      }
      s = s_sd_update.createStatement(t);
      // The first three binds fill the SET list in s_allColumns order; these last two fill the
      // WHERE keys of s_xp_allKeysEqual, tm_dbkey then val. The keys are also written back to
      // their own values.
      s.setLong(r.get_tm_dbkey(), r.isNull_tm_dbkey());
      s.setString(r.get_val(), r.isNull_val());
      s.setString(r.get_descr(), r.isNull_descr());
      s.setLong(r.get_tm_dbkey(), r.isNull_tm_dbkey());
      s.setString(r.get_val(), r.isNull_val());
      rc = s.execute();
      // The key is fully bound, so 0 rows means no such record and gives false. A count above 1 is
      // treated as an SQL error.
      if (1 == rc)
      {
        return  true;
      }
      else if (0 == rc)
      {
        return  false;
      }
      else
      {
        throw new java.sql.SQLException("Unexpected execute result : " + rc);
      }
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }

  /**
    Test for existence. Issue a query on all key columns checking if result set is empty.    @return true if existing record has been found.
  */
  public static boolean exists(SqlTransaction t, long p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    boolean next;
    try
    {
      // In the long overloads Long.MIN_VALUE is the marker for a null key, so that value can never
      // be looked up, read or deleted through them.
      if (p_tm_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_tm_dbkey was null ("+p_tm_dbkey+")");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null ("+p_val+")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_tm_dbkey);
      q.setString(p_val);
      rs = q.query();
      // Only the first row is looked at; existence is true as soon as one row matches both keys.
      next = rs.getNextRow();
      return next;
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,Long.toString(p_tm_dbkey)
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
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
    Test for existence. Issue a query on all key columns checking if result set is empty.    @return true if existing record has been found.
  */
  public static boolean exists(SqlTransaction t, String p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    SqlQuery q = null;
    SqlResultSet rs = null;
    boolean next;
    try
    {
      if (p_tm_dbkey == null)
        throw new IllegalArgumentException("p_tm_dbkey was null.");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      // The string overloads bind tm_dbkey as a string rather than a long; everything else matches
      // the long overload.
      q.setString(p_tm_dbkey);
      q.setString(p_val);
      rs = q.query();
      next = rs.getNextRow();
      return next;
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,"" + p_tm_dbkey
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
    Read whole row from current result row and return record. The method returns a null record pointer if there are no more rows.
  */
  public static TAXONOMY_rec readResultSetNextRow(SqlResultSet rs)
  {
    final String M = "*METHOD*";
    TAXONOMY_rec r = null;
    try
    {
      // This advances the cursor itself, so callers must not call getNextRow first or a row is
      // skipped. Columns are read in s_allColumns order, and wasNull must follow each get
      // directly.
      if( rs.getNextRow() )
      {
        r = new TAXONOMY_rec();
        r.set_tm_dbkey(rs.getLong());
        if( rs.wasNull() )
        {
          r.setNull_tm_dbkey();
        }
        r.set_val(rs.getStringNN());
        if( rs.wasNull() )
        {
          r.setNull_val();
        }
        r.set_descr(rs.getStringNN());
        if( rs.wasNull() )
        {
          r.setNull_descr();
        }
      }
      else
      {
        r = null;
      }
      return r;
    }
    catch(java.sql.SQLException ex)
    {
      // As in the other methods, a failure here is logged and rethrown, so a null return means
      // no row.
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }

  /**
    Do a read (and return record) on known key fields.    @param p_tm_dbkey Column 1 - predicate.
    @param p_val Column 2 - predicate.
    @return record read from database or null if nothing was found.
  */
  public static TAXONOMY_rec read(SqlTransaction t, long p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    TAXONOMY_rec r = null;
    SqlQuery q = null;
    SqlResultSet rs = null;
    try
    {
      if (p_tm_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_tm_dbkey was null ("+p_tm_dbkey+")");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null ("+p_val+")");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_tm_dbkey);
      q.setString(p_val);
      rs = q.query();
      r = readResultSetNextRow(rs);
      return r;
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,Long.toString(p_tm_dbkey)
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
    Do a read (and return record) on known key fields.    @param p_tm_dbkey Column 1 - predicate.
    @param p_val Column 2 - predicate.
    @return record read from database or null if nothing was found.
  */
  public static TAXONOMY_rec read(SqlTransaction t, String p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    TAXONOMY_rec r = null;
    SqlQuery q = null;
    SqlResultSet rs = null;
    try
    {
      if (p_tm_dbkey == null)
        throw new IllegalArgumentException("p_tm_dbkey was null.");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null.");
      q = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_tm_dbkey);
      q.setString(p_val);
      rs = q.query();
      r = readResultSetNextRow(rs);
      return r;
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,"" + p_tm_dbkey
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
    Delete with known key fields.
    @return true if record was deleted
  */
  public static boolean delete(SqlTransaction t, long p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    SqlStatement s = null;
    int rc;
    try
    {
      if (p_tm_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_tm_dbkey was null ("+p_tm_dbkey+")");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null ("+p_val+")");
      s = s_sd_delete.createStatement(t);
      s.setLong(p_tm_dbkey);
      s.setString(p_val);
      rc = s.execute();
      // 0 deleted rows gives false, so deleting a missing record is not an error. More than one
      // row throws.
      if (1 == rc)
      {
        return  true;
      }
      else if (0 == rc)
      {
        return  false;
      }
      else
      {
        throw new java.sql.SQLException("Unexpected execute result : " + rc);
      }
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,Long.toString(p_tm_dbkey)
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }

  /**
    Delete with known key fields.
    @return true if record was deleted
  */
  public static boolean delete(SqlTransaction t, String p_tm_dbkey, String p_val)
  {
    final String M = "*METHOD*";
    SqlStatement s = null;
    int rc;
    try
    {
      if (p_tm_dbkey == null)
        throw new IllegalArgumentException("p_tm_dbkey was null.");
      if (p_val == null)
        throw new IllegalArgumentException("p_val was null.");
      s = s_sd_delete.createStatement(t);
      s.setString(p_tm_dbkey);
      s.setString(p_val);
      rc = s.execute();
      if (1 == rc)
      {
        return  true;
      }
      else if (0 == rc)
      {
        return  false;
      }
      else
      {
        throw new java.sql.SQLException("Unexpected execute result : " + rc);
      }
    }
    catch(java.sql.SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,M,null,ex
        ,"" + p_tm_dbkey
        ,p_val
      );
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      SqlUtil.tryClose(s);
    }
  }

  /**
    Fill data record with test data.
    Values stored in the record are different for each
    test but reproducible. Key fields are set.
    @param n start value, incremented for each field
    @param prefix text put in front of each string field
    @return filled data record.
  */
  public static TAXONOMY_rec fill_for_test(long n, String prefix)
  {
    TAXONOMY_rec r=new TAXONOMY_rec();
    if (null==prefix)
    {
      prefix="";
    }
    // Each field takes the next value of n. For n=6800 the key becomes 6801, val becomes "<prefix>
    // 6802" and descr becomes "<prefix> 6803". A null prefix gives " 6802".
    r.set_tm_dbkey(++n);
    r.set_val(prefix+" "+ ++n);
    r.set_descr(prefix+" "+ ++n);
    return r;
  }

  /**
    Change non-key fields. Values are
    different from test to test but reproducible.
    @param r record to be changed.
    @param n start value, incremented for each field
    @param prefix text put in front of each string field
  */
  public static void change_for_test(TAXONOMY_rec r, long n, String prefix)
  {
    if (null==prefix)
    {
      prefix="";
    }
    // Only descr changes, so the key still addresses the row written by fill_for_test and update
    // hits it. With n=6850 descr becomes "<prefix> 6851".
    r.set_descr(prefix+" "+ ++n);
  }

  /**
    Test methods of DAL, once with typed key arguments
    and once with string key arguments.
  */
  public static void test(SqlTransaction t)
  {
    final String M = "*METHOD*";
    final String txt = "TAXONOMY_rec.test(SqlTransaction t) failed.";
    TAXONOMY_rec r, rr;
    Logger.DEBUG_LOG.info(M+" TRY DAL mapped type key arg tests",null);
    // Starts from an absent key, then runs insert, exists, read, update and delete. It throws
    // IllegalStateException at the first unexpected result. Rows are written through t and are
    // removed again when the run succeeds.
    r = fill_for_test(6800,"DAL mapped type key arg tests");
    if( exists(t,r.get_tm_dbkey(),r.get_val()))
    {
      throw new IllegalStateException(txt);
    }
    if( insert(t,r) != true)
    {
      throw new IllegalStateException(txt);
    }
    if( exists(t,r.get_tm_dbkey(),r.get_val()) == false)
    {
      throw new IllegalStateException(txt);
    }
    rr = read(t,r.get_tm_dbkey(), r.get_val());
    if( null == rr )
    {
      throw new IllegalStateException(txt);
    }
    if( r.equals(rr) == false)
    {
      throw new IllegalStateException(txt);
    }
    change_for_test(r,6850,"Change non-key fields for update tests.");
    if( update(t,r) != true)
    {
      throw new IllegalStateException(txt);
    }
    rr = read( t,r.get_tm_dbkey(), r.get_val());
    if( null == rr )
    {
      throw new IllegalStateException(txt);
    }
    if( r.equals(rr) == false )
    {
      throw new IllegalStateException(txt);
    }
    if( delete(t,r.get_tm_dbkey(), r.get_val()) != true)
    {
      throw new IllegalStateException(txt);
    }
    if( exists(t,r.get_tm_dbkey(), r.get_val()))
    {
      throw new IllegalStateException(txt);
    }
    // After the delete, update and delete must both report 0 rows and return false. This exercises
    // the not-found branch rather than the exception branch.
    if( update(t,r) )
    {
      throw new IllegalStateException(txt);
    }
    rr = read( t,r.get_tm_dbkey(), r.get_val());
    if( null != rr )
    {
      throw new IllegalStateException(txt);
    }
    if( delete(t,r.get_tm_dbkey(), r.get_val()) )
    {
      throw new IllegalStateException(txt);
    }
    Logger.DEBUG_LOG.info(M+" OK  DAL mapped type key arg tests",null, r.toString());

    Logger.DEBUG_LOG.info(M+" TRY All string key arg tests",null);
    // A different start value gives key 6901 instead of 6801, so this run does not meet a row left
    // by the first run.
    r = fill_for_test(6900,"All string key arg tests");
    // Keys are passed as decimal text built from the long value, which goes through the String
    // overloads.
    if( exists(t,"" + r.get_tm_dbkey(), "" + r.get_val()))
    {
      throw new IllegalStateException(txt);
    }
    if( insert(t,r) != true)
    {
      throw new IllegalStateException(txt);
    }
    if( exists(t,"" +r.get_tm_dbkey(), "" + r.get_val()) == false)
    {
      throw new IllegalStateException(txt);
    }
    rr = read(t,"" + r.get_tm_dbkey(), "" + r.get_val());
    if( null == rr )
    {
      throw new IllegalStateException(txt);
    }
    if( r.equals(rr) == false)
    {
      throw new IllegalStateException(txt);
    }
    change_for_test(r,6950,"Change non-key fields for update tests.");
    if( update(t,r) != true)
    {
      throw new IllegalStateException(txt);
    }
    rr = read( t,"" + r.get_tm_dbkey(), "" + r.get_val());
    if( null == rr )
    {
      throw new IllegalStateException(txt);
    }
    if( r.equals(rr) == false )
    {
      throw new IllegalStateException(txt);
    }
    if( delete(t,"" + r.get_tm_dbkey(), "" + r.get_val()) != true)
    {
      throw new IllegalStateException(txt);
    }
    if( exists(t,"" + r.get_tm_dbkey(), "" + r.get_val()))
    {
      throw new IllegalStateException(txt);
    }
    if( update(t,r) )
    {
      throw new IllegalStateException(txt);
    }
    rr = read( t,"" + r.get_tm_dbkey(), "" + r.get_val());
    if( null != rr )
    {
      throw new IllegalStateException(txt);
    }
    if( delete(t,"" + r.get_tm_dbkey(), "" + r.get_val()) )
    {
      throw new IllegalStateException(txt);
    }
    Logger.DEBUG_LOG.info(M+" OK  All string key arg tests",null, r.toString());
  }
}
