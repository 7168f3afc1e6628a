/*
 * Reads one edge of the communication graph: its message names, its sender, its receiver and its
 * alternate receivers. List-valued children are fetched by tag on each call and addressed by a
 * 1-based index, with IndexOutOfBoundsException outside 1 to the count. ReplicationConfiguration
 * checks the sender, the receiver and every alternate against the graph's node IDs.
 */
package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

/**
 * An implementation of the 'edge' component as specified by CS-REPL.
 */
public class Edge extends ComplexParsableImpl {
	public static final String TAG = "edge";

	public Edge() {
		super();
		tag = TAG;
		nsURI = "urn:uddi-org:repl";
	}
	
	public int getNumberOfMessages() {
		Parsable[] cms = getChildrenByTag("message");
		return cms.length;
	}

	public String getMessage(int messageIndex) {
		Parsable[] cms = getChildrenByTag("message");
		if ((messageIndex < 1) || (messageIndex > cms.length))
			throw new IndexOutOfBoundsException("INVALID MESSAGE INDEX");
		return ((SimpleParsable) cms[messageIndex - 1]).getValue();
	}
	
	/**
	 * Linear scan with exact, case-sensitive matching; each getMessage call fetches the message
	 * children again, so the work grows with the square of the message count.
	 */
	public boolean hasMessage (String message){
		int numberOfMessages = getNumberOfMessages();
		for (int messageIndex=1;messageIndex<=numberOfMessages;messageIndex++){
			if (getMessage(messageIndex).equals(message)){
				return true;
			}
		}
		return false;
	}

	public String getMessageSender() {
		return getSimpleChildValue("messageSender");
	}
	
	public String getMessageReceiver() {
		return getSimpleChildValue("messageReceiver");
	}

	public int getNumberOfMessageReceiverAlternates() {
		Parsable[] cms = getChildrenByTag("messageReceiverAlternate");
		return cms.length;
	}

	/**
	 * Same 1-based rule as getMessage: with two alternates, index 2 returns the second and index 3
	 * throws.
	 */
	public String getMessageReceiverAlternate(int messageReceiverAlternateIndex) {
		Parsable[] cms = getChildrenByTag("messageReceiverAlternate");
		if ((messageReceiverAlternateIndex < 1) || (messageReceiverAlternateIndex > cms.length))
			throw new IndexOutOfBoundsException("INVALID MESSAGE RECEIVER ALTERNATE INDEX");
		return ((SimpleParsable) cms[messageReceiverAlternateIndex - 1]).getValue();
	}
}
