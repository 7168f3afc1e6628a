package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

import java.sql.Timestamp;

/**
 * SESSION_rec represents one record in SESSION table
**/
public class SESSION_rec
{

   /**
    * A null long field prints as Long.MIN_VALUE, -9223372036854775808, so the isNull lines are
    * needed to tell it apart from data.
    */
   public String toString()
   {
     String NL = Logger.LINE_SEPARATOR;
     return getClass().getName() + NL
        +"get_token()              : "+  get_token()              + NL
        +"get_parent_dbkey()       : "+  get_parent_dbkey()       + NL
        +"get_created()            : "+  get_created()            + NL
        +"get_timeout()            : "+  get_timeout()            + NL
        +"isNull_token()           : "+  isNull_token()           + NL
        +"isNull_parent_dbkey()    : "+  isNull_parent_dbkey()    + NL
        +"isNull_created()         : "+  isNull_created()         + NL
        +"isNull_timeout()         : "+  isNull_timeout()
     ;
   }
    /**
    Generates equals() method for SESSION_rec.
    $return true only if argument object holds all the same values.
   **/
   public boolean equals(Object otherObject)
   {
      // a quick test to see if the objects are identical
      if (this==otherObject) return true;
      // must return false if the explicit parameter is null
      if (null==otherObject) return false;
      // if the classes don't match, they can't be equal
      if (getClass() != otherObject.getClass()) return false;
      SESSION_rec other = (SESSION_rec)otherObject;
      //-------------------------
      if (null==m_token?other.m_token!=null:!(m_token.equals(other.m_token)) ) return false;
      // Long fields compare raw values, so two null fields (both Long.MIN_VALUE) count as equal.
      if (m_parent_dbkey != other.m_parent_dbkey) return false;
      if (null==m_created?other.m_created!=null:!(m_created.equals(other.m_created)) ) return false;
      if (m_timeout != other.m_timeout) return false;
      //------------------------
      return true;
   }

   /** Hash over key fields that equals also compares. */
   public int hashCode()
   {
       return java.util.Objects.hash(m_token);
   }
   
   private String m_token;
   /**
    * Long.MIN_VALUE marks NULL for both long fields, so that value can never be held as data:
    * set_parent_dbkey(Long.MIN_VALUE) reads back as null.
    */
   private long m_parent_dbkey;
   private Timestamp m_created;
   private long m_timeout;

 /**
   Constructor sets all fields to NULL.
 **/
 public SESSION_rec()
 {
   // A new record reports isNull_* true for every field until a setter runs.
   setNull_token();
   setNull_parent_dbkey();
   setNull_created();
   setNull_timeout();
 }


 public String get_token()        { return m_token;        }
 public long get_parent_dbkey() { return m_parent_dbkey; }
 public Timestamp get_created()      { return m_created;      }
 public long get_timeout() { return m_timeout; }
 

 public boolean isNull_token()        { return m_token==null;        }
 public boolean isNull_parent_dbkey() { return m_parent_dbkey==Long.MIN_VALUE; }
 public boolean isNull_created()      { return m_created==null;      }
 public boolean isNull_timeout()      { return m_timeout==Long.MIN_VALUE; }

 
 public void set_token (String p_token) {  m_token  = All.truncate(p_token,255); }
 public void set_parent_dbkey(long p_parent_dbkey) {  m_parent_dbkey = p_parent_dbkey; }
 public void set_created(Timestamp p_created) {  m_created = p_created; }
 public void set_timeout (long p_timeout) {  m_timeout  = All.truncate(p_timeout,19); }
 
 public void setNull_token()        {  m_token  = null; }
 public void setNull_parent_dbkey() {  m_parent_dbkey = Long.MIN_VALUE; }
 public void setNull_created()      {  m_created = null; }
 public void setNull_timeout()      {  m_timeout  = Long.MIN_VALUE; }

}
