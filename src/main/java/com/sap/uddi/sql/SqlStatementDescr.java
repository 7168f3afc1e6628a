/*
 * Builds an INSERT, UPDATE or DELETE command string once, from a table's column descriptors and an
 * optional where expression, and records for each 1-based parameter position whether its column
 * has type "CL". createStatement wraps that string and the flag array in a new SqlStatement bound
 * to a transaction, and execute runs such a statement and closes it. The raw-SQL constructor
 * stores the given text unchanged and leaves the CLOB flags null. For any type other than 34, 27
 * or 416, the command holds only the WHERE part, or is empty.
 */
package com.sap.uddi.sql;

import java.sql.SQLException;

//================================================================================
/**
 *
 * SqlStatementDescr: description of an constant SQL statement.
 *
 *
 */
public class SqlStatementDescr implements SqlEnum {

    /**
     * packet: database
     */
    SqlDatabase db;
    /**
     * packet: Sql command
     */
    String sqlCommand;
    /**
     * CLOB flag per 1-based parameter index
     */
    boolean[] isCLOB;

    /**
     * meth: constructor
     */
    public SqlStatementDescr(int type, SqlTable table, SqlColumn[] cols, SqlExpression where) {
        db = table.db;
        StringBuffer sb = new StringBuffer(1000);
        // n counts only non-null columns, so the number of '?' written always matches the number
        // of names written. isCLOB is sized to the full column count plus one, so index 0 stays
        // unused. Example: under allCols with 3 data columns (one of them null) and 2 keys, len is
        // 5, n is 4 and four '?' are emitted.
        if (type == 34) { // insert
            sb.append("INSERT INTO ");
            sb.append(table.getDbName());
            sb.append(" (");
            int len = getColsCount(table, cols);
            this.isCLOB = new boolean[len + 1];
            int n = 0;
            // The sentinel arrays are matched by reference, not by content. Data columns are
            // written before key columns, which fixes the order in which callers must set
            // parameters.
            if (cols == SqlTable.allCols) {
                if (table.datas != null) {
                    n = appendColumnNames(sb, ',', table.datas, n);
                }
                if (table.keys != null) {
                    n = appendColumnNames(sb, ',', table.keys, n);
                }
            } else if (cols == SqlTable.allData) {
                if (table.datas != null) {
                    n = appendColumnNames(sb, ',', table.datas, n);
                }
            } else if (cols == SqlTable.allKeys) {
                if (table.keys != null) {
                    n = appendColumnNames(sb, ',', table.keys, n);
                }
            } else {
                n = appendColumnNames(sb, ',', cols, n);
            }
            sb.append(") VALUES (");
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('?');
            }
            sb.append(')');
        } else if (type == 27) { // update
            sb.append("UPDATE ");
            sb.append(table.getDbName());
            sb.append(" SET ");
            int len = getColsCount(table, cols);
            // resolveCols expands a sentinel into data-then-key order, so the SET placeholders
            // follow the same order as an insert.
            cols = resolveCols(table, cols);
            this.isCLOB = new boolean[len + 1];
            for (int i = 0; i < len; i++) {
                SqlColumn col = cols[i];
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(col.dbName);
                sb.append("=?");
                // Storing the flag at i + 1 keeps it aligned with the 1-based JDBC parameter index
                // of that '?'.
                this.isCLOB[i + 1] = ("CL".equals(cols[i].t));
            }
        } else if (type == 416) { // delete
            sb.append("DELETE FROM ");
            sb.append(table.getDbName());
        }
        if (where != null) {
            // Placeholders inside the where expression are numbered after the SET or VALUES
            // placeholders and have no CLOB flag.
            sb.append(" WHERE ");
            where.appendSql(sb, null);
        }
        sqlCommand = new String(sb);
    }

    /**
     * Null entries are counted here too, so this can exceed the number of names that
     * appendColumnNames writes.
     */
    private int getColsCount(SqlTable table, SqlColumn[] cols) {
        int cnt = 0;
        if (cols == SqlTable.allCols) {
            if (table.datas != null) {
                cnt += table.datas.length;
            }
            if (table.keys != null) {
                cnt += table.keys.length;
            }
        } else if (cols == SqlTable.allData) {
            if (table.datas != null) {
                cnt += table.datas.length;
            }
        } else if (cols == SqlTable.allKeys) {
            if (table.keys != null) {
                cnt += table.keys.length;
            }
        } else {
            cnt += cols.length;
        }
        return cnt;
    }

    /**
     * Explicit arrays are returned as given. For a sentinel, a fresh array is filled with data
     * columns and then keys: allKeys skips the data columns and allData skips the keys.
     */
    private SqlColumn[] resolveCols(SqlTable table, SqlColumn[] cols) {
        if (cols != SqlTable.allCols && cols != SqlTable.allData && cols != SqlTable.allKeys) {
            return cols;
        }
        SqlColumn[] res = new SqlColumn[getColsCount(table, cols)];
        int n = 0;
        if (cols != SqlTable.allKeys && table.datas != null) {
            System.arraycopy(table.datas, 0, res, n, table.datas.length);
            n += table.datas.length;
        }
        if (cols != SqlTable.allData && table.keys != null) {
            System.arraycopy(table.keys, 0, res, n, table.keys.length);
        }
        return res;
    }

    /**
     * cnt carries over between calls, so the delimiter and CLOB indices continue across lists. For
     * example, after 2 data columns, the first key gets a leading ',' and isCLOB[3].
     */
    private int appendColumnNames(StringBuffer sb, char delim,
            SqlColumn[] cols, int cnt) {
        int len = cols.length;
        for (int i = 0; i < len; i++) {
            SqlColumn col = cols[i];
            if (col != null) {
                if (cnt > 0) {
                    sb.append(delim);
                }
                sb.append(col.dbName);
                cnt++;
                this.isCLOB[cnt] = ("CL".equals(col.t));
            }
        }
        return cnt;
    }

    /**
     * meth: constructor
     */
    public SqlStatementDescr(SqlDatabase db, String sql) {
        this.db = db;
        this.sqlCommand = sql;
    }

    protected SqlStatementDescr() {
    }

    /**
     * meth: execute
     */
    public int execute(SqlTransaction trans) throws SQLException {
        // The finally block closes the statement even when execute throws, so the prepared
        // statement is released on both paths.
        SqlStatement stmt = createStatement(trans);
        try {
            return stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * meth: createStatement, uses the internal transaction if trans is null
     */
    public SqlStatement createStatement(SqlTransaction trans) throws SQLException {
        if (trans == null) {
            // A null transaction falls back to the database's internal transaction.
            trans = db.getInternalTransaction();
        }
        return new SqlStatement(trans, sqlCommand, isCLOB);
    }

    /**
     *  meth: get the sql command string
     */
    public String getSqlString() {
        return sqlCommand;
    }
} // class SqlStatementDescr
// eof ==================================================================================
