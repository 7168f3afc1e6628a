/*
 * Static helpers for a replication node: they resolve node ids, custody names and replication URLs
 * through RCM, build and persist change records, check the custody of incoming change record
 * payloads, and keep a change record error table with mail alerts. Locally originated changes go
 * from the public originateCR overloads, which validate and place the arguments into the payload,
 * to a synchronized builder that stamps sequence numbers and saves within the caller's
 * transaction. Error logging either increments an existing row keyed by reporting node,
 * originating node and OUSN, or inserts a new one. It may then pass a summary to the mailer, which
 * is throttled by a shared hourly quota. High water marks of peer operators are fetched over SOAP
 * and reported as a text grid by mail.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.api.replication.GetHighWaterMarks;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.element.main.TModel;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.element.persistent.OpInfoImpl;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.replication.HighWaterMarks;
import com.sap.uddi.element.sub.Contact;
import com.sap.uddi.element.sub.Contacts;
import com.sap.uddi.element.sub.replication.AcknowledgedChange;
import com.sap.uddi.element.sub.replication.ChangeRecordDelete;
import com.sap.uddi.element.sub.replication.ChangeRecordElement;
import com.sap.uddi.element.sub.replication.ChangeRecordNewData;
import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.helpers.database.ChangeRecordDBHelper;
import com.sap.uddi.helpers.database.gen.PUBA_rec;
import com.sap.uddi.helpers.database.gen.THREAD_dal;
import com.sap.uddi.helpers.database.gen.THREAD_rec;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.PA_extended_dal;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.STRunnable;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SoapUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * All members are static. The mutable shared state is the mailStamps list, touched only inside the
 * synchronized allowMailSending, and the sequence numbers drawn inside the synchronized private
 * originateCR builder.
 */
public class ReplicationServices {
	
	/**
	 * Severity values written to the level column of the error table. Only LEVEL_ERROR outside the
	 * internal category makes sendReplErrorMail address the operators rather than the internal
	 * recipient list.
	 */
	public static final String LEVEL_ERROR = "Error";
	public static final String LEVEL_WARNING = "Warning";

	/**
	 * Category values stored with each error row and placed in mail subjects; the syntax category
	 * is stored as the text SOAP.
	 */
	public static final String CATEGORY_NETWORK = "Network";
	public static final String CATEGORY_SEMANTICS = "Semantics";
	public static final String CATEGORY_SYNTAX = "SOAP";
	public static final String CATEGORY_SEQUENCING = "Sequencing";
	public static final String CATEGORY_CUSTODY = "Custody";
	public static final String CATEGORY_SPECIFICATIONS = "Specifications";
	public static final String CATEGORY_INTERNAL = "Internal";
	public static final String CATEGORY_OTHER = "Other";
	/**
	 * Sentinel OUSN meaning the error is not tied to a change record. addError then derives a
	 * numeric OUSN from the table, and sendReplErrorMail shows N/A in the change-related fields.
	 */
	public static final String NO_OUSN = "-1";
	/**
	 * Longest text kept for error info and resolution descriptions; longer strings are cut to
	 * their first 1800 characters before binding.
	 */
	private static final int MAX_ERROR_DB_COL_LENGTH = 1800;
	/**
	 * Millisecond timestamps of recently allowed mails, read, pruned and appended only inside the
	 * synchronized allowMailSending.
	 */
	private static List mailStamps = new ArrayList();
	/**
	 * Node id reported for internally generated change records; getCustodyNameForNodeId maps it to
	 * this node's own custody name.
	 */
	private static final String OPERATOR_ID_FOR_INTERNAL_CR = "05b9b9d8-a4a5-11d6-bcce-0050da428585";
	/**
	 * Together with the next constant, a fixed custody name and node id pair that resolves in both
	 * directions while RCM is not yet initialized.
	 */
	private static final String IBM_OPERATOR = "www.ibm.com/services/uddi";
	private static final String IBM_NODEID = "1b51ffea-9101-43d0-bab9-4c5791e102b1";
	private static final Logger trc = RCM.logger();
	
 	
	/**
	 * Utility method getting all Operators UDDI urls.
	 * <p>
	 * This method does not perform a connection check on the registered 
	 * replication urls. They may be unreachable.
	 * 
	 * @return Arrays of Strings representing operator node replication urls.
	 *         Returns <b>null</b> if no operator node ids are known.
	 */
	public static String[] getOperatorUrls() {
		
		// Only external nodes that have not resigned contribute a URL, so the result may be empty
		// even when node ids exist; null is reserved for the case with no ids.
		NodeId[] nids = RCM.get_operator_nodeIds();
		if (nids == null)
			return null;
		List result = new ArrayList();

		for (int i = 0; i < nids.length; i++) {	
			NodeInfo ninfo = getNode(nids[i].getUUID());
			if (ninfo instanceof NodeInfoExternal)
				if (!((NodeInfoExternal) ninfo).hasResigned())
					result.add(getURLForNodeId(nids[i].getUUID()));	
		}
		return (String[]) result.toArray(new String[result.size()]);
		
	}
	
	/**
	 * Lists the replication URLs of the provider nodes in RCM order, one per node, or null when
	 * RCM knows none; unlike getOperatorUrls, no resignation filter is applied.
	 */
	public static String[] getProviderNodesUrls() {
		NodeInfoExternal[] nies = RCM.get_nodes_to_replicate_from();
		if (nies == null)
			return null;
		String[] result = new String[nies.length];
		for (int i = 0; i < nies.length; i++) 
			result[i] = nies[i].getReplUrl();
		return result;
	}
	
	/**
	 * Returns the raw UUID strings of every operator node id in RCM order, resigned ones included,
	 * or null when none are known.
	 */
	public static String[] getOperatorNodeIds() {
		
		NodeId[] nids = RCM.get_operator_nodeIds();
		if (nids == null)
			return null;
		String[] result = new String[nids.length];
		for (int i = 0; i < nids.length; i++) 
			result[i] = nids[i].getUUID();
		
		return result;
		
	}
	
	public static String getOperatorIdForInternalCR() {
		return OPERATOR_ID_FOR_INTERNAL_CR;
	}
	
	/**
	 * Reverse lookup of a node id from a replication URL, compared case-insensitively. Provider
	 * nodes are searched first, then notify subscriber nodes, so a URL present in both resolves to
	 * the provider entry. A null input or no match gives null.
	 */
	public static String getNodeIdForUrl(String repUrl) {
		
		if (repUrl == null)
			return null;
		
		NodeInfoExternal[] nies = RCM.get_nodes_to_replicate_from();
		if (nies != null)
			for (int i = 0; i < nies.length; i++) 
				if (repUrl.equalsIgnoreCase(nies[i].getReplUrl()))
					return nies[i].getNodeId().getUUID();
	
		NodeInfo[] nis = RCM.get_notify_subscriber_nodes();
		if (nis != null) {
			for (int i = 0; i < nis.length; i++) 
				if (repUrl.equalsIgnoreCase(nis[i].getReplUrl()))
					return nis[i].getNodeId().getUUID();
		} else 
			return null;
			
		return null;
		
	}
	
	/**
	 * Any exception, for instance one raised while building a NodeId from a malformed string,
	 * becomes false, so callers get a plain yes or no.
	 */
	public static boolean canReplicateTo(String clientNodeId) {
		try {
			NodeId clnode = new NodeId(clientNodeId);
			return RCM.can_replicate_to(clnode);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Before RCM is initialized the id comes from the host.default.nodeid property, afterwards
	 * from RCM's own public node, so callers early in startup still get a value.
	 */
	public static String getOwnOperatorId() {
		if (RCM.isInitialized()) {
			return RCM.get_own_public_nodeId().getUUID();
		} else {
			return Server.getRawProperty("host.default.nodeid");
		}
	}
	
	/**
	 * Same fallback scheme as getOwnOperatorId, using the host.default.operator property before
	 * initialization.
	 */
	public static String getOwnOperatorName() {
		if (RCM.isInitialized()) {
			return RCM.get_own_operator_custody_name();
		} else {
			return Server.getRawProperty("host.default.operator");
		}
	}
	
	/**
	 * Unlike the two getters above, this has no fallback and needs RCM's own public node to be
	 * available.
	 */
	public static String getOwnReplicationUrl() {
		return RCM.getOwnPublicNode().getReplUrl();
	}
	
	/**
	 * If getNode finds nothing, the id is compared case-insensitively with the own public node id
	 * and answered with RCM's own node replication URL; any other id gives null.
	 */
	static String getURLForNodeId(String nodeId) {
		NodeInfo node = getNode(nodeId);
		if (node != null)
			return node.getReplUrl();
		if (nodeId.equalsIgnoreCase(RCM.get_own_public_nodeId().getUUID()))
			return RCM.get_own_node_replication_url();
		return null;
	}
	
	/**
	 * Before RCM initialization the fixed pair and the host.default properties are tried first,
	 * and if neither matches, the code still falls through to the RCM lookups. After that,
	 * external nodes answer with their custody name, while the own public node id and the internal
	 * change record id both map to the own custody name.
	 */
	public static String getCustodyNameForNodeId(String nodeId) {
		
		if (!RCM.isInitialized()) {
			if (ReplicationServices.IBM_NODEID.equalsIgnoreCase(nodeId))
				return ReplicationServices.IBM_OPERATOR;
			if (Server.getRawProperty("host.default.nodeid").equals(nodeId))
				return Server.getRawProperty("host.default.operator");	
		}
		
		NodeInfo node = getNode(nodeId);
		if (node instanceof NodeInfoExternal)
			return ((NodeInfoExternal) node).getCustodyName();
		if (nodeId.equalsIgnoreCase(RCM.get_own_public_nodeId().getUUID())) 
			return RCM.get_own_operator_custody_name();
		if (nodeId.equalsIgnoreCase(getOperatorIdForInternalCR()))
			return RCM.get_own_operator_custody_name();
			
		return null;
		
	}
	
	/**
	 * Inverse of getCustodyNameForNodeId, matching custody names exactly. After the
	 * pre-initialization shortcuts, only a name whose node RCM returns as a NodeInfoExternal
	 * resolves; any other name yields null.
	 */
	public static String getNodeIdForCustodyName(String custodyName) {
		
		if (!RCM.isInitialized()) {
			if (ReplicationServices.IBM_OPERATOR.equals(custodyName))
				return ReplicationServices.IBM_NODEID;
			if (Server.getRawProperty("host.default.operator").equals(custodyName))
				return Server.getRawProperty("host.default.nodeid");	
		}
		
		NodeInfo node = getNodeForCustodyName(custodyName);
		if (node instanceof NodeInfoExternal)
			return ((NodeInfoExternal) node).getNodeId().getUUID();
		return null;
		
	}
	
	/**
	 * Thin wrappers over RCM.getNodeInfo, looking up by NodeId here and by custody name below,
	 * with null as the second argument.
	 */
	static NodeInfo getNode(String nodeId) {
		return RCM.getNodeInfo(new NodeId(nodeId), null);
	}
	
	static NodeInfo getNodeForCustodyName(String custodyName) {
		return RCM.getNodeInfo(custodyName, null);
	}

	/**
	 * Restricts the lookup to provider nodes, while getClientNode restricts it to notify
	 * subscribers; both use the linear search below.
	 */
	static NodeInfo getProviderNode(String nodeId) {
		return getNodeInfoFromNodeId(nodeId, RCM.get_nodes_to_replicate_from());
	}
	
	static NodeInfo getClientNode(String nodeId) {
		return getNodeInfoFromNodeId(nodeId, RCM.get_notify_subscriber_nodes());
	}
	
	/**
	 * Case-insensitive linear scan by node UUID that returns the first match. It returns null when
	 * the array or the id is null or nothing matches.
	 */
	static NodeInfo getNodeInfoFromNodeId(String nodeId, NodeInfo[] nodes) {
		
		if (nodes == null || nodeId == null)
			return null;
		int i = 0;
		while (i < nodes.length && !nodeId.equalsIgnoreCase(nodes[i].getNodeId().getUUID()))
			i++;
		return i < nodes.length ? nodes[i] : null;
		
	}
	
	/**
	 * Initialises and persists a Change Record.
	 * 
	 * @param arg  The UDDI object generating the CR.
	 * @param payload The payload of the Change Record.
	 * @exception IllegalArgumentException on programming error and replication anomalies
	 */
	public static void originateCR(Parsable arg,
								   ChangeRecordElement payload,
								   RequestContext rc)
								   	throws IllegalArgumentException,
				   					       UDDIException,
									       SQLException {
		// Wraps the single argument so that the array overload does the validation, with no
		// acknowledgement requested.
		Parsable[] args = {arg};
		originateCR(args, payload, false, rc);	
	}
	
	/**
	 * Initialises and persists a Change Record.
	 * 
	 * @param args An array of UDDI Data objects (EntityElement or String) referenced by 
	 *             the CR.
	 * @param payload The payload of the CR.
	 * @param ackReq A flag indicating if the CR recipient
	 *               (client or subscriber) must reply to the 
	 *               CR with an acknowledgement sent.
	 * @exception IllegalArgumentException on programming error and replication anomalies
	 */
	public static void originateCR(Parsable[] args, 
								   ChangeRecordElement payload,
								   boolean ackReq,
								   RequestContext rc) 
								   	throws IllegalArgumentException,
								   		   UDDIException,
										   SQLException {
		
		// Only payloads whose tag starts with changeRecord are accepted; a null payload shows up
		// as null in the logged message through string concatenation.
		if (payload == null || !payload.getTag().startsWith("changeRecord")) {
			String msg = "Bad payload for creating a new CR, payload=".concat(payload + "");
			RCM.logError(msg);
			throw new IllegalArgumentException(msg);
		}
		
		// Version 1 requests produce version 3 change records, or version 2 when debug.disable.V3
		// is set, and each argument is replaced by a clone mutated to that version. Example:
		// reqVer 1 with V3 enabled gives crVer 3 and version-3 clones in args; reqVer 2 gives
		// crVer 2 and leaves the arguments as passed.
		int reqVer = rc.getUddiVersion();
		boolean v3ok = !Server.getBooleanProperty("debug.disable.V3");
		int crVer;

		if (reqVer == 1) {
			
			crVer = v3ok ? 3 : 2;
			
			if (args != null)
				for (int i = 0; i < args.length; i++) {
					args[i] = args[i].getClone();
					args[i].mutate(crVer);
				}

		} else {
			crVer = reqVer;
		}

		payload.setUddiVersion(crVer);
		
		// Each recognized payload type takes args[0] as its child. A wrong type, a null args array
		// or an empty one all end in the catch and become an IllegalArgumentException.
		if (payload.isa("changeRecordAcknowledgement")) {
			AcknowledgedChange ackChange;
			try {
			  ackChange = (AcknowledgedChange) args[0];
			} catch (Exception e) {
				String errmsg = "Bad arguments for building CRAcknowledgement payload: ".concat(args + "");
				RCM.logError(errmsg);
				throw new IllegalArgumentException(errmsg);
			}
			payload.addChild(ackChange);
	  	}
		
		if (payload.isa("changeRecordNewData")) {
			MainElement mainEl;
			try {
			  mainEl = (MainElement) args[0];
			} catch (Exception e) {
				String errmsg = "Bad arguments for building CRNewData payload: ".concat(args + "");
				RCM.logError(errmsg);
				throw new IllegalArgumentException(errmsg);
			}
			payload.addChild(mainEl);
	  	}
		
		// assume PublisherAssertion
		if (payload.isa("changeRecordPublisherAssertion")) {
			PublisherAssertion pa;
			try {
				pa = (PublisherAssertion) args[0];
			} catch (Exception e) {
				String errmsg = "Bad arguments for building CRPublisherAssertion payload: ".concat(args + "");
				RCM.logError(errmsg);
				throw new IllegalArgumentException(errmsg);
			}
			payload.addChild(pa);
			payload.setSimpleChildValue("fromBusinessCheck", String.valueOf(pa.isFromKeyAsserted()));
			payload.setSimpleChildValue("toBusinessCheck", String.valueOf(pa.isToKeyAsserted()));			
			
		}
		
		// assume PublisherAssertion, for keyedReference retrieval
		if (payload.isa("changeRecordDeleteAssertion")) {
			PublisherAssertion pa;
			try {
				pa = (PublisherAssertion) args[0];
			} catch (Exception e) {
				String errmsg = "Bad arguments for building CRDeleteAssertion payload: ".concat(args + "");
				RCM.logError(errmsg);
				throw new IllegalArgumentException(errmsg);
			}
			payload.addChild(pa);
			payload.setSimpleChildValue("fromBusinessCheck", String.valueOf(pa.isFromKeyAsserted()));
			payload.setSimpleChildValue("toBusinessCheck", String.valueOf(pa.isToKeyAsserted()));			
			
		}
		
		// set assertions change records cannot be originated here
		if (payload.isa("changeRecordSetAssertions")) {
			String errmsg = "originateCR: CR-IN-053 => ChangeRecordSetAssertions not allowed !!!";
			throw new IllegalArgumentException(errmsg);
		}
		
		
		// Delete and hide payloads carry the key element from args[0], added through getClone.
		if (payload.isa("changeRecordDelete")) {
			SimpleParsable uddiKey;
			try {
			  uddiKey = (SimpleParsable) args[0];
			} catch (Exception e) {
				String errmsg = "Bad arguments for building CRDelete payload: ".concat(args + "");
				RCM.logError(errmsg);
				throw new IllegalArgumentException(errmsg);
			}
			Parsable crKey = uddiKey.getClone();
			payload.addChild(crKey);
  		}
		
		// Unlike the other types, a bad argument for a hide payload is only logged: the method
		// returns without building or saving a change record and without throwing.
		if (payload.isa("changeRecordHide")) {
			SimpleParsable uddiKey;
			try {
			  uddiKey = (SimpleParsable) args[0];
			} catch (Exception e) {
				String msg = "Bad arguments for building CRHide payload: ".concat(args + "");
				RCM.logError(msg);
				return;
			}
			Parsable crKey = uddiKey.getClone();
			payload.addChild(crKey);
		}
		
		// Hands over to the own-operator overload with the request's transaction. Nothing is
		// committed here, so the change record stands or falls with that transaction.
		originateCR(rc.getSqlTransaction(), payload, ackReq, rc);
		
	}
	
	/**
	 * Builds a Change Record around the given payload and saves it.
	 * 
	 * @param payload The Change Record payload.
	 * @param operatorID The originating operator id.
	 * @param ackReq A flag allowing to activate CR ackowledgement.
	 * @throws UDDIException
	 * @throws SQLException
	 */
	private static synchronized void originateCR(SqlTransaction trans, 
												 ChangeRecordElement payload,
												 String operatorID, 
												 boolean ackReq, 
												 RequestContext rc) 
												 	throws UDDIException,
												 		   SQLException {
		
		if (payload == null)
			return;
	
		ChangeRecord cr = new ChangeRecord(payload.getNameSpaceURI());
		
		// The replication, originating and local sequence numbers are all drawn while the class
		// lock is held, so concurrent calls of this method cannot interleave their numbering and
		// saves.
		cr.setRusn(USNManager.getNextRusn());
		// The reporting node is always this node, while the originating node is the operatorID
		// argument.
		cr.setRnodeId(getOwnOperatorId());
		cr.setOnodeId(operatorID);
//		originating usn
		cr.setOusn(USNManager.getNextOusn());
		cr.setCreated(TimeUtil.getTimestamp());
		cr.setLusn(USNManager.getNextLusn());
//		acknowledgement requested mandatory
		cr.setAttribute("acknowledgementRequested", String.valueOf(ackReq));

		cr.addChild(payload);

		// Operational info is appended only for version 3 records, and only for new data and
		// publisher assertion payloads. New data reuses the request's operational info for the
		// element's key; an assertion gets a fresh one stamped with the current time and the
		// originating node.
		if (cr.getUddiVersion() == 3) {
			
			OperationalInfo opInfo;
		
			if (payload.isa("changeRecordNewData")) {
				MainElement me = ((ChangeRecordNewData) payload).getPayload();
				opInfo = rc.getRequest().getOperationalInfo(me.getXmlUddiKey());
				payload.addChild(opInfo); // MUST be added AFTER MainElement !
			}
			
			if (payload.isa("changeRecordPublisherAssertion")) {
				opInfo = new OpInfoImpl();
				opInfo.setSimpleChildValue("created", TimeUtil.getCurrentTimeUDDITimestamp());
				opInfo.setNodeID(operatorID);
				payload.addChild(opInfo);
			}
		}
		
		// The save runs in the caller's transaction. Failures are traced and rethrown unchanged,
		// so the caller can cancel that transaction.
		try {
			ChangeRecordDBHelper.save(trans, cr);
		} catch (UDDIException ue) {
			trc.throwing("originate CR failed due to UDDIException", ue);
			throw ue;
		} catch (SQLException sqle) {
			trc.throwing("originate CR failed due to SQLException", sqle);
			throw sqle;
		}
		return;
		
	}
	
	/**
	 * Originates a Change Record from the own operator node.
	 * 
	 * @param trans  DB Transaction
	 * @param payload Change ChangeRecordElement
	 */
	
	public static void originateCR(SqlTransaction trans, 
									 ChangeRecordElement payload,
									 boolean ackReq, 
									 RequestContext rc) 
										throws UDDIException,
											   SQLException {
		
		// Uses this node's own operator id as the originating node.
		originateCR(trans, payload, getOwnOperatorId(), ackReq, rc);
	}
	
	
	/**
	 * Registers or re-registers a singleton thread row keyed by dbkey, in its own transaction.
	 * Keys for which STRunnable.ID gives no thread name are rejected with false before any
	 * database access. Because the return sits in the finally block, the method answers with
	 * result instead of propagating anything thrown in the try.
	 */
	public static boolean addSingletonThread(Class runClass , 
										 	 long dbkey,
											 long pollInterval) throws SQLException {
		final String M = "*METHOD*.addSingletonThread(Class runClass, long pollInterval)";
		trc.enter(M, null, runClass, new Long(pollInterval));
		SqlTransaction trans = null;
		String className = runClass.getName();  
		boolean result = true;
		boolean isExisting = false;
		
		if (null == STRunnable.ID.getSingletonThreadName(dbkey)) {
			RCM.logError("Bad singleton thread unique identifier :" + dbkey);
			return false;
		}
		try {
			long stt_start = 0;
			long stt_interval = 0L;
			trans = Schema.DB.getTransaction(0L);
			// An existing row supplies the stored start and the stored interval from run_next, and
			// both feed the rescheduling below.
			THREAD_rec sttRec = THREAD_dal.read(trans, dbkey);
			if (null != sttRec) {
				isExisting = true;
				stt_start = sttRec.get_run_start();
				stt_interval = sttRec.get_run_next();
			}
			if (!isExisting) {
				writeSTTRecord(trans, className, pollInterval, dbkey);
			}else {
				// Shifts the stored start by the change of interval and clamps it at zero.
				// Example: stored start 5000, stored interval 2000 and a new pollInterval of 3000
				// give 6000. A start of 0, interval 2000 and pollInterval 1000 give -1000, which
				// is stored as 0.
				stt_start = (stt_start-stt_interval)+pollInterval;
				if (stt_start < 0) {
					stt_start = 0;
				}
				updateSTTRecord(trans, className, pollInterval, dbkey, stt_start);
			}
			trans.commit();
			// Cleared after the commit so the finally block does not close a committed
			// transaction; on SQL failure the transaction is cancelled and cleared the same way.
			trans = null;
		} catch (SQLException sqle) {
			result = false;
			if (trans != null) {
				trans.cancel();
				trans = null;
			}
			RCM.logError("Unable to add the singletonThread ".concat(className).concat(" in STT table"));
			RCM.logCaughtEx(sqle);
		} finally {
			if (null != trans)
				SqlUtil.tryClose(trans);
			trc.exit(M, null);
			return result;
		}
	}
	
	
	/**
	 * Binds the seven listed columns in order: the key, the class name, a run_start of 0, run_next
	 * as pollInterval, then null for the last three. Any result other than one affected row is
	 * raised as an SQLException.
	 */
	private static void writeSTTRecord(SqlTransaction trans, 
									   String className,
									   long pollInterval,
									   long primKey) throws UDDIException, SQLException {
		
		final String M = "*METHOD*.writeSTTRecord(SqlTransaction trans, String className, long pollInterval, long primKey)";
		trc.enter(M, null, trans, className, new Long(pollInterval), new Long(primKey));
		
		SqlStatementDescr insertDescr = null;
		SqlExpression where = null;
		SqlStatement stmt = null;
		int res = 0;
		
		insertDescr = new SqlStatementDescr(
			34,
			Schema.THREAD,
			new SqlColumn[] {
				Schema.THREAD_pk,
				Schema.THREAD_java_class,
				Schema.THREAD_run_start,
				Schema.THREAD_run_next,
				Schema.THREAD_web_srv,
				Schema.THREAD_thread,
				Schema.THREAD_ts
			},
			null 
		);
		
		try {
			
			stmt = insertDescr.createStatement(trans);			
			
			stmt.setLong(primKey);					// pk
			stmt.setString(className);				// java_class
			stmt.setLong(0L);						// run_start
			stmt.setLong(pollInterval);				// run_next
			stmt.setString(null);	
			stmt.setString(null);
			stmt.setString(null);
			
			res = stmt.execute();
			
			if (res != 1)
				throw new SQLException(
					"writeSTTRecord failed : primKey="
						+ primKey
						+ ", className="
						+ className	+ ", pollInterval=" + pollInterval);
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			SqlUtil.tryClose(stmt);
			trc.exit(M, null);
		}
	}
	
	
	/**
	 * The where value is left null in the descriptor and bound last, so the binding order is class
	 * name, start, interval, then primKey. Exactly one row must change.
	 */
	private static void updateSTTRecord(SqlTransaction trans, 
										String className,
										long interval_milli_sec,
										long primKey,
										long nextStartTime ) throws SQLException {
		
		SqlStatementDescr update =
			new SqlStatementDescr(
				27,
				Schema.THREAD,
				new SqlColumn[] { Schema.THREAD_java_class, 
								  Schema.THREAD_run_start,
								  Schema.THREAD_run_next },
				new SqlExpression(
					Schema.THREAD_pk,
					SqlEnum.IS_EQUAL,
					null));
		SqlStatement stmt = null;
		try {
			stmt = update.createStatement(trans);

			stmt.setString(className);
			stmt.setLong(nextStartTime);
			stmt.setLong(interval_milli_sec);
			stmt.setLong(primKey);
			int res2 = stmt.execute();
			if (res2 != 1)
				throw new SQLException(
					"updateSTTRecord() failed : primKey="
						+ primKey
						+ ", className="
						+ className
						+ ", interval="
						+ interval_milli_sec
						+ ".");
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			SqlUtil.tryClose(stmt);
		}

	}
	
		
	/**
	 * Chooses the error key. While a CRUpdater is processing a change record (curOusn set), its
	 * current reporting node, originating node, OUSN and type are used. Otherwise the error is
	 * attributed to this node on both sides, with NO_OUSN.
	 */
	public static int addError(String level, String category, String info, boolean sendMail) {
		
		String rNode, oNode, ousn, crType = null;
		CRUpdater upd = CRUpdater.getUpdater();
		if (upd != null && upd.curOusn != null) { // replication-provoked error log: use the current source node
			rNode = upd.curRnode;
			oNode = upd.curOnode;
			ousn = upd.curOusn;
			crType = upd.curCRtype;
		} else { // generic error log, forged with the own operator node and no OUSN
			rNode = getOwnOperatorId();
			oNode = getOwnOperatorId();
			ousn = NO_OUSN;
			crType = null;
		}
		
		return addError(rNode, oNode, ousn, crType, level, category, info, sendMail);
			
	}
	

	
	/**
	 * Returns the new occurrence count for a repeated error, +1 for a newly inserted row, or -1 on
	 * a database failure.
	 */
	public static int addError(String rnodeid, String onodeid, String ousn, String crType, 
							   String level, String category, String info, boolean sendMail) {

		// A null reporting node id is stored as the text null, and getErrorOccurences maps null
		// the same way, so lookups match.
		if (rnodeid == null)
			rnodeid = "null"; // store a placeholder instead of a null node id
		// Only errors tied to a real OUSN are deduplicated. Example: a stored row with 2
		// occurrences becomes 3, a mail reports 3, and 3 is returned if the update touched one
		// row. A failed lookup returns -1, which is not above zero, so a new row is inserted
		// instead.
		if (!NO_OUSN.equals(ousn)) {
			// is an identical error already recorded in DB ?
			int nbocc = getErrorOccurences(rnodeid, onodeid, ousn);
			if (nbocc > 0) {
				nbocc++;
				if (sendMail)
					sendReplErrorMail(rnodeid, onodeid, ousn, crType, info, nbocc, level, category);
				trc.info("Incrementing error occurences in DB, rnodeid="+rnodeid+" onodeid="+onodeid+" ousn="+ousn+" crtype="+crType);
				return (setErrorOccurences(rnodeid, onodeid, ousn, nbocc) ? nbocc : -1);
			} 
		}
		
		trc.info("Adding Error to Error table, rnodeid="+rnodeid+" onodeid="+onodeid+" ousn="+ousn+" crtype="+crType);
		SqlColumn[] cols = new SqlColumn[] { 
				   Schema.CHGREC_ERR_rnodeid,
				   Schema.CHGREC_ERR_onodeid,
				   Schema.CHGREC_ERR_ousn,
				   Schema.CHGREC_ERR_created,
				   Schema.CHGREC_ERR_occurrences,
				   Schema.CHGREC_ERR_lev,
				   Schema.CHGREC_ERR_category,
				   Schema.CHGREC_ERR_info,
		};
		SqlStatementDescr insertExpr = new SqlStatementDescr(34, Schema.CHGREC_ERR, cols, null);
		int nbproc;
		SqlTransaction trans = null;
		try {
			trans = Schema.DB.getTransaction(500L);
			SqlStatement stmt = insertExpr.createStatement(trans);
			// key is (rnodeid, onodeid, ousn)
			
			long lousn;
			// With no OUSN, the number after the highest one stored for this node pair is used, so
			// errors not tied to a change record still get distinct keys. Example: a highest value
			// of 7 gives 8; no rows gives 1; a failed query returns -1 and gives 0. A non-numeric
			// OUSN is stored as 0.
			if (NO_OUSN.equals(ousn) || ousn == null) {
				// no OUSN: derive one from the errors already stored for this node pair
				lousn = getMaxOUSN(rnodeid, onodeid);
				lousn++;
			} else 
				try {
					lousn = Long.parseLong(ousn);
				} catch (NumberFormatException nfe) {
					trc.caught(500, "Unable to make a long out of ousn="+ousn+" for error logging, defaulting to 0", nfe);
					lousn = 0L;
				}
			
			stmt.setString(rnodeid);
			stmt.setString(onodeid);
			stmt.setLong(lousn);
			stmt.setTimestamp(TimeUtil.getTimestamp());		// created
			// New rows always start at one occurrence; later repeats go through
			// setErrorOccurences.
			stmt.setInt(1);									// occurrences
			stmt.setString(level);
			stmt.setString(category);
			// care about the size of the info
			if (info != null && info.length() > MAX_ERROR_DB_COL_LENGTH) 
				info = info.substring(0, MAX_ERROR_DB_COL_LENGTH);
			stmt.setString(info);												
			nbproc = stmt.execute();
			trc.info("Executed Insert_Error statement, rc="+nbproc);
			stmt.close();
			trans.commit();
			// The mail is sent after the commit but before the affected-row check, so a mail may
			// go out even when -1 is returned.
			if (sendMail)
				sendReplErrorMail(rnodeid, onodeid, ousn, crType, info, 1, level, category);
			if (nbproc != 1) {
				trc.error("Error probably NOT inserted, expected: rc=1, actual: rc="+nbproc);
				return -1;
			}
			return +1;
		} catch (SQLException sqle) {
			// On SQL failure the transaction is cancelled, and any mail call not yet reached is
			// skipped.
			trc.caught(500, "Failed to insert error in Error table", sqle);
			if (trans != null)
				trans.cancel();
		}
		return -1;

	}
	
	
	/**
	 * Reads the OUSN column from the error rows for this pair of reporting and originating nodes
	 * and takes the first row returned, with the descriptor's last argument shaping the query. It
	 * returns 0 when there are no rows and -1 on SQL failure.
	 */
	private static long getMaxOUSN(String rnodeid, String onodeid) {
		
		SqlExpression rnodeExpr = new SqlExpression(Schema.CHGREC_ERR_rnodeid, SqlEnum.IS_EQUAL, rnodeid);
		SqlExpression onodeExpr = new SqlExpression(Schema.CHGREC_ERR_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression where = new SqlExpression(rnodeExpr, SqlEnum.AND, onodeExpr);

		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.CHGREC_ERR, Schema.CHGREC_ERR_ousn, null, where, null, 32);
		
		SqlTransaction trans = null;
		try {
			trans = Schema.DB.getTransaction(500L);
			SqlQuery findq = selectDesc.createQuery(trans);
			SqlResultSet res = findq.query();
			long max = res.getNextRow() ? res.getLong() : 0L;
			findq.close();
			trans.commit();
			return max;
		} catch (SQLException sqle) {
			trc.caught(500, "Failed to select MAX OUSN from Error table", sqle);						
			if (trans != null)
				trans.cancel();
			return -1L;
		}
	
	}
	
	
	/**
	 * Returns the stored occurrence count for the key of reporting node, originating node and
	 * OUSN: 0 when no row exists and -1 when the query fails. Callers treat only positive values
	 * as an existing error.
	 */
	public static int getErrorOccurences(String rnodeid, String onodeid, String ousn) {
		
		if (rnodeid == null)
			rnodeid = "null"; // same placeholder as used when storing errors

		SqlExpression rnodeExpr = new SqlExpression(Schema.CHGREC_ERR_rnodeid, SqlEnum.IS_EQUAL, rnodeid);
		SqlExpression onodeExpr = new SqlExpression(Schema.CHGREC_ERR_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression ousnExpr = new SqlExpression(Schema.CHGREC_ERR_ousn, SqlEnum.IS_EQUAL, ousn);
		SqlExpression where = new SqlExpression(rnodeExpr, SqlEnum.AND, onodeExpr);
		where = new SqlExpression(where, SqlEnum.AND, ousnExpr);
		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.CHGREC_ERR, Schema.CHGREC_ERR_occurrences, null, where);	
		
		SqlTransaction trans = null;
		try {
			trans = Schema.DB.getTransaction(500L);
			SqlQuery findq = selectDesc.createQuery(trans);
			SqlResultSet res = findq.query();
			int occ = res.getNextRow() ? res.getInt() : 0;
			findq.close();
			trans.commit();
			return occ;
		} catch (SQLException sqle) {
			trc.caught(500, "Failed to select from Error table", sqle);			
			if (trans != null)
				trans.cancel();
			return -1;
		}
	}
	
	
	/**
	 * Counts of one or less are rejected because the insert in addError writes the first
	 * occurrence. Success requires exactly one updated row, so a missing key returns false.
	 */
	public static boolean setErrorOccurences(String rnodeid, String onodeid, String ousn, int occ) {
		
		if (occ <= 1) {
			trc.error("Bad Error occurences input arg:" + occ);
			return false;
		}
		
		SqlExpression rnodeExpr = new SqlExpression(Schema.CHGREC_ERR_rnodeid, SqlEnum.IS_EQUAL, rnodeid);
		SqlExpression onodeExpr = new SqlExpression(Schema.CHGREC_ERR_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression ousnExpr = new SqlExpression(Schema.CHGREC_ERR_ousn, SqlEnum.IS_EQUAL, ousn);
		SqlExpression where = new SqlExpression(rnodeExpr, SqlEnum.AND, onodeExpr);
		where = new SqlExpression(where, SqlEnum.AND, ousnExpr);
		SqlColumn[] cols = new SqlColumn[] { Schema.CHGREC_ERR_occurrences };
		SqlStatementDescr updateExpr = new SqlStatementDescr(27, Schema.CHGREC_ERR, cols, where);
		
		SqlTransaction trans = null;
		int nbproc;
		try {
			trans = Schema.DB.getTransaction(500L);
			SqlStatement stmt = updateExpr.createStatement(trans);
			
			stmt.setInt(occ);
			nbproc = stmt.execute();
			stmt.close();
			trans.commit();
			if (nbproc != 1) {
				trc.error("Failed to update error occurences, expected: rc=1, actual: rc="+nbproc);
				return false;
			}
			return true;
		} catch (SQLException sqle) {
			trc.caught(500, "Failed to update error occurences", sqle);			
			if (trans != null)
				trans.cancel();
			return false;
		}
		
	}
	
	
	/**
	 * Stores a resolution text for the errors of one originating node and OUSN. With a null
	 * reporting node, the row of every reporting node for that change is updated, which is why one
	 * or more updated rows count as success.
	 */
	public static boolean setErrorFixDescr(String rnodeid, String onodeid, String ousn, String fixDescr) {
		
		SqlExpression onodeExpr = new SqlExpression(Schema.CHGREC_ERR_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression ousnExpr = new SqlExpression(Schema.CHGREC_ERR_ousn, SqlEnum.IS_EQUAL, ousn);
		SqlExpression where = new SqlExpression(ousnExpr, SqlEnum.AND, onodeExpr);
		if (rnodeid != null){
			SqlExpression rnodeExpr = new SqlExpression(Schema.CHGREC_ERR_rnodeid, SqlEnum.IS_EQUAL, rnodeid);
			where = new SqlExpression(where, SqlEnum.AND, rnodeExpr);
		}
		SqlColumn[] cols = new SqlColumn[] { Schema.CHGREC_ERR_fix };
		SqlStatementDescr updateExpr = new SqlStatementDescr(27, Schema.CHGREC_ERR, cols, where);

		SqlTransaction trans = null;
		int nbproc;
		try {
			trans = Schema.DB.getTransaction(500L);
			SqlStatement stmt = updateExpr.createStatement(trans);
			// care about the size of the info
			if (fixDescr != null && fixDescr.length() > MAX_ERROR_DB_COL_LENGTH) 
				fixDescr = fixDescr.substring(0, MAX_ERROR_DB_COL_LENGTH);
			stmt.setString(fixDescr);
			nbproc = stmt.execute();
			stmt.close();
			trans.commit();
			if (nbproc < 1) {
				trc.warn("Failed to update error fix description, expected number of updated Error Records: rc >= 1, actual: rc="+nbproc);
				return false;
			}
			return true;
		} catch (SQLException sqle) {
			trc.caught(500, "Failed to update error fix description", sqle);			
			if (trans != null)
				trans.cancel();
			return false;
		}
	}
		
	
	/**
	 * Removes the change record identified by originating node and OUSN together with every later
	 * one, in one transaction. Its LUSN is read first, then rows with an LUSN greater than or
	 * equal to it are removed; a match at LUSN 120 removes 120, 121 and so on. A null LUSN is
	 * treated as 0, and then only rows equal to 0 are targeted. No match, zero removals or an SQL
	 * failure all return false.
	 */
	public static boolean deleteChangeRecords(String onodeid, String ousn) {
		
		trc.info("Removing CR from CR table, starting at onodeid="+onodeid+" ousn="+ousn);
		
		int nbproc;
		SqlExpression onodeExpr = new SqlExpression(Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression ousnExpr = new SqlExpression(Schema.CHGREC_ousn, SqlEnum.IS_EQUAL, ousn);
		SqlExpression where = new SqlExpression(onodeExpr, SqlEnum.AND, ousnExpr);
		
		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.CHGREC, Schema.CHGREC_lusn, null, where);	
		
		String lusn = null;
		SqlTransaction trans = null;
		SqlEnum.Operator eqOrGt = null;
		
		try {
			trans = Schema.DB.getTransaction(500L);
			
			// get the starting point (lusn) for deletion
			SqlQuery findq = selectDesc.createQuery(trans);
			SqlResultSet res = findq.query();
			if (res.getNextRow()) {
				lusn = res.getString();
				findq.close();
			} else {
				findq.close();
				// Commits the read-only transaction before returning, so it is not left open.
				trans.commit();
				trc.error("Unable to find invalid CR for deletion: onodeid="+onodeid+" ousn="+ousn);
				return false;
			}
			if (lusn == null)
				lusn = "0";
			eqOrGt = lusn.trim().equals("0") ? SqlEnum.IS_EQUAL : SqlEnum.IS_GREATER_OR_EQUAL;
			trc.debug("CR to be removed from LUSN="+lusn);
			
			// delete all CR records from that LUSN on
			where = new SqlExpression(Schema.CHGREC_lusn, eqOrGt, lusn);
			
			SqlStatementDescr deleteExpr = new SqlStatementDescr(416, Schema.CHGREC, null, where);
			SqlStatement stmt = deleteExpr.createStatement(trans);
			nbproc = stmt.execute();
			trc.info("Executed Delete_CR statement, number of deleted CR="+nbproc);
			stmt.close();
			trans.commit();
			if (nbproc > 0) {
				return true;
			} else {
				trc.error("No CR deleted, expected: rc > 0, actual: rc="+nbproc);
				return false;
			}
		} catch (SQLException sqle) {
			trc.caught(500, "Failed to delete from CR table", sqle);			
			if (trans != null)
				trans.cancel();
			return false;
		}
	}

	
	/**
	 * Same update with no correcting record, so the recorded resolution text holds only the new
	 * payload.
	 */
	public static boolean updateChangeRecordPayload(SqlTransaction trans, ChangeRecord xquote) 
		throws SQLException {
	
		return updateChangeRecordPayload(trans, xquote, null, null, null);
		
	}
	
	/**
	 * Replaces the stored payload of the change record named by the changeID child of xquote, in
	 * the caller's transaction and without committing. On exactly one updated row, the serialized
	 * payload, optionally prefixed with the correcting record's nodes and OUSN, is saved as
	 * resolution text in a separate transaction, so that text persists even if the caller later
	 * cancels. Otherwise an internal error is logged and mailed, and false is returned.
	 */
	public static boolean updateChangeRecordPayload(SqlTransaction trans, ChangeRecord xquote, String crcRn, String crcOn, String crcOusn) 
		throws SQLException {

		// Apply the correction by modifying the bad CR in the CR table keeping the same lusn
		ChangeID crid = (ChangeID) xquote.getChildByTag("changeID");		
		String onodeid = crid.getNodeId();
		String ousn = crid.getSimpleChildValue("originatingUSN");
		trc.warn("Processing a CR payload update, specified x to update is: onid="+onodeid+" ousn="+ousn);
		
		SqlExpression nodeExpr = new SqlExpression(Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, onodeid);
		SqlExpression ousnExpr = new SqlExpression(Schema.CHGREC_ousn, SqlEnum.IS_EQUAL, ousn);
		SqlExpression where = new SqlExpression(nodeExpr, SqlEnum.AND, ousnExpr);

		SqlColumn[] cols = new SqlColumn[] {Schema.CHGREC_payload};
		SqlStatementDescr updateExpr = new SqlStatementDescr(27, Schema.CHGREC, cols, where);
		SqlStatement stmt = updateExpr.createStatement(trans);

		Parsable crpayload = xquote.getPayload();
		StringWriter sw = new StringWriter();
		try {
			// Serialized once, then reused both for the table update and for the resolution text.
			crpayload.serialize(sw, false);
		} catch (IOException ioe) {
			// should not happen
			trc.caught(500, "Unable to build x' payload for updating x due to an IOException!", ioe);
			return false;
		}
		
		// update the CR payload in CR table and in Error table (keep a copy of modified payload)
		stmt.setString(sw.toString());
		int nbproc = stmt.execute();
		trc.info("Executed x->x' Update statement, rc="+nbproc);
		stmt.close();
		
		if (nbproc == 1) {
			CRUpdater.getUpdater();
			String corrmsg = "";
			if (crcRn != null)
				corrmsg = "CRCorrection: rNode="+crcRn+" oNode="+crcOn+" OUSN="+crcOusn+"\r\n";
			setErrorFixDescr(null, onodeid, ousn, corrmsg + sw.toString());
			return true;
		} else {
			String errmsg = "Failed to apply x->x' CRCorrection (rc="+nbproc+")."+" Specified x to update was: onid="+onodeid+" ousn="+ousn;
			trc.error(errmsg);
			addError(LEVEL_ERROR, CATEGORY_INTERNAL, errmsg, true);
			return false;
		}

	}
	
 	/**
 	 * Decides whether operatorName, the sender, may originate this payload. Null, acknowledgement
 	 * and custody transfer payloads pass for anyone; new data, delete and hide compare the sender
 	 * with custodians found in the key table; assertion payloads go to
 	 * validatePublisherAssertionCR; any other type fails. operatorName must be non-null because it
 	 * receives each equals call.
 	 */
 	public static boolean checkCustody(ComplexParsable payload, String operatorName, SqlTransaction trans) 
		throws UDDIException, SQLException {

		final String M = "CRConsumer.checkCustody(ChangeRecord cr, String operatorName, SqlTransaction trans)";
		
		if (payload.isa("changeRecordNull")) {
			// can be consumed by anyone
			return true;
		}
		
		if (payload.isa("changeRecordAcknowledgement")) {
			// can be consumed by anyone
			return true;
		}
		
		// The recursion checks the wrapped record's own payload against the same sender, so a
		// correction passes only if the sender could have originated the record it corrects.
		if (payload.isa("changeRecordCorrection")) {
			Parsable correctedCR = payload.getChildByTag("changeRecord");
			if (correctedCR instanceof ChangeRecord) {
				ComplexParsable pl = ((ChangeRecord) correctedCR).getPayload();
				return checkCustody(pl, operatorName, trans);
			} else {
				trc.error("Unable to get CR from CRCorrection for custody check:" + correctedCR);
				return false;
			}
		}
		
		// New data rules, traced for sender A. With no stored custodian, a stated operator of null
		// or A gives true, and B gives false. With stored custodian A, a stated operator of null
		// or A gives true. With stored custodian B, the result is false whatever is stated.
		if (payload instanceof ChangeRecordNewData) {
			MainElement newData = ((ChangeRecordNewData) payload).getPayload();
			String statedOperatorName = getOperatorName(newData, trans);
			String existingOperatorName = null;
			// custodian already registered in DB for this key
			existingOperatorName = getOperatorNameFromDB(newData, trans);
			if (existingOperatorName == null) {
				if (statedOperatorName == null || operatorName.equals(statedOperatorName)) {
					return true;
				}
				// received data is not registered in DB yet for the sender operator, and does not state the same operator 
				// => refuse
				RCM.logError("Custody check failed, senderOp="+operatorName+" statedOp="+statedOperatorName);
				return false;
			}
			if ((statedOperatorName == null || operatorName.equals(statedOperatorName)) && 
				operatorName.equals(existingOperatorName)) {
				return true;
			}
			RCM.logError("Custody check failed, senderOp="+operatorName+" statedOp="+statedOperatorName+" existingOp="+existingOperatorName);
			return false;
		}
		
		// A delete whose key has no stored custodian is let through with a warning, leaving the
		// failure to be reported when the record is applied.
		if (payload instanceof ChangeRecordDelete) {
			String existingOpName = getOperatorFromCRDelete((ChangeRecordDelete) payload, trans);
			if (operatorName.equals(existingOpName))
				return true;
			if (existingOpName == null) {
				RCM.logWarning("CRDelete.custody check: unable to find custodian operator for payload="+payload + "\n" +
								"This is going to cause a Replication Error (Updater)");
				return true;
			}
			RCM.logError("Custody check failed, senderOp="+operatorName+" existingOp="+existingOpName);
			return false;
		}
		
		// Hide payloads are checked through their tModelKey. A missing key or an unknown custodian
		// passes with a warning, a matching custodian passes, and any other custodian fails.
		if (payload.isa("changeRecordHide")) {
			String tmkey = payload.getSimpleChildValue("tModelKey");
			String existingOpName = null;
			if (tmkey != null)
				existingOpName = getOperatorNameFromDB(tmkey, payload.getUddiVersion(), trans);
			if (existingOpName == null) {
				RCM.logWarning("CRHide.custody check: unable to find custodian operator for TMkey=" + tmkey + " .This is going to cause a Replication Error");
				return true;
			} else if (operatorName.equals(existingOpName)) {
				return true;
			} else {
				RCM.logError("Custody check failed, senderOp="+operatorName+" existingOp="+existingOpName);
				return false;
			}
		}
		
		
		if (payload.isa("changeRecordCustodyTransfer")) {
	        return true;
	    }

		// assume PublisherAssertion
		if (payload.isa("changeRecordPublisherAssertion")) {
			// A payload without a publisherAssertion child passes. Otherwise direction 0 marks an
			// add here, and the delete assertion branch below passes 1.
			PublisherAssertion pa = (PublisherAssertion) payload.getChildByTag("publisherAssertion");
			if (pa == null) {
		    	// nothing to check without an assertion
		    	return true;
			} 
			String fromCheck = payload.getSimpleChildValue("fromBusinessCheck");
			String toCheck = payload.getSimpleChildValue("toBusinessCheck");
			int uddiVersion = payload.getUddiVersion();
			// 0 = add, 1 = delete
			return validatePublisherAssertionCR(trans,uddiVersion, pa, fromCheck, toCheck, 0, operatorName, payload);				
		}
		
		// assume PublisherAssertion, for keyedReference retrieval
		if (payload.isa("changeRecordDeleteAssertion")) {
			PublisherAssertion pa = (PublisherAssertion) payload.getChildByTag("publisherAssertion");
			if (pa == null) {
		    	// nothing to check without an assertion
				return true;
			} 
			String fromCheck = payload.getSimpleChildValue("fromBusinessCheck");
			String toCheck = payload.getSimpleChildValue("toBusinessCheck");
        	int uddiVersion = payload.getUddiVersion();			
			// 0 = add, 1 = delete
			return validatePublisherAssertionCR(trans, uddiVersion, pa, fromCheck, toCheck, 1, operatorName, payload);
		}
		
		RCM.logError("Unknown payload type in Custody check: "+payload.getClass().getName());
		return false;
		
	}
	
	/**
	 * Checks an assertion change record and, as a side effect, sets the assertion's current and
	 * next status and its business dbkeys. Each business key must resolve to a key record of type
	 * BE. Otherwise a true check flag raises a key-not-found user input error, while a false flag
	 * logs and mails a warning and sets the next status to skip. The return value tells whether
	 * the sender owns the sides required by the case.
	 */
	private static boolean validatePublisherAssertionCR(SqlTransaction trans, 
														int uddiVersion,														
														PublisherAssertion pubAssertion, 
														String sFromCheck, 
														String sToCheck, 
														int direction, 
														String originatingCROpName,
														ComplexParsable payload) {

		boolean fromCheck = getBooleanValue(sFromCheck);
		boolean toCheck = getBooleanValue(sToCheck);
		String fromBeUddikey = pubAssertion.getSimpleChildValue("fromKey");
		String toBeUddikey = pubAssertion.getSimpleChildValue("toKey");
 		UK_rec fromBeUKrecord = KeyDBHelper.readUk(trans, uddiVersion, fromBeUddikey);
 		UK_rec toBeUKrecord = KeyDBHelper.readUk(trans, uddiVersion, toBeUddikey);
 		String fromBeOpName = null;
 		String toBeOpName = null;
 		
 		// Reset first, so that only the key lookups below can set skip before the stored record is
 		// read.
 		pubAssertion.setNextStatus("none");

        if (null != fromBeUKrecord && fromBeUKrecord.get_typ().equals("BE")) {
	      fromBeOpName = getCustodyNameForNodeId(fromBeUKrecord.get_op_nodeid());
	      pubAssertion.setFromBeDbkey(fromBeUKrecord.get_dbkey());
        }else if (fromCheck) {
			String errmsg = "fromBusinessKey='"+fromBeUddikey+"'\nThis is an error when fromBusinessCheck='true'";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, errmsg));
		}else {
			
        	String warnmsg = "Invalid or unknown 'fromBusinessKey': "+fromBeUddikey+
							 "\nThis is a warning when fromBusinessCheck=false, see CR-IN060." +
							 "\nPlease check however that referenced BE was deleted recently.";
			trc.warn(warnmsg);
			addError(LEVEL_WARNING, CATEGORY_SEMANTICS, warnmsg + "\r\nXML payload:\r\n" + payload, true);
			pubAssertion.setNextStatus("skip");
		}
		if (null != toBeUKrecord && toBeUKrecord.get_typ().equals("BE")) {
	      toBeOpName = getCustodyNameForNodeId(toBeUKrecord.get_op_nodeid());
	      pubAssertion.setToBeDbkey(toBeUKrecord.get_dbkey());
		}else if (toCheck) {
			String errmsg = "toBusinessKey='"+toBeUddikey+"'\nThis is an error when toBusinessCheck='true'";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, errmsg));
		}else {	
		
        	String warnmsg = "Invalid or unknown 'toBusinessKey': "+toBeUddikey+
							 "\nThis is a warning when toBusinessCheck=false, see CR-IN060." +
							 "\nPlease check however that referenced BE was deleted recently.";
			trc.warn(warnmsg);
			addError(LEVEL_WARNING, CATEGORY_SEMANTICS, warnmsg + "\r\nXML payload:\r\n" + payload, true);
			pubAssertion.setNextStatus("skip");
			
		}
		RCM.logDebug("CR PublisherAssertion for "+direction+" custody check, originatingCROpName="+originatingCROpName+
					" fromOp="+fromBeOpName+" toOp="+toBeOpName+" fromCheck="+fromCheck+" toCheck="+toCheck+" PA="+pubAssertion);
		

		// tModel key and keyname/keyvalue retrieved from keyedReference within publisherAssertion
		ComplexParsable kref = (ComplexParsable) pubAssertion.getChildByTag("keyedReference");
		// The tModel key, key name and key value from the keyedReference, together with both
		// business dbkeys, identify the stored assertion row. That row is read only when no side
		// was marked skip, and a missing tModel key then raises a key-not-found error.
		String krTmUddikey = kref.getAttributeValue("tModelKey");	
		UK_rec tmUKrecord = KeyDBHelper.readUk(trans, uddiVersion, krTmUddikey);
		String krKeyname = kref.getAttributeValue("keyName");
		String krKeyvalue = kref.getAttributeValue("keyValue");
	
		PUBA_rec paRecord = null;
		if (!pubAssertion.getNextStatus().equals("skip")) {
			if (tmUKrecord == null)
				UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, "keyedReference tModelKey='"+krTmUddikey+"'"));
			paRecord = PA_extended_dal.read(trans, fromBeUKrecord.get_dbkey(), toBeUKrecord.get_dbkey(), 
												tmUKrecord.get_dbkey(), krKeyname, krKeyvalue);
		}
		
		// Both sides checked. Adding a new assertion gives status:complete and needs the sender to
		// own both businesses; deleting an unknown one is an error. For a stored assertion, an add
		// completes the incomplete side and checks that side's custodian, while a delete sets the
		// next status to none and checks the opposite side. An already complete pair needs both
		// custodians, and an add on it is marked skip.
		if (fromCheck && toCheck) {
			if (null==paRecord) {
				//
 				// This PublisherAssertion has never ever been registered before,
				// both customers must have this record, thus fromOp & toOp must be identical
				//
				if (direction==0) {//add
					pubAssertion.setCurrentStatus("none");
					pubAssertion.setNextStatus("status:complete");

					RCM.logDebug("Found PA "+pubAssertion+" to be new, checking both fromOpName and toOpName.");
					return originatingCROpName.equals(fromBeOpName) && 
						   originatingCROpName.equals(toBeOpName);
				}else {//delete
					String errmsg ="PA "+pubAssertion+" unknown in DB while received in a CRDeleteAssertion.";
					trc.error(errmsg);
					UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, errmsg));
					return false;
				}
			}//end of no record 
			else {
				//
				// The record PublisherAssertion is already in DB. 
				//
				String currentStatus = paRecord.get_status();
				pubAssertion.setCurrentStatus(currentStatus);
				RCM.logDebug("Found PA "+pubAssertion+" to be existing, checking only side to update.");
				if (direction==0) { //add
					pubAssertion.setNextStatus("status:complete");
					if (currentStatus.equals("status:fromKey_incomplete"))
						return originatingCROpName.equals(fromBeOpName); //Check fromCustody
					if (currentStatus.equals("status:toKey_incomplete"))
						return originatingCROpName.equals(toBeOpName);//Check toCustody
					//current status is completed : check fromCustody & toCustody
					RCM.logWarning("No changes to be performed : publisherAssertion already completed.");
					pubAssertion.setNextStatus("skip");
					return originatingCROpName.equals(fromBeOpName) && 
							originatingCROpName.equals(toBeOpName);
				}else {
					pubAssertion.setNextStatus("none");
					if (currentStatus.equals("status:fromKey_incomplete"))
						return originatingCROpName.equals(toBeOpName);//Check toCustody
					if (currentStatus.equals("status:toKey_incomplete")) 
						return originatingCROpName.equals(fromBeOpName); //Check fromCustody
					//current status is completed :
					return originatingCROpName.equals(fromBeOpName) && 
							originatingCROpName.equals(toBeOpName);
				}
			}
			
		} else if (fromCheck) {
			if (!pubAssertion.getNextStatus().equals("skip")) {
				if (null==paRecord) {
					
					if (direction==0) { //add
						pubAssertion.setCurrentStatus("none");
						pubAssertion.setNextStatus("status:toKey_incomplete");
					}else {//delete
						
						String errmsg ="PA "+pubAssertion+" unknown in DB while received in a CRDeleteAssertion.";
						trc.error(errmsg);
						UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, errmsg));
						return false;
					}
				}else {
					String currentStatus = paRecord.get_status();
					pubAssertion.setCurrentStatus(currentStatus);
						
					RCM.logDebug("Found PA "+pubAssertion+" to be existing, checking only side to update.");	
					
					if (direction==0) { //add
						if (currentStatus.equals("status:fromKey_incomplete")) {
							pubAssertion.setNextStatus("status:complete");
						}else {
							RCM.logWarning("No changes to be performed : publisherAssertion already completed or to_key_incompleted.");
							pubAssertion.setNextStatus("skip");
						}
						
					}else {//delete
						if (currentStatus.equals("status:fromKey_incomplete")) {
							pubAssertion.setNextStatus("skip");
						}else if (currentStatus.equals("status:toKey_incomplete")) {
							pubAssertion.setNextStatus("none");
						}else {
							pubAssertion.setNextStatus("status:fromKey_incomplete");
						}
					}
				}
			}
			return originatingCROpName.equals(fromBeOpName);
			
		} else if (toCheck) {
			
			if (!pubAssertion.getNextStatus().equals("skip")) {
				if (null==paRecord) { // record not found
					
					if (direction==0) { //add
						pubAssertion.setCurrentStatus("none");
						pubAssertion.setNextStatus("status:fromKey_incomplete");
					}else { //delete
						String errmsg = "PA "+pubAssertion+" unknown in DB while received in a CRDeleteAssertion.";
						trc.error(errmsg);
						UDDIError.dothrow(new UserInputException(UDDIError.EX_KEY_NOT_FOUND, errmsg));
						return false;
					}
				}else {
					String currentStatus = paRecord.get_status();

					pubAssertion.setCurrentStatus(currentStatus);
					RCM.logDebug("Found PA "+pubAssertion+" to be existing, checking only side to update.");
					
					if (direction==0) { //add
						if (currentStatus.equals("status:toKey_incomplete")) {
							pubAssertion.setNextStatus("status:complete");
						}else {
							RCM.logWarning("No changes to be performed : publisherAssertion already completed or from_key_incompleted.");
							pubAssertion.setNextStatus("skip");
						}
					}else{// delete
						if (currentStatus.equals("status:toKey_incomplete")) {
							pubAssertion.setNextStatus("skip");
						}else if (currentStatus.equals("status:fromKey_incomplete")) {
							pubAssertion.setNextStatus("none");
						}else {
							pubAssertion.setNextStatus("status:toKey_incomplete");
						}
					}
				}
			}
			return originatingCROpName.equals(toBeOpName);
		//fromCheck & toCheck == false
		} else {	
			String warnmsg = "Valid but suspicious CRDeleteAssertion: fromCheck=false, toCheck=false";
			trc.warn(warnmsg);
			addError(LEVEL_WARNING, CATEGORY_SEMANTICS, warnmsg + "\r\nXML payload:\r\n" + payload, true);
			pubAssertion.setNextStatus("skip");
			return true;
		}
	}	
	
	
	/**
	 * Business entities and tModels carry their operator as an attribute, so the stated name comes
	 * from the payload. Other elements fall back to the stored custodian, which makes the stated
	 * and existing names equal for them.
	 */
	private static String getOperatorName(MainElement el, SqlTransaction trans) throws SQLException {
		if (el instanceof BusinessEntity)
			return el.getAttributeValue("operator");
		if (el instanceof TModel)
			return el.getAttributeValue("operator");
		return getOperatorNameFromDB(el, trans);
	}
		
		
	private static String getOperatorNameFromDB(MainElement el, SqlTransaction trans) throws SQLException {
		if (el == null) return null;
		return getOperatorNameFromDB(el.getXmlUddiKey(), el.getUddiVersion(), trans);
	}
	
	/**
	 * Resolves a key through the key table to the custodian node id of the stored row, then to its
	 * custody name; an unknown key gives null.
	 */
	private static String getOperatorNameFromDB(String uddiKey, int uddiVersion, SqlTransaction trans) throws SQLException {
		UK_rec rec = KeyDBHelper.readUk(trans, uddiVersion, uddiKey);
		return (rec == null) ? null : getCustodyNameForNodeId(rec.get_op_nodeid());
	}
	
	private static String getOperatorFromCRDelete(ChangeRecordDelete crdel, SqlTransaction trans) throws SQLException {
		
		// The value of the delete payload is the deleted key, looked up in the key table at the
		// payload's version.
		UK_rec rec = KeyDBHelper.readUk(trans, crdel.getUddiVersion(), crdel.getPayload().getValue());
		return (rec == null) ? null : getCustodyNameForNodeId(rec.get_op_nodeid());
		
	}
	
	private static PublisherAssertion getPAFromDB(PublisherAssertion pa, SqlTransaction trans) throws SQLException {

		return pa;

	}
	

	/**
	 * The value is trimmed and compared case-insensitively, and only true, yes and 1 count.
	 * Example: " Yes " gives true, while null, "no" or "2" give false.
	 */
	public static boolean getBooleanValue(Object obj) {

		if (obj == null)
			return false;
		String val = obj.toString().trim();
		if (val.equalsIgnoreCase("true") || 
			val.equalsIgnoreCase("yes") || 
			val.equalsIgnoreCase("1"))
			return true;
		else
			return false;
		
	}
	
	
	/**
	 * Appends c until the length reaches sz. s must not be longer than sz, or the array size would
	 * be negative.
	 */
	private static String padRight(String s, int sz, char c) {
		char[] ft = new char[sz - s.length()];
		Arrays.fill(ft, c);
		return s + String.valueOf(ft);
	}
	
	/**
	 * Longer strings are cut to sz. Shorter ones are padded alternately left then right, so an odd
	 * amount of padding puts the extra character on the left. Example: "ab" with sz 5 becomes "
	 * ab ".
	 */
	private static String padCenter(String s, int sz, char c) {
		if (s.length() > sz)
			return s.substring(0, sz);
		while (s.length() < sz) {
			s = c + s;
			if (s.length() < sz)
				s = s + c;
		}
		return s;
	}
	
	
	/**
	 * Builds a fixed-width text report for one replication error and hands it to sendErrorMail. An
	 * OUSN equal to NO_OUSN turns into N/A in the OUSN, origin and operation fields. Only Error
	 * level outside the Internal category goes to the operators; everything else goes to the
	 * internal list.
	 */
	public static boolean sendReplErrorMail(String rNodeId, String oNodeId, String ousn, String crType, String info, 
			int occurences, String level, String category) {
		final int COL_SZ = 20;
		if (NO_OUSN.equals(ousn))
			ousn = null;
		// The text null placeholder used for stored node ids is shown as unknown here.
		String sender = (rNodeId == null || rNodeId.equals("null")) ? "unknown" : getCustodyNameForNodeId(rNodeId);
		String origin = (oNodeId == null || oNodeId.equals("null")) ? "unknown" : getCustodyNameForNodeId(oNodeId);
		String local = getOwnOperatorName();
		boolean sendOut = LEVEL_ERROR.equals(level) && (!CATEGORY_INTERNAL.equals(category));
		// Example: category Semantics, level Error and OUSN 51 give a subject that starts with
		// UDDI Semantics Error replicating with the sender's custody name. It is followed by :
		// OUSN=51 Origin= and the origin's name with its node id.
		StringBuffer subject = new StringBuffer("UDDI ".concat(category + " " + level + " replicating with " + sender));
		if (ousn != null)
			subject.append(": OUSN=" + ousn + " Origin=" + origin + "(" + oNodeId + ")");
		StringBuffer body = new StringBuffer("A UDDI replication error happened at " + local + 
				                    " while replicating with " + sender + "(" + rNodeId + ")\n\n");
		body.append(padRight("Timestamp:", COL_SZ, ' ') + TimeUtil.getCurrentTimeUDDITimestamp() + " GMT\n");
		body.append(padRight("Occurences:", COL_SZ, ' ') + occurences + "\n");
		body.append(padRight("Reporting Node:", COL_SZ, ' ') + local + "(" + getOwnOperatorId() + ")\n");
		body.append(padRight("OUSN:", COL_SZ, ' ') + (ousn == null ? "N/A" : ousn) + "\n");
		body.append(padRight("Origin Node:", COL_SZ, ' ') + (ousn == null ? "N/A" : (origin+"("+oNodeId+")")) + "\n");
		body.append(padRight("Operation type:", COL_SZ, ' ') + (ousn == null ? "N/A" : crType) + "\n");
		body.append(padRight("Additional info:", COL_SZ, ' ') + info + "\n");
		return sendErrorMail(subject.toString(), body.toString(), !sendOut);
	}

	
	/**
	 * External mail goes to the e-mail addresses of every non-resigned external operator, plus the
	 * values of the external recipient property. Internal mail uses only the internal recipient
	 * property. Both kinds pass through the anti-spam quota.
	 */
	public static boolean sendErrorMail(String subject, String body, boolean internal) {	
		String[] recipients;
		if (!internal) {
			// get all known operator contact mails
			List lrec = getRCFemails();
			// also add external recipients	
			String[] sprec = Server.getProperties("mail.external.recipient");
			// getRCFemails builds a fresh list on each call, so adding to it here changes no
			// shared state.
			for (int i = 0; i < sprec.length; i++)
				lrec.add(sprec[i]);
			recipients = (String[]) lrec.toArray(new String[lrec.size()]);
		} else {
			recipients = Server.getProperties("mail.sap.recipient");
		}
		// An empty recipient list ends here with false, before the quota is touched.
		if ((recipients.length == 0)) {
			trc.error("Unable to send mail (no recipients defined!) with subject="+subject);
			return false;
		}
		return sendMail(subject, body, recipients, true);

	}
	
	
	/**
	 * The quota check comes first and records a stamp. A mail that then fails because of a missing
	 * host, missing recipients or a transport error still counts against the hourly quota.
	 */
	public static boolean sendMail(String subject, String body, String[] recipients, boolean antiSpam) {
		if (antiSpam && !allowMailSending()) {
			trc.error("Mail sending disabled by anti-spam, subject was:"+subject);
			return false;
		}
		String host = Server.getRawProperty("mail.smtp.host");
		if (host == null) {
			trc.error("Unable to send mail (no SMTP host defined!) check property:mail.smtp.host");
			return false;
		}
		String from = Server.getRawProperty("mail.sender");
		if ((recipients == null) || (recipients.length == 0)) {
			trc.error("Unable to send mail (no recipients defined!) with subject="+subject);
			return false;
		}
		
		StringBuffer head = new StringBuffer("subject=" + subject + "\r\n" + "recipients=");
		for (int i = 0; i < recipients.length; i++)
			head.append(recipients[i] + ",");
		trc.info("Building outbound mail, " + head.toString());
		trc.debug("Mail body text:\r\n"+body);
		
		try {
			// The SMTP host is written into the JVM-wide system properties before the default
			// JavaMail session is obtained.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", host);
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage message = new MimeMessage(session);
			// Set from
			message.setFrom(new InternetAddress(from));
			// Set recipients
			for (int i = 0; i < recipients.length; i++)
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipients[i]));
			// Set subject
			message.setSubject(subject);
			// Set body
			message.setText(body);
			// When mail.active is false the mail is only written to the log, and the method still
			// returns true.
			if (Server.getBooleanProperty("mail.active")) {
				Transport.send(message);
				trc.info("Mail was successfully sent");
			} else {
				trc.warn("Mail sending disabled by property mail.active=false, dumping mail:\r\n"
								 + head + "\r\nBody text:\r\n" + body);
			}
			return true;
		} catch (Exception e) {
			// unable to send mail => mail by hand
			String errmsg = "Failed to send mail:"+e.getMessage()+"\r\n\r\n Please copy/paste info below and send mail by hand:";
			trc.caught(500, errmsg, e);
			// The failure is stored as an internal error with mail disabled, which keeps a failing
			// mailer from calling itself again. The full text is kept in the row for manual
			// sending.
			ReplicationServices.addError(ReplicationServices.getOwnOperatorId(), ReplicationServices.getOwnOperatorId(), 
					ReplicationServices.NO_OUSN, null, LEVEL_ERROR, CATEGORY_INTERNAL, errmsg + "\r\n" + head + "\r\nBody text:\r\n" + body, false);
		}
		return false;
	}
	
	
	/**
	 * Walks the operator node ids, keeps external nodes that have not resigned, and gathers the
	 * value of every email child of each of their contacts. It returns an empty list, never null,
	 * when no operator ids are known.
	 */
	private static List getRCFemails() {
		NodeId[] nids = RCM.get_operator_nodeIds();
		List result = new ArrayList();
		if (nids != null)
			for (int i = 0; i < nids.length; i++) {
				NodeInfo ni = RCM.getNodeInfo(nids[i], null);
				if (ni instanceof NodeInfoExternal)
					if (!((NodeInfoExternal) ni).hasResigned()) {
						Contacts cts = ((NodeInfoExternal) ni).getContacts();
						if (cts != null) {
							Parsable[] contacts = cts.getChildrenByTag("contact");
							for (int c = 0; c < contacts.length; c++) {
								Contact curc = (Contact)contacts[c];
								if (curc != null) {
									Parsable[] emails = curc.getChildrenByTag("email");
									for (int e = 0; e < emails.length; e++) {
										SimpleParsable cure = (SimpleParsable)emails[e];
										if (cure != null)
											result.add(cure.getValue());
									}
								}
							}
						}
					}
			}
		else
			return result;
		return result;
	}
	
	
	/**
	 * Sliding-window quota of 20 mails per hour, shared by all threads. Stamps older than an hour
	 * are dropped first; while fewer than 20 remain, the mail is allowed and stamped. Example:
	 * with 19 recent stamps, the 20th mail is allowed and triggers a warning to the internal list.
	 * The 21st is refused until the oldest stamp ages out.
	 */
	private static synchronized boolean allowMailSending() {
		// anti spam: do not allow more than 20 mail sent in 1 hour on the general error mailer
		final int MAX_MAILS = 20;
		final long PERIOD = 3600000L;
		long now = (new Date()).getTime();
		// get rid of non time correct entries
		Iterator i = mailStamps.iterator();
		while (i.hasNext()) {Long ts = (Long) i.next();
			if (ts < now-PERIOD)
				i.remove();
		}
		if (mailStamps.size() < MAX_MAILS) {
			mailStamps.add(new Long(now));
			if (mailStamps.size() == MAX_MAILS) {
				String[] recipients = Server.getProperties("mail.sap.recipient");
				String subject = "WARNING: mail quota reached, anti-spam about to activate";
				trc.warn(subject);
				String body = "The outbound mail service reached its quota of "+MAX_MAILS+" mails over the last "+PERIOD+
							  " ms.\nFurther mail sendings may be disallowed, please check server logs";
				// Sent with antiSpam false, so this warning neither uses up the quota nor enters
				// this method again.
				sendMail(subject, body, recipients, false);
			}
			return true;
		}
		return false;
	}
	
	
	// reports operator high water marks as a table by mail
	public static void reportOperatorsHWM(String[] emails) {
	
		// Builds a grid with one column per operator and one row per operator node id; each cell
		// holds the OUSN that the column's operator reports for the row's node. Resigned and
		// non-external operators get a column of N/A. The table is logged, then mailed under the
		// quota.
		final String M = "*METHOD*.reportOperatorsHWM(String[] emails)";
		final int COL_SZ = 12;
		NodeId[] nids = RCM.get_operator_nodeIds();
		if (nids == null)
			return;
		StringBuffer[] rows = new StringBuffer[nids.length + 1];
		String mark;
		rows[0] = new StringBuffer("|             |");
		StringBuffer sep = new StringBuffer("+-------------+");
		for (int i = 0; i < nids.length; i++) 
			rows[i+1] = new StringBuffer("| "+nids[i].getUUID().substring(0, 8)+"... |");
		for (int i = 0; i < nids.length; i++) {	
			String opName = RCM.get_operator_custody_name(nids[i]);
			if (opName.length() > COL_SZ-2)
				opName = opName.substring(0, COL_SZ-2);
			rows[0].append(padCenter(opName, COL_SZ, ' ') + "|");
			NodeInfo ninfo = getNode(nids[i].getUUID());
			Map hwmv;
			if (ninfo instanceof NodeInfoExternal)
				if (!((NodeInfoExternal) ninfo).hasResigned()) 
					hwmv = ReplicationServices.getOperatorHWM(getURLForNodeId(nids[i].getUUID()));
				else
					hwmv = new HashMap();
			else
				hwmv = new HashMap();
			for (int row = 0; row < nids.length; row++) {
				// Keys are lower-cased to match getOperatorHWM, which lower-cases the node ids
				// from the response.
				mark = (String) hwmv.get(nids[row].getUUID().toLowerCase());
				if (mark == null || mark.length() == 0)
					mark = "N/A";
				rows[row+1].append(padCenter(mark, COL_SZ, ' ') + "|");
			}
			// One separator segment is added per column, so the border stays as wide as the rows.
			sep.append(padRight("", COL_SZ, '-') + "+");
		}
		StringBuffer body = new StringBuffer("\n" + sep + "\n");
		for (int i = 0; i < nids.length + 1; i++)
			body.append(rows[i] + "\n" + sep + "\n");
		body.append("\nUpon complete replication, any given row should hold the same value across operators.");
		body.append("\nDiscrepencies on a given row indicate pending replication, or replication failure.");
		String subject = "UDDI replication status "+TimeUtil.getCurrentTimeUDDITimestamp() + " GMT";
		Logger.UDDI_LOG.info(M, null, body.toString());
		sendMail(subject, body.toString(), emails, true);
		
	}
	
	
	/**
	 * Asks each operator (not this node, not those that resigned) for its high water marks.
	 * @return map from operator node id (lower case) to its map from node id (lower case) to USN
	 */
	public static Map getOperatorsHWM() {
		Map result = new HashMap();
		NodeId[] nids = RCM.get_operator_nodeIds();
		for (int i = 0; nids != null && i < nids.length; i++) {
			NodeInfo ninfo = getNode(nids[i].getUUID());
			// Operators are queried one after another over SOAP; an unreachable operator yields an
			// empty map rather than an exception.
			if (ninfo instanceof NodeInfoExternal && !((NodeInfoExternal) ninfo).hasResigned())
				result.put(nids[i].getUUID().toLowerCase(), getOperatorHWM(getURLForNodeId(nids[i].getUUID())));
		}
		return result;
	}

	/**
	 * @param replUrl Operator's replication URL
	 */
	private static Map getOperatorHWM(String replUrl) {
		// Sends a get high water marks request to replUrl and collects pairs of node id and
		// originatingUSN, skipping entries that lack either. Any exception is traced, and whatever
		// was collected before it, possibly nothing, is returned.
		Map result = new HashMap();
		GetHighWaterMarks req = new GetHighWaterMarks("urn:uddi-org:repl");
		try {
		  boolean isFromClient = false;
		  HighWaterMarks hwms = (HighWaterMarks)SoapUtils.sendSoapRequest(req, replUrl, true, isFromClient);
		  Parsable[] children = hwms.getAllChildren();
			for (int i = 0; i < children.length; i++) {
		      HighWaterMark hwm = (HighWaterMark) children[i];
		      String nodeId = hwm.getNodeId();
		      String mark = hwm.getSimpleChildValue("originatingUSN");
				if (nodeId != null && mark != null) {
					result.put(nodeId.toLowerCase(), mark);
				}
			}
			return result;
		} catch(Exception e) {
			trc.caught(500, "Failed to retrieve HWMV from "+replUrl, e);
		}
		return result;
	}
	
	
	/************************ TEST CODE ************************/
	
	public static void main(String[] args) throws Exception {
		
		// Exercises the error table methods against a started server and expects no row for this
		// key at first. It then expects 1 occurrence after addError, which also tries to mail, 2
		// after setErrorOccurences, and a successful resolution text update. A mismatch prints the
		// failing step, but the run still ends with the OK line.
		String rn = "1b51ffea-9101-43d0-bab9-4c5791e102b1";
		String on = "3bbef815-df6a-484a-9d9f-afe470913566";
		String ousn = "51";
		String crtype = "ChangeRecordNewData";

		
		Server.start(0);
		
		
		/* rnodeid, onodeid, ousn, level, category, info, occurrences, fix, created */
		int err = getErrorOccurences(rn, on, ousn);
		if (err != 0)
			System.out.println("Test Drive in ERROR - level 0");
		addError(rn, on, ousn, crtype, LEVEL_ERROR, CATEGORY_SEMANTICS, "Unknown Tmodelkey:2654654HGDSHGFDS", true);
		err = getErrorOccurences(rn, on, ousn);
		if (err != 1)
			System.out.println("Test Drive in ERROR - level 1");
		setErrorOccurences(rn, on, ousn, 2);
		err = getErrorOccurences(rn, on, ousn);
		if (err != 2)
			System.out.println("Test Drive in ERROR - level 2");
		if (!setErrorFixDescr(rn, on, ousn, "Fixed thanks to a CR Correction"))
			System.out.println("Test Drive in ERROR - level 3");
		System.out.println("Test Drive OK");
		
	
	}
	
	
}
