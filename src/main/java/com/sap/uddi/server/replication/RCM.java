/*
 * Turns a replication configuration file into an ordered list of operator node records and answers
 * lookups over that list. initialize first checks that the mandatory replication server properties
 * exist, then calls read_ext_repl_config. That method parses the file with RCFReader and validates
 * it. It then builds the node list with fillOperators, followed by graph-driven or all-to-all
 * wiring in updateExternalNodeList. Only on success does it swap the new list into the shared
 * extCfg and rebuild the replicate-from caches in cacheInfo. Most query methods throw
 * IllegalStateException while extCfg is null, so initialize must run exactly once before them;
 * reloadExtConfig may later replace the list. Logging helpers route through the REPL logger, and
 * getOwnConfig renders a summary map of HTML snippets.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.sub.Contact;
import com.sap.uddi.element.sub.replication.CommunicationGraph;
import com.sap.uddi.element.sub.replication.Edge;
import com.sap.uddi.element.sub.replication.Operator;
import com.sap.uddi.element.sub.replication.ReplicationConfiguration;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.RCFReader;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/** reads the external replication configuration file and answers queries about the
    configured replication nodes.
 */
public class RCM {

 private static final String versId="$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/server/replication/RCM.java#1 $";
 private static final String MODULE_NAME= "RCM ";



 private static final String MSG_ILLEGAL_ARGUMENT = "RCM Illegal argument :";

 private static final String MSG_UNKNOWN_NOTIFY_SUBSCRIBER_UUID
   = "RCM Unknown notification subscriber uuid in replication configuration.";
 private static final String MSG_UNDEFINED_CONFIG_PARAM
   = "RCM Mandatory replication configuration parameter is undefined. Param name :";
 private static final String MSG_OWN_REPL_URL_MISCONFIGURED
   = "RCM Own public replication URL can not be determined in replication configuration.";
 private static final String MSG_OWN_CUST_NAME_MISCONFIGURED
   = "RCM Own public Operator Custody Name can not be determined in replication configuration.";
 private static final String MSG_ILLEGAL_REINITIALIZATION
   = "RCM Illegal re-initialization.";
 private static final String MSG_UNINITIALIZED
   = "RCM Uninitialized.";

 private static final String MSG_NULL_CFG_FILE_PATH
   = "RCM RCM Illegal argument :null external replication configuration filePath";

 /** replication configuration parameter out of bounds */
 private static final String MSG_CFG_PARAM_OUT_OF_BOUNDS
   = "RCM Replication configuration parameter out of bounds. Using default value. (name,val,min,max,def) :";


 private static final String MSG_CANT_LOAD_EXT_CFG
   = "RCM Loading external replication configuration failed. Keeping existing config. Source :";
 private static final String MSG_BAD_EXT_CFG
   = "RCM External replication file is not valid";
 private static final String MSG_LOAD_EXT_CFG_SUCCEEDED
   = "RCM Loaded external replication configuration. Source :";
 private static final String MSG_RELOAD_EXT_CFG_FAILED
= "RCM ReLoading external replication configuration failed. Keeping existing config.";
 private static final String MSG_CANT_BUILD_INT_CFG
   = "RCM Building internal replication configuration failed. Keeping existing config.";
 private static final String MSG_BAD_NODE_CONTEXT_PARAMS
   = "RCM Validation of node context replication configuration parameters failed.";
 private static final String MSG_BAD_CONFIG_PARAM
   = "RCM Bad replication configuration parameter. Param name :";
 private static final String MSG_DUPLICATE_REPL_QUEUE_POS
   = "RCM Two nodes have same position in external replication queue.";
 private static final String MSG_WRONG_CLASS_EXTERNAL_NODE
   = "RCM Wrong class for external node information.";
 private static final String MSG_OWN_NODE
   = "RCM own node";
 private static final String MSG_OWN_OPERATOR_NOT_FOUND= "RCM Own operator not found in external configuration file";
 private static final String MSG_NO_OPERATOR_FOUND= "RCM No operator found in external configuration file";
 private static final String MSG_NO_GET_CHANGE_RECORDS_IN_GRAPH = "RCM get_ChangeRecords is not a controlled message in the graph";



 /**
  * Controlled-message name that switches updateExternalNodeList to graph-driven wiring; it is
  * matched with equals, so the text in the graph must match exactly, including case.
  */
 protected static final String GET_CHANGE_RECORDS= "get_changeRecords";

 /** message to notify subscribers about available change records */
 private static final String NOTIFY_CHANGE_RECORDS_AVAILABLE
   = "notify_changeRecordsAvailable";

 private static final int HUGE_NB_OF_NODES = 1048576;

 /** data structure holding external configuration */
 private static ArrayList      extCfg;

 /** @see #cacheInfo
     @see #get_nodes_to_replicate_from */
 private static NodeInfoExternal listOfNodesToReplicateFrom[];
 /**
  * Maps a sender's UUID string to its array of alternate senders, or to null when none are
  * configured. It is created lazily by cacheInfo on the first sender it sees, so it stays null
  * while no sender exists.
  */
 private static HashMap listOfAlternateNodesToReplicateFrom;


 /**
  * All state and behaviour are static, so no instances are made.
  */
 private RCM() {}

 /** read and validate replication configuration for this component.
     can be only called once.
     @throws IllegalStateException upon re-initialization.
     @throws IllegalStateException upon mandatory config values missing or illegal value.
 */
 public static void initialize( String extReplConfigPath )
 {
  // A null extCfg marks the first call. It is set to an empty list before the checks so that
  // read_ext_repl_config's initialized test passes. After a failed initialize, extCfg therefore
  // remains an empty list: isInitialized reports true and a second call throws the
  // re-initialization error.
  if( null == extCfg)
  {
   extCfg= new ArrayList();

   // Server properties are checked before the file is read, so a missing property fails
   // initialization without parsing anything.
   if( !presenceCheckNodeContextParams() )
   {
   throw new IllegalStateException(MSG_BAD_NODE_CONTEXT_PARAMS );
	}
   // An IllegalArgumentException from fillOperators for a reserved UUID is not caught here and
   // propagates to the caller as-is.
   if(!read_ext_repl_config( extReplConfigPath ) )
   {
   logError(MSG_CANT_LOAD_EXT_CFG);
   throw new IllegalStateException(MSG_UNINITIALIZED );}
  }
  else throw new IllegalStateException(MSG_ILLEGAL_REINITIALIZATION );
 }

 /** check if RCM has been initialized */
 public static boolean isInitialized( )
 {
  return extCfg!=null;
 }

 /** load configuration from file.
     does take effect immediately for external part.
  */
 public static boolean read_ext_repl_config( String filePath )
 {
  // Builds into a fresh list so that the current extCfg keeps serving queries until the new one
  // has passed every check. On any failure, extCfg is left untouched and false is returned.
  boolean success = false;

  // check prereq: initialized
  if(null == extCfg) {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

  // create a new record
  ArrayList nodes = new ArrayList();
  // The && ensures the list checks run only on a list that was fully built from a valid file.
  if( makeList_NodeInfoExternal(nodes, filePath)
      && validateExternalConfig( nodes ) ) {
   // The swap and cache rebuild happen under the class lock and under the new list's monitor.
   // Readers that synchronize on the new extCfg therefore wait until cacheInfo has finished.
   // cacheInfo must follow the assignment because it reads extCfg.
   synchronized(RCM.class) {
    synchronized(nodes) {
     success = true;
     extCfg = nodes;
     cacheInfo();
    }
   }
  } // if created record and checks went fine

  return success;
 } // read_ext_repl_config()

 /**
  * For every sender of the own node, this looks up that sender's alternates by UUID and stores
  * them in the map. If there are no senders, listOfNodesToReplicateFrom becomes null and the map
  * is left as it was.
  */
 private static void cacheInfo()
 {
	    listOfNodesToReplicateFrom = getNodesToReplicateFrom();
	    if (null!=listOfNodesToReplicateFrom)
{
	    int numberOfNodesToReplicateFrom=listOfNodesToReplicateFrom.length;
	    for(int i=0;i<numberOfNodesToReplicateFrom;i++)
	    {
	      String nodeId=listOfNodesToReplicateFrom[i].getNodeId().getUUID();
	      NodeInfoExternal []alternates= getAlternateNodesToReplicateFrom(nodeId);
	      if( null == listOfAlternateNodesToReplicateFrom )
	      listOfAlternateNodesToReplicateFrom=new HashMap();
	      listOfAlternateNodesToReplicateFrom.put(nodeId,alternates);
	    }
	  }
}

 /**
  * Same as read_ext_repl_config plus an error log on failure. It still throws
  * IllegalStateException if initialize never ran.
  */
 public static boolean reloadExtConfig( String externalRcfPath) {

  boolean result = read_ext_repl_config( externalRcfPath );

  if(!result)
  logError(MSG_RELOAD_EXT_CFG_FAILED);

  return result;
 }


 /** create data structure for external configuration.
 */
 private static boolean makeList_NodeInfoExternal( ArrayList nodes, String filePath) {

  boolean result = true;

  // The list is emptied first so that a reused list never mixes old and new nodes.
  nodes.clear();

  // read and validate repl config file, on errors result = false;
   ReplicationConfiguration replicationConfiguration=getExternalReplicationConfiguration( filePath ) ;
   if(!validateExternalConfig( replicationConfiguration) )
   {
   	logFatal(MSG_BAD_EXT_CFG);
   	result = false;
   }
  //add nodes from file to ArrayList if at least config file is error free
  if( result )
  {
   result = fillOperators(nodes, replicationConfiguration);
   //if graph is provided we may have to update NodeInfoExternal
   //according to graph
  }
  if( result ) {
   // With a graph, links come from its edges. Without one, every other operator is linked to the
   // own node under the wildcard message "*".
   CommunicationGraph graph = replicationConfiguration.getCommunicationGraph();
   boolean isThereGraph = (null != graph);
   if( isThereGraph ) {
    logInfo("Communication graph found");
    updateExternalNodeList( nodes, graph );
   }
   else
   {
    logInfo("No communication graph found");
    updateExternalNodeList( nodes );
   }
  }
  return result;
 } //makeList_NodeInfoExternal()

 /** reads all operators from the replication configuration; the own operator is put first. */
 private static boolean fillOperators( ArrayList nodes, ReplicationConfiguration config) {
	boolean result=true;//okay
	boolean ownOperatorFound=false;
	//we need to know from the info read from xml file if we have our own operator
	//we use the fact that own_operator_custody_name is valid
	String ownOperatorCustodyName=get_own_operator_custody_name();

	int numberOfOperators=config.getNumberOfOperators();
	nodes.ensureCapacity(numberOfOperators);

	 Operator currentOperator=null;
	 // Operators in ReplicationConfiguration are addressed from 1 to getNumberOfOperators
	 // inclusive, whereas contacts further down start at 0.
	 for(int operatorIndex=1;operatorIndex <=numberOfOperators; operatorIndex++)
	 {
		currentOperator=config.getOperator(operatorIndex);
		String uuid=currentOperator.getOperatorNodeID();
		//self check: uuid must be not be a reserved uuid
		if(uuid.equals(ReplicationServices.getOperatorIdForInternalCR())) {
			String msg = new StringBuffer().append("UUID: ").append(uuid).append(" can not be used for other operators").toString();
			logError(msg);
			logError(MSG_RELOAD_EXT_CFG_FAILED);
			throw new IllegalArgumentException("UUID: " + uuid + " can not be used for other operators");
		}
		String repl_url=currentOperator.getSoapReplicationURL();		String custody_name=currentOperator.getOperatorCustodyName();
		String cert_issuer= currentOperator.getCertIssuerName();
		String cert_subject= currentOperator.getCertSubjectName();
		String op_status=currentOperator.getOperatorStatus();
		// uuid, replUrl, custodyName, certificate related data, operator status
		NodeInfoExternal currentNode =
		 new NodeInfoExternal( uuid, repl_url, custody_name,  cert_issuer, cert_subject,op_status);
		// The own node goes to the front and all others keep file order. If two operators share
		// the own custody name, the later one ends up at index 0.
		if( custody_name.equals( ownOperatorCustodyName ) )
		{
			nodes.add( 0,currentNode );
			ownOperatorFound=true;
		}
		else
		{
			nodes.add( currentNode );
		}

	int numberOfContacts=currentOperator.getNumberOfContacts();
	for(int contactIndex=0; contactIndex < numberOfContacts;contactIndex++ ){
		Contact currentContact=currentOperator.getContact(contactIndex);
	    currentNode.addContact(currentContact);
	}

	 }

	 // Without an own operator, index 0 would hold a foreign node, so the load is rejected.
	 if( !ownOperatorFound )
	 {
	 	logFatal(MSG_OWN_OPERATOR_NOT_FOUND);
	 	result=false;//not okay
	 }
	return result;
 }//fillOperators

 /** applies the edges of the communication graph to the node list, if get_changeRecords is a controlled message */
 private static void updateExternalNodeList( ArrayList nodes, CommunicationGraph graph)
 {
 	boolean isGetChangeRecordsInControlledMessage = false;
 	int numberOfMessages = graph.getNumberOfControlledMessages();
 	// Controlled messages are numbered from 1, so the loop runs 1..n inclusive and keeps scanning
 	// after a match.
 	for( int i =1; i<=numberOfMessages; i++ ) {
	 String message = graph.getControlledMessage(i);
	 if ( message.equals( GET_CHANGE_RECORDS ) ){
	 	isGetChangeRecordsInControlledMessage = true;
	 }
 	}

 	if ( true==isGetChangeRecordsInControlledMessage) {
 			int numberOfEdges = graph.getNumberOfEdges();
		 	// Index 0 is the own operator, as guaranteed by fillOperators.
		 	NodeInfoExternal ownNode = (NodeInfoExternal)nodes.get( 0 );
		 	//finding own node id for comparisons
		 	NodeId ownNodeID = ownNode.getNodeId();
		 	// A graph with zero edges falls back to the all-to-all wiring used when no graph
		 	// exists.
		 	if( numberOfEdges>0 ) {
			 	for(int j=1 ; j <=numberOfEdges; j++ ) {
			 		Edge edge = graph.getEdge(j);
			 		int numberOfMessages_Edge = edge.getNumberOfMessages();

			 		NodeId messageSender = new NodeId( edge.getMessageSender() );
			 		NodeId messageReceiver = new NodeId(edge.getMessageReceiver());

			 		for(int k = 1; k <= numberOfMessages_Edge; k++ ) {
			 			String message = edge.getMessage( k );
		 				//if own node is the sender
		 				if( messageSender.equals( ownNodeID ) ) {
			 				NodeInfoExternal receiver = (NodeInfoExternal)findNodeInList( nodes, messageReceiver );
			 				ownNode.addReceiver(message, receiver );
			 				// Alternate receiverAlternates
			 				int numberOfReceiverAlternates=edge.getNumberOfMessageReceiverAlternates();
			 				for(int l=1; l <= numberOfReceiverAlternates; l++) {
			 					NodeId messageReceiverAlternate =
			 					new NodeId(edge.getMessageReceiverAlternate(l));
			 					NodeInfoExternal alternateReceiver=(NodeInfoExternal)findNodeInList(nodes,
			 					messageReceiverAlternate);
			 					receiver.addAlternateReceiver(message, alternateReceiver);
			 				}

		 				}//if messageSender equals ownNodeID

		 				//if own node is receiver
		 				if( messageReceiver.equals( ownNodeID ) ) {
		 					NodeInfoExternal sender = (NodeInfoExternal) findNodeInList(
		 					nodes, messageSender );
		 					sender.addMessageToSend(message);
		 				}

		 				//check if own node is in receiverAlternates
		 				int numberOfReceiverAlternates=edge.getNumberOfMessageReceiverAlternates();
		 				for(int l=1; l <= numberOfReceiverAlternates; l++) {
		 					NodeId messageReceiverAlternate=new NodeId(edge.getMessageReceiverAlternate(l));
		 					if( messageReceiverAlternate.equals( ownNodeID ) ) {
		 						NodeInfoExternal sender = (NodeInfoExternal) findNodeInList(
		 						nodes, messageSender );
		 						sender.addMessageToSend(message);
		 					}// if messageReceiver Alternate equals ownNodeID
		 				}// each receiverAlternate
		 			} // each message
		 		}// each edge
		 	}else{
		 		updateExternalNodeList(nodes);
		 	}
	 	} // if found getChangeRecord message

 }//updateExternalNodeList

 /**
  * With n operators, this creates n-1 links. For example, with 3 operators, nodes 1 and 2 each get
  * message "*" and the own node gets both as receivers for "*". Index 0 is skipped because it is
  * the own node.
  */
 private static void updateExternalNodeList( ArrayList nodes) {
	 	NodeInfoExternal ownNode = (NodeInfoExternal)nodes.get( 0 );
			 		int numberOfNodes =  nodes.size();
			 		for( int j =1; j < numberOfNodes; j++ ) {
			 			NodeInfoExternal node = (NodeInfoExternal) nodes.get( j );
			 			node.addMessageToSend("*");  //CR
			 			ownNode.addReceiver("*", node);//direction own node --> any other node
			 	}
 }

 //------------------------------------------------------------------------------------------------------------------
 /**
  * generic filter to check compliance of parameters *_n_* in component configurations (.properties).
  */
 private static boolean check_nParams( String n_name, String arg_name )
 {
  // The +1 and -1 cancel, so n is just the integer property value.
  int n= 1+ Server.getIntProperty(n_name) -1;

  int cntBad= 0;
  // Integer.MAX_VALUE is treated as a count that could not be read, and the check fails at once.
  if( n == Integer.MAX_VALUE ) {
   logError(MSG_BAD_CONFIG_PARAM + n_name);
   return false;  // n= bad n_name
  }

  // check if params exists
  int i= 1;
  // Every missing name is counted and logged instead of stopping at the first gap, so one run
  // reports all of them.
  for( ; i<=n; i++ ) {
   String name= arg_name+i;

   if(null == Server.getRawProperty( name ) ) {
    logError(MSG_UNDEFINED_CONFIG_PARAM + name);
    cntBad++;
   }
  }

  return ( 0 == cntBad );
 } // check_nParams()

 //------------------------------------------------------------------------------------------------------------------
 /** check if all mandatory properties for proper operation are set
  */
 private static boolean presenceCheckNodeContextParams()
 {
   String [] varsMustBeInNodeContext= { "repl.out.getcr.period.s",
   "repl.in.ignore.notify",
   "repl.out.maxcr",
   "repl.out.getcr.poll.interval.ms",
   "repl.out.notify.poll.interval.ms",
   "repl.update.poll.interval.ms",
   "repl.synchronous.update",
   "repl.out.notify.synchronous" };


  int cntBad=0;
  for(int i=0; i<varsMustBeInNodeContext.length; i++)
  {
   if(null == Server.getRawProperty( varsMustBeInNodeContext[i] ) )
   {
    logError(MSG_UNDEFINED_CONFIG_PARAM + varsMustBeInNodeContext[i]);
    cntBad++;
   }
  }
  if( cntBad > 0) return false;

  return true;
 } // presenceCheckNodeContextParams()

 /**
  * @param internal nodes to make check for
  * @return true when internal configuration is valid
  */
 private static boolean validateInternalConfig( ArrayList /** of NodeInfoInternal*/ internal )
 {
  // check if params exists
  boolean bChk= presenceCheckNodeContextParams();
  if( !bChk )  // if is not ok exit
   return false;

  return true;
 } // validateInternalConfig()

 /**
  * check if the given argument contains internally valid data
  * @param external a list describing "operator nodes" for external node context
  * @return true when external configuration is valid
 */
 private static boolean validateExternalConfig( ArrayList external )
 {
 	//check at least that there is own node in external
 	if (null == external) {
 		logFatal("External config" + MSG_UNINITIALIZED);
 		return false;
 	}
 	if(external.size()<1) {
 		logFatal(MSG_NO_OPERATOR_FOUND);
 		return false;
 	}

 	Object object=external.get(0);

 	if(null == object) {
	 	logFatal(MSG_UNDEFINED_CONFIG_PARAM+ MSG_OWN_NODE);
	 	return false;
 	}
 	return true;
 } // validateExternalConfig()

 /**
  * check if the given replication configuration is present and valid
  * @param config replication configuration read from file
  * @return true when external configuration is valid
 */
 private static boolean validateExternalConfig( ReplicationConfiguration config ) {
 	// A null config means the file could not be read or parsed. isValid receives the REPL logger,
 	// presumably so it can report its own findings.
 	if( null == config ) return false;
 	if ( !config.isValid( logger() ) ) return false;
 	return true;
 }

   /**
    * Only RuntimeException is caught; it is logged and null is returned, which the callers treat
    * as an invalid file.
    */
   private static ReplicationConfiguration getExternalReplicationConfiguration( String filePath ) {
 	logMethodCall("getExternalReplicationConfiguration(String filePath)");
 	RCFReader configurationReader=new RCFReader();
  ReplicationConfiguration
   replicationConfiguration=null;

 	try {
 		configurationReader.read( filePath );
 		replicationConfiguration = (ReplicationConfiguration)configurationReader.getRoot();
 		Logger.REPL_LOG.log(300,MSG_LOAD_EXT_CFG_SUCCEEDED+ filePath );

 	} catch ( RuntimeException re ) {
          logCaughtEx( re );
 	}
 	return replicationConfiguration;
   }

  /**
   * Returns the cert info of every node in extCfg order, own node first. It iterates without
   * locking on extCfg.
   */
  public static List getOperatorCertInfos() {
    if(null == extCfg) {
    throw new IllegalStateException(MSG_UNINITIALIZED);
    }
    List result=new ArrayList();
	Iterator i=extCfg.iterator();
	while(i.hasNext()) {
  		NodeInfoExternal node=(NodeInfoExternal)i.next();
  		result.add(node.getCertInfo());
	}
	return result;
   }


 /**
 * @throws SQLException upon failure to read from persistent storage */
 public static NodeInfoInternal[] get_slaves()
   throws SQLException
 {
    return ReplicationParameterServices.getSlaveList();
 }

 //------------------------------------------ query methods --------------------------------------------------------
 /**
  * @throws IllegalStateException upon replication configuration uninitialized
  */
 /*default*/ static boolean can_replicate_to( NodeId nodeId )
 {
  if(null == extCfg)
  {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

    // A node id not in the configuration yields false rather than an exception.
    NodeInfoExternal nix= (NodeInfoExternal)findNodeInList( extCfg, nodeId );
    if( null != nix )
     return nix.canReplicateTo();

  return false;
 }

 /**
  * @param nodeId uuid as a string
  * @return true if nodeId is one of the configured nodes to replicate
  *          from, false otherwise.
  */
 static boolean can_replicate_from(String nodeId) {

  if (null == extCfg) {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

  // Matches by exact UUID string against the cached replicate-from array. It returns false for
  // null, for no cache, or for an empty cache.
  if (nodeId == null) return false;

  NodeInfoExternal [] nixs = get_nodes_to_replicate_from();

  if (nixs == null || nixs.length == 0) {
   return false;
  }

  for(int i = 0; i < nixs.length; i++) {
        if (nodeId.equals(nixs[i].getNodeId().getUUID()))
          return true;
  }

  return false;

 }

 /**
  * Returns the cached array itself, not a copy, so callers share it. It is null before the first
  * load or when the own node has no sender list.
  */
 static NodeInfoExternal[] get_nodes_to_replicate_from()
 {
 return listOfNodesToReplicateFrom;
 }

 /**
  * Copies the own node's sender list into a new array. An empty list gives an empty array, and a
  * null list gives null.
  */
 private static NodeInfoExternal[] getNodesToReplicateFrom()
 {

  if(null == extCfg)
  {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }
  NodeInfoExternal []result=null;

  synchronized( extCfg )
  {
   int cnt=0;
   NodeInfoExternal ownNode=(NodeInfoExternal)extCfg.get(0);
   ArrayList sender_nodes=ownNode.getNodesToReplicateFrom();

   if( null != sender_nodes )
   {
     int numberOfNodesToReplicateFrom=sender_nodes.size();
     result=new NodeInfoExternal[numberOfNodesToReplicateFrom];
    for(int nodeIndex=0;nodeIndex < numberOfNodesToReplicateFrom; nodeIndex++ )
   {
    result[nodeIndex]=(NodeInfoExternal)sender_nodes.get( nodeIndex );
   }
  }

 }

  return result;
 } // getNodesToReplicateFrom


 /**
  * cached alternate nodes to replicate from for the given node uuid, may be null
  */
 static NodeInfoExternal[] get_alternate_nodes_to_replicate_from(String nodeId) {
  if (listOfAlternateNodesToReplicateFrom == null ) {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

  Object list = listOfAlternateNodesToReplicateFrom.get(nodeId);

  NodeInfoExternal nixs[] = null;

  if (list != null ) { //Alternates have been configured
   nixs=(NodeInfoExternal []) list;
  }
  return nixs;
}


 /**
  * Finds the node by UUID string and copies its alternate sender list. The result is null when the
  * node has no such list.
  */
 private static NodeInfoExternal[] getAlternateNodesToReplicateFrom(String nodeId)
 {
  if(null == extCfg) {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }
  NodeInfoExternal []result=null;
  synchronized( extCfg ) {
   int cnt=0;
   NodeId receiverNodeId = new NodeId(nodeId);
   NodeInfoExternal receiver = (NodeInfoExternal)findNodeInList(extCfg , receiverNodeId);
   ArrayList sender_nodes=receiver.getAlternateNodesToReplicateFrom();

   if( null != sender_nodes ) {
    int numberOfNodesToReplicateFrom=sender_nodes.size();
    result=new NodeInfoExternal[numberOfNodesToReplicateFrom];
    for(int nodeIndex=0;nodeIndex < numberOfNodesToReplicateFrom; nodeIndex++ ) {
     result[nodeIndex]=(NodeInfoExternal)sender_nodes.get( nodeIndex );
    }
   }
  }
  return result;
 }

 static /*default*/ NodeInfo[] get_notify_subscriber_nodes() {
  return null;
 }

  /**
   * Unknown node ids give null. The lookup does not lock on extCfg.
   */
  static /*default*/ String get_operator_custody_name( NodeId nodeId )
  {
   if(null == extCfg) {
    throw new IllegalStateException(MSG_UNINITIALIZED);
   }

   NodeInfoExternal ni= (NodeInfoExternal)findNodeInList( extCfg, nodeId );
   if( null == ni ) {
    return null;
   }

   return ni.getCustodyName();
  }

 /** copy overall nodeIds to array in same order as in configuration.
  * @throws IllegalStateException upon configuration not loaded
  */
 /*default*/ static NodeId[] get_operator_nodeIds()
 {
  if(null == extCfg)
  {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

	// Locked so that the array size and the iteration see the same list. Index 0 of the result is
	// the own node's id.
	synchronized( extCfg )
	{
	 NodeId []result= new NodeId[ extCfg.size() ];

	 int i=0;
	 Iterator it= extCfg.iterator();
	 while( it.hasNext() )
	 {
	  NodeInfo n=(NodeInfo)it.next() ;

	  result[i++]=n.getNodeId();
	 }

	 return result;
	}
 }

/** return own replication URL from external replication configuration.
  * @throws IllegalStateException if own node is not found
  */
 /*default*/ static String get_own_node_replication_url()
 {
  // A null complaint text means the lookup logs nothing when the node is missing; the exception
  // below reports it instead.
  NodeInfo nif= getNodeInfo( get_own_public_nodeId(), null );
  if( null == nif )
   throw new IllegalStateException( MSG_OWN_REPL_URL_MISCONFIGURED );

  return nif.getReplUrl();
 }

 /**
  * Read from the server property each time, with no initialization check. fillOperators uses it to
  * pick which operator is the own node.
  */
 static String get_own_operator_custody_name()
 {
   return Server.getRawProperty("repl.custody.name");
 }

 /** return own node id from external replication configuration.
  */
 /*default*/ static NodeId get_own_public_nodeId()
 {
   //check if RCM wasn't initialized yet
   if(null == extCfg) {
   // Logged as a caught exception before throwing, so the failure shows up in both the REPL log
   // and the console.
   logCaughtEx(new IllegalStateException(MSG_UNINITIALIZED));
    throw new IllegalStateException(MSG_UNINITIALIZED);
   }
   NodeInfoExternal result= getOwnPublicNode();
   return result.getNodeId();
 }

 /**
  * The own node is by construction the first entry. An empty extCfg, as left by a failed
  * initialize, makes this throw.
  */
 public static NodeInfoExternal getOwnPublicNode()
 {
   //check if RCM wasn't initialized yet
   if(null == extCfg) {
    throw new IllegalStateException(MSG_UNINITIALIZED);
   }
   Object result=null;
   if(extCfg.size()>=1) result=(Object)extCfg.get(0);
   //throw exception here if there is no own node id in extCfg
   if(null == result)
   {
   	throw new IllegalStateException(MSG_UNDEFINED_CONFIG_PARAM + MSG_OWN_NODE);
   }
    return (NodeInfoExternal)result;

 }

 /**
  * Linear search comparing NodeId objects; the first match wins and null is returned when nothing
  * matches.
  */
 private static NodeInfo findNodeInList( ArrayList nodes, NodeId id ) {
  for( Iterator it= nodes.iterator(); it.hasNext(); ) {
   NodeInfo n= (NodeInfo)it.next();

   if( n.getNodeId().equals( id ) )
    return n;
  }
  return null;
 }
 /**
  * Same search as above, but compares the UUID strings of the node ids.
  */
 private static NodeInfo findNodeInList( ArrayList nodes, String id ) {
  for( Iterator it= nodes.iterator(); it.hasNext(); ) {
   NodeInfo n= (NodeInfo)it.next();

   if( n.getNodeId().getUUID().equals( id ) )
    return n;
  }
  return null;
 }

 /**
  * Casts every entry to NodeInfoExternal and compares custody names exactly.
  */
 private static NodeInfo findNodeInListForCustodyName( ArrayList nodes, String custodyName ) {
  for( Iterator it= nodes.iterator(); it.hasNext(); ) {
   NodeInfo n= (NodeInfo)it.next();

   if( ((NodeInfoExternal)n).getCustodyName().equals( custodyName ) )
    return n;
  }
  return null;
 }
 /**
  * complainIfNotFound doubles as a switch: when non-null, a miss is logged with that text followed
  * by the UUID; when null, a miss is silent.
  */
 static /*default*/ NodeInfo getNodeInfo( NodeId id, String complainIfNotFound )
 {
  if(null == extCfg)
  {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

  NodeInfo result= null;
  synchronized( extCfg )
  {
   result= findNodeInList( extCfg, id );
  }

  if( null == result && null != complainIfNotFound ) {
   logError( new StringBuffer().append(complainIfNotFound).append(" [uuid ").append(id.getUUID()).append("]").toString() );
  }

  return result;
 }

 /**
  * Same contract as the NodeId variant, but the lookup is by custody name and the log suffix shows
  * the operator name.
  */
 static /*default*/ NodeInfo getNodeInfo( String custodyName, String complainIfNotFound )
 {
  if(null == extCfg)
  {
   throw new IllegalStateException(MSG_UNINITIALIZED);
  }

  NodeInfo result= null;
  synchronized( extCfg )
  {
   result= findNodeInListForCustodyName( extCfg, custodyName );
  }

  if( null == result && null != complainIfNotFound ) {
   logError( new StringBuffer().append(complainIfNotFound).append(" [OpName ").append(custodyName).append("]").toString() );
  }

  return result;
 }

 /** read boolean parameter.
 */
 private static boolean getParameter(String name, boolean def_val) {

  if(Server.getRawProperty(name) == null) {
          return def_val;
  }
  return Server.getBooleanProperty(name);
 }

 /**
  * read integer parameter from configuration, check its bounds.
  */
 private static int getParameter(String name, int min, int max, int def_val) {

  int i = Server.getIntProperty(name);
  if(i > max || i < min)
  {
   String msg = new StringBuffer().append(MSG_CFG_PARAM_OUT_OF_BOUNDS)
        .append("(").append(name).append(",").append(i).append(",")
        .append(min).append(",").append(max).append(",").append(def_val).append(")").toString();
      logWarning(msg);
      i = def_val;
  }
  return i;
 }

 /**
  * read string parameter from configuration, check if it exists
  */
 private static String getParameterWhichMustExist(String name)
 {

  String s = Server.getRawProperty(name);

  if(s == null) {
   throw new IllegalArgumentException( new StringBuffer().append(MSG_UNDEFINED_CONFIG_PARAM).append(name).toString() );
  }

  return s;
 }

 static /*default*/ String getLoggerId()
 {
  return "REPL";
 }

 /**
  * Falls back to Logger.DEFAULT while the REPL logger is null, so the log helpers below work even
  * before logging is set up.
  */
 static /*default*/ Logger logger()
 {
  Logger l= Logger.REPL_LOG;
  if( null == l )
   l= Logger.DEFAULT;

  return l;
 }

 // utility functions to use recommended logging semantics
 public static void logMethodCall ( String s ) {
  Logger l= logger();
  l.enter( s );
 }

 /**
  * Levels used throughout: 600 fatal, 500 error, 400 warning, 300 info, 100 debug.
  */
 public static void logFatal ( String s ) { Logger l= logger(); l.log(600, s); }

 public static void logError ( String s ) { Logger l= logger(); l.log(500, s); }

 public static void logWarning ( String s ) { Logger l= logger(); l.log(400, s); }

 public static void logInfo( String s ) { Logger l= logger(); l.log(300, s); }

 public static void logDebug ( String s ) { Logger l= logger(); l.log(100, s); }

 /**
  * Each caught exception goes to the REPL logger at level 500 and to the console at level 300, and
  * an SQLException is additionally passed to SqlMonitor.
  */
 public static void logCaughtEx ( Exception e ) { String M="*CLASS*logCaughtEx(Exception e)";
  Logger l= logger();
  l.caught( 500, M, null, e);

  // also report to the server console
  Logger.CONSOLE.caught( 300, M, null, e);

  //  if caught exception is SQLException redirect it to SqlMonitor.
  if (e instanceof SQLException) {
    SqlMonitor.dump_to_log(new StringBuffer().append(M).append(" ").append(e.getMessage()).toString());
  }
 }

 /**
  * Logs at error level with the exception's own message as text.
  */
 public static void logThrowingEx ( Exception e ) {
  Logger l= logger();
  l.throwing(500, e.getMessage(), e);
 }

 //======================================================================++
 private static String dumpArray(Object[] array)
 {
  String s= new StringBuffer().append(array.getClass().getName()).append("\n[\n").toString();
  for (int i= 0; i < array.length; i++)
  {
     s= ((0 < i) ? new StringBuffer().append(s).append(",\n").toString() : s);
   s= new StringBuffer().append(s).append("  ").append(i).append("=").append(array[i]).toString();
  }
  s= new StringBuffer().append(s).append("\n]").toString();
  return s;
 }

 private static String dumpHTMLArray(Object[] array)
 {
  // The row layout is chosen by the runtime array type. The NodeId branch calls query methods that
  // throw when RCM is uninitialized, and any other type prints each element's toString as a row.
  if ( array == null ) return "NONE";
 	 StringBuffer s= new StringBuffer();
  s.append("<table border=\"1\" width='100%'>\n");
  if (array instanceof NodeInfoExternal[]) {
    s.append("<tr>\n<th><bold>NodeID</bold></th>\n");
    s.append("  <th><bold>Custody name</bold></th>\n");
    s.append("  <th><bold>Replication URL<bold></th>\n</tr>\n");
    for (int i= 0; i < array.length; i++) {
        s.append( ((NodeInfoExternal)array[i]).toHTML() );
    }
  } else if (array instanceof NodeInfoInternal[]) {
   s.append("<tr>\n  <th>NodeID</th>\n  <th>Replication URL</th>\n  <th>Status?</th>\n</tr>\n");
   for (int i= 0; i < array.length; i++) {
     NodeInfoInternal node = (NodeInfoInternal)array[i];
     s.append("<tr>\n  <td>");
     s.append( ((NodeInfoInternal)array[i]).getNodeId().getUUID() );
     s.append("</td>\n");
     s.append("  <td>");
     s.append (((NodeInfoInternal)array[i]).getReplUrl() );
     s.append("</td>\n");
     s.append("  <td>");
     s.append(node.getStatusString());
     s.append("</td>\n</tr>" );
   }
  } else if (array instanceof NodeId[]) {
    s.append("<tr>\n  <th>NodeID</th>\n  <th>CustodyName</th>\n  <th>Can replicate to?</th>\n</tr>\n");
    for (int i= 0; i < array.length; i++) {
     NodeId nodeId = (NodeId)array[i];
    	  s.append("<tr>\n  <td>");
     s.append( nodeId.getUUID() );
     s.append("  </td>\n");
     s.append("  <td>");
     s.append( get_operator_custody_name(nodeId) );
     s.append("  </td>\n  <td>");
     s.append( can_replicate_to(nodeId) );
     s.append("</td>\n</tr>\n");
    }
  } else {
        for (int i= 0; i < array.length; i++) {
         s.append("<tr>");
         s.append(array[i]);
         s.append("</tr>\n");
     }
  }
  s.append("</table>\n");
  return s.toString();
 }

 /**
  * TreeMap sorts the keys as strings, so the leading "<!--n-->" markers fix the display order.
  * This works because every marker is a single digit. get_operator_nodeIds throws first if RCM is
  * not initialized.
  */
 public static AbstractMap getOwnConfig() {
   TreeMap config= new TreeMap();
   NodeId[] nodeIds= get_operator_nodeIds();

   config.put( "<!--1--><font><bold>Own public node ID</bold></font>\n", get_own_public_nodeId().getUUID() );
   config.put( "<!--2--><bold>Own operator custody name</bold>\n", get_own_operator_custody_name() );
   config.put( "<!--3-->operator node ids", dumpHTMLArray( nodeIds ) );
   config.put( "<!--4--><bold>Own node replication URL</bold>\n", get_own_node_replication_url() );
   config.put( "<!--5-->nodes to replicate from", dumpHTMLArray( get_nodes_to_replicate_from() ) );

   // A storage failure while reading slaves is logged and the slaves entry is left out instead of
   // failing the whole map.
   try {
    NodeInfoInternal[] slaves = get_slaves();
    config.put( "<!--9-->slaves info", dumpHTMLArray( slaves ) );
   } catch(SQLException sqle) { logCaughtEx( sqle ); }
   return config;
 }

 /**
  * little bit RCM proof of concept
  */
 public static void main(String[] args) throws Exception {
  String PROP_DIR= "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\";
  String LOG_PROP_FILE= PROP_DIR + "node_logging.properties";
  String PROP_FILE_1= PROP_DIR + "node_init.properties";
  String PROP_FILE_2= PROP_DIR + "node.properties";
  String PROP_FILE_3= PROP_DIR + "all_nodes.properties";
  String PROP_RCF= PROP_DIR + "replicationConfiguration.xml";

  // needs some mandatory props
  System.setProperty( "tomcat.home", "C:\\jbuilder5\\jakarta-tomcat-3.2.1" );

  // read server/log/other props
  Server.changeConfig( LOG_PROP_FILE );
  Server.changeConfig( PROP_FILE_1 );
  Server.changeConfig( PROP_FILE_2 );
  Server.changeConfig( PROP_FILE_3 );
  // The file path for the replication configuration is set as a server property before the server
  // starts.
  Server.setProperty( "repl.rcf", PROP_RCF );

  // Only IllegalStateException, the uninitialized signal, is caught here; other exceptions leave
  // main through its throws clause.
  try {

   Server.start(0);
   Object obj= new Object();
   Exception ex= new Exception("exception's message");
   get_own_public_nodeId();
   logger().debug("============== TEST RCM logXXX functions");
   RCM.logError("test error log");
   RCM.logWarning("test warning log");
   RCM.logInfo("test info log");
   RCM.logDebug("test debug log");
   RCM.logError("\ntest error log");
   RCM.logWarning("\ntest warning log");
   RCM.logInfo("\ntest info log");
   RCM.logDebug("\ntest debug log");
   logger().debug("============== TEST method cooking CLASS");
   logger().throwing(600, "*CLASS*hello throwing", ex);
   logger().exit("*CLASS*hello exit");
   logger().returns("*CLASS*hello returns", new Integer(42));
   logger().debug("============== TEST method cooking CLASS <thiz>");
   logger().throwing(600, "*CLASS*hello throwing", obj, ex);
   logger().exit("*CLASS*hello exit", obj);
   logger().returns("*CLASS*hello returns",obj, new Integer(42));
   logger().debug("============== TEST method cooking METHOD");
   logger().caught("*METHOD*CAUGHT", ex);
   logger().enter("*METHOD*ENTER");
   logger().returns("*METHOD*RETURNS", ex);

   System.out.println("get_ext_repl_interval="+Server.getRawProperty("repl.out.getcr.period.s"));
   System.out.println("get_ignore_notify_cr_avail_in="+Server.getRawProperty("repl.in.ignore.notify"));
   System.out.println("get_max_response_count="+Server.getRawProperty("repl.out.maxcr"));
   System.out.println("get_pending_get_cr_poll_interval="+Server.getRawProperty("repl.out.getcr.poll.interval.ms"));
   System.out.println("get_pending_notify_poll_interval="+Server.getRawProperty("repl.out.notify.poll.interval.ms"));
   System.out.println("get_pending_update_poll_interval="+Server.getRawProperty("repl.update.poll.interval.ms"));
   System.out.println("get_synchronous_consume_and_update="+Server.getRawProperty("repl.synchronous.update"));
   System.out.println("get_synchronous_notify_cr_avail_out="+Server.getRawProperty("repl.out.notify.synchronous"));


   boolean b0= can_replicate_to( get_own_public_nodeId() );
   NodeInfo[] nifs0= get_nodes_to_replicate_from();
   NodeInfo[] nifs1= get_notify_subscriber_nodes();
   NodeId[] nids0= get_operator_nodeIds();
   String s1= get_own_node_replication_url();
   NodeId nid0= get_own_public_nodeId();

   System.out.println();
   System.out.println("can_replicate_to get_own_public_nodeId()  ="+b0);

   System.out.println();
   System.out.println(nids0.length+" operators found");
   for (int j= 0; j < nids0.length; j++)
   {
    String s2= get_operator_custody_name( nids0[j] );
    System.out.print("----->");
    System.out.println("get_operator_custody_name(nids0["+j+"])="+s2);
    System.out.println(s2+" can replicate to :"+can_replicate_to( nids0[j] ) );
   }

   System.out.println();
   System.out.println("get_nodes_to_replicate_from()="+dumpArray(nifs0));

   System.out.println();
   System.out.println("get_notify_subscriber_nodes()="+dumpArray(nifs1));

   System.out.println();
   System.out.println("get_operator_nodeIds()=           "+dumpArray(nids0));

   System.out.println();
   System.out.println("get_own_node_replication_url()="+s1);
   System.out.println("get_own_public_nodeId()="+nid0);

   System.out.println();
   System.out.println(dumpHTMLArray(nids0));
   System.out.println();
   System.out.println(dumpHTMLArray(nifs0));

  } catch(IllegalStateException ie)
  {
  	logCaughtEx(ie);
  }
 }

} // class RCM
