/*
 * Holds one row of nine values, two node id strings, a long, a timestamp, a short count and four
 * text strings, and tracks SQL NULL per column: object fields use Java null, while ousn and
 * occurrences use Long.MIN_VALUE and -32768 as markers. The constructor puts every column at its
 * marker. Six setters pass values through All.truncate with a per-column width before storing,
 * while created, info and fix are stored as given. equals and hashCode cover the same nine fields,
 * so a record used as a hash key must not be changed while it is stored.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class CHGREC_ERR_rec 
{

  public String toString()
  {
    // Values come first and the null flags after them; an unset ousn prints as
    // -9223372036854775808 and an unset created prints as null.
    String NL = Logger.LINE_SEPARATOR;
    return getClass().getName() + NL
      + "get_rnodeid()            : " + this.get_rnodeid() + NL 
      + "get_onodeid()            : " + this.get_onodeid() + NL 
      + "get_ousn()               : " + this.get_ousn() + NL 
      + "get_created()            : " + this.get_created() + NL 
      + "get_occurrences()        : " + this.get_occurrences() + NL 
      + "get_lev()                : " + this.get_lev() + NL 
      + "get_category()           : " + this.get_category() + NL 
      + "get_info()               : " + this.get_info() + NL 
      + "get_fix()                : " + this.get_fix() + NL 
      + "isNull_rnodeid()         : " + this.isNull_rnodeid() + NL 
      + "isNull_onodeid()         : " + this.isNull_onodeid() + NL 
      + "isNull_ousn()            : " + this.isNull_ousn() + NL 
      + "isNull_created()         : " + this.isNull_created() + NL 
      + "isNull_occurrences()     : " + this.isNull_occurrences() + NL 
      + "isNull_lev()             : " + this.isNull_lev() + NL 
      + "isNull_category()        : " + this.isNull_category() + NL 
      + "isNull_info()            : " + this.isNull_info() + NL 
      + "isNull_fix()             : " + this.isNull_fix();
  }

  /**
   * Compares every field, marker values included, so two records that are both unset in ousn
   * match. A null string on only one side gives false without calling equals on null.
   */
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
    CHGREC_ERR_rec other = (CHGREC_ERR_rec) otherObject;
    // test whether all primitive fields are equal;
    // for reference fields, use equals to compare values
    if (null == this.m_rnodeid ? other.m_rnodeid != null : !this.m_rnodeid.equals(other.m_rnodeid)) {
        return false;
    }

    if (null == this.m_onodeid ? other.m_onodeid != null : !this.m_onodeid.equals(other.m_onodeid)) {
        return false;
    }

    // The primitives are compared with != because their null markers are ordinary values of the
    // same type.
    if (this.m_ousn != other.m_ousn) 
    {
        return false;
    }
    // Timestamp.equals also compares nanoseconds, so two times that differ only below the
    // millisecond count as different.
    if (null == this.m_created ? other.m_created != null : !this.m_created.equals(other.m_created)) 
    {
        return false;
    }
    if (this.m_occurrences != other.m_occurrences) 
    {
        return false;
    }
    if (null == this.m_lev ? other.m_lev != null : !this.m_lev.equals(other.m_lev)) {
        return false;
    }

    if (null == this.m_category ? other.m_category != null : !this.m_category.equals(other.m_category)) {
        return false;
    }

    if (null == this.m_info ? other.m_info != null : !this.m_info.equals(other.m_info)) {
        return false;
    }

    if (null == this.m_fix ? other.m_fix != null : !this.m_fix.equals(other.m_fix)) {
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 17 and mixes each field in with the multiplier 31; int overflow simply wraps. In
    // an empty record each object field adds 0 and the unset ousn adds -2147483648.
    int result = 17;
    result = 31 * result + (null == this.m_rnodeid ? 0 : this.m_rnodeid.hashCode());
    result = 31 * result + (null == this.m_onodeid ? 0 : this.m_onodeid.hashCode());
    result = 31 * result + (int) (this.m_ousn ^ (this.m_ousn >>> 32));
    result = 31 * result + (null == this.m_created ? 0 : this.m_created.hashCode());
    // The short is widened to int, so an unset occurrences adds -32768.
    result = 31 * result + this.m_occurrences;
    result = 31 * result + (null == this.m_lev ? 0 : this.m_lev.hashCode());
    result = 31 * result + (null == this.m_category ? 0 : this.m_category.hashCode());
    result = 31 * result + (null == this.m_info ? 0 : this.m_info.hashCode());
    result = 31 * result + (null == this.m_fix ? 0 : this.m_fix.hashCode());
    return result;
  }

  /** empty constructor for a new empty updatable persistent object */
  public CHGREC_ERR_rec()
  {
    // Without these calls ousn and occurrences would default to 0 and read as present.
    setNull_rnodeid();
    setNull_onodeid();
    setNull_ousn();
    setNull_created();
    setNull_occurrences();
    setNull_lev();
    setNull_category();
    setNull_info();
    setNull_fix();

  }

  private String m_rnodeid;
  private String m_onodeid;
  /**
   * Long.MIN_VALUE marks this column as null.
   */
  private long m_ousn;
  private java.sql.Timestamp m_created;
  /**
   * -32768 marks this column as null.
   */
  private short m_occurrences;
  private String m_lev;
  private String m_category;
  private String m_info;
  private String m_fix;

  public String get_rnodeid()
  {
    return (m_rnodeid);
  }
  public String get_onodeid()
  {
    return (m_onodeid);
  }
  public long get_ousn()
  {
    return (m_ousn);
  }
  public java.sql.Timestamp get_created()
  {
    return (m_created);
  }
  public short get_occurrences()
  {
    return (m_occurrences);
  }
  public String get_lev()
  {
    return (m_lev);
  }
  public String get_category()
  {
    return (m_category);
  }
  public String get_info()
  {
    return (m_info);
  }
  public String get_fix()
  {
    return (m_fix);
  }
  public boolean isNull_rnodeid()
  { 
    return (m_rnodeid == null);
  }
  public boolean isNull_onodeid()
  { 
    return (m_onodeid == null);
  }
  public boolean isNull_ousn()
  { 
    return (m_ousn == Long.MIN_VALUE);
  }
  public boolean isNull_created()
  { 
    return (m_created == null);
  }
  public boolean isNull_occurrences()
  { 
    return (m_occurrences == -32768);
  }
  public boolean isNull_lev()
  { 
    return (m_lev == null);
  }
  public boolean isNull_category()
  { 
    return (m_category == null);
  }
  public boolean isNull_info()
  { 
    return (m_info == null);
  }
  public boolean isNull_fix()
  { 
    return (m_fix == null);
  }
  public void set_rnodeid(String p_rnodeid)
  {
    // The node id goes through All.truncate with 41 before it is stored; set_onodeid uses the same
    // width.
    m_rnodeid =All.truncate(p_rnodeid,41);
  }
  public void set_onodeid(String p_onodeid)
  {
    m_onodeid =All.truncate(p_onodeid,41);
  }
  public void set_ousn(long p_ousn)
  {
    // The long passes through All.truncate with 19, and the result is what the field keeps.
    m_ousn =All.truncate(p_ousn,19);
  }
  /**
   * The caller's Timestamp reference is kept, not a copy, so changing that Timestamp later changes
   * this record and its hash code.
   */
  public void set_created(java.sql.Timestamp p_created)
  {
    m_created = p_created;
  }
  public void set_occurrences(short p_occurrences)
  {
    // The count goes through All.truncate with 5, the same width set_docpos uses elsewhere for a
    // short.
    m_occurrences =All.truncate(p_occurrences,5);
  }
  public void set_lev(String p_lev)
  {
    // lev gets width 10 and category gets width 20.
    m_lev =All.truncate(p_lev,10);
  }
  public void set_category(String p_category)
  {
    m_category =All.truncate(p_category,20);
  }
  public void set_info(String p_info)
  {
    // info and fix skip All.truncate and keep the caller's string as given.
    m_info = p_info;
  }
  public void set_fix(String p_fix)
  {
    m_fix = p_fix;
  }
  public void setNull_rnodeid()
  { 
    m_rnodeid = null;
  }
  public void setNull_onodeid()
  { 
    m_onodeid = null;
  }
  public void setNull_ousn()
  { 
    m_ousn = Long.MIN_VALUE;
  }
  public void setNull_created()
  { 
    m_created = null;
  }
  public void setNull_occurrences()
  { 
    m_occurrences = -32768;
  }
  public void setNull_lev()
  { 
    m_lev = null;
  }
  public void setNull_category()
  { 
    m_category = null;
  }
  public void setNull_info()
  { 
    m_info = null;
  }
  public void setNull_fix()
  { 
    m_fix = null;
  }

}
