/*
 * Extends NodeInfo with a custody name, certificate data, an operational status, contacts, and
 * per-message lists of receiver and alternate receiver nodes. The status strings decide whether
 * the node may replicate and whether it can be added as a receiver. The receiver maps use message
 * names as keys, and the key "*" applies to every message. getReceivers and getAlternateReceivers
 * merge the "*" entry with the entry for the asked-for message. toHTML renders the node and its
 * alternates as table rows.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.sub.Contact;
import com.sap.uddi.element.sub.Contacts;
import com.sap.uddi.server.CertInfo;

import java.util.ArrayList;
import java.util.HashMap;

/*=========================================================================*
 Encapsulates registry data of a node external to this server.
 *=========================================================================*/
class NodeInfoExternal extends NodeInfo {
  public static final String STATUS_NORMAL = "normal";
  public static final String STATUS_NEW = "new";
  public static final String STATUS_RESIGNED = "resigned";

  private static final String MSG_NULL_CUSTODY_NAME = "External node must have a non-null custody name.";
  private static final String MSG_NULL_NODE = "Node must not be null";
  private static final String MSG_BAD_QUEUE_POS = "Replication queue position for external node is less than one :";
 
  private static final int UNDEFINED_QUEUE_POS = -1;

  private final String custodyName;
  private CertInfo certInfo;
  /**
   * Compared with the STATUS_ constants. Any other value, null included, counts as neither new nor
   * resigned.
   */
  private String opStatus;
  /**
   * Map from message name to an ArrayList of NodeInfo. It is created on the first add, so it is
   * null until then.
   */
  private HashMap listOfReceivers;
  private HashMap listOfAlternateReceivers;
  /**
   * Message names this node sends; "*" stands for all of them. It stays null until
   * addMessageToSend is first called.
   */
  private ArrayList messagesToSend;
  private Contacts m_contacts;
  
  /**
   * Constructor for external node, where NodeInfoExternal extends NodeInfo
   * 
   * @param uuid         Business key of node
   * @param repl_url     URL for replication with node
   * @param custody_name Custody name for external node
   * @param cert_issuer
   * @param cert_subject
   * @param op_status    Operational status of external node
   */
  NodeInfoExternal(String uuid, String repl_url, String custody_name,
                   String cert_issuer, String cert_subject, String op_status) {
    // The superclass runs first, so an invalid uuid is rejected before the custody name is
    // checked.
    super(uuid,repl_url);
    // an external node must have a custody name
    if (null==custody_name) throw new IllegalArgumentException(MSG_NULL_CUSTODY_NAME);
    this.custodyName = custody_name;
    this.certInfo = new CertInfo(cert_issuer,cert_subject);
    this.opStatus = op_status;
  }

  /**
   * False for a resigned node or one with no messages listed. Otherwise it is true only if "*" or
   * "get_changeRecords" is among the messages.
   */
  boolean canReplicateTo() {
    if(hasResigned()) { return false; }
    if(null==messagesToSend) { return false; }
    if(messagesToSend.contains("*")) { return true; }
    if(messagesToSend.contains("get_changeRecords")) { return true; }
    return false;
  }
  
  void addMessageToSend(String message) {
    if(null==messagesToSend) { messagesToSend= new ArrayList(); }
    if(!messagesToSend.contains(message)) { messagesToSend.add(message); }
  }

  /**
   * External nodes that are resigned or new are skipped without error, while a plain NodeInfo is
   * always accepted. contains() uses NodeInfo's equals, which is not overridden, so duplicates are
   * detected by identity.
   */
  void addReceiver(String message, NodeInfo node) {
    if(null==node) { throw new IllegalArgumentException(MSG_NULL_NODE); }
    // resigned or new external nodes are not added as receivers
    if(node instanceof NodeInfoExternal)
      if( (((NodeInfoExternal)node).hasResigned()) 
        || (((NodeInfoExternal)node).isNew()) ) { 
        return; 
      }
    ArrayList receivers;
    if(null==listOfReceivers) { listOfReceivers = new HashMap(); }
    receivers = (ArrayList)listOfReceivers.get(message);
    if(null==receivers) { receivers = new ArrayList(); }
    if(!receivers.contains(node)) { receivers.add(node); }
    // The put is needed because a list created just above is not yet in the map.
    listOfReceivers.put(message, receivers);
  }
  /**
   * Same as addReceiver, but without the resigned or new filter.
   */
  void addAlternateReceiver(String message, NodeInfo node) {
    if(null==node) { throw new IllegalArgumentException(MSG_NULL_NODE); }
    ArrayList alternateReceivers;
    if(null==listOfAlternateReceivers) { listOfAlternateReceivers = new HashMap(); }
    alternateReceivers = (ArrayList)listOfAlternateReceivers.get(message);
    if(null==alternateReceivers) { alternateReceivers = new ArrayList(); }
    if(!alternateReceivers.contains(node)) { alternateReceivers.add(node); }
    listOfAlternateReceivers.put(message, alternateReceivers);
  }

  ArrayList getNodesToReplicateFrom() {
    // Null for a resigned node. Otherwise it returns the receivers for get_changeRecords,
    // including those registered under "*".
    if(hasResigned()) { return null; }
    else { return getReceivers("get_changeRecords"); } 
  }
  ArrayList getAlternateNodesToReplicateFrom() {
    return getAlternateReceivers("get_changeRecords");
  }

  ArrayList getReceivers(String message) {
    if(null == listOfReceivers) return null;
    // TODO: there is a potential bug for '*'. Suppose there are a few message specific
    // ArrayLists and one with key '*', TBC
    ArrayList receiverList = null;
    // Example: with "*"->[A] and "get_changeRecords"->[B], asking for get_changeRecords gives a
    // new list [A,B]. Asking for "*" gives a copy of [A]. If only the message key exists, the
    // map's own list is returned, so changing it changes the stored receivers. If neither key
    // exists, the result is null.
    Object resultAny = listOfReceivers.get("*");
    Object result = null;
    if(!message.equals("*")){
      result = listOfReceivers.get(message);
    } 
    if ( null != resultAny ){
      // Copied so that addAll does not extend the stored "*" list.
      receiverList = new ArrayList((ArrayList)resultAny);
      if (null != result) { receiverList.addAll((ArrayList)result); }
    } else if ( null != result ){
      receiverList = (ArrayList)result;
    }
    return receiverList;
  }
  /**
   * Same merge rules as getReceivers, applied to the alternate map.
   */
  ArrayList getAlternateReceivers(String message) {
    if(null == listOfAlternateReceivers) return null;
    ArrayList receiverList = null;
    Object resultAny = listOfAlternateReceivers.get("*");
    Object result = null;
    if(!message.equals("*")){
      result = listOfAlternateReceivers.get(message);
    } 
    if ( null != resultAny ){
      receiverList = new ArrayList((ArrayList)resultAny);
      if (null != result) { receiverList.addAll((ArrayList)result); }
    } else if ( null != result ){
      receiverList = (ArrayList)result;
    }
    return receiverList;    
  }
  
  /**
   * Add a contact for the node.
   *
   * @param contact Contact information.
   */   
  void addContact(Contact contact) {
    // Created on the first add, so getContacts returns null until a contact has been added.
    if(null == m_contacts) m_contacts = new Contacts();
    m_contacts.addChild(contact);
  }

  /**
   * Return this instance of contacts, that holds all the contacts for the node
   *
   * @return a Contacts instance of this instance
   */    
  public Contacts getContacts() { return m_contacts; }

  String getCustodyName() {return custodyName;}
  CertInfo getCertInfo() {return certInfo;}

  boolean hasResigned() {return STATUS_RESIGNED.equals(opStatus);}
  boolean isNew() {return STATUS_NEW.equals(opStatus);}

  public String toString() {
    return super.toString()+",custodyName="+custodyName
           +"]";
  }

  /**
   * Builds one row with the uuid, custody name and replication URL. It then adds one row for each
   * alternate node, numbered from 0. Each alternate must be a NodeInfoExternal, or the cast throws
   * ClassCastException.
   */
  public String toHTML() {
    StringBuffer result = new StringBuffer();
    result.append("<tr>\n");
    result.append("  <td>");
    result.append(this.getNodeId().getUUID());
    result.append("</td>\n");
    result.append("  <td>");
    result.append(this.getCustodyName());
    result.append("</td>\n");
    result.append("  <td>");
    result.append(this.getReplUrl());
    result.append("</td>\n");
    result.append("</tr>\n");
    
    ArrayList alternates = this.getAlternateNodesToReplicateFrom();
    // With no alternate map, only the node's own row is returned.
    if ( null == alternates ) return result.toString();
    int numberOfAlternates = alternates.size();
    for (int i = 0; i < numberOfAlternates; i++) {
      result.append("<tr>\n");
      result.append("  <td>");
      result.append("Alternate ");
      result.append(i);
      result.append(" </td>\n <td>");
      result.append(((NodeInfoExternal)alternates.get(i)).getNodeId().toString());
      result.append("</td>\n");
      result.append("</tr>\n");
    }
    return result.toString();
  }
}
