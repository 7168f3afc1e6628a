/*
 * Describes a join between two tables as paired column lists and writes it as a parenthesized SQL
 * condition for SqlQueryDescr. The six-argument constructor also builds the inverse relation, with
 * source and destination columns swapped, and that relation's inverse field points back to this
 * one.
 */
package com.sap.uddi.sql;

/**
 *  SqlRelation - information about dependencies between tables.<P>
 *
 @see SqlQueryDescr
 */

public class SqlRelation
{
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlRelation.java#1 $";

    SqlDatabase db;
    String name;
    SqlTable srcTab;
    SqlTable dstTab;
    SqlRelation inverse;
    SqlColumn[] srcCols;
    SqlColumn[] dstCols;

    private SqlRelation(String name, Object srcCard, SqlColumn[] srcCols, SqlColumn[] dstCols, SqlRelation inv)
    {
        this.name    = name;
        this.srcCols = srcCols;
        this.dstCols = dstCols;
        this.inverse = inv;
    }

    public SqlRelation(String name, Object srcCard, SqlColumn[] srcCols, SqlColumn[] dstCols)
    {
        this(name, srcCard, srcCols, dstCols, null);
    }

    public SqlRelation(String name, Object srcCard, SqlColumn[] srcCols, SqlColumn[] dstCols,
                       Object invCard, String invName)
    {
        this(name, srcCard, srcCols, dstCols, null);
        inverse = new SqlRelation(invName, invCard, dstCols, srcCols, this);
    }

    // oj bit 2 marks the source side, bit 1 the destination side as outer join
    void appendSql(StringBuffer sb, SqlTable[] tabs, int oj)
    {
        // Alias letters come from each table's position in tabs, as in SqlQueryDescr. Columns are
        // paired by index, so dstCols needs at least srcCols.length entries. Example: one pair
        // with oj = 1 gives (A.X=B.Y(+)).
        String src = ((char)('A' + SqlTable.getIndex(tabs, srcTab))) + ".";
        String dst = ((char)('A' + SqlTable.getIndex(tabs, dstTab))) + ".";
        sb.append('(');
        int len = srcCols.length;
        for (int i = 0; i < len; i++)
        {
            if (i > 0)
                sb.append(" AND ");
            sb.append(src);
            sb.append(srcCols[i].dbName);
            if ((oj & 2) != 0)
                sb.append("(+)");
            sb.append('=');
            sb.append(dst);
            sb.append(dstCols[i].dbName);
            if ((oj & 1) != 0)
                sb.append("(+)");
        }
        sb.append(')');
    }

    public SqlRelation getInverse()
    {
        return inverse;
    }
}
