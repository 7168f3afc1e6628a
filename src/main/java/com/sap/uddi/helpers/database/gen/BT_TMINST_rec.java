/*
 * Holds one row of five values, two long keys, a short position and two strings, and tracks SQL
 * NULL per column: the strings use Java null, while the primitive fields use an out-of-range
 * marker that the isNull_ and setNull_ pairs read and write. A new record starts with every column
 * at its marker, and callers fill columns through the set_ methods. equals, hashCode and toString
 * all read the raw fields, so two records that are null in the same columns compare equal and hash
 * alike.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BT_TMINST_rec 
{

  public String toString()
  {
    // Each value goes on its own line, followed by the null flags; an unset long prints as its raw
    // marker, so an empty parent_dbkey shows as -9223372036854775808.
    String NL = Logger.LINE_SEPARATOR;
    return getClass().getName() + NL
      + "get_parent_dbkey()       : " + this.get_parent_dbkey() + NL 
      + "get_docpos()             : " + this.get_docpos() + NL 
      + "get_tm_dbkey()           : " + this.get_tm_dbkey() + NL 
      + "get_descr()              : " + this.get_descr() + NL 
      + "get_detail()             : " + this.get_detail() + NL 
      + "isNull_parent_dbkey()    : " + this.isNull_parent_dbkey() + NL 
      + "isNull_docpos()          : " + this.isNull_docpos() + NL 
      + "isNull_tm_dbkey()        : " + this.isNull_tm_dbkey() + NL 
      + "isNull_descr()           : " + this.isNull_descr() + NL 
      + "isNull_detail()          : " + this.isNull_detail();
  }

  @Override
  public boolean equals(Object otherObject) {
    // a quick test to see if the objects are identical
    if (this == otherObject) 
    {
        return true;
    }
    // must return false if the explicit parameter is null
    if (otherObject == null)
    {
        return false;
    }
    // if the classes don't match, they can't be equal
    if (getClass() != otherObject.getClass())
    {
        return false;
    }
    // now we know otherObject is a non-null Record
    BT_TMINST_rec other = (BT_TMINST_rec) otherObject;
    // test whether all primitive fields are equal;
    // for reference fields, use equals to compare values
    if (this.m_parent_dbkey != other.m_parent_dbkey) 
    {
        return false;
    }
    if (this.m_docpos != other.m_docpos) 
    {
        return false;
    }
    if (this.m_tm_dbkey != other.m_tm_dbkey) 
    {
        return false;
    }
    if (null == this.m_descr ? other.m_descr != null : !this.m_descr.equals(other.m_descr)) {
        return false;
    }

    if (null == this.m_detail ? other.m_detail != null : !this.m_detail.equals(other.m_detail)) {
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit key into an int by XORing its high half onto its low half; for the marker
    // Long.MIN_VALUE (0x8000000000000000) this gives 0x8000000080000000, whose low 32 bits make
    // the int -2147483648.
    int result = (int) (m_parent_dbkey ^ (m_parent_dbkey >>> 32));
    result = 31 * result + m_docpos;
    result = 31 * result + (int) (m_tm_dbkey ^ (m_tm_dbkey >>> 32));
    // Null strings add 0, matching equals, which treats two null strings as equal.
    result = 31 * result + (m_descr == null ? 0 : m_descr.hashCode());
    result = 31 * result + (m_detail == null ? 0 : m_detail.hashCode());
    return result;
  }

  /** empty constructor for a new empty updatable persistent object */
  public BT_TMINST_rec()
  {
    // Without these calls the longs and the short would default to 0, which the isNull_ methods
    // report as a real value.
    setNull_parent_dbkey();
    setNull_docpos();
    setNull_tm_dbkey();
    setNull_descr();
    setNull_detail();

  }

  /**
   * Long.MIN_VALUE is the null marker for both long keys, so that one value cannot be kept as
   * data: set_parent_dbkey(Long.MIN_VALUE) makes isNull_parent_dbkey return true.
   */
  private long m_parent_dbkey;
  /**
   * The null marker is -32768, the lowest short value.
   */
  private short m_docpos;
  private long m_tm_dbkey;
  private String m_descr;
  private String m_detail;

  public long get_parent_dbkey()
  {
    return (m_parent_dbkey);
  }
  public short get_docpos()
  {
    return (m_docpos);
  }
  public long get_tm_dbkey()
  {
    return (m_tm_dbkey);
  }
  public String get_descr()
  {
    return (m_descr);
  }
  public String get_detail()
  {
    return (m_detail);
  }
  public boolean isNull_parent_dbkey()
  { 
    return (m_parent_dbkey == Long.MIN_VALUE);
  }
  public boolean isNull_docpos()
  { 
    return (m_docpos == -32768);
  }
  public boolean isNull_tm_dbkey()
  { 
    return (m_tm_dbkey == Long.MIN_VALUE);
  }
  public boolean isNull_descr()
  { 
    return (m_descr == null);
  }
  public boolean isNull_detail()
  { 
    return (m_detail == null);
  }
  public void set_parent_dbkey(long p_parent_dbkey)
  {
    m_parent_dbkey = p_parent_dbkey;
  }
  public void set_docpos(short p_docpos)
  {
    // Unlike the long setters here, the position goes through All.truncate with 5 before it is
    // stored, so the field holds whatever that call returns.
    m_docpos =All.truncate(p_docpos,5);
  }
  public void set_tm_dbkey(long p_tm_dbkey)
  {
    m_tm_dbkey = p_tm_dbkey;
  }
  public void set_descr(String p_descr)
  {
    m_descr = p_descr;
  }
  public void set_detail(String p_detail)
  {
    m_detail = p_detail;
  }
  public void setNull_parent_dbkey()
  { 
    m_parent_dbkey = Long.MIN_VALUE;
  }
  public void setNull_docpos()
  { 
    m_docpos = -32768;
  }
  public void setNull_tm_dbkey()
  { 
    m_tm_dbkey = Long.MIN_VALUE;
  }
  public void setNull_descr()
  { 
    m_descr = null;
  }
  public void setNull_detail()
  { 
    m_detail = null;
  }

}
