/*
 * Wraps the replicationConfiguration element, giving access to its serial number, update time,
 * registry contact, operators and communication graph, and checks that the graph agrees with the
 * operators. isValid runs two checks in order: every graph node must be the node ID of some
 * operator, then every edge's sender, receiver and alternate receivers must be graph nodes. The
 * edge check runs only when the node check passes, and both report failures as fatal through the
 * given logger.
 */
package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.util.Logger;

/**
 * An implementation of the 'replicationConfiguration' component as specified by
 * CS-REPL.
 * 
 */
public class ReplicationConfiguration extends ComplexParsableImpl {

	/**
	 * The fragments start and end with spaces because they are concatenated around an ID, for
	 * example " Message sender " + "B" + " should be defined in graph".
	 */
	public static final String MSG_SHOULD_BE_IN_GRAPH = " should be defined in graph";
	public static final String MSG_MESSAGE_SENDER = " Message sender ";
	public static final String MSG_MESSAGE_RECEIVER = " Message receiver ";
	public static final String MSG_MESSAGE_RECEIVER_ALTERNATE = " Message receiver alternate ";
	public static final String TAG = "replicationConfiguration";
	

	public ReplicationConfiguration() {
		super();
		tag = TAG;
		nsURI = "urn:uddi-org:repl";
	}
	
	public String getSerialNumber(){
		return getSimpleChildValue("serialNumber");
	}
	
	public String getTimeOfConfigurationUpdate(){
		return getSimpleChildValue("timeOfConfigurationUpdate");
	}

	public ComplexParsable getRegistryContact() {
		return (ComplexParsable) getChildByTag("registryContact");
	}
	
	public int getNumberOfOperators() {
		Parsable[] nids = getChildrenByTag(Operator.TAG);
		return nids.length;
	}

	/**
	 * 1-based like the graph accessors; 0 or a value above getNumberOfOperators() throws
	 * IndexOutOfBoundsException.
	 */
	public Operator getOperator(int operatorIndex) {
		Parsable[] ops = getChildrenByTag(Operator.TAG);
		if ((operatorIndex < 1) || (operatorIndex > ops.length))
			throw new IndexOutOfBoundsException("INVALID OPERATOR INDEX");
		return (Operator) ops[operatorIndex - 1];
	}
	
	public CommunicationGraph getCommunicationGraph() {
		return (CommunicationGraph) getChildByTag(CommunicationGraph.TAG);
	}

    public boolean isValid(Logger logger) {
        Logger defaultLogger = logger;
        // A null logger falls back to Logger.DEFAULT so both checks always have somewhere to log.
        if (null == defaultLogger) {
            defaultLogger = Logger.DEFAULT;
        }
        
        if (!isCommunicationGraphNodesValid(defaultLogger)) {
            return false;
        }
        
        if (!isCommunicationGraphEdgesValid(defaultLogger)) {
        	return false;
        }
        
        return true;
    }
	
	private boolean isCommunicationGraphNodesValid(Logger defaultLogger) {
		CommunicationGraph graph = getCommunicationGraph();
		boolean isValid = true;
		defaultLogger.info("Checking Communication graph validity");
		// With no communication graph, or a graph with no nodes, the node check passes.
		if (null != graph) {
			int numberOfOperators = getNumberOfOperators();
			int numberOfNodes = graph.getNumberOfNodes();
			String currentNodeID = null;

			// The outer loop stops at the first node no operator claims, and currentNodeID then
			// still holds that node for the log line. IDs are compared with equals, so case must
			// match. Example: nodes {A, B} with operators {A} logs "NodeId :B should be defined in
			// graph" and returns false.
			for (int nodeIndex = 1; ((nodeIndex <= numberOfNodes) && isValid); nodeIndex++) {
				currentNodeID = graph.getNodeID(nodeIndex);
				isValid = false;
				for (int operatorIndex = 1; operatorIndex <= numberOfOperators; operatorIndex++) {
					Operator currentOperator = getOperator(operatorIndex);
					String currentOperatorID = currentOperator.getOperatorNodeID();
					if (currentOperatorID.equals(currentNodeID)) {
						isValid = true;
					}
				}
			}

			if (!isValid) {
				defaultLogger.fatal("NodeId :" + currentNodeID + MSG_SHOULD_BE_IN_GRAPH);
			}
		}
		return isValid;
	}
	
	private boolean isCommunicationGraphEdgesValid(Logger defaultLogger) {
		CommunicationGraph graph = getCommunicationGraph();
		if (null == graph) return true;
		int numberOfEdges = graph.getNumberOfEdges();
		boolean isValid = true;
		
		// Unlike the node check, this loop keeps going after a failure, so every bad sender,
		// receiver and alternate of every edge is logged before false is returned.
		for (int edgeIndex=1;edgeIndex<=numberOfEdges;edgeIndex++){
			Edge currentEdge = graph.getEdge(edgeIndex);
			
			String messageReceiverID = currentEdge.getMessageReceiver();
			if (!isIDInGraph(messageReceiverID)){
				isValid = false;
				defaultLogger.fatal(MSG_MESSAGE_RECEIVER + messageReceiverID + MSG_SHOULD_BE_IN_GRAPH);
			}
			
			String messageSenderID = currentEdge.getMessageSender();
			if (!isIDInGraph(messageSenderID)){
				isValid = false;
				defaultLogger.fatal(MSG_MESSAGE_SENDER + messageSenderID + MSG_SHOULD_BE_IN_GRAPH);
			}
			
			int numberOfAlternates = currentEdge.getNumberOfMessageReceiverAlternates();
			for (int alternateIndex=1;alternateIndex<=numberOfAlternates;alternateIndex++){
				String messageReceiverAlternateID = currentEdge.getMessageReceiverAlternate(alternateIndex);
				if (!isIDInGraph(messageReceiverAlternateID)){
					isValid = false;
					defaultLogger.fatal(MSG_MESSAGE_RECEIVER_ALTERNATE + messageReceiverAlternateID + MSG_SHOULD_BE_IN_GRAPH);
				}
			}
		}
		
		return isValid;
	}
	
	/**
	 * Only graph node IDs count here, not operator IDs; the null-graph branch is not reached from
	 * the edge check, which returns earlier when there is no graph.
	 */
	private boolean isIDInGraph(String ID){
		CommunicationGraph graph = getCommunicationGraph();
		if (null == graph) return false;
		int numberOfNodes = graph.getNumberOfNodes();
		for (int nodeIndex=1;nodeIndex<=numberOfNodes;nodeIndex++){
			String currentNodeID = graph.getNodeID(nodeIndex);
			if (currentNodeID.equals(ID)){
				return true;
			}
		}
		return false;
	}
	
}
