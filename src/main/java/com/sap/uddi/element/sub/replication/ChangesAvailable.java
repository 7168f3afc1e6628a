/*
 * Decides whether a partner's changesAvailable vector announces changes this node has not yet
 * consumed, comparing each received high water mark with the matching entry from
 * USNManager.getHwmConsumed(). Both vectors go into maps keyed by node ID, and the loop walks the
 * received map, so only nodes the partner lists are checked.
 */
package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.server.replication.USNManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of the 'changesAvailable' component as specified by
 * CS-REPL.
 */
public class ChangesAvailable extends ComplexParsableImpl {

	public ChangesAvailable() {
		super();
		tag = "changesAvailable";
		nsURI = "urn:uddi-org:repl";
	}

    /**
     * Check received changesAvailable to see if the remote node assumes that there
     * is something new for us.
     */
    public boolean hasUnseenChanges() {
		// An empty received vector or an empty consumed vector answers true without comparing
		// anything.
		Parsable[] hwms = this.getChildrenByTag("highWaterMark");
		if (hwms.length == 0) return true;
		HighWaterMark[] crids = USNManager.getHwmConsumed();
		if (crids == null || crids.length == 0) return true;
		
		Map fmap = new HashMap();
		Map lmap = new HashMap();

		
		for (int i=0; i<hwms.length; i++) {
			String nodeId = ((HighWaterMark)hwms[i]).getNodeId();
			String ousn = String.valueOf(((HighWaterMark)hwms[i]).getOusn());
			fmap.put(nodeId, ousn);
		}

		for (int i=0; i<crids.length; i++) {
			lmap.put(crids[i].getNodeId(), String.valueOf(crids[i].getOusn()));
		}
		
		// A node with no local entry counts as USN 0, so any positive remote USN for it yields
		// true. Example: received {b:15} against consumed {b:15} gives false, while received {c:3}
		// with no c locally gives 3 > 0 and true.
		Iterator i = fmap.keySet().iterator();
		while (i.hasNext()) {
			String nodeid = (String)i.next();
			String fOusn = (String)fmap.get(nodeid);
			String lOusn = (String)lmap.get(nodeid);
			if (lOusn == null || lOusn.trim().length() == 0) {
				RCM.logError("Found empty USN for node "+nodeid+" within our consumed HWMV, this is breaking CR-IN-055");
				lOusn = "0";
			}
			if (fOusn == null || fOusn.trim().length() == 0) {
				RCM.logWarning("Found empty USN for node "+nodeid+" in received changesAvailable, this is breaking CR-IN-055");
				fOusn = "0";
			}
			// A USN that does not parse as a long ends the scan and answers true instead of
			// throwing.
			try {
				if(Long.parseLong(fOusn) > Long.parseLong(lOusn)) return true;
			}
			catch(Exception e){
				RCM.logError("Unable to compare USNs: "+fOusn+" and "+lOusn);
				RCM.logCaughtEx(e);
				return true; // if we can't compare everything else is useless 
			}
		}
		return false;
	}
}
