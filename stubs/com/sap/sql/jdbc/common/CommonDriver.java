/*
 * Stand-in for the vendor Open SQL JDBC driver com.sap.sql.jdbc.common.CommonDriver:
 * registers itself, accepts URLs "jdbc:sap:<sub>:..." and hands them on as
 * "jdbc:<sub>:..." to the JDBC driver that this class's loader offers as a service
 * (META-INF/services/java.sql.Driver) for that URL, e.g. H2 for jdbc:sap:h2:....
 */
package com.sap.sql.jdbc.common;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.logging.Logger;

public class CommonDriver implements Driver {

    private static final String PREFIX = "jdbc:sap:";

    static {
        try {
            DriverManager.registerDriver(new CommonDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static String targetUrl(String url) {
        return "jdbc:" + url.substring(PREFIX.length());
    }

    private static Driver targetDriver(String url) throws SQLException {
        for (Driver d : ServiceLoader.load(Driver.class, CommonDriver.class.getClassLoader())) {
            if (!(d instanceof CommonDriver) && d.acceptsURL(url)) {
                return d;
            }
        }
        throw new SQLException("No suitable driver for " + url, "08001");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? targetDriver(targetUrl(url)).connect(targetUrl(url), info) : null;
    }

    public boolean acceptsURL(String url) {
        return null != url && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return targetDriver(targetUrl(url)).getPropertyInfo(targetUrl(url), info);
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
