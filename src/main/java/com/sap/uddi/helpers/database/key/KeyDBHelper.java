/*
 * Static helpers over the ELEM_KEY table: they look rows up by their v2 or v3 uddi key, test
 * whether such a key exists, and lock a row by its dbkey. Shared query descriptors hold an empty
 * value slot that each call fills with setString or setLong before running the query. SQL failures
 * are logged and rethrown as IllegalStateException. The one exception is a lock timeout in
 * lock_wait, which makes it return false. LockKeys uses the lock method and the two busy
 * exceptions to detect concurrent changes.
 */
package com.sap.uddi.helpers.database.key;

import com.sap.uddi.helpers.database.gen.ELEM_KEY_dal;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_rec;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.sql.SQLException;

public class KeyDBHelper extends ELEM_KEY_dal
{

   static UDDIException get_lostARaceUDDIException()
   {
      // LockKeys throws this EX_busy exception when the key sets collected before and after
      // locking differ.
      return new UDDIException(UDDIError.EX_busy, TXT_CONCURRENT_UPDATE);
   }

   public static UDDIException get_lockConflictUDDIException()
   {
      // LockKeys throws this EX_busy exception when lock_wait returns false for a key.
      return new UDDIException(UDDIError.EX_busy, TXT_CONCURRENT_ACCESS);
   }


   static void cannonicalizeUddiKey(UK_rec r)
   {
      // Type "TM" makes UddiKey treat the stored key as a tModel key; both normalized forms are
      // then written back into the same record.
      boolean isTmodel = r.get_typ().equals("TM");
      UddiKey k = new UddiKey(r.get_uddikey(), isTmodel);
      r.set_uddikey_v2(k.get_key_v2());
      r.set_uddikey_v3(k.get_key_v3());
   }

   /**
    * The private constructor means every member is reached statically.
    */
   private KeyDBHelper()
   {
   }

// ---------------------------------------------------------------------
// Queries that find ELEM_KEY records by their v2 or v3 uddi key.

   static final SqlExpression s_xp_uddiKeyV2Equal = new SqlExpression(
           Schema.ELEM_KEY_uddikey_v2, SqlEnum.IS_EQUAL, (String)null
       );
   /**
    * The null value is only a placeholder; exists_uk and read_uk bind the real key with setString.
    */
   static final SqlExpression s_xp_uddiKeyV3Equal = new SqlExpression(
           Schema.ELEM_KEY_uddikey_v3, SqlEnum.IS_EQUAL, (String)null
       );

   /**
    * Both descriptors select all columns of ELEM_KEY filtered by one key column; exists_uk and
    * read_uk share them.
    */
   static final SqlQueryDescr s_qd_uddiKeyV2Equal = new SqlQueryDescr(
         Schema.ELEM_KEY,
         s_allColumns,
         null,
         s_xp_uddiKeyV2Equal);

   static final SqlQueryDescr s_qd_uddiKeyV3Equal = new SqlQueryDescr(
          Schema.ELEM_KEY,
          s_allColumns,
          null,
          s_xp_uddiKeyV3Equal);

// ---------------------------------------------------------------------
// The following code deals with database locking.


   private static final SqlColumn s_keyColumns[] =
   {
       Schema.ELEM_KEY_dbkey
   };

   /**
    * The exclusive and shared lock descriptors differ only in their last argument, 256 versus
    * 1024; lock_wait chooses between them by its flag.
    */
   private static final SqlQueryDescr s_qd_lock_exclusive_wait = new SqlQueryDescr(
         Schema.ELEM_KEY,
         s_keyColumns,
         null,
         s_xp_allKeysEqual,
         null,
         256
   );

   private static final SqlQueryDescr s_qd_lock_shared_wait = new SqlQueryDescr(
         Schema.ELEM_KEY,
         s_keyColumns,
         null,
         s_xp_allKeysEqual,
         null,
         1024
   );

   /**
    * Locks the ELEM_KEY row with the given dbkey, waiting for the lock.
    * Returns false if the row was not found or the lock timed out.
    */
   static boolean lock_wait(SqlTransaction t, long p_dbkey, boolean exclusive_not_shared)
   {
      final String M = "*METHOD* ";
      SqlResultSet rs = null;
      SqlQuery q = null;
      boolean result = false;

      try
      {
         // The flag picks the lock mode; LockKeys passes false for tModels that are only
         // referenced and not changed.
         q = exclusive_not_shared
            ? s_qd_lock_exclusive_wait.createQuery(t)
            : s_qd_lock_shared_wait.createQuery(t);

         // Binds the dbkey into the all-keys predicate inherited from ELEM_KEY_dal.
         q.setLong(p_dbkey);
         rs = q.query();

         // Returning a row means the row exists and is now locked; no row leaves the result false.
         if (rs.getNextRow())
         {
            result = true;
         }
      }

      catch (SQLException ex)
      {
         SqlMonitor.dump_to_log(M);

         // A lock timeout is logged at level 400 and then returns false. Any other SQL error is
         // logged at 500 with its lock diagnostics and becomes an IllegalStateException.
         if (SqlUtil.isLockTimeout(ex))
         {
            Logger.PROBLEM_LOG.caught(
                  400,
                  M + TXT_CONCURRENT_ACCESS, null, ex,
                  new StringBuffer().append("p_dbkey : ").append(p_dbkey).toString()
            );
         }
         else
         {
            Logger.PROBLEM_LOG.caught(
                 500,
                 M + "Caught and will re-throw as IllegalStateException.", null, ex,
                 new StringBuffer().append("p_dbkey : ").append(p_dbkey).toString(),
                 new StringBuffer().append("couldNotLock() : ").append(SqlUtil.couldNotLock(ex)).toString(),
                 new StringBuffer().append("isLockCollision() : ").append(SqlUtil.isLockCollision(ex)).toString()
           );

           throw new IllegalStateException("Illegal state detected. Problem has been reported.");
         }
      }
      finally
      {
         // Runs on every path, including the rethrow, and closes the result set before the query
         // that produced it.
         SqlUtil.tryClose(rs);
         SqlUtil.tryClose(q);
      }

      return result;
   }

   static boolean exists_uk_v2(
         SqlTransaction t,
         String p_uddikey_v2
      )
   {
      return exists_uk(t,p_uddikey_v2,s_qd_uddiKeyV2Equal);
   }

   static boolean exists_uk_v3(
         SqlTransaction t,
         String p_uddikey_v3
      )
   {
      return exists_uk(t,p_uddikey_v3,s_qd_uddiKeyV3Equal);
   }


   private static boolean exists_uk(
         SqlTransaction t,
         String p_uddikey,
         SqlQueryDescr sqd)
   {
      final String M = "*METHOD*";
      SqlQuery q = null;
      SqlResultSet rs = null;
      boolean presence;
      
      try
      {
         // A null key raises IllegalArgumentException, which the SQLException handler does not
         // catch, so it reaches the caller.
         if( p_uddikey == null ) throw new IllegalArgumentException ("p_uddikey was null.");
         q = sqd.createQuery(t);
         // The key is bound exactly as given, while read_uk lowercases it first.
         q.setString(p_uddikey);
         rs = q.query();
         // True when at least one row matches; only the first row is examined.
         presence = rs.getNextRow();
      }

      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(
               500, M, null, ex,
               new StringBuffer().append("").append(p_uddikey).toString()
           );
         SqlMonitor.dump_to_log(M);
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }

      finally
      {
         SqlUtil.tryClose(rs);
         SqlUtil.tryClose(q);
      }

      return presence;
   }

   static ELEM_KEY_rec read_uk_guess_api_version(
         SqlTransaction t,
         String p_uddikey)
   {
      // The prefix check is case-sensitive: "uddi:a" is read as a v3 key, while "UDDI:a" or
      // "uuid:..." is read as a v2 key.
      return (p_uddikey.startsWith("uddi:")) ?
         read_uk_v3(t, p_uddikey) :
         read_uk_v2(t, p_uddikey);
   }

   static ELEM_KEY_rec read_uk_v2(
         SqlTransaction t,
         String p_uddikey
      )
   {
      return read_uk(t, p_uddikey, s_qd_uddiKeyV2Equal);
   }

   static ELEM_KEY_rec read_uk_v3(
         SqlTransaction t,
         String p_uddikey
      )
   {
      return read_uk(t, p_uddikey, s_qd_uddiKeyV3Equal);
   }

   public static UK_rec readUk(
         SqlTransaction trans,
         int uddiVersion,
         String p_uddikey
      )
   {
      // A null key returns null here, whereas read_uk would throw IllegalArgumentException.
      if (null == p_uddikey)
      {
         return null;
      }

      ELEM_KEY_rec ukeyRec;
      // Versions below 3, such as 2, search the v2 column; 3 and above search the v3 column.
      if (uddiVersion < 3)
      {
         ukeyRec = read_uk_v2(trans, p_uddikey);
      }
      else
      {
         ukeyRec = read_uk_v3(trans, p_uddikey);
      }

      // No matching row also yields null, so callers cannot tell a null key from an unknown one.
      if (null == ukeyRec)
      {
         return null;
      }

      return new UK_rec(uddiVersion, ukeyRec);
   }


   private static ELEM_KEY_rec read_uk(SqlTransaction t, String p_uddikey, SqlQueryDescr sqd)
   {
      final String M = "*METHOD*";
      SqlQuery q = null;
      SqlResultSet rs = null;
      ELEM_KEY_rec result;

      try
      {
         if( p_uddikey == null ) throw new IllegalArgumentException ("p_uddikey was null.");
         q = sqd.createQuery(t);
         // The key is lowercased before binding, so "UDDI:X" is searched as "uddi:x".
         q.setString(p_uddikey.toLowerCase());
         rs = q.query();
         // Reads the next row into a record; readUk treats a null result as not found.
         result = ELEM_KEY_dal.readResultSetNextRow(rs);
      }

      catch (SQLException ex)
      {
         Logger.PROBLEM_LOG.caught(
               500, M, null, ex,
               new StringBuffer().append("").append(p_uddikey).toString()
           );
         SqlMonitor.dump_to_log(M);
         throw new IllegalStateException("Illegal state detected. Problem has been reported.");
      }

      finally
      {
         SqlUtil.tryClose(rs);
         SqlUtil.tryClose(q);
      }

      return result;
   }


   /**
    * The message texts for the two EX_busy exceptions built above.
    */
   private final static String TXT_CONCURRENT_UPDATE     = "Concurrent update conflict.";
   private final static String TXT_CONCURRENT_ACCESS     = "Concurrent access conflict.";

   private final static String TXT_MISSING_UUID_PREFIX   = "V2 tmodel key must have \"uuid:\" prefix.";
}
