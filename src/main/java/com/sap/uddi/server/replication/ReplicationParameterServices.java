/*
 * Keeps replication bookkeeping as rows of the generic parameter table: boolean flags, slaves as
 * paired URL and state entries keyed by node ID, a last replication time per operator node, and a
 * set of operator nodes with pending replication. Each method opens its own transaction through
 * UDDIParameterHandler. Methods that write commit and then null the handle, so the tryCancel in
 * finally only acts after a failure. Read-only methods never commit and leave it to tryCancel to
 * end their transaction. Each SQLException is logged and rethrown unchanged.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.server.UDDIParameterHandler;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.TimeUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ReplicationParameterServices {

	private final static Logger trc = RCM.logger();
	
	/**
	 * The node ID is the qualifier for both slave names. addSlave writes both entries, and
	 * getSlaveList joins them by that qualifier.
	 */
	private final static String PARAM_NAME_SLAVE_STATE = "SLAVE_STATE";
	private final static String PARAM_NAME_SLAVE_URL = "SLAVE_URL";
	private final static String PARAM_NAME_LAST_REPL_TIME = 
        "LAST_REPL_TIME";
	private final static String PARAM_NAME_PENDING_REPL = 
        "PENDING_REPL";
    public final static String PARAM_NAME_PENDING_SLAVE_UP = 
        "PENDING_SLAVE_UP";
	
    
	/**
	 * Stores true for the name and qualifier pair in its own transaction. The flag stays set until
	 * getAndClearFlag reads it.
	 */
	static void setFlag(String paramName, String paramQualifier)
        throws SQLException
    {	
		final String M = "*CLASS*.setFlag(String paramName, String paramQualifier)";
		trc.enter(M, null, paramName, paramQualifier);	
		SqlTransaction trans = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(paramName);
			UDDIParameterHandler.setValue(trans, 
					paramName, paramQualifier, true);
			UDDIParameterHandler.commit(trans);
			// Nulling after the commit keeps the tryCancel in finally off a committed transaction.
			// If a call above throws, trans is still set and gets cancelled.
			trans = null;
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to setFlag ("
                    +paramName+","+paramQualifier
                    +") in Parameter table");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * This method is read-only: it commits nothing, and tryCancel in finally ends the transaction
	 * whether or not the read succeeds.
	 */
	static boolean getFlag(String paramName, String paramQualifier)
        throws SQLException
    {	
		final String M = "*CLASS*.getFlag(String paramName, String paramQualifier)";
		// Entry and exit are only traced when checkPath returns true, unlike most methods here,
		// which trace unconditionally.
		if(trc.checkPath())
		        trc.enter(M, null, paramName, paramQualifier);	
		SqlTransaction trans = null;
		boolean result = false;
		
		try
		{	
			trans = UDDIParameterHandler.start(paramName);
			result = UDDIParameterHandler.getBoolValue(trans, 
					paramName, paramQualifier);
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to getFlag ("
                    +paramName+","+paramQualifier
                    +") in Parameter table");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			if(trc.checkPath())
			        trc.exit(M, null);
		}
		return result;
	}
	
	
	/**
	 * The read and the reset share one transaction and one commit, so a caller that receives true
	 * also had the flag cleared. If the commit throws, the caller gets the SQLException instead of
	 * a result.
	 */
	static boolean getAndClearFlag(String paramName, String paramQualifier)
        throws SQLException
    {	
		final String M = "*CLASS*.getAndClearFlag(String paramName, String paramQualifier)";
		trc.enter(M, null, paramName, paramQualifier);	
		SqlTransaction trans = null;
		boolean result = false;
		
		try
		{	
			trans = UDDIParameterHandler.start(paramName);
			result = UDDIParameterHandler.getBoolValue(trans, 
					paramName, paramQualifier);
			if (result)
			    // only need to clear if there's an entry on the DB.
			    UDDIParameterHandler.setValue(trans, 
					paramName, paramQualifier, false);
			// The commit runs even when nothing was written, so the path where the flag was false
			// ends the same way as the clearing path.
			UDDIParameterHandler.commit(trans);
			trans = null;
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to getAndClearFlag ("
                    +paramName+","+paramQualifier
                    +") in Parameter table");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
		return result;
	}
	
	
	/**
	 * The slave's URL and state are written under its node ID and committed together. The
	 * transaction is started under the state name even though both names are written.
	 */
	static void addSlave(String nodeID, String replURL, int state) 
	    throws SQLException {
		
		final String M = "*CLASS*.addSlave(String nodeID, String replURL, int state)";
		trc.enter(M, null, nodeID, replURL, new Integer(state));	
		SqlTransaction trans = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(PARAM_NAME_SLAVE_STATE);
			UDDIParameterHandler.setValue(trans, 
					PARAM_NAME_SLAVE_URL, nodeID, replURL);			
			UDDIParameterHandler.setValue(trans, 
					PARAM_NAME_SLAVE_STATE, nodeID, state);
			UDDIParameterHandler.commit(trans);
			trans = null;
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to addSlave in Parameter handler");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * Only a slave that already has a state entry is updated. For an unknown node ID, the method
	 * logs an error, cancels the transaction and returns normally without throwing.
	 */
	static void setSlaveState(String nodeID, int state) 
	    throws SQLException {
		
		final String M = "*CLASS*.setSlaveState(String nodeID, int state)";
		trc.enter(M, null, nodeID, new Integer(state));	
		SqlTransaction trans = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(PARAM_NAME_SLAVE_STATE);
			int nbValue = UDDIParameterHandler.getValueCount(trans,
					PARAM_NAME_SLAVE_STATE, nodeID);
			if (nbValue == 0) {
				RCM.logError(	"Slave:"
								+ nodeID
								+ " not in DB");										
				// Cancelling and nulling here leaves nothing for the tryCancel in finally on this
				// path.
				UDDIParameterHandler.tryCancel(trans);
				trans = null;
			} else {
				UDDIParameterHandler.setValue(trans, 
						PARAM_NAME_SLAVE_STATE, nodeID, state);
				UDDIParameterHandler.commit(trans);
				trans = null;
			}
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to setSlaveState in Parameter handler");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * Deletes all URL entries and all state entries, whatever their qualifier, in one commit.
	 * After that, getSlaveList returns null.
	 */
	static void clearSlaveList() throws SQLException
	{	
		final String M = "*CLASS*.clearSlaveList()";
		if(trc.checkPath())
		        trc.enter(M, null);
		SqlTransaction trans = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(PARAM_NAME_SLAVE_STATE);
			UDDIParameterHandler.deleteValue(trans, 
					PARAM_NAME_SLAVE_URL);
			UDDIParameterHandler.deleteValue(trans, 
					PARAM_NAME_SLAVE_STATE);
			UDDIParameterHandler.commit(trans);
			trans = null;
		}
		catch(SQLException sqle)
		{	RCM.logCaughtEx(sqle);
            RCM.logError("Unable to clearSlaveList in "
                    +"Parameter handler");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * Returns null, not an empty array, when no slave URL is stored. Each node is rebuilt with
	 * masterQueuePos -1 and its stored state parsed as an int, so a stored "2" gives a node whose
	 * isDown() is true.
	 */
	static NodeInfoInternal[] getSlaveList() throws SQLException
	{	
		final String M = "*CLASS*.getSlaveList()";
		trc.enter(M, null);
		
		SqlTransaction trans = null;
		NodeInfoInternal[] nodeInfoList;
		
		try
		{	
			nodeInfoList = null;
			trans = UDDIParameterHandler.start(PARAM_NAME_SLAVE_STATE);
			HashMap replURLMap = UDDIParameterHandler.getValueTable(trans,
					PARAM_NAME_SLAVE_URL);
			if (replURLMap.size() > 0) {
				HashMap stateMap = UDDIParameterHandler.getValueTable(trans,
						PARAM_NAME_SLAVE_STATE);		
				
				// get rid of trans asap so we don't sit on resources for longer that necessary
				UDDIParameterHandler.tryCancel(trans);
				trans = null;
				
				nodeInfoList = new NodeInfoInternal[replURLMap.size()];
			
				// Node IDs come from the state table and each URL is looked up by the same key.
				// The array is sized from the URL table, so the two tables must list the same node
				// IDs, as addSlave's paired writes provide.
				Iterator keyIter = stateMap.keySet().iterator();
				int index = 0;
				while (keyIter.hasNext()) {
					String currentNodeID = (String)keyIter.next();
					String currentReplURL = (String)replURLMap.get(currentNodeID);
					int currentState = Integer.parseInt((String)stateMap.get(currentNodeID));
					NodeInfoInternal currentNodeInfo = new NodeInfoInternal(currentNodeID,
										        			currentReplURL,
											        			-1);
					currentNodeInfo.setStatus(currentState);
					nodeInfoList[index++] = currentNodeInfo;
				}
			}
			
		}
		catch(SQLException sqle)
		{	
			RCM.logCaughtEx(sqle);
            RCM.logError("Unable to getSlaveList in"
                    +" Parameter handler");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
		return nodeInfoList;
	}
	
	
	/**
	 * Stores the current time from TimeUtil under the operator node's ID, in its own committed
	 * transaction.
	 */
	static void setLastReplTime(String opNodeID)
        throws SQLException
    {	
		final String M = "*CLASS*.setLastReplTime(String opNodeID)";
		trc.enter(M, null, opNodeID);	
		SqlTransaction trans = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(PARAM_NAME_LAST_REPL_TIME);
			UDDIParameterHandler.setValue(trans, 
					PARAM_NAME_LAST_REPL_TIME, 
					opNodeID,
                    TimeUtil.getCurrentTimeUDDITimestamp());
			UDDIParameterHandler.commit(trans);
			trans = null;
		}
		catch(SQLException sqle)
		{	RCM.logCaughtEx(sqle);
            RCM.logError("Unable to setLastReplTime in Parameter table");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * Returns the table exactly as getValueTable gives it, keyed by the node IDs that
	 * setLastReplTime wrote. Nothing is committed.
	 */
	static HashMap getLastReplTimeList() throws SQLException
	{	
		final String M = "*CLASS*.getLastReplTimeList()";
		trc.enter(M, null);	
		SqlTransaction trans = null;
		HashMap table = null;
		
		try
		{	
			trans = UDDIParameterHandler.start(PARAM_NAME_LAST_REPL_TIME);
			table = UDDIParameterHandler.getValueTable(trans, 
					PARAM_NAME_LAST_REPL_TIME);
		}
		catch(SQLException sqle)
		{	RCM.logCaughtEx(sqle);
            RCM.logError("Unable to getLastReplTimeList"
                    +" in Parameter table");
            throw sqle;
  	    }
		finally 
		{
			UDDIParameterHandler.tryCancel(trans);
			trc.exit(M, null);
		}
	    return table;	    
	}

        
    /**
     * This is the public way to remove every last replication time; it is done through clearList.
     */
    public static void clearLastReplTimeList() throws SQLException
    {	
        final String M = "*CLASS*.clearLastReplTimeList()";
        trc.enter(M, null);	

        clearList(PARAM_NAME_LAST_REPL_TIME);
        
        trc.exit(M, null);
    }


	/**
	 * Marks an operator node as pending by storing true under its ID. getAndClearPendingReplList
	 * later returns these IDs and removes them.
	 */
	static void setPendingRepl(String opNodeID) 
        throws SQLException
    {
        final String M = "*CLASS*.setPendingRepl(String opNodeID)";
        trc.enter(M, null, opNodeID);	
        SqlTransaction trans = null;
        
        try
        {	
            trans = UDDIParameterHandler.start(PARAM_NAME_PENDING_REPL);
            UDDIParameterHandler.setValue(trans, 
                    PARAM_NAME_PENDING_REPL, opNodeID, true);
            UDDIParameterHandler.commit(trans);
            trans = null;
        }
        catch(SQLException sqle)
        {	RCM.logCaughtEx(sqle);
            RCM.logError("Unable to setPendingRepl in Parameter table for"
                    +opNodeID);
            throw sqle;
        }
        finally 
        {
            UDDIParameterHandler.tryCancel(trans);
            trc.exit(M, null);
        }
    }
	
    
    static Vector getAndClearPendingReplList() 
        throws SQLException
    {	
        final String M = "*CLASS*.getAndClearPendingReplList()";
        trc.enter(M, null);	
        return getAndClearList(PARAM_NAME_PENDING_REPL);
    }
    
    static void clearPendingReplList() 
        throws SQLException
    {	
        final String M = "*CLASS*.clearPendingReplList()";
        trc.enter(M, null);	
        clearList(PARAM_NAME_PENDING_REPL);
        trc.exit(M, null);
    }

    
    /**
     * Reads every entry for the name, deletes them only if there are any, and commits before
     * building the result. The returned Vector holds the qualifiers of the removed rows in the
     * HashMap's iteration order, so pending nodes A and B give [A, B] or [B, A]. The stored values
     * are ignored.
     */
    static Vector getAndClearList(String paramName) 
        throws SQLException
    {	
        final String M = "*CLASS*.getAndClearList(String paramName)";
        trc.enter(M, null, paramName);	
        HashMap table = null;
        Vector list = null;
        SqlTransaction trans = null;
        
        try
        {	
            trans = UDDIParameterHandler.start(paramName);
            table = UDDIParameterHandler.getValueTable(trans, paramName);
            if (table != null && table.size() > 0) {
                UDDIParameterHandler.deleteValue(trans, paramName);
            }
            // The commit also runs when there was nothing to delete, so the read-only case ends
            // the same way as the clearing case.
            UDDIParameterHandler.commit(trans);
            trans = null;
            list = new Vector();
            for(Iterator it = table.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                list.add((String) entry.getKey());
            }
        }
        catch(SQLException sqle)
        {	
            RCM.logCaughtEx(sqle);
            RCM.logError("Unable to getAndClearList in Parameter table for "
                    +paramName);
            throw sqle;
        }
        finally 
        {
            UDDIParameterHandler.tryCancel(trans);
            trc.exit(M, null);
        }
        return list;
    }
	
    /**
     * Deletes every entry for the name without reading it first, in one committed transaction.
     */
    static void clearList(String paramName) 
        throws SQLException
    {	
        final String M = "*CLASS*.clearList(String paramName)";
        trc.enter(M, null, paramName);	
        SqlTransaction trans = null;
        
        try
        {	
            trans = UDDIParameterHandler.start(paramName);
            UDDIParameterHandler.deleteValue(trans, paramName);
            UDDIParameterHandler.commit(trans);
            trans = null;
        }
        catch(SQLException sqle)
        {	
            RCM.logCaughtEx(sqle);
            RCM.logError("Unable to clearList in Parameter table for "
                    +paramName);
            throw sqle;
        }
        finally 
        {
            UDDIParameterHandler.tryCancel(trans);
            trc.exit(M, null);
        }
    }
        

}
