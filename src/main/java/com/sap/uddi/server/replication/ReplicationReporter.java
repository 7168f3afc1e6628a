/*
 * A background task that, when mail.status.active is set, asks ReplicationServices to report the
 * operators' high water marks to the mail.status.recipient addresses. Otherwise it only logs that
 * reporting is disabled. The transaction handed in before the run is committed when run ends.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.server.STRunnable;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;

public class ReplicationReporter implements STRunnable {
    
    private final static Logger trc = RCM.logger();
    
	// transaction handed in by the starter; committed when the run ends
	private SqlTransaction lockingTrans;
	/**
	 * Must be called before run, because run's finally block commits this transaction without
	 * checking it. The method always returns true.
	 */
	public boolean setTransaction(SqlTransaction trans) {
		this.lockingTrans = trans;
		return true;
	}
    
    public void run(){
    	
	final String M = "*CLASS*.run()";
    	try {
        
	        if(Server.getBooleanProperty("mail.status.active")) {
	            String[] recipients =
	                    Server.getProperties("mail.status.recipient");
	            // When the property lists no recipient, the task logs an error and no report is
	            // sent.
	            if(recipients.length == 0) {
	                trc.error("No recipients defined for reporting"
	                        +" operators HWM, please check"
	                        +" properties files");
	                
	            } else {
	                ReplicationServices.reportOperatorsHWM(recipients);
	            }
	        } else {
	            trc.info(
	                    "Replication status report disabled by properties settings");
	        }
    	} catch(Exception e) {
        	// Any exception from reading properties or sending the report is logged here, so none
        	// escapes run.
        	trc.caught(500, "Failed to run ReplicationReporter thread due to unexpected exception",e);
        } finally {
			//we have to free database resources, if needed
			STRunnable.Starter.about_to_unlock(this);
			try {
				// The commit runs after about_to_unlock, whatever the outcome of the run. A commit
				// failure is logged, not rethrown.
				lockingTrans.commit();
			} catch (SQLException e) {
				trc.caught(500, "Failed to commit ReplicationReporter locking Trans", e);
			}
        }
    }
}
