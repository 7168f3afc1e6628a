/*
 * Sends a NotifyChangeRecordsAvailable request to every node that subscribes to notifications,
 * either at once or later through a persisted flag. notifyPendingNotify picks the path from the
 * repl.out.notify.synchronous property. The deferred path only sets the PENDING_NOTIFY flag under
 * CR_PROVIDER. A later run() reads and clears that flag and calls doPendingNotify if it was set.
 * run() then commits the transaction handed in through setTransaction, so that call must come
 * before run().
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.api.replication.NotifyChangeRecordsAvailable;
import com.sap.uddi.element.sub.replication.ChangesAvailable;
import com.sap.uddi.server.STRunnable;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.xml.SoapUtils;

import java.sql.SQLException;
import java.util.Date;

public class CRProvider implements STRunnable {

  static private final String NOTIF = "PENDING_NOTIFY";
  static private final String PROV = "CR_PROVIDER";
  static private final Logger trc = Logger.UDDI_LOG;
  static private CRProvider singleton = null;


  /**
   * Transaction that run() commits in its finally block, whether or not a notification was sent.
   */
  private SqlTransaction lockingTrans;

  /**
   * Only stores the transaction for the next run(). It must be called before run(), because run()
   * commits it unconditionally.
   */
  public boolean setTransaction(SqlTransaction newTrans) {
    lockingTrans = newTrans;
    return true; // always true
  }

  public void run() {
    boolean mustNotify;
    try {
      trc.enter("*CLASS*.run()", this);
      RCM.logDebug(new Date()+" CRProvider.TimerTask().go");
      mustNotify = false;
      // If reading the flag throws, mustNotify stays false and no notification is sent on this
      // pass.
      try { mustNotify = ReplicationParameterServices.getAndClearFlag(NOTIF, PROV); }
      catch (SQLException sqle) {
        RCM.logError("Failed to check flagged notif request due to SQLException:"+sqle);
      }
      if (mustNotify) doPendingNotify();
      return;
    } 
    catch (Exception e) { Logger.CONSOLE.caught("*CLASS*.run()", this, e); }
    finally { 
      // Runs after a normal return and after a caught exception alike. The unlock notice comes
      // before the commit, and a failing commit is only logged.
      STRunnable.Starter.about_to_unlock(this);
      try { lockingTrans.commit(); } catch (SQLException sqle) { RCM.logCaughtEx(sqle); }
      trc.exit("*CLASS*.run()", this);
    }
  }  

  public static void notifyPendingNotify() {
    // notify synchronously if configured to
    if(Server.getBooleanProperty("repl.out.notify.synchronous")) {
      // The synchronous path sends straight away, in the caller's thread, and never touches the
      // flag.
      CRProvider.doPendingNotify();
    }
    else {
      // flag it so that run() picks it up later
      try { ReplicationParameterServices.setFlag(NOTIF, PROV); } 
      catch (SQLException sqle) { RCM.logError(
        "Failed to flag outbound notif requests due to SQLException:"+sqle); }
    }
  }

  /**
   * Synchronized on the class, so a direct call and one from run() send one after the other. The
   * request carries this operator's id and USNManager's updated high water marks. One request
   * object is built and reused for every subscriber.
   */
  public synchronized static void doPendingNotify() {
    NotifyChangeRecordsAvailable req = new NotifyChangeRecordsAvailable("urn:uddi-org:repl");
    req.setSimpleChildValue("notifyingNode", Server.getOperatorId());
    ChangesAvailable cav = new ChangesAvailable();
    cav.addChildren(USNManager.getHwmUpdated());
    req.addChild(cav);
    //find the notify subscribing nodes
    NodeInfo[] clients= RCM.get_notify_subscriber_nodes();
    // for each of the nodes that subscribe to notifications
    for(int i=0; i<clients.length; i++) {
      // Each send is caught on its own, so one failing node only produces a warning and the
      // remaining subscribers are still notified.
      try {
        SoapUtils.sendSoapRequest(req,clients[i].getReplUrl(),false,false);
      } 
      catch (Exception e) {
        RCM.logWarning(
          "Failed to notify "+clients[i].getReplUrl()+
          " due to this exception:"+e);
      }
    }
  }
}
