/*
 * Reads and writes rows of the SESSION table keyed by the token column, using shared descriptors
 * built once from the four columns in s_allColumns. Each insert, update, exists, read and delete
 * call creates a statement or query from a descriptor inside the caller's transaction, binds
 * values by position, executes it and closes it in finally. A SQLException is logged and rethrown
 * as IllegalStateException, while a null key raises IllegalArgumentException before any database
 * work. The test method drives these calls in a fixed insert, read, update, delete sequence
 * against a live transaction.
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
 * SESSION_dal provides common methods for
 * inserting/updating/deleting data
 * access records.
**/
public class SESSION_dal
{
   /**
     Constructor hiding.
   **/
   protected SESSION_dal() {}
  /*
    ======================================================
    Define related static constants.
    ======================================================
   */
   public static SqlColumn[] s_allColumns =
   new SqlColumn[]
   {
      Schema.SESSION_token    ,
      Schema.SESSION_parent_dbkey,
      Schema.SESSION_created,
      Schema.SESSION_timeout
   };

   /**
    * Shared WHERE condition on the token key. Its value is bound per call through setString in
    * exists, read, update and delete, so each of those targets rows by token.
    */
   public static final SqlExpression s_xp_allKeysEqual  =
   new SqlExpression(Schema.SESSION_token, SqlEnum.IS_EQUAL, (String)null);

    /**
     Prepared query descriptor.
   **/
    public static final SqlQueryDescr s_qd_allKeysEqual =
      new SqlQueryDescr
      (
         Schema.SESSION,
         s_allColumns,
         null,
         s_xp_allKeysEqual
      );

   /**
     Prepared statement descriptor for INSERT.
   **/
   public static final SqlStatementDescr s_sd_insert =
      new SqlStatementDescr
      (
         34,
         Schema.SESSION,
         s_allColumns,
         null
      );
   /**
     Prepared statement descriptor for UPDATE.
   **/
   public static final SqlStatementDescr s_sd_update =
      new SqlStatementDescr
      (
         27,
         Schema.SESSION,
         s_allColumns,
         s_xp_allKeysEqual
      );
   /**
     Prepared statement descriptor for DELETE.
   **/
   public static final SqlStatementDescr s_sd_delete =
      new SqlStatementDescr
      (
         416,
         Schema.SESSION,
         null,
         s_xp_allKeysEqual
      );
   /*
    ======================================================
    Define INSERT-UPDATE-DELETE methods
    ======================================================
   */
   public static boolean insert(SqlTransaction t, SESSION_rec r)
   {
      // Name handed to the problem log and the SqlMonitor dump when a SQLException is caught.
      String methodName = "*METHOD*";

      SqlStatement s = null;
      try
      {
        // The token is the key, so a record without it is rejected up front. This
        // IllegalArgumentException is not a SQLException, so it skips the logging catch and
        // reaches the caller directly.
        if (r.isNull_token()) throw new IllegalArgumentException("Key field is null (r.isNull_token()==true).");

        s = s_sd_insert.createStatement(t);

        // Binds follow s_allColumns order: token, parent_dbkey, created, timeout. Each null flag
        // lets the statement write SQL NULL for that column.
        s.setString(r.get_token(), r.isNull_token());

        s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());

        s.setTimestamp(r.get_created());
        
        s.setLong(r.get_timeout(), r.isNull_timeout());

        int rc = s.execute();

        // An insert must affect exactly one row. Any other count becomes a SQLException that the
        // catch below logs, so insert returns true or throws, never false.
        if (1 != rc) throw new SQLException("Unexpected execute result : "+rc);

         return true;
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, r);
         SqlMonitor.dump_to_log(methodName);
         // Callers see only this unchecked exception; the SQLException is written to the problem
         // log and not attached as a cause.
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }
      finally
      {
         SqlUtil.tryClose(s);
      }
   }

   // ============= UPDATE ==============
   public static boolean update(SqlTransaction t, SESSION_rec r)
   {
      String methodName = "*METHOD*";

      SqlStatement s = null;
      try
      {
        if (r.isNull_token()) throw new IllegalArgumentException("Key field is null (r.isNull_token()==true).");

        s = s_sd_update.createStatement(t);

         // The first four binds fill the SET list in s_allColumns order, including the token
         // itself.
         s.setString(r.get_token(), r.isNull_token());

        s.setLong(r.get_parent_dbkey(), r.isNull_parent_dbkey());

        s.setTimestamp(r.get_created());
        
        s.setLong(r.get_timeout(), r.isNull_timeout());

        // This fifth bind supplies the token for the WHERE condition from s_xp_allKeysEqual;
        // without it the key parameter stays unbound.
        s.setString(r.get_token(), r.isNull_token());

        int rc = s.execute();
        // One changed row means the token existed, and zero means no such row, which test relies
        // on after delete. Any other count escalates to IllegalStateException.
        if ( 1==rc )
        {
          return true;
        };
        if ( 0==rc )
        {
          return false;
        };
        throw new SQLException("Unexpected execute result : "+rc);
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, r);
         SqlMonitor.dump_to_log(methodName);
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }
      finally
      {
         SqlUtil.tryClose(s);
      }
   }

   /**
     Does given record exist in the database?
     @param t   non-NULL, active transaction.
     @param p_token
     $return true if record exists, false otherwise.
     @exception IllegalStateException
   **/
   public static boolean exists(SqlTransaction t, String p_token)
   {
      String methodName = "*METHOD*";

      SqlQuery q = null;
      SqlResultSet rs = null;
      try
      {
        if (p_token==null) throw new IllegalArgumentException("p_token was null.");

        q = s_qd_allKeysEqual.createQuery(t);

        q.setString(p_token);

        rs = q.query();
        // True when the key query yields at least one row; rs and q are closed in finally after
        // this value is taken.
        return rs.getNextRow();
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, p_token);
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
    * Reads the next row into a new record, or returns null when no rows remain. A SQLException is
    * logged and rethrown as IllegalStateException, like the other methods. Columns
    * are read in s_allColumns order.
    */
   public static SESSION_rec readResultSetNextRow(SqlResultSet rs)
   {
      String methodName = "*METHOD*";

      SESSION_rec r = null;
      try
      {
        // Advances the cursor itself, so callers pass a result set positioned before the row to
        // read.
        if ( !rs.getNextRow() ) return null;

        r = new SESSION_rec();

        r.set_token(rs.getStringNN());
        // wasNull after each getter maps SQL NULL to the record's null marker: null for token and
        // created, Long.MIN_VALUE for the long columns.
        if (rs.wasNull()) r.setNull_token();

        r.set_parent_dbkey(rs.getLong());
        if (rs.wasNull()) r.setNull_parent_dbkey();

        r.set_created(rs.getTimestamp());
        if (rs.wasNull()) r.setNull_created();
        
        r.set_timeout(rs.getLong());
        if (rs.wasNull()) r.setNull_timeout();

        return r;
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, r);
         SqlMonitor.dump_to_log(methodName);
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }
   }

   /**
    * Returns the first row for the token, or null when none matches, by delegating the mapping to
    * readResultSetNextRow. That method handles its own SQLException, so the catch here only sees
    * failures from creating, binding or running the query.
    */
   public static SESSION_rec read(SqlTransaction t, String p_token)
   {
      String methodName = "*METHOD*";

      SqlQuery q = null;
      SqlResultSet rs = null;

      try
      {
        if (p_token==null) throw new IllegalArgumentException("p_token was null.");

        q = s_qd_allKeysEqual.createQuery(t);

        q.setString(p_token);

        rs = q.query();

        return readResultSetNextRow(rs);
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, p_token);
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
    Delete the record with the given key.
    @param t   non-NULL, active transaction.
    @param p_token
    $return true in case of success, false in case of failure.
             Even if a particular record is not found,
             the result is false.
    @exception IllegalStateException
   **/
   public static boolean delete(SqlTransaction t, String p_token)
   {
      String methodName = "*METHOD*";

      SqlStatement s = null;

      try
      {
        if (p_token==null) throw new IllegalArgumentException("p_token was null.");

        s = s_sd_delete.createStatement(t);

        s.setString(p_token);

        int rc = s.execute();
        // One removed row gives true; zero, as in a second delete of the same token, gives false.
        if ( 1==rc )
        {
          return true;
        };
        if ( 0==rc )
        {
          return false;
        };
        throw new SQLException("Unexpected execute result : "+rc);
      }
      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(500, methodName, null, ex, p_token);
         SqlMonitor.dump_to_log(methodName);
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }
      finally
      {
         SqlUtil.tryClose(s);
      }
   }

   /**
    * Builds a record from a counter. For n=6200 and the text used by test, token is "DAL mapped
    * type key arg tests 6201", parent_dbkey is 6202 and timeout is 6203, while created is the
    * current time.
    */
   public static SESSION_rec fill_for_test(long n,String s)
   {
      SESSION_rec r = new SESSION_rec();
      if (null==s)  s="";
      r.set_token( s+" "+(++n));
      r.set_parent_dbkey(++n);
      r.set_created(new Timestamp(System.currentTimeMillis()));
      r.set_timeout(++n);
      return r;
   }
   /**
    * Changes only non-key fields, so update still targets the same token. With n=6250,
    * parent_dbkey becomes 6251 and timeout becomes 6252.
    */
   public static void change_for_test(SESSION_rec r,long n,String s)
   {
      if (null==s)  s="";
      r.set_parent_dbkey(++n);
      r.set_created(new Timestamp(System.currentTimeMillis()));
      r.set_timeout(++n);
   }

   /**
    * Round-trip check against a live transaction: the token must be absent at the start, then it
    * is inserted, read back equal, updated and read back equal again. Any mismatch throws
    * IllegalStateException. The comparison uses SESSION_rec.equals, which includes created, so the
    * timestamp must come back unchanged.
    */
   public static void test(SqlTransaction t)
   {
      String methodName = "*METHOD*";
      String txt = "SESSION_rec.test(SqlTransaction t) failed.";

      Logger.DEBUG_LOG.info("*METHOD* TRY DAL mapped type key arg tests", null);

      SESSION_rec r = fill_for_test(6200,"DAL mapped type key arg tests");

      if (exists(t,r.get_token()))
      {
        throw new IllegalStateException(txt);
      }
      if (! insert(t,r)) throw new IllegalStateException(txt);

      if (! exists(t,r.get_token()) ) throw new IllegalStateException(txt);
      SESSION_rec rr = read(t,r.get_token());
      if (rr==null) throw new IllegalStateException(txt);
      if (! r.equals(rr)) throw new IllegalStateException(txt);

      change_for_test(r,6250,"Change non-key fields for update tests.");
      if (! update(t,r)) throw new IllegalStateException(txt);

      rr = read(t,r.get_token());
      if (rr==null) throw new IllegalStateException(txt);
      if (! r.equals(rr)) throw new IllegalStateException(txt);

      if (! delete(t,r.get_token())) throw new IllegalStateException(txt);

      if (exists(t,r.get_token())) throw new IllegalStateException(txt);
      // After delete, update and delete must report zero rows (false), and read must return null.
      if (update(t,r)) throw new IllegalStateException(txt);
      rr = read(t,r.get_token());
      if (rr!=null) throw new IllegalStateException(txt);
      if (delete(t,r.get_token())) throw new IllegalStateException(txt);

      Logger.DEBUG_LOG.info("*METHOD* OK  DAL mapped type key arg tests", null, r.toString());
  }

}  // class SESSION_dal



//////////////////////////////////////////////////////////////////////////////
// END OF FILE
//////////////////////////////////////////////////////////////////////////////
