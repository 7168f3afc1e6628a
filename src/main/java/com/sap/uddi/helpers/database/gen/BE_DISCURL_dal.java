/*
 * Maps rows of the BE_DISCURL table to BE_DISCURL_rec objects through static methods that insert,
 * update, check, read and delete one row identified by the composite key parent_dbkey plus docpos.
 * Shared static descriptors, built once, hold the column list and the key condition. Each method
 * creates a query or statement from them inside the caller's transaction, binds values in
 * descriptor order, executes, and closes in finally. Key checks throw IllegalArgumentException
 * before any database work, while an SQLException, including an unexpected row count, is logged
 * with a monitor dump and rethrown as IllegalStateException. test runs a full insert, read, update
 * and delete cycle on records from fill_for_test and change_for_test.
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
 * All members are static and the class keeps no instance state, so callers use it only through the
 * class name.
 */
public class BE_DISCURL_dal {

   /**
    * The protected constructor keeps code outside the package and subclasses from creating
    * instances.
    */
   protected BE_DISCURL_dal() {}

// Generated data access layer functions.

// Generated declarations for column, query and statement descriptors.

   public static SqlColumn[] s_allColumns = {
      Schema.BE_DISCURL_parent_dbkey,
      Schema.BE_DISCURL_docpos,
      Schema.BE_DISCURL_usetype,
      Schema.BE_DISCURL_url
   };
 
    
//----------------------------------------------------------------------------
  private static final SqlExpression s_qx_parent_dbkey =  
      new SqlExpression(Schema.BE_DISCURL_parent_dbkey, SqlEnum.IS_EQUAL, (String) null);
  
  private static final SqlExpression s_qx_docpos =  
      new SqlExpression(Schema.BE_DISCURL_docpos, SqlEnum.IS_EQUAL, (String) null);
  
  /**
   * ANDs the two key equality tests without fixing a value, so every query or statement built on
   * it binds parent_dbkey first and docpos second, in that order.
   */
  public static final SqlExpression s_xp_allKeysEqual =  
      new SqlExpression(s_qx_parent_dbkey, SqlEnum.AND, s_qx_docpos);
  

  /**
   * Selects the four columns in s_allColumns order, which readResultSetNextRow relies on because
   * it reads columns by position.
   */
  public static final SqlQueryDescr s_qd_allKeysEqual =    
      new SqlQueryDescr(Schema.BE_DISCURL, s_allColumns, null, s_xp_allKeysEqual);  

  // Statement kind codes: 34 = insert, 27 = update, 416 = delete.
  public static final SqlStatementDescr s_sd_insert =    
      new SqlStatementDescr(34, Schema.BE_DISCURL, s_allColumns, null);  

  /**
   * Carries both the full column list and the key condition, so update must bind six values: four
   * for the columns, then the two keys again.
   */
  public static final SqlStatementDescr s_sd_update =    
      new SqlStatementDescr(27, Schema.BE_DISCURL, s_allColumns, s_xp_allKeysEqual);  

  /**
   * Has no column list, only the key condition, so delete binds just the two keys.
   */
  public static final SqlStatementDescr s_sd_delete =    
      new SqlStatementDescr(416, Schema.BE_DISCURL, null, s_xp_allKeysEqual);  

//----------------------------------------------------------------------------
    
  public static boolean insert(SqlTransaction t, BE_DISCURL_rec r) {
    // M is handed to the problem log and the monitor dump as the label of this method, the same
    // way in every method below.
    final String M = "*METHOD*";
                
    SqlStatement s = null;            
    try {
      // Key checks come before any statement exists, and IllegalArgumentException is not caught
      // below, so a null key reaches the caller without logging.
      if (r.isNull_parent_dbkey())
        throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
      if (r.isNull_docpos())
        throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
      s  = s_sd_insert.createStatement(t);
      // Values bind in s_allColumns order, each passed with the record's own null flag for that
      // field.
      s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
      s.setShort(r.get_docpos(), r.isNull_docpos());
      s.setString(r.get_usetype(), r.isNull_usetype());
      s.setString(r.get_url(), r.isNull_url());
      // Exactly one inserted row counts as success, and any other count becomes an SQLException so
      // it takes the same logging path as a driver failure.
      final int rc = s.execute();
      if (1 != rc)
        throw new SQLException("Unexpected execute result : " + rc);
      // insert either returns true or throws, and never returns false.
      return true;
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      // s is still null when a key check or createStatement throws, so tryClose can receive null
      // here.
      SqlUtil.tryClose(s);
    }
  }

  public static boolean update(SqlTransaction t, BE_DISCURL_rec r) {
    final String M = "*METHOD*";
                
    SqlStatement s = null;            
    try {
      if (r.isNull_parent_dbkey())
        throw new IllegalArgumentException("Key field is null (r.isNull_parent_dbkey()==true).");
      if (r.isNull_docpos())
        throw new IllegalArgumentException("Key field is null (r.isNull_docpos()==true).");
      s  = s_sd_update.createStatement(t);
      s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
      s.setShort(r.get_docpos(), r.isNull_docpos());
      s.setString(r.get_usetype(), r.isNull_usetype());
      s.setString(r.get_url(), r.isNull_url());
      // These two key binds fill the condition of s_xp_allKeysEqual, while the four before them
      // fill the column list, which is why the keys appear twice.
      s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());
      s.setShort(r.get_docpos(), r.isNull_docpos());
      // A count of 1 means the row was rewritten, 0 means no row has this key, and any larger
      // count is reported as an error.
      int rc = s.execute();
      if (1 == rc)
        return true;
      if (0 == rc) 
        return false;
      throw new SQLException("Unexpected execute result : " + rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(s);
    }
  }
 

  public static boolean exists(SqlTransaction t, long p_parent_dbkey, short p_docpos) {
    final String M = "*METHOD*";
    SqlQuery q = null;            
    SqlResultSet rs  = null;
    try {
      // Long.MIN_VALUE and Short.MIN_VALUE act as null markers for the primitive keys and are
      // rejected, so a row with either value as key can't be reached through this form.
      if (p_parent_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")" );
      if (p_docpos == Short.MIN_VALUE)
        throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")" );
      q  = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_parent_dbkey);
      q.setShort(p_docpos);
      rs = q.query();
      // Only the presence of a first row matters, and its content is never read.
      return rs.getNextRow();
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      // The result set closes before the query that produced it.
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  /**
   * String form binds both keys with setString instead of setLong and setShort, and test calls it
   * with decimal renderings such as "1301" and "1302".
   */
  public static boolean exists(SqlTransaction t, String p_parent_dbkey, String p_docpos) {
    final String M = "*METHOD*";
    SqlQuery q = null;            
    SqlResultSet rs  = null;
    try {
      if (p_parent_dbkey == null)
        throw new IllegalArgumentException("p_parent_dbkey was null.");
      if (p_docpos == null)
        throw new IllegalArgumentException("p_docpos was null.");
      q  = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_parent_dbkey);
      q.setString(p_docpos);
      rs = q.query();
      return rs.getNextRow();
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }



  /**
   * Advances the result set by one row. Returns null when no row is left. A reading failure is
   * logged and rethrown as IllegalStateException.
   */
  public static BE_DISCURL_rec readResultSetNextRow(SqlResultSet rs) {
    final String M = "*METHOD*";
    BE_DISCURL_rec r = null;
    try {
      // When getNextRow returns false no row is left, and null comes back without creating a
      // record.
      if (!rs.getNextRow())
        return null;
      r = new BE_DISCURL_rec();
      // Each wasNull check sits directly after its own get, so the null flag is set on the field
      // just read and not on the next one.
      r.set_parent_dbkey(rs.getLong());
        if (rs.wasNull()) r.setNull_parent_dbkey();
      r.set_docpos(rs.getShort());
        if (rs.wasNull()) r.setNull_docpos();
      r.set_usetype(rs.getStringNN());
        if (rs.wasNull()) r.setNull_usetype();
      r.set_url(rs.getStringNN());
        if (rs.wasNull()) r.setNull_url();
      return r; 
    } catch (SQLException ex) {
      // r may be null or only partly filled here, depending on which read failed.
      Logger.PROBLEM_LOG.caught(500,M,null,ex,r);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
  }

  public static BE_DISCURL_rec read(SqlTransaction t, long p_parent_dbkey, short p_docpos) {
    final String M = "*METHOD*";
    SqlQuery q = null;            
    SqlResultSet rs  = null;
    try {
      if (p_parent_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")" );
      if (p_docpos == Short.MIN_VALUE)
        throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")" );
      q  = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_parent_dbkey);
      q.setShort(p_docpos);
      rs = q.query();
      // Only the first matching row is turned into a record, and null means no row has this key.
      return readResultSetNextRow(rs);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

  public static BE_DISCURL_rec read(SqlTransaction t, String p_parent_dbkey, String p_docpos) {
    final String M = "*METHOD*";
    SqlQuery q = null;            
    SqlResultSet rs  = null;
    try {
      if (p_parent_dbkey == null)
        throw new IllegalArgumentException("p_parent_dbkey was null.");
      if (p_docpos == null)
        throw new IllegalArgumentException("p_docpos was null.");
      q  = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_parent_dbkey);
      q.setString(p_docpos);
      rs = q.query();
      return readResultSetNextRow(rs);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(q);
    }
  }

    
  /**
   * Rejects the same sentinel keys as exists and read, then removes the row that matches both
   * keys.
   */
  public static boolean delete(SqlTransaction t, long p_parent_dbkey, short p_docpos) {
    final String M = "*METHOD*";
                
    SqlStatement s = null;            
    try {
      if (p_parent_dbkey == Long.MIN_VALUE)
        throw new IllegalArgumentException("p_parent_dbkey was null ("+ p_parent_dbkey +")" );
      if (p_docpos == Short.MIN_VALUE)
        throw new IllegalArgumentException("p_docpos was null ("+ p_docpos +")" );
      s = s_sd_delete.createStatement(t);
      s.setLong(p_parent_dbkey);
      s.setShort(p_docpos);
      int rc = s.execute();
      // Same row-count rule as update: 1 means deleted, 0 means absent, anything else is an error.
      if (1 == rc)
        return true;
      if (0 == rc) 
        return false;
      throw new SQLException("Unexpected execute result : " + rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * String form of delete, binding both keys as strings in key order.
   */
  public static boolean delete(SqlTransaction t, String p_parent_dbkey, String p_docpos) {
    final String M = "*METHOD*";
                
    SqlStatement s = null;            
    try {
      if (p_parent_dbkey == null)
        throw new IllegalArgumentException("p_parent_dbkey was null.");
      if (p_docpos == null)
        throw new IllegalArgumentException("p_docpos was null.");
      s = s_sd_delete.createStatement(t);
      s.setString(p_parent_dbkey);
      s.setString(p_docpos);
      int rc = s.execute();
      if (1 == rc)
        return true;
      if (0 == rc) 
        return false;
      throw new SQLException("Unexpected execute result : " + rc);
    } catch (SQLException ex) {
      Logger.PROBLEM_LOG.caught(500,M,null,ex,""+p_parent_dbkey,""+p_docpos);
      SqlMonitor.dump_to_log(M);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    } 
    finally {
      SqlUtil.tryClose(s);
    }
  }

  /**
   * Builds a record whose fields take successive values after n. With n = 1200, parent_dbkey is
   * 1201, docpos 1202, usetype is prefix plus " 1203" and url prefix plus " 1204".
   */
  public static BE_DISCURL_rec fill_for_test(long n, String prefix) {
    BE_DISCURL_rec r = new BE_DISCURL_rec();
    // A null prefix becomes empty, so the text fields start with a single space.
    if (null == prefix) {prefix = "";}

      r.set_parent_dbkey(n=n+1);
      // The value is clamped into short range before the cast, so n + 1 = 40000 would give docpos
      // 32767 and not a wrapped negative number.
      r.set_docpos((short) Math.min(Math.max(n=n+1,Short.MIN_VALUE),Short.MAX_VALUE));
      r.set_usetype(prefix + " " + (n=n+1));
      r.set_url(prefix + " " + (n=n+1));
    return r;
  }

  /**
   * Changes only the non-key fields, so a following update targets the same row. With n = 1250,
   * usetype ends in " 1251" and url in " 1252".
   */
  public static void change_for_test(BE_DISCURL_rec r, long n, String prefix) {
    if (null == prefix) {prefix = "";}

      r.set_usetype(prefix + " " + (n=n+1));
      r.set_url(prefix + " " + (n=n+1));
  }

  /**
   * Runs every operation inside t, once with typed keys and once with string keys, and throws
   * IllegalStateException at the first result that differs from what is expected.
   */
  public static void test(SqlTransaction t) {
    final String M = "*METHOD*";
    final String txt = "BE_DISCURL_rec.test(SqlTransaction t) failed.";
    // -- Test a record type with all mapped data types in key.
    
    Logger.DEBUG_LOG.info(M + " TRY DAL mapped type key arg tests",null);
    BE_DISCURL_rec r = fill_for_test(1200L,"DAL mapped type key arg tests");
    // The keys 1201 and 1202 must be absent beforehand, otherwise the test fails at once.
    if (exists(t, r.get_parent_dbkey(), r.get_docpos()))
      throw new IllegalStateException(txt);
    if (!insert(t,r))
      throw new IllegalStateException(txt);                           
    if (!exists(t, r.get_parent_dbkey(), r.get_docpos()))
      throw new IllegalStateException(txt);
    BE_DISCURL_rec rr = read(t, r.get_parent_dbkey(), r.get_docpos());
    if(rr==null)
      throw new IllegalStateException(txt);
    // Reading back must produce a record equal to the one inserted, field by field through equals.
    if (!r.equals(rr))
      throw new IllegalStateException(txt);
    change_for_test(r,1250L,"Change non-key fields for update tests.");
    if (!update(t,r))
      throw new IllegalStateException(txt);
    rr = read(t, r.get_parent_dbkey(), r.get_docpos());
    if(rr==null)
      throw new IllegalStateException(txt);
    if (!r.equals(rr))
      throw new IllegalStateException(txt);
    // The delete must report exactly one row removed.
    if (!delete(t, r.get_parent_dbkey(), r.get_docpos()))
      throw new IllegalStateException(txt);
    if (exists(t, r.get_parent_dbkey(), r.get_docpos()))
      throw new IllegalStateException(txt);
    // With the row gone, update, read and delete must each report nothing found, which exercises
    // the zero-row paths.
    if (update(t,r))
      throw new IllegalStateException(txt);
    rr = read(t, r.get_parent_dbkey(), r.get_docpos());
    if(rr!=null)
      throw new IllegalStateException(txt);
    if (delete(t, r.get_parent_dbkey(), r.get_docpos()))
      throw new IllegalStateException(txt);
    Logger.DEBUG_LOG.info(M + " OK  DAL mapped type key arg tests",null, r.toString());
    
    Logger.DEBUG_LOG.info(M + " TRY All string key arg tests",null);
    r = fill_for_test(1300L,"All string key arg tests");
    // Second pass uses keys 1301 and 1302 passed as strings, covering the string forms of exists,
    // read and delete.
    if (exists(t, ""+r.get_parent_dbkey(), ""+r.get_docpos()))
      throw new IllegalStateException(txt);
    if (!insert(t,r))
      throw new IllegalStateException(txt);                           
    if (!exists(t, ""+r.get_parent_dbkey(), ""+r.get_docpos()))
      throw new IllegalStateException(txt);
    rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_docpos());
    if(rr==null)
      throw new IllegalStateException(txt);
    if (!r.equals(rr))
      throw new IllegalStateException(txt);
    // Changes the non-key fields with values after 1350, then checks that update and a fresh read
    // agree.
    change_for_test(r,1350L,"Change non-key fields for update tests.");
    if (!update(t,r))
      throw new IllegalStateException(txt);
    rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_docpos());
    if(rr==null)
      throw new IllegalStateException(txt);
    if (!r.equals(rr))
      throw new IllegalStateException(txt);
    if (!delete(t, ""+r.get_parent_dbkey(), ""+r.get_docpos()))
      throw new IllegalStateException(txt);
    if (exists(t, ""+r.get_parent_dbkey(), ""+r.get_docpos()))
      throw new IllegalStateException(txt);
    // As in the first pass, a deleted row must make update, read and delete all report nothing
    // found.
    if (update(t,r))
      throw new IllegalStateException(txt);
    rr = read(t, ""+r.get_parent_dbkey(), ""+r.get_docpos());
    if(rr!=null)
      throw new IllegalStateException(txt);
    if (delete(t, ""+r.get_parent_dbkey(), ""+r.get_docpos()))
      throw new IllegalStateException(txt);
    Logger.DEBUG_LOG.info(M + " OK  All string key arg tests",null, r.toString());
    
  }
}
