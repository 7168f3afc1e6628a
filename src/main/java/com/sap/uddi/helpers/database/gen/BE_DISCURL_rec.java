/*
 * Holds one BE_DISCURL row: a parent key, a position, a use type and a URL, each with a getter, a
 * setter, a null test and a null setter. NULL is a marker kept in the field itself: Long.MIN_VALUE
 * for the parent key, -32768 for the position and Java null for the strings. The constructor
 * starts all four as NULL. hashCode mixes the same four fields that equals compares.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BE_DISCURL_rec
{
    private long        m_parent_dbkey;
    private short       m_docpos;
    private String      m_usetype;
    private String      m_url;

    // ----------------------------------------------------------------------

    public String toString ()
    {
        final String NL = Logger.LINE_SEPARATOR;

        return getClass ().getName () + NL
            + "get_parent_dbkey()       : " + get_parent_dbkey () + NL
            + "get_docpos()             : " + get_docpos () + NL
            + "get_usetype()            : " + get_usetype () + NL
            + "get_url()                : " + get_url () + NL
            + "isNull_parent_dbkey()    : " + isNull_parent_dbkey () + NL
            + "isNull_docpos()          : " + isNull_docpos () + NL
            + "isNull_usetype()         : " + isNull_usetype () + NL
            + "isNull_url()             : " + isNull_url ();
    }

    // ----------------------------------------------------------------------

    public boolean equals (Object otherObject)
    {
        if (this == otherObject)
            return true;

        if (otherObject == null)
            return false;

        if (getClass () != otherObject.getClass ())
            return false;

        BE_DISCURL_rec other = (BE_DISCURL_rec) otherObject;

        // Raw comparison, so two NULL parent keys (both Long.MIN_VALUE) are equal.
        if (m_parent_dbkey != other.m_parent_dbkey)
            return false;

        if (m_docpos != other.m_docpos)
            return false;

        // Each string matches when both are null or when equals holds.
        if (null == m_usetype ? other.m_usetype != null : !m_usetype.equals (other.m_usetype))
            return false;

        if (null == m_url ? other.m_url != null : !m_url.equals (other.m_url))
            return false;

        return true;
    }

    /**
     * XORs the long's upper and lower 32-bit halves, then adds each field as 31 * result + next,
     * using 0 for a null string; for example a NULL parent key gives 0x8000000080000000, whose int
     * cast is Integer.MIN_VALUE. Overflow simply wraps around.
     */
    public int hashCode ()
    {
        int result = (int) (m_parent_dbkey ^ (m_parent_dbkey >>> 32));
        // m_docpos widens from short to int with its sign kept, so a NULL position adds -32768.
        result = 31 * result + m_docpos;
        result = 31 * result + (null == m_usetype ? 0 : m_usetype.hashCode ());
        result = 31 * result + (null == m_url ? 0 : m_url.hashCode ());
        return result;
    }

    // ----------------------------------------------------------------------
    // I initialize the NULL-flags
    // ----------------------------------------------------------------------

    public BE_DISCURL_rec ()
    {
        // After this runs, all four isNull_ methods return true.
        setNull_parent_dbkey ();
        setNull_docpos ();
        setNull_usetype ();
        setNull_url ();
    }

    // ----------------------------------------------------------------------

    public long get_parent_dbkey ()
    {
        return m_parent_dbkey;
    }

    public short get_docpos ()
    {
        return m_docpos;
    }

    public String get_usetype ()
    {
        return m_usetype;
    }

    public String get_url ()
    {
        return m_url;
    }

    // ----------------------------------------------------------------------

    public boolean isNull_parent_dbkey ()
    {
        // Matches the marker that setNull_parent_dbkey writes.
        return m_parent_dbkey == Long.MIN_VALUE;
    }

    public boolean isNull_docpos ()
    {
        return m_docpos == -32768;
    }

    public boolean isNull_usetype ()
    {
        return m_usetype == null;
    }

    public boolean isNull_url ()
    {
        return m_url == null;
    }

    // ----------------------------------------------------------------------
    // setters cut values to the column widths
    // ----------------------------------------------------------------------

    public void set_parent_dbkey (long p_parent_dbkey)
    {
        // Stored without a width check; Long.MIN_VALUE reads back as NULL.
        m_parent_dbkey = p_parent_dbkey;
    }

    public void set_docpos (short p_docpos)
    {
        // Width 5 keeps the whole short range, so the position is stored unchanged; -32768 reads
        // back as NULL.
        m_docpos = All.truncate (p_docpos, 5);
    }

    public void set_usetype (String p_usetype)
    {
        // The use type and URL are cut to 255 characters and trimmed; a null input stays null.
        m_usetype = All.truncate (p_usetype, 255);
    }

    public void set_url (String p_url)
    {
        m_url = All.truncate (p_url, 255);
    }

    // ----------------------------------------------------------------------

    public void setNull_parent_dbkey ()
    {
        m_parent_dbkey = Long.MIN_VALUE;
    }

    public void setNull_docpos ()
    {
        // Same marker that isNull_docpos checks.
        m_docpos = -32768;
    }

    public void setNull_usetype ()
    {
        m_usetype = null;
    }

    public void setNull_url ()
    {
        m_url = null;
    }

}
