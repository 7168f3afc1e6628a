/*
 * Keeps one HighWaterMark per external node and raises a node's mark only when a strictly higher
 * one arrives. setIfHigher is the only mutator: it scans the list for the same node and either
 * replaces that entry in place or appends a new one. getHwmv and toString read the list in
 * insertion order. main is a console harness that starts the Server and feeds nine node ids
 * through setIfHigher, with equal, lower and higher values, printing the array after each batch.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * HighWaterMarkVector represents the replicated data for external nodes in 
 * a local node, where it stores the change record id of the last change 
 * record received from each external node.
 * 
 */
public class HighWaterMarkVector {
	
	private static final String MSG_ADDING_NULL_CRID =
                         "Adding a null change record id to a high water mark vector.";
	/**
	 * Holds HighWaterMark elements in first-arrival order. Because setIfHigher never appends a
	 * node already present, each node appears at most once.
	 */
	private ArrayList hwmv;
	
	HighWaterMarkVector() {
		// Only the starting size; the list grows past four nodes as needed.
		final int INITIAL_CAPACITY=4;
		hwmv = new ArrayList(INITIAL_CAPACITY); 
	}
	
	/**
	 * Rejects null after logging it. It looks for an entry for the same node and replaces it only
	 * if compareTo is positive. For example, if the list holds (ON_1,5), adding (ON_1,4) or
	 * (ON_1,5) leaves it unchanged, while (ON_1,7) takes over the same index. A node with no entry
	 * is appended at the end.
	 */
	void setIfHigher(HighWaterMark crId) {
		boolean sameNodeInList=false;
		if (null == crId) {
			String errMsg=MSG_ADDING_NULL_CRID; 
			RCM.logError(errMsg);
			throw new IllegalArgumentException(errMsg);
		};
		
		ListIterator it=hwmv.listIterator();
		while (it.hasNext()) {	
			HighWaterMark c=(HighWaterMark)it.next();					
			if (crId.isSameNode(c)) {
				// Set even when the new mark is not higher, so that an equal or lower mark is
				// dropped rather than appended as a second entry for the node.
				sameNodeInList=true;
				if (crId.compareTo(c)>0) {
				   // replace with the new higher value
				   hwmv.set(it.previousIndex(),crId); 			       
				   return;
				}
			}
		};//eo while there is another element

	    // same node was not found, add this to the vector
	    if (!sameNodeInList) {
	    	hwmv.add(crId);
	    }
	}

	public HighWaterMark[] getHwmv() {
		// Sized to the current count, so an empty vector gives a zero-length array. The array is
		// new, but it holds the same HighWaterMark objects as the list.
		HighWaterMark[] hwmvArray = new HighWaterMark[hwmv.size()];
		ListIterator it=hwmv.listIterator();
		int i=0;
		while (it.hasNext()) {	
			hwmvArray[i] = (HighWaterMark)it.next();	
			i++;
		};
		return hwmvArray;
	}
	
	public String toString() { 
		// get an unqualified classname
		String name=this.getClass().getName();
		// Keeps only the text after the last dot of the class name, e.g.
		// HighWaterMarkVector[0=...1=...], with no separator between entries.
		name=name.substring(name.lastIndexOf(".")+1)+"[";
		ListIterator it=hwmv.listIterator();
		while (it.hasNext()) {	
			HighWaterMark c=(HighWaterMark)it.next();					
			// previousIndex() here is the position of c, which was just read.
			name=name+""+it.previousIndex()+"="+c;
		};
		name=name+"]"; 
		return name;
	}
	
	/**
	 * Prints the array's runtime class name, then one indented index=value line per element, then
	 * a closing bracket.
	 */
	private static void dumpArray(Object[] a) {
		String s=a.getClass().getName()+"[";
		System.out.println(s);
		for(int i=0; i<a.length; i++) {  
			s=" "+i+"="+a[i];
			System.out.println(s);
		}
		s="]";
		System.out.println(s);		
	}	

	/**
	 * HighWaterMarkVector test harness
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception { 

		final String PRON_FILE = "c:\\_tt\\j\\props\\t00.properties";
		// Configures and starts the Server before anything is logged, then writes one error and
		// one warning entry to the replication log.
		Server.changeConfig(PRON_FILE);
		Server.start(0);
		Logger.REPL_LOG.error("test error log");
		Logger.REPL_LOG.warn("test warning log");


		String ON_1 = "10045678-1012-1456-1890-123456789011";
		String ON_2 = "20045678-2012-2456-2890-223456789012";
		String ON_3 = "30045678-3012-3456-3890-323456789013";
		String ON_4 = "40045678-4012-4456-4890-423456789014";
		String ON_5 = "50045678-5012-5456-5890-523456789015";
		String ON_6 = "60045678-6012-6456-6890-623456789016";
		String ON_7 = "70045678-7012-7456-7890-723456789017";
		String ON_8 = "80045678-8012-8456-8890-823456789018";
		String ON_9 = "90045678-9012-9456-9890-923456789019";		
		
		HighWaterMarkVector v = new HighWaterMarkVector();
		// A fresh vector prints an empty array.
		dumpArray(v.getHwmv());
		v.setIfHigher(new HighWaterMark(ON_1,1));
		dumpArray(v.getHwmv());
		// redundant, under [1] again. Compare as equal and skip
		v.setIfHigher(new HighWaterMark(ON_1,1));
		// one greater under [1], set new
		v.setIfHigher(new HighWaterMark(ON_1,5));
		// one smaller, under [1], skip
		v.setIfHigher(new HighWaterMark(ON_1,4));
		// Only the (ON_1,5) call raised the mark, so this prints the single entry ON_1 at 5.
		dumpArray(v.getHwmv());

		// Nine distinct nodes, each appended in call order with mark 1.
		v = new HighWaterMarkVector();
		v.setIfHigher(new HighWaterMark(ON_1,1));
		v.setIfHigher(new HighWaterMark(ON_2,1));
		v.setIfHigher(new HighWaterMark(ON_3,1));
		v.setIfHigher(new HighWaterMark(ON_4,1));
		v.setIfHigher(new HighWaterMark(ON_5,1));
		v.setIfHigher(new HighWaterMark(ON_6,1));
		v.setIfHigher(new HighWaterMark(ON_7,1));
		v.setIfHigher(new HighWaterMark(ON_8,1));
		v.setIfHigher(new HighWaterMark(ON_9,1));
		dumpArray(v.getHwmv());
		// Every mark is higher than 1, so each entry is replaced in place.
		v.setIfHigher(new HighWaterMark(ON_1,2));
		v.setIfHigher(new HighWaterMark(ON_2,3));
		v.setIfHigher(new HighWaterMark(ON_3,4));
		v.setIfHigher(new HighWaterMark(ON_4,5));
		v.setIfHigher(new HighWaterMark(ON_5,6));
		v.setIfHigher(new HighWaterMark(ON_6,7));
		v.setIfHigher(new HighWaterMark(ON_7,8));
		v.setIfHigher(new HighWaterMark(ON_8,9));
		v.setIfHigher(new HighWaterMark(ON_9,10));
		dumpArray(v.getHwmv());
		// Every mark is now lower than the stored one, so nothing changes.
		v.setIfHigher(new HighWaterMark(ON_1,1));
		v.setIfHigher(new HighWaterMark(ON_2,2));
		v.setIfHigher(new HighWaterMark(ON_3,3));
		v.setIfHigher(new HighWaterMark(ON_4,4));
		v.setIfHigher(new HighWaterMark(ON_5,5));
		v.setIfHigher(new HighWaterMark(ON_6,6));
		v.setIfHigher(new HighWaterMark(ON_7,7));
		v.setIfHigher(new HighWaterMark(ON_8,8));
		v.setIfHigher(new HighWaterMark(ON_9,9));
		dumpArray(v.getHwmv());
		// Equal marks compare as not higher and are skipped.
		v.setIfHigher(new HighWaterMark(ON_1,2));
		v.setIfHigher(new HighWaterMark(ON_2,3));
		v.setIfHigher(new HighWaterMark(ON_3,4));
		v.setIfHigher(new HighWaterMark(ON_4,5));
		v.setIfHigher(new HighWaterMark(ON_5,6));
		v.setIfHigher(new HighWaterMark(ON_6,7));
		v.setIfHigher(new HighWaterMark(ON_7,8));
		v.setIfHigher(new HighWaterMark(ON_8,9));
		v.setIfHigher(new HighWaterMark(ON_9,10));
		dumpArray(v.getHwmv());
		// All higher again, leaving marks 102 to 109, and 1010 for ON_9.
		v.setIfHigher(new HighWaterMark(ON_1,102));
		v.setIfHigher(new HighWaterMark(ON_2,103));
		v.setIfHigher(new HighWaterMark(ON_3,104));
		v.setIfHigher(new HighWaterMark(ON_4,105));
		v.setIfHigher(new HighWaterMark(ON_5,106));
		v.setIfHigher(new HighWaterMark(ON_6,107));
		v.setIfHigher(new HighWaterMark(ON_7,108));
		v.setIfHigher(new HighWaterMark(ON_8,109));
		v.setIfHigher(new HighWaterMark(ON_9,1010));
		dumpArray(v.getHwmv());
	}	
}
