package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.util.Logger;

/**
 * An implementation of the 'highWaterMark' component from replication.
 *
 * Instances of this class represent a single high water mark within
 * a high water mark vector.
 */
public class HighWaterMark extends ComplexParsableImpl{
	
    private static final String[] SUB_TAGS = { "nodeID", "originatingUSN" };
    protected String[] getSubTags(){ return SUB_TAGS; }
	
	public HighWaterMark(){
	   super();
	   tag = "highWaterMark";
	   nsURI = "urn:uddi-org:repl";
	}
	
	/**
	 * The USN is stored as decimal text and read back with Long.parseLong.
	 */
	public HighWaterMark(String nodeId, long ousn){
		this();
		setSimpleChildValue("nodeID", nodeId);
		setSimpleChildValue("originatingUSN", String.valueOf(ousn));
	}
	
	public String getNodeId(){ 
		// IDs are lowercased so that comparisons and map keys ignore case.
		return getSimpleChildValue("nodeID").toLowerCase();
	}
	public long getOusn(){
		// Throws NumberFormatException if the stored value is not a decimal long.
		return Long.parseLong(getSimpleChildValue("originatingUSN"));
	}
	
	public boolean isSameNode(HighWaterMark other){
		if (other == null) {
			String errMsg = "Unexpected null argument.";
			Logger.REPL_LOG.warn(errMsg);
			return false;
		}
		return this.getNodeId().equals(other.getNodeId());	
	}

	
	/**
	 * Orders by originatingUSN only, and only within one node. A null argument also throws
	 * IllegalArgumentException, because isSameNode returns false for it.
	 */
	public int compareTo(HighWaterMark other){
		// undefined if nodeid different
		if (!isSameNode(other)){
			String errMsg = "HWM id compare is undefined if nodeIds are different.";
			Logger.REPL_LOG.warn(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		// else simply compare Ousns
		if (this.getOusn() == other.getOusn()) return 0;
		if (this.getOusn() < other.getOusn()) return -1;
		return 1;
	}
	
}
