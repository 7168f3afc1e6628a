/*
 * Wraps a node identifier parsed by the UUID class. Any failure in that parsing becomes an
 * IllegalArgumentException. Two NodeIds are equal when they are of the same class and their
 * getUUID strings match. main is a console harness that runs exact, fuzzy and bad inputs through
 * UUID.getCannonicalUUID, new NodeId and new UUID. It prints only the results that differ from the
 * canonical form, and it prints equality checks.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.server.Server;
import com.sap.uddi.sql.UUID;

/**
   Simple memory model of uuid_key.

   The constructor rejects strings that are not valid UUIDs.
*/
public class NodeId {
  private static final String MSG_BAD_UUID = "Invalid UUID string. ";
  private final UUID opNodeId;

  /**
   * Whatever the UUID constructor throws is rethrown as IllegalArgumentException, with the fixed
   * prefix plus the original message, so callers only need to handle that one type.
   */
  public NodeId(String uuid) { 
    try {
      opNodeId=new UUID(uuid);
    } catch(Exception e) {
      String err_msg=MSG_BAD_UUID+e.getMessage();
      throw new IllegalArgumentException(err_msg); 
    }
  }
  public String getUUID() { return opNodeId.getString(); }
  /**
   * Compares by getUUID text, so two NodeIds built from different raw strings are equal when UUID
   * gives both the same string form.
   */
  public boolean equals(Object otherObject) { 
    if(this==otherObject) return true;
    if(null==otherObject) return false;
    // Exact class match rather than instanceof, so an instance of a subclass is never equal to a
    // plain NodeId.
    if(getClass()!=otherObject.getClass()) return false;
    NodeId other=(NodeId) otherObject;
    if(!(getUUID().equals(other.getUUID()))) return false;
    return true;
  }
  public String toString() { 
    String name=this.getClass().getName();
    name=name.substring(name.lastIndexOf(".")+1);
    return name+"[opNodeId="+getUUID()+"]";
  }

  /*
   * test harness.
   */
  public static void main(String[] args) throws Exception {
    final String PROP_FILE = "c:\\_tt\\j\\props\\t00.properties";

    Server.changeConfig(PROP_FILE);
    Server.start(0);

    String[] a = {
      // exact form
      "10045678-9012-3a56-7890-1234567890a2",
      "uuid:10045678-9012-3456-7890-12345A789012",
      "    uuid:abcDEF78-9012-3456-7890-1F3456789012    ",
      " 10045678-9012-3456-7890-123456789f12",
      "10045678-9012-3456-7890-1234567890c2 ",
      // fuzzy form
      "1004567890123a5678901234567890a2",
      "1004-5678-9012-3a56-7890-1234-5678-90a2",
      "10045678  9012 3a56 7890 1234567890a2",
      "uuid:    1 - -- - 004567890123a5678901234567890a2-",
      "-1004-5678-9012-3a56-7890-1234-5678-90a2-",
      "uuid:--10045678-9012 3a56 7890 1234567890a2",
      // bad forms
      null, "", "uuid:", "10045678-9012-3a56-7890-1234567890a23",
      "uuid:10045678-9012-3a56-7890-1234567890a",
      "1004z678-9012-3a56-7890-1234567890a2",
      "10043678- G -012-3a56-7890-1234567890a2",
      // other forms of uuid/uri
      "guid:10045678-9012-3456-7890-12345A789012"
    };
    UUID prevU=null;
    NodeId prevN=null;
    for(int i=0; i<a.length; i++) {  
// Catches anything unexpected for one case, so the loop goes on to the next input.
try{
      System.out.println("CASE "+i);
      System.out.println("    raw        : '"+a[i]+"'");
      String sc;
      // Holds the canonical string, or the exception text when the input is rejected.
      try { sc=UUID.getCannonicalUUID(a[i]); }
      catch(IllegalArgumentException e){ sc=e.toString(); }
      System.out.println("    cannonical : '"+sc+"'");


      NodeId n=null; String sn;
      try { n=new NodeId(a[i]); sn=n.getUUID(); }catch(Exception e){sn=e.toString();}
      // Prints the NodeId and UUID results only when they differ from the canonical line, so
      // inputs where they agree print nothing more.
      if(!sc.equals(sn))System.out.println("    new NodeId : '"+sn+"'");
      UUID u=null; String su;
      try { u=new UUID(a[i]); su=u.getString(); }catch(Exception e){su=e.toString();}
      if(!sc.equals(su))System.out.println("    new UUID   : '"+su+"'");

      if(!UUID.isValidUUID(a[i])) System.out.println("    UUID.isValidUUID()=false");


      // Checks that u equals itself and equals a UUID built from the same input, marks any failure
      // with ***, and notes when consecutive inputs compare equal.
      if(null!=u){
        if(!su.equals(u.getString()))System.out.println("    validated '"+u.getString()+"'");
        if(!u.equals(u))System.out.println("*** u.equals self =false");
        if(!u.equals(new UUID(a[i])))System.out.println("*** u.equals same =false");
        if(u.equals(prevU))System.out.println("    u.equals prev = true");
        prevU=u;
      }
      // The same three equality checks for NodeId.
      if(null!=n){
        if(!n.equals(n))System.out.println("*** n.equals self =false");
        if(!n.equals(new NodeId(a[i])))System.out.println("*** n.equals same =false");
        if(n.equals(prevN))System.out.println("    n.equals prev = true");
        prevN=n;
      }
}catch(Exception e){System.out.println("*** UNEXPECTED EXCEPTION :"+e.toString());}
    }

  }
}
