/*
 * Models a publisherAssertion element with fromKey, toKey and keyedReference children. It also
 * holds unserialized database keys, the event that produced the assertion, and the assertion's
 * current and next status. calculateNextStatus moves an assertion between statuses using a static
 * table. The table is keyed by the current status, and each entry is a two-dimensional array
 * indexed by direction and then event.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.constants.AssertionConstants;

import java.util.HashMap;
import java.util.Map;

public class PublisherAssertion extends ComplexParsableImpl 
implements AssertionConstants {

	public PublisherAssertion() {
		tag = "publisherAssertion";
	}
	
	private static final String [] SUB_TAGS = new String [] {
		"fromKey",
		"toKey",
		"keyedReference"
	};
	protected String [] getSubTags() {
		return SUB_TAGS;
	}
	
	/**
	 * Database keys of the from business, the to business and the keyedReference's tModel; none of
	 * them are part of the XML.
	 */
	private long riFromBEDbKey ;
	private long riToBEDbKey;
	private long riKrTMDbKey;
	/**
	 * An event code; isFromKeyAsserted and isToKeyAsserted interpret it.
	 */
	private int  event;
	private String currentStatus;
	private String nextStatus;
	
	public void setFromBeDbkey (long dbkey) {
		riFromBEDbKey = dbkey;
	}
	public long getFromBeDbkey () {
		return riFromBEDbKey;
	}
	public void setToBeDbkey (long dbkey) {
		riToBEDbKey = dbkey;
	}
	public long getToBeDbkey () {
		return riToBEDbKey;
	}
	public void setKrTmDbkey (long dbkey) {
		riKrTMDbKey = dbkey;
	}
	public long getKrTmDbkey () {
		return riKrTMDbKey;
	}
	public void setEvent (int event) {
		this.event = event;
	}
	public int getEvent () {
		return event;
	}
	public void setCurrentStatus(String status) {
		this.currentStatus = status;
	}
	public String getCurrentStatus() {
		return currentStatus;
	}
	public void setNextStatus(String status) {
		this.nextStatus = status;
	}
	public String getNextStatus() {
		return nextStatus;
	}
	
	// state diagram: current status -> transition table indexed by [direction][event]
	private static Map stateDiagram = new HashMap(); 
	static {
		// Keys are the stored status strings. An assertion with no status yet is looked up under
		// "none".
		stateDiagram.put("none"              , START_ASSERTION);
		stateDiagram.put("status:complete"   , COMPLETE_ASSERTION);
		stateDiagram.put("status:toKey_incomplete", TO_KEY_INC_ASSERTION);
		stateDiagram.put("status:fromKey_incomplete", FROM_KEY_INC_ASSERTION);
	}
	
	/**
	 * Fetches the table for currentStatus and returns the cell at [direction][event]. An unknown
	 * status gets null from the map, so the indexing throws NullPointerException. Out-of-range
	 * indices throw ArrayIndexOutOfBoundsException.
	 */
	public static String calculateNextStatus (String currentStatus, int event, int direction) {
		return 
			((String [][]) stateDiagram.get(currentStatus)) [direction] [event];
	}
	
	/**
	 * Event 0 sets only this side, event 1 sets only the to side, and event 2 sets both. For
	 * example, event 2 makes this method and isToKeyAsserted both return true.
	 */
	public boolean isFromKeyAsserted() {
		return (event == 0 || event == 2);
	}
	
	public boolean isToKeyAsserted() {
		return (event == 1 || event == 2);
	}
}
