/*
 * Immutable pair of a NodeId and a replication URL. Building it runs the NodeId constructor, so a
 * uuid string that UUID rejects fails with IllegalArgumentException.
 */
package com.sap.uddi.server.replication;

/*=========================================================================*
 Encapsulates the id and replication URL of a node.
 *=========================================================================*/
public class NodeInfo {
  private final NodeId id;
  private final String repl_url;

  NodeInfo(String uuid, String repl_url) {
    this.id=new NodeId(uuid);
    // The URL is stored as given, with no check and null allowed.
    this.repl_url=repl_url;
  }
  public String getReplUrl() {return repl_url;}
  public NodeId getNodeId() {return id;}
  public String toString() {
    String name = this.getClass().getName();
    name=name.substring(name.lastIndexOf(".")+1);
    return name+"[id="+id
           +",repl_url="+repl_url
           +"]";
  }
}
