package com.sap.uddi.sql;

import com.sap.sql.NativeSQLAccess;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents an SQL Database. A SqlDatabase holds a pool of transactions ready
 * for use, and the meta-data describing the database schema. This class also
 * contains a static method for connecting and loading drivers.
 *
 */
public class SqlDatabase {

    public static final Logger DAL_TRACER = Logger.DAL_LOG;
    private static final Logger trc = DAL_TRACER;

    /**
     * connection parameters (set on creation)
     */
    String driver, url, user, passwd;

    /**
     * administrative connection (to access meta data ...) and connection pool.
     */
    Connection connAdmin, connPool[];
    /**
     * After construction, connNext and connFree are read and changed only while holding the lock
     * on transactions.
     */
    int connNext[], connFree;

    /**
     * transaction pool
     */
    SqlTransaction transactions[];

    /**
     * schema meta data
     */
    SqlTable tables[];
    SqlRelation relations[];

    /**
     * Constructor.
     */
    private SqlDatabase(String driver, String url, String user,
            String passwd, int maxTrans) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.passwd = passwd;
        this.transactions = new SqlTransaction[maxTrans];
        connPool = new Connection[maxTrans];
        connNext = new int[maxTrans];
        // The slots form a free list: connNext[i] is the next free slot after i, -1 ends the list,
        // and connFree is its head. With maxTrans 3 this gives connNext {1, 2, -1} and connFree 0.
        // maxTrans must be at least 1.
        connNext[maxTrans - 1] = -1;
        for (int i = maxTrans - 1; --i >= 0;) {
            connNext[i] = i + 1;
        }
        connFree = 0;
    }

    public static SqlDatabase connect(String driver, String url,
            String user, String passwd, int maxTrans)
            throws java.lang.ClassNotFoundException, java.sql.SQLException {

        try {
            // The driver class is loaded only when a driver is given and db.opensql is off.
            if (driver != null && !Server.getBooleanProperty("db.opensql")) {
                Class.forName(driver);
            }

            SqlDatabase res = new SqlDatabase(driver, url, user,
                    passwd, maxTrans);
            res.connAdmin = UDDIDbUtil.getConnection(url, user, passwd);

            res.connAdmin.setAutoCommit(false);
            return res;
        } catch (Throwable t) {
            Logger.PROBLEM_LOG.throwing(0x1f4, "FATAL failure during connection to DB", t);
            throw new SQLException(t.getMessage());
        }
    }

    /**
     * Closes all DB connections.
     */
    public synchronized void disconnect() {
        for (int i = 0, len = connPool.length; i < len; ++i) {
            Connection conn = connPool[i];
            if (conn != null) {
                SqlUtil.tryClose(conn);
                conn = null;
            }
        }
        SqlUtil.tryClose(connAdmin);
        connAdmin = null;
        driver = url = user = passwd = null;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return getInternalConnection().getMetaData();
    }

    /**
     * Returns the admin connection, reopening it with auto-commit off when the check fails.
     * Returns null when reopening fails.
     */
    public Connection getInternalConnection() {
        final String M = "*CLASS*.getInternalConnection()";
        //obtain a connection to the DB.
        if (!SqlUtil.checkConnection(connAdmin)) {
            trc.warn("*CLASS*", this, "must reconnect admin to: ", url);
            SqlUtil.tryClose(connAdmin);
            try {
                connAdmin = UDDIDbUtil.getConnection(url, user, passwd);
                connAdmin.setAutoCommit(false);
            } catch (SQLException ex) {
                Logger.CONSOLE.caught(M, this, ex);
                trc.fatal("*CLASS*", this, "cannot reconnect admin to: " + url,
                        Logger.getStackTrace(ex));
                return null;
            }
        }
        return connAdmin;
    }

    /**
     * Defines the schema of a SqlDatabase. The schema is defined with a list of
     * tables and a list of relations between tables. It is important that all
     * pointers to columns have been set before calling this method.
     *
     * @param tabs list of tables.
     * @param rels list of relations between tables.
     */
    public void defineSchema(SqlTable tabs[], SqlRelation rels[]) {
        // Tables are linked first because each relation takes its tables from the tab of its first
        // source and destination column. Every relation needs at least one column on each side,
        // and those columns must belong to tabs or already have tab set.
        this.tables = tabs;
        // A null rels means no relations; tabs must not be null.
        this.relations = (rels != null) ? rels : (new SqlRelation[0]);
        for (int i = 0, len = this.tables.length; i < len; ++i) {
            SqlTable tab = this.tables[i];
            tab.db = this;
            for (int k = 0, cnt = tab.cols.length; k < cnt; ++k) {
                tab.cols[k].db = this;
                tab.cols[k].tab = tab;
            }
        }
        for (int i = 0, len = relations.length; i < len; ++i) {
            SqlRelation rel = this.relations[i];
            rel.db = this;
            rel.srcTab = rel.srcCols[0].tab;
            rel.dstTab = rel.dstCols[0].tab;
        }
    }

    /**
     * Finds a table in the database.
     *
     * @param name name of the table
     * @return SqlTable found or null.
     */
    public SqlTable findTable(String name) {
        // The first match wins. The compare is case-sensitive and needs defineSchema to have run
        // first.
        for (int i = 0, len = tables.length; i < len; ++i) {
            if (tables[i].getName().equals(name)) {
                return tables[i];
            }
        }
        return null;
    }

    /**
     * Returns an SQL Transaction at specified connection isolation level. returns null if the pool has reached its max size.
     * Connections of the pool are opened lazily.
     *
     * @return SqlTransaction or null if enough transactions had been
     * previously allocated.
     * @throws SQL Exception in case DB transaction cannot be start.
     */
    private SqlTransaction myGetTransaction(int issolationLevel) throws SQLException {
        final String M = "*CLASS*.getTransaction()";
        trc.enter(M, this);

        // In running mode 2 the pool is bypassed: each call opens its own connection, and the
        // transaction gets index -1.
        boolean uddiPool = Server.getRunningMode() != 2;

        if (uddiPool) {
            int k;
            //block new requests while not unqueueing one
            synchronized (transactions) {
                // Only the pop from the free list is locked. The connection check and reconnect
                // below run outside the lock, since slot k now belongs to this caller alone.
                k = connFree;
                if (k >= 0) {
                    connFree = connNext[k];
                }
            }
            // -1 means every slot is taken; the caller gets null instead of waiting.
            if (k < 0) {
                trc.returns(M, this, null);
                return null;
            }
            //check connection
            try {
                Connection conn = connPool[k];
                // A pooled connection that fails the check is closed and replaced. Slots never
                // used are still null and get their connection here on first use.
                if (conn != null && !SqlUtil.checkConnection(conn)) {
                    trc.warn(M, this, "must reconnect to: " + url);
                    SqlUtil.tryClose(conn);
                    conn = null;
                }
                if (conn == null) {
                    //obtain a connection to the DB
                    try {
                        conn = UDDIDbUtil.getConnection(url, user, passwd);
                    } catch (SqlDatabaseException exp) {
                        synchronized (transactions) {
                            connNext[k] = connFree;
                            connFree = k;  //put back on pool
                        }
                        // SqlDatabaseException is unchecked, so the outer SQLException catch
                        // passes it on without wrapping it again.
                        throw exp;
                    }
                    conn.setAutoCommit(false);
                    connPool[k] = conn;
                }
            } catch (SQLException sqle) {
                synchronized (transactions) {
                    connNext[k] = connFree;
                    connFree = k;  //put back on pool
                }
                trc.caught(0x1f4, "Failed to allocate connection from UDDI pool", sqle);
                throw new SqlDatabaseException(sqle);
            }
            //create a transaction
            transactions[k] = new SqlTransaction(this, k, connPool[k], issolationLevel);
            trc.returns(M, this, transactions[k]);
            return transactions[k];
        } //uddi_pool mode

        // This connection is not pooled; freeTransaction closes it.
        Connection conn = UDDIDbUtil.getConnection(url, user, passwd);

        conn.setAutoCommit(false);
        return new SqlTransaction(this, -1, conn, issolationLevel);
    }

    /**
     * @see SqlDatabase.myGetTransaction(int)
     */
    public SqlTransaction getTransaction() throws SQLException {
        return myGetTransaction(Connection.TRANSACTION_READ_COMMITTED);
    }

    /**
     * Returns an SQL Transaction at a specific isolation level from the database.
     * Read the comment of myGetTransaction(int) for more precisions.
     *
     * @param isolationLevel Level of isolation needed
     * @see java.sql.Connection.TRANSACTION_* ()
     * @return SqlTransaction or null if enough transactions had been
     * previously allocated.
     * @throws SQL Exception in case DB transaction cannot be start.
     */
    public SqlTransaction getTransactionAtIsolationLevel(int isolationLevel) throws SQLException {
        return myGetTransaction(isolationLevel);
    }

    /**
     * Returns an SQL Transaction from the database. If no transactions are
     * available immediately, retries at short intervals until the specified
     * time for timeout is reached. The wait at each loop iteration is 100 ms.
     *
     * @param timeout timeout in milliseconds to end the loop if no transactions
     * become available during that time. If equal to -2, the value of the
     * property "db.gettrans.timeout" is used instead.
     * If equal to zero, waits for the time of the property "db.gettrans.wait"
     * and throws SQLException if still no transaction is available.
     * If equal to -1, this method returns immediately whether a transaction
     * was available or not (in which case it returns null).
     * @return SqlTransaction or null if enough transactions had been
     * previously allocated over the timeout period of time.
     * @see SqlDatabase.getTransaction().
     */
    public SqlTransaction getTransaction(long timeout) throws SQLException {
        // Every attempt, first and retried, uses READ_COMMITTED.
        SqlTransaction trans = getTransaction();
        // With -1 there is no waiting, and null may be returned.
        if (trans == null && timeout != -1) {
            // loop to get a connection
            long end = System.currentTimeMillis();
            if (timeout == -2) {
                end += Server.getIntProperty("db.gettrans.timeout");
            } else if (timeout == 0) {
                end += Server.getIntProperty("db.gettrans.wait");
            } else if (timeout < -2) {
                UDDIError.dothrow(new IllegalArgumentException());
            } else {
                end += timeout;
            }
            // An interrupt ends the wait early, and trans keeps whatever the last attempt
            // returned.
            try {
                // The first retry comes 100 ms later even for a tiny timeout. Example: timeout 350
                // gives attempts at about 0, 100, 200, 300 and 400 ms, and the check after 400
                // ends the loop.
                do {
                    Thread.sleep(100);
                    trans = getTransaction();
                } while (trans == null && System.currentTimeMillis() < end);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            // Only timeout 0 turns exhaustion into an exception; -2 and positive timeouts return
            // null.
            if (trans == null && timeout == 0) {
                throw new SQLException("no transaction available");
            }
        }
        return trans;
    }

    /**
     * Returns an internal SQL Transaction on the admin connection, not taken
     * from the pool.
     *
     * @return new SqlTransaction
     */
    SqlTransaction getInternalTransaction() {
        // attempt to create a transaction
        return new SqlTransaction(this, -1,
                getInternalConnection(), Connection.TRANSACTION_READ_COMMITTED);
    }

    /**
     * Used by the transaction to free itself from the pool.
     */
    void freeTransaction(SqlTransaction trans, boolean clear) {
        boolean uddiPool = Server.getRunningMode() != 2;

        if (uddiPool) {
            if (Server.getRunningMode() == 2) {
                clear = true;
            }

            int k = trans.index;

            // untrack transaction
            if (k < 0) { //special internal SqlTransaction - was not from pool
                // Only the reference is dropped; a connection not from the pool, such as the admin
                // one, stays open.
                trans.conn = null;
                return;
            }

            // With clear, the physical connection is closed and the slot emptied, so the next
            // taker of slot k opens a new one. Close errors are ignored.
            if (clear) {
                try {
                    connPool[k].close();
                } catch (java.sql.SQLException ex) {
                }
                connPool[k] = null;
            }

            transactions[k] = null;
            trans.conn = null;

            //add to pool
            synchronized (transactions) {
                // Slot k goes back as the new head of the free list.
                connNext[k] = connFree;
                connFree = k;
            }
        } else {
            // Without the pool the transaction owns its connection, so it is closed here.
            try {
                trans.conn.close();
            } catch (SQLException sqle) {
                trc.caught(0x1f4, "Failed to close DB connection", sqle);
            }
        }
    }

    //Commits and closes the admin connection
    public void closeAdminConnection() {
        if (this.connAdmin != null) {
            try {
                // Pending admin work is committed before the close. connAdmin is cleared even if
                // commit or close fails.
                this.connAdmin.commit();
                this.connAdmin.close();
            } catch (Exception e) {
                Logger.PROBLEM_LOG.caught("Failed to release Admin connection", e);
            }
        }
        this.connAdmin = null;
    }

    /*******************************************************************************
     * method to delete data from database tables
     * ***************************************************************************/
    public void create(boolean nukeDBParams) throws Exception {
        SqlTransaction trans = null;
        String[] tbNames = Schema.getTableNames();

        for (int i = 0; i < tbNames.length; i++) {
            // preserve PARAM and ACCOUNT table content unless asked otherwise
            if (nukeDBParams || !(Schema.PARAM.getName().equals(tbNames[i]) || Schema.ACCOUNT.getName().equals(tbNames[i]))) {
                try {
                    // Each table is emptied and committed in its own transaction, so a failure
                    // cancels only that table's delete.
                    trans = getTransaction();
                    if (trans == null) {
                        throw new SQLException("no transaction available");
                    }
                    java.sql.Statement stmt = UDDIDbUtil.createStatement(trans.conn);
                    try {
                        stmt.executeUpdate("DELETE FROM " + SqlTable.getPoolAlias() + tbNames[i]);
                    } finally {
                        stmt.close();
                    }
                    trans.commit();
                    trc.info("Reset table " + SqlTable.getPoolAlias() + tbNames[i] + " : done!");
                } catch (SQLException sqle) {
                    trc.caught(0x1f4, "Failed to reset table " + SqlTable.getPoolAlias() + tbNames[i], sqle);
                    if (trans != null) {
                        trans.cancel();
                    }
                }
            }
        }
    }

    /** *****************************************************************
     *      Upgrade Support: Detect old DB and migrate as necessary
     *
     * On SAP DB, if the old tables are present, their content is copied to
     * the new tables, old sequences are stored in the PARAM table and the
     * old tables are dropped.
     *
     * The below actions are unfortunately very DB specific SQL.
     * *****************************************************************/
    public void checkUpgrade() {
        // The finally block also runs on the early returns, so the admin connection is committed
        // and closed on every path. After a rollback that commit has nothing left to write.
        try {
            int vendorId = NativeSQLAccess.getVendorID(getInternalConnection());

            trc.info("DB Upgrade check, DB vendor Id =" + vendorId);
            if (vendorId != 6) { // 6 = SAP DB
                trc.info("DB Upgrade check: nothing to do! (RDBMS is not SAP DB)");
                return;
            }

            //is old table present or not?
            DatabaseMetaData md = NativeSQLAccess.getNativeMetaData(connAdmin);
            // The presence of BC_UDDI_PARAMETER marks a database still in the old layout.
            ResultSet rs = md.getTables(null, null, "BC_UDDI_PARAMETER", new String[]{"TABLE"});
            boolean exists = rs.next();
            rs.close();

            if (!exists) {
                trc.info("DB Upgrade check: old table not found, nothing to do!");

                //close admin connection before returning
                this.closeAdminConnection();
                return;
            }

            // All copies, the lock row update and the sequence rows run on connAdmin with
            // auto-commit off and are committed once below. A failure before that commit rolls
            // them all back and keeps the old tables, so the check finds them again on the next
            // run.
            try {
                migrateTable("BC_UDDI_ACC", "BC_UDDI_ACCOUNT");

                // migrate scalar tables first
                migrateTable("BC_UDDI_BE", "BC_UDDI_BE_MAIN");
                migrateTable("BC_UDDI_BE_DISCU", "BC_UDDI_BE_DISCURL");

                migrateTable("BC_UDDI_BS", "BC_UDDI_BS_MAIN");
                migrateTable("BC_UDDI_SP", "BC_UDDI_BS_PROJ");
                migrateTable("BC_UDDI_NAMES", "BC_UDDI_ELEM_NAME");

                migrateTable("BC_UDDI_BT", "BC_UDDI_BT_MAIN");
                migrateTable("BC_UDDI_BT_TMII", "BC_UDDI_BT_TMINST");

                migrateTable("BC_UDDI_CB", "BC_UDDI_ELEM_CB");
                migrateTable("BC_UDDI_IB", "BC_UDDI_ELEM_IB");

                migrateTable("BC_UDDI_PA", "BC_UDDI_PUBA");

                migrateTable("BC_UDDI_CR", "BC_UDDI_CHGREC");
                migrateTable("BC_UDDI_CR_ERRORS", "BC_UDDI_CHGREC_ERR");

                // This must come before hackParamTable and migrateSequence, which update and
                // insert rows of BC_UDDI_PARAM.
                migrateTable("BC_UDDI_PARAMETER", "BC_UDDI_PARAM");

                migrateTable("BC_UDDI_STATS", "BC_UDDI_STAT");
                migrateTable("BC_UDDI_STT", "BC_UDDI_THREAD");

                // migrate TMs
                migrateTable("BC_UDDI_TM", "BC_UDDI_TM_MAIN");

                // migrate RF
                migrateTable("BC_UDDI_UKEY", "BC_UDDI_ELEM_KEY");

                // blindly migrate any table that needs near nil conversion
                migrateTableBlind("BC_UDDI_SES", "BC_UDDI_SESSION");
                migrateTableBlind("BC_UDDI_TAXO", "BC_UDDI_TAXONOMY");

                //update locking row in param table to new different qualifier
                hackParamTable();

                //migrate sequences
                trc.info("All tables migrated, now migrating sequences");
                migrateSequence("DB_KEY");
                migrateSequence("OUSN");
                migrateSequence("STT_KEY");
                migrateSequence("USN");
                migrateSequence("VM_ID");

                // commit
                trc.info("All tables and sequences migrated, about to commit");
                connAdmin.commit();
                trc.info("Migration commit succesful, about to drop old tables");

                //if we reach here, apparently everything went well (commit didn't fail).
                //Time to delete old tables from DB so that we don't do this migration over again.
                dropTable("BC_UDDI_ACC");
                dropTable("BC_UDDI_BE");
                dropTable("BC_UDDI_BE_DISCU");
                dropTable("BC_UDDI_BS");
                dropTable("BC_UDDI_SP");
                dropTable("BC_UDDI_NAMES");
                dropTable("BC_UDDI_BT");
                dropTable("BC_UDDI_BT_TMII");
                dropTable("BC_UDDI_CB");
                dropTable("BC_UDDI_IB");
                dropTable("BC_UDDI_PA");
                dropTable("BC_UDDI_CR");
                dropTable("BC_UDDI_CR_ERRORS");
                dropTable("BC_UDDI_PARAMETER");
                dropTable("BC_UDDI_STATS");
                dropTable("BC_UDDI_STT");
                dropTable("BC_UDDI_TM");
                dropTable("BC_UDDI_UKEY");
                dropTable("BC_UDDI_SES");
                dropTable("BC_UDDI_TAXO");
                dropTable("BC_UDDI_SRV_JOB");
                dropTable("BC_UDDI_LOCK");

                trc.info("SAP DB tables migration finished with success!");
            } catch (SQLException sqle) {
                trc.caught(0x1f4, "Unexpected DB Exception while attempting to migrate data !", sqle);
                connAdmin.rollback(); //Rollback new
            }
        } catch (Throwable t) {
            trc.caught(0x1f4, "Unexpected Exception while attempting to migrate data !", t);
            try {
                connAdmin.rollback(); //Rollback new
            } catch (SQLException sqle) {
                trc.caught("Failed to rollback migration", sqle);
            }
        } finally {
            //always close admin connection
            this.closeAdminConnection();
        }
    }

    /**
     * ONLY USED WHEN WE KNOW THE TABLES ARE COMPATIBLE (I.E. SESSION TABLE)
     **/
    private void migrateTableBlind(String oldName, String newName) throws SQLException {
        trc.info("About to migrate blindly: " + oldName + " -> " + newName);

        Statement stmt = NativeSQLAccess.createNativeStatement(connAdmin);
        // INSERT ... SELECT * copies columns by position with no conversion, so both tables need
        // the same column order and compatible types.
        int nbRows = stmt.executeUpdate("INSERT INTO " + newName + " SELECT * FROM " + oldName);
        trc.info(nbRows + " rows flowed from old table to new table");
    }

    /**
     * Copies all rows of an old table into a new table, converting each
     * column according to the new table's column types.
     */
    private void migrateTable(String oldName, String newName) throws SQLException {
        trc.info("About to migrate: " + oldName + " -> " + newName);

        Statement stmt = NativeSQLAccess.createNativeStatement(connAdmin);
        ResultSet rs = stmt.executeQuery("SELECT * FROM " + oldName);

        String[] ctypes = Schema.getColTypes(newName);
        String[] cnames = Schema.getColNames(newName);
        StringBuffer flow = new StringBuffer("INSERT INTO " + newName + " VALUES(");

        // There is one placeholder per new column, so three columns give "INSERT INTO T VALUES(?,
        // ?, ?)". The new table needs at least one column. Old columns are read by position, so
        // the old and new column orders must line up.
        for (int i = 0; i < ctypes.length - 1; i++) {
            flow.append("?, ");
        }
        flow.append("?)");

        int nbRows = 0;

        while (rs.next()) {
            //JDBC columns start at 1
            int offset = 1;

            PreparedStatement pstmt = NativeSQLAccess.prepareNativeStatement(connAdmin, flow.toString());

            for (int i = 0; i < ctypes.length; i++) {
                if (ctypes[i].startsWith("VC") || ctypes[i].equals("BO")) {
                    // LLANG, KR_LNAME and KR_LVALUE take up no old column. The offset drops by
                    // one, so this column reads the same old column as the column before it,
                    // lowercased, and every later column stays shifted by one. Example: new
                    // columns NAME, LLANG, X read old columns 1, 1, 2. Such a column must not come
                    // first, or it would read column 0.
                    if (cnames[i].equals("LLANG") || cnames[i].equals("KR_LNAME") || cnames[i].equals("KR_LVALUE")) {
                        offset--;
                        pstmt.setString(i + 1, getString(rs, i + offset).toLowerCase()); // disambiguate case problem
                    } else {
                        pstmt.setString(i + 1, getString(rs, i + offset));
                    }
                } else if (ctypes[i].equals("CL")) {
                    pstmt.setString(i + 1, getBlob(rs, i + offset));
                } else if (ctypes[i].equals("D")) {
                    pstmt.setTimestamp(i + 1, getTimestamp(rs, i + offset));
                } else if (ctypes[i].equals("N(5)")) {
                    // getShort, getInt and getLong return 0 for SQL NULL, so null numbers are
                    // copied as 0.
                    pstmt.setShort(i + 1, rs.getShort(i + offset));
                } else if (ctypes[i].equals("N(10)")) {
                    pstmt.setInt(i + 1, rs.getInt(i + offset));
                } else if (ctypes[i].equals("K") || ctypes[i].equals("N(19)")) {
                    pstmt.setLong(i + 1, rs.getLong(i + offset));
                } else {
                    // An unknown type leaves this parameter unbound for the row.
                    trc.error("Can not handle DB meta type:" + ctypes[i]);
                }
            }
            pstmt.executeUpdate();
            pstmt.close();
            nbRows++;
        }
        rs.close();
        stmt.close();
        trc.info(nbRows + " rows flowed from old table to new table");
    }

    /**
     * Null and empty both become a single space, so no empty value reaches the new table.
     */
    private String getString(ResultSet rs, int pos) throws SQLException {
        String raw = rs.getString(pos);

        return raw != null && !raw.equals("") ? raw : " ";
    }

    private Timestamp getTimestamp(ResultSet rs, int pos) throws SQLException {
        String raw = rs.getString(pos);

        // Null or empty yields null. Text that does not parse is logged and replaced by the
        // current time.
        if (raw != null && !raw.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            try {
                Date dt = sdf.parse(raw);
                return new Timestamp(dt.getTime());
            } catch (ParseException pe) {
                trc.caught(0x1f4, "Failed to convert string to Timestamp:" + raw + " defaulting to current TS", pe);
                return new Timestamp(System.currentTimeMillis());
            }
        } else {
            return null;
        }

    }

    private String getBlob(ResultSet rs, int pos) throws SQLException {
        byte[] bytes = rs.getBytes(pos);

        try {
            // The bytes are decoded as UTF-16BE, two bytes per character, so 6 bytes give 3
            // characters. Every Java platform must support that charset. Null becomes a single
            // space, as in getString.
            return bytes != null ? new String(bytes, "UTF-16BE") : " ";
        } catch (UnsupportedEncodingException ex) {
            // cannot happen
            return " ";
        }
    }

    /**
     * Stores the next value of an old sequence as a row of the PARAM table.
     */
    private void migrateSequence(String seqName) throws SQLException {
        trc.info("About to migrate sequence: " + seqName);

        // get next val from old SEQ
        Statement stmt = NativeSQLAccess.createNativeStatement(connAdmin);
        // Example: DB_KEY reads BC_UDDI_DB_KEY.NEXTVAL. NEXTVAL advances the old sequence, so the
        // stored value is one it had not returned before.
        String getVal = "SELECT BC_UDDI_" + seqName + ".NEXTVAL FROM DUAL";
        ResultSet rs = stmt.executeQuery(getVal);

        //stashing away in a new PARAM table row
        if (rs.next()) {
            BigDecimal val = rs.getBigDecimal(1);

            // The row holds seqName, SEQUENCE, the value as text and the current time. It is
            // committed together with the rest of checkUpgrade.
            PreparedStatement pstmt = NativeSQLAccess.prepareNativeStatement(connAdmin, "INSERT INTO BC_UDDI_PARAM VALUES(?, ?, ?, ?)");
            pstmt.setString(1, seqName);
            pstmt.setString(2, "SEQUENCE");
            pstmt.setString(3, String.valueOf(val.longValue()));
            pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));

            int rc = pstmt.executeUpdate();
            pstmt.close();
            if (rc == 1) {
                trc.info("Succesfully migrated sequence: " + seqName + " to PARAM table, val=" + val.longValue());
            } else {
                trc.warn("Abnormal sequence insert rc: " + rc + " for SEQ:" + seqName);
            }
        } else {
            trc.warn("Sequence to migrate does not exist or has no value: BC_UDDI_" + seqName);
        }
        rs.close();
        stmt.close();
    }

    /**
     * Drops an old table and commits.
     */
    private void dropTable(String oldName) throws SQLException {
        trc.info("Dropping old table: " + oldName);
        Statement stmt = NativeSQLAccess.createNativeStatement(connAdmin);
        stmt.execute("DROP TABLE " + oldName);
        connAdmin.commit();
    }

    //changes qualifier of lock row on upgrade only
    private void hackParamTable() throws SQLException {
        trc.info("Removing special locking row from Param table");
        Statement stmt = NativeSQLAccess.createNativeStatement(connAdmin);

        // The lock row is kept, not removed; only its QUALIFIER changes to LOCK.
        stmt.executeUpdate("UPDATE BC_UDDI_PARAM SET QUALIFIER='LOCK' WHERE NAME='SPECIAL_FOR_LOCKING'");
    }
}
