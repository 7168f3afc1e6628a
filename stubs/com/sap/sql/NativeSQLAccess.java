/*
 * Stand-in for the vendor Open SQL class com.sap.sql.NativeSQLAccess:
 * native (vendor SQL) access to a connection; here plain JDBC pass-through.
 */
package com.sap.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class NativeSQLAccess {

    /** vendor id of the vendor's own database (SAP DB / MaxDB), the only one told apart */
    private static final int VENDOR_SAPDB = 6;
    private static final int VENDOR_OTHER = 0;

    private NativeSQLAccess() {
    }

    public static int getVendorID(Connection conn) throws SQLException {
        String product = conn.getMetaData().getDatabaseProductName();
        return (null != product && product.toUpperCase().matches(".*(SAP ?DB|MAXDB).*")) ? VENDOR_SAPDB : VENDOR_OTHER;
    }

    public static DatabaseMetaData getNativeMetaData(Connection conn) throws SQLException {
        return conn.getMetaData();
    }

    public static Statement createNativeStatement(Connection conn) throws SQLException {
        return conn.createStatement();
    }

    public static PreparedStatement prepareNativeStatement(Connection conn, String sql) throws SQLException {
        return conn.prepareStatement(sql);
    }
}
