/*
 * Holds an uncommitted row lock on one connection and makes a second connection update the same
 * row. It then checks that SqlUtil counts H2's lock timeout as a lock problem and not as a
 * collision.
 */
package com.sap.uddi.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

/** SqlUtil knows H2's lock errors: a row held by another transaction times out as a lock problem. */
public class SqlUtilLockTest {

    @Test
    public void h2LockTimeoutIsALockProblem() throws Exception {
        // A 200 ms LOCK_TIMEOUT keeps the wait short. Both connections open the same named
        // in-memory database while either is open.
        String url = "jdbc:h2:mem:locktest;LOCK_TIMEOUT=200";
        try (Connection a = DriverManager.getConnection(url); Connection b = DriverManager.getConnection(url)) {
            a.createStatement().execute("CREATE TABLE T (ID INT PRIMARY KEY, V INT); INSERT INTO T VALUES (1, 0)");
            a.setAutoCommit(false);
            b.setAutoCommit(false);
            // With autocommit off, a keeps the row lock, and b's update waits until the timeout
            // fails it.
            a.createStatement().executeUpdate("UPDATE T SET V = 1 WHERE ID = 1");
            try {
                b.createStatement().executeUpdate("UPDATE T SET V = 2 WHERE ID = 1");
                fail("no lock timeout");
            } catch (SQLException e) {
                assertTrue(e.toString(), SqlUtil.isLockTimeout(e) && SqlUtil.couldNotLock(e));
                assertFalse(SqlUtil.isLockCollision(e));
            }
        }
    }
}
