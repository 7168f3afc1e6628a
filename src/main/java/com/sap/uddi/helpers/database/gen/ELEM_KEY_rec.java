/*
 * Holds one row of key data for an element in plain fields: a database key, two uddikey strings, a
 * short type code, a parent key and document position, a signature, and operator name, node and
 * timestamp values. Each field can be empty: long and short fields mark this with their MIN_VALUE,
 * and object fields with null. The constructor empties every field, so a new record reads as
 * all-null until the set_ methods fill it. Most string setters send the value through All.truncate
 * with a per-field limit before storing it. equals and hashCode both depend on all twelve fields,
 * so a record changed after being put in a hash collection will not be found there again.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

import java.sql.Timestamp;

public class ELEM_KEY_rec
{

    /** Dieses Attribut enthält den primären Schlüssel im System. */
    private long m_dbkey;

    /** Enthält uddikey zur UDDI-Version 2 Spezifikation */
    private String m_uddikey_v2;

    /** Enthält uddikey zur UDDI-Version 3 Spezifikation */
    private String m_uddikey_v3;

    /** Typ des Elements in dem das keyed-Element enthalten ist (höchstens zwei Zeichen). */
    private String m_typ;

    /**
     * Empty when equal to Long.MIN_VALUE, the same marker m_dbkey uses.
     */
    private long m_parent_dbkey;

    /**
     * Empty when equal to Short.MIN_VALUE; set_docpos passes values through All.truncate with
     * limit 5.
     */
    private short m_docpos;

    /** Gefilterte Signature */
    private String m_signature;

    /**
     * Set through All.truncate with limit 255.
     */
    private String m_op_authname;

    /**
     * Set through All.truncate with limit 41.
     */
    private String m_op_nodeid;

    /**
     * The three timestamps are stored exactly as passed in, and null means empty.
     */
    private Timestamp m_op_created;

    private Timestamp m_op_modified;

    private Timestamp m_op_mod_inc_chd;

    /**
     * Lists every getter value and then every isNull flag, one per line, joined by
     * Logger.LINE_SEPARATOR with none after the last line. An empty dbkey shows here as
     * -9223372036854775808 and isNull_dbkey() as true.
     */
    public String toString() {
        String NL = Logger.LINE_SEPARATOR;
        return 
            getClass().getName() + NL +
            "get_dbkey()              : " + get_dbkey() + NL +
            "get_uddikey_v2()         : " + get_uddikey_v2() + NL +
            "get_uddikey_v3()         : " + get_uddikey_v3() + NL +
            "get_typ()                : " + get_typ() + NL +
            "get_parent_dbkey()       : " + get_parent_dbkey() + NL +
            "get_docpos()             : " + get_docpos() + NL +
            "get_signature()          : " + get_signature() + NL +
            "get_op_authname()        : " + get_op_authname() + NL +
            "get_op_nodeid()          : " + get_op_nodeid() + NL +
            "get_op_created()         : " + get_op_created() + NL +
            "get_op_modified()        : " + get_op_modified() + NL +
            "get_op_mod_inc_chd()     : " + get_op_mod_inc_chd() + NL +
            "isNull_dbkey()           : " + isNull_dbkey() + NL +
            "isNull_uddikey_v2()      : " + isNull_uddikey_v2() + NL +
            "isNull_uddikey_v3()      : " + isNull_uddikey_v3() + NL +
            "isNull_typ()             : " + isNull_typ() + NL +
            "isNull_parent_dbkey()    : " + isNull_parent_dbkey() + NL +
            "isNull_docpos()          : " + isNull_docpos() + NL +
            "isNull_signature()       : " + isNull_signature() + NL +
            "isNull_op_authname()     : " + isNull_op_authname() + NL +
            "isNull_op_nodeid()       : " + isNull_op_nodeid() + NL +
            "isNull_op_created()      : " + isNull_op_created() + NL +
            "isNull_op_modified()     : " + isNull_op_modified() + NL +
            "isNull_op_mod_inc_chd()  : " + isNull_op_mod_inc_chd();
    }
    /**
     * Two records are equal only if they have the same runtime class and all twelve fields match,
     * so a subclass instance never equals an ELEM_KEY_rec.
     */
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null) {
            return false;
        }
        if (getClass() != otherObject.getClass()) {
            return false;
        }
        ELEM_KEY_rec other = (ELEM_KEY_rec) otherObject;
        // Primitive fields are compared directly, so two empty dbkeys (both Long.MIN_VALUE) count
        // as equal.
        if (m_dbkey != other.m_dbkey)
            return false;
        // If this field is null, the other must also be null; otherwise String.equals decides. The
        // same pattern repeats for every object field below.
        if ((null == m_uddikey_v2 ? other.m_uddikey_v2 != null : !m_uddikey_v2.equals(other.m_uddikey_v2)))
            return false;
        if ((null == m_uddikey_v3 ? other.m_uddikey_v3 != null : !m_uddikey_v3.equals(other.m_uddikey_v3)))
            return false;
        if ((null == m_typ ? other.m_typ != null : !m_typ.equals(other.m_typ)))
            return false;
        if (m_parent_dbkey != other.m_parent_dbkey)
            return false;
        if (m_docpos != other.m_docpos)
            return false;
        if ((null == m_signature ? other.m_signature != null : !m_signature.equals(other.m_signature)))
            return false;
        if ((null == m_op_authname ? other.m_op_authname != null : !m_op_authname.equals(other.m_op_authname)))
            return false;
        if ((null == m_op_nodeid ? other.m_op_nodeid != null : !m_op_nodeid.equals(other.m_op_nodeid)))
            return false;
        if ((null == m_op_created ? other.m_op_created != null : !m_op_created.equals(other.m_op_created)))
            return false;
        if ((null == m_op_modified ? other.m_op_modified != null : !m_op_modified.equals(other.m_op_modified)))
            return false;
        if ((null == m_op_mod_inc_chd ? other.m_op_mod_inc_chd != null : !m_op_mod_inc_chd.equals(other.m_op_mod_inc_chd)))
            return false;
        return true;
    }
    /**
     * Hash code over the same twelve fields that equals compares.
     */
    public int hashCode() {
        // Folds the 64-bit key into an int by XOR-ing its high and low halves. For an empty key,
        // 0x8000000000000000 ^ 0x0000000080000000 gives 0x8000000080000000, which casts to
        // Integer.MIN_VALUE.
        int h = (int) (m_dbkey ^ (m_dbkey >>> 32));
        h = 31 * h + (m_uddikey_v2 == null ? 0 : m_uddikey_v2.hashCode());
        h = 31 * h + (m_uddikey_v3 == null ? 0 : m_uddikey_v3.hashCode());
        h = 31 * h + (m_typ == null ? 0 : m_typ.hashCode());
        h = 31 * h + (int) (m_parent_dbkey ^ (m_parent_dbkey >>> 32));
        // The short is widened and added directly, so an empty docpos adds -32768.
        h = 31 * h + m_docpos;
        h = 31 * h + (m_signature == null ? 0 : m_signature.hashCode());
        h = 31 * h + (m_op_authname == null ? 0 : m_op_authname.hashCode());
        h = 31 * h + (m_op_nodeid == null ? 0 : m_op_nodeid.hashCode());
        h = 31 * h + (m_op_created == null ? 0 : m_op_created.hashCode());
        h = 31 * h + (m_op_modified == null ? 0 : m_op_modified.hashCode());
        h = 31 * h + (m_op_mod_inc_chd == null ? 0 : m_op_mod_inc_chd.hashCode());
        return h;
    }
    /**
     * Empties every field so a new record starts with all isNull_ methods returning true.
     */
    public ELEM_KEY_rec() {
        setNull_dbkey();
        setNull_uddikey_v2();
        setNull_uddikey_v3();
        setNull_typ();
        setNull_parent_dbkey();
        setNull_docpos();
        setNull_signature();
        setNull_op_authname();
        setNull_op_nodeid();
        setNull_op_created();
        setNull_op_modified();
        setNull_op_mod_inc_chd();
    }


    public long get_dbkey() {
        return m_dbkey;
    }
    

    public String get_uddikey_v2() {
        return m_uddikey_v2;
    }
    

    public String get_uddikey_v3() {
        return m_uddikey_v3;
    }
    

    public String get_typ() {
        return m_typ;
    }
    

    public long get_parent_dbkey() {
        return m_parent_dbkey;
    }
    

    public short get_docpos() {
        return m_docpos;
    }
    

    public String get_signature() {
        return m_signature;
    }
    

    public String get_op_authname() {
        return m_op_authname;
    }
    

    public String get_op_nodeid() {
        return m_op_nodeid;
    }
    

    public Timestamp get_op_created() {
        return m_op_created;
    }
    

    public Timestamp get_op_modified() {
        return m_op_modified;
    }
    

    public Timestamp get_op_mod_inc_chd() {
        return m_op_mod_inc_chd;
    }
    


    /**
     * The key has no separate null flag, so set_dbkey(Long.MIN_VALUE) leaves the record reading as
     * empty, just as setNull_dbkey() does.
     */
    public boolean isNull_dbkey() {
        return m_dbkey == Long.MIN_VALUE;
    }
    

    public boolean isNull_uddikey_v2() {
        return m_uddikey_v2 == null;
    }
    

    public boolean isNull_uddikey_v3() {
        return m_uddikey_v3 == null;
    }
    

    public boolean isNull_typ() {
        return m_typ == null;
    }
    

    public boolean isNull_parent_dbkey() {
        return m_parent_dbkey == Long.MIN_VALUE;
    }
    

    public boolean isNull_docpos() {
        return m_docpos == Short.MIN_VALUE;
    }
    

    public boolean isNull_signature() {
        return m_signature == null;
    }
    

    public boolean isNull_op_authname() {
        return m_op_authname == null;
    }
    

    public boolean isNull_op_nodeid() {
        return m_op_nodeid == null;
    }
    

    public boolean isNull_op_created() {
        return m_op_created == null;
    }
    

    public boolean isNull_op_modified() {
        return m_op_modified == null;
    }
    

    public boolean isNull_op_mod_inc_chd() {
        return m_op_mod_inc_chd == null;
    }
    



    /**
     * Stores the value with no limit or check. Any long is accepted, and Long.MIN_VALUE reads back
     * as empty.
     */
    public void set_dbkey(long p_dbkey) {
        m_dbkey = p_dbkey;
    }
    

    public void set_uddikey_v2(String p_uddikey_v2) {
        // Passes the value through All.truncate with limit 255 before storing it. v3 below does
        // the same.
        m_uddikey_v2 = All.truncate(p_uddikey_v2, 255);
    }
    

    public void set_uddikey_v3(String p_uddikey_v3) {
        m_uddikey_v3 = All.truncate(p_uddikey_v3, 255);
    }
    

    public void set_typ(String p_typ) {
        // Limit 2 matches the at-most-two-characters rule on the field.
        m_typ = All.truncate(p_typ, 2);
    }
    

    public void set_parent_dbkey(long p_parent_dbkey) {
        m_parent_dbkey = p_parent_dbkey;
    }
    

    public void set_docpos(short p_docpos) {
        // Unlike the string setters, this passes a short to All.truncate, with limit 5.
        m_docpos = All.truncate(p_docpos, 5);
    }
    

    public void set_signature(String p_signature) {
        // The only string setter here that stores its argument as given, without All.truncate.
        m_signature = p_signature;
    }
    

    public void set_op_authname(String p_op_authname) {
        m_op_authname = All.truncate(p_op_authname, 255);
    }
    

    public void set_op_nodeid(String p_op_nodeid) {
        // Uses limit 41, unlike the 255 used for the other string fields.
        m_op_nodeid = All.truncate(p_op_nodeid, 41);
    }
    

    public void set_op_created(Timestamp p_op_created) {
        m_op_created = p_op_created;
    }
    

    public void set_op_modified(Timestamp p_op_modified) {
        m_op_modified = p_op_modified;
    }
    

    public void set_op_mod_inc_chd(Timestamp p_op_mod_inc_chd) {
        m_op_mod_inc_chd = p_op_mod_inc_chd;
    }
    



    /**
     * Writes the Long.MIN_VALUE marker that isNull_dbkey tests for. The other setNull_ methods
     * write Short.MIN_VALUE or null in the same way.
     */
    public void setNull_dbkey() {
        m_dbkey = Long.MIN_VALUE;
    }
    

    public void setNull_uddikey_v2() {
        m_uddikey_v2 = null;
    }
    

    public void setNull_uddikey_v3() {
        m_uddikey_v3 = null;
    }
    

    public void setNull_typ() {
        m_typ = null;
    }
    

    public void setNull_parent_dbkey() {
        m_parent_dbkey = Long.MIN_VALUE;
    }
    

    public void setNull_docpos() {
        m_docpos = Short.MIN_VALUE;
    }
    

    public void setNull_signature() {
        m_signature = null;
    }
    

    public void setNull_op_authname() {
        m_op_authname = null;
    }
    

    public void setNull_op_nodeid() {
        m_op_nodeid = null;
    }
    

    public void setNull_op_created() {
        m_op_created = null;
    }
    

    public void setNull_op_modified() {
        m_op_modified = null;
    }
    

    public void setNull_op_mod_inc_chd() {
        m_op_mod_inc_chd = null;
    }
    

}
