package com.sap.uddi.sql;

import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 *
 * SqlStatement: wrapper class of a prepared statement.
 *
 *
 */
public class SqlStatement {

    static private final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/sql/SqlStatement.java#1 $";
    // WARNING: databank tracer!
    private static final Logger trc = SqlDatabase.DAL_TRACER;
    /**
     * packet: back reference to transaction
     */
    protected SqlTransaction trans;
    /**
     * packet: Sql command
     */
    protected String sqlCommand;
    /**
     * CLOB flag per 1-based parameter index; slot 0 is never set. It is null when the descriptor
     * was built from a raw SQL string.
     */
    protected boolean[] isCLOB;
    /**
     * packet: prepared statement
     */
    protected PreparedStatement pstmt;
    /**
     * 1-based index of the parameter set last
     */
    private int col;
    /**
     * For monitoring, assume that we will never have more than 16 params per sql statement
     */
    private static final int SET_VALS_SIZE = 16;
    /**
     * For monitoring, contains a list of string representation of the parameters of an sql statement
     */
    private String[] setVals;
    /**
     * Truncation String that is inserted when prepared statement variables are too long, i.e. >512 chars
     */
    private static final String SHOW_TRUNCATION_SUFFIX = "...";
    /**
     * A longer value is cut to 509 characters plus "...", so the recorded text is exactly 512
     * characters long.
     */
    private static final int VALUE_STRING_MAX_LEN = 512;

    /**
     * betterGetSqlString, called by getSqlString().
     * If monitoring is on and parameters were set, every '?' outside of
     * quoted strings is replaced by the string representation of the
     * corresponding parameter value. Values longer than
     * #VALUE_STRING_MAX_LEN were truncated with an ellipsis ("...").
     *
     * @return the sql command, with the parameter values if monitored
     */
    private String betterGetSqlString() {
        // Returns a marker text instead of throwing, because this is also called while logging a
        // failed statement.
        if (null == sqlCommand) {
            return "sqlCommand is null. Strange.";
        } else if (SqlMonitor.isOn() && null != setVals) {
            String STRANGE_PREFIX = "@@@ strange :";
            String VAL_IS_NULL = STRANGE_PREFIX + "?=null";
            String FLAG_NEWLINE_INSERTED = "<!--SqlStatement.betterGetSqlString() adds line separator-->";

            // Max length assumptions
            //  500: at most this many characters of the sql command are shown
            //  50: assumed extra length of the inserted values
            final int MAX_LEN = 500;
            final int LIKELY_VAR_TOTAL_LENGTH = 50;

            // States for a FSM scanner
            boolean in1QuotedString = false;
            boolean in2QuotedString = false;

            // Pseudo-scanner scans for # ? 's and swaps in # param values
            int questionMarkCount = 0;
            int sqlCommandLength = sqlCommand.length();
            int maxLength = Math.min(sqlCommandLength, MAX_LEN);
            // Example: a 1200-character command is cut to 500, so the buffer starts at 550
            // characters.
            StringBuffer result = new StringBuffer(maxLength + LIKELY_VAR_TOTAL_LENGTH);

            // Only the first 500 characters are scanned, so placeholders after that position are
            // not replaced.
            for (int i = 0; i < maxLength; i++) {
                char c = sqlCommand.charAt(i);
                // A '?' inside a quoted literal is copied as is. After 16 replacements, any
                // further '?' is also copied unchanged.
                if ('?' == c
                        && !in1QuotedString
                        && !in2QuotedString
                        && questionMarkCount < SET_VALS_SIZE) {
                    // A null slot means no value was recorded for that position since the last
                    // reset. setNull records "=NULL", not null.
                    String sv = (null == (setVals[questionMarkCount])) ? VAL_IS_NULL : setVals[questionMarkCount];
                    // Values starting with '<' get a marker and a line break before them, so
                    // markup values start on a line of their own.
                    if (sv.startsWith("<")) {
                        result.append(FLAG_NEWLINE_INSERTED + Logger.LINE_SEPARATOR);
                    }
                    result.append(sv);
                    ++questionMarkCount;

                } else {
                    result.append(c);
                    if ('\"' == c || '\'' == c) {
                        char cLookAhead;
                        if (i + 1 < sqlCommandLength) {
                            cLookAhead = sqlCommand.charAt(i + 1);
                        } else {
                            // Past the end the look-ahead is char 0, which never equals a quote,
                            // so a closing quote on the last character still toggles.
                            cLookAhead = (char) 0;
                        }

                        // Inside a double-quoted string, a quote followed by the same quote is a
                        // doubled quote and does not toggle the state. A doubled single quote
                        // toggles twice, which leaves the state unchanged.
                        if (!in2QuotedString || ((c != cLookAhead))) {
                            // One or two embedded  "s inside a double quoted string are extra ""s
                            // and we have to pass over an extra one

                            if ('\"' == c && !in1QuotedString) {
                                // ....  " ....
                                // ....  """ ....
                                // ....  ""a"bc"" ....
                                in2QuotedString = !in2QuotedString;

                            } else if ('\'' == c && !in2QuotedString) {
                                // ....  ' ....
                                // ....  ' ' ....
                                // ....  'a''b''c' ....
                                in1QuotedString = !in1QuotedString;
                            }
                        }
                    }
                }
            }
            // Marks that the command text was cut at 500 characters.
            if (maxLength < sqlCommandLength) {
                result.append(SHOW_TRUNCATION_SUFFIX);
            }
            return result.toString();

        } else {
            return sqlCommand;
        }
    }

    /**
     * Stores the string representation of the parameter at the current
     * column for monitoring. Called by the incColAndMonitor() methods after
     * the column has been incremented.
     */
    private void setSetVals(String v) {
        // Allocated on first use. zeroCol drops the array, so each execution starts with empty
        // slots.
        if (setVals == null) {
            setVals = new String[SET_VALS_SIZE];
        }
        // guard against buffer overflow: otherwise probably crash
        if (col <= SET_VALS_SIZE) {
            setVals[col - 1] = v;
        }
    }

    /**
     * With monitoring on, col is decremented first because the String overload increments it
     * again, so col grows by exactly one. The array's string form is the Java default object text,
     * not its contents.
     */
    private void incColAndMonitor(byte[] bytes) {
        this.col++;
        if (SqlMonitor.isOn()) {
            // the String overload increments the column again
            this.col--;
            this.incColAndMonitor(bytes + "");
        }
    }

    private void incColAndMonitor(String val) {
        this.col++;
        if (SqlMonitor.isOn()) {
            // Example: a 600-character value becomes its first 509 characters plus "...".
            if (((null != val) && (val.length() > VALUE_STRING_MAX_LEN))) {
                val = val.substring(0, (VALUE_STRING_MAX_LEN - SHOW_TRUNCATION_SUFFIX.length())) + SHOW_TRUNCATION_SUFFIX;
            }

            setSetVals(val);
        }
    }

    private void incColAndMonitor(long val) {
        this.col++;
        if (SqlMonitor.isOn()) {
            setSetVals(val + "");
        }
    }

    private void incColAndMonitor(int val) {
        this.col++;
        if (SqlMonitor.isOn()) {
            setSetVals(val + "");
        }
    }

    private void incColAndMonitor(boolean val) {
        this.col++;
        if (SqlMonitor.isOn()) {
            setSetVals(val + "");
        }
    }

    private void incColAndMonitor(java.sql.Timestamp val) {
        this.col++;
        if (SqlMonitor.isOn()) {
            setSetVals(val + "");
        }
    }

    /**
     * Resets the parameter position, so the next setter binds index 1 again.
     */
    private void zeroCol() {
        this.col = 0;
        this.setVals = null;
    }

    /**
     * meth: constructor
     */
    SqlStatement(SqlTransaction trans, String sql, boolean[] isCLOB) throws SQLException {
        String M = "*CLASS*.<init>(SqlTransaction trans, String sql)";
        if (trc.checkPath()) {
            trc.enter(M, this, trans, sql);
        }
        this.trans = trans;
        this.sqlCommand = sql;
        this.isCLOB = isCLOB;
        if (trc.checkDebug()) {
            trc.debug(M, this, sqlCommand); // done ONCE for convenience
        }
        // The statement is prepared once here and reused on every execute.
        pstmt = UDDIDbUtil.prepareStatement(trans.conn, sql);
        zeroCol(); // also clears setVals
        if (trc.checkPath()) {
            trc.exit(M, this, "PreparedStatement", pstmt);
        }
    }

    /**
     * meth: execute
     */
    public int execute() throws SQLException {
        try {
            String M = "*CLASS*.execute()";
            if (trc.checkPath()) {
                trc.enter(M, this);
            }
            if (trc.checkDebug()) {
                trc.debug(M, this, sqlCommand);
            }
            // monitor - use Connection
            SqlMonitor.monitor(trans.conn, getSqlString());
            int res = pstmt.executeUpdate();
            // col and the recorded values are reset only on success. On the exception path they
            // are kept, so the "Guilty statement" log still shows them.
            zeroCol(); // also clears setVals
            if (trc.checkPath()) {
                trc.returns(M, this, new Integer(res));
            }
            return res;
        } catch (SQLException sqle) {
            trc.error("SQLException: message=" + sqle.getMessage()
                    + "\r\nerrcode=" + sqle.getErrorCode() + "\r\n"
                    + "sqlstate=" + sqle.getSQLState() + "\r\n"
                    + "nextException=" + sqle.getNextException());
            trc.error("Guilty statement:" + getSqlString());
            throw sqle;
        }
    }

    /**
     * meth: cancel
     */
    public void cancel() {
        String M = "*CLASS*.cancel()";
        if (trc.checkPath()) {
            trc.enter(M, this);
        }
        try {
            // Any Throwable from close is swallowed, so cancel never throws.
            this.close();
        } catch (Throwable t) {
        } // ignore exception
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: close
     */
    public void close() throws SQLException {
        String M = "*CLASS*.close()";
        if (trc.checkPath()) {
            trc.enter(M, this);
        }
        pstmt.close();
        // The transaction reference is dropped, so execute must not be called after close.
        trans = null;
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * method setNull: set null value, return type according to jdbc types
     */
    public void setNull(char type) throws SQLException {
        String M = "*CLASS*.setNull()";
        if (trc.checkPath()) {
            trc.enter(M, this);
        }
        this.incColAndMonitor("=NULL");
        if (trc.checkDebug()) {
            trc.debug(M, this, ": " + type + " " + col + "=NULL");
        }
        // The char type argument only appears in the trace. It is not passed to JDBC.
        pstmt.setNull(col, 0); // 0 means that the type can be anything
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set boolean value according to jdbc types
     */
    public void setBoolean(boolean value) throws SQLException {
        String M = "*CLASS*.setBoolean(boolean value)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Boolean(value));
        }
        setBoolean(value, false); // delegate to 2-arg
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set boolean value, or null if isNull
     */
    public void setBoolean(boolean value, boolean isNull) throws SQLException {
        String M = "*CLASS*.setBoolean(boolean value, boolean isNull)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Boolean(value), new Boolean(isNull));
        }
        if (isNull) {
            setNull('B');
        } else {
            incColAndMonitor(value);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "B " + this.col + "=" + value);
            }
            // booleans are stored as the strings "1" and "0"
            pstmt.setString(col, (value ? "1" : "0"));
        }
        if (trc.checkPath()) {
            trc.exit(M, this); // void return
        }
    }

    /**
     * meth: set int value, nullflag const according to jdbc types
     */
    public void setInt(int value) throws SQLException {
        String M = "*CLASS*.setInt(int value)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Integer(value));
        }
        setInt(value, false); // delegate to 2-arg
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set int value, or null if isNull, nullflag const according to jdbc
     * types
     */
    public void setInt(int value, boolean isNull) throws SQLException {
        String M = "*CLASS*.setInt(int value, boolean isNull)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Integer(value), new Boolean(isNull));
        }
        if (isNull) {
            setNull('I');
        } else {
            incColAndMonitor(value);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "I " + this.col + "=" + value);
            }
            pstmt.setInt(col, value);
        }
        if (trc.checkPath()) {
            trc.exit(M, this); // void return
        }
    }

    /**
     * meth: set short value, nullflag const according to jdbc types
     */
    public void setShort(short value) throws SQLException {
        String M = "*CLASS*.setShort(int value)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Short(value));
        }
        setShort(value, false); // delegate to 2-arg
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set short value, or null if isNull, nullflag const according to
     * jdbc types
     */
    public void setShort(short value, boolean isNull) throws SQLException {
        String M = "*CLASS*.setShort(short value, boolean isNull)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Short(value), new Boolean(isNull));
        }
        if (isNull) {
            setNull('S');
        } else {
            incColAndMonitor(value);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "S " + this.col + "=" + value);
            }
            pstmt.setShort(col, value);
        }
        if (trc.checkPath()) {
            trc.exit(M, this); // void return
        }
    }

    /**
     * meth: set long
     */
    public void setLong(long value) throws SQLException {
        String M = "*CLASS*.setLong(long value)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Long(value));
        }
        setLong(value, false); // delegate to 2-arg
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * A null Timestamp goes directly to pstmt.setTimestamp, not to setNull, and is recorded as
     * "null".
     */
    public void setTimestamp(java.sql.Timestamp value) throws SQLException {
        String M = "*CLASS*.setTimestamp(Timestamp value)";
        if (trc.checkPath()) {
            trc.enter(M, this, value);
        }

        incColAndMonitor(value);
        pstmt.setTimestamp(col, value);

        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set long, or null if flag
     */
    public void setLong(long value, boolean isNull) throws SQLException {
        String M = "*CLASS*.setLong(long value, boolean isNull)";
        if (trc.checkPath()) {
            trc.enter(M, this, new Long(value), new Boolean(isNull));
        }
        if (isNull) {
            setNull('L');
        } else {
            incColAndMonitor(value);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "L " + this.col + "=" + value);
            }
            pstmt.setLong(col, value);
        }
        if (trc.checkPath()) {
            trc.exit(M, this);
        }
    }

    /**
     * meth: set string nullflag const according to jdbc types
     */
    public void setString(String value) throws SQLException {
        String M = "*CLASS*.setString(String value)";
        if (trc.checkPath()) {
            trc.enter(M, this, "String value", StringUtil.getLiteral(value));
        }
        if (value == null) {
            setNull('S');
        } else {
            incColAndMonitor(value);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "S " + this.col + "=" + StringUtil.getLiteral(value));
            }
            // An empty string is bound as a single space. The recorded monitor value stays empty
            // because it was recorded before this replacement.
            if (value.equals("")) {
                value = " ";
            }
            pstmt.setString(col, value);
        }
        if (trc.checkPath()) {
            trc.exit(M, this); // void return
        }
    }

    /**
     * meth: set string, a single space if null, empty or isNull
     */
    public void setString(String value, boolean isNull) throws SQLException {
        // null, empty and isNull all become a single space, so this overload never binds SQL NULL.
        if (isNull || value == null || value.equals("")) {
            value = " ";
        }
        setString(value); // delegate to 1-arg
    }

    /**
     * meth: set bytes
     */
    public void setBytes(byte[] bytes) throws SQLException {
        String M = "*CLASS*.setBytes(byte[] bytes)";
        if (trc.checkPath()) {
            trc.enter(M, this, bytes);
        }
        // A null array is bound through setNull and recorded as "=NULL".
        if (bytes == null) {
            setNull('B');
        } else {
            incColAndMonitor(bytes);
            if (trc.checkDebug()) {
                trc.debug(M, this, ": " + "X " + this.col + "=" + bytes);
            }
            pstmt.setBytes(col, bytes);
        }
        if (trc.checkPath()) {
            trc.exit(M, this); // void return
        }
    }

    /**
     * synchronized on this statement while the text is built from col-dependent state.
     */
    public synchronized String getSqlString() {
        return this.betterGetSqlString();
    }
} // class SqlStatement
// eof ==================================================================================
