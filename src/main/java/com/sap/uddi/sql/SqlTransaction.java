/*
 * Wraps one JDBC connection as a transaction belonging to a SqlDatabase, which supplies an index
 * and the connection and takes the transaction back through freeTransaction. The constructor
 * applies an isolation level and logs, rather than throws, if that fails. commit and rollback end
 * the unit of work on the connection, tell SqlMonitor the outcome, and by default release the
 * transaction to the database; cancel is the variant that swallows every error, meant for cleanup.
 * The shared DAL tracer brackets most calls.
 */
package com.sap.uddi.sql;

import com.sap.uddi.util.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

public class SqlTransaction
{
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlTransaction.java#1 $";

	private static final Logger trc = SqlDatabase.DAL_TRACER;

	public static final int    DEFAULT_ISSOLATION_LEVEL = Connection.TRANSACTION_READ_COMMITTED;
	
    public static final long NOWAIT  = -1;
    public static final long DEFAULT = -2;
    public static final long WAIT    =  0;

    SqlDatabase db;
    int index;
    Connection conn;
    HashSet lockSet;


    SqlTransaction (SqlDatabase db, int idx, Connection conn, int issolationLevel)
    {
    	String M = "*CLASS*.<init>(SqlDatabase db, int idx, Connection conn,int issolationLevel)";
    
    	if(trc.checkPath())
    		trc.enter (M, this,db,new Integer (idx), conn);
    
        this.db      = db;
        this.index   = idx;
        this.conn    = conn;
        this.lockSet = new HashSet();
        // A failing isolation change is logged and swallowed here, so constructing a transaction
        // never fails because of it.
        try
        {
        	setTransactionIssolationLevel(issolationLevel);
        } catch (SQLException x)
        {
        	trc.caught (500, M, this, x);
        }
        if(trc.checkPath())
    		trc.exit (M, this);
    }


    /**
	 * Sets the isolation level of the connection.
	 * @return the previous isolation level
	 */
    int setTransactionIssolationLevel (int level) throws SQLException
    	{
    	String M = "*CLASS*.setTransactionIssolationLevel(int level)";
		try{
			int wasLevel = conn.getTransactionIsolation();
			// Only the four standard JDBC levels are passed on; anything else, TRANSACTION_NONE
			// included, becomes an SQLException. The old level is read first and returned, e.g.
			// switching a READ_COMMITTED connection to SERIALIZABLE returns 2.
			switch(level)
			{
				case Connection.TRANSACTION_READ_UNCOMMITTED:
				case Connection.TRANSACTION_READ_COMMITTED:
				case Connection.TRANSACTION_REPEATABLE_READ:
				case Connection.TRANSACTION_SERIALIZABLE:
									conn.setTransactionIsolation(level);
									return wasLevel;
								
				default:
				    			throw new SQLException ("Bad issolation level parameter value.");
			}
		} catch(SQLException x) 
			{
			// Driver errors and the bad-level error alike are traced with the requested level's
			// text and rethrown unchanged.
			trc.throwing (500, M, this, x,get_text_TransactionIssolationLevel(level));
			throw x;
			}
    	}
    
    int getTransactionIssolationLevel() throws SQLException
	{
	 String M = "*CLASS*.getTransactionIssolationLevel()";
	 try{
		return conn.getTransactionIsolation();
		} catch(SQLException x) 
			{
			trc.throwing (600, M, this, x);
			throw x;
			}
	}

	public String getTransactionIssolationLevelAsText() throws SQLException	{
		return get_text_TransactionIssolationLevel(getTransactionIssolationLevel());
		}
	
	/**
	 * Appends the numeric value, e.g. 8 gives "TRANSACTION_SERIALIZABLE (8)"; an unknown value
	 * gets the STRANGE_ label instead of an exception.
	 */
	public static String get_text_TransactionIssolationLevel(int level)	{
		final String s = " (" + level + ")";
		switch (level) {
			case Connection.TRANSACTION_NONE:  
							return "TRANSACTION_NONE" + s;
			case  Connection.TRANSACTION_READ_UNCOMMITTED:
							return "TRANSACTION_READ_UNCOMMITTED" + s;
				
			case  Connection.TRANSACTION_READ_COMMITTED:
							return "TRANSACTION_READ_COMMITTED " + s;
			case Connection.TRANSACTION_REPEATABLE_READ:
							return "TRANSACTION_REPEATABLE_READ" + s;
				
			case  Connection.TRANSACTION_SERIALIZABLE:
							return "TRANSACTION_SERIALIZABLE" + s;
		}
	return "STRANGE_TRANSACTION_ISSOLATION_LEVEL" + s;
	}


	public  void rollback()  throws SQLException
	{
     	rollback(true);
	}


    /**
     * Monitoring stops only after the driver rollback returns; if the rollback throws, the
     * exception propagates and the transaction is neither marked stopped nor freed.
     */
    private void rollback(boolean release)  throws SQLException
    {
        String M = "*CLASS*.rollback(boolean release)";
        if (trc.checkPath())
        	trc.enter (M, this, new Boolean (release));
        
        conn.rollback ();
        SqlMonitor.stop_monitoring (conn, false);
        if(release)
        	db.freeTransaction (this, false);
        if (trc.checkPath())
        	trc.exit (M, this);
    }
    

    public void commit() throws SQLException
    {
    	commit(true);
    }
    
    /**
     * Commits first, then reports success to SqlMonitor; with release false the caller keeps the
     * transaction and its connection, while true hands it back through freeTransaction.
     */
    public void commit(boolean release) throws SQLException
    {
        String M = "*CLASS*.commit(boolean release)";
        if (trc.checkPath())
        	trc.enter (M, this, new Boolean (release));

        conn.commit ();
        SqlMonitor.stop_monitoring (conn, true);
        if(release)
        	db.freeTransaction (this, false);
        if (trc.checkPath())
        	trc.exit (M, this);
    }
    
	/**
	 * Never throws, and does nothing on a transaction that is already freed. If the rollback fails,
	 * monitoring is not stopped, but the transaction is still freed.
	 */
	public void cancel()
    {
        String M = "*CLASS*.cancel()";
        if (trc.checkPath())
        	trc.enter (M, this);

        try
		{
			try
			{
				conn.rollback();
				SqlMonitor.stop_monitoring (conn, false);
			} finally
			{
				// conn is null once commit or rollback has freed the transaction; it is not freed twice.
				if (conn != null)
					db.freeTransaction (this, false);
			}
		} catch ( Exception ex){}

		if (trc.checkPath())
		{
			trc.exit (M, this);
		}
    }

	/**
	 * SqlUtil's probe result is discarded, so a failed check shows only through that method's
	 * logging and its possible closing of the connection.
	 */
	public void connKeepAlive()
	{
		SqlUtil.checkConnection(conn);
		return;
    }

}
