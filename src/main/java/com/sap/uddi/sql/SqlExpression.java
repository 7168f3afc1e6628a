package com.sap.uddi.sql;

/**
 * A condition of a WHERE clause. It keeps its parts and writes them out only in appendSql, so
 * the same instance renders with alias letters in a SELECT and without them in UPDATE / DELETE.
 * A value of null or "?" becomes a ? mark that is bound later, in textual order; any other value
 * is written as a quoted literal.
 */
public class SqlExpression implements SqlEnum
{
    private static final Operator IN     = new Operator(" IN ");
    private static final Operator NOT_IN = new Operator(" NOT IN ");

    private SqlColumn       col;
    private Operator        op;
    private String          value;
    private boolean         doEscape;  // MATCHES: value already carries its own \ escapes
    private SqlQueryDescr   query;     // col IN (query)
    private SqlExpression[] terms;     // AND / OR operands, null entries are dropped

    public SqlExpression(SqlColumn col, Operator op, String value)
    { this(col, op, value, false); }

    public SqlExpression(SqlColumn col, Operator op, String value, boolean doEscape)
    {
        this.col      = col;
        this.op       = op;
        this.value    = value;
        this.doEscape = doEscape;
    }

    // IS_NULL, IS_NOT_NULL
    public SqlExpression(SqlColumn col, Operator op)
    { this(col, op, null, false); }

    public SqlExpression(SqlColumn col, SqlQueryDescr query)
    {
        this.col   = col;
        this.op    = IN;
        this.query = query;
    }

    public SqlExpression(SqlExpression left, Operator op, SqlExpression right)
    { this(op, new SqlExpression[] {left, right}); }

    public SqlExpression(Operator op, SqlExpression[] terms)
    {
        if ((op != AND) && (op != OR))
            throw new IllegalArgumentException("illegal operator: " + op);
        this.op    = op;
        this.terms = terms;
    }

    /**
     * A condition on col from a list of queries selecting values of col: UNION gives an OR of
     * IN terms, INTERSECT an AND of them, MINUS "IN the first AND NOT IN each other one".
     */
    public static SqlExpression catenateQueries(SqlColumn col, Operator op, SqlQueryDescr[] queries)
    {
        if ((queries == null) || (queries.length == 0))
            throw new IllegalArgumentException("illegal query list");
        SqlExpression[] terms = new SqlExpression[queries.length];
        for (int i = 0; i < queries.length; i++)
        {
            terms[i] = new SqlExpression(col, queries[i]);
            if ((op == MINUS) && (i > 0))
                terms[i].op = NOT_IN;
        }
        if (queries.length == 1)
            return terms[0];
        if ((op == UNION) || (op == UNION_ALL))
            return new SqlExpression(OR, terms);
        if ((op == INTERSECT) || (op == MINUS))
            return new SqlExpression(AND, terms);
        throw new IllegalArgumentException("illegal operator: " + op);
    }

    static void columnMissing(SqlTable[] tabs, SqlColumn col)
    {
        StringBuffer sb = new StringBuffer("column ").append(col.dbName).append(" not in tables:");
        for (int i = 0; (tabs != null) && (i < tabs.length); i++)
            sb.append(' ').append(tabs[i].getDbName());
        throw new IllegalArgumentException(new String(sb));
    }

    // tabs == null: bare column names, else the alias letter of the column's table in tabs
    void appendSql(StringBuffer sb, SqlTable[] tabs)
    {
        if (terms != null)
        {
            int n = 0;
            sb.append('(');
            for (int i = 0; i < terms.length; i++)
            {
                if (terms[i] == null)
                    continue;
                if (n++ > 0)
                    sb.append(op);
                terms[i].appendSql(sb, tabs);
            }
            if (n == 0)
                sb.append("1=1");
            sb.append(')');
            return;
        }
        if (tabs != null)
        {
            int k = SqlTable.getIndex(tabs, col.tab);
            if (k < 0)
                columnMissing(tabs, col);
            sb.append((char)('A' + k));
            sb.append('.');
        }
        sb.append(col.dbName);
        sb.append(op);
        if (query != null)
        {
            sb.append('(').append(query.sqlCommand).append(')');
            return;
        }
        if ((op == IS_NULL) || (op == IS_NOT_NULL))
            return;
        boolean like = (op == MATCHES) || (op == STARTS_WITH);
        if ((value == null) || value.equals("?"))
            sb.append('?');
        else if (like)
        {
            // MainFindHelper hands the wildcards % and _ over as \uFB1B and \uFB1A
            String v = value;
            if (!doEscape)
                v = escapeLike(v).replace('\uFB1B', '%').replace('\uFB1A', '_');
            appendLiteral(sb, (op == STARTS_WITH) ? v + '%' : v);
        }
        else if ((col.t.startsWith("K") || col.t.startsWith("N")) && value.matches("-?[0-9]+"))
            sb.append(value);
        else
            appendLiteral(sb, (value.length() == 0) ? " " : value); // as SqlStatement.setString
        if (like)
            sb.append(" ESCAPE '\\'");
    }

    private static String escapeLike(String s)
    {
        StringBuffer sb = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // the user's own escape (\% \_ \\) stays one; MainFindHelper may have turned its % or _ into a marker
            if ((c == '\\') && (i + 1 < s.length()) && ("%_\\\uFB1B\uFB1A".indexOf(s.charAt(i + 1)) >= 0))
            {
                c = s.charAt(++i);
                sb.append('\\').append((c == '\uFB1B') ? '%' : (c == '\uFB1A') ? '_' : c);
                continue;
            }
            if ((c == '\\') || (c == '%') || (c == '_'))
                sb.append('\\');
            sb.append(c);
        }
        return new String(sb);
    }

    private static void appendLiteral(StringBuffer sb, String s)
    {
        sb.append('\'');
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        sb.append('\'');
    }
}
