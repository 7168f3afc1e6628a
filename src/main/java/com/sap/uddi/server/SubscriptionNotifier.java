package com.sap.uddi.server;

import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;

/**
 * Singleton thread that notifies subscribers of changes (subscr.sync.active,
 * subscr.sync.poll_interval_sec). This database schema holds no subscriptions, so a run has
 * nobody to notify: it only releases its singleton thread lock.
 */
public class SubscriptionNotifier implements STRunnable {

    private static final Logger trc = Logger.UDDI_LOG;

    private SqlTransaction lockingTrans;

    public boolean setTransaction(SqlTransaction newTrans) {
        lockingTrans = newTrans;
        return true;
    }

    public void run() {
        try {
            trc.debug("SubscriptionNotifier: no subscriptions in this database schema, nothing to notify");
        } finally {
            STRunnable.Starter.about_to_unlock(this);
            try { lockingTrans.commit(); } catch (SQLException sqle) { trc.caught(500, "Failed to commit SubscriptionNotifier locking Trans", sqle); }
        }
    }
}
