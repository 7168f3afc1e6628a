/*
 * Static JDBC helpers: quiet close methods for each resource type, update and single-value query
 * runners that either swallow or escalate SQLException, a connection probe, and checks that
 * classify an SQLException as a lock failure. executeUpdate and queryObject follow one pattern:
 * create a statement through UDDIDbUtil, register the SQL with SqlMonitor, run it, close it, and
 * on error close quietly before returning a sentinel or throwing a RuntimeException that carries
 * the XML stack trace. couldNotLock combines the three lock checks.
 */
package com.sap.uddi.sql;

import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlUtil
{
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlUtil.java#1 $";

    /**
     * H2 error codes matched against SQLException.getErrorCode() in isLockCollision and
     * isLockTimeout (concurrent update, deadlock, lock timeout).
     */
    private static final int SAPDB_LOCK_COLLISION_PENDING = 90131;
    private static final int SAPDB_LOCK_COLLISION = 40001;
    private static final int SAPDB_LOCK_TIMEOUT   = 50200;
    private static final int SAPDB_SESSION_TIMEOUT= 700;

    public static void tryClose (Connection conn)
    {
        if (conn != null)
        {
            // The rollback and the close sit in separate try blocks, so a failing rollback still
            // lets close run, although stop_monitoring is then skipped.
            try { conn.rollback(); SqlMonitor.stop_monitoring (conn, false);} catch (SQLException ex) { }
            try { conn.close(); } catch (SQLException ex) { }
        }
    }

    public static void tryClose (Statement stmt)
    {
        if (stmt != null)
        try { stmt.close (); } catch (SQLException ex) { }
    }

    public static void tryClose (ResultSet rs)
    {
        if (rs != null)
            try { rs.close (); } catch (SQLException ex) { }
    }

    public static void tryClose (SqlTransaction trans)
    {
        // Delegates to cancel; the extra catch also stops any runtime error thrown outside
        // cancel's own handler.
        if (trans != null)
            try { trans.cancel(); } catch (Exception ex) { }
    }
    
    public static void tryClose (SqlStatement stmt)
    {
        if (stmt != null)
            try { stmt.close(); } catch (SQLException ex) { }
    }

    public static void tryClose (SqlResultSet rs)
    {
        if (rs != null)
            try { rs.close(); } catch (SQLException ex) { }
    }



    public static int tryExecute (Connection conn, String sqlCommand)
    {
        return executeUpdate (conn, sqlCommand, false);
    }

    public static int mustExecute (Connection conn, String sqlCommand)
    {
        return executeUpdate (conn, sqlCommand, true);
    }

    /**
     * Returns the update count; on SQLException it returns the sentinel -666 when mustSucceed is
     * false, or logs to the console and throws a RuntimeException otherwise.
     */
    private static int executeUpdate (Connection conn, String sqlCommand, boolean mustSucceed)
    {
        final String M = "SqlUtil.executeUpdate(Connection conn, String sqlCommand, boolean mustSucceed)";
        Statement stmt = null;
        try
        {
            stmt = UDDIDbUtil.createStatement (conn);
            SqlMonitor.monitor (conn, sqlCommand);
            int res = stmt.executeUpdate (sqlCommand);
            // Closed explicitly on success; on failure the catch closes it through tryClose, which
            // also copes with a null stmt when createStatement itself failed.
            stmt.close();
            return res;
        } catch (SQLException ex)
        {
            tryClose (stmt);
            if (mustSucceed)
            {
                Logger.CONSOLE.caught (500, M, null, ex);
                throw new RuntimeException (Logger.getStackTraceForXml(ex));
            }
            return -666; // garbage value
        }
    }

    public static Object mustQueryObject (Connection conn, String sqlCommand)
    {
        return queryObject (conn, sqlCommand, true);
    }

    private static Object queryObject (Connection conn, String sqlCommand, boolean mustSucceed)
    {
        final String M = "SqlUtil.queryObject(Connection conn, String sqlCommand, boolean mustSucceed)";
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = UDDIDbUtil.createStatement (conn);
            SqlMonitor.monitor (conn, sqlCommand);
            rs = stmt.executeQuery (sqlCommand);
            // Exactly one row is required: zero rows or a second row raise an SQLException that is
            // handled like a driver error. Only column 1 is read, and an SQL NULL there comes back
            // as null.
            if (!rs.next ())
                throw new SQLException ("no rows");
            Object res = rs.getObject (1);
            if(rs.next())
            	throw new SQLException ("too many rows");
            rs.close ();
            stmt.close();
            return res;
        } catch (SQLException ex)
        {
            tryClose (rs);
            tryClose (stmt);
            if (mustSucceed)
            {
                Logger.CONSOLE.caught (500, M, null, ex);
                throw new RuntimeException (Logger.getStackTraceForXml(ex));
            }
            return null;
        }
    }

    /**
     * Does a query to a DB table and thus checks if the connection is OK.
     * 
     * @param conn - the connection to check
     * @return true if connection OK, false otherwise
     */
    public static boolean checkConnection (Connection conn)
    {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
        	// Before the server has started, only isClosed is consulted and no SQL is run.
        	if (!Server.isStarted()) {
        		return !conn.isClosed();
        	}

            stmt = UDDIDbUtil.createStatement (conn);
            // Builds SELECT <name column> FROM <PARAM table> WHERE <qualifier column>='WILL NEVER
            // EXIST'; the result is normally empty, so only whether the query executes matters.
            String col = SqlColumn.getDbName (Schema.PARAM_name.getName()).toUpperCase(),
                   wcol = SqlColumn.getDbName (Schema.PARAM_qualifier.getName()).toUpperCase();
            String sql = new StringBuffer()
                .append ("SELECT ")
                .append (col)
                .append (" FROM ")
                .append (Schema.PARAM.getDbName())
                .append (" WHERE ")
                .append (wcol).append("='WILL NEVER EXIST'")
                .toString();
            rs = stmt.executeQuery(sql);
            rs.close ();
            stmt.close ();
            return true;
        }
        catch (SQLException ex)
        {
            Logger.PROBLEM_LOG.caught (
                500,
                "Invalid connection detected",
                ex
                );
            tryClose( rs );
            tryClose( stmt );
            
            // The failed connection is rolled back and closed only in running mode 2; in other
            // modes it stays open for the caller.
            if (Server.getRunningMode()==2) {
            
	            // close the invalid connection
	            tryClose( conn );
            } 
            
            return false;
        }
    }


    static String getDALLockProblemMessagePrefix()
    {
        return "DAL lock problem.";
    }

    /**
     * Decides by vendor error code alone, e.g. any exception with code 40001 returns true whatever
     * its message says.
     */
    public static boolean isLockCollision (SQLException exp)
    {
        int code = exp.getErrorCode();
        switch (code)
        {
            case SAPDB_LOCK_COLLISION_PENDING:
            case SAPDB_LOCK_COLLISION:
                return true;
            default:
                return false;
        }
    }

	public static boolean isLockTimeout (SQLException exp)
	{
		int code = exp.getErrorCode();
		switch (code)
		{
			case SAPDB_LOCK_TIMEOUT:
				return true;
			default:
				return false;
		}
	}
	

	/**
	 * Recognises lock failures raised by this layer itself, whose message starts with "DAL lock
	 * problem."; a null message gives false.
	 */
	public static boolean isLockProblemFromDAL (SQLException exp)
	{
        String msg = exp.getMessage();
        if (null!=msg && msg.startsWith (getDALLockProblemMessagePrefix()))
        {
            return true;
        }
        return false;
	}

    public static boolean couldNotLock (SQLException exp)
    {
        // Evaluated left to right with short-circuiting; any one match counts, e.g. a timeout code
        // or the DAL message prefix.
        return isLockTimeout(exp) || isLockCollision(exp) || isLockProblemFromDAL(exp);
    }
   
}
