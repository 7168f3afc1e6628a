/*
 * Holds one name row for a parent element: a parent key, a document position, a parent type code,
 * and lang, llang, lname and name strings. An empty parent key is Long.MIN_VALUE, an empty
 * position is Short.MIN_VALUE, and an empty string is null. The constructor starts every field
 * empty. Each setter sends its value through All.truncate with a per-field limit, while equals and
 * hashCode use all seven fields.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class ELEM_NAME_rec
{

    /** Schlüssel des übergeordneten Elements */
    private long m_parent_dbkey;

    /** Enthält die Dokument Position */
    private short m_docpos;

    /** Typ des Elements in dem der Name enthalten ist (höchstens zwei Zeichen). */
    private String m_parent_type;

    /** Enthält den xsd:lang Qualifier */
    private String m_lang;

    /**
     * Set through All.truncate with limit 255, like lang, lname and name.
     */
    private String m_llang;

    /** Enthält den Wert des Namens */
    private String m_lname;

    private String m_name;
    
    /**
     * Prints the seven getter values and then the seven isNull flags, one per line. Empty numeric
     * fields print their MIN_VALUE markers, for example -32768 for docpos.
     */
    public String toString() {
        String NL = Logger.LINE_SEPARATOR;
        return 
            getClass().getName() + NL +
            "get_parent_dbkey()       : " + get_parent_dbkey() + NL +
            "get_docpos()             : " + get_docpos() + NL +
            "get_parent_type()        : " + get_parent_type() + NL +
            "get_lang()               : " + get_lang() + NL +
            "get_llang()              : " + get_llang() + NL +
            "get_lname()              : " + get_lname() + NL +
            "get_name()               : " + get_name() + NL +
            "isNull_parent_dbkey()    : " + isNull_parent_dbkey() + NL +
            "isNull_docpos()          : " + isNull_docpos() + NL +
            "isNull_parent_type()     : " + isNull_parent_type() + NL +
            "isNull_lang()            : " + isNull_lang() + NL +
            "isNull_llang()           : " + isNull_llang() + NL +
            "isNull_lname()           : " + isNull_lname() + NL +
            "isNull_name()            : " + isNull_name();
    }
    /**
     * Equal only for the same runtime class with all seven fields matching. Two null strings count
     * as equal, and two empty numeric fields match because their markers are equal.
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
        ELEM_NAME_rec other = (ELEM_NAME_rec) otherObject;
        // The parent key is compared first as a plain long.
        if (m_parent_dbkey != other.m_parent_dbkey)
            return false;
        if (m_docpos != other.m_docpos)
            return false;
        if ((null == m_parent_type ? other.m_parent_type != null : !m_parent_type.equals(other.m_parent_type)))
            return false;
        if ((null == m_lang ? other.m_lang != null : !m_lang.equals(other.m_lang)))
            return false;
        if ((null == m_llang ? other.m_llang != null : !m_llang.equals(other.m_llang)))
            return false;
        if ((null == m_lname ? other.m_lname != null : !m_lname.equals(other.m_lname)))
            return false;
        if ((null == m_name ? other.m_name != null : !m_name.equals(other.m_name)))
            return false;
        return true;
    }

    /**
     * Combines the same seven fields that equals uses, in the same order, with multiplier 31, so
     * equal records always get equal hash codes. The parent key is folded by XOR of its high and
     * low 32 bits; for an empty key this gives Integer.MIN_VALUE.
     */
    public int hashCode() {
        int result = (int) (m_parent_dbkey ^ (m_parent_dbkey >>> 32));
        // The short position is widened and added directly, so an empty docpos adds -32768.
        result = 31 * result + m_docpos;
        result = 31 * result + (m_parent_type == null ? 0 : m_parent_type.hashCode());
        result = 31 * result + (m_lang == null ? 0 : m_lang.hashCode());
        result = 31 * result + (m_llang == null ? 0 : m_llang.hashCode());
        result = 31 * result + (m_lname == null ? 0 : m_lname.hashCode());
        result = 31 * result + (m_name == null ? 0 : m_name.hashCode());
        return result;
    }
    /**
     * Leaves every field in its empty state, so all isNull_ methods return true until a setter is
     * called.
     */
    public ELEM_NAME_rec() {
        setNull_parent_dbkey();
        setNull_docpos();
        setNull_parent_type();
        setNull_lang();
        setNull_llang();
        setNull_lname();
        setNull_name();
    }


    public long get_parent_dbkey() {
        return m_parent_dbkey;
    }
    

    public short get_docpos() {
        return m_docpos;
    }
    

    public String get_parent_type() {
        return m_parent_type;
    }
    

    public String get_lang() {
        return m_lang;
    }
    

    public String get_llang() {
        return m_llang;
    }
    

    public String get_lname() {
        return m_lname;
    }
    

    public String get_name() {
        return m_name;
    }
    


    /**
     * Storing Long.MIN_VALUE through set_parent_dbkey also makes this return true, because there
     * is no separate flag.
     */
    public boolean isNull_parent_dbkey() {
        return m_parent_dbkey == Long.MIN_VALUE;
    }
    

    public boolean isNull_docpos() {
        return m_docpos == Short.MIN_VALUE;
    }
    

    public boolean isNull_parent_type() {
        return m_parent_type == null;
    }
    

    public boolean isNull_lang() {
        return m_lang == null;
    }
    

    public boolean isNull_llang() {
        return m_llang == null;
    }
    

    public boolean isNull_lname() {
        return m_lname == null;
    }
    

    public boolean isNull_name() {
        return m_name == null;
    }
    



    /**
     * Stored as given, without All.truncate.
     */
    public void set_parent_dbkey(long p_parent_dbkey) {
        m_parent_dbkey = p_parent_dbkey;
    }
    

    public void set_docpos(short p_docpos) {
        // Passes a short to All.truncate with limit 5.
        m_docpos = All.truncate(p_docpos, 5);
    }
    

    public void set_parent_type(String p_parent_type) {
        // Limit 2 matches the two-character maximum for the parent type.
        m_parent_type = All.truncate(p_parent_type, 2);
    }
    

    public void set_lang(String p_lang) {
        // lang, llang, lname and name all use limit 255.
        m_lang = All.truncate(p_lang, 255);
    }
    

    public void set_llang(String p_llang) {
        m_llang = All.truncate(p_llang, 255);
    }
    

    public void set_lname(String p_lname) {
        m_lname = All.truncate(p_lname, 255);
    }
    

    public void set_name(String p_name) {
        m_name = All.truncate(p_name, 255);
    }
    



    /**
     * Writes the Long.MIN_VALUE marker that isNull_parent_dbkey checks. setNull_docpos uses
     * Short.MIN_VALUE in the same way, and the string fields use null.
     */
    public void setNull_parent_dbkey() {
        m_parent_dbkey = Long.MIN_VALUE;
    }
    

    public void setNull_docpos() {
        m_docpos = Short.MIN_VALUE;
    }
    

    public void setNull_parent_type() {
        m_parent_type = null;
    }
    

    public void setNull_lang() {
        m_lang = null;
    }
    

    public void setNull_llang() {
        m_llang = null;
    }
    

    public void setNull_lname() {
        m_lname = null;
    }
    

    public void setNull_name() {
        m_name = null;
    }
    

}
