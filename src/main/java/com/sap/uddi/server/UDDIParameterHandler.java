/*
 * Stores named, qualified string values in the database Parameter table and serializes changes to
 * them through one shared locking row. Callers open a transaction with start, which takes the
 * lock, then call the typed setValue/get*Value/deleteValue methods and end with commit or
 * tryCancel. All typed accessors go through readValue, deleteOldValues and writeRecord, which
 * convert values to and from strings. Configuration rows share the CONFIG qualifier:
 * saveParamsToDb rewrites them, stamping the writing host, and the timer-driven watchdog reloads
 * them into the server when another host saved last. A static counter traces how many start
 * transactions are open and logs when that count is not zero.
 */
package com.sap.uddi.server;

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
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UDDIParameterHandler
{    
  private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/server/UDDIParameterHandler.java#1 $";  
  /**
   * Qualifier written when the caller passes a null qualifier, so every stored row has a non-null
   * qualifier.
   */
  public static final String PARA_NONE_QUAL = " ";
     
  /**
   * Name and qualifier of the single row that start selects to take the lock; initialize creates
   * it if it is absent.
   */
  private static final String PARAM_NAME_FOR_LOCKING = "SPECIAL_FOR_LOCKING";
  private static final String LOCK_QUAL = "LOCK";
  /**
   * Qualifier that marks configuration rows, as opposed to those written through setValue.
   */
  private static final String CFG_QUAL = "CONFIG";
  /**
   * Name of the configuration row whose value holds the host that last saved the configuration;
   * the watchdog compares its value and created timestamp.
   */
  private static final String PARAM_LAST_UPDATE = "LAST_CFG_UPDATE";
  // constructor ---------------------------------------------------------------------------------------

  private UDDIParameterHandler()  {;}

  // initialize ----------------------------------------------------------------------------------------
  // makes sure the locking row exists in the Parameter table
  public static void initialize() throws SQLException
  { 
    SqlQueryDescr queryLock   = null;
    SqlQuery      query       = null;
    SqlStatementDescr insertLock = null;
    SqlExpression w2          = null;
    SqlTransaction trans      = null;
    SqlStatement stmt         = null; 
    SqlResultSet rs           = null;
    int res = 0;
    
    // The order of these columns must match the order of the setString/setTimestamp calls below,
    // since values are bound by position.
    SqlColumn[] cols =  new SqlColumn[] {Schema.PARAM_name, Schema.PARAM_qualifier,
                                         Schema.PARAM_val, Schema.PARAM_created};
    try 
    { 
      // Separate transaction used only to check for, and if needed create, the locking row; it is
      // not counted by the lock trace.
      trans = Schema.DB.getTransaction(0);
      SqlExpression w1 = new SqlExpression(Schema.PARAM_name,      SqlEnum.IS_EQUAL, PARAM_NAME_FOR_LOCKING);
            
      w2  = new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, LOCK_QUAL);
      SqlExpression where = new SqlExpression(w1, SqlEnum.AND, w2);
      queryLock =  new SqlQueryDescr(Schema.PARAM, cols, null, where, null, 256);
      
      insertLock   = new SqlStatementDescr(34, Schema.PARAM, cols , null);
      query = queryLock.createQuery(trans);
      XXX_trace(query.getSqlString());
      rs    = query.query();
          
      // Exactly one row means the table is ready, so nothing is written and the transaction is
      // cancelled; a second row is treated as a corrupt table.
      if (rs.getNextRow())
      {
        if (rs.getNextRow())
        { 
          throw new SQLException( "duplicate parameter " + PARAM_NAME_FOR_LOCKING);
        } 
        // The transaction is set to null after cancel or commit so the finally block does not
        // cancel it a second time.
        trans.cancel();
        trans = null;
      }
      else
      {
        stmt = insertLock.createStatement(trans);
        stmt.setString(PARAM_NAME_FOR_LOCKING); 
        stmt.setString(LOCK_QUAL);
        // The locking row's value is just its own name; only its existence and the select on it
        // matter.
        stmt.setString(PARAM_NAME_FOR_LOCKING);
        stmt.setTimestamp(TimeUtil.getTimestamp());        
        res   = stmt.execute();
        // Any result other than one inserted row is turned into an SQLException, which the finally
        // block answers by cancelling the transaction.
        if (res != 1)
        { 
          throw new SQLException("Insert failed " + PARAM_NAME_FOR_LOCKING);
        }             
        trans.commit();
        trans = null;
        XXX_trace(stmt.getSqlString());
        
      }
    }
    catch (SQLException exp)
    {   
      throw exp;
    }
    catch (Exception ex)
    { 
      // Non-SQL failures are handed to UDDIError.dothrow, which turns them into the exception type
      // this class reports.
      UDDIError.dothrow(ex);
    }
    finally
    {
      SqlUtil.tryClose(stmt);
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
      tryCancel(trans);
    }
  }
  
  
  // debugging counter to trap opening/closing tx
  // zero is the right value after the last token.

  private static long     XXX_lockCount = 0;
  private static Logger   XXX_log       = null;  
  private static int      CFG_WATCHDOG_INTERVAL = 60; // in seconds 
  private static Timer    timer = null;
  
  private final static String XXX_bad_prefix = "*** BAD *** ";

  /**
   * Lazily resolved class object used as the monitor guarding the lock counter and the logger
   * field.
   */
  static Class thisClass;

  // XXX_trace  --------------------------------------------------------------------------------------
  // registers usage of locks and emits trace message

  private static void XXX_trace(int delta, String message)
  { 
    // Copy taken inside the monitor so the check and logging below can run outside it without
    // another thread changing the value.
    long copy_lockCount = -42L;
    //$JL-SYNC$
    synchronized(thisClass == null ?
      (thisClass = classForName("com.sap.uddi.server.UDDIParameterHandler")) : thisClass)
    { 
      if (null == XXX_log)
      { 
        XXX_log = Logger.REPL_LOG;
      }     
      XXX_lockCount += delta;
      copy_lockCount = XXX_lockCount;
    }
    
    // For a start call the counter is compared as it was before this increment. Example: count 0,
    // start gives 1, copy becomes 0 and only debug is written; if another start transaction were
    // already open, count 2 gives copy 1 and an error.
    if ( delta > 0 )
    { 
      copy_lockCount -= delta;
    }
    
    // A nonzero copy logs an error and gets the bad prefix. For commit or cancel (delta -1) the
    // value after the decrement is checked, and for plain trace messages (delta 0) the current
    // count is.
    if (copy_lockCount != 0)
    { 
      XXX_log.error(message + " " + copy_lockCount);
      message = XXX_bad_prefix + message;
    }
    else
    { 
      XXX_log.debug(message + " " + copy_lockCount);
    }
    
    // Messages that callers already prefixed as bad also reach the console at fatal level, even
    // when the counter is zero.
    if (message.startsWith(XXX_bad_prefix))
    { 
      Logger.CONSOLE.fatal(message);
    }
  }
    
  /**
   * Trace without changing the counter, used for SQL strings and error notes.
   */
  private static void XXX_trace(String message)
  { 
    XXX_trace(0, message);
  }

    // start -----------------------------------------------------------------------------------------

  /**
   * Starts a transaction holding an Exclusive Lock on the locking record within the Parameter table.
   * This is necessary for concurrency/synchronization issues
   *
   * @param para_name          name of the parameter, used for tracing
   * @return SqlTransaction    holding the Sql Exclusive Lock
   * @exception UDDIException
   */
  public static SqlTransaction start(String para_name) throws UDDIException,
      SQLException {
    SqlTransaction trans = null;
    try {
      // The transaction is taken with the 0 argument, the same as initialize, and the lock row is
      // selected inside it so the lock lasts until commit or cancel.
      trans =  Schema.DB.getTransaction(0);
      getParamLock(trans);
      // The counter is raised only after the lock query succeeded, so a failed start does not
      // change it.
      XXX_trace(1, "start(" + para_name + ") ");
      return trans;
    }

    catch (SQLException exp) {
      XXX_trace(XXX_bad_prefix + "SQLException in start(" + para_name + ")");

      // On failure the transaction is cancelled directly, not through tryCancel, because the
      // counter was never raised for it.
      if (trans != null) {
        trans.cancel();
      }

      throw exp;
    }
    catch (Exception exp) {
      XXX_trace(XXX_bad_prefix + "Exception in start(" + para_name + ")");

      if (trans != null) {
        trans.cancel();
      }

      UDDIError.dothrow(exp);
    }

    // Reached only if UDDIError.dothrow returns without throwing; trans may then be null or an
    // open transaction.
    return trans;
  }


  // getParamLock ---------------------------------------------------------------------------------------

  /**
   * Obtains an Exclusive Lock on the locking row within the Parameter Table using a sql query
   *
   * @param trans the transaction that will hold the lock
   * @exception SQLException if the locking row does not exist
   */
  private static void getParamLock(SqlTransaction trans) throws SQLException {
    //    get Exclusive lock on parameter lock
    SqlExpression w1 = new SqlExpression(Schema.PARAM_name,
        SqlEnum.IS_EQUAL, PARAM_NAME_FOR_LOCKING);
    SqlExpression w2 = new SqlExpression(Schema.PARAM_qualifier,
        SqlEnum.IS_EQUAL, LOCK_QUAL);
    SqlExpression where = new SqlExpression(w1, SqlEnum.AND, w2);
    SqlQueryDescr lockDescr = new SqlQueryDescr(Schema.PARAM,
        Schema.PARAM_name, null, where, null, 256);

    SqlQuery lockQuery = lockDescr.createQuery(trans);
    SqlResultSet rs = lockQuery.query();

    // Finding the row is all that is needed; the select itself, run inside trans, is what takes
    // the lock, and an empty result means initialize was not run.
    if (rs.getNextRow()) {
    
    } else {
      String err =
          "Unable to get Exclusive lock on locking row in Parameter table: " +
          "locking row does not exist!";
      Logger.DAL_LOG.error(err);
      throw new SQLException(err);
    }

    rs.close();
    lockQuery.close();
  }
  
  // commit ---------------------------------------------------------------------------------------------
  public static void commit(SqlTransaction trans) throws SQLException
  { 
    if (trans == null)
    {  
      throw new IllegalArgumentException("Database transaction is null.");
    }
    // The counter is lowered before the commit, so it is decremented even if the commit then
    // throws.
    XXX_trace(-1, "commit()");
    trans.commit();
  }
  
  /**
   * Counterpart of commit for error paths: a null transaction is ignored, so callers can call it
   * in finally after setting the variable to null on success.
   */
  public static void tryCancel(SqlTransaction trans)
  { 
    if (trans != null)
    { 
      XXX_trace(-1, "cancel()");
      try 
      { 
        // Failures from cancel are swallowed so that cleanup in a finally block cannot replace the
        // exception that caused it.
        trans.cancel();
      }
      catch(Exception ex)
      { 
        // do nothing here.
      }
    } 
  }
  
  // getFirstElementFromTable --------------------------------------------------------------------------- 
 
  private static String getFirstElementFromTable(HashMap table)
  { 
    String value = null; 
   
    // Returns the value of whichever entry the HashMap iterates first; with several qualifiers
    // that choice is not defined by HashMap. An empty map gives null.
    Iterator it = table.entrySet().iterator();
    if (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next(); 
      value           = (String)entry.getValue(); 
    } 
    
    return value;
  } 
    
  // writeRecord ---------------------------------------------------------------------------------------    
    
  private static void writeRecord(SqlTransaction trans, String para_name, String qual_name, String para_value)
      throws UDDIException, SQLException
   {
      SqlStatementDescr insertDescr = null;
      SqlExpression     where       = null;
      SqlStatement      stmt        = null;
      int res = 0;
      String qualifierName = null;
      
      // Null checks come before any SQL so that bad arguments fail with IllegalArgumentException
      // and no statement is created.
      if (trans == null)
      {  
        throw new IllegalArgumentException("Database transaction is null.");
      }
      
      if (para_name == null)
      { 
        throw new IllegalArgumentException("Parameter name is null.");
      }
      
      if (para_value == null)
      { 
        throw new IllegalArgumentException("Parameter value is null.");
      }           
      
      // A null qualifier is stored as PARA_NONE_QUAL, so an unqualified value is later returned
      // under the key " " by getValueTable.
      if (qual_name != null)
      { 
        qualifierName = qual_name;
      }
      else
      { 
        qualifierName = PARA_NONE_QUAL;
      } 
        
     
      insertDescr = new SqlStatementDescr(34, Schema.PARAM,
                                           new SqlColumn[]{Schema.PARAM_name, Schema.PARAM_qualifier, Schema.PARAM_val, Schema.PARAM_created}, null);
        
      try 
      { 
        stmt = insertDescr.createStatement(trans); 
                    
        stmt.setString(para_name);
        stmt.setString(qualifierName);
        stmt.setString(para_value);
        stmt.setTimestamp(TimeUtil.getTimestamp());
       
        res = stmt.execute(); 
        
        // An insert that did not report exactly one row is reported as an SQLException carrying
        // the name, qualifier and value.
        if (res != 1)
        { 
          throw new SQLException("Insert Parameter: " + 
                                  para_name + ", " + qualifierName + ", " + para_value);
        }
      }
      catch (SQLException sqle)
      { 
        throw sqle;  
      }
      catch (Exception exp)
      {
        UDDIError.dothrow(exp);
      }
      finally
      { 
        SqlUtil.tryClose(stmt);
      }
        
   }
   
  // deleteOldValues -----------------------------------------------------------------------------------    
   
  private static void deleteOldValues(SqlTransaction dbtrans, String para_name, String qual_name)  
    throws UDDIException, SQLException
  {
      SqlStatementDescr deleteDescr = null;
      SqlExpression     where       = null;
      SqlStatement      stmt        = null;
      
      if (dbtrans == null)
      {  
        throw new IllegalArgumentException("Database transaction is null.");
      }
      
      if (para_name == null)
      { 
        throw new IllegalArgumentException("Parameter name is null.");
      }
      
      where =  new SqlExpression(Schema.PARAM_name, SqlEnum.IS_EQUAL, para_name);
      // Without a qualifier the filter is on name only, so every qualifier of that name is
      // deleted. The affected row count is not checked, so deleting a name that is absent does
      // nothing.
      if (null != qual_name)
      { 
        where =  new SqlExpression(where,
                                   SqlEnum.AND,
                                   new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, qual_name));
      }
 
      deleteDescr = new SqlStatementDescr(416,  Schema.PARAM, null, where);
      try 
      {
        stmt = deleteDescr.createStatement(dbtrans); 
        stmt.execute(); 
      }
      catch (SQLException exp)
      { 
        throw exp;
      }
      catch (Exception exp)
      {
        UDDIError.dothrow(exp);
      }
      finally
      { 
        SqlUtil.tryClose(stmt); 
      }
        
  }
  
  // readValue -----------------------------------------------------------------------------------------

  private static int readValue(SqlTransaction dbtrans, String para_name, String qual_name, HashMap table)
      throws UDDIException, SQLException
   {
      String value = null;
      String name = null;
      String qual = null;
      
      SqlQueryDescr queryDesc   = null;
      SqlQuery      query       = null;
      SqlExpression where       = null;
      SqlResultSet  rs          = null;
      int     res = 0;
      int paraCount = 0;
      String qualifierName = null; 

      if (dbtrans == null)
      {  
        throw new IllegalArgumentException("Database transaction is null.");
      }
      
      if (para_name == null)
      { 
        throw new IllegalArgumentException("Parameter name is null.");
      }
      
      where = new SqlExpression(Schema.PARAM_name, SqlEnum.IS_EQUAL, para_name);
      if (qual_name != null)
      { 
        qualifierName = qual_name;
        where = new SqlExpression(where,
                                   SqlEnum.AND,
                                   new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, qualifierName));
      } 
  
      
      queryDesc = new SqlQueryDescr(Schema.PARAM,
                                    new SqlColumn[]{Schema.PARAM_name, Schema.PARAM_qualifier, Schema.PARAM_val, Schema.PARAM_created},
                                    null, where, new int[]{2}, 0);
      try 
      {
        query = queryDesc.createQuery(dbtrans);              
        rs    = query.query(); 
       
        while (rs.getNextRow())
        {
          // A null table means the caller only wants the count; rows are still iterated so
          // paraCount counts them all.
          if (table != null)
          { 
            // The three unindexed getString calls read the selected columns in order, so the name
            // must be read to reach the qualifier and value.
            name  = rs.getString();
            qual  = rs.getString();
            value = rs.getString();
            // The map is keyed by qualifier, so a repeated qualifier keeps only the last value
            // read, while paraCount still counts both rows.
            table.put(qual, value);
          }
          paraCount++;
        }   
      }
      catch (SQLException exp)
      { 
        throw exp;
      }
      catch (Exception exp)
      {
        UDDIError.dothrow(exp);
      }
      finally
      {
        SqlUtil.tryClose(rs);
        SqlUtil.tryClose(query);  
      }
 
      // Count of matching rows; zero when the name, or name plus qualifier, is absent.
      return (paraCount);
   }
  
  // setValue -------------------------------------------------------------------------------------
  
  public static void setValue(SqlTransaction trans, String para_name, String qual_name, String para_value) 
    throws UDDIException, SQLException
  {  
    if (trans == null)
    {  
      throw new IllegalArgumentException("Database transaction is null.");
    }

    try
    { 
      // Delete then insert in the same transaction leaves at most one row per name and qualifier.
      // With a null qualifier every qualifier of the name is removed first; for example, rows
      // (x,A) and (x,B) become a single row (x," ",v).
      deleteOldValues(trans, para_name, qual_name);
      writeRecord(trans, para_name, qual_name, para_value);
    }
    catch (SQLException exp)
    {
      throw exp;
    }
    catch (Exception exp)
    {
      UDDIError.dothrow(exp);
    }  
  }
  
  /**
   * Numeric and boolean overloads store String.valueOf of the value, so getLongValue, getIntValue
   * and getBoolValue can parse it back.
   */
  public static void setValue(SqlTransaction trans, String para_name, long para_value) 
    throws UDDIException, SQLException
  {  
    setValue(trans, para_name, null, para_value);
  }
  
  public static void setValue(SqlTransaction trans, String para_name, String qual_name, long para_value) 
    throws UDDIException, SQLException
  {  
    String value = new String();
    setValue(trans, para_name, qual_name, String.valueOf(para_value)); 
  }
  
  public static void setValue(SqlTransaction trans, String para_name, int para_value) 
    throws UDDIException, SQLException
  {  
    String value = new String();
    setValue(trans, para_name, null, String.valueOf(para_value)); 
  }
  
    public static void setValue(SqlTransaction trans, String para_name, String qual_name, int para_value) 
    throws UDDIException, SQLException
  {  
    String value = new String();
    setValue(trans, para_name, qual_name, String.valueOf(para_value)); 
  }
  
  public static void setValue(SqlTransaction trans, String para_name, boolean para_value) 
    throws UDDIException, SQLException
  {
    String value = new String();
    setValue(trans, para_name, null, String.valueOf(para_value)); 
  }
  
  public static void setValue(SqlTransaction trans, String para_name, String qual_name, boolean para_value) 
    throws UDDIException, SQLException
  {
    String value = new String();
    setValue(trans, para_name, qual_name, String.valueOf(para_value)); 
  }
  
  // getStringValue -------------------------------------------------------------------------------------

  public static String getStringValue(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    return getStringValue(trans, para_name, null);      
  }  
    
  /**
   * Returns null when no row matches. Without a qualifier and with several rows, one value is
   * picked through HashMap order.
   */
  public static String getStringValue(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  {
    String  para_value = null;
    HashMap table        = new HashMap();
    
    if (readValue(trans, para_name, qual_name, table) > 0)
    { 
      para_value = getFirstElementFromTable(table);
    }
    
    return para_value;
  }  
  
  // getLongValue --------------------------------------------------------------------------------------- 
  
  public static long getLongValue(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    return getLongValue(trans, para_name, null);
  }
  
  /**
   * Long.MIN_VALUE marks a missing parameter; a stored value that is not a decimal long makes
   * Long.parseLong throw NumberFormatException.
   */
  public static long getLongValue(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  {
    String strValue   = null;
    Long   valueLong  = new Long(0);
    long   value      = Long.MIN_VALUE; 
    
    strValue = getStringValue(trans, para_name, qual_name);
    if (strValue != null) 
    { 
      value = Long.parseLong(strValue);             
    }
    return value;    
  }  
  
  // getIntValue ---------------------------------------------------------------------------------------- 
  
  public static int getIntValue(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    return getIntValue(trans, para_name, null);
  }
  
  /**
   * Integer.MIN_VALUE marks a missing parameter; a value outside int range or not numeric makes
   * Integer.parseInt throw NumberFormatException.
   */
  public static int getIntValue(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  {
    String strValue   = null;
    Integer   valueInt  = new Integer(0);
    int   value      = Integer.MIN_VALUE; 
    
    strValue = getStringValue(trans, para_name, qual_name);
    if (strValue != null) 
    { 
      value = Integer.parseInt(strValue);             
    }
    return value;    
  }  
  // getBoolValue ----------------------------------------------------------------------------------------  
  
  public static boolean getBoolValue(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    return getBoolValue(trans, para_name, null);
  }
  
  /**
   * Missing parameters read as false, and new Boolean gives true only for "true" ignoring case, so
   * "yes" or "1" also read as false.
   */
  public static boolean getBoolValue(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  {
    String   strValue  = null;
    Boolean  valueBool = null;
    boolean  value     = false;
    
    strValue = getStringValue(trans, para_name, qual_name);
    if (strValue != null) 
    { 
      valueBool = new Boolean(strValue);
      value     = valueBool;           
    }
    return value;    
  } 
  
  // getValueTable ---------------------------------------------------------------------------------------  
  
  public static HashMap getValueTable(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    HashMap      table = new HashMap();
    
    readValue(trans, para_name, null, table);   
    return (table);
 
  }
  
  // deleteValue -----------------------------------------------------------------------------------------

  public static void deleteValue(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    deleteValue(trans, para_name, null);
  }

  /**
   * A null qualifier deletes all rows of the name, which is how a whole value table is removed.
   */
  public static void deleteValue(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  { 
    deleteOldValues(trans, para_name, qual_name);
  }

  /**
   * The count goes through readValue with a null map, so rows are counted without being collected.
   */
  public static int getValueCount(SqlTransaction trans, String para_name) throws UDDIException, SQLException
  {
    return readValue(trans, para_name, null, null);
  }
    
  public static int getValueCount(SqlTransaction trans, String para_name, String qual_name) throws UDDIException, SQLException
  {
    return readValue(trans, para_name, qual_name, null);
  }  
  
  // for testing purposes
  
  private static void wln ( StringBuffer sb, String s)
  { 
    Logger.CONSOLE.debug(s);
    if ( null != sb )
    { 
      sb.append(s);              
      sb.append(Logger.LINE_SEPARATOR);
    } 
  }  
  
  private static String hashMapToString(HashMap hm)
  { 
    StringBuffer sb = new StringBuffer();
    int count = 0;
    if ( null != hm )
    { 
      Iterator it = hm.keySet().iterator();
      while ( it.hasNext() )
      { 
        String k = (String) it.next();
        String v = (String) hm.get(k);
        sb.append("(" + k + "," + v + ") ");
        ++count;        
      } 
      // The count is known only after the loop, so the header is inserted at the front afterwards.
      // Example: one entry A to v gives "hashmap[1] (A,v) ".
      sb.insert(0,"hashmap[" + count + "] ");
    }
    else 
    { 
      sb.append("hash map was null");
    }
    return sb.toString();

  }
  
  /**
   * Writes nb_saves qualifiers q<n>..q1 with values v<n>..v1 under one start transaction, checking
   * that many statements can run before a single commit.
   */
  private static void dtm(StringBuffer sb, String name, String param, int nb_saves)
  {
    SqlTransaction trans = null;
    try 
    {
      wln(sb, name);
      
      trans = start(param);
      
      // Each setValue first deletes its own qualifier, so rerunning this replaces the rows rather
      // than duplicating them.
      for (int i = nb_saves; i>0; --i)
      {  
        setValue(trans, param, "q" + i, "v" + i);
      } // end-for
      
      SqlMonitor.dump_to_log("some trans should have " + nb_saves + "commmands");

      // commit lowers the counter and trans is cleared, so tryCancel in finally only acts if
      // something threw first.
      commit(trans);
      
      trans = null;
      
    }
    catch(Exception e)
    { 
      wln(sb,"*** UDDIParameterHandler.testDrive dtm caught exception()"+Logger.LINE_SEPARATOR+Logger.getStackTrace(e));
    }    
    finally 
    { 
      tryCancel(trans);
    } // end-try-catch-finally
    
  } // end-dtm

  private static void dt(StringBuffer sb, String name, String param, String qual, String func, String value)
  { 
    // These codes must stay equal to the case labels 0 to 3 in the switch below, which uses
    // literal numbers.
    int R_UNDEFINED = -1;
    int R_NONE      = 0;
    int R_STRING    = 1;
    int R_INT       = 2;
    int R_HASH_MAP  = 3;

    int result_type = R_UNDEFINED;
    SqlTransaction trans = null;
    int      i    = -1;
    String   s    = null;
    HashMap  h    = null;
    
    try 
    { 
      wln(sb, name);
      
      // Each test case runs in its own start transaction, so it also exercises the lock and the
      // counter trace.
      trans = start(param);

      if ( func.equals("getStringValue") )
      { 
        result_type = R_STRING;
        if ( null != qual )
        { 
          s = getStringValue(trans, param, qual);            
        }
        else
        {
          s = getStringValue(trans, param);            
        }
      }
      else if (func.equals("getValueCount"))
      { 
        result_type = R_INT;
        if ( null != qual )
        { 
          i = getValueCount(trans, param, qual);
        }
        else 
        { 
          i = getValueCount(trans, param);
        }
      }
      else if (func.equals("setValue"))
      {
        result_type = R_NONE;
        setValue(trans, param, qual, value);
      }
      else if (func.equals("deleteValue"))
      { 
        result_type = R_NONE;
        if ( null != qual )
        { 
          deleteValue(trans, param, qual);
        }
        else 
        { 
          deleteValue(trans, param);
        }      
      }
      else if (func.equals("getValueTable"))
      { 
        result_type = R_HASH_MAP;
        h = getValueTable(trans, param);
      } 
      else
      {
        throw new IllegalStateException("strange function :" + func);
      }
        
      // The commit happens before any result is printed, so a failure while printing cannot cancel
      // work that was already committed.
      commit(trans);
          
      trans = null;
          
      switch (result_type)
      { 
        case 0: 
        {
          // nothing
            break;
        } // end-case

        case 1: 
        {
          wln(sb, "\tresult :" + s);
          break;
        } // end-case
        
        case 2:
        {
          wln(sb, "\tresult :" + i);
          break;
        } // end-case
        
        case 3:
        {
          wln(sb, "\tresult :" + hashMapToString(h));
          break;
        } // end-case
        
        default:
        {
              throw new IllegalStateException("strange result type:" + result_type);
        }
        
      } // end-switch 
      
    }
    catch(Exception e)
    { 
      // Exceptions are written into the report instead of propagating, so later cases in testDrive
      // still run.
      wln(sb,"*** UDDIParameterHandler.testDrive dt caught exception()"+Logger.LINE_SEPARATOR+Logger.getStackTrace(e));
    }    
    finally 
    { 
      tryCancel(trans);
    } // end-try-catch-finally
  
  } // end-dt 
  
  public static String testDrive(String urlFromAdminPrefix)
  { 
    final String PARAM_NO_SUCH     = "no_such_param";
    final String PARAM_TAB_NO_SUCH = "no_such_param_table";
    final String PARAM             = "test_param";
    final String PARAM_TAB         = "test_param_table";
    final String VALUE             = "value forty two";
      
    StringBuffer sb = new StringBuffer();
    wln(sb,"UDDIParameterHandler.testDrive()");

    // A "sleep" that is not at position 0 switches to holding the lock for 30 seconds, so a
    // concurrent request can be seen blocking on start.
    int pos = urlFromAdminPrefix.lastIndexOf("sleep");
    
    if (0 < pos) 
    { 
      SqlTransaction trans = null;
      try 
      { 
        trans = start(PARAM);
        wln(sb, "sleep");
        Thread.sleep(30 * 1000); // 30 seconds
        wln(sb, "woke up");
        commit(trans);
        trans = null;        
      } 
      catch(Exception e) 
      { 
        Logger.CONSOLE.caught(500,"UDDIParameterHandler.testDrive()",e);
      } 
      finally 
      { 
        tryCancel(trans);
      } 
    } 
    else 
    {
      // The scripted cases depend on their order: each one reads back or deletes what the earlier
      // ones wrote, ending with the test rows removed.
      String case_name = null;
  
      case_name = "get inexistant parameter";
      dt(sb, case_name, PARAM_NO_SUCH, null, "getStringValue", null);

      case_name = "get inexistant parameter count";
      dt(sb, case_name, PARAM_NO_SUCH, null, "getValueCount", null);
    
      case_name = "delete inexistant parameter";
      dt(sb, case_name, PARAM_NO_SUCH, null, "deleteValue", null);
    
      case_name = "save parameter";
      dt(sb, case_name, PARAM, null, "setValue", VALUE);
  
      case_name = "get parameter";
      dt(sb, case_name, PARAM, null, "getStringValue", null);
  
      case_name = "get parameter count";
      dt(sb, case_name, PARAM, null, "getValueCount", null);
  
      case_name = "get single parameter as table";
      dt(sb, case_name, PARAM, null, "getValueTable", null);
 
      case_name = "delete parameter";
      dt(sb, case_name, PARAM, null, "deleteValue", null);
  
      case_name = "get deleted parameter count";
      dt(sb, case_name, PARAM, null, "getValueCount", null);
  
      case_name = "get deleted parameter";
      dt(sb, case_name, PARAM, null, "getStringValue", null);

      case_name = "delete deleted parameter";
      dt(sb, case_name, PARAM, null, "deleteValue", null);
  
      case_name = "get inexistant table ";
      dt(sb, case_name, PARAM_TAB_NO_SUCH, null, "getValueTable", null);
    
      case_name = "save table item A ";
      dt(sb, case_name, PARAM_TAB, "A", "setValue", VALUE + " A");

      case_name = "get table one item";
      dt(sb, case_name, PARAM_TAB, null, "getValueTable", null);
    
      case_name = "save table item Z ";
      dt(sb, case_name, PARAM_TAB, "Z", "setValue", VALUE + " Z");
    
      case_name = "save table item B ";
      dt(sb, case_name, PARAM_TAB, "B", "setValue", VALUE + " B");
    
      case_name = "get table three items";
      dt(sb, case_name, PARAM_TAB, null, "getValueTable", null);
  
      case_name = "get parameter with qual Z on table";
      dt(sb, case_name, PARAM_TAB, "Z", "getStringValue", null);
  
      // With the three items A, Z and B stored, this returns whichever one HashMap iteration
      // yields first.
      case_name = "get parameter no qual on table with three items";    
      dt(sb, case_name, PARAM_TAB, null, "getStringValue", null);
  
      case_name = "get parameter count on table with three items";
      dt(sb, case_name, PARAM_TAB, null, "getValueCount", null);  
    
      case_name = "delete parameter B from table";
      dt(sb, case_name, PARAM_TAB, "B", "deleteValue", null);
    
      case_name = "get table two items";
      dt(sb, case_name, PARAM_TAB, null, "getValueTable", null);
  
      case_name = "get deleted parameter B from table";
      dt(sb, case_name, PARAM_TAB, "B", "getStringValue", null);
  
      case_name = "get parameter count on table with two items";
      dt(sb, case_name, PARAM_TAB, null, "getValueCount", null);  
    
      case_name = "delete table with two items";
      dt(sb, case_name, PARAM_TAB, null, "deleteValue", null);
    
      case_name = "get parameter count on deleted table";
      dt(sb, case_name, PARAM_TAB, null, "getValueCount", null);  
    
      case_name = "get table on deleted table";
      dt(sb, case_name, PARAM_TAB, null, "getValueTable", null);
    
      // Writes 42 rows in one transaction through dtm; the two cases that follow expect a count of
      // 42 and a 42-entry table.
      case_name = "table save - 42 items in one transaction";
      dtm(sb, case_name, PARAM_TAB, 42);
      
      case_name = "get parameter count on 42 item table";
      dt(sb, case_name, PARAM_TAB, null, "getValueCount", null);  
      
      case_name = "get table 42 items";
      dt(sb, case_name, PARAM_TAB, null, "getValueTable", null);
    
      case_name = "delete table with 42 items";
      dt(sb, case_name, PARAM_TAB, null, "deleteValue", null);
                
    } // end-if-else 
    
    wln(sb,"testDrive() finished.");
    
    return sb.toString();
  } // end-method testDrive

  /**
   * Returns name to value for every CONFIG row, including the LAST_CFG_UPDATE entry written by
   * saveParamsToDb. This read does not take the parameter lock.
   */
  public static Map getParamsFromDb()
  {
    Map result = new HashMap();

    SqlColumn[] cols = new SqlColumn[]{ Schema.PARAM_name, Schema.PARAM_val };
    SqlExpression where = new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, CFG_QUAL);

    SqlQueryDescr selectDesc =
            new SqlQueryDescr(Schema.PARAM, cols, null, where);
    SqlTransaction trans = null;
    SqlQuery findq = null;
    SqlResultSet res = null;

    try
    {
      trans = Schema.DB.getTransaction(500);

      findq = selectDesc.createQuery(trans);
      res = findq.query();

      while (res.getNextRow())
      {
        // The first getString reads the name and the second the value, following the column order
        // of cols.
        result.put(res.getString(), res.getString());
      }

      findq.close();
      trans.commit();
    }
    catch (SQLException sqle)
    {
      // On failure the rows read so far are still returned, so an empty table or a missing table
      // gives an empty map rather than an exception.
      Logger.PROBLEM_LOG.caught(500, "Failed to select from Parameter table. This is not an error at install/initial boot time ", sqle);
      if (trans != null) { trans.cancel(); }
    }
    finally
    {
      SqlUtil.tryClose(res);
      SqlUtil.tryClose(findq);
    }

    return result;
  }

  /**
   * Replaces all CONFIG rows with the map contents in one transaction: first every CONFIG row is
   * deleted, then one row is inserted per key. Keys and values must be Strings because of the
   * casts below.
   */
  public static void saveParamsToDb(Map cfgMap)
  {
    SqlExpression where = new SqlExpression(Schema.PARAM_qualifier, SqlEnum.IS_EQUAL, CFG_QUAL);
    SqlStatementDescr deleteExpr = new SqlStatementDescr(416, Schema.PARAM, null, where);

    SqlColumn[] cols = new SqlColumn[]{ Schema.PARAM_name, Schema.PARAM_qualifier, Schema.PARAM_val, Schema.PARAM_created };
    SqlStatementDescr insertExpr = new SqlStatementDescr(34, Schema.PARAM, cols, null);

    SqlTransaction trans = null;
    SqlStatement stmt = null;

    try
    {
      trans = Schema.DB.getTransaction(500);
      stmt = deleteExpr.createStatement(trans);
      int nbproc = stmt.execute();
      Logger.UDDI_LOG.info("Removed current cfg params from DB, number of deleted params=" + nbproc);
      stmt.close();

      if (cfgMap != null)
      {
        // add current host name as modifier, so that other nodes in cluster can take the actual changes
        cfgMap.put(PARAM_LAST_UPDATE, com.sap.uddi.server.Server.hostName);

        for (Iterator i = cfgMap.keySet().iterator(); i.hasNext(); )
        {
          String key = (String) i.next();
          stmt = insertExpr.createStatement(trans);
          stmt.setString(key);
          stmt.setString(CFG_QUAL);
          stmt.setString((String) cfgMap.get(key));
          stmt.setTimestamp(TimeUtil.getTimestamp());

          int res = stmt.execute();

          // A failed single insert is only logged; the loop goes on and the transaction is still
          // committed.
          if (res != 1)
          {
            Logger.PROBLEM_LOG.error("Failed to insert Param in DB, key=" + key);
          }

          stmt.close();
        }

        // The logged count includes the LAST_CFG_UPDATE entry added above.
        Logger.UDDI_LOG.info("Set current cfg params to DB, number of added params=" + cfgMap.keySet().size());
      }

      trans.commit();
    }
    catch (SQLException sqle)
    {
      // An SQLException cancels the whole transaction, so the delete and the inserts are dropped
      // together.
      Logger.PROBLEM_LOG.caught(500, "Failed to commit new Parameters to table", sqle);
      if (trans != null) { trans.cancel(); }
    }
    finally
    {
      SqlUtil.tryClose(stmt);
    }
  }

  /**
   * Polls LAST_CFG_UPDATE on the timer thread and pushes the stored configuration into the server
   * when another host wrote it.
   */
  private static TimerTask cfgWatchDogTask =
      new TimerTask()
      {
        // Starts at the time the task object is created, so the first timestamp seen from a remote
        // save differs from it and causes a reload.
        private Timestamp lastRemoteUpdate = new Timestamp(System.currentTimeMillis());
        public void run()
        {
          SqlColumn[] cols = new SqlColumn[]{ Schema.PARAM_val, Schema.PARAM_created };
          // The filter is on name only, so the row is found whatever qualifier it was written
          // with; only the first row returned is read.
          SqlExpression where = new SqlExpression(Schema.PARAM_name, SqlEnum.IS_EQUAL, PARAM_LAST_UPDATE);

          SqlQueryDescr selectDesc =
            new SqlQueryDescr(Schema.PARAM, cols, null, where);
          SqlTransaction trans = null;
          SqlQuery findq = null;
          SqlResultSet res = null;

          try
          {
            trans = Schema.DB.getTransaction(500);

            findq = selectDesc.createQuery(trans);
            res = findq.query();
            trans.commit();

            if (res.getNextRow())
            {
              String byHost = res.getString();
              Timestamp when = res.getTimestamp();

              // refresh config only when last update was done from a remote node, not from us
              // and not yet done before
              if (!com.sap.uddi.server.Server.hostName.equals(byHost) &&
                  !lastRemoteUpdate.equals(when))
              {
                com.sap.uddi.server.Server.changeConfig(getParamsFromDb());
                // Updated only after changeConfig returns, so if reloading throws, the same update
                // is retried on the next run.
                lastRemoteUpdate = when;
              }
            }

            findq.close();
          }
          catch (Exception e)
          {
            // All exceptions are caught here, because one escaping from run would stop the Timer
            // thread and end all further polls.
            Logger.PROBLEM_LOG.caught(500, "cfgWatchDog task failed !", e);
            if (trans != null) { trans.cancel(); }
          }
          finally
          {
            SqlUtil.tryClose(res);
            SqlUtil.tryClose(findq);
          }
        }
      };

  public static void startConfigWatchDog()
  {
    // Only the first call creates the timer; the first run comes after one interval (60 s) and
    // later runs follow every 60 s.
    if (timer == null)
    {
      timer = new Timer();
      timer.schedule(cfgWatchDogTask, CFG_WATCHDOG_INTERVAL*1000, CFG_WATCHDOG_INTERVAL*1000);
    }
  }
  
  /**
   * Turns a checked ClassNotFoundException into NoClassDefFoundError so it can be used inside the
   * synchronized expression of XXX_trace.
   */
  static Class classForName(String className)
  {
    try
     {
        return Class.forName(className);
      }
    catch (ClassNotFoundException e)
     {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }
  
} // end-class UDDIParameterHandler
