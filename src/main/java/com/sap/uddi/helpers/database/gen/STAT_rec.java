/*
 * Holds one row of seventeen int columns, with Integer.MIN_VALUE standing in for a null column
 * value. The constructor marks every column null through the setNull_ methods. set_ methods store
 * the result of All.truncate with a limit of 10, get_ methods return the raw int, and isNull_
 * methods test for the sentinel. equals compares all seventeen fields, hashCode uses only
 * m_cal_day, and toString prints every getter and then every null flag. Because all columns share
 * the same sentinel, callers should check isNull_ before trusting a get_ result.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class STAT_rec
{
    /**
     * Every int field below uses Integer.MIN_VALUE (-2147483648) as its null marker, so any field
     * holding that value reads as null through its isNull_ method.
     */
    private int m_cal_day;
    private int m_sess_sm;
    private int m_sess;
    private int m_publish_sm;
    private int m_publish;
    private int m_inquiry_sm;
    private int m_inquiry;
    private int m_admin_api;
    private int m_repl;
    private int m_subscription_sm;
    private int m_subscription;
    private int m_account_sm;
    private int m_account;
    private int m_custody;
    private int m_discovery;
    private int m_admin_ui;
    private int m_other;
    /**
     * Builds a multi-line dump: the class name, then each getter's value, then each isNull_ flag,
     * joined by Logger.LINE_SEPARATOR with no separator after the last entry. A null column prints
     * as -2147483648 beside a true flag; for example, a fresh record shows get_sess() :
     * -2147483648 and isNull_sess() : true.
     */
    public String toString() {
      String NL = Logger.LINE_SEPARATOR;
      return (new StringBuffer())
        .append(getClass().getName())                      .append(NL)
        .append("get_cal_day()            : ")                                                        .append(get_cal_day())            .append(NL)
        .append("get_sess_sm()            : ")                                                        .append(get_sess_sm())            .append(NL)
        .append("get_sess()               : ")                                                        .append(get_sess())               .append(NL)
        .append("get_publish_sm()         : ")                                                        .append(get_publish_sm())         .append(NL)
        .append("get_publish()            : ")                                                        .append(get_publish())            .append(NL)
        .append("get_inquiry_sm()         : ")                                                        .append(get_inquiry_sm())         .append(NL)
        .append("get_inquiry()            : ")                                                        .append(get_inquiry())            .append(NL)
        .append("get_admin_api()          : ")                                                        .append(get_admin_api())          .append(NL)
        .append("get_repl()               : ")                                                        .append(get_repl())               .append(NL)
        .append("get_subscription_sm()    : ")                                                        .append(get_subscription_sm())    .append(NL)
        .append("get_subscription()       : ")                                                        .append(get_subscription())       .append(NL)
        .append("get_account_sm()         : ")                                                        .append(get_account_sm())         .append(NL)
        .append("get_account()            : ")                                                        .append(get_account())            .append(NL)
        .append("get_custody()            : ")                                                        .append(get_custody())            .append(NL)
        .append("get_discovery()          : ")                                                        .append(get_discovery())          .append(NL)
        .append("get_admin_ui()           : ")                                                        .append(get_admin_ui())           .append(NL)
        .append("get_other()              : ")                                                        .append(get_other())              .append(NL)
        .append("isNull_cal_day()         : ")                                                        .append(isNull_cal_day())         .append(NL)
        .append("isNull_sess_sm()         : ")                                                        .append(isNull_sess_sm())         .append(NL)
        .append("isNull_sess()            : ")                                                        .append(isNull_sess())            .append(NL)
        .append("isNull_publish_sm()      : ")                                                        .append(isNull_publish_sm())      .append(NL)
        .append("isNull_publish()         : ")                                                        .append(isNull_publish())         .append(NL)
        .append("isNull_inquiry_sm()      : ")                                                        .append(isNull_inquiry_sm())      .append(NL)
        .append("isNull_inquiry()         : ")                                                        .append(isNull_inquiry())         .append(NL)
        .append("isNull_admin_api()       : ")                                                        .append(isNull_admin_api())       .append(NL)
        .append("isNull_repl()            : ")                                                        .append(isNull_repl())            .append(NL)
        .append("isNull_subscription_sm() : ")                                                        .append(isNull_subscription_sm()) .append(NL)
        .append("isNull_subscription()    : ")                                                        .append(isNull_subscription())    .append(NL)
        .append("isNull_account_sm()      : ")                                                        .append(isNull_account_sm())      .append(NL)
        .append("isNull_account()         : ")                                                        .append(isNull_account())         .append(NL)
        .append("isNull_custody()         : ")                                                        .append(isNull_custody())         .append(NL)
        .append("isNull_discovery()       : ")                                                        .append(isNull_discovery())       .append(NL)
        .append("isNull_admin_ui()        : ")                                                        .append(isNull_admin_ui())        .append(NL)
        .append("isNull_other()           : ")                                                        .append(isNull_other())
        .toString();
    }

    
    /**
     * Two records are equal only when they are the same runtime class and all seventeen fields
     * match exactly. A null column matches only another null column, because both hold the same
     * sentinel. The checks stop at the first field that differs.
     */
    public boolean equals( Object otherObject ) {
      if( this == otherObject )
         return true;      
      if( otherObject == null )
         return false;      
      // Comparing getClass() instead of using instanceof means a subclass instance never equals a
      // plain STAT_rec, which keeps equals symmetric.
      if( getClass() != otherObject.getClass() )
         return false;
      STAT_rec other = (STAT_rec) otherObject;    
      // Plain != is enough for every field because all of them are primitives, so no null handling
      // is needed here.
      if (m_cal_day !=  other.m_cal_day)
        return false;
      if (m_sess_sm !=  other.m_sess_sm)
        return false;
      if (m_sess !=  other.m_sess)
        return false;
      if (m_publish_sm !=  other.m_publish_sm)
        return false;
      if (m_publish !=  other.m_publish)
        return false;
      if (m_inquiry_sm !=  other.m_inquiry_sm)
        return false;
      if (m_inquiry !=  other.m_inquiry)
        return false;
      if (m_admin_api !=  other.m_admin_api)
        return false;
      if (m_repl !=  other.m_repl)
        return false;
      if (m_subscription_sm !=  other.m_subscription_sm)
        return false;
      if (m_subscription !=  other.m_subscription)
        return false;
      if (m_account_sm !=  other.m_account_sm)
        return false;
      if (m_account !=  other.m_account)
        return false;
      if (m_custody !=  other.m_custody)
        return false;
      if (m_discovery !=  other.m_discovery)
        return false;
      if (m_admin_ui !=  other.m_admin_ui)
        return false;
      if (m_other !=  other.m_other)
        return false;      
      return true;
    }

    /** Hash over key fields that equals also compares. */
    public int hashCode()
    {
        // This stays consistent with equals because equal records always share m_cal_day. Records
        // that differ only in other columns land in the same bucket, and every fresh record hashes
        // to Integer.MIN_VALUE.
        return m_cal_day;
    }


    /**
     * Starts every column as null instead of Java's default 0, so a column that was never set
     * reads isNull_ true rather than looking like a stored zero. Dropping one of these calls would
     * leave that column at 0.
     */
    public STAT_rec() {
      setNull_cal_day();
      setNull_sess_sm();
      setNull_sess();
      setNull_publish_sm();
      setNull_publish();
      setNull_inquiry_sm();
      setNull_inquiry();
      setNull_admin_api();
      setNull_repl();
      setNull_subscription_sm();
      setNull_subscription();
      setNull_account_sm();
      setNull_account();
      setNull_custody();
      setNull_discovery();
      setNull_admin_ui();
      setNull_other();
    }

    /**
     * Returns the raw field, which is Integer.MIN_VALUE when the column is null; every get_ method
     * below behaves the same way for its own field.
     */
    public int get_cal_day() { 
      return m_cal_day;
    }

    public int get_sess_sm() { 
      return m_sess_sm;
    }

    public int get_sess() { 
      return m_sess;
    }

    public int get_publish_sm() { 
      return m_publish_sm;
    }

    public int get_publish() { 
      return m_publish;
    }

    public int get_inquiry_sm() { 
      return m_inquiry_sm;
    }

    public int get_inquiry() { 
      return m_inquiry;
    }

    public int get_admin_api() { 
      return m_admin_api;
    }

    public int get_repl() { 
      return m_repl;
    }

    public int get_subscription_sm() { 
      return m_subscription_sm;
    }

    public int get_subscription() { 
      return m_subscription;
    }

    public int get_account_sm() { 
      return m_account_sm;
    }

    public int get_account() { 
      return m_account;
    }

    public int get_custody() { 
      return m_custody;
    }

    public int get_discovery() { 
      return m_discovery;
    }

    public int get_admin_ui() { 
      return m_admin_ui;
    }

    public int get_other() { 
      return m_other;
    }


    /**
     * Each null test is an exact comparison with the sentinel, and every isNull_ method below
     * follows this pattern for its own field.
     */
    public boolean isNull_cal_day() {
      return (m_cal_day == Integer.MIN_VALUE);
    }
    
    public boolean isNull_sess_sm() {
      return (m_sess_sm == Integer.MIN_VALUE);
    }
    
    public boolean isNull_sess() {
      return (m_sess == Integer.MIN_VALUE);
    }
    
    public boolean isNull_publish_sm() {
      return (m_publish_sm == Integer.MIN_VALUE);
    }
    
    public boolean isNull_publish() {
      return (m_publish == Integer.MIN_VALUE);
    }
    
    public boolean isNull_inquiry_sm() {
      return (m_inquiry_sm == Integer.MIN_VALUE);
    }
    
    public boolean isNull_inquiry() {
      return (m_inquiry == Integer.MIN_VALUE);
    }
    
    public boolean isNull_admin_api() {
      return (m_admin_api == Integer.MIN_VALUE);
    }
    
    public boolean isNull_repl() {
      return (m_repl == Integer.MIN_VALUE);
    }
    
    public boolean isNull_subscription_sm() {
      return (m_subscription_sm == Integer.MIN_VALUE);
    }
    
    public boolean isNull_subscription() {
      return (m_subscription == Integer.MIN_VALUE);
    }
    
    public boolean isNull_account_sm() {
      return (m_account_sm == Integer.MIN_VALUE);
    }
    
    public boolean isNull_account() {
      return (m_account == Integer.MIN_VALUE);
    }
    
    public boolean isNull_custody() {
      return (m_custody == Integer.MIN_VALUE);
    }
    
    public boolean isNull_discovery() {
      return (m_discovery == Integer.MIN_VALUE);
    }
    
    public boolean isNull_admin_ui() {
      return (m_admin_ui == Integer.MIN_VALUE);
    }
    
    public boolean isNull_other() {
      return (m_other == Integer.MIN_VALUE);
    }
    

    /**
     * Every set_ method stores whatever All.truncate returns for the argument and a limit of 10,
     * so the stored value can differ from the one passed in. An int argument cannot be null, so
     * use setNull_ to mark a column null.
     */
    public void set_cal_day(int p_cal_day) {
      m_cal_day = All.truncate(p_cal_day,10);
    }

    public void set_sess_sm(int p_sess_sm) {
      m_sess_sm = All.truncate(p_sess_sm,10);
    }

    public void set_sess(int p_sess) {
      m_sess = All.truncate(p_sess,10);
    }

    public void set_publish_sm(int p_publish_sm) {
      m_publish_sm = All.truncate(p_publish_sm,10);
    }

    public void set_publish(int p_publish) {
      m_publish = All.truncate(p_publish,10);
    }

    public void set_inquiry_sm(int p_inquiry_sm) {
      m_inquiry_sm = All.truncate(p_inquiry_sm,10);
    }

    public void set_inquiry(int p_inquiry) {
      m_inquiry = All.truncate(p_inquiry,10);
    }

    public void set_admin_api(int p_admin_api) {
      m_admin_api = All.truncate(p_admin_api,10);
    }

    public void set_repl(int p_repl) {
      m_repl = All.truncate(p_repl,10);
    }

    public void set_subscription_sm(int p_subscription_sm) {
      m_subscription_sm = All.truncate(p_subscription_sm,10);
    }

    public void set_subscription(int p_subscription) {
      m_subscription = All.truncate(p_subscription,10);
    }

    public void set_account_sm(int p_account_sm) {
      m_account_sm = All.truncate(p_account_sm,10);
    }

    public void set_account(int p_account) {
      m_account = All.truncate(p_account,10);
    }

    public void set_custody(int p_custody) {
      m_custody = All.truncate(p_custody,10);
    }

    public void set_discovery(int p_discovery) {
      m_discovery = All.truncate(p_discovery,10);
    }

    public void set_admin_ui(int p_admin_ui) {
      m_admin_ui = All.truncate(p_admin_ui,10);
    }

    public void set_other(int p_other) {
      m_other = All.truncate(p_other,10);
    }


    /**
     * Marks the column null by writing the sentinel that isNull_cal_day tests for. The other
     * setNull_ methods do the same for their fields, and the constructor calls all of them.
     */
    public void setNull_cal_day() {
      m_cal_day = Integer.MIN_VALUE;
    }
    
    public void setNull_sess_sm() {
      m_sess_sm = Integer.MIN_VALUE;
    }
    
    public void setNull_sess() {
      m_sess = Integer.MIN_VALUE;
    }
    
    public void setNull_publish_sm() {
      m_publish_sm = Integer.MIN_VALUE;
    }
    
    public void setNull_publish() {
      m_publish = Integer.MIN_VALUE;
    }
    
    public void setNull_inquiry_sm() {
      m_inquiry_sm = Integer.MIN_VALUE;
    }
    
    public void setNull_inquiry() {
      m_inquiry = Integer.MIN_VALUE;
    }
    
    public void setNull_admin_api() {
      m_admin_api = Integer.MIN_VALUE;
    }
    
    public void setNull_repl() {
      m_repl = Integer.MIN_VALUE;
    }
    
    public void setNull_subscription_sm() {
      m_subscription_sm = Integer.MIN_VALUE;
    }
    
    public void setNull_subscription() {
      m_subscription = Integer.MIN_VALUE;
    }
    
    public void setNull_account_sm() {
      m_account_sm = Integer.MIN_VALUE;
    }
    
    public void setNull_account() {
      m_account = Integer.MIN_VALUE;
    }
    
    public void setNull_custody() {
      m_custody = Integer.MIN_VALUE;
    }
    
    public void setNull_discovery() {
      m_discovery = Integer.MIN_VALUE;
    }
    
    public void setNull_admin_ui() {
      m_admin_ui = Integer.MIN_VALUE;
    }
    
    /**
     * A column added to this record needs a matching field, getter, isNull_, set_ and setNull_
     * method, a constructor call, and entries in equals and toString.
     */
    public void setNull_other() {
      m_other = Integer.MIN_VALUE;
    }
    
}
