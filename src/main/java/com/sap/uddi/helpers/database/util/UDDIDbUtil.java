/*
 * Static helpers for the UDDI persistence layer. They open JDBC connections, translate between
 * uddiKeys and numeric database keys through the request's UK_rec cache, register newly saved
 * elements in that cache, query the ELEM_KEY table for child keys, document positions and per-user
 * counts, and bulk-load taxonomy rows or preload requests. The query methods share static
 * where-clause templates and query descriptors that initStatements builds, so initStatements must
 * run before any of them. Each call then creates, binds, executes and closes its own SqlQuery on
 * the caller's SqlTransaction. In the key queries, SQL errors are logged and handed to
 * UDDIError.dothrow, except that a lock failure makes some lookups return -1 or null instead.
 */
package com.sap.uddi.helpers.database.util;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.Fault;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.PUBA_con;
import com.sap.uddi.helpers.database.gen.PUBA_rec;
import com.sap.uddi.helpers.database.gen.TAXONOMY_con;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.RequestManager;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlDatabaseException;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated, and
 * all shared state lives in the static descriptors that initStatements fills.
 */
public class UDDIDbUtil {

    /**
     * tModel key of the UDDI types taxonomy; loadTaxonomies passes it so that the rows of the
     * types file are stored under this tModel's database key.
     */
    public static final String TMKEY_UDDI_ORG_TYPES = "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4";
    /**
     * Message of the fatal UDDIException raised when a cached UK_rec has a different type than the
     * one a caller asked for in the typed key lookups.
     */
    public static final String MISMATCH_BETWEEN_UDDIKEY_AND_TYPE_MSG = "Mismatch between expected and real entity type";

    /**
     * Where-clause templates, each comparing one ELEM_KEY column with an unbound parameter;
     * queries built from them are bound positionally with setString or setLong, in the order the
     * templates appear in the combined expression.
     */
    private static SqlExpression whereParentDbKey;
    private static SqlExpression whereType;
    private static SqlExpression whereAuthName;
    private static SqlExpression whereNodeID;
    private static SqlExpression whereDbKey;
    private static SqlExpression whereUddiKeyV2;
    private static SqlExpression whereUddiKeyV3;
    /**
     * Query descriptors shared by every call; each method creates a fresh SqlQuery from one, so
     * the descriptors themselves carry no per-request values.
     */
    private static SqlQueryDescr queryDescrDB_KEYS;
    private static SqlQueryDescr queryDescrMAX_POS;
    private static SqlQueryDescr queryDescrUDDI_KEYSV2;
    private static SqlQueryDescr queryDescrUDDI_KEYSV3;
    private static SqlQueryDescr queryDescrDbKeyFromV2UDDI_KEY;
    private static SqlQueryDescr queryDescrDbKeyFromV3UDDI_KEY;
    /**
     * getTaxo reads the description stored for a (tModel dbkey, value) pair; dropTaxo and
     * s_queryCountTaxo are filtered by tModel dbkey only.
     */
    private static SqlQueryDescr getTaxo;
    private static SqlStatementDescr dropTaxo;
    private static SqlExpression s_whereTmDbkey;
    private static SqlQueryDescr s_queryCountTaxo;

    /**
     * No instances: every member is static.
     */
    private UDDIDbUtil() {
    }

    /*
     * returns a database connection (from the data source in running mode 2).
     * after use: close the connection!
     */
    public static Connection getConnection(String url, String user, String password) throws SqlDatabaseException {

        // Running mode 2 takes the connection from a JNDI data source and ignores url, user and
        // password; every other mode opens it through DriverManager with those arguments.
        Connection result;
        String dbAlias = null;
        if (Server.getRunningMode() == 2) {
            try {
                Properties p = new Properties();
                p.put("domain", "true");
                Context jndiCntx = new InitialContext(p);
                dbAlias = Server.getRawProperty("db.jndi.name");
                // The alias is rewritten to its non-transactional variant, e.g. "jdbc/UDDI" gives
                // substring "/UDDI" and becomes "jdbc/notx/UDDI"; a null alias would fail inside
                // this try and surface as SqlDatabaseException.
                if (dbAlias.startsWith("jdbc")) {
                    dbAlias = "jdbc/notx" + dbAlias.substring(4, dbAlias.length());
                }
                DataSource ds = (DataSource) jndiCntx.lookup(dbAlias);
                result = ds.getConnection();
            } catch (Exception e) {
                // Any failure in the JNDI path (missing property, lookup, cast or connection) is
                // logged and rethrown wrapped, so callers only need to handle
                // SqlDatabaseException.
                Logger.PROBLEM_LOG.throwing(600, "Fatal Error trying to get a connection from datasource: " + dbAlias, e);
                throw new SqlDatabaseException(e);
            }
        } else {
            // With the Open SQL flag, the driver class is loaded once and cached in
            // commonDriverClass, and the URL prefix is switched, e.g. "jdbc:oracle:thin:@h:1521:x"
            // keeps ":oracle:thin:@h:1521:x" after index 4 and becomes
            // "jdbc:sap:oracle:thin:@h:1521:x".
            if (Server.getBooleanProperty("db.opensql")) {
                // loads the Open SQL driver class
                Class dummy = (commonDriverClass == null) ? (commonDriverClass = classForName("com.sap.sql.jdbc.common.CommonDriver")) : (commonDriverClass);
                // URLs that already contain "jdbc:sap:" are left unchanged, so calling this twice
                // with an already rewritten URL does not prefix it again.
                if (url.indexOf("jdbc:sap:") == -1) {
                    url = "jdbc:sap" + url.substring(4, url.length());
                }
            }
            try {
                result = DriverManager.getConnection(url, user, password);
            } catch (Exception e) {
                Logger.PROBLEM_LOG.throwing(600,
                        "Fatal Error trying to get a connection from: " + url + " " + user, e);
                throw new SqlDatabaseException(e);
            }
        }
        return result;
    }

    /**
     * Thin wrappers over the JDBC calls; the caller owns and must close the returned Statement or
     * PreparedStatement.
     */
    public static Statement createStatement(Connection conn) throws SQLException {
        return conn.createStatement();
    }

    public static PreparedStatement prepareStatement(Connection conn, String stmt) throws SQLException {
        return conn.prepareStatement(stmt);
    }

    /**
     * retrieves the db_key for a uddiKey from the request's cache
     * @param rc RequestContext
     * @param uddiKey the uddiKey as issued from caller
     * @return the dbKey, or 0 if not found
     */
    public static long getDbKeyForUddiKey(RequestContext rc, String uddiKey) {
        // Passing a null type skips the type check, so any cached element kind matches.
        return getDbKeyForUddiKey(rc, uddiKey, null);
    }

    /**
     * Resolves the key through the request's get_UKrec; returns 0 when no record is found, and a
     * non-null type that differs from the record's type raises the fatal mismatch error instead of
     * returning.
     */
    public static long getDbKeyForUddiKey(RequestContext rc, String uddiKey, String type) {
        // rc.getRequest() must be an AbstractRequest, since the UK_rec cache lives on that class;
        // any other request type fails with a ClassCastException.
        UK_rec ukRec = ((AbstractRequest) rc.getRequest()).get_UKrec(uddiKey);
        long result = 0L;
        if (null != ukRec) {
            //type checking
            if (null != type) {
                if (!type.equals(ukRec.get_typ())) {
                    UDDIError.dothrow(new UDDIException(UDDIError.ERR_FATAL_TEMPLATE, MISMATCH_BETWEEN_UDDIKEY_AND_TYPE_MSG));
                }
            }
            //found the record
            result = ukRec.get_dbkey();
        }
        return result;
    }

    /**
     * Reverse lookup without type check; returns null rather than 0 when the dbKey has no cached
     * record.
     */
    public static String getUddiKeyForDbKey(RequestContext rc, long dbKey) {
        return getUddiKeyForDbKey(rc, dbKey, null);
    }

    /**
     * Same flow as the uddiKey lookup but keyed by dbKey: null when not found, fatal mismatch
     * error when the record's type differs from a non-null type.
     */
    public static String getUddiKeyForDbKey(RequestContext rc, long dbKey, String type) {
        UK_rec ukRec = ((AbstractRequest) rc.getRequest()).get_UKrec(dbKey);
        String result = null;
        if (null != ukRec) { //found the record
            //type checking
            if (null != type) {
                if (!type.equals(ukRec.get_typ())) {
                    UDDIError.dothrow(new UDDIException(UDDIError.ERR_FATAL_TEMPLATE, MISMATCH_BETWEEN_UDDIKEY_AND_TYPE_MSG));
                }
            }
            result = ukRec.get_uddikey();
        }
        return result;
    }

    /**
     * Two cache lookups: first the record for dbKey, then the record whose dbkey is that record's
     * parent_dbkey, whose uddiKey is returned.
     */
    public static String getParentUddiKeyForDbKey(RequestContext rc, long dbKey) {
        AbstractRequest request = (AbstractRequest) rc.getRequest();
        UK_rec ukRec = request.get_UKrec(dbKey);
        // An unknown dbKey is reported as an IllegalArgumentException through UDDIError.dothrow
        // rather than returning null.
        if (null == ukRec) {
            UDDIError.dothrow(new IllegalArgumentException("dbKey " + dbKey + " must match existing uddiKey"));
        }
        UK_rec parentUkRec = request.get_UKrec(ukRec.get_parent_dbkey());
        return parentUkRec.get_uddikey();
    }

    /**
     * This method inserts a new entry for the element into the request's uddiKey cache
     * @param element
     * @param tab
     * @param rc request context
     * @return the dbkey is returned
     * @throws SQLException
     */
    public static long insertNewUKEntry(MainElement element, SqlTable tab, RequestContext rc)
            throws SQLException {
        // The uddiKey is lowercased before it is stored, so the cache and the element hold the
        // lowercase form; the private dbKey lookup lowercases its input for the same reason.
        String uddikey = element.getXmlUddiKey().toLowerCase();
        // The new database key comes from the DB_KEY sequence before anything else is checked; it
        // is the value returned to the caller.
        long key = Schema.DB_KEY.getNextValue();
        UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();
        long parentDbKey = 0;
        int docPos = 0;
        String parentUddiKey;
        UK_rec ukr;
        // Only these two tags get a parent key and a document position; every other element keeps
        // parentDbKey 0 and docPos 0.
        if (element.getTag().equals("businessService") || element.getTag().equals("bindingTemplate")) {
            // businessService and bindingTemplate have a parent element
            Parsable parent = element.getParent().getParent();
            // When the owner is part of the same saved document, its own dbKey and the element's
            // position in the document are used.
            if (null != parent && parent instanceof MainElement) {
                parentDbKey = ((MainElement) parent).getDBKey(rc);
                docPos = element.getDocPos();
            } else {
                // parent is not in the document: resolve it from its uddiKey
                parentUddiKey = element.getXmlParentUddiKey();
                // Otherwise the parent is found in the cache by its uddiKey and the element is
                // appended after the parent's highest stored position, e.g. stored maximum 3 gives
                // docPos 4.
                ukr = ukcache.read(parentUddiKey);
                parentDbKey = ukr.get_dbkey();
                docPos = getNextDocPosForParentDbKey(rc.getSqlTransaction(), parentDbKey);
            }
        }

        // The record is tagged with the UDDI version of the request, which decides the key format
        // the cache works with.
        UK_rec ukrec = new UK_rec(rc.getUddiVersion());
        ukrec.set_dbkey(key);
        ukrec.set_typ(tab.getElementType());
        ukrec.set_parent_dbkey(parentDbKey);
        ukrec.set_uddikey(uddikey);
        // docPos is narrowed to short, so positions must stay within 0..32767 to be stored
        // unchanged.
        ukrec.set_docpos((short) docPos);
        ukrec.set_signature((String) null);
        String requestorAccID;
        // During preloading, the element's own authorizedName attribute wins, and the requestor is
        // the fallback when that attribute is absent.
        if (Server.isPreloading()) {
            //use the given authorized name when preloading.
            requestorAccID = element.getAttributeValue("authorizedName");

            //fall back on the requestor if the element does not set it
            if (null == requestorAccID) {
                requestorAccID = rc.getRequestorID();
            }
        } else {
            requestorAccID = rc.getRequestorID();
        }

        ukrec.set_op_authname(requestorAccID);
        String operatorID;
        //neither preloading nor replicated: use the local operator ID
        if ((!Server.isPreloading()) && (!rc.isFromUpdater())) {
            operatorID = Server.getOperatorId();
            if (element.isaTMorBE()) {
                // set the local operator name on the element
                element.setAttribute("operator", Server.getOperatorName());
            }
        } else {

            //we try to use the custodyName to resolve the 
            //operatorID from it
            String operatorName = element.getXmlOperatorName();
            // For preloaded or replicated data, the node ID is derived from the custody name
            // carried by the element.
            operatorID = ReplicationServices.getNodeIdForCustodyName(operatorName);

            // preloading UDDI 3 data without a known node
            if (null == operatorID && Server.isPreloading() && rc.getUddiVersion() == 3) {
                // Preloaded UDDI 3 data whose custody name maps to no node gets the literal node
                // ID "dummy", so the root fallback below is skipped for it.
                operatorID = "dummy";
            }

            // Otherwise the node ID of the root element above parentDbKey is inherited, and the
            // operator attribute is rewritten to that node's custody name so the element agrees
            // with the stored node.
            if (null == operatorID) { // the operatorName does not correspond to
                // a known nodeID: use the one of the root element
                long rootBeDbKey = ukcache.getDbKeyOfRoot(parentDbKey);
                UK_rec rootBeUkRecord = ukcache.read(rootBeDbKey);
                operatorID = rootBeUkRecord.get_op_nodeid();
                operatorName = ReplicationServices.getCustodyNameForNodeId(operatorID);
                if (element.isaTMorBE()) {
                    // forcing the element value attribute to match
                    // declared node name
                    element.setAttribute("operator", operatorName);
                }
            }
        }

        ukrec.set_op_nodeid(operatorID);

        // One timestamp feeds the created, modified and modified-including-children fields, so a
        // new record starts with all three equal; the record is then inserted into the cache and
        // the element takes back the lowercased uddiKey.
        Timestamp date = TimeUtil.getTimestamp();
        ukrec.set_op_created(date);
        ukrec.set_op_modified(date);
        ukrec.set_op_mod_inc_chd(date);

        // add the ukrec into the cache 
        ukcache.insert(ukrec);

        // sets the uddiKey on the element as stored in the cache
        element.setXmlUddiKey(ukrec.get_uddikey());
        // Returns the sequence value allocated at the start, which the cache record now carries as
        // its dbkey.
        return key;
    }

    /**
     * this method looks up the dbKey for the given uddiKey (V2 key column).
     * @param trans the SqlTransaction object to use
     * @param uddiKey the uddiKey we are looking for
     * @param tab the table of the element we bind on
     * @return the dbKey value if the record is found; 0 if not found; -1 if the record could not be locked.
     */
    private static long getDbKeyForUddiKey(SqlTransaction trans, String uddiKey, SqlTable tab)
            throws SQLException {
        // methodName only labels the log and monitor entries written on SQL errors.
        String methodName = "*CLASS*.getDbKeyForUUID(SqlTransaction trans, String uuid, "
                + "SqlTable tab, boolean lock)";
        long result = 0;
        // The lookup always runs against the V2 uddiKey column descriptor.
        SqlQueryDescr descr = queryDescrDbKeyFromV2UDDI_KEY;
        SqlQuery query = descr.createQuery(trans);
        try {
            // A null key is looked up as the empty string so that toLowerCase below cannot fail.
            if (uddiKey == null) {
                //a null uddiKey is looked up as empty key
                uddiKey = "";
            }
            // The key is lowercased so that mixed-case input matches stored lowercase keys.
            query.setString(uddiKey.toLowerCase());
            SqlResultSet rs = query.query();
            // The first selected column is the dbkey; an empty result returns 0, which callers
            // such as loadTaxonomy treat as an unknown key.
            if (rs.getNextRow()) {
                result = rs.getLong();
                //check for unicity of the entry in the db
                if (rs.getNextRow()) {
                    UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError, "duplicate key found"));
                }
            } else {
                return 0L;
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);

            // A lock failure yields -1, which callers read as "could not lock"; any other SQL
            // error goes to dothrow as a fatal UDDIException.
            if (!SqlUtil.couldNotLock(sqlEx)) {
                // exception thrown UDDIException: E_fatalError
                UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError, "SQL exception caught :" + msg));
                result = -1;
            } else {
                result = -1;
            }
        } finally {
            // The query is closed on every path, including the early return of 0.
            query.close();
        }
        return result;
    }

    /**
     * the getNextDocPosForParentDbKey() retrieves the next available position in the inserted document.
     * @param trans SqlTransaction to use ( is used by other method, to guarantee the transaction integrity )
     * @param dbKey the dbKeyParent for which we want to sort the list of elements part of the saved Document
     * @return -1 on error; otherwise a non-negative number is returned. 
     * @throws SQLException
     */
    public static int getNextDocPosForParentDbKey(SqlTransaction trans, long dbKey)
            throws SQLException {
        String methodName = "*CLASS*.getNextDocPosForParentDbKey(SqlTransaction trans, long dbKey)";
        int result = 0;
        SqlQueryDescr descr = null;
        // Uses the MAX_POS descriptor bound to the parent's dbKey; the single row read is treated
        // as the highest docPos among that parent's children.
        descr = queryDescrMAX_POS;
        SqlQuery query = descr.createQuery(trans);

        try {
            query.setLong(dbKey);
            SqlResultSet rs = query.query();
            if (rs.getNextRow()) {
                // The next free position is the maximum plus one, e.g. a stored maximum of 4
                // returns 5; since the increment is done on a short, a maximum of 32767 would wrap
                // to -32768.
                short res = rs.getShort();
                //prepare the next available docPos
                //by incrementing 1
                res++;
                result = res;
            } else { //no record found for max(docPos)
                // A parent with no rows yields position 0, the same value a first child gets.
                return 0;
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);

            // A lock failure returns -1, as the method comment promises for errors; other SQL
            // errors go to dothrow as a fatal UDDIException.
            if (!SqlUtil.couldNotLock(sqlEx)) { //exception caught
                // default behaviour is to throw UDDIException: E_fatalError
                UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError, "SQL exception caught :" + msg));
                result = -1;
            } else {
                result = -1;
            }
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * retrieves the uddiKeys of the elements whose parent is the given dbKey
     * @param trans SqlTransaction to use ( is used by other method, to guarantee the transaction integrity )
     * @param dbKey the dbKey the elements are connected to
     * @return the found uddiKeys, or null if none is found
     * @throws SQLException
     */
    public static String[] getUddiKeysForParentDbKey(SqlTransaction trans, int uddiVersion,
            long dbKey) throws SQLException {
        String methodName = "*CLASS*.getUddiKeysForParentDbKey(SqlTransaction trans, long dbKey)";
        String[] result = null;
        SqlQueryDescr descr = null;
        // UDDI versions below 3 read the V2 key column, version 3 and above the V3 key column;
        // both descriptors filter on the parent dbKey.
        if (uddiVersion < 3) {
            descr = queryDescrUDDI_KEYSV2;
        } else {
            descr = queryDescrUDDI_KEYSV3;
        }
        SqlQuery query = descr.createQuery(trans);

        try {
            query.setLong(dbKey);
            SqlResultSet rs = query.query();
            Vector list = new Vector();
            // Each row carries the key followed by docPos; the docPos column is read only to move
            // the column cursor past it.
            while (rs.getNextRow()) {
                list.add(rs.getString());
                //skip the docPos column
                rs.getInt();
            }
            // No children yields null, not an empty array, so callers must check for null; after a
            // lock failure the result is also null and cannot be told apart from "no children".
            if (!list.isEmpty()) {
                //we have a result
                result = (String[]) list.toArray(new String[list.size()]);
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);
            if (!SqlUtil.couldNotLock(sqlEx)) { //exception caught
                // default behaviour is to throw UDDIException: E_fatalError
                UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError, "SQL exception caught :" + msg));
                result = null;
            } else {
                result = null;
            }
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * retrieves the dbkeys which point to parentDbkey
     * @param trans SqlTransaction to use ( is used by other method, to
     * guarantee the transaction integrity )
     * @param dbKey the dbKey the elements are connected to
     * @throws SQLException
     */
    public static Long[] getDbKeysForParentDbKey(SqlTransaction trans, long dbKey)
            throws SQLException {
        String methodName = "*METHOD*";
        Long[] result = null;
        SqlQueryDescr descr = null;
        // Reads dbkey and docPos of every row whose parent_dbkey equals dbKey, bound as the only
        // parameter.
        descr = queryDescrDB_KEYS;
        SqlQuery query = descr.createQuery(trans);

        try {
            query.setLong(dbKey);
            SqlResultSet rs = query.query();
            Vector list = new Vector();
            while (rs.getNextRow()) {
                // Each dbkey is boxed into a Long, and the docPos column that follows it is
                // consumed without being kept.
                list.add(new Long(rs.getLong()));
                //skip the docPos column
                rs.getInt();
            }
            // Null is returned both when no child exists and after a lock failure; other SQL
            // errors go to dothrow as a RuntimeException.
            if (!list.isEmpty()) {
                //we have a result
                result = (Long[]) list.toArray(new Long[list.size()]);
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);
            if (!SqlUtil.couldNotLock(sqlEx)) { //exception caught
                UDDIError.dothrow(new RuntimeException("SQL exception caught :" + msg));
                result = null;
            } else {
                result = null;
            }
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * the methods retrieves how many element the user have registered
     * @param trans SqlTransaction used to perform the access to DB
     * @param accID setting that distinguishes the account manager for this user
     * @param nodeID operator's datasite name
     * @param elementType the kind of uddi element we are check for
     * @param parentDbkey
     * @return the count of elements 
     * @throws SQLException
     */
    public static Long getUserNbElements(SqlTransaction trans, String accID, String nodeID,
            String elementType, Long parentDbkey)
            throws SQLException {
        String methodName = "*CLASS*.getUserNbElements()";
        Long result = null;

        SqlQueryDescr descr = null;
        SqlColumn[] cols = null;
        // The where clause is rebuilt on every call from the shared templates; parameters must be
        // bound in the same order: authorized name, node ID, element type, then the parent dbKey
        // only when one is given.
        SqlExpression whereAll = new SqlExpression(whereAuthName, SqlEnum.AND, whereNodeID);
        whereAll = new SqlExpression(whereAll, SqlEnum.AND, whereType);
        if (null != parentDbkey) {
            whereAll = new SqlExpression(whereAll, SqlEnum.AND, whereParentDbKey);
        }
        // The descriptor is created per call because its where clause depends on whether
        // parentDbkey is present.
        descr = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE, cols, null, whereAll, null, 8);
        SqlQuery query = descr.createQuery(trans);

        try {
            query.setString(accID);
            query.setString(nodeID);
            query.setString(elementType);
            if (null != parentDbkey) {
                query.setLong(parentDbkey.longValue());
            }
            SqlResultSet rs = query.query();
            result = null;
            // Only the last row's value is kept, so the result is the single returned number, or
            // null when the query returns no row.
            while (rs.getNextRow()) {
                long nbItems = rs.getLong();
                result = new Long(nbItems);
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);

            // Any SQL error, lock failures included, goes to dothrow as a RuntimeException.
            UDDIError.dothrow(new RuntimeException("SQL exception caught :" + msg));
            result = null;
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * the method counts how many publisherAssertions a user has created.
     * @param trans
     * @param currentAccID
     * @param currentOperID
     * @return the number of PAs is return
     * @throws SQLException
     */
    public static Long getUserNbPas(SqlTransaction trans, String currentAccID, String currentOperID)
            throws SQLException {
        String methodName = "*CLASS*.getUserNbPas()";
        Long result = null;

        SqlQueryDescr descr = null;
        SqlColumn[] cols = null;
        // The account and node values are embedded directly in the expressions, so this query
        // binds no parameters before running.
        SqlExpression whereFromOp = new SqlExpression(PUBA_con.PUBA_FROM_OP_AUTHNAME,
                SqlEnum.IS_EQUAL, currentAccID);
        whereFromOp = new SqlExpression(whereFromOp, SqlEnum.AND, new SqlExpression(
                PUBA_con.PUBA_FROM_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));

        SqlExpression whereToOp = new SqlExpression(PUBA_con.PUBA_TO_OP_AUTHNAME,
                SqlEnum.IS_EQUAL, currentAccID);
        whereToOp = new SqlExpression(whereToOp, SqlEnum.AND, new SqlExpression(
                PUBA_con.PUBA_TO_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));

        // An assertion counts when the user is on either side: it matches as the "from" publisher
        // at the node, or as the "to" publisher at the node.
        SqlExpression whereAll = new SqlExpression(whereFromOp, SqlEnum.OR, whereToOp);
        descr = new SqlQueryDescr(PUBA_con.PUBA_TABLE, cols, null,
                whereAll, null, 8);
        SqlQuery query = descr.createQuery(trans);

        try {
            SqlResultSet rs = query.query();
            result = null;
            // As in getUserNbElements, the last row's value is returned, or null when no row comes
            // back.
            while (rs.getNextRow()) {
                long nbItems = rs.getLong();
                result = new Long(nbItems);
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);
            UDDIError.dothrow(new RuntimeException("SQL exception caught :" + msg));
            result = null;
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * the methods retrieves the dbKeys of the elements the user has registered
     * @param trans SqlTransaction used to perform the access to DB
     * @param accID setting that distinguishes the account manager for this user
     * @param nodeID operator's datasite name
     * @param elementType the kind of uddi element we are check for
     * @param parentDbkey, is a Long object used when search elements that are chained to a parent element
     * @return the set of found dbKeys
     * @throws SQLException
     */
    public static Long[] getDbKeysForUser(SqlTransaction trans, String accID, String nodeID,
            String elementType, Long parentDbkey)
            throws SQLException {
        String methodName = "*CLASS*.getDbKeysForUser()";
        Long[] result = null;
        // Same filter as getUserNbElements: authorized name, node ID and type, plus the parent
        // dbKey when given, bound in that order below.
        SqlExpression whereAll = new SqlExpression(whereAuthName, SqlEnum.AND, whereNodeID);
        whereAll = new SqlExpression(whereAll, SqlEnum.AND, whereType);

        SqlQueryDescr descr = null;

        if (null != parentDbkey) {
            whereAll = new SqlExpression(whereAll, SqlEnum.AND, whereParentDbKey);
        }

        // Only the dbkey column is selected, so each row yields exactly one Long.
        descr = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE, new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_DBKEY},
                null, whereAll);
        SqlQuery query = descr.createQuery(trans);

        try {
            query.setString(accID);
            query.setString(nodeID);
            query.setString(elementType);
            if (null != parentDbkey) {
                query.setLong(parentDbkey.longValue());
            }
            SqlResultSet rs = query.query();
            Vector list = new Vector();
            while (rs.getNextRow()) {
                list.add(new Long(rs.getLong()));
            }
            // Unlike the parent-key lookups, no match returns an empty array rather than null;
            // null is left only for the SQL error path.
            if (!list.isEmpty()) {
                //we have a result
                result = (Long[]) list.toArray(new Long[list.size()]);
            } else {
                result = new Long[0];
            }
        } catch (SQLException sqlEx) {
            String msg = sqlEx.getMessage();
            Logger.DAL_LOG.caught(500, methodName, sqlEx);
            Logger.CONSOLE.caught(300, methodName, null, sqlEx);
            SqlMonitor.dump_to_log(methodName + " " + msg);
            UDDIError.dothrow(new RuntimeException("SQL exception caught :" + msg));
            result = null;
        } finally {
            query.close();
        }
        return result;
    }

    /**
     * reads the status attribute of a PA from the PUB_ASSERTION table
     * @param trans
     * @param pubAssertion
     * @return the status attribute found, or "none"
     * @throws SQLException
     */
    public static String getCurrentAssertionStatus(SqlTransaction trans, PublisherAssertion pubAssertion)
            throws SQLException {
        // The keyedReference child supplies keyName and keyValue, which together with the from/to
        // business keys and the tModel key identify the stored assertion.
        ComplexParsable kref
                = (ComplexParsable) pubAssertion.getChildByTag("keyedReference");
        PUBA_rec paRec
                = PA_extended_dal.read(trans, pubAssertion.getFromBeDbkey(),
                        pubAssertion.getToBeDbkey(),
                        pubAssertion.getKrTmDbkey(),
                        kref.getAttributeValue("keyName"),
                        kref.getAttributeValue("keyValue"));

        // A missing assertion is reported as the string "none" rather than null, so callers can
        // compare the status directly.
        if (null == paRec) {
            return "none";
        } else {
            return paRec.get_status();
        }
    }

    /**
     * deletes the record with the given primary key from the table
     * @param trans SqlTransaction used to perform the access to DB
     * @param table the table to delete from; its first column is the primary key
     * @param dbKey the primary key of the record
     * @throws SQLException
     */
    public static void deleteElement(SqlTransaction trans, SqlTable table, long dbKey)
            throws SQLException {
        // prepare the statement to remove the record
        SqlColumn primaryKeyColumn = table.getCols()[0];
        // The delete matches the table's first column against one bound parameter; this relies on
        // the first column being the primary key.
        SqlStatementDescr removeStmtDescr = new SqlStatementDescr(416, table, null,
                new SqlExpression(primaryKeyColumn, SqlEnum.IS_EQUAL, "?"));
        SqlStatement removeStmt = removeStmtDescr.createStatement(trans);
        try {
            // bind the primary key
            removeStmt.setLong(dbKey);
            // The statement is closed in finally even when execute fails, and the SQLException
            // still propagates to the caller.
            removeStmt.execute();
        } finally {
            removeStmt.close();
        }
    }

    ////////// /////////////////////////////////////////////////////////////////
    // Taxonomy loading and lookup
    ////////// /////////////////////////////////////////////////////////////////
    public static String getTaxonomyValueFromDB(SqlTransaction trans, long tmKey, String key) {

        // Returns the stored description for the given value under the tModel, or null when no row
        // matches; errors are only logged, so a failed read also returns null.
        SqlQuery query = null;
        SqlResultSet rs = null;
        String value = null;
        try {
            // Parameters bind in the order of getTaxo's where clause: tModel dbkey first, then the
            // value.
            query = getTaxo.createQuery(trans);
            query.setLong(tmKey);
            query.setString(key);
            rs = query.query();
            if (rs.getNextRow()) {
                value = rs.getStringNN();
            }
        } catch (Exception exc) {
            Logger.DEFAULT.throwing("*METHOD*", null, exc);
        } finally {
            // Result set and query are closed quietly in finally; either may still be null if
            // createQuery failed.
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(query);
        }
        return value;
    }

    /**
     * Returns the number of inserted rows, or -1 after any failure; rows committed in earlier
     * batches are not undone here.
     */
    public static int loadTaxonomy(String tmUuid, String driver, String url, String select, int ofs, String enc, boolean checkDupl) {

        final String methodName = "UDDIDbUtil.loadTaxonomy(String tmUuid, String driver, String url, " + "String select,int ofs, String enc, boolean checkDupl)";

        SqlTransaction trans = null;
        SqlStatement insert = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        int line = 1;
        int cnt = 0;
        try {
            trans = Schema.DB.getTransaction(0);
            // The target tModel must exist: key 0 means unknown and -1 means the lock failed, and
            // both abort the load with -1.
            long tmKey = UDDIDbUtil.getDbKeyForUddiKey(trans, tmUuid, Schema.TM_MAIN);
            if (tmKey == 0) {
                throw new Exception("unknown tModel: " + tmUuid);
            } else if (tmKey == -1) {
                throw new Exception("could not get lock on tModel: " + tmUuid);
            }
            // A non-null driver name is loaded first so that DriverManager can open the URL with
            // it.
            if (driver != null) {
                Class.forName(driver);
            }
            conn = DriverManager.getConnection(url);
            // The select "???" prints the source's table metadata to stderr and then aborts via
            // SQLException, so the call returns -1 and inserts nothing.
            if (select.equals("???")) {
                DatabaseMetaData meta = conn.getMetaData();
                rs = meta.getTables(null, "%", "%", null);
                while (rs.next()) {
                    System.err.print("CATALOG:");
                    System.err.println(rs.getString(1));
                    System.err.print("SCHEMA: ");
                    System.err.println(rs.getString(2));
                    System.err.print("NAME:");
                    System.err.println(rs.getString(3));
                    System.err.print("TYPE:");
                    System.err.println(rs.getString(4));
                    System.err.print("REMARK:");
                    System.err.println(rs.getString(5));
                    System.err.println();
                }
                throw new SQLException("show meta data");
            }
            stmt = createStatement(conn);
            rs = stmt.executeQuery(select);

            // The first ofs rows are skipped without reading their content; the return value of
            // next is not checked.
            for (; ofs > 0; ofs--) {
                line++;
                rs.next();
            }

            // The insert writes tModel dbkey, value and description columns, bound in that order
            // below.
            SqlStatementDescr descr = new SqlStatementDescr(34, Schema.TAXONOMY, new SqlColumn[]{Schema.TAXONOMY_tm_dbkey, Schema.TAXONOMY_val, Schema.TAXONOMY_descr}, null);
            insert = descr.createStatement(trans);

            while (rs.next()) {
                line++;
                String key, val;
                // Without an encoding the driver's strings are used; with one, the raw bytes of
                // both columns are decoded with that charset.
                if (enc == null) {
                    key = rs.getString(1);
                    val = rs.getString(2);
                } else {
                    key = new String(rs.getBytes(1), enc);
                    val = new String(rs.getBytes(2), enc);
                }
                int len;
                if (key != null && (len = key.length()) > 0) {
                    key = StringUtil.trim(key);
                    // A trailing ".0" is dropped only when the rest parses as a long, e.g.
                    // "1234.0" becomes "1234" while "1.5.0" stays unchanged because "1.5" fails to
                    // parse.
                    if (key.endsWith(".0")) {
                        try {
                            String num = key.substring(0, key.length() - 2);
                            Long.parseLong(num);
                            key = num;
                        } catch (NumberFormatException ex1) {
                        }
                    }
                }
                if (val != null && (len = val.length()) > 0) {
                    val = StringUtil.trim(val);
                }

                // Rows with a null or empty key, after trimming, are skipped without counting.
                if (key == null || key.length() == 0) {
                    continue;
                }
                // With duplicate checking, an identical stored description skips the row silently;
                // a different stored one is reported with both values and also skipped, so
                // existing entries are never overwritten.
                if (checkDupl) {
                    String v = getTaxonomyValueFromDB(trans, tmKey, key);
                    // A null new description compares as "", so a stored empty description counts
                    // as identical.
                    if ((val != null ? val : "").equals(v)) {
                        continue;
                    } else if (v != null) {
                        System.err.println("redefinition of key='" + key + "' in line: " + line + "\n" + "  from '" + v + "'\n" + "    to '" + val + "'");
                        continue;
                    }
                }
                insert.setLong(tmKey);
                insert.setString(key);
                // A null description is stored as the empty string.
                insert.setString(val != null ? val : "");
                // Each insert must affect exactly one row; any other count aborts the load with
                // -1.
                if (insert.execute() != 1) {
                    throw new Exception("insert != 1 in line: " + line);
                }
                cnt++;
                // Commits every 500 inserted rows to keep transactions bounded, e.g. 1200 rows
                // commit at 500 and 1000, and the final commit after the loop covers the last 200.
                if (cnt % 500 == 0) {
                    trans.commit(false);
                }
            }
            trans.commit(false);
        } catch (Exception exc) {
            // The log entry carries the current line so that the failing source row can be
            // located.
            Logger.PROBLEM_LOG.caught(600, methodName, null, exc, "line:" + line);
            cnt = -1;
        } finally {
            // All resources are closed quietly here; any of them may still be null if the failure
            // came early.
            SqlUtil.tryClose(rs);
            SqlUtil.tryClose(stmt);
            SqlUtil.tryClose(conn);
            SqlUtil.tryClose(insert);
            SqlUtil.tryClose(trans);
        }
        return cnt;
    }

    private static void loadTaxonomy(String name, String tModelKey, String taxoFileName, String sql, String encoding) {
        // Uses the flat-file driver: the URL is "jdbc:txt:" followed by the configured path and
        // file name concatenated with no separator, so the path property must end with one, e.g.
        // "/data/taxo/" plus "NAICS1997.txt".
        final String FLAT_DRV = "com.sap.uddi.sql.FlatDriver";
        String taxoPath = Server.getRawProperty("db.preload.taxo.path");
        String url = "jdbc:txt:" + taxoPath + taxoFileName;
        log("Loading taxonomy " + name + " from \"" + url + "\".");
        // No offset and no duplicate checking, since loadTaxonomies empties the table first; a
        // count of -1 in the log means the load failed.
        int count = loadTaxonomy(tModelKey, FLAT_DRV, url, sql, 0, encoding, false);
        log("loaded " + count + " from " + name + ".");
    }

    public static void loadTaxonomies() {
        Logger DAL = Logger.DAL_LOG;
        // The data-access logger's severity is changed for the duration of the load and restored
        // to the previous value at the end.
        int oldSev = DAL.setSeverity(400);
        // All taxonomy rows are removed before the six loads below, so each run rebuilds the table
        // from the files.
        UDDIDbUtil.dropTaxonomies();
        log("Taxonomies dropped  OK.");

        loadTaxonomy("UDDI Types", TMKEY_UDDI_ORG_TYPES, "UDDITypeTaxonomy.txt", "SELECT Type,Description FROM [Sheet1$] WHERE Valid=1", null);

        loadTaxonomy("ISO3166", "uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88", "ISO3166-2-2003.txt", "SELECT Key,Value FROM [Sheet1$]",
                "UTF-8");

        loadTaxonomy("UNSPSC UNIFIED 6", "uuid:4614c240-b483-11d7-8be8-000629dc0a53", "UNSPSC_U_v6_0501.txt", "SELECT code_v6_0501,title_v6_0501 FROM [toto$]", null);

        loadTaxonomy("UNSPSC 7.3", "uuid:cd153257-086a-4237-b336-6bdcbdcc6634", "UNSPSC.txt", "SELECT ID,Title FROM [a06152001UNSPSC$] WHERE VALID=1", null);

        loadTaxonomy("NAICS 1997", "uuid:c0b9fe13-179f-413d-8a5b-5004db8e5bb2", "NAICS1997.txt", "SELECT Code,Description FROM [toto$]", null);

        loadTaxonomy("NAICS 2002", "uuid:1ff729f2-1948-46cf-b660-31ec107f1663", "NAICS2002.txt", "SELECT Code,Description FROM [toto$]", null);

        DAL.setSeverity(oldSev);
    }

    public static int dropTaxonomies() {
        // The same statement kind that deleteElement uses, here with no where clause, so it
        // applies to every row of the taxonomy table.
        SqlStatementDescr descr = new SqlStatementDescr(416, Schema.TAXONOMY, null, null);
        SqlStatement stmt = null;
        SqlTransaction trans = null;

        int x;
        try {
            trans = Schema.DB.getTransaction(500);
            stmt = descr.createStatement(trans);
            // Returns the affected row count after committing; any failure cancels the transaction
            // and returns -1.
            x = stmt.execute();
            trans.commit();
        } catch (Exception ex) {
            Logger.DEFAULT.throwing("*METHOD*", ex);
            if (trans != null) {
                trans.cancel();
            }
            x = -1;
        } finally {
            SqlUtil.tryClose(stmt);
        }
        return x;
    }

    ////////// /////////////////////////////////////////////////////////////////
    // Data loading
    ////////// /////////////////////////////////////////////////////////////////
    public static boolean loadData(String urlSpec) throws Exception {

        // Feeds the document at the URL through the normal request pipeline with a fresh request
        // context; a Fault response counts as failure.
        boolean result = false;
        try {
            URL url = new URL(urlSpec);
            InputStream is = url.openStream();
            Response res = RequestManager.processRequest(is, new RequestContextImpl());
            // In running mode 2 a failed preload is rethrown to the caller; in other modes it is
            // logged and reported as false.
            if ((res instanceof Fault) && Server.getRunningMode() == 2) {
                throw new Exception("Preload request processing failed (" + urlSpec + ")");
            }
            result = !(res instanceof Fault);
        } catch (Exception ex) {
            Logger.PROBLEM_LOG.throwing(500, "Failed to preload data from " + urlSpec, null, ex);
            if (Server.getRunningMode() == 2) {
                throw ex;
            }
            result = false;
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    private static void log(String msg) {
        // Messages always go to the UDDI log and also to stdout unless log.mute.stdout is set.
        Logger.UDDI_LOG.info(msg);
        if (!Server.getBooleanProperty("log.mute.stdout")) {
            System.out.println(msg);
        }
    }

    public static void initStatements() {
        // Each template compares a column with a null value, which makes it a parameter
        // placeholder bound at query time; this method must run before any of the query helpers,
        // which would otherwise find their descriptors null.
        whereParentDbKey = new SqlExpression(ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, SqlEnum.IS_EQUAL, (String) null);

        whereType = new SqlExpression(ELEM_KEY_con.ELEM_KEY_TYP, SqlEnum.IS_EQUAL, (String) null);
        whereAuthName = new SqlExpression(ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME, SqlEnum.IS_EQUAL, (String) null);
        whereNodeID = new SqlExpression(ELEM_KEY_con.ELEM_KEY_OP_NODEID, SqlEnum.IS_EQUAL, (String) null);
        whereDbKey = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, SqlEnum.IS_EQUAL, (String) null);
        whereUddiKeyV2 = new SqlExpression(ELEM_KEY_con.ELEM_KEY_UDDIKEY_V2, SqlEnum.IS_EQUAL, (String) null);
        whereUddiKeyV3 = new SqlExpression(ELEM_KEY_con.ELEM_KEY_UDDIKEY_V3, SqlEnum.IS_EQUAL, (String) null);

        // whereParentDbKey is shared by four descriptors here and reused by the per-user queries,
        // so changing it affects all of them.
        queryDescrDB_KEYS = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_DBKEY, ELEM_KEY_con.ELEM_KEY_DOCPOS}, null, whereParentDbKey);
        queryDescrMAX_POS = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                ELEM_KEY_con.ELEM_KEY_DOCPOS, null, whereParentDbKey,
                null, 32);
        queryDescrUDDI_KEYSV2 = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_UDDIKEY_V2, ELEM_KEY_con.ELEM_KEY_DOCPOS},
                null, whereParentDbKey, new int[]{2});
        queryDescrUDDI_KEYSV3 = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_UDDIKEY_V3, ELEM_KEY_con.ELEM_KEY_DOCPOS},
                null, whereParentDbKey, new int[]{2});
        // Both uddiKey lookups select dbkey and docPos; the private dbKey lookup reads only the
        // first column.
        queryDescrDbKeyFromV2UDDI_KEY = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_DBKEY, ELEM_KEY_con.ELEM_KEY_DOCPOS},
                null, whereUddiKeyV2, new int[]{2});
        queryDescrDbKeyFromV3UDDI_KEY = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                new SqlColumn[]{ELEM_KEY_con.ELEM_KEY_DBKEY, ELEM_KEY_con.ELEM_KEY_DOCPOS},
                null, whereUddiKeyV3, new int[]{2});

        // Selects the description for a given tModel dbkey and value; the two placeholders bind in
        // that order.
        getTaxo = new SqlQueryDescr(Schema.TAXONOMY,
                Schema.TAXONOMY_descr, null, new SqlExpression(new SqlExpression(
                Schema.TAXONOMY_tm_dbkey, SqlEnum.IS_EQUAL, (String) null), SqlEnum.AND,
                new SqlExpression(Schema.TAXONOMY_val, SqlEnum.IS_EQUAL, (String) null)));
        dropTaxo = new SqlStatementDescr(416, Schema.TAXONOMY, null
                , new SqlExpression(Schema.TAXONOMY_tm_dbkey, SqlEnum.IS_EQUAL, (String) null));
        SqlColumn[] s_cntS = null;
        s_whereTmDbkey = new SqlExpression(TAXONOMY_con.TAXONOMY_TM_DBKEY, SqlEnum.IS_EQUAL, (String) null);
        s_queryCountTaxo = new SqlQueryDescr(TAXONOMY_con.TAXONOMY_TABLE, s_cntS, null,
                s_whereTmDbkey, null,
                8);
    }
    /**
     * Lazily set by getConnection the first time the Open SQL flag is on, so the driver class is
     * looked up only once.
     */
    private static Class commonDriverClass;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError; since getConnection
     * calls this outside its try block, a missing driver surfaces as an Error rather than as
     * SqlDatabaseException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
