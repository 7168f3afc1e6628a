/*
 * Wraps a JDBC ResultSet and reads each row's columns in order through the cursor colIndex, which
 * each typed getter advances before reading, with tracing around the calls. getNextRow moves to
 * the next row and resets the cursor to 0, so the first getter reads column 1. When no rows remain
 * it closes the result set, after which rsIsNull reports true.
 */
package com.sap.uddi.sql;

import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class SqlResultSet
{
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlResultSet.java#1 $";

    private static final Logger trc = SqlDatabase.DAL_TRACER;
    ResultSet rs;
    boolean[] isCLOB;
    /**
     * Number of the last column read in the current row; it is 0 right after getNextRow.
     */
    int colIndex;

    SqlResultSet(ResultSet rs, boolean[] isCLOB)
    {
        final String M = "*CLASS*.<init>(ResultSet rs)";
        if (trc.checkPath())
            trc.enter(M, this, rs);
        this.rs = rs;
        this.isCLOB = isCLOB;
        if (trc.checkPath())
            trc.exit(M, this);
    }

    public int getInt() throws SQLException
    {
        final String M = "*CLASS*.getInt()";
        if (trc.checkPath())
            trc.enter(M, this);

        // The cursor moves before the read, so successive calls read columns 1, 2 and 3 of the
        // row.
        int res = rs.getInt(++colIndex);
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(colIndex), new Integer(res));

        if (trc.checkPath())
            trc.returns(M, this, new Integer(res), "colIndex=" + colIndex);
        return res;
    }

    public short getShort() throws SQLException
    {
        final String M = "*CLASS*.getInt()";
        if (trc.checkPath())
            trc.enter(M, this);

        short res = rs.getShort(++colIndex);
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(colIndex), new Integer(res));

        if (trc.checkPath())
            trc.returns(M, this, new Integer(res), "colIndex=" + colIndex);
        return res;
    }

    public long getLong() throws SQLException
    {
        final String M = "*CLASS*.getLong()";
        if (trc.checkPath())
            trc.enter(M, this);

        long res = rs.getLong(++colIndex);
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(colIndex), new Long(res));

        if (trc.checkPath())
            trc.returns(M, this, new Long(res), "colIndex=" + colIndex);
        return res;
    }

    public String getString() throws SQLException
    {
        final String M = "*CLASS*.getString()";
        if (trc.checkPath())
            trc.enter(M, this);

        colIndex++;
        String res = rs.getString(colIndex);
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(colIndex), StringUtil.getLiteral(res));

        if ( trc.checkPath() )
            trc.returns(M, this, res, "colIndex=" + colIndex);
        // A single blank comes back as an empty string, after the raw value has been traced.
        if ( res!=null && res.equals(" ") )
            res="";
        return res;
    }

    public String getStringNN() throws SQLException
    {
        final String M = "*CLASS*.getStringNN()";
        if (trc.checkPath())
            trc.enter(M, this);

        String res = getString();
        // getString has already mapped a blank to empty; this adds null to empty, so the result is
        // never null.
        if (res==null||res.equals(" "))
            res="";
        if (trc.checkPath())
            trc.returns(M, this, res);
        return res;
    }


    public boolean getBoolean() throws SQLException
    {
        // Column text "1" is true and "0" is false. SQL NULL reads as false, and any other text
        // throws IllegalStateException.
        String res = getString();
        if ( res==null )
            return false;
        else if ("1".equals(res))
            return true;
        else if ("0".equals(res))
            return false;
        else
            throw new IllegalStateException("bad boolean value :"+res);
    }

    public Timestamp getTimestamp() throws SQLException
    {
        return rs.getTimestamp(++colIndex);
    }

    public byte[] getBytes() throws SQLException
    {
        final String M = "*CLASS*.getBytes()";
        if (trc.checkPath())
            trc.enter(M, this);

        byte[] res = rs.getBytes(++colIndex);
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(colIndex), res);

        if (trc.checkPath())
            trc.returns(M, this, res, "colIndex=" + colIndex);
        return res;
    }

    public boolean wasNull() throws SQLException
    {
        final String M = "*CLASS*.wasNull()";
        if (trc.checkPath())
            trc.enter(M, this);

        // Refers to the column read last by any getter, as in JDBC.
        boolean res = rs.wasNull();

        if (trc.checkPath())
            trc.returns(M, this, new Boolean(res));
        return res;
    }

    public int getSingleInt() throws SQLException
    {
        final String M = "*CLASS*.getSingleInt()";
        if (trc.checkPath())
            trc.enter(M, this);

        int res = 0;
        SQLException ex = null;

        // Expects exactly one row and reads its first column directly, bypassing the cursor. The
        // result set is closed on every path, and a missing or second row throws only after that.
        if (!getNextRow())
            ex = new SQLException("getSingleInt(): no rows");
        else
        {
            res = rs.getInt(1);
            if (getNextRow())
                ex = new SQLException("getSingleInt(): too many rows");
        }
        // Closing again after getNextRow has already closed is harmless, because close checks rs
        // for null.
        close();

        if (ex!=null && trc.checkInfo())
            trc.throwing(M, this, ex);
        if (ex!=null)
            throw ex;
        if (trc.checkDebug())
            trc.debug(M, this, new Integer(res));

        if (trc.checkPath())
            trc.returns(M, this, new Integer(res));
        return res;
    }

    public boolean getNextRow() throws SQLException
    {
        final String M = "*CLASS*.getNextRow()";
        if (trc.checkPath())
            trc.enter(M, this);

        boolean res = rs.next();

        if (res)
            colIndex = 0;
        else
            close();

        if (trc.checkDebug())
            trc.debug(M, this, new Boolean(res));
        if (trc.checkPath())
            trc.returns(M, this, new Boolean(res));
        return res;
    }

    public void close() throws SQLException
    {
        final String M = "*CLASS*.close()";
        if (trc.checkPath())
            trc.enter(M, this);

        // rs is cleared so repeated closes do nothing and rsIsNull turns true.
        if (rs!=null)
        {
            rs.close();
            rs = null;
            if (trc.checkDebug())
                trc.debug(M, this);
        }

        if (trc.checkPath())
            trc.exit(M, this);
    }

    public void prevColumn()
    {
        // After getInt has read column 3, the next getString reads column 3 again.
        colIndex--;
    }

    public boolean rsIsNull()
    {
        return null == rs;
    }

}
