/*
 * Holds one ACCOUNT row in memory: one private field per column, each with a getter, a setter, a
 * null test and a null setter. SQL NULL is kept inside the field itself. Object columns use Java
 * null, while the long, short and int columns use their type's smallest value as a marker, so each
 * isNull_ method must agree with its setNull_ method. Setters pass values through All.truncate to
 * fit the column widths. The constructor starts every column as NULL, so a caller sets only the
 * columns it has values for.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

import java.sql.Timestamp;

public class ACCOUNT_rec
{
    /**
     * Long.MIN_VALUE in this field means NULL, so that key value can never be stored as real data.
     */
    private long        m_dbkey;
    private String      m_id;
    private String      m_name;
    /**
     * -32768, which is Short.MIN_VALUE, marks NULL for this column.
     */
    private short       m_lev;
    /**
     * Integer.MIN_VALUE marks NULL for this column.
     */
    private int         m_flags;
    private String      m_typ;
    private String      m_email;
    private String      m_pw;
    private Timestamp   m_created;
    private Timestamp   m_lastupdate;
    private String      m_status;
    private String      m_lang;
    private String      m_fullname;
    private String      m_address;
    private String      m_phone;
    private String      m_token;

    // ----------------------------------------------------------------------

    public String toString ()
    {
        // Each entry ends with Logger's line separator except the last, so the text prints the
        // class name and then one line per getter, followed by one line per null test.
        final String NL = Logger.LINE_SEPARATOR;

        return getClass ().getName () + NL
            + "get_dbkey()              : " + get_dbkey () + NL
            + "get_id()                 : " + get_id () + NL
            + "get_name()               : " + get_name () + NL
            + "get_lev()                : " + get_lev () + NL
            + "get_flags()              : " + get_flags () + NL
            + "get_typ()                : " + get_typ () + NL
            + "get_email()              : " + get_email () + NL
            + "get_pw()                 : " + get_pw () + NL
            + "get_created()            : " + get_created () + NL
            + "get_lastupdate()         : " + get_lastupdate () + NL
            + "get_status()             : " + get_status () + NL
            + "get_lang()               : " + get_lang () + NL
            + "get_fullname()           : " + get_fullname () + NL
            + "get_address()            : " + get_address () + NL
            + "get_phone()              : " + get_phone () + NL
            + "get_token()              : " + get_token () + NL
            + "isNull_dbkey()           : " + isNull_dbkey () + NL
            + "isNull_id()              : " + isNull_id () + NL
            + "isNull_name()            : " + isNull_name () + NL
            + "isNull_lev()             : " + isNull_lev () + NL
            + "isNull_flags()           : " + isNull_flags () + NL
            + "isNull_typ()             : " + isNull_typ () + NL
            + "isNull_email()           : " + isNull_email () + NL
            + "isNull_pw()              : " + isNull_pw () + NL
            + "isNull_created()         : " + isNull_created () + NL
            + "isNull_lastupdate()      : " + isNull_lastupdate () + NL
            + "isNull_status()          : " + isNull_status () + NL
            + "isNull_lang()            : " + isNull_lang () + NL
            + "isNull_fullname()        : " + isNull_fullname () + NL
            + "isNull_address()         : " + isNull_address () + NL
            + "isNull_phone()           : " + isNull_phone () + NL
            + "isNull_token()           : " + isNull_token ();
    }

    // ----------------------------------------------------------------------

    public boolean equals (Object otherObject)
    {
        // The same instance is equal to itself without comparing any fields.
        if (this == otherObject)
            return true;

        if (otherObject == null)
            return false;

        // Requires exactly the same runtime class, so a subclass instance is never equal to an
        // ACCOUNT_rec and equals stays symmetric.
        if (getClass () != otherObject.getClass ())
            return false;

        ACCOUNT_rec other = (ACCOUNT_rec) otherObject;

        // Numeric columns compare raw values, so two NULL markers (both Long.MIN_VALUE) count as
        // equal, just as two null strings do below.
        if (m_dbkey != other.m_dbkey)
            return false;

        // An object column matches when both sides are null or when equals holds; a null on only
        // one side makes the records differ.
        if (null == m_id ? other.m_id != null : !m_id.equals (other.m_id))
            return false;

        if (null == m_name ? other.m_name != null : !m_name.equals (other.m_name))
            return false;

        // m_lev and m_flags compare as plain numbers, so a NULL marker matches only another NULL
        // marker.
        if (m_lev != other.m_lev)
            return false;

        if (m_flags != other.m_flags)
            return false;

        if (null == m_typ ? other.m_typ != null : !m_typ.equals (other.m_typ))
            return false;

        if (null == m_email ? other.m_email != null : !m_email.equals (other.m_email))
            return false;

        if (null == m_pw ? other.m_pw != null : !m_pw.equals (other.m_pw))
            return false;

        // Timestamp.equals also compares the nanosecond part, so two times that differ only below
        // a millisecond make the records unequal.
        if (null == m_created ? other.m_created != null : !m_created.equals (other.m_created))
            return false;

        if (null == m_lastupdate ? other.m_lastupdate != null : !m_lastupdate.equals (other.m_lastupdate))
            return false;

        if (null == m_status ? other.m_status != null : !m_status.equals (other.m_status))
            return false;

        if (null == m_lang ? other.m_lang != null : !m_lang.equals (other.m_lang))
            return false;

        if (null == m_fullname ? other.m_fullname != null : !m_fullname.equals (other.m_fullname))
            return false;

        if (null == m_address ? other.m_address != null : !m_address.equals (other.m_address))
            return false;

        if (null == m_phone ? other.m_phone != null : !m_phone.equals (other.m_phone))
            return false;

        if (null == m_token ? other.m_token != null : !m_token.equals (other.m_token))
            return false;

        return true;
    }

    /** Hash over key fields that equals also compares. */
    public int hashCode()
    {
        // Hashing only the key stays consistent with equals, because records that are equal always
        // have the same m_dbkey; records that share a key but differ elsewhere simply collide.
        return Long.hashCode(m_dbkey);
    }

    // ----------------------------------------------------------------------
    // I initialize the NULL-flags
    // ----------------------------------------------------------------------

    public ACCOUNT_rec ()
    {
        // After this runs, every isNull_ method returns true, and get_dbkey, get_lev and get_flags
        // return their markers until a setter is called.
        setNull_dbkey ();
        setNull_id ();
        setNull_name ();
        setNull_lev ();
        setNull_flags ();
        setNull_typ ();
        setNull_email ();
        setNull_pw ();
        setNull_created ();
        setNull_lastupdate ();
        setNull_status ();
        setNull_lang ();
        setNull_fullname ();
        setNull_address ();
        setNull_phone ();
        setNull_token ();
    }

    // ----------------------------------------------------------------------

    public long get_dbkey ()
    {
        // Getters return the stored value directly. For the numeric columns, callers must check
        // isNull_ first, because a NULL column returns its marker, here Long.MIN_VALUE.
        return m_dbkey;
    }

    public String get_id ()
    {
        return m_id;
    }

    public String get_name ()
    {
        return m_name;
    }

    /**
     * A NULL level comes back as -32768 and not as any special value, so test isNull_lev before
     * using it.
     */
    public short get_lev ()
    {
        return m_lev;
    }

    public int get_flags ()
    {
        return m_flags;
    }

    public String get_typ ()
    {
        return m_typ;
    }

    public String get_email ()
    {
        return m_email;
    }

    public String get_pw ()
    {
        return m_pw;
    }

    public Timestamp get_created ()
    {
        return m_created;
    }

    public Timestamp get_lastupdate ()
    {
        return m_lastupdate;
    }

    public String get_status ()
    {
        return m_status;
    }

    public String get_lang ()
    {
        return m_lang;
    }

    public String get_fullname ()
    {
        return m_fullname;
    }

    public String get_address ()
    {
        return m_address;
    }

    public String get_phone ()
    {
        return m_phone;
    }

    public String get_token ()
    {
        return m_token;
    }

    // ----------------------------------------------------------------------

    public boolean isNull_dbkey ()
    {
        // Tests for the same marker that setNull_dbkey writes; the two must change together.
        return m_dbkey == Long.MIN_VALUE;
    }

    public boolean isNull_id ()
    {
        return m_id == null;
    }

    public boolean isNull_name ()
    {
        return m_name == null;
    }

    public boolean isNull_lev ()
    {
        // -32768 is the marker that setNull_lev writes.
        return m_lev == -32768;
    }

    public boolean isNull_flags ()
    {
        // Matches the Integer.MIN_VALUE that setNull_flags writes.
        return m_flags == Integer.MIN_VALUE;
    }

    public boolean isNull_typ ()
    {
        return m_typ == null;
    }

    public boolean isNull_email ()
    {
        return m_email == null;
    }

    public boolean isNull_pw ()
    {
        return m_pw == null;
    }

    public boolean isNull_created ()
    {
        // The timestamp columns use Java null as their NULL marker, like the strings.
        return m_created == null;
    }

    public boolean isNull_lastupdate ()
    {
        return m_lastupdate == null;
    }

    public boolean isNull_status ()
    {
        return m_status == null;
    }

    public boolean isNull_lang ()
    {
        return m_lang == null;
    }

    public boolean isNull_fullname ()
    {
        return m_fullname == null;
    }

    public boolean isNull_address ()
    {
        return m_address == null;
    }

    public boolean isNull_phone ()
    {
        return m_phone == null;
    }

    public boolean isNull_token ()
    {
        return m_token == null;
    }

    // ----------------------------------------------------------------------
    // setters cut values to the column widths
    // ----------------------------------------------------------------------

    public void set_dbkey (long p_dbkey)
    {
        // The key is stored without a width check; passing Long.MIN_VALUE makes the column read as
        // NULL.
        m_dbkey = p_dbkey;
    }

    public void set_id (String p_id)
    {
        // All.truncate cuts the text to 41 characters and then trims surrounding whitespace, so
        // the stored id can be shorter than the input; a null input stays null, which means NULL.
        m_id = All.truncate (p_id, 41);
    }

    public void set_name (String p_name)
    {
        m_name = All.truncate (p_name, 30);
    }

    public void set_lev (short p_lev)
    {
        // Width 5 clamps to -32768..32767, the whole short range, so every value is stored as
        // given; passing -32768 makes isNull_lev true.
        m_lev = All.truncate (p_lev, 5);
    }

    public void set_flags (int p_flags)
    {
        // Width 10 matches no case in All.truncate(int, int), so the value comes back unchanged;
        // passing Integer.MIN_VALUE therefore sets the column to NULL.
        m_flags = All.truncate (p_flags, 10);
    }

    public void set_typ (String p_typ)
    {
        // Width 1 keeps only the first character, then trims it; for example "AB" is stored as
        // "A".
        m_typ = All.truncate (p_typ, 1);
    }

    public void set_email (String p_email)
    {
        // Email, pw, lang, fullname, phone and token are all cut to 255 characters and trimmed.
        m_email = All.truncate (p_email, 255);
    }

    public void set_pw (String p_pw)
    {
        m_pw = All.truncate (p_pw, 255);
    }

    public void set_created (Timestamp p_created)
    {
        // The Timestamp reference is kept as passed, so later changes made to that object through
        // its setters also show in this record.
        m_created = p_created;
    }

    public void set_lastupdate (Timestamp p_lastupdate)
    {
        m_lastupdate = p_lastupdate;
    }

    public void set_status (String p_status)
    {
        // Like typ, status keeps at most one character.
        m_status = All.truncate (p_status, 1);
    }

    public void set_lang (String p_lang)
    {
        m_lang = All.truncate (p_lang, 255);
    }

    public void set_fullname (String p_fullname)
    {
        m_fullname = All.truncate (p_fullname, 255);
    }

    public void set_address (String p_address)
    {
        // The address is stored as passed, with no cut and no trim.
        m_address = p_address;
    }

    public void set_phone (String p_phone)
    {
        m_phone = All.truncate (p_phone, 255);
    }

    public void set_token (String p_token)
    {
        m_token = All.truncate (p_token, 255);
    }

    // ----------------------------------------------------------------------

    public void setNull_dbkey ()
    {
        // Writes the marker that isNull_dbkey tests for.
        m_dbkey = Long.MIN_VALUE;
    }

    public void setNull_id ()
    {
        m_id = null;
    }

    public void setNull_name ()
    {
        m_name = null;
    }

    public void setNull_lev ()
    {
        // Same value as Short.MIN_VALUE, the marker that isNull_lev checks.
        m_lev = -32768;
    }

    public void setNull_flags ()
    {
        m_flags = Integer.MIN_VALUE;
    }

    public void setNull_typ ()
    {
        m_typ = null;
    }

    public void setNull_email ()
    {
        m_email = null;
    }

    public void setNull_pw ()
    {
        m_pw = null;
    }

    public void setNull_created ()
    {
        m_created = null;
    }

    public void setNull_lastupdate ()
    {
        m_lastupdate = null;
    }

    public void setNull_status ()
    {
        m_status = null;
    }

    public void setNull_lang ()
    {
        m_lang = null;
    }

    public void setNull_fullname ()
    {
        m_fullname = null;
    }

    public void setNull_address ()
    {
        m_address = null;
    }

    public void setNull_phone ()
    {
        m_phone = null;
    }

    public void setNull_token ()
    {
        m_token = null;
    }

}
