package com.sap.uddi.sql;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.h2.tools.SimpleResultSet;

/**
 * Result of a FlatStatement query: rows.get(0) holds the column names, the other entries the
 * String[] rows. The in-memory result set of H2 (the project's database) does the JDBC part.
 */
public class FlatResultSet extends SimpleResultSet
{
    private FlatStatement stmt;

    public FlatResultSet(List rows, FlatStatement stmt)
    {
        this.stmt = stmt;
        String[] names = (String[]) rows.get(0);
        for (int i = 0; i < names.length; i++)
            addColumn(names[i], Types.VARCHAR, Integer.MAX_VALUE, 0);
        for (int i = 1; i < rows.size(); i++)
            addRow((Object[]) rows.get(i));
    }

    /**
     * The bytes of the value in the encoding the file was read with, so a caller can decode
     * them again in the file's real encoding.
     */
    public byte[] getBytes(int col) throws SQLException
    {
        String s = getString(col);
        if (s == null)
            return null;
        String enc = stmt.getSrcEncoding();
        try {
            return (enc != null) ? s.getBytes(enc) : s.getBytes();
        } catch (UnsupportedEncodingException ex) {
            throw new SQLException("unsupported encoding: " + enc);
        }
    }

}
