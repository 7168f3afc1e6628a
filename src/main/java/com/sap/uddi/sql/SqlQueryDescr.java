/*
 * Builds the text of a SQL SELECT from table, column, relation and expression descriptors and
 * stores it in sqlCommand, which createQuery later runs in a transaction. The main constructor
 * gives the table at position n the alias letter 'A'+n and qualifies each selected column with its
 * table's alias. It then ANDs the relations and the where expression together and adds ORDER BY
 * and lock clauses. The shorter constructors wrap a single table or column into arrays and default
 * orderBy and options. Other constructors join finished queries with a set operator or take raw
 * SQL.
 */
package com.sap.uddi.sql;

import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;

import java.sql.SQLException;

public class SqlQueryDescr extends SqlStatementDescr
{
    /**
     * Signed 1-based indexes into the selected columns: k > 0 sorts column k ascending, k < 0
     * sorts column -k descending.
     */
    int[]         orderBy;  // redundant with sqlCommand, but handy
    /**
     * Selected columns in select-list order, kept so a set-operator query can turn its ORDER BY
     * positions into names.
     */
    SqlColumn[]   queryCols;
    public SqlQueryDescr(SqlTable tab, SqlColumn col, SqlRelation[] res, SqlExpression where)
    { this(new SqlTable[]{tab}, new SqlColumn[]{col}, res, where, null, 0); }

    public SqlQueryDescr(SqlTable tab, SqlColumn col, SqlRelation[] res, SqlExpression where, int[] orderBy)
    { this(new SqlTable[]{tab}, new SqlColumn[]{col}, res, where, orderBy, 0); }

    public SqlQueryDescr(SqlTable tab, SqlColumn col, SqlRelation[] res, SqlExpression where,
                         int[] orderBy, int options )
    { this(new SqlTable[]{tab}, new SqlColumn[]{col}, res, where, orderBy, options); }

    public SqlQueryDescr(SqlTable tab, SqlColumn[] cols, SqlRelation[] res, SqlExpression where)
    { this(new SqlTable[]{tab}, cols, res, where, null, 0); }

    public SqlQueryDescr(SqlTable tab, SqlColumn[] cols, SqlRelation[] res, SqlExpression where,
                         int[] orderBy)
    { this(new SqlTable[]{tab}, cols, res, where, orderBy, 0); }

    public SqlQueryDescr(SqlTable tab, SqlColumn[] cols, SqlRelation[] res, SqlExpression where,
                         int[] orderBy, int options)
    { this(new SqlTable[]{tab}, cols, res, where, orderBy, options); }

    public SqlQueryDescr(SqlTable[] tabs, SqlColumn[] cols, SqlRelation[] res, SqlExpression where)
    { this(tabs, cols, res, where, null, 0); }

    public SqlQueryDescr(SqlTable[] tabs, SqlColumn[] cols, SqlRelation[] res, SqlExpression where,
                         int[] orderBy)
    { this(tabs, cols, res, where, orderBy, 0); }

    // options: bits 0xf8 select an aggregate function, 4 = DISTINCT,
    // 0x100 = exclusive lock, 0x200 = exclusive lock without waiting
    public SqlQueryDescr(SqlTable[] tabs, SqlColumn[] cols, SqlRelation[] rels, SqlExpression where,
                         int[] orderBy, int options)
    {
        queryCols = cols;
        // The first table supplies the database, so tabs must hold at least one entry.
        db             = tabs[0].db;
        this.orderBy   = orderBy;
        StringBuffer sb = new StringBuffer(1000);
        sb.append("SELECT ");
        // Bits 0x08 to 0x80 pick at most one aggregate, and a mix such as 8|16 = 24 matches no
        // case and throws. Example: options 8|4 = 12 with one column X gives SELECT COUNT(DISTINCT
        // A.X).
        int func = options & 0xf8;
        if (func != 0)
        {
            switch (func)
            {
            default:    throw new Error("unknown SQL function code: " + func);
            case 8:
                sb.append("COUNT");         break;
            case 16:
                sb.append("MIN");           break;
            case 32:
                sb.append("MAX");           break;
            case 64:
                sb.append("SUM");           break;
            case 128:
                sb.append("AVG");           break;
            }
            sb.append('(');
        }
        if ((options & 4) != 0)
        {
            sb.append("DISTINCT ");
        }
        int len = ((cols != null) ? cols.length : 0);
        // Slot 0 is unused, so isCLOB[i] lines up with the 1-based JDBC column number of the i-th
        // selected column.
        isCLOB = new boolean[len + 1];
        // The star is written only for COUNT with a null column list, giving COUNT(*).
        if (( (options & 8) == 0) || (cols != null))
        {
            for (int i = 0; i < len; i++)
            {
                if (i > 0)
                    sb.append(',');
                // The alias letter follows the position of the column's table in tabs. A table not
                // found there is passed to columnMissing.
                int k = SqlTable.getIndex(tabs, cols[i].tab);
                if (k < 0)
                    SqlExpression.columnMissing(tabs, cols[i]);
                sb.append((char)('A' + k));
                sb.append('.');
                sb.append(cols[i].dbName);
                isCLOB[i + 1] = "CL".equals(cols[i].t);
            }
        }
        else
            sb.append('*');
        if (func != 0)
            sb.append(')');
        sb.append(" FROM ");
        // Two tables give FROM T1 A,T2 B, which matches the letters used for the columns,
        // relations and where expression.
        len = tabs.length;
        for (int i = 0; i < len; i++)
        {
            if (i > 0)
                sb.append(',');
            sb.append(tabs[i].getDbName());
            sb.append(' ');
            sb.append( (char)('A' + i) );
        }
        // The first condition written opens WHERE and each later one is joined with AND. Relations
        // pass 0 to appendSql, so no outer-join markers are written.
        boolean wh = false; // where clause started
        if ((rels != null) && (rels.length > 0))
        {
            len = rels.length;
            for (int i = 0; i < len; i++)
            {
                if (!wh)
                {
                    sb.append(" WHERE ");
                    wh = true;
                }
                else
                    sb.append(" AND ");
                rels[i].appendSql(sb, tabs, 0);
            }
        }
        if (where != null)
        {
            if (!wh)
                sb.append(" WHERE ");
            else
                sb.append(" AND ");
            where.appendSql(sb, tabs);
        }
        if ((orderBy != null) && (orderBy.length > 0))
        {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orderBy.length; i++)
            {
                if (i > 0)
                    sb.append(',');
                // For example, {2,-1} sorts by the second selected column ascending, then the
                // first descending. The upper-cased column name is used, not the alias-qualified
                // database name, and an entry of 0 would index -1.
                int k = orderBy[i];
                if (k > 0)
                {
                    sb.append(cols[k - 1].getName().toUpperCase());
                    sb.append(" ASC");
                }
                else
                {
                    sb.append(cols[-k - 1].getName().toUpperCase());
                    sb.append(" DESC");
                }
            }
        }
        // db.opensql chooses between FOR UPDATE and WITH LOCK EXCLUSIVE. 0x100 is tested first, so
        // it wins when both lock bits are set. Under OpenSQL the no-wait lock is dropped with only
        // a warning.
        boolean openSql = Server.getBooleanProperty("db.opensql");
        if ((options & 0x100) != 0)
        {
            if (openSql)
                sb.append(" FOR UPDATE");
            else
                sb.append(" WITH LOCK EXCLUSIVE");
        }
        else if ((options & 0x200) != 0)
        {
            if (openSql)
                Logger.DAL_LOG.warn("Exclusive Nowait Locks not supported by OpenSQL, query is applied WITHOUT LOCK:\n" +
                                sb.toString());
            else
                sb.append(" WITH LOCK (NOWAIT) EXCLUSIVE");
        }
        sqlCommand = new String(sb);
    }

    /**
     * Three queries give (q0)op(q1)op(q2), using oper's toString. A single query's SQL is reused
     * unchanged, and the database comes from the first query.
     */
    SqlQueryDescr(SqlEnum.Operator oper, SqlQueryDescr[] querys)
    {
        if ((oper != SqlEnum.UNION) && (oper != SqlEnum.UNION_ALL) &&
            (oper != SqlEnum.INTERSECT) && (oper != SqlEnum.MINUS))
            UDDIError.dothrow(new IllegalArgumentException("illegal operator"));
        if ((querys == null) || (querys.length == 0))
            UDDIError.dothrow(new IllegalArgumentException("illegal query list"));
        db = querys[0].db;
        int len = querys.length;
        if (len != 1)
        {
            StringBuffer sb = new StringBuffer(1000);
            sb.append('(');
            sb.append(querys[0].sqlCommand);
            sb.append(')');
            for (int i = 1; i < len; i++)
            {
                sb.append(oper.toString());
                sb.append('(');
                sb.append(querys[i].sqlCommand);
                sb.append(')');
            }
            sqlCommand = new String(sb);
        }
        else
            sqlCommand = querys[0].sqlCommand;
    }

    /**
     * An ORDER BY is added only when two or more queries are joined.
     */
    public SqlQueryDescr(SqlEnum.Operator oper, SqlQueryDescr[] querys, int[] orderby)
    {
        if ((oper != SqlEnum.UNION) && (oper != SqlEnum.UNION_ALL) &&
            (oper != SqlEnum.INTERSECT) && (oper != SqlEnum.MINUS))
            UDDIError.dothrow(new IllegalArgumentException("illegal operator"));
        if ((querys == null) || (querys.length == 0))
            UDDIError.dothrow(new IllegalArgumentException("illegal query list"));
        db = querys[0].db;
        int len = querys.length;
        if (len != 1)
        {
            StringBuffer sb = new StringBuffer(1000);
            sb.append('(');
            sb.append(querys[0].sqlCommand);
            sb.append(')');
            for (int i = 1; i < len; i++)
            {
                sb.append(oper.toString());
                sb.append('(');
                sb.append(querys[i].sqlCommand);
                sb.append(')');
            }
            if ((orderby != null) && (orderby.length > 0))
            {
                sb.append(" ORDER BY ");
                // Positions are 1-based into the first query's selected columns, and names are
                // upper-cased. {1,3} gives ORDER BY N1,N3 ASC, so every key sorts ascending.
                SqlColumn[] cols = querys[0].queryCols;
                sb.append(cols[orderby[0]-1].getName().toUpperCase());
                for (int j = 1; j < orderby.length; j++)
                {
                    sb.append(",");
                    sb.append(cols[orderby[j]-1].getName().toUpperCase());
                }
                sb.append(" ASC");
            }
            sqlCommand = new String(sb);
        }
        else
            sqlCommand = querys[0].sqlCommand;
    }

    public SqlQueryDescr(SqlDatabase db, String sql)
    {
        this.db = db;
        this.sqlCommand = sql;
    }

    public SqlQuery createQuery(SqlTransaction trans) throws SQLException
    {
        // A null transaction falls back to the database's internal one, and isCLOB goes along with
        // the SQL.
        if (trans==null)
            trans = db.getInternalTransaction();
        return new SqlQuery(trans, sqlCommand, this.isCLOB);
    }

    public static SqlQueryDescr catenateQueries(SqlEnum.Operator op, SqlColumn selColumn, SqlQueryDescr[] queries)
    {
        // Without OpenSQL the queries are joined with the set operator directly. With OpenSQL, a
        // query selecting only selColumn from its table is built instead, with
        // SqlExpression.catenateQueries supplying its where condition.
        if(!Server.getBooleanProperty("db.opensql"))
        	return new SqlQueryDescr(op, queries);
        return new SqlQueryDescr(selColumn.tab, selColumn, null,
            SqlExpression.catenateQueries(selColumn, op, queries));
    }
}
