/*
 * Reads the communication graph of a replication configuration: the node IDs, the controlled
 * message names and the edge elements, each as a child list addressed by a 1-based index. Every
 * accessor fetches the children by tag anew, so counts and lookups reflect the current child list,
 * and ReplicationConfiguration walks them with loops running from 1 to the count.
 */
package com.sap.uddi.element.sub.replication;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;

/**
 * An implementation of the 'communicationGraph' component as specified by
 * CS-REPL.
 */
public class CommunicationGraph extends ComplexParsableImpl {
	public static final String TAG = "communicationGraph";

	public CommunicationGraph() {
		super();
		tag = TAG;
		nsURI = "urn:uddi-org:repl";
	}

	public int getNumberOfNodes() {
		Parsable[] nids = getChildrenByTag("node");
		return nids.length;
	}

	/**
	 * Index 1 is the first node child, and 0 or anything above the count throws
	 * IndexOutOfBoundsException; with three nodes, getNodeID(3) returns the last and getNodeID(4)
	 * throws.
	 */
	public String getNodeID(int nodeIndex) {
		Parsable[] nids = getChildrenByTag("node");
		if ((nodeIndex < 1) || (nodeIndex > nids.length))
			throw new IndexOutOfBoundsException("INVALID NODE INDEX");
		return ((SimpleParsable) nids[nodeIndex - 1]).getValue();
	}

	public int getNumberOfControlledMessages() {
		Parsable[] cms = getChildrenByTag("controlledMessage");
		return cms.length;
	}

	public String getControlledMessage(int controlledMessageIndex) {
		Parsable[] cms = getChildrenByTag("controlledMessage");

		if ((controlledMessageIndex < 1)
				|| (controlledMessageIndex > cms.length))
			throw new IndexOutOfBoundsException(
					"INVALID CONTROLLED MESSAGE INDEX");
		return ((SimpleParsable) cms[controlledMessageIndex - 1]).getValue();
	}

	public int getNumberOfEdges() {
		Parsable[] edges = getChildrenByTag(Edge.TAG);
		return edges.length;
	}

	public Edge getEdge(int edgeIndex) {
		Parsable[] edges = getChildrenByTag(Edge.TAG);
		if ((edgeIndex < 1) || (edgeIndex > edges.length))
			throw new IndexOutOfBoundsException("INVALID EDGE INDEX");
		return (Edge) edges[edgeIndex - 1];
	}

}
