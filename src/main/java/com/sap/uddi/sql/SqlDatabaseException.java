package com.sap.uddi.sql;

/**
 * An exception that provides information on a database access error or other
 * errors. Each <code>SqlDatabaseException</code> wraps the causing exception.
 *
 */
public class SqlDatabaseException extends RuntimeException {

    private static final String s_message = "Unable to access the database";

    /**
     * The database exception in the wrapped type.
     *
     * @serial
     */
    private Exception m_exception;

    /**
     * Constructor with the wrapped exception.
     *
     * @param e
     *            is the wrapped exception
     */
    public SqlDatabaseException(Exception e) {
        // The wrapped exception is held in m_exception and is also set as the cause.
        super(s_message, e);
        m_exception = e;

    }

    /**
     * Override of <code>getMessage</code>.
     *
     * @return a <code>String</code>.
     */
    public String getMessage() {
        StringBuffer buffer = new StringBuffer(super.getMessage());
        // A separator is added, so a wrapped message "timeout" gives "Unable to access the
        // database: timeout". A missing exception or message adds nothing.
        if (m_exception != null && m_exception.getMessage() != null) {
            buffer.append(": ").append(m_exception.getMessage());
        }
        return buffer.toString();
    }
}
