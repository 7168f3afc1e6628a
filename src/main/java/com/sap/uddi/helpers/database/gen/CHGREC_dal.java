/*
 * Maps rows of the CHGREC table to CHGREC_rec objects, keyed on the rusn column, through statement
 * and query descriptors built once at class load. Insert, update, exists, read and delete each
 * create a statement or query from a shared static descriptor inside the caller's SqlTransaction,
 * bind values positionally, execute, and close what they opened in a finally block. Read passes
 * its result set to readResultSetNextRow, which rebuilds a record column by column in s_allColumns
 * order. Each SQLException is logged, followed by a monitor dump, and rethrown as
 * IllegalStateException. A missing key raises IllegalArgumentException before any SQL runs.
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
 * Every member is static; the protected constructor stops callers from creating instances while
 * still allowing subclasses.
 */
public class CHGREC_dal
{
  protected CHGREC_dal() {}

/***
|     TABLE SqlColumn's references  //GENERATED
+------------------------------------------------------------------*/

      public static SqlColumn [] s_allColumns =
          {
     Schema.CHGREC_rusn,
     Schema.CHGREC_lusn,
     Schema.CHGREC_ousn,
     Schema.CHGREC_onodeid,
     Schema.CHGREC_rnodeid,
     Schema.CHGREC_payload,
     Schema.CHGREC_ackreq,
     Schema.CHGREC_created               };


/*** QUERY  and STATEMENT Descriptors  //GENERATED
+----------------------------------------------------------*/

      public static final SqlExpression s_xp_allKeysEqual
            = new SqlExpression(Schema.CHGREC_rusn, SqlEnum.IS_EQUAL, (String)null) ;
      /**
       * Selects every column of CHGREC filtered by s_xp_allKeysEqual; the expression is built with
       * a null value, and each exists and read call binds the rusn value when it creates the
       * query.
       */
      public static final SqlQueryDescr s_qd_allKeysEqual
              =  new SqlQueryDescr(Schema.CHGREC
                                                      , s_allColumns,null, s_xp_allKeysEqual) ;
      // Statement kind codes: 34 = insert, 27 = update, 416 = delete
      public static final SqlStatementDescr s_sd_insert
              =  new SqlStatementDescr(34,Schema.CHGREC, s_allColumns,null) ;
      /**
       * Sets every column in s_allColumns, rusn included, and restricts by rusn, so update must
       * bind rusn twice: first among the set values and last for the where clause.
       */
      public static final SqlStatementDescr s_sd_update
              =  new SqlStatementDescr(27,Schema.CHGREC, s_allColumns, s_xp_allKeysEqual) ;
      /**
       * Has no column list, so the only value delete binds is the rusn for the where clause.
       */
      public static final SqlStatementDescr s_sd_delete
              =  new SqlStatementDescr(416,Schema.CHGREC,null, s_xp_allKeysEqual) ;


/*** INSERT, UPDATE, EXISTS, and DELETE   //GENERATED
+-----------------------------------------------------------------------------*/

      // INSERT: allocate all mapped columns
      public static  boolean insert ( SqlTransaction t, CHGREC_rec r )
      {
          // Used only as the label passed to the problem log and the monitor dump in the catch
          // block.
          String method = "*METHOD*" ;
          SqlStatement ps = null ;
          try
          {
              // The key is checked before any statement exists; the IllegalArgumentException
              // passes straight to the caller because the catch below handles only SQLException.
              if( r.isNull_rusn() ) //^KEY
              { throw new IllegalArgumentException("Key field is null (r.isNull_rusn()==true)."); }//^KEY
              ps = s_sd_insert.createStatement(t) ;
                // Setters take no column index, so values are bound in call order; this sequence
                // must stay in the order of s_allColumns, or values land in the wrong columns.
                ps.setLong(r.get_rusn(),r.isNull_rusn()) ; //^KEY
                ps.setLong(r.get_lusn(),r.isNull_lusn()) ;
                ps.setLong(r.get_ousn(),r.isNull_ousn()) ;
                ps.setString(r.get_onodeid(),r.isNull_onodeid()) ;
                ps.setString(r.get_rnodeid(),r.isNull_rnodeid()) ;
                ps.setString(r.get_payload(),r.isNull_payload()) ;
                ps.setString(r.get_ackreq(),r.isNull_ackreq()) ;
                ps.setTimestamp(r.get_created()) ;
              int rc = ps.execute();
              // Exactly one affected row counts as success. Any other count becomes an
              // SQLException and takes the same logging path as driver errors, so insert either
              // returns true or throws, never returning false.
              if( 1 != rc )
              { throw new SQLException("Unexpected execute result : "+rc); }

              return true ; //INSERT was executed properly
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,r);
            // The original exception reaches only the problem log, together with the record; the
            // IllegalStateException thrown next carries no cause.
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(ps) ; }
      }


      // UPDATE: set all mapped columns
      public static  boolean update ( SqlTransaction t, CHGREC_rec r )
      {
          String method = "*METHOD*" ;
          SqlStatement ps = null ;
          try
          {
              // Same key check as insert, run before the statement is created.
              if( r.isNull_rusn() ) //^KEY
              { throw new IllegalArgumentException("Key field is null (r.isNull_rusn()==true)."); }//^KEY
              ps = s_sd_update.createStatement(t) ;
                // The first eight binds fill the set list in s_allColumns order, with rusn leading
                // as in insert.
                ps.setLong(r.get_rusn(),r.isNull_rusn()); //^KEY
                ps.setLong(r.get_lusn(),r.isNull_lusn()) ;
                ps.setLong(r.get_ousn(),r.isNull_ousn()) ;
                ps.setString(r.get_onodeid(),r.isNull_onodeid()) ;
                ps.setString(r.get_rnodeid(),r.isNull_rnodeid()) ;
                ps.setString(r.get_payload(),r.isNull_payload()) ;
                ps.setString(r.get_ackreq(),r.isNull_ackreq()) ;
                ps.setTimestamp(r.get_created()) ;
                // Bound a second time for the rusn condition of s_xp_allKeysEqual, which comes
                // after all set values.
                ps.setLong(r.get_rusn(),r.isNull_rusn()) ; //^KEY
              int rc = ps.execute();
              // A count of 0 means no row has this rusn. Callers see that as false rather than an
              // error, and test relies on it after deleting the row.
              if( 1 == rc )
              { return true ; }//UPDATE was executed with something to update
              else
              { if( 0 == rc )
                { return false ; }//UPDATE was executed but nothing to update
                else
                { throw new SQLException("Unexpected execute result : "+rc); }
              }
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,r);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(ps) ; }
      }


      // EXISTS: existence test
      public static  boolean exists ( SqlTransaction t, long p_rusn )// KEY
      {
          String method = "*METHOD*";
          SqlQuery rs=null;
          SqlResultSet rsi=null;
          try
          {
              // In the long overloads Long.MIN_VALUE stands for a null key, so that value is
              // rejected here instead of being queried.
              if( p_rusn == Long.MIN_VALUE )//^KEY
              { throw new IllegalArgumentException("p_rusn was null ("+p_rusn+")");}//^KEY
              rs = s_qd_allKeysEqual.createQuery(t);
              // Set only arguments in the QueryDescriptor.WHERE clause.
              // (usually, all keys fields)
              rs.setLong(p_rusn);//^KEY
              rsi = rs.query();
              // True when the query yields at least one row; no column of that row is read.
              return rsi.getNextRow();
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(rsi) ;
            SqlUtil.tryClose(rs) ; }
      }


      // EXISTS: existence test
      public static  boolean exists ( SqlTransaction t, String p_rusn )// KEY
      {
          String method = "*METHOD*";
          SqlQuery rs=null;
          SqlResultSet rsi=null;
          try
          {
              // The String overloads bind the key as text against rusn; test passes the decimal
              // form, for example "3301" for key 3301, and expects the same outcome as the long
              // overloads.
              if( p_rusn == null )//^KEY
              { throw new IllegalArgumentException("p_rusn was null.");}//^KEY
              rs = s_qd_allKeysEqual.createQuery(t);
              // Set only arguments in the QueryDescriptor.WHERE clause.
              // (usually, all keys fields)
              rs.setString(p_rusn);//^KEY
              rsi = rs.query();
              // Same row test as the long overload: true when at least one row is returned.
              return rsi.getNextRow();
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(rsi) ;
            SqlUtil.tryClose(rs) ; }
      }


      /**
       * Returns null when there are no more rows. An SQLException is logged and then reported
       * as an IllegalStateException.
       */
      public static CHGREC_rec readResultSetNextRow( SqlResultSet r )
      { String method = "*METHOD*" ;
        // Stays null if the cursor call fails, so the problem log then receives null instead of a
        // partial record.
        CHGREC_rec rec = null ;
        try
        { if( r.getNextRow() )
          { rec = new CHGREC_rec() ;
                // Each getter consumes the next column in s_allColumns order, and wasNull right
                // after it marks the field null, so a SQL NULL is kept apart from whatever value
                // the getter returned.
                rec.set_rusn( r.getLong());
                if(r.wasNull()){ rec.setNull_rusn(); } //^KEY
                rec.set_lusn( r.getLong());
                if(r.wasNull()){ rec.setNull_lusn(); }
                rec.set_ousn( r.getLong());
                if(r.wasNull()){ rec.setNull_ousn(); }
                rec.set_onodeid( r.getStringNN());
                if(r.wasNull()){ rec.setNull_onodeid(); }
                rec.set_rnodeid( r.getStringNN());
                if(r.wasNull()){ rec.setNull_rnodeid(); }
                rec.set_payload( r.getStringNN());
                if(r.wasNull()){ rec.setNull_payload(); }
                rec.set_ackreq( r.getStringNN());
                if(r.wasNull()){ rec.setNull_ackreq(); }
                rec.set_created( r.getTimestamp());
                if(r.wasNull()){ rec.setNull_created(); }
            // The cursor advances once per call, so repeated calls walk the result set; null both
            // ends the walk and signals an empty result.
            return rec ;  } else // end getNextRow();
          { return null ; } }
        catch(SQLException e)
        { Logger.PROBLEM_LOG.caught(500,method,null,e,rec);
          SqlMonitor.dump_to_log(method);
          throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
      }//end readResultSetNextRow


      // READ: Read using SqlQuery and any SqlQueryDescr.
      public static  CHGREC_rec read ( SqlTransaction t, long p_rusn )// KEY
      {
          //^KEY
          String method = "*METHOD*" ;
          SqlQuery rs=null;
          SqlResultSet rsi=null;
          CHGREC_rec rec = null ;
          try
          { if( p_rusn == Long.MIN_VALUE )
            { throw new IllegalArgumentException("p_rusn was null ("+p_rusn+")"); }//^KEY
            // The query is created only after the sentinel check, so a rejected key opens nothing.
            rs = s_qd_allKeysEqual.createQuery(t);
            // Set only arguments in the QueryDescriptor.WHERE clause.
            // (usually, all keys fields)
            rs.setLong(p_rusn);//^KEY
            rsi = rs.query();
            // Only the first row is converted; a second row with the same rusn would be left
            // unread.
            rec = readResultSetNextRow(rsi) ;
            return rec ;// Return null if row not found
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(rsi) ;
            SqlUtil.tryClose(rs) ; }
      }


      // READ: Read using SqlQuery and any SqlQueryDescr.
      public static  CHGREC_rec read ( SqlTransaction t, String p_rusn )// KEY
      {
          //^KEY
          String method = "*METHOD*" ;
          SqlQuery rs=null;
          SqlResultSet rsi=null;
          CHGREC_rec rec = null ;
          try
          { if( p_rusn == null )
            { throw new IllegalArgumentException("p_rusn was null."); }//^KEY
            // Same flow as the long overload, but the key text is bound as given.
            rs = s_qd_allKeysEqual.createQuery(t);
            // Set only arguments in the QueryDescriptor.WHERE clause.
            // (usually, all keys fields)
            rs.setString(p_rusn);//^KEY
            rsi = rs.query();
            rec = readResultSetNextRow(rsi) ;
            return rec ;// Return null if row not found
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(rsi) ;
            SqlUtil.tryClose(rs) ; }
      }


      // DELETE: Delete by key
      public static  boolean delete ( SqlTransaction t, long p_rusn )// KEY
      {
          //^KEY
          String method = "*METHOD*";
          SqlStatement ps = null ;
          try
          { if( p_rusn == Long.MIN_VALUE )
                    { throw new IllegalArgumentException("p_rusn was null ("+p_rusn+")");}//^KEY
                    // Delete binds only the key, since s_sd_delete has no column list.
                    ps = s_sd_delete.createStatement(t) ;
                      ps.setLong(p_rusn);//^KEY
                    int rc = ps.execute();
              // Returns false when no row matched, so deleting an absent key, or deleting twice,
              // is not an error.
              if( 1 == rc )
              { return true ; }//DELETE was executed and a row was deleted
              else
              { if( 0 == rc )
                { return false ; }//DELETE was executed but nothing to delete
                else
                { throw new SQLException("Unexpected execute result : "+rc); }
              }
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(ps) ; }
      }


      // DELETE: Delete by key
      public static  boolean delete ( SqlTransaction t, String p_rusn )// KEY
      {
          //^KEY
          String method = "*METHOD*";
          SqlStatement ps = null ;
          try
          { if( p_rusn == null )
                    { throw new IllegalArgumentException("p_rusn was null."); }//^KEY
                    ps = s_sd_delete.createStatement(t) ;
                      // The text key is bound the same way as in the String overloads of exists
                      // and read.
                      ps.setString(p_rusn);//^KEY
                    int rc = ps.execute();
              // Same count rules as the long delete: 1 is true, 0 is false, anything else is
              // logged and rethrown.
              if( 1 == rc )
              { return true ; }//DELETE was executed and a row was deleted
              else
              { if( 0 == rc )
                { return false ; }//DELETE was executed but nothing to delete
                else
                { throw new SQLException("Unexpected execute result : "+rc); }
              }
          }
          catch(SQLException e)
          { Logger.PROBLEM_LOG.caught(500,method,null,e,""+p_rusn);
            SqlMonitor.dump_to_log(method);
            throw new IllegalStateException("Illegal state detected. Problem has been reported."); }
          finally
          { SqlUtil.tryClose(ps) ; }
      }


/*** TEST
+-----------------------------------------------------------------------------*/

      // Create object with valid non-null sequential values.
      public static CHGREC_rec fill_for_test(long insertCheck, String testId)
      { CHGREC_rec rec = new CHGREC_rec();
        // Each field takes the next value of a running counter. With insertCheck 3200 and testId
        // "T", rusn is 3201, lusn 3202, ousn 3203, onodeid "T 3204", rnodeid "T 3205", payload "T
        // 3206" and ackreq "T 3207".
        long unique = insertCheck ;
        // A null testId becomes an empty prefix, giving text values such as " 3204".
        String u = null==testId? "" : testId ;
        rec.set_rusn( ++unique );
        rec.set_lusn( ++unique );
        rec.set_ousn( ++unique );
        rec.set_onodeid( u+" "+(++unique) );
        rec.set_rnodeid( u+" "+(++unique) );
        rec.set_payload( u+" "+(++unique) );
        rec.set_ackreq( u+" "+(++unique) );
        // created comes from the clock rather than the counter, so two calls with the same
        // arguments differ only in this field.
        rec.set_created( new Timestamp(System.currentTimeMillis()) );
        return rec ;
      }

      // Change values other than keys.
      public static void change_for_test(CHGREC_rec rec, long updateCheck, String testId)
      { long unique = updateCheck ;
        String u = null==testId? "" : testId ;
        // rusn is left alone so that update still finds the same row. With updateCheck 3250, lusn
        // becomes 3251, ousn 3252, and the four text fields end in 3253 through 3256.
        rec.set_lusn( ++unique );
        rec.set_ousn( ++unique );
        rec.set_onodeid( u+" "+(++unique) );
        rec.set_rnodeid( u+" "+(++unique) );
        rec.set_payload( u+" "+(++unique) );
        rec.set_ackreq( u+" "+(++unique) );
        // A fresh timestamp ensures that created changes too, so the read-back comparison also
        // checks that update wrote this column.
        rec.set_created( new Timestamp(System.currentTimeMillis()) );
      }


      // Test all CRUD operations and key arguments.                             //GENERATED
      public static void test(SqlTransaction t)
      { String method = "*METHOD*" ;
        // Every failed check throws IllegalStateException with this same message, so the first
        // failure ends the test.
        String txt = "CHGREC_rec"+".test(SqlTransaction t) failed." ;
        Logger.DEBUG_LOG.info(method+" TRY DAL mapped type key arg tests",null);
        // Key 3201 in this pass; the string pass uses 3301, so the two never share a row.
        CHGREC_rec r = fill_for_test(3200,"DAL mapped type key arg tests");
          // The key must be absent at the start, or insert could fail and the round trip would
          // prove nothing.
          if( exists(t,r.get_rusn())) { throw new IllegalStateException(txt);} //^KEY
          boolean inserted = false ;
        inserted = insert(t,r) ; if( !inserted ) { throw new IllegalStateException(txt);}
        if( !exists(t,r.get_rusn())) { throw new IllegalStateException(txt);} //^KEY

        // The row read back must equal the inserted record according to CHGREC_rec.equals, which
        // checks the bind order in insert against the read order in readResultSetNextRow.
        CHGREC_rec r2 = read(t,r.get_rusn()) ; //^KEY
         if( r2 == null ) { throw new IllegalStateException(txt); }             //^KEY
         if( !r.equals(r2) ) { throw new IllegalStateException(txt); }          //^KEY

        boolean updated = false ;
          // Changes every non-key field so a stale read after update would fail the comparison
          // below.
          change_for_test(r,3250,"Change non-key fields for update tests.");
        updated = update(t,r) ;
        if( !updated ) { throw new IllegalStateException(txt); }
        r2 = read(t,r.get_rusn()) ; //^KEY
         if( r2 == null ) { throw new IllegalStateException(txt); }             //^KEY
         if( !r.equals(r2) ) { throw new IllegalStateException(txt); }          //^KEY

           boolean deleted = false ;
        // After this delete, each operation is tried again to confirm the not-found results:
        // exists false, update false, read null, delete false.
        deleted = delete(t,r.get_rusn()) ;                   //^KEY
        if( !deleted ) { throw new IllegalStateException(txt); }
        if( exists( t,r.get_rusn())) { throw new IllegalStateException(txt);} //^KEY
        // Updating an absent key must return false, not throw, because update treats a count of 0
        // as nothing to update.
        if( update(t,r) ) { throw new IllegalStateException(txt); } //false
        r2 = read(t,r.get_rusn()) ; //^KEY
         if( r2 != null ) { throw new IllegalStateException(txt); }             //^KEY
        if( delete(t,r.get_rusn()) ) { throw new IllegalStateException(txt); } //^KEY
        Logger.DEBUG_LOG.info(method+" OK  DAL mapped type key arg tests",null,r.toString());

        Logger.DEBUG_LOG.info(method+" TRY All string key arg tests",null);
        // The same sequence repeats with the key passed as decimal text to the String overloads of
        // exists, read and delete; insert and update still take the record.
        r = fill_for_test(3300,"All string key arg tests");
          if( exists( t,""+r.get_rusn())) { throw new IllegalStateException(txt); } //^KEY
        inserted = insert(t,r) ; if( !inserted ) { throw new IllegalStateException(txt);}
        if( !exists( t,""+r.get_rusn())) { throw new IllegalStateException(txt); } //^KEY

        r2 = read(t,""+r.get_rusn()) ; //^KEY
         if( r2 == null ) { throw new IllegalStateException(txt); }             //^KEY
         if( !r.equals(r2) ) { throw new IllegalStateException(txt); }          //^KEY

          change_for_test(r,3350,"Change non-key fields for update tests.");
        updated = update(t,r) ;
        if( !updated ) { throw new IllegalStateException(txt); }
        r2 = read(t,""+r.get_rusn()) ; //^KEY
         if( r2 == null ) { throw new IllegalStateException(txt); }             //^KEY
         if( !r.equals(r2) ) { throw new IllegalStateException(txt); }          //^KEY

        deleted = delete(t,""+r.get_rusn()) ;                   //^KEY
        if( !deleted ) { throw new IllegalStateException(txt); }
        if( exists( t,""+r.get_rusn())) { throw new IllegalStateException(txt); } //^KEY
        // update has no String overload, so it receives the record itself, whose rusn is still
        // 3301 after the delete.
        if( update(t,r) ) { throw new IllegalStateException(txt); } //false
        r2 = read(t,""+r.get_rusn()) ; //^KEY
         if( r2 != null ) { throw new IllegalStateException(txt); }             //^KEY
        if( delete(t,""+r.get_rusn()) ) { throw new IllegalStateException(txt); } //^KEY
        Logger.DEBUG_LOG.info(method+" OK  All string key arg tests",null,r.toString());
      }


}
