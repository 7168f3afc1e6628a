/*
 * Holds one row with a long key and two strings, using Long.MIN_VALUE as the key's null marker and
 * Java null for the strings. The constructor marks all three fields null. set_val and set_descr
 * store what All.truncate returns for a limit of 255, while set_tm_dbkey stores its argument
 * unchanged. equals and hashCode both cover all three fields, and toString prints each getter and
 * null flag.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class TAXONOMY_rec
{
    private long m_tm_dbkey;
    private String m_val;
    private String m_descr;
  
    public String toString() {
      String NL = Logger.LINE_SEPARATOR;
      return (new StringBuffer())
        .append(getClass().getName())                      .append(NL)
        .append("get_tm_dbkey()           : ")                                                        .append(get_tm_dbkey())           .append(NL)
        .append("get_val()                : ")                                                        .append(get_val())                .append(NL)
        .append("get_descr()              : ")                                                        .append(get_descr())              .append(NL)
        .append("isNull_tm_dbkey()        : ")                                                        .append(isNull_tm_dbkey())        .append(NL)
        .append("isNull_val()             : ")                                                        .append(isNull_val())             .append(NL)
        .append("isNull_descr()           : ")                                                        .append(isNull_descr())
        .toString();
    }
    
    
    public boolean equals( Object otherObject ) {
      if( this == otherObject )
         return true;      
      if( otherObject == null )
         return false;      
      if( getClass() != otherObject.getClass() )
         return false;
      TAXONOMY_rec other = (TAXONOMY_rec) otherObject;    
      if (m_tm_dbkey !=  other.m_tm_dbkey)
        return false;
      // Strings are compared null-safely: two nulls match, a null never matches a non-null, and
      // otherwise String.equals decides.
      if (null == m_val? other.m_val != null: !m_val.equals(other.m_val))
        return false;
      if (null == m_descr? other.m_descr != null: !m_descr.equals(other.m_descr))
        return false;
      return true;
    }

    public int hashCode() {
      // Folds the 64-bit key into an int by XOR-ing its high and low halves, then mixes in each
      // string with multiplier 31, using 0 for null. For example, a key of 1 with both strings
      // null gives (1*31+0)*31+0 = 961.
      int h = (int) (m_tm_dbkey ^ (m_tm_dbkey >>> 32));
      h = 31 * h + (m_val == null ? 0 : m_val.hashCode());
      h = 31 * h + (m_descr == null ? 0 : m_descr.hashCode());
      return h;
    }


    public TAXONOMY_rec() {
      setNull_tm_dbkey();
      setNull_val();
      setNull_descr();
    }
    
    public long get_tm_dbkey() { 
      return m_tm_dbkey;
    }

    public String get_val() { 
      return m_val;
    }

    public String get_descr() { 
      return m_descr;
    }


    public boolean isNull_tm_dbkey() {
      return (m_tm_dbkey == Long.MIN_VALUE);
    }

    public boolean isNull_val() {
      return (m_val == null);
    }

    public boolean isNull_descr() {
      return (m_descr == null);
    }


    /**
     * Stores the key unchanged, so passing Long.MIN_VALUE makes isNull_tm_dbkey report true.
     */
    public void set_tm_dbkey(long p_tm_dbkey) {
      m_tm_dbkey = p_tm_dbkey;
    }

    public void set_val(String p_val) {
      m_val = All.truncate(p_val,255);
    }

    public void set_descr(String p_descr) {
      m_descr = All.truncate(p_descr,255);
    }

    public void setNull_tm_dbkey() {
      m_tm_dbkey = Long.MIN_VALUE;
    }

    public void setNull_val() {
      m_val = null;
    }

    public void setNull_descr() {
      m_descr = null;
    }
}
