/*
 * Maps rows of the Schema.BT_TMINST table to BT_TMINST_rec objects through static insert, update,
 * exists, read and delete methods keyed on the pair parent_dbkey and docpos. Shared static
 * descriptors fix the column list and the key condition once. Each call creates a statement or
 * query from them inside the caller's SqlTransaction, binds parameters in column order, runs it
 * and closes it in a finally block. A SQLException is logged with the call's arguments, followed
 * by a monitor dump, and rethrown as IllegalStateException. fill_for_test, change_for_test and
 * test run the whole cycle against a live transaction.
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

public class BT_TMINST_dal
{
  /**
   * Protected, so the class is used through its static members; only subclasses and same-package
   * code can construct it.
   */
  protected BT_TMINST_dal(){}
  /**
   * The key condition carries a null value here; each method supplies the real key by binding it
   * after creating the statement or query, parent_dbkey first and then docpos.
   */
  private final static SqlExpression s_qx_parent_dbkey = new SqlExpression(Schema.BT_TMINST_parent_dbkey,SqlEnum.IS_EQUAL,(String) null) ;
  private final static SqlExpression s_qx_docpos = new SqlExpression(Schema.BT_TMINST_docpos,SqlEnum.IS_EQUAL,(String) null) ;
  /**
   * Joins the two key conditions with AND; this order is the order in which every method binds the
   * key parameters.
   */
  public final static SqlExpression s_xp_allKeysEqual = new SqlExpression(s_qx_parent_dbkey,SqlEnum.AND,s_qx_docpos) ;
  /**
   * This order is the binding order in insert and update and the reading order in
   * readResultSetNextRow, so reordering it means changing all three to match.
   */
  public static SqlColumn[] s_allColumns = {
                                                  Schema.BT_TMINST_parent_dbkey ,
                                                  Schema.BT_TMINST_docpos ,
                                                  Schema.BT_TMINST_tm_dbkey ,
                                                  Schema.BT_TMINST_descr ,
                                                  Schema.BT_TMINST_detail                                                  } ;
  /**
   * Selects every column of the rows matching both keys; shared by both exists and both read
   * overloads.
   */
  public final static SqlQueryDescr s_qd_allKeysEqual = new SqlQueryDescr(Schema.BT_TMINST,s_allColumns,null,s_xp_allKeysEqual) ;
  /**
   * Insert has columns and no condition, update has columns plus the key condition, and delete has
   * only the condition.
   */
  public final static SqlStatementDescr s_sd_insert = new SqlStatementDescr(34,Schema.BT_TMINST,s_allColumns,null) ;
  public final static SqlStatementDescr s_sd_update = new SqlStatementDescr(27,Schema.BT_TMINST,s_allColumns,s_xp_allKeysEqual) ;
  public final static SqlStatementDescr s_sd_delete = new SqlStatementDescr(416,Schema.BT_TMINST,null,s_xp_allKeysEqual) ;

  /**
   * Both key fields must be non-null, otherwise IllegalArgumentException is thrown before any
   * statement is created. Returns true only when exactly one row is inserted; any other count is
   * turned into a SQLException so it takes the same log-and-rethrow path, which means this method
   * never returns false.
   */
  public static boolean insert(SqlTransaction t,BT_TMINST_rec r)
  {
    final String method = "*METHOD*" ;
    SqlStatement s = null ;
    try
    {
                     if (r.isNull_parent_dbkey())
                     {
                       throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).") ;
                     }
                     if (r.isNull_docpos())
                     {
                       throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).") ;
                     }
      s = s_sd_insert.createStatement(t) ;
      // Values are bound in s_allColumns order, each passed together with the record's null flag
      // for that field.
      s.setLong(r.get_parent_dbkey(),r.isNull_parent_dbkey()) ;
      s.setShort(r.get_docpos(),r.isNull_docpos()) ;
      s.setLong(r.get_tm_dbkey(),r.isNull_tm_dbkey()) ;
      s.setString(r.get_descr(),r.isNull_descr()) ;
      s.setString(r.get_detail(),r.isNull_detail()) ;
      {
        int rc = s.execute() ;
        if (1==rc)
        {
          return true ;
        }
        else
        {
          throw new SQLException("Unexpected execute result : "+rc) ;
        }
      }
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,r) ;
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(s) ;
    }
  }

  /**
   * Rewrites all five columns of the row whose keys match the record's keys, so the keys are set
   * to their own values. Returns true for one row and false when no row matched; any larger count
   * is reported as an error.
   */
  public static boolean update(SqlTransaction t,BT_TMINST_rec r)
  {
    final String method = "*METHOD*" ;
    SqlStatement s = null ;
    try
    {
                     if (r.isNull_parent_dbkey())
                     {
                       throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).") ;
                     }
                     if (r.isNull_docpos())
                     {
                       throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).") ;
                     }
      s = s_sd_update.createStatement(t) ;
      s.setLong(r.get_parent_dbkey(),r.isNull_parent_dbkey()) ;
      s.setShort(r.get_docpos(),r.isNull_docpos()) ;
      s.setLong(r.get_tm_dbkey(),r.isNull_tm_dbkey()) ;
      s.setString(r.get_descr(),r.isNull_descr()) ;
      s.setString(r.get_detail(),r.isNull_detail()) ;
      // The two keys are bound again, after the five column values, to fill the key condition of
      // s_xp_allKeysEqual.
      s.setLong(r.get_parent_dbkey(),r.isNull_parent_dbkey()) ;
      s.setShort(r.get_docpos(),r.isNull_docpos()) ;
      {
        int rc = s.execute() ;
        if (1==rc)
        {
          return true ;
        }
        else
        if (0==rc)
        {
          return false ;
        }
        else
        {
          throw new SQLException("Unexpected execute result : "+rc) ;
        }
      }
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,r) ;
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(s) ;
    }
  }

  /**
   * In the primitive overloads Long.MIN_VALUE and Short.MIN_VALUE stand for a null key and are
   * rejected, so a row with docpos -32768 can't be looked up here. Returns true when the query
   * yields at least one row; the row's contents are not read.
   */
  public static boolean exists(SqlTransaction t,final long p_parent_dbkey,final short p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlQuery q  = null ;
    SqlResultSet rs = null ;
    try
    {
      if (p_parent_dbkey==Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")") ;
      }
      if (p_docpos==Short.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")") ;
      }
      q = s_qd_allKeysEqual.createQuery(t) ;
      q.setLong(p_parent_dbkey) ;
      q.setShort(p_docpos) ;
      rs = q.query() ;
      return rs.getNextRow() ;
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(rs) ;
      SqlUtil.tryClose(q) ;
    }
  }

  /**
   * Binds both keys as strings and leaves conversion to the key column types to the query layer;
   * test passes values such as "2901" and "2902". Only null is rejected, so an empty or
   * non-numeric string reaches the query as it is.
   */
  public static boolean exists(SqlTransaction t,final String p_parent_dbkey,final String p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlQuery q  = null ;
    SqlResultSet rs = null ;
    try
    {
                     if (p_parent_dbkey==null)
                     {
                       throw new IllegalArgumentException("p_parent_dbkey was null.") ;
                     }
                     if (p_docpos==null)
                     {
                       throw new IllegalArgumentException("p_docpos was null.") ;
                     }
      q = s_qd_allKeysEqual.createQuery(t) ;
      q.setString(p_parent_dbkey) ;
      q.setString(p_docpos) ;
      rs = q.query() ;
      return rs.getNextRow() ;
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(rs) ;
      SqlUtil.tryClose(q) ;
    }
  }

  /**
   * Advances rs by one row and returns null when there is none. Columns are read by position in
   * s_allColumns order. After each read, wasNull decides whether that field's null flag is set, so
   * a SQL NULL is marked by the flag and not by the value returned. rs is not closed here; the
   * caller owns it.
   */
  public static BT_TMINST_rec readResultSetNextRow(SqlResultSet rs)
  {
    final String method = "*METHOD*" ;
    BT_TMINST_rec r = null ;
    try
    {
      if (rs.getNextRow())
      {
        r = new BT_TMINST_rec() ;
        r.set_parent_dbkey(rs.getLong()) ;
        if (rs.wasNull()) r.setNull_parent_dbkey() ;
        r.set_docpos(rs.getShort()) ;
        if (rs.wasNull()) r.setNull_docpos() ;
        r.set_tm_dbkey(rs.getLong()) ;
        if (rs.wasNull()) r.setNull_tm_dbkey() ;
        r.set_descr(rs.getStringNN()) ;
        if (rs.wasNull()) r.setNull_descr() ;
        r.set_detail(rs.getStringNN()) ;
        if (rs.wasNull()) r.setNull_detail() ;
      }
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,r) ;
      SqlMonitor.dump_to_log(method) ;
      // A failed read is raised as IllegalStateException, as in the other methods.
      // The record logged above may be null or only partly filled.
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    return r ;
  }

  /**
   * Rejects the same sentinel values as exists, then returns the first matching row, or null when
   * none matches. A second matching row would be ignored. The result set and query are closed in
   * finally, after readResultSetNextRow has copied the row.
   */
  public static BT_TMINST_rec read(SqlTransaction t,final long p_parent_dbkey,final short p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlQuery q  = null ;
    SqlResultSet rs = null ;
    try
    {
      if (p_parent_dbkey==Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")") ;
      }
      if (p_docpos==Short.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")") ;
      }
      q = s_qd_allKeysEqual.createQuery(t) ;
      q.setLong(p_parent_dbkey) ;
      q.setShort(p_docpos) ;
      rs = q.query();
      // An IllegalStateException from readResultSetNextRow passes straight through, since only
      // SQLException is caught here.
      return readResultSetNextRow(rs) ;
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(rs) ;
      SqlUtil.tryClose(q) ;
    }
  }

  public static BT_TMINST_rec read(SqlTransaction t,final String p_parent_dbkey,final String p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlQuery q  = null ;
    SqlResultSet rs = null ;
    try
    {
                     if (p_parent_dbkey==null)
                     {
                       throw new IllegalArgumentException("p_parent_dbkey was null.") ;
                     }
                     if (p_docpos==null)
                     {
                       throw new IllegalArgumentException("p_docpos was null.") ;
                     }
      q = s_qd_allKeysEqual.createQuery(t) ;
      q.setString(p_parent_dbkey) ;
      q.setString(p_docpos) ;
      rs = q.query();
      return readResultSetNextRow(rs) ;
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(rs) ;
      SqlUtil.tryClose(q) ;
    }
  }

  /**
   * Returns true when one row was removed and false when none matched. A count above one is
   * reported as an error, even though the statement has already run within t.
   */
  public static boolean delete(SqlTransaction t,final long p_parent_dbkey,final short p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlStatement s = null ;
    try
    {
      if (p_parent_dbkey==Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_parent_dbkey was null ("+p_parent_dbkey+")") ;
      }
      if (p_docpos==Short.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_docpos was null ("+p_docpos+")") ;
      }
      s = s_sd_delete.createStatement(t) ;
      s.setLong(p_parent_dbkey) ;
      s.setShort(p_docpos) ;
      {
        int rc = s.execute() ;
        if (1==rc)
        {
          return true ;
        }
        else
        if (0==rc)
        {
          return false ;
        }
        else
        {
          throw new SQLException("Unexpected execute result : "+rc) ;
        }
      }
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(s) ;
    }
  }

  /**
   * String-key form of delete with the same result rules; only null keys are rejected.
   */
  public static boolean delete(SqlTransaction t,final String p_parent_dbkey,final String p_docpos)
  {
    final String method = "*METHOD*" ;
    SqlStatement s = null ;
    try
    {
                     if (p_parent_dbkey==null)
                     {
                       throw new IllegalArgumentException("p_parent_dbkey was null.") ;
                     }
                     if (p_docpos==null)
                     {
                       throw new IllegalArgumentException("p_docpos was null.") ;
                     }
      s = s_sd_delete.createStatement(t) ;
      s.setString(p_parent_dbkey) ;
      s.setString(p_docpos) ;
      {
        int rc = s.execute() ;
        if (1==rc)
        {
          return true ;
        }
        else
        if (0==rc)
        {
          return false ;
        }
        else
        {
          throw new SQLException("Unexpected execute result : "+rc) ;
        }
      }
    }
    catch(SQLException ex)
    {
      Logger.PROBLEM_LOG.caught(500,method,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(method) ;
      throw new IllegalStateException("Illegal state detected. Problem has been reported.") ;
    }
    finally
    {
      SqlUtil.tryClose(s) ;
    }
  }

  /**
   * Builds a record from the consecutive numbers after n; for n=2800 it gives parent_dbkey 2801,
   * docpos 2802, tm_dbkey 2803, descr "prefix 2804" and detail "prefix 2805". A null prefix
   * becomes "", which gives values such as " 2804".
   */
  public static BT_TMINST_rec fill_for_test(long n,String prefix)
  {
    BT_TMINST_rec r = new BT_TMINST_rec() ;
    if (null==prefix)
    {
      prefix = "" ;
    }
    r.set_parent_dbkey(++n) ;
    // Clamps docpos into the short range before the cast, so n=40000 gives 32767 instead of
    // wrapping to a negative value.
    r.set_docpos((short) Math.min(Math.max(++n,Short.MIN_VALUE),Short.MAX_VALUE)) ;
    r.set_tm_dbkey(++n) ;
    r.set_descr(prefix+" "+(++n)) ;
    r.set_detail(prefix+" "+(++n)) ;
    return r ;
  }

  /**
   * Changes only non-key fields, so a following update still targets the same row; for n=2850 it
   * gives tm_dbkey 2851, descr "prefix 2852" and detail "prefix 2853".
   */
  public static void change_for_test(BT_TMINST_rec r,long n,String prefix)
  {
    if (null==prefix)
    {
      prefix = "" ;
    }
    r.set_tm_dbkey(++n) ;
    r.set_descr(prefix+" "+(++n)) ;
    r.set_detail(prefix+" "+(++n)) ;
  }

  /**
   * Runs the full cycle twice inside t, first with primitive keys 2801/2802 and then with string
   * keys 2901/2902. The cycle checks: absent, insert, present, read back equal, update, read back
   * equal, delete, absent. After that, update, read and delete must each report that nothing
   * matched. Any failed check throws IllegalStateException with txt.
   */
  public static void test(SqlTransaction t)
  {
    final String method = "*METHOD*" ;
    final String txt = BT_TMINST_rec.class.getSimpleName()+".test(SqlTransaction t) failed." ;
    {
      Logger.DEBUG_LOG.info(method+" TRY DAL mapped type key arg tests",null) ;
      BT_TMINST_rec r = fill_for_test(2800,"DAL mapped type key arg tests") ;
      if (exists(t,r.get_parent_dbkey(),r.get_docpos()))
      {
        throw new IllegalStateException(txt);
      }
      if (!insert(t,r))
      {
        throw new IllegalStateException(txt);
      }
      if (!exists(t,r.get_parent_dbkey(),r.get_docpos()))
      {
        throw new IllegalStateException(txt);
      }
      // The row read back must equal the inserted record under BT_TMINST_rec.equals, which checks
      // the round trip through readResultSetNextRow.
      BT_TMINST_rec rr = read(t,r.get_parent_dbkey(),r.get_docpos()) ;
      if (rr==null)
      {
        throw new IllegalStateException(txt);
      }
      if (!r.equals(rr))
      {
        throw new IllegalStateException(txt);
      }
      // Uses a different base number than fill_for_test, so the update really changes tm_dbkey,
      // descr and detail, and the following read proves the new values were stored.
      change_for_test(r,2850,"Change non-key fields for update tests.") ;
      if (!update(t,r))
      {
        throw new IllegalStateException(txt);
      }
      rr = read(t,r.get_parent_dbkey(),r.get_docpos()) ;
      if (rr==null)
      {
        throw new IllegalStateException(txt);
      }
      if (!r.equals(rr))
      {
        throw new IllegalStateException(txt);
      }
      if (!delete(t,r.get_parent_dbkey(),r.get_docpos()))
      {
        throw new IllegalStateException(txt) ;
      }
      if (exists(t,r.get_parent_dbkey(),r.get_docpos()))
      {
        throw new IllegalStateException(txt) ;
      }
      // With the row gone, update must return false because zero rows matched; true here would
      // mean the delete did not take effect.
      if (update(t,r))
      {
        throw new IllegalStateException(txt) ;
      }
      rr = read(t,r.get_parent_dbkey(),r.get_docpos()) ;
      if (rr!=null)
      {
        throw new IllegalStateException(txt) ;
      }
      if (delete(t,r.get_parent_dbkey(),r.get_docpos()))
      {
        throw new IllegalStateException(txt) ;
      }
      Logger.DEBUG_LOG.info(method+" OK  DAL mapped type key arg tests",null,r.toString()) ;
    }
    {
      Logger.DEBUG_LOG.info(method+" TRY All string key arg tests",null) ;
      BT_TMINST_rec r = fill_for_test(2900,"All string key arg tests") ;
      // Keys are turned into text with +"" so the String overloads are exercised against the same
      // row, for example "2901" and "2902".
      if (exists(t,r.get_parent_dbkey()+"",r.get_docpos()+""))
      {
        throw new IllegalStateException(txt);
      }
      if (!insert(t,r))
      {
        throw new IllegalStateException(txt);
      }
      if (!exists(t,r.get_parent_dbkey()+"",r.get_docpos()+""))
      {
        throw new IllegalStateException(txt);
      }
      BT_TMINST_rec rr = read(t,r.get_parent_dbkey()+"",r.get_docpos()+"") ;
      if (rr==null)
      {
        throw new IllegalStateException(txt);
      }
      if (!r.equals(rr))
      {
        throw new IllegalStateException(txt);
      }
      // Base 2950 gives tm_dbkey 2951, descr "prefix 2952" and detail "prefix 2953", which differ
      // from the values inserted from 2900.
      change_for_test(r,2950,"Change non-key fields for update tests.") ;
      if (!update(t,r))
      {
        throw new IllegalStateException(txt);
      }
      rr = read(t,r.get_parent_dbkey()+"",r.get_docpos()+"") ;
      if (rr==null)
      {
        throw new IllegalStateException(txt);
      }
      if (!r.equals(rr))
      {
        throw new IllegalStateException(txt);
      }
      if (!delete(t,r.get_parent_dbkey()+"",r.get_docpos()+""))
      {
        throw new IllegalStateException(txt) ;
      }
      if (exists(t,r.get_parent_dbkey()+"",r.get_docpos()+""))
      {
        throw new IllegalStateException(txt) ;
      }
      if (update(t,r))
      {
        throw new IllegalStateException(txt) ;
      }
      rr = read(t,r.get_parent_dbkey()+"",r.get_docpos()+"") ;
      if (rr!=null)
      {
        throw new IllegalStateException(txt) ;
      }
      if (delete(t,r.get_parent_dbkey()+"",r.get_docpos()+""))
      {
        throw new IllegalStateException(txt) ;
      }
      Logger.DEBUG_LOG.info(method+" OK  All string key arg tests",null,r.toString()) ;
    }
  }
}
