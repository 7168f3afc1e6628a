/*
 * Defines a complex element carrying a registry entry's operational data. This covers its UDDI
 * key, created and modified values as strings, node ID, authorized name, database keys, type,
 * document position and signature. Setters exist for the key, node ID, name, both database keys,
 * type and position, but not for the timestamps or the signature.
 */
package com.sap.uddi.interfaces;

public interface OperationalInfo
    extends ComplexParsable
{
  public String getUddiKey();


  public String getCreated();



  public String getModified();



  public String getModifiedIncludingChildren();



  public String getNodeID();


  
  public String getAuthorizedName();


  
  public long getDbKey();

  


  public String getType();



  public long getParentDbKey();


  
  public int getDocPos();
  
  public String getSignature();


  
  public void setUddiKey( String newUddiKey );


  
  public void setNodeID( String newNodeID );


  
  public void setAuthorizedName( String newAuthorizedName );


  
  public void setDbKey( long newDbKey );


  
  public void setType( String newType );


  
  public void setParentDbKey( long newParentDbKey );


  
  public void setDocPos( int newDocPos );
}
