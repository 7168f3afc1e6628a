/*
 * Registers one instance with DriverManager when the class is initialised and turns each URL
 * starting with jdbc:txt: into a FlatConnection on the file named by the rest of the URL. Other
 * URLs give null, so DriverManager goes on to its other drivers.
 */
package com.sap.uddi.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Read-only JDBC driver for tab-separated text files, URL "jdbc:txt:" + file path.
 * Loading the class registers it with the DriverManager.
 */
public class FlatDriver implements Driver
{
    private static final String PREFIX = "jdbc:txt:";

    static
    {
        // A failed registration is rethrown unchecked, so initialising the class fails.
        try {
            DriverManager.registerDriver(new FlatDriver());
        } catch (SQLException ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        // Example: "jdbc:txt:data/t.txt" gives the File "data/t.txt"; info is ignored.
        return new FlatConnection(new File(url.substring(PREFIX.length())));
    }

    public boolean acceptsURL(String url)
    {
        return (url != null) && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()  { return 1; }
    public int getMinorVersion()  { return 0; }
    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
