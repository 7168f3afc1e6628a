/*
 * Holds one row of seven columns: three longs that use Long.MIN_VALUE as their null marker, plus
 * three strings and a java.sql.Timestamp that use Java null. The constructor marks every field
 * null. The string setters and the two run_ setters store what All.truncate returns for limits of
 * 255 and 19, while set_pk and set_ts store their arguments as given. equals and hashCode cover
 * all seven fields, and toString prints each getter followed by each null flag.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class THREAD_rec
{
    private long m_pk;
    private String m_java_class;
    private long m_run_start;
    private long m_run_next;
    private String m_web_srv;
    private String m_thread;
    private java.sql.Timestamp m_ts;
  
    public String toString() {
      String NL = Logger.LINE_SEPARATOR;
      return (new StringBuffer())
        .append(getClass().getName())                      .append(NL)
        .append("get_pk()                 : ")                                                        .append(get_pk())                 .append(NL)
        .append("get_java_class()         : ")                                                        .append(get_java_class())         .append(NL)
        .append("get_run_start()          : ")                                                        .append(get_run_start())          .append(NL)
        .append("get_run_next()           : ")                                                        .append(get_run_next())           .append(NL)
        .append("get_web_srv()            : ")                                                        .append(get_web_srv())            .append(NL)
        .append("get_thread()             : ")                                                        .append(get_thread())             .append(NL)
        .append("get_ts()                 : ")                                                        .append(get_ts())                 .append(NL)
        .append("isNull_pk()              : ")                                                        .append(isNull_pk())              .append(NL)
        .append("isNull_java_class()      : ")                                                        .append(isNull_java_class())      .append(NL)
        .append("isNull_run_start()       : ")                                                        .append(isNull_run_start())       .append(NL)
        .append("isNull_run_next()        : ")                                                        .append(isNull_run_next())        .append(NL)
        .append("isNull_web_srv()         : ")                                                        .append(isNull_web_srv())         .append(NL)
        .append("isNull_thread()          : ")                                                        .append(isNull_thread())          .append(NL)
        .append("isNull_ts()              : ")                                                        .append(isNull_ts())
        .toString();
    }
    
    
    /**
     * Records are equal only when they share a runtime class and every field matches. Long fields
     * compare with !=, while the strings and the timestamp compare null-safely with equals, so two
     * null columns count as matching.
     */
    public boolean equals( Object otherObject ) {
      if( this == otherObject )
         return true;      
      if( otherObject == null )
         return false;      
      if( getClass() != otherObject.getClass() )
         return false;
      THREAD_rec other = (THREAD_rec) otherObject;    
      if (m_pk !=  other.m_pk)
        return false;
      if (null == m_java_class? other.m_java_class != null: !m_java_class.equals(other.m_java_class))
        return false;
      if (m_run_start !=  other.m_run_start)
        return false;
      if (m_run_next !=  other.m_run_next)
        return false;
      if (null == m_web_srv? other.m_web_srv != null: !m_web_srv.equals(other.m_web_srv))
        return false;
      if (null == m_thread? other.m_thread != null: !m_thread.equals(other.m_thread))
        return false;
      // Timestamp.equals returns false unless the argument is also a Timestamp, and when it is,
      // both the time and the nanoseconds must match.
      if (null == m_ts? other.m_ts != null: !m_ts.equals(other.m_ts))
        return false;
      return true;
    }


    public int hashCode() {
      // Each long is folded to an int by XOR of its two 32-bit halves, and the running hash is
      // multiplied by 31 before each later field is added, with 0 for a null reference. Equal
      // records therefore always produce equal hashes. A null pk folds to -2147483648, since
      // Long.MIN_VALUE has only its top bit set.
      int h = (int) (m_pk ^ (m_pk >>> 32));
      h = 31 * h + (m_java_class == null ? 0 : m_java_class.hashCode());
      h = 31 * h + (int) (m_run_start ^ (m_run_start >>> 32));
      h = 31 * h + (int) (m_run_next ^ (m_run_next >>> 32));
      h = 31 * h + (m_web_srv == null ? 0 : m_web_srv.hashCode());
      h = 31 * h + (m_thread == null ? 0 : m_thread.hashCode());
      h = 31 * h + (m_ts == null ? 0 : m_ts.hashCode());
      return h;
    }


    /**
     * Starts every column as null, so a pk or run_ field that was never set reads as null instead
     * of 0.
     */
    public THREAD_rec() {
      setNull_pk();
      setNull_java_class();
      setNull_run_start();
      setNull_run_next();
      setNull_web_srv();
      setNull_thread();
      setNull_ts();
    }
    
    public long get_pk() { 
      return m_pk;
    }

    public String get_java_class() { 
      return m_java_class;
    }

    public long get_run_start() { 
      return m_run_start;
    }

    public long get_run_next() { 
      return m_run_next;
    }

    public String get_web_srv() { 
      return m_web_srv;
    }

    public String get_thread() { 
      return m_thread;
    }

    public java.sql.Timestamp get_ts() { 
      return m_ts;
    }


    public boolean isNull_pk() {
      return (m_pk == Long.MIN_VALUE);
    }

    public boolean isNull_java_class() {
      return (m_java_class == null);
    }

    public boolean isNull_run_start() {
      return (m_run_start == Long.MIN_VALUE);
    }

    public boolean isNull_run_next() {
      return (m_run_next == Long.MIN_VALUE);
    }

    public boolean isNull_web_srv() {
      return (m_web_srv == null);
    }

    public boolean isNull_thread() {
      return (m_thread == null);
    }

    public boolean isNull_ts() {
      return (m_ts == null);
    }


    public void set_pk(long p_pk) {
      m_pk = p_pk;
    }

    public void set_java_class(String p_java_class) {
      m_java_class = All.truncate(p_java_class,255);
    }

    /**
     * The run_ setters pass the value through All.truncate with a limit of 19 and store the
     * result; set_pk stores its argument directly.
     */
    public void set_run_start(long p_run_start) {
      m_run_start = All.truncate(p_run_start,19);
    }

    public void set_run_next(long p_run_next) {
      m_run_next = All.truncate(p_run_next,19);
    }

    public void set_web_srv(String p_web_srv) {
      m_web_srv = All.truncate(p_web_srv,255);
    }

    public void set_thread(String p_thread) {
      m_thread = All.truncate(p_thread,255);
    }

    /**
     * Keeps the caller's Timestamp reference rather than a copy, so later setTime or setNanos
     * calls on that object change this record, its equals result and its hash.
     */
    public void set_ts(java.sql.Timestamp p_ts) {
      m_ts = p_ts;
    }

    /**
     * Writes the Long.MIN_VALUE sentinel; because set_pk stores its argument unchanged,
     * set_pk(Long.MIN_VALUE) has the same effect.
     */
    public void setNull_pk() {
      m_pk = Long.MIN_VALUE;
    }

    public void setNull_java_class() {
      m_java_class = null;
    }

    public void setNull_run_start() {
      m_run_start = Long.MIN_VALUE;
    }

    public void setNull_run_next() {
      m_run_next = Long.MIN_VALUE;
    }

    public void setNull_web_srv() {
      m_web_srv = null;
    }

    public void setNull_thread() {
      m_thread = null;
    }

    public void setNull_ts() {
      m_ts = null;
    }
}
