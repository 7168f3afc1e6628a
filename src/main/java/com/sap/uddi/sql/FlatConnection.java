/*
 * Gives JDBC callers a Connection over the one file passed to the constructor; its only working
 * entry point is createStatement, which hands this connection to a new FlatStatement. Transaction
 * and lifecycle calls succeed without effect: auto-commit always reads true, commit, rollback and
 * close do nothing, and isClosed stays false, so an instance keeps working after close. isValid
 * reports whether the file can be read. Prepared and callable statements, metadata, catalogs,
 * savepoints, holdability, client info, LOB factories and unwrap throw instead of doing part of
 * the work.
 */
package com.sap.uddi.sql;

import java.io.File;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Read-only 'connection' to one tab-separated text file (see FlatDriver). Only plain statements
 * are offered; commit, rollback and close have nothing to do.
 */
public class FlatConnection implements Connection
{
    /**
     * The file this connection stands for; it is set only by the constructor.
     */
    private File dataSource;

    public FlatConnection(File dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Returns the same File object given to the constructor; FlatDriver builds it from the part of
     * the URL after its prefix.
     */
    public File getDataSource()
    {
        return dataSource;
    }

    /**
     * Each call returns a new FlatStatement tied to this connection; the connection keeps no list
     * of them.
     */
    public Statement createStatement() throws SQLException { return new FlatStatement(this); }
    /**
     * The flag is ignored, so getAutoCommit still answers true after setAutoCommit(false).
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException { }
    public boolean getAutoCommit() throws SQLException { return true; }
    /**
     * Nothing is ever written, so commit and rollback have no pending work to finish or undo.
     */
    public void commit() throws SQLException { }
    public void rollback() throws SQLException { }
    /**
     * No resources are held here, so close does nothing and isClosed keeps returning false
     * afterwards.
     */
    public void close() throws SQLException { }
    public boolean isClosed() throws SQLException { return false; }
    /**
     * Always read-only, while setReadOnly throws rather than accepting either value.
     */
    public boolean isReadOnly() throws SQLException { return true; }
    public SQLWarning getWarnings() throws SQLException { return null; }
    public void clearWarnings() throws SQLException { }
    /**
     * The timeout is ignored; File.canRead gives false when the file is missing or unreadable, so
     * a bad path in the URL only shows up here or when a statement reads the file.
     */
    public boolean isValid(int timeout) throws SQLException { return dataSource.canRead(); }

    /**
     * Returns rather than throws, so call sites write throw nsup() and the compiler sees that the
     * method ends there; the exception is a subclass of SQLException, so handlers catching
     * SQLException also catch it.
     */
    private static SQLException nsup() { return new SQLFeatureNotSupportedException("Not supported"); }

    public PreparedStatement prepareStatement(String sql) throws SQLException { throw nsup(); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw nsup(); }
    public String nativeSQL(String sql) throws SQLException { throw nsup(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw nsup(); }
    public void setReadOnly(boolean readOnly) throws SQLException { throw nsup(); }
    public void setCatalog(String catalog) throws SQLException { throw nsup(); }
    public String getCatalog() throws SQLException { throw nsup(); }
    public void setTransactionIsolation(int level) throws SQLException { throw nsup(); }
    public int getTransactionIsolation() throws SQLException { throw nsup(); }
    /**
     * Only the no-argument createStatement works; this form and the one taking holdability throw
     * even when given the default type and concurrency.
     */
    public Statement createStatement(int type, int conc) throws SQLException { throw nsup(); }
    public PreparedStatement prepareStatement(String sql, int type, int conc) throws SQLException { throw nsup(); }
    public CallableStatement prepareCall(String sql, int type, int conc) throws SQLException { throw nsup(); }
    public Map getTypeMap() throws SQLException { throw nsup(); }
    public void setTypeMap(Map map) throws SQLException { throw nsup(); }
    public void setHoldability(int holdability) throws SQLException { throw nsup(); }
    public int getHoldability() throws SQLException { throw nsup(); }
    public Savepoint setSavepoint() throws SQLException { throw nsup(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw nsup(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw nsup(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw nsup(); }
    public Statement createStatement(int type, int conc, int hold) throws SQLException { throw nsup(); }
    public PreparedStatement prepareStatement(String sql, int type, int conc, int hold) throws SQLException { throw nsup(); }
    public CallableStatement prepareCall(String sql, int type, int conc, int hold) throws SQLException { throw nsup(); }
    public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { throw nsup(); }
    public PreparedStatement prepareStatement(String sql, int[] cols) throws SQLException { throw nsup(); }
    public PreparedStatement prepareStatement(String sql, String[] cols) throws SQLException { throw nsup(); }
    public Clob createClob() throws SQLException { throw nsup(); }
    public Blob createBlob() throws SQLException { throw nsup(); }
    public NClob createNClob() throws SQLException { throw nsup(); }
    public SQLXML createSQLXML() throws SQLException { throw nsup(); }
    /**
     * These two signatures declare only SQLClientInfoException, so they cannot throw the exception
     * built by nsup.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties props) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String name) throws SQLException { throw nsup(); }
    public Properties getClientInfo() throws SQLException { throw nsup(); }
    public Array createArrayOf(String type, Object[] elems) throws SQLException { throw nsup(); }
    public Struct createStruct(String type, Object[] attrs) throws SQLException { throw nsup(); }
    public void setSchema(String schema) throws SQLException { throw nsup(); }
    public String getSchema() throws SQLException { throw nsup(); }
    public void abort(Executor executor) throws SQLException { throw nsup(); }
    public void setNetworkTimeout(Executor executor, int ms) throws SQLException { throw nsup(); }
    public int getNetworkTimeout() throws SQLException { throw nsup(); }
    /**
     * unwrap throws for every interface, which agrees with isWrapperFor answering false for all of
     * them.
     */
    public Object unwrap(Class iface) throws SQLException { throw nsup(); }
    public boolean isWrapperFor(Class iface) throws SQLException { return false; }
}
