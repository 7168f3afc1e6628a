/*
 * Maps rows of the PUBA table to PUBA_rec objects and back, using statically built descriptors
 * that all filter on the dbkey column. insert and update bind the record's sixteen fields in the
 * order of s_allColumns, and delete binds only the key. exists and read run the same all-columns
 * query filtered on dbkey, and read hands the cursor to readResultSetNextRow, which rebuilds a
 * record in that same column order. The insert, update, exists, read and delete methods work
 * inside a caller-supplied SqlTransaction, close what they opened in finally, and turn any
 * SQLException into a logged IllegalStateException. fill_for_test, change_for_test and test run
 * the full insert, read, update and delete cycle against a live transaction.
 */
package com.sap.uddi.helpers.database.gen;

/**
 * Data access helpers for the PUBA table: insert, update, exists, read and
 * delete of {@link PUBA_rec} rows by their dbkey.
 */
public class PUBA_dal
{

  /**
   * Every member is static; the protected constructor keeps code outside the package and its
   * subclasses from creating instances.
   */
  protected PUBA_dal() {}



  /**
   * Shared WHERE condition on dbkey. It holds no value of its own, since the key is bound on each
   * call through setLong or setString on the created query or statement.
   */
  static public final com.sap.uddi.sql.SqlExpression s_xp_allKeysEqual = new com.sap.uddi.sql.SqlExpression(com.sap.uddi.server.Schema.PUBA_dbkey,com.sap.uddi.sql.SqlEnum.IS_EQUAL,(String)null);
  /**
   * This column order is the contract for every positional bind in insert and update and for every
   * positional read in readResultSetNextRow. Adding or reordering a column means changing all
   * three sequences together.
   */
  static public com.sap.uddi.sql.SqlColumn[] s_allColumns =
  {
    com.sap.uddi.server.Schema.PUBA_dbkey                 ,
    com.sap.uddi.server.Schema.PUBA_from_be_dbkey         ,
    com.sap.uddi.server.Schema.PUBA_to_be_dbkey           ,
    com.sap.uddi.server.Schema.PUBA_kr_tm_dbkey           ,
    com.sap.uddi.server.Schema.PUBA_kr_name               ,
    com.sap.uddi.server.Schema.PUBA_kr_value              ,
    com.sap.uddi.server.Schema.PUBA_kr_lname              ,
    com.sap.uddi.server.Schema.PUBA_kr_lvalue             ,
    com.sap.uddi.server.Schema.PUBA_status                ,
    com.sap.uddi.server.Schema.PUBA_from_op_authname      ,
    com.sap.uddi.server.Schema.PUBA_from_op_nodeid        ,
    com.sap.uddi.server.Schema.PUBA_to_op_authname        ,
    com.sap.uddi.server.Schema.PUBA_to_op_nodeid          ,
    com.sap.uddi.server.Schema.PUBA_from_signature        ,
    com.sap.uddi.server.Schema.PUBA_to_signature          ,
    com.sap.uddi.server.Schema.PUBA_modified               };

    /**
     * Selects all s_allColumns from PUBA under the dbkey condition; both exists overloads and both
     * read overloads use it.
     */
    static public final com.sap.uddi.sql.SqlQueryDescr s_qd_allKeysEqual
    = new com.sap.uddi.sql.SqlQueryDescr(com.sap.uddi.server.Schema.PUBA, s_allColumns,null ,s_xp_allKeysEqual);
    /**
     * Insert descriptor over all columns with no WHERE condition, so its values come only from the
     * sixteen binds in insert.
     */
    static public final com.sap.uddi.sql.SqlStatementDescr s_sd_insert = new com.sap.uddi.sql.SqlStatementDescr(34 ,com.sap.uddi.server.Schema.PUBA,s_allColumns,null);
    /**
     * Update descriptor sets every column, dbkey included, and adds the dbkey condition. This is
     * why update binds the key a second time after the sixteen column values.
     */
    static public final com.sap.uddi.sql.SqlStatementDescr s_sd_update = new com.sap.uddi.sql.SqlStatementDescr(27 ,com.sap.uddi.server.Schema.PUBA,s_allColumns,s_xp_allKeysEqual);
    /**
     * Delete descriptor has no column list, only the dbkey condition, so delete binds a single
     * value.
     */
    static public final com.sap.uddi.sql.SqlStatementDescr s_sd_delete = new com.sap.uddi.sql.SqlStatementDescr(416 ,com.sap.uddi.server.Schema.PUBA,null,s_xp_allKeysEqual);



  /**
   * Inserts one row and returns true when exactly one row was affected. Any other count is thrown
   * as an SQLException inside the try, so it ends as an IllegalStateException and the method never
   * returns false.
   */
  public static boolean insert(com.sap.uddi.sql.SqlTransaction t, PUBA_rec r_I)
  {
    // The same literal appears in every method; it tags both the problem-log entry and the monitor
    // dump.
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlStatement s = null;
    try
    {
      // Checked before any statement exists. The resulting IllegalArgumentException is not an
      // SQLException, so the handler below does not log it and it reaches the caller unchanged.
      if (r_I.isNull_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }
      s = s_sd_insert.createStatement(t);
      // Each bind passes the value together with its null flag, so fields the record marks as null
      // can be written as SQL NULL. The order follows s_allColumns.
      s.setLong( r_I.get_dbkey()                 ,r_I.isNull_dbkey()                 );
      s.setLong( r_I.get_from_be_dbkey()         ,r_I.isNull_from_be_dbkey()         );
      s.setLong( r_I.get_to_be_dbkey()           ,r_I.isNull_to_be_dbkey()           );
      s.setLong( r_I.get_kr_tm_dbkey()           ,r_I.isNull_kr_tm_dbkey()           );
      s.setString( r_I.get_kr_name()               ,r_I.isNull_kr_name()               );
      s.setString( r_I.get_kr_value()              ,r_I.isNull_kr_value()              );
      s.setString( r_I.get_kr_lname()              ,r_I.isNull_kr_lname()              );
      s.setString( r_I.get_kr_lvalue()             ,r_I.isNull_kr_lvalue()             );
      s.setString( r_I.get_status()                ,r_I.isNull_status()                );
      s.setString( r_I.get_from_op_authname()      ,r_I.isNull_from_op_authname()      );
      s.setString( r_I.get_from_op_nodeid()        ,r_I.isNull_from_op_nodeid()        );
      s.setString( r_I.get_to_op_authname()        ,r_I.isNull_to_op_authname()        );
      s.setString( r_I.get_to_op_nodeid()          ,r_I.isNull_to_op_nodeid()          );
      s.setString( r_I.get_from_signature()        ,r_I.isNull_from_signature()        );
      s.setString( r_I.get_to_signature()          ,r_I.isNull_to_signature()          );
      s.setTimestamp( r_I.get_modified()                );
      final int rc = s.execute();
      if (1 == rc) return true;
      // Throwing inside the try routes an unexpected count through the catch below, where it is
      // logged with the record before becoming an IllegalStateException.
      throw new java.sql.SQLException("Unexpected execute result : " + rc);
    }
    catch (java.sql.SQLException sqlEx)
    {
      // Logs the exception with the record as context, then dumps monitor state under the same
      // method id, before the caller receives an unchecked exception with a generic message.
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, r_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      // Runs on every exit path, including the rejected-key path where s is still null.
      com.sap.uddi.sql.SqlUtil.tryClose(s);
    }
  }



  /**
   * Overwrites all columns of the row whose dbkey equals the record's key. It returns true for one
   * affected row and false when no row has that key, as the test expects after a delete; any other
   * count ends as an IllegalStateException.
   */
  public static boolean update(com.sap.uddi.sql.SqlTransaction t, PUBA_rec r_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlStatement s = null;
    try
    {
      if (r_I.isNull_dbkey())
      {
        throw new IllegalArgumentException("Key field is null (r.isNull_dbkey()==true).");
      }
      s = s_sd_update.createStatement(t);
      // First of the sixteen SET values. dbkey is set to its own value, so update never moves a
      // row to a different key.
      s.setLong( r_I.get_dbkey()                 ,r_I.isNull_dbkey()                 );
      s.setLong( r_I.get_from_be_dbkey()         ,r_I.isNull_from_be_dbkey()         );
      s.setLong( r_I.get_to_be_dbkey()           ,r_I.isNull_to_be_dbkey()           );
      s.setLong( r_I.get_kr_tm_dbkey()           ,r_I.isNull_kr_tm_dbkey()           );
      s.setString( r_I.get_kr_name()               ,r_I.isNull_kr_name()               );
      s.setString( r_I.get_kr_value()              ,r_I.isNull_kr_value()              );
      s.setString( r_I.get_kr_lname()              ,r_I.isNull_kr_lname()              );
      s.setString( r_I.get_kr_lvalue()             ,r_I.isNull_kr_lvalue()             );
      s.setString( r_I.get_status()                ,r_I.isNull_status()                );
      s.setString( r_I.get_from_op_authname()      ,r_I.isNull_from_op_authname()      );
      s.setString( r_I.get_from_op_nodeid()        ,r_I.isNull_from_op_nodeid()        );
      s.setString( r_I.get_to_op_authname()        ,r_I.isNull_to_op_authname()        );
      s.setString( r_I.get_to_op_nodeid()          ,r_I.isNull_to_op_nodeid()          );
      s.setString( r_I.get_from_signature()        ,r_I.isNull_from_signature()        );
      s.setString( r_I.get_to_signature()          ,r_I.isNull_to_signature()          );
      s.setTimestamp( r_I.get_modified()                );
      // key value for the WHERE clause
      s.setLong(r_I.get_dbkey(), r_I.isNull_dbkey());
      final int rc = s.execute();
      if (1 == rc) return true;
      if (0 == rc) return false;
      throw new java.sql.SQLException("Unexpected execute result : " + rc);
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, r_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(s);
    }
  }



  /**
   * Reports whether a row with the given key exists by running the all-columns query and advancing
   * the cursor once; no column value is read.
   */
  public static boolean exists(com.sap.uddi.sql.SqlTransaction t, long p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlQuery           q = null;
    com.sap.uddi.sql.SqlResultSet      rs = null;
    try
    {
       // The primitive overloads treat Long.MIN_VALUE as the null key and reject it without
       // querying. For example, exists(t, Long.MIN_VALUE) throws IllegalArgumentException, while
       // exists(t, 0) runs the query.
       if (p_dbkey_I == java.lang.Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey_I + ")");
      }
      q   = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_dbkey_I);
      rs  = q.query();
      // On a freshly opened cursor, the first getNextRow answers the existence question directly.
      return rs.getNextRow();
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      // The result set is closed before the query that produced it, the reverse of creation order.
      com.sap.uddi.sql.SqlUtil.tryClose(rs);
      com.sap.uddi.sql.SqlUtil.tryClose(q);
    }
  }



  /**
   * Same lookup as the long overload, but the key text is bound through setString; null is the
   * only value rejected up front.
   */
  public static boolean exists(com.sap.uddi.sql.SqlTransaction t, String p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlQuery           q = null;
    com.sap.uddi.sql.SqlResultSet      rs = null;
    try
    {
      if (p_dbkey_I == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      q   = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_dbkey_I);
      rs  = q.query();
      return rs.getNextRow();
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(rs);
      com.sap.uddi.sql.SqlUtil.tryClose(q);
    }
  }



  /**
   * Advances the given cursor one row and builds a PUBA_rec from columns read by position in
   * s_allColumns order, so it fits only result sets built with that column list, such as
   * s_qd_allKeysEqual. It neither opens nor closes the result set, and a caller can call it
   * repeatedly to walk several rows.
   */
  public static PUBA_rec readResultSetNextRow(com.sap.uddi.sql.SqlResultSet rs_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    PUBA_rec r = null;
    try
    {
      // Returns null only when the result set is exhausted; a failure reading a column is
      // reported below as an IllegalStateException.
      if (rs_I.getNextRow() == false)
      {
        return null;
      }
      r = new PUBA_rec();
      // Each column is read with its typed getter, and wasNull then decides whether the field is
      // marked null. A NULL column therefore overrides the placeholder value just stored.
      r.set_dbkey(rs_I.getLong());
      if (rs_I.wasNull())
      {
        r.setNull_dbkey();
      }
      r.set_from_be_dbkey(rs_I.getLong());
      if (rs_I.wasNull())
      {
        r.setNull_from_be_dbkey();
      }
      r.set_to_be_dbkey(rs_I.getLong());
      if (rs_I.wasNull())
      {
        r.setNull_to_be_dbkey();
      }
      r.set_kr_tm_dbkey(rs_I.getLong());
      if (rs_I.wasNull())
      {
        r.setNull_kr_tm_dbkey();
      }
      // String columns use getStringNN; the wasNull check that follows still sets the null flag.
      r.set_kr_name(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_kr_name();
      }
      r.set_kr_value(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_kr_value();
      }
      r.set_kr_lname(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_kr_lname();
      }
      r.set_kr_lvalue(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_kr_lvalue();
      }
      r.set_status(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_status();
      }
      r.set_from_op_authname(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_from_op_authname();
      }
      r.set_from_op_nodeid(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_from_op_nodeid();
      }
      r.set_to_op_authname(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_to_op_authname();
      }
      r.set_to_op_nodeid(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_to_op_nodeid();
      }
      r.set_from_signature(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_from_signature();
      }
      r.set_to_signature(rs_I.getStringNN());
      if (rs_I.wasNull())
      {
        r.setNull_to_signature();
      }
      r.set_modified(rs_I.getTimestamp());
      if (rs_I.wasNull())
      {
        r.setNull_modified();
      }
    }
    catch (java.sql.SQLException ex)
    {
      // r is still null if getNextRow failed, or partly filled if a later column failed; it is
      // logged in that state.
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, ex, r);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      // As in the other methods, a read failure here is logged and rethrown as an
      // IllegalStateException.
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    // Reached only after all sixteen columns have been read without error.
    return r;
  }



  /**
   * Looks up one record by key and returns null when no row matches. If several rows matched, only
   * the first fetched row would be returned.
   */
  public static PUBA_rec read(com.sap.uddi.sql.SqlTransaction t, long p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlQuery           q = null;
    com.sap.uddi.sql.SqlResultSet      rs = null;
    try
    {
      if (p_dbkey_I == java.lang.Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey_I + ")");
      }
      q   = s_qd_allKeysEqual.createQuery(t);
      q.setLong(p_dbkey_I);
      rs  = q.query();
      // The record is built completely before finally closes rs and q.
      return readResultSetNextRow(rs);
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(rs);
      com.sap.uddi.sql.SqlUtil.tryClose(q);
    }
  }



  /**
   * String-key form of read. It binds the key through setString and shares the same null-on-miss
   * behaviour.
   */
  public static PUBA_rec read(com.sap.uddi.sql.SqlTransaction t, String p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlQuery           q = null;
    com.sap.uddi.sql.SqlResultSet      rs = null;
    try
    {
      if (p_dbkey_I == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      q   = s_qd_allKeysEqual.createQuery(t);
      q.setString(p_dbkey_I);
      rs  = q.query();
      return readResultSetNextRow(rs);
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(rs);
      com.sap.uddi.sql.SqlUtil.tryClose(q);
    }
  }



  /**
   * Removes the row with the given key. It returns true for one deleted row and false when none
   * matched, so deleting the same key twice yields true and then false.
   */
  public static boolean delete(com.sap.uddi.sql.SqlTransaction t, long p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlStatement s = null;
    try
    {
      // Same Long.MIN_VALUE null-key rule as exists and read.
      if (p_dbkey_I == java.lang.Long.MIN_VALUE)
      {
        throw new IllegalArgumentException("p_dbkey was null (" + p_dbkey_I + ")");
      }
      s = s_sd_delete.createStatement(t);
      s.setLong(p_dbkey_I);
      final int rc = s.execute();
      if (1 == rc) return true;
      if (0 == rc) return false;
      throw new java.sql.SQLException("Unexpected execute result : " + rc);
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(s);
    }
  }



  /**
   * String-key form of delete, with the same return values and error handling as the long form.
   */
  public static boolean delete(com.sap.uddi.sql.SqlTransaction t, String p_dbkey_I)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    com.sap.uddi.sql.SqlStatement s = null;
    try
    {
      if (p_dbkey_I == null)
      {
        throw new IllegalArgumentException("p_dbkey was null.");
      }
      s = s_sd_delete.createStatement(t);
      s.setString(p_dbkey_I);
      final int rc = s.execute();
      if (1 == rc) return true;
      if (0 == rc) return false;
      throw new java.sql.SQLException("Unexpected execute result : " + rc);
    }
    catch (java.sql.SQLException sqlEx)
    {
      com.sap.uddi.util.Logger.PROBLEM_LOG.caught(500, SQL_METHOD_ID, null, sqlEx, ""+p_dbkey_I);
      com.sap.uddi.sql.SqlMonitor.dump_to_log(SQL_METHOD_ID);
      throw new IllegalStateException("Illegal state detected. Problem has been reported.");
    }
    finally
    {
      com.sap.uddi.sql.SqlUtil.tryClose(s);
    }
  }



  /**
   * Builds a record whose every field is set from the seed, so tests can insert it and compare it
   * after a round trip.
   */
  public static PUBA_rec fill_for_test(long seed_I, String txt_I)
  {
    PUBA_rec r = new PUBA_rec();
    // A null text becomes empty, so the concatenations below never produce the word null.
    if (null == txt_I) txt_I = "";

    // The seed is pre-incremented before each use. With seed 5800 and text "txt", dbkey becomes
    // 5801, the other three long columns 5802 to 5804, and kr_name "txt 5805" through to_signature
    // "txt 5815".
    r.set_dbkey                     (++seed_I);
    r.set_from_be_dbkey             (++seed_I);
    r.set_to_be_dbkey               (++seed_I);
    r.set_kr_tm_dbkey               (++seed_I);
    r.set_kr_name                   (txt_I + " "+ ++seed_I);
    r.set_kr_value                  (txt_I + " "+ ++seed_I);
    r.set_kr_lname                  (txt_I + " "+ ++seed_I);
    r.set_kr_lvalue                 (txt_I + " "+ ++seed_I);
    r.set_status                    (txt_I + " "+ ++seed_I);
    r.set_from_op_authname          (txt_I + " "+ ++seed_I);
    r.set_from_op_nodeid            (txt_I + " "+ ++seed_I);
    r.set_to_op_authname            (txt_I + " "+ ++seed_I);
    r.set_to_op_nodeid              (txt_I + " "+ ++seed_I);
    r.set_from_signature            (txt_I + " "+ ++seed_I);
    r.set_to_signature              (txt_I + " "+ ++seed_I);
    // modified takes the current clock time, so it is the only field that does not depend on the
    // seed.
    r.set_modified                  (new java.sql.Timestamp(java.lang.System.currentTimeMillis()));

    return r;
  }



  /**
   * Changes r in place for every column except dbkey, so the changed record still addresses the
   * same row for update and read. With seed 5850, from_be_dbkey becomes 5851 and to_signature ends
   * with 5864; the caller's seed is unchanged because a long is passed by value.
   */
  public static void change_for_test(PUBA_rec r, long seed_I, String txt_I)
  {
    if (null == txt_I) txt_I = "";

    // the key field is left unchanged
    r.set_from_be_dbkey             (++seed_I);
    r.set_to_be_dbkey               (++seed_I);
    r.set_kr_tm_dbkey               (++seed_I);
    r.set_kr_name                   (txt_I + " "+ ++seed_I);
    r.set_kr_value                  (txt_I + " "+ ++seed_I);
    r.set_kr_lname                  (txt_I + " "+ ++seed_I);
    r.set_kr_lvalue                 (txt_I + " "+ ++seed_I);
    r.set_status                    (txt_I + " "+ ++seed_I);
    r.set_from_op_authname          (txt_I + " "+ ++seed_I);
    r.set_from_op_nodeid            (txt_I + " "+ ++seed_I);
    r.set_to_op_authname            (txt_I + " "+ ++seed_I);
    r.set_to_op_nodeid              (txt_I + " "+ ++seed_I);
    r.set_from_signature            (txt_I + " "+ ++seed_I);
    r.set_to_signature              (txt_I + " "+ ++seed_I);
    r.set_modified                  (new java.sql.Timestamp(java.lang.System.currentTimeMillis()));
  }



  /**
   * Runs the whole lifecycle twice inside t, first with long keys (seeds 5800 and 5850, key 5801)
   * and then with String keys (seeds 5900 and 5950, key 5901). It throws IllegalStateException at
   * the first failed check. A passing run deletes what it inserted, and it requires that keys 5801
   * and 5901 are absent beforehand.
   */
  public static void test(com.sap.uddi.sql.SqlTransaction t)
  {
    final String SQL_METHOD_ID = "*METHOD*";
    final String txt = "PUBA_rec.test(SqlTransaction t) failed.";
    com.sap.uddi.util.Logger.DEBUG_LOG.info(SQL_METHOD_ID + " TRY DAL mapped type key arg tests",null);
    boolean ok;
    PUBA_rec r;

    PUBA_rec rr;
    r = fill_for_test(5800L,"DAL mapped type key arg tests");
    // Precondition check: the key must be absent before insert, or the run stops here.
    if (exists(t, r.get_dbkey())) throw new IllegalStateException(txt);
    ok = insert(t, r);
    if (!ok) throw new IllegalStateException(txt);
    if (!exists(t,  r.get_dbkey())) throw new IllegalStateException(txt);
    rr = read(t, r.get_dbkey());
    if (rr == null) throw new IllegalStateException(txt);
    // The round-trip check relies on PUBA_rec.equals to compare the written record with the one
    // read back.
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    // Only non-key fields change, so the update below must hit the row just inserted and return
    // true.
    change_for_test(r, 5850L, "Change non-key fields for update tests.");
    ok = update(t, r);
    if (!ok) throw new IllegalStateException(txt);
    rr = read(t, r.get_dbkey());
    if (rr == null) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    ok = delete(t,  r.get_dbkey());
    if (!ok) throw new IllegalStateException(txt);
    if (exists(t, r.get_dbkey())) throw new IllegalStateException(txt);
    // After the delete, update must return false, read must return null and delete must return
    // false, which covers the not-found branch of each.
    ok = update(t, r);
    if (ok) throw new IllegalStateException(txt);
    rr  = read(t, r.get_dbkey());
    if (rr != null) throw new IllegalStateException(txt);
    ok  = delete(t,  r.get_dbkey());
    if (ok) throw new IllegalStateException(txt);
    com.sap.uddi.util.Logger.DEBUG_LOG.info(SQL_METHOD_ID + " OK  DAL mapped type key arg tests",null, r.toString());


    com.sap.uddi.util.Logger.DEBUG_LOG.info(SQL_METHOD_ID + " TRY All string key arg tests",null);
    r = fill_for_test(5900L,"All string key arg tests");
    // Same sequence as above, but keys are passed as decimal text, for example "5901", to exercise
    // the String overloads. insert and update have no String form and still take the record.
    if (exists(t, ""+r.get_dbkey())) throw new IllegalStateException(txt);
    ok = insert(t, r);
    if (!ok) throw new IllegalStateException(txt);
    if (!exists(t, ""+r.get_dbkey())) throw new IllegalStateException(txt);
    rr = read(t, ""+r.get_dbkey());
    if (rr == null) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    change_for_test(r, 5950L, "Change non-key fields for update tests.");
    ok = update(t, r);
    if (!ok) throw new IllegalStateException(txt);
    rr = read(t, ""+r.get_dbkey());
    if (rr == null) throw new IllegalStateException(txt);
    if (!r.equals(rr)) throw new IllegalStateException(txt);
    ok = delete(t, ""+r.get_dbkey());
    if (!ok) throw new IllegalStateException(txt);
    if ( exists(t, ""+r.get_dbkey())) throw new IllegalStateException(txt);
    ok = update(t, r);
    if (ok) throw new IllegalStateException(txt);
    rr  = read(t, ""+r.get_dbkey());
    if (rr != null) throw new IllegalStateException(txt);
    ok  = delete(t, ""+r.get_dbkey());
    if (ok) throw new IllegalStateException(txt);
     com.sap.uddi.util.Logger.DEBUG_LOG.info(SQL_METHOD_ID + " OK  All string key arg tests",null, r.toString());
  }


}
