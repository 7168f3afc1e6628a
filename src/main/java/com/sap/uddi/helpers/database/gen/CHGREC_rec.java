/*
 * Holds one row of eight values, three longs, four strings and a timestamp, and tracks SQL NULL
 * per column: the longs use Long.MIN_VALUE as a marker and the object fields use Java null. The
 * constructor starts every column at its marker. Callers then fill columns with the set_ methods,
 * which pass the longs, the node ids and ackreq through All.truncate with a fixed width, and store
 * payload and created as given. equals, hashCode and toString read the raw fields, so null markers
 * take part in comparison and hashing like any other value.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class CHGREC_rec 
{

  public String toString()
  {
    // An unset long prints as -9223372036854775808, its marker, and an unset string or timestamp
    // prints as null.
    String NL = Logger.LINE_SEPARATOR;
    return getClass().getName() + NL
      + "get_rusn()               : " + this.get_rusn() + NL 
      + "get_lusn()               : " + this.get_lusn() + NL 
      + "get_ousn()               : " + this.get_ousn() + NL 
      + "get_onodeid()            : " + this.get_onodeid() + NL 
      + "get_rnodeid()            : " + this.get_rnodeid() + NL 
      + "get_payload()            : " + this.get_payload() + NL 
      + "get_ackreq()             : " + this.get_ackreq() + NL 
      + "get_created()            : " + this.get_created() + NL 
      + "isNull_rusn()            : " + this.isNull_rusn() + NL 
      + "isNull_lusn()            : " + this.isNull_lusn() + NL 
      + "isNull_ousn()            : " + this.isNull_ousn() + NL 
      + "isNull_onodeid()         : " + this.isNull_onodeid() + NL 
      + "isNull_rnodeid()         : " + this.isNull_rnodeid() + NL 
      + "isNull_payload()         : " + this.isNull_payload() + NL 
      + "isNull_ackreq()          : " + this.isNull_ackreq() + NL 
      + "isNull_created()         : " + this.isNull_created();
  }

  /**
   * Returns false at the first field that differs, checking the three longs first, then the
   * strings, then created.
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
    CHGREC_rec other = (CHGREC_rec) otherObject;
    // test whether all primitive fields are equal;
    // for reference fields, use equals to compare values
    if (this.m_rusn != other.m_rusn) 
    {
        return false;
    }
    if (this.m_lusn != other.m_lusn) 
    {
        return false;
    }
    if (this.m_ousn != other.m_ousn) 
    {
        return false;
    }
    if (null == this.m_onodeid ? other.m_onodeid != null : !this.m_onodeid.equals(other.m_onodeid)) {
        return false;
    }

    if (null == this.m_rnodeid ? other.m_rnodeid != null : !this.m_rnodeid.equals(other.m_rnodeid)) {
        return false;
    }

    if (null == this.m_payload ? other.m_payload != null : !this.m_payload.equals(other.m_payload)) {
        return false;
    }

    if (null == this.m_ackreq ? other.m_ackreq != null : !this.m_ackreq.equals(other.m_ackreq)) {
        return false;
    }

    // created is compared with Timestamp.equals, which also compares nanoseconds.
    if (null == this.m_created ? other.m_created != null : !this.m_created.equals(other.m_created)) 
    {
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Starts at 17 and mixes in each field with 31, wrapping on int overflow. Example: with rusn
    // and lusn both unset, each adds -2147483648, and after the second step the result is 16337,
    // since 31·(−2^31)+(−2^31) = −2^36 wraps to 0, leaving 31·31·17.
    int result = 17;
    result = 31 * result + (int) (this.m_rusn ^ (this.m_rusn >>> 32));
    result = 31 * result + (int) (this.m_lusn ^ (this.m_lusn >>> 32));
    result = 31 * result + (int) (this.m_ousn ^ (this.m_ousn >>> 32));
    // Null strings add 0, which matches equals treating two nulls as equal.
    result = 31 * result + (null == this.m_onodeid ? 0 : this.m_onodeid.hashCode());
    result = 31 * result + (null == this.m_rnodeid ? 0 : this.m_rnodeid.hashCode());
    result = 31 * result + (null == this.m_payload ? 0 : this.m_payload.hashCode());
    result = 31 * result + (null == this.m_ackreq ? 0 : this.m_ackreq.hashCode());
    result = 31 * result + (null == this.m_created ? 0 : this.m_created.hashCode());
    return result;
  }

  /** empty constructor for a new empty updatable persistent object */
  public CHGREC_rec()
  {
    // Without these calls the three longs would default to 0 and read as present values.
    setNull_rusn();
    setNull_lusn();
    setNull_ousn();
    setNull_onodeid();
    setNull_rnodeid();
    setNull_payload();
    setNull_ackreq();
    setNull_created();

  }

  /**
   * Long.MIN_VALUE marks each of the three longs as null, so a real value equal to it cannot be
   * kept as data.
   */
  private long m_rusn;
  private long m_lusn;
  private long m_ousn;
  private String m_onodeid;
  private String m_rnodeid;
  private String m_payload;
  private String m_ackreq;
  private java.sql.Timestamp m_created;

  public long get_rusn()
  {
    return (m_rusn);
  }
  public long get_lusn()
  {
    return (m_lusn);
  }
  public long get_ousn()
  {
    return (m_ousn);
  }
  public String get_onodeid()
  {
    return (m_onodeid);
  }
  public String get_rnodeid()
  {
    return (m_rnodeid);
  }
  public String get_payload()
  {
    return (m_payload);
  }
  public String get_ackreq()
  {
    return (m_ackreq);
  }
  public java.sql.Timestamp get_created()
  {
    return (m_created);
  }
  public boolean isNull_rusn()
  { 
    return (m_rusn == Long.MIN_VALUE);
  }
  public boolean isNull_lusn()
  { 
    return (m_lusn == Long.MIN_VALUE);
  }
  public boolean isNull_ousn()
  { 
    return (m_ousn == Long.MIN_VALUE);
  }
  public boolean isNull_onodeid()
  { 
    return (m_onodeid == null);
  }
  public boolean isNull_rnodeid()
  { 
    return (m_rnodeid == null);
  }
  public boolean isNull_payload()
  { 
    return (m_payload == null);
  }
  public boolean isNull_ackreq()
  { 
    return (m_ackreq == null);
  }
  public boolean isNull_created()
  { 
    return (m_created == null);
  }
  public void set_rusn(long p_rusn)
  {
    // Each of the three long setters passes its value through All.truncate with 19 and stores the
    // result.
    m_rusn =All.truncate(p_rusn,19);
  }
  public void set_lusn(long p_lusn)
  {
    m_lusn =All.truncate(p_lusn,19);
  }
  public void set_ousn(long p_ousn)
  {
    m_ousn =All.truncate(p_ousn,19);
  }
  public void set_onodeid(String p_onodeid)
  {
    // Both node id setters use width 41.
    m_onodeid =All.truncate(p_onodeid,41);
  }
  public void set_rnodeid(String p_rnodeid)
  {
    m_rnodeid =All.truncate(p_rnodeid,41);
  }
  public void set_payload(String p_payload)
  {
    // payload is stored as given, with no width applied.
    m_payload = p_payload;
  }
  public void set_ackreq(String p_ackreq)
  {
    // ackreq goes through All.truncate with width 5.
    m_ackreq =All.truncate(p_ackreq,5);
  }
  public void set_created(java.sql.Timestamp p_created)
  {
    // The Timestamp reference is shared with the caller, so changing it later also changes this
    // record's equals and hashCode results.
    m_created = p_created;
  }
  public void setNull_rusn()
  { 
    m_rusn = Long.MIN_VALUE;
  }
  public void setNull_lusn()
  { 
    m_lusn = Long.MIN_VALUE;
  }
  public void setNull_ousn()
  { 
    m_ousn = Long.MIN_VALUE;
  }
  public void setNull_onodeid()
  { 
    m_onodeid = null;
  }
  public void setNull_rnodeid()
  { 
    m_rnodeid = null;
  }
  public void setNull_payload()
  { 
    m_payload = null;
  }
  public void setNull_ackreq()
  { 
    m_ackreq = null;
  }
  public void setNull_created()
  { 
    m_created = null;
  }

}
