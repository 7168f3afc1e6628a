/*
 * Decides whether a received changesAlreadySeen vector falls short of the updates this node has
 * recorded, by comparing it node by node with the vector from USNManager.getHwmUpdated(). Both
 * vectors are loaded into maps keyed by node ID, and the check walks the local map.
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
 * An implementation of the 'changesAlreadySeen' component as specified by
 * CS-REPL.
 */
public class ChangesAlreadySeen extends ComplexParsableImpl {

	public ChangesAlreadySeen() {
		super();
		tag = "changesAlreadySeen";
		nsURI = "urn:uddi-org:repl";
	}
	
    /**
     * Check received changesAlreadySeen to see if it lies below the updates
     * we produced for any node (CR-IN-055).
     */
    public boolean isBelowOurChanges(){
		// An empty received vector or an empty local vector makes the result true without any
		// comparison.
		Parsable[] hwms = this.getChildrenByTag("highWaterMark");
		if (hwms.length == 0) return true;
		HighWaterMark[] crids = USNManager.getHwmUpdated();
		if (crids == null || crids.length == 0) return true;
		
		// fmap holds the received USNs and lmap the local ones, both as decimal strings; a node ID
		// listed twice keeps its last value.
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
		
		// A local node the partner did not list counts as USN 0 on the received side. Example:
		// local {a:10} against received {a:7} gives 10 > 7 and true, while received {a:12} for
		// every local node gives false.
		Iterator i = lmap.keySet().iterator();
		while (i.hasNext()) {
			String nodeid = (String)i.next();
			String lOusn = (String)lmap.get(nodeid);
			String fOusn = (String)fmap.get(nodeid);
			if (lOusn == null || lOusn.trim().length() == 0) {
				RCM.logError("Found empty USN for node "+nodeid+" within our consumed HWMV, this is breaking CR-IN-055");
				lOusn = "0";
			}
			if (fOusn == null || fOusn.trim().length() == 0) {
				RCM.logWarning("Found empty USN for node "+nodeid+" in received changesAlreadySeen, this is breaking CR-IN-055");
				fOusn = "0";
			}
			if(Long.parseLong(lOusn) > Long.parseLong(fOusn)) return true;
		}
		return false;
	}
}
