package com.sap.uddi.server;

import com.sap.engine.interfaces.webservices.uddi.UDDIServerAdmin;
import com.sap.sql.NativeSQLAccess;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.TraceFormatter;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.j2ee.AdminServices;
import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.server.replication.USNManager;
import com.sap.uddi.sql.SqlDatabase;
import com.sap.uddi.sql.SqlDatabaseException;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlSequence;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.UUID;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Main entry point of node. Public methods provide for managing life cycle of
 * running UDDI node, for configuring parameters, and for local replication
 * configuration. <br>
 * <br>
 * <b>Life cycle of UDDI node</b><br>
 * <blockquote>
 * <ul>
 * <li>before starting, call {@link #initServerConfig(String, int)}
 * <li>{@link #start(int)} : starts the server and connects to database
 * <li>{@link #shutdown()} : stops server and close database connection <br>
 * </ul>
 * <br>
 * </blockquote> <b>Server Configuration</b><br>
 * Internal database table holds configuration parameters, and current
 * configuration can be saved to database, and be reloaded. <br>
 * Following static constants define the names of the parameters. In the
 * descriptions below, DEFAULT values are given in parentheses.
 * <blockquote> <b>Database paramaters</b>
 * <br><br>
 * If <code>db.cfgsrc.primary</code> is 'no', preloaded values are only taken 
 * from database if they are not already defined locally (property files).<br><br> * 
 * <ul>
 * <li><code>db.jdbc.url</code> : JDBC Url to database (jdbc:sapdb://localhost/UDDI)
 * <li><code>db.jdbc.driver</code> : fully qualified name of JDBC driver class
 * (com.sap.dbtech.jdbc.DriverSapDB)
 * <li><code>db.jdbc.user</code> : user name to use for database connection
 * (dba)
 * <li><code>db.jdbc.passwd</code> : password for database connection
 * <li><code>db.jdbc.maxtrans</code> : maximum number of open transactions
 * allowed on this connection (100)
 * <li><code>db.gettrans.timeout</code> : if not 0, this is the amount of time
 * param db.getransen pool is full, UDDI server will wait before another
 * transaction is available (max. duration getransuests) (5000)
 * <li><code>db.gettrans.wait</code> : if getransransacpool is full, UDDI server
 * will wait before another transaction is available (duration of
 * getransuests). (30000)
 * <li><code>db.create</code> : set it to 'yes' in order to reset the database
 * tables on startup (no)
 * <li><code>db.update</code> : turn on automatic upgrade of database schema (yes)
 * <li><code>db.unicode</code> : turn on unicode conversion (yes)
 * <li><code>db.preload</code> : if 'yes', when the server is started then, just
 * after connecting to database, data will be preloaded for every URL defined in
 * {@link #P_DB_PRELOAD_URL} param.(no)
 * <li><code>db.preload.url</code> : URL for loading external data into the
 * database (at server startup if P_DB_PRELOAD is 'yes'). To preload one or many
 * taxonomies (including taxonomy definitions and taxonomy entries), use
 * "taxo:". It will load the taxonomy pieces from source path defined by
 * {@link #P_DB_PRELOAD_TAXO_PATH}. To preload publisher assertions, use
 * <code>file:/path/to/file-with-assertions.txt</code>. Many URLs can be defined
 * in this parameter space, suffixed by 0, 1, etc. Here is a sample :<br>
 * <br>
 * 
 * <pre>
 * 
 *  db.preload.url0=taxo:
 *  db.preload.url1=file:/data/pub.assert.txt
 *  db.preload.url2=http://www.example.org/taxonomy.xml
 *  
 * </pre>
 * <br>
 * 
 * <li><code>db.preload.genCR</code> : if 'yes', CRs are generated for all
 * loaded data. (no)
 * <li><code>db.preload.taxo.path</code> : directory of TXT taxonomy sources
 * (server home + /node_init/taxonomy/)
 * <li><code>db.cfgsrc.primary</code> : when set to 'yes', this flag indicates
 * that param DB (local settings) override existing settings on nodes. (yes)
 * <li><code>db.jndi.name</code> : JNDI name for database connection resource,
 * when using J2EE Embedded Mode (jdbc/UDDI_DB)
 * <li><code>db.opensql</code> : if 'yes', and if UDDI server is configured to 
 * run in J2EE Embedded mode, enables using of OpenSQL mode for database operations,
 * instead of native SQL for validating for instance that Web A.S. has been started
 * with OpenSQL support. This option requires using of a Core connection pool instead
 * of the usual JDBC one. (yes)</ul>
 * </blockquote>
 * 
 * <blockquote><b>Server parameter</b>
 * <br><br>
 * <ul>
 * <li><code>host.uuid.gen</code> : node UUID generator (0050DA428585)
 * <li><code>host.name.discurl</code> : discovery URL for the node ( blank )
 * <li><code>host.default.nodeid</code> : default nodeid (whatever)
 * <li><code>host.default.operator</code> : default operator name (whatever)
 * <li><code>api.maxrows</code> : maximum number of rows for any returned list
 * (inquiry or replication CR) (100)
 * <li><code>repl.update.poll.interval.ms</code> : polling interval expressed in
 * milliseconds that Updater thread uses for running update threads (604800000)
 * <li><code>repl.synchronous.update</code> : if <code>yes</code>, update will be
 * done in synchronous mode, i.e. by the thread which processes CRs producing
 * this update. (yes) </ul>
 * </blockquote>
 * 
 * <blockquote><b>Log files parameters</b>
 * <br><br>
 * <ul>
 * <li><code>logger.soap.file</code> : SOAP Monitor and Logger (TTL/logs/soap.log)
 * <li><code>logger.soap.severity</code> : Severity for SOAP Logger (INFO)
 * <li><code>logger.uddi.file</code> : UDDI Inquiry and Publication Logger (TTL/logs/uddi.log)
 * <li><code>logger.uddi.severity</code> : Severity for UDDI Inquiry/Publication
 *      Logger (INFO)
 * <li><code>logger.repl.file</code> : UDDI Replication Logger (TTL/logs/repl.log)
 * <li><code>logger.repl.severity</code> : Severity for UDDI Replication
 *      Logger (INFO)
 * <li><code>logger.debug.file</code> : Debug (i.e. extensive) logger (TTL/logs/debug.log)
 * <li><code>logger.debug.severity</code> : Severity for Debug
 *      Logger (INFO)
 * <li><code>logger.problem.file</code> : Problems and support information (TTL/logs/problem.log)
 * <li><code>logger.problem.severity</code> : Severity for Problems Logger
 *      Logger (INFO)
 * <li><code>logger.user.file</code> : User-oriented information, remote login, 
 *      string and non-UDDI parser (TTL/logs/user.log)
 * <li><code>logger.user.severity</code> : Severity for User-oriented Logger
 *      Logger (INFO)
 * <li><code>logger.dal.file</code> : Logging about data access layer,
 *      preloading and data management (TTL/logs/dal.log)
 * <li><code>logger.dal.severity</code> : Severity for data access layer Logger
 *      Logger (INFO)
 * <li><code>logger.sqlmon.file</code> : SQL Performance Monitor Logger (TTL/logs/sqlmon.log)
 * <li><code>logger.sqlmon.severity</code> : Severity for performance monitor
 *       (INFO)
 * <li><code>logger.startup.file</code> : Boot/shutdown Logger (TTL/logs/startup.log)
 * <li><code>logger.console.severity</code> : Severity for console message
 *       (INFO)
 * <li><code>log.soap.mode</code> : 'off' means SOAP messages are not logged,
 * 'verbatim' means raw content and 'parse' means parsed XML (parse)
 * <li><code>log.soap.maxlines</code> : when a saved SOAP message exceeds this
 * number of lines, it is truncated before being saved to file (400)
 * <li><code>log.mute.stdout</code> : when yes, do not log to system console, only Node
 *      class-specific loggers above (yes in J2EE embedded mode, no otherwise)</ul>
 * </blockquote>
 * 
 * <blockquote><b>Monitoring parameters</b>
 * <br><br>
 * <ul>
 * <li><code>monitor.report_interval_minutes</code> : How often, expressed in
 * minutes, will the report on usage statistics be written. Default is 12 hours i.e. (720)
 * </ul>
 * </blockquote>
 * 
 * <blockquote><b>Security parameters</b>
 * <br><br>
 * <ul>
 * <li><code>keystore.path</code> : Path of Keystore); can be relative to jar
 * (it is located in the JAR file), so "/_jbp/uddi/client/certs/uddi.pfx"
 * <li><code>keystore.password</code> : Password of Keystore file
 * <li><code>keystore.type</code> : pkcs12 format, unless specified
 *      by developer ; case insensitive(default : pkcs12) </ul>
 * </blockquote>
 * 
 * <blockquote><b>Replication parameters</b>
 * <br><br>
 * <ul>
 * <li><code>repl.rcf</code> : replication configuration file path (TTL/conf/replicationConfiguration.xml)
 * <li><code>repl.consumer.active</code> : when &quot;yes&quot;, enables GetCR
 * and CR processing. (no)
 * <li><code>repl.producer.active</code> : when &quot;yes&quot;, enables CR
 * generation and notification processing. (no)
 * <li><code>repl.custody.name</code> : (i.e. operatorName, as registered in
 * some recipient's table of nodes) of the replication mandataries (delegates)
 * entrusted with custody transfer.
 * <li><code>repl.out.getcr.period.s</code> : period for outgoing GetCR,
 * expressed in seconds (3600)
 * <li><code>repl.in.ignore.notify</code> : when &quot;yes&quot;, in any incoming
 * GetCR, declares the last received notification as ignored. (no)
 * <li><code>repl.out.maxcr</code> : maximum number of CRs to be
 * contained in any outgoing GetCR. This value will be returned in incoming
 * Notify. (100)
 * <li><code>repl.out.getcr.poll.interval.ms</code> : polling interval expressed
 * in milliseconds that GetCR thread (out) uses for running GetCR (750)
 * <li><code>repl.out.notify.poll.interval.ms</code> : polling interval
 * expressed in milliseconds that Notify thread (out) uses for running Notify
 * (604800000) </ul>
 * </blockquote>
 * 
 * <blockquote><b>Mail parameters</b>
 * <br><br>
 * <ul>
 * <li><code>mail.active</code> : whether node is allowed to send e-mail (yes)
 * <li><code>mail.smtp.host</code> : host to be used for sending e-mails (no default)
 * <li><code>mail.sender</code> : name of the e-mail sender
 * <li><code>mail.external.recipient</code> : e-mail recipient for assertions
 * heading out of the SAP operator (error reporting configuration). All errors
 * are sent to this recipient, not the assertions themselves.
 * <li><code>mail.sap.recipient</code> : e-mail recipient for assertions heading
 * in the SAP operator (error reporting configuration). All error are sent to
 * this recipient, not the assertions themselves. (no default)
 * <li><code>mail.status.active</code> : whether node is allowed to send UDDI
 * statistics by e-mail (yes)
 * <li><code>mail.status.period.mn</code> : period for sending statistics e-mails,
 * expressed in minutes. This parameter must be a positive integer. (1440)
 * <li><code>mail.status.recipient</code> : the name of the recipient for statistics
 * reports.
 * </ul>
 * </blockquote>
 * 
 * <blockquote><b>J2EE Server folder parameters</b>
 * <br><br>
 * these parameters are set depending on deployment. Do not change them.
 * specific (jbuddi, webui, apidoc)
 * <ul>
 * <li><code>dir.html</code> / <code>dir.webinf</code> : HTML files are taken in
 * &quot;dir.html&quot; folder and xsd files just under &quot;dir.webinf&quot;
 * folder, with relative path &quot;/xsd/&quot;.
 * <li><code>dir.xsd</code> : if specified, overrides &quot;/xsd/&quot; subfolder
 * of &quot;dir.webinf&quot; for .xsd schema files. In a J2EE environment, this
 * parameter is the first parameter which must be set, it points to the folder
 * containing jbuddi sources, so that .xsd files can bu found for soap processing
 * setup. </ul>
 * </blockquote>
 * 
 * <blockquote><b>Debugging flags</b>
 * <br><br>
 * The following settings can be used when debugging UDDI server problems
 * involving mainly failing API calls.
 * <ul>
 * <li><code>debug.response.stacktrace</code> : when &quot;yes&quot;, a copy of
 * the stack trace for every unhandled exception (no mapping possible to the
 * UDDI error model) is added as detail in the response, in element
 * dispositionReport. Please be aware that this setting can degrade performance
 * because the fillStackInTrace method of Throwable is called at least twice.
 * (no)
 * <li><code>debug.security</code> : when &quot;yes&quot;, every function must
 * generate a debug message with a filled authentication token object. This will
 * help to debug problems involving authentication and authorization. (no)
 * <li><code>debug.allow.http</code> : when &quot;yes&quot;, deactivates the
 * check that an URL in a request received by node is HTTPS. (no)
 * <li><code>debug.disable.periodic.getcr</code> : when &quot;yes&quot;,
 * deactivates automatic calling of GetCR, by the GetCR threads. (no)
 * <li><code>debug.disable.V3</code> : when &quot;yes&quot;, returns to the
 * pre V3 behavior (default: yes)
 * <li><code>debug.validate.output</code> : when &quot;yes&quot;, enables output
 * validation for all API responses so that malformed responses are not send to
 * clients, but blocked by an internal error (see {@link #P_LOGGER_DEBUG_SEVERITY}) (no)
 * <li><code>debug.j2ee</code> : when &quot;yes&quot;, server will always start
 * in J2EE embedded mode, this is to be used only internally with jbuddi and
 * com.sap.uddi.jce.standalone package </li>
 * <li><code>debug.homegrown.uuid</code> : when &quot;yes&quot;, server will use the UUID generator implemented
 * in com.sap.uddi.sql.UUID. BEWARE, enabling this option can cause the server not to be OpenSQL compliant (no)
 * <li><code>debug.validate.input</code>: when &quot;yes&quot;, server will use XML schema validation of all the 
 * incoming SOAP requests. When enabling this option the performance of the server will be significantly affected (yes)
 * <li><code>debug.opensql</code>: when &quot;yes&quot;, server will log all the SQL statements that are executed. 
 * Note that the current default log file c:\\logs\\opensql.log is hard coded and ignores the TTL folder paths.
 * </ul>
 * </blockquote>
 * 
 */
public class Server {

  /**
   * Server can be started in three modes: <br>
   * - MODE_SERVER: as UDDI server, access is through SOAP Servlets (if deployed
   * on a servlet container) and UDDI APIs. <br>
   * - MODE_WEB_UI_CLIENT : remote control of server is done through Web User
   * Interface setup on the node. Server runs in remote management mode only ,
   * and does not expose UDDI APIs on the container. <br>
   * - MODE_J2EE_EMBEDDED : server is run embedded in J2EE container. In this case
   * UDDI calls are not serviced through UDDI SOAP Servlets but through new
   * Web-Services interface. Moreover, it is expected that in this mode the
   * database connections are grabbed by this server instance from a connection
   * pool configured on the J2EE environment. (jce.jar used)
   */
  public static final int MODE_SERVER = 0;
  public static final int MODE_WEB_UI_CLIENT = 1;
  public static final int MODE_J2EE_EMBEDDED = 2;

  /** Current server mode */
  private static int currentMode = MODE_J2EE_EMBEDDED;

  /** name of the local host, for error messages */
  public static String hostName = null;

  /**
   * name of database (JDBC) to be used, when SAPDB is used; otherwise, JDBC URL
   * to be called for connecting to database
   */
  public static final String P_DB_JDBC_URL = "db.jdbc.url";

  /**
   * name of driver (JDBC) to be used, when SAPDB is used; empty if URL is used
   * instead
   */
  public static final String P_DB_JDBC_DRIVER = "db.jdbc.driver";

  /** user for database */
  public static final String P_DB_JDBC_USER = "db.jdbc.user";

  /** password for database */
  public static final String P_DB_JDBC_PASSWD = "db.jdbc.passwd";

  /** max number of possible transactions */
  public static final String P_DB_JDBC_MAXTRANS = "db.jdbc.maxtrans";

  /** timeout for getting a transaction from pool */
  public static final String P_DB_GETTRANS_TIMEOUT = "db.gettrans.timeout";

  /** timeout for getting a transaction from pool */
  public static final String P_DB_GETTRANS_WAIT = "db.gettrans.wait";

  /** set to yes, if tables should be re-created */
  public static final String P_DB_CREATE = "db.create";

  /** set to yes, if tables should be updated when needed (keeps old records) */
  public static final String P_DB_UPDATE = "db.update";

  /**
   * set to yes, if tables are modified to support multiple unicode charsets
   */
  public static final String P_DB_UNICODE = "db.unicode";

  /** set to yes, if data should be preloaded from URLs (at startup) */
  public static final String P_DB_PRELOAD = "db.preload";

  /** URL for loading external data, needs P_DB_PRELOAD = yes */
  public static final String P_DB_PRELOAD_URL = "db.preload.url";

  /** Set to yes, if CRs should be generated for loaded data (PRELOAD=yes) */
  public static final String P_DB_PRELOAD_GENCR = "db.preload.genCR";

  /**
   * directory containing TXT taxonomy sources
   */
  public static final String P_DB_PRELOAD_TAXO_PATH = "db.preload.taxo.path";

  /**
   * if set to yes, use this settings' database to mesh param List (override
   * settings, but if not already set locally)
   * 
   * @see #P_DB_JNDI_NAME
   * @see #changeConfigWithParamsFromDB(Map)
   */
  public static final String P_DB_CFGSRC_PRIMARY = "db.cfgsrc.primary";

  /** name of JNDI resource for database, used in Embedded mode */
  public static final String P_DB_JNDI_NAME = "db.jndi.name";

  /** Use of open SQL mode to allow code independence */
  public static final String P_DB_OPENSQL = "db.opensql";

  /** UUID of host calling this server instance */
  public static final String P_HOST_UUID_GEN = "host.uuid.gen";

  /** discovery URL of host calling this server instance. Optional. */
  public static final String P_HOST_NAME_DISCURL = "host.name.discurl";

  /** default replicating nodeid, in case no nodeID can be found for caller */
  public static final String P_HOST_DEFAULT_NODEID = "host.default.nodeid";

  /**
   * default operator name of calling node, in case no operator can be found for
   * caller
   */
  public static final String P_HOST_DEFAULT_OPERATOR = "host.default.operator";

  /** current value of client.server.url */
  public static final String P_CLIENT_SERVER_URL = "client.server.url";

  /** max number of allowed rows on the result of a query */
  public static final String P_API_MAXROWS = "api.maxrows";

  /** file name of logger for SOAP traffic */
  public static final String P_LOGGER_SOAP_FILE = "logger.soap.file";

  /**
   * minimal severity for logger for SOAP traffic, one of SEVERE, ERROR, WARNING,
   * INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_SOAP_SEVERITY = "logger.soap.severity";

  /** file name of logger for UDDI API calls */
  public static final String P_LOGGER_UDDI_FILE = "logger.uddi.file";

  /**
   * minimal severity for logger for UDDI API calls, one of SEVERE, ERROR,
   * WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_UDDI_SEVERITY = "logger.uddi.severity";

  /** file name for logging messages about replication */
  public static final String P_LOGGER_REPL_FILE = "logger.repl.file";

  /**
   * minimal severity for logging replication messages, one of SEVERE, ERROR,
   * WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_REPL_SEVERITY = "logger.repl.severity";

  /** file name for logging debugging or extensive details */
  public static final String P_LOGGER_DEBUG_FILE = "logger.debug.file";

  /**
   * minimal severity for logging debugging or extensive details, one of SEVERE,
   * ERROR, WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_DEBUG_SEVERITY = "logger.debug.severity";

  /** file name for logging problems and support information */
  public static final String P_LOGGER_PROBLEM_FILE = "logger.problem.file";

  /**
   * minimal severity for logging problems and support, one of SEVERE, ERROR,
   * WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_PROBLEM_SEVERITY = "logger.problem.severity";

  /** file name for logging user-oriented information */
  public static final String P_LOGGER_USER_FILE = "logger.user.file";

  /**
   * minimal severity for logging user-oriented information, one of SEVERE, ERROR,
   * WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_USER_SEVERITY = "logger.user.severity";

  /** file name for logging data access layer information */
  public static final String P_LOGGER_DAL_FILE = "logger.dal.file";

  /**
   * minimal severity for logging data access layer information, one of SEVERE,
   * ERROR, WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_DAL_SEVERITY = "logger.dal.severity";

  /** file name for SQL performance stuff */
  public static final String P_LOGGER_SQLMON_FILE = "logger.sqlmon.file";

  /**
   * minimal severity for logging data SQL performance stuff, one of SEVERE,
   * ERROR, WARNING, INFO, DEBUG, ALL
   */
  public static final String P_LOGGER_SQLMON_SEVERITY = "logger.sqlmon.severity";

  /** file name for logger for node start message */
  public static final String P_LOGGER_STARTUP_FILE = "logger.startup.file";

  /** minimal severity for console messages (SILENT for no logging to stdout */
  public static final String P_LOGGER_CONSOLE_SEVERITY = "logger.console.severity";

  /**
   * specifies how SOAP messages are logged, "off", "verbatim", or "parse".
   * default is "parse"
   */
  public static final String P_LOG_SOAP_MODE = "log.soap.mode";

  /**
   * maximal number of lines for a single SOAP message when logging, default is
   * 400
   */
  public static final String P_LOG_SOAP_MAXLINES = "log.soap.maxlines";

  /** flag that indicates whether logging to system console is muted */
  public static final String P_LOG_MUTE_STDOUT = "log.mute.stdout";

  /** how often usage statistics report is generated, expressed in minutes */
  public static final String P_MONITOR_REPORT_INTERVAL_MINUTES = "monitor.report_interval_minutes";

  /** how many bad status transitions are allowed for any CR */
  public static final String P_MONITOR_LOG_BAD_STT_COUNT = "monitor.log_bad_stt_count";

  /** timeout in ms for a connected session */
  public static final String P_SESSION_TIMEOUT_MS = "session.timeout.ms";

  /** path of keystore, e.g. /_jbp/uddi/certs/test.key */
  public static final String P_KEYSTORE_PATH = "keystore.path";

  /** password for accessing keystore */
  public static final String P_KEYSTORE_PASSWORD = "keystore.password";

  /**
   * keystore format; the default value is pkcs12 (case insensitive).
   */
  public static final String P_KEYSTORE_TYPE = "keystore.type";

  /** path of Replication Configuration File */
  public static final String P_REPL_RCF = "repl.rcf";

  /**
   * when &quot;yes&quot;, enables GetCR and CR processing
   */
  public static final String P_REPL_CONSUMER_ACTIVE = "repl.consumer.active";

  /**
   * when &quot;yes&quot;, enables CR generation and notification processing
   */
  public static final String P_REPL_PRODUCER_ACTIVE = "repl.producer.active";

  /**
   * (i.e. operatorName, as registered in some recipient's table of nodes) of the
   * replication mandataries (delegates) entrusted with custody transfer.
   */
  public static final String P_REPL_CUSTODY_NAME = "repl.custody.name";

  /** period for outgoing GetCR, expressed in seconds */
  public static final String P_REPL_OUT_GETCR_PERIOD_S = "repl.out.getcr.period.s";

  /**
   * when &quot;yes&quot;, in any incoming GetCR, declares the last received
   * notification as ignored.
   */
  public static final String P_REPL_IN_IGNORE_NOTIFY = "repl.in.ignore.notify";

  /**
   * maximum number of CRs to be contained in any outgoing GetCR. This value will
   * be returned in incoming Notify.
   */
  public static final String P_REPL_OUT_MAXCR = "repl.out.maxcr";

  /**
   * polling interval expressed in milliseconds that GetCR thread (out) uses for
   * running GetCR
   */
  public static final String P_REPL_OUT_GETCR_POLL_INTERVAL_MS = "repl.out.getcr.poll.interval.ms";

  /**
   * polling interval expressed in milliseconds that Notify thread (out) uses for
   * running Notify
   */
  public static final String P_REPL_OUT_NOTIFY_POLL_INTERVAL_MS = "repl.out.notify.poll.interval.ms";

  /** polling interval expressed in milliseconds that Update thread uses */
  public static final String P_REPL_UPDATE_POLL_INTERVAL_MS = "repl.update.poll.interval.ms";

  /** whether CR processing calls updater semantics or not */
  public static final String P_REPL_SYNCHRONOUS_UPDATE = "repl.synchronous.update";

  /**
   * whether Out Notify should do actual processing, and transfer FULL Snapshot
   * Replication of CRs to remote recipients (costly), or just notify other nodes without
   * data.
   */
  public static final String P_REPL_OUT_NOTIFY_SYNCHRONOUS = "repl.out.notify.synchronous";

  /** whether node is allowed to send e-mail */
  public static final String P_MAIL_ACTIVE = "mail.active";

  /** smtp host for mails */
  public static final String P_MAIL_SMTP_HOST = "mail.smtp.host";

  /** From: address for mails */
  public static final String P_MAIL_SENDER = "mail.sender";

  /**
   * eMail recipient for messages regarding failed assertions attempted to be
   * shipped to an external party, i.e. for reporting errors-to-outside
   */
  public static final String P_MAIL_EXTERNAL_RECIPIENT = "mail.external.recipient";

  /**
   * eMail recipient for messages regarding failed assertions heading in to the
   * operator, i.e. for reporting errors-to-inside
   */
  public static final String P_MAIL_SAP_RECIPIENT = "mail.sap.recipient";

  /** whether emailing server statistics is allowed or not */
  public static final String P_MAIL_STATUS_ACTIVE = "mail.status.active";

  /**
   * how often, in minutes, server usage statistics are sent by e-mail (i.e.
   * expressed in minutes). Value must be a positive integer.
   */
  public static final String P_MAIL_STATUS_PERIOD_MN = "mail.status.period.mn";

  /** recipient for server usage statistics sent by e-mail */
  public static final String P_MAIL_STATUS_RECIPIENT = "mail.status.recipient";

  /**
   * name of directory containg pages, including web.xml files and the like;
   * for J2EE/Tomcat environment, path of /..//webapps/ROOT
   */
  public static final String P_DIR_HTML = "dir.html";

  /** name of directory for Schema .xsd files */
  public static final String P_DIR_XSD = "dir.xsd";

  /** name of directory for Properties .xml files */
  public static final String P_DIR_WEBINF = "dir.webinf";

  /**
   * when &quot;yes&quot;, returned response for unmapped exceptions (non UDDI
   * RuntimeException) contains stack trace
   */
  public static final String P_DEBUG_RESPONSE_STACKTRACE = "debug.response.stacktrace";

  /** when &quot;yes&quot;, every fn dumps an authenticatedEntity */
  public static final String P_DEBUG_SECURITY = "debug.security";

  /** when &quot;yes&quot;, accept HTTP connections */
  public static final String P_DEBUG_ALLOW_HTTP = "debug.allow.http";

  /** when &quot;yes&quot;, deactivates automatic calling of GetCR */
  public static final String P_DEBUG_DISABLE_PERIODIC_GETCR = "debug.disable.periodic.getcr";

  /** when &quot;yes&quot;, returns to the pre V3 behavior */
  public static final String P_DEBUG_DISABLE_V3 = "debug.disable.V3";

  /** when &quot;yes&quot;, verifies the output messages before sending them */
  public static final String P_DEBUG_VALIDATE_OUTPUT = "debug.validate.output";

  /** when &quot;yes&quot;, UDDI server will run permanently in J2EE mode */
  public static final String P_DEBUG_J2EE = "debug.j2ee";

  /** when &quot;yes&quot;, UDDI server will use the UUID keygenerator defined in this package */
  public static final String P_DEBUG_HOMEGROWN_UUID = "debug.homegrown.uuid";

  /** when &quot;yes&quot;, UDDI server will use XML Schema validation for all the incoming SOAP requests */
  public static final String P_DEBUG_VALIDATE_INPUT = "debug.validate.input";

  /** when &quot;yes&quot;, server will log the SQL traffic of the com.sap.sql package */
  public static final String P_DEBUG_OPENSQL = "debug.opensql";

  /** version of schema */
  private static final String SCHEMA_VERSION = "SCHEMA_VERSION";

  /** message printed when server cannot proceed to initialisation phase */
  private static final String FAILURE_SHUTDOWN = "Fatal error during initialization : Server is shutting down.";

  /** same as FAILURE_SHUTDOWN, with custom part */
  private static final String RCM_UNINITIALIZED = "RCM could not be initialized : Server is shutting down";

  /** the Tomcat home variable (e.g."/usr/tomcat/") */
  private static final String TOMCAT_HOME_VAR = "tomcat.home";

  /** the default file separator */
  private static final String FILE_SEP = System.getProperty("file.separator");

  /** flag set to true if server has been started */
  private static boolean started = false;

  /** flag that is true when data are being preloaded */
  private static boolean isPreloading = false;

  /** home folder of server, as given with initialisation */
  private static String srvHome;

  /** this vm Id, used for locking mechanisms */
  private static long vmID;

  /** logger used for UDDI messages */
  private static Logger uddi = null;

  /** timer for periodic threads */
  private static Timer singletonThreadTimer = null;

  /** map containing configuration parameter names and values */
  private static Map cfgMap;

  /** set containing config parameters explicitely set by user (by properties) */
  private static Set userSet;

  /** set containing property files explicitely loaded by user */
  private static Set propFilesSet = new HashSet();

  /** map containing URIs for all the api sets */
  private static Map apiUris;

  /** reference to the WebAS specific interface */
  private static UDDIServerAdmin webAsUddi;

  /**
   * set containing config parameters that are also user system properties. This
   * is needed because normal java access to properties (getProperty and
   * setProperty) can only be done globally, not per instance
   */
  private static Set USER_SYS_PROPS = new HashSet();

  /**
   * The replication thread classes are loaded by name on first use in start() and kept for later
   * restarts.
   */
  static Class consumerClass;

  static Class providerClass;

  static Class updaterClass;

  static Class reporterClass;

  static {
    // These keys are copied to JVM system properties by updateSysProps, outside J2EE embedded mode
    // only.
    USER_SYS_PROPS.add("http.proxyHost");
    USER_SYS_PROPS.add("http.proxyPort");
    USER_SYS_PROPS.add("https.proxyHost");
    USER_SYS_PROPS.add("https.proxyPort");
    USER_SYS_PROPS.add("java.protocol.handler.pkgs");

    // Define the URIs for various API sets
    apiUris = new HashMap();
    // Keys are the API set ids used by getUriFromApiId. Insertion order does not matter in a
    // HashMap.
    apiUris.put(new Integer(0), canonicalUri("/uddi/api/inquiry"));
    apiUris.put(new Integer(1), canonicalUri("/uddi/api/publish"));
    apiUris.put(new Integer(2), canonicalUri("/uddi/api/replication"));
    apiUris.put(new Integer(6), canonicalUri("/uddi/api/taxonomy"));
    apiUris.put(new Integer(3), canonicalUri("/uddi/api/custody"));
    apiUris.put(new Integer(4), canonicalUri("/uddi/api/account"));
    apiUris.put(new Integer(5), canonicalUri("/uddi/api/admin"));
  }

  /** Returns the names of the config parameters that are also user system properties. */
  public static Set getUserSysProps() {
    return java.util.Collections.unmodifiableSet(USER_SYS_PROPS);
  }

  /**
   * Return flag indicating pre-load process is currently running.
   * 
   * @return flag.
   */
  public static boolean isPreloading() {
    return isPreloading;
  }

  /**
   * Return the unique ID of this VM
   */
  public static long getVmID() {
    return vmID;
  }
  
  /**
   * Get WebAS interface
   * @return The interface.
   */
  public static UDDIServerAdmin getWebAS()
  {
    return webAsUddi;
  }

  /**
   * Initialise the configuration of this UDDI Server instance.
   * 
   * @param home
   *          absolute path of home directory of server, without trailing / (for
   *          J2EE, the /..//uddi.war or /..//uddiAPI-xxx folder depending on
   *          deployment)
   * @param mode
   *          running mode of node, see {@link #MODE_SERVER} ,
   *          {@link #MODE_WEB_UI_CLIENT} and {@link #MODE_J2EE_EMBEDDED}
   */
  static synchronized void initServerConfig(String home, int mode) {

    srvHome = StringUtil.normalizePath(home, '/');

    // get host name
    try {
      InetAddress adr = InetAddress.getLocalHost();
      hostName = adr.getHostName();
    } catch (UnknownHostException e) {
      hostName = "localhost";
    }

    // initialize configs and pre-load defaults
    userSet = new HashSet();
    // Both collections are replaced here, so anything set before this call is lost. changeConfig,
    // setProperty and log() need this to have run, since they dereference cfgMap and userSet.
    cfgMap = new HashMap();

    // currentMode is assigned only in start(), so on a first call this reads MODE_J2EE_EMBEDDED
    // and stdout starts muted. The value is put directly rather than through setProperty. It is
    // therefore not user-set, and a DB copy may replace it.
    String mute = (currentMode == MODE_J2EE_EMBEDDED) ? "yes" : "no";
    cfgMap.put(P_LOG_MUTE_STDOUT, mute);
    // These go through setProperty, so they count as user-set and a DB merge never overrides them.
    setProperty(P_DIR_WEBINF, srvHome);
    setProperty(P_DIR_HTML, srvHome + "/html/");
    setProperty(P_DIR_XSD, srvHome + "/xsd/");

  }

  /**
   * Returns a new map holding the default parameters
   */
  public static Map getDefaultParams() {
    // The map is built fresh on each call from the current srvHome and currentMode, so call this
    // only after initServerConfig. Keys with no entry here, such as the SMTP host and mail
    // recipients, stay null unless configured.
    Map defMap = new HashMap();
    defMap.put(P_DB_JDBC_URL, "jdbc:sapdb://localhost/UDDI");
    defMap.put(P_DB_JDBC_DRIVER, "com.sap.dbtech.jdbc.DriverSapDB");
    defMap.put(P_DB_JDBC_USER, "dba");
    defMap.put(P_DB_JDBC_PASSWD, "<db-password>");
    defMap.put(P_DB_JDBC_MAXTRANS, "100");
    defMap.put(P_DB_GETTRANS_TIMEOUT, "5000");
    defMap.put(P_DB_GETTRANS_WAIT, "30000");
    defMap.put(P_DB_CREATE, "no");
    defMap.put(P_DB_UPDATE, "yes");
    defMap.put(P_DB_UNICODE, "yes");
    defMap.put(P_DB_PRELOAD, "no");
    defMap.put(P_DB_PRELOAD_GENCR, "no");
    defMap.put(P_DB_PRELOAD_TAXO_PATH, srvHome + "/node_init/taxonomy/");
    defMap.put(P_DB_CFGSRC_PRIMARY, "yes");
    defMap.put(P_DB_JNDI_NAME, "jdbc/UDDI_DB");
    defMap.put(P_DB_OPENSQL, "yes");
    defMap.put(P_HOST_UUID_GEN, "0050DA428585");
    defMap.put(P_HOST_NAME_DISCURL, "");
    defMap.put(P_HOST_DEFAULT_NODEID, "02fb553a-5be9-47b7-a0d8-dc94a1709703");
    defMap.put(P_HOST_DEFAULT_OPERATOR, "SAP AG");
    defMap.put(P_API_MAXROWS, "100");
    defMap.put(P_LOGGER_SOAP_FILE, srvHome + "/logs/soap.log");
    defMap.put(P_LOGGER_SOAP_SEVERITY, "INFO");
    defMap.put(P_LOGGER_UDDI_FILE, srvHome + "/logs/uddi.log");
    defMap.put(P_LOGGER_UDDI_SEVERITY, "INFO");
    defMap.put(P_LOGGER_REPL_FILE, srvHome + "/logs/repl.log");
    defMap.put(P_LOGGER_REPL_SEVERITY, "INFO");
    defMap.put(P_LOGGER_DEBUG_FILE, srvHome + "/logs/debug.log");
    defMap.put(P_LOGGER_DEBUG_SEVERITY, "INFO");
    defMap.put(P_LOGGER_PROBLEM_FILE, srvHome + "/logs/problem.log");
    defMap.put(P_LOGGER_PROBLEM_SEVERITY, "INFO");
    defMap.put(P_LOGGER_USER_FILE, srvHome + "/logs/user.log");
    defMap.put(P_LOGGER_USER_SEVERITY, "INFO");
    defMap.put(P_LOGGER_DAL_FILE, srvHome + "/logs/dal.log");
    defMap.put(P_LOGGER_DAL_SEVERITY, "INFO");
    defMap.put(P_LOGGER_SQLMON_FILE, srvHome + "/logs/sqlmon.log");
    defMap.put(P_LOGGER_SQLMON_SEVERITY, "INFO");
    defMap.put(P_LOGGER_STARTUP_FILE, srvHome + "/logs/startup.log");
    defMap.put(P_LOGGER_CONSOLE_SEVERITY, "INFO");
    defMap.put(P_LOG_SOAP_MODE, "parse");
    defMap.put(P_LOG_SOAP_MAXLINES, "400");
    String mute = (currentMode == MODE_J2EE_EMBEDDED) ? "yes" : "no";
    defMap.put(P_LOG_MUTE_STDOUT, mute);
    defMap.put(Server.P_MONITOR_REPORT_INTERVAL_MINUTES, "720");
    defMap.put(Server.P_MONITOR_LOG_BAD_STT_COUNT, "0");
    defMap.put(Server.P_KEYSTORE_PATH, "/_jbp/uddi/client/certs/uddi.pfx");
    defMap.put(Server.P_KEYSTORE_PASSWORD, "<keystore-password>");
    defMap.put(Server.P_KEYSTORE_TYPE, "PKCS12");
    defMap.put(Server.P_REPL_RCF, srvHome + "/conf/replicationConfiguration.xml");
    defMap.put(Server.P_REPL_CONSUMER_ACTIVE, "no");
    defMap.put(Server.P_REPL_PRODUCER_ACTIVE, "no");
    defMap.put(Server.P_REPL_CUSTODY_NAME, "SAP AG");
    defMap.put(Server.P_REPL_OUT_GETCR_PERIOD_S, "3600");
    defMap.put(Server.P_REPL_IN_IGNORE_NOTIFY, "no");
    defMap.put(Server.P_REPL_OUT_MAXCR, "100");
    defMap.put(Server.P_REPL_OUT_GETCR_POLL_INTERVAL_MS, "750");
    defMap.put(Server.P_REPL_OUT_NOTIFY_POLL_INTERVAL_MS, "604800000");
    defMap.put(Server.P_REPL_UPDATE_POLL_INTERVAL_MS, "604800000");
    defMap.put(Server.P_REPL_SYNCHRONOUS_UPDATE, "yes");
    defMap.put(Server.P_REPL_OUT_NOTIFY_SYNCHRONOUS, "no");
    defMap.put(Server.P_MAIL_ACTIVE, "yes");
    defMap.put(Server.P_MAIL_SENDER, "uddiadmin@mail.example");
    defMap.put(Server.P_MAIL_STATUS_ACTIVE, "yes");
    defMap.put(Server.P_MAIL_STATUS_PERIOD_MN, "1440");
    defMap.put(Server.P_DIR_WEBINF, srvHome);
    defMap.put(Server.P_DIR_HTML, srvHome + "/html/");
    defMap.put(Server.P_DIR_XSD, srvHome + "/xsd/");
    defMap.put(Server.P_DEBUG_RESPONSE_STACKTRACE, "no");
    defMap.put(Server.P_DEBUG_SECURITY, "no");
    defMap.put(Server.P_DEBUG_ALLOW_HTTP, "no");
    defMap.put(Server.P_DEBUG_DISABLE_PERIODIC_GETCR, "no");
    defMap.put(Server.P_DEBUG_DISABLE_V3, "yes");
    defMap.put(Server.P_DEBUG_VALIDATE_OUTPUT, "no");
    defMap.put(Server.P_DEBUG_J2EE, "no");
    defMap.put(Server.P_DEBUG_HOMEGROWN_UUID, "no");
    defMap.put(Server.P_DEBUG_VALIDATE_INPUT, "yes");
    defMap.put(Server.P_DEBUG_OPENSQL, "no");

    return defMap;
  }

  /**
   * Add / override config parameters with given values from map
   * 
   * @param params
   *          parameters and values between Server.P_ strings
   */
  public static void changeConfig(Map params) {
    // Keys given here are marked user-set, so a later DB merge will not replace them.
    cfgMap.putAll(params);
    userSet.addAll(params.keySet());
    updateSysProps();
  }

  /**
   * Add / override config parameters with given properties
   * 
   * @param props
   *          parameters and values between Server.P_ strings
   */
  public static void changeConfig(Properties props) {
    // Same as the Map variant. A non-String value in props would fail the String casts in
    // getRawProperty and updateSysProps.
    cfgMap.putAll(props);
    userSet.addAll(props.keySet());
    updateSysProps();
  }

  /**
   * Add / override config parameters found in specified properties file
   * 
   * @param propFile
   *          path of file (can be absolute or relative to home of server)
   * @throws IOException
   *           in case file not found
   */
  public static void changeConfig(String propFile) throws IOException {
    // Only the first ${tomcat.home} is substituted, before the path is resolved.
    String token = "${" + Server.TOMCAT_HOME_VAR + "}";

    if (propFile.indexOf(token) != -1) {
      int pos = propFile.indexOf(token);

      propFile = propFile.substring(0, pos) + System.getProperty(Server.TOMCAT_HOME_VAR) + propFile.substring(pos + token.length(), propFile.length());
    }

    File f;

    // Relative paths are resolved against srvHome. For example, "conf/uddi.properties" with home
    // "/srv/uddi" reads "/srv/uddi/conf/uddi.properties".
    if (UDDIUtil.isAbsolutePath(propFile)) {
      f = new File(propFile);
    } else {
      f = new File(srvHome + FILE_SEP + propFile);
    }

    String name = f.getCanonicalPath();
    log("Loading properties from '" + name + "' ");
    Properties rawProps = new Properties();
    FileInputStream in = new FileInputStream(name);
    try {
      rawProps.load(in);
    } finally {
      in.close();
    }

    // Unlike the Map and Properties variants, keys loaded from a file are not added to userSet. A
    // DB merge with db.cfgsrc.primary on may therefore replace them.
    cfgMap.putAll(rawProps);
    updateSysProps();
    // The name is stored as passed, before substitution and resolution, so reloadPropertyFiles()
    // resolves it again against the current srvHome. A load that throws leaves the name
    // unrecorded.
    propFilesSet.add(propFile);
  }

  /**
   * Set/Override a property in the current loaded properties
   * 
   * @param key
   *          key of property
   * @param value
   *          value of property
   */
  public static void setProperty(String key, String value) {
    // Marking the key user-set shields it from later DB merges.
    cfgMap.put(key, value);
    userSet.add(key);
    updateSysProps();
  }

  /**
   * Gives acceptance to the key (true) depending on whether the key ends with a
   * sequence number
   */
  private static boolean isIndexedProp(String key) {
    // Any key under db.preload.url counts as indexed, even "db.preload.url" with no digit. Other
    // keys count only when their last character is a digit. The key must be non-empty.
    if (key.startsWith(P_DB_PRELOAD_URL)) {
      return true;
    }
    char c = key.charAt(key.length() - 1);
    return (c >= '0' && c <= '9');
  }

  /**
   * Given a set of Strings defining properties, returns a subset which
   * represents indexed parameters with same prefix, e.g. ["a.b.c0", "a.b.c1",
   * "a.b.c2"] would return ["a.b.c"]
   * 
   * @param set
   *          a set holding Strings of any format
   * @return a non null list of indexed parameter
   */
  private static Set getIndexedProps(Set set) {
    // Only prefixes are collected, so all entries of one list yield a single element.
    Set result = new HashSet();

    Iterator i = set.iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      if (isIndexedProp(key)) {
        result.add(getPrefixFromIndexedParam(key));
      }
    }

    return result;
  }

  /**
   * Removes in config Map all keys that start with specified prefixes
   * 
   * @param prefixSet
   *          param prefixes, without trailing numbers or *
   */
  private static void removeIndexedProperties(Set prefixSet) {
    Iterator i = cfgMap.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      Iterator j = prefixSet.iterator();
      while (j.hasNext()) {
        String prefix = (String) j.next();

        // Matching is by prefix only. Any cfgMap key that begins with the prefix is removed,
        // whether indexed or not.
        if (key.startsWith(prefix)) {
          i.remove();
        }
      }
    }
  }

  /**
   * Returns a String representing a shared prefix between parameters with
   * indexation, e.g. param_0, param_1, etc. would return param
   */
  private static String getPrefixFromIndexedParam(String key) {
    // All trailing digits are stripped, e.g. "db.preload.url12" gives "db.preload.url". A key with
    // no trailing digit comes back unchanged. The key must contain at least one non-digit
    // character.
    char c = key.charAt(key.length() - 1);
    while (c >= '0' && c <= '9') {
      key = key.substring(0, key.length() - 1);
      c = key.charAt(key.length() - 1);
    }
    return key;
  }

  /**
   * Add / override config parameters with given values from map, calling this
   * method only makes sense on startup. The order of precedence depends on the
   * {@link #P_DB_CFGSRC_PRIMARY} flag, and for parameters that are not
   * overriden or do not pre-exist, the values found in DB are always used.
   * 
   * @param dbParamMap
   *          map from DB
   */
  private static void changeConfigWithParamsFromDB(Map dbParamMap) {
    // With db.cfgsrc.primary on, DB values are merged only when the DB's own copy of db.create is
    // explicitly "no" or "false". A missing DB value means nothing is merged at all. With the flag
    // off, merging happens unless the local db.create is on. When merging with the flag on, DB
    // values win over values from property files or defaults, but never over keys in userSet. With
    // the flag off, DB values only fill keys that are absent locally.
    boolean mustMerge;

    if (getBooleanProperty(P_DB_CFGSRC_PRIMARY)) {
      String dbcr = (String) dbParamMap.get(P_DB_CREATE);

      // The value is compared after trim and lower-casing, so "No " and "FALSE" also count. "0" or
      // "off" do not, and then nothing from the DB is merged.
      mustMerge = ((dbcr != null) && (dbcr.toLowerCase().trim().equals("no") || dbcr.toLowerCase().trim().equals("false")));
    } else {
      mustMerge = !getBooleanProperty(P_DB_CREATE);
    }

    if (mustMerge) {
      Set userIdxProps = getIndexedProps(userSet);
      Set cfgIdxProps = getIndexedProps(cfgMap.keySet());
      Set dbIdxProps = getIndexedProps(dbParamMap.keySet());

      // Indexed lists are replaced as a whole. Each DB-held prefix the user did not set is first
      // wiped from cfgMap. So a local list of three preload URLs and a DB list of two leaves
      // exactly the two DB entries, not a mix of both.
      if (getBooleanProperty(P_DB_CFGSRC_PRIMARY)) {
        dbIdxProps.removeAll(userIdxProps);
        removeIndexedProperties(dbIdxProps);
      }

      Iterator i = dbParamMap.keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();

        if (isIndexedProp(key)) {
          // key is indexed => specific handling
          String prefix = getPrefixFromIndexedParam(key);

          // A prefix the user set explicitly is never touched, even when the DB is primary. With
          // the flag off, a prefix that already has any local entry keeps its whole local list.
          if (getBooleanProperty(P_DB_CFGSRC_PRIMARY) || !cfgIdxProps.contains(prefix)) {
            if (!userIdxProps.contains(prefix)) {
              cfgMap.put(key, dbParamMap.get(key));
            }
          }
        } else if (getBooleanProperty(P_DB_CFGSRC_PRIMARY) || !cfgMap.containsKey(key)) {

          // These two boot keys stay local. db.cfgsrc.primary decides this very merge, and
          // db.jndi.name locates the database already in use, so a DB copy must not change them.
          if (!userSet.contains(key) && !P_DB_CFGSRC_PRIMARY.equals(key) && !P_DB_JNDI_NAME.equals(key)) {
            cfgMap.put(key, dbParamMap.get(key));
          }
        }
      }

      updateSysProps();
    }
  }

  /**
   * Add config parameters with default values, if they weren't
   * already specified.
   */
  private static void changeConfigWithDefaultValues() {
    // Defaults only fill keys still null after the DB merge, so precedence runs local, then DB,
    // then defaults. Defaults are not marked user-set.
    Map defaultParamMap = getDefaultParams();
    
    int nbdef = 0;
    
    Iterator i = defaultParamMap.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      if (cfgMap.get(key) == null) {
        cfgMap.put(key, defaultParamMap.get(key));
        ++nbdef;
      }
    }

    updateSysProps();
    
    log(nbdef + " default param values were added to current configuration");
  }

  /** check presence of boot parameters */
  private static void checkConfigBootParams() {
    // Missing boot keys are filled through setProperty, which marks them user-set and keeps a
    // later DB merge from changing them. The choice between the JNDI set and the JDBC set reads
    // currentMode, which start() has already set to the new mode when it calls this.
    Map defMap = getDefaultParams();
    Set bootParms = new HashSet();

    // every node mode uses these parameters.
    bootParms.add(P_DB_CFGSRC_PRIMARY);

    if (currentMode == MODE_J2EE_EMBEDDED) {
      bootParms.add(P_DB_JNDI_NAME);
    } else {
      bootParms.add(P_LOGGER_STARTUP_FILE);
      bootParms.add(P_DB_JDBC_DRIVER);
      bootParms.add(P_DB_JDBC_URL);
      bootParms.add(P_DB_JDBC_USER);
      bootParms.add(P_DB_JDBC_PASSWD);
      bootParms.add(P_DB_JDBC_MAXTRANS);
    }

    Iterator i = bootParms.iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      // Only null counts as missing; an empty string is kept.
      if (getRawProperty(key) == null) {
        log("Warning: boot param " + key + " is missing, using default value:" + defMap.get(key));
        setProperty(key, (String) defMap.get(key));
      }
    }
  }

  /**
   * Returns the value of P_ parameter (as String), defaults to null.
   * 
   * @param key
   *          one of P_ strings
   */
  public static String getRawProperty(String key) {
    return (String) cfgMap.get(key);
  }

  /**
   * Returns the value of P_ parameter (as Integer), defaults to MAX_VALUE.
   * 
   * @param key
   *          one of P_ strings
   */
  public static int getIntProperty(String key) {
    // Absent and unparseable values both yield Integer.MAX_VALUE, which callers treat as "not
    // configured" (see the mail status period in start()). Zero and negative values come back as
    // parsed.
    String val = getRawProperty(key);

    if (val == null)
      return Integer.MAX_VALUE;
    try {
      return Integer.parseInt(val);
    } catch (NumberFormatException nfe) {
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Returns the value of P_ parameter (as boolean), defaults to false.
   * 
   * @param key
   *          one of P_ strings
   */
  public static boolean getBooleanProperty(String key) {
    String val = getRawProperty(key);

    if (val == null)
      return false;

    // Only "yes" and "true", trimmed and in any case, mean true. "on", "1", "y" and a missing key
    // are all false.
    val = val.trim().toLowerCase();
    return val.equals("yes") || val.equals("true");
  }

  /**
   * Deletes a set of string from config map. Param prefix can be a complete
   * string starting with P_ strings, or can be terminated by * for multiple
   * hits, or missing completely, in order to delete non indexed properties
   * (typically <code>server.</code>, which would delete lists of all the server
   * parameters)
   * 
   * @param prefix
   *          string to match
   */
  public static void deleteProperties(String prefix) {
    if (prefix != null && prefix.endsWith("*"))
      prefix = prefix.substring(0, prefix.length() - 1);

    Iterator i = cfgMap.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      if (key.startsWith(prefix)) {
        // Any key starting with the prefix is removed, indexed or not. A null prefix is rejected
        // by startsWith; "" clears the whole map.
        i.remove();
      }
    }
  }

  /**
   * Returns as array of string the set of config values that start with given
   * string. Param prefix can be a complete string starting with P_ strings, or
   * can be terminated by * for multiple hits, or missing completely for
   * returning value of non-indexed properties.
   * 
   * @param prefix
   *          string to match
   * @return values for parameters that matched, sorted by matching
   */
  public static String[] getProperties(String prefix) {
    // A trailing "*" is dropped, so "db.preload.url*" and "db.preload.url" match the same keys.
    // The prefix must not be null, since startsWith rejects null. An empty prefix "" matches every
    // key.
    if (prefix != null && prefix.endsWith("*"))
      prefix = prefix.substring(0, prefix.length() - 1);

    List vals = new ArrayList();
    Map idxPropMap = new HashMap();

    Iterator i = cfgMap.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();

      if (key.startsWith(prefix)) {
        // The rest of the key after the prefix becomes the index. If the key equals the prefix
        // (empty or blank rest), it gets index -1 and sorts before index 0. A non-numeric rest
        // puts the value in the unordered part.
        String tentativeIndex = key.substring(prefix.length(), key.length());

        if (tentativeIndex == null || tentativeIndex.trim().length() == 0) {
          tentativeIndex = "-1";
        }
        try {
          Integer idx = new Integer(tentativeIndex);

          // Suffixes that parse to the same number, such as "1" and "01", share one map slot. The
          // one met last in hash order wins.
          idxPropMap.put(idx, cfgMap.get(key));
        } catch (NumberFormatException nfe) {
          vals.add(cfgMap.get(key));
        }
      }
    }

    Integer[] indexes = (Integer[]) idxPropMap.keySet().toArray(new Integer[idxPropMap.keySet().size()]);
    Arrays.sort(indexes);

    for (int i1 = 0; i1 < indexes.length; i1++) {
      // Indexed values are inserted at positions 0..n-1, ahead of the non-numeric ones already
      // collected. Example with prefix "p": p2=c, p0=a, p1=b, pX=z gives [a, b, c, z].
      vals.add(i1, idxPropMap.get(indexes[i1]));
    }

    return (String[]) vals.toArray(new String[vals.size()]);
  }

  /**
   * Returns whole list of parameters in order to save it to the database.
   */
  public static Map getAllProperties() {
    Map result = new HashMap();
    // This returns a copy, so callers may alter the result without touching cfgMap; the values
    // themselves are shared.
    result.putAll(cfgMap);
    return result;
  }

  /**
   * Change / abort user system properties according to set of parameters that
   * are also user system properties.
   * 
   * @see #USER_SYS_PROPS
   */
  private static void updateSysProps() {
    String token = "${" + Server.TOMCAT_HOME_VAR + "}";
    Iterator i = cfgMap.keySet().iterator();

    while (i.hasNext()) {
      String key = (String) i.next();
      String val = (String) cfgMap.get(key);

      // This applies outside J2EE embedded mode only. Until start() has assigned a different mode,
      // currentMode holds its initial MODE_J2EE_EMBEDDED. Proxy settings and severities therefore
      // take effect only on a config change made after start() has set the mode.
      if (getRunningMode() != MODE_J2EE_EMBEDDED) {
        // Blank values are skipped. Clearing a proxy key in the config leaves the JVM-wide system
        // property at its previous value.
        if (USER_SYS_PROPS.contains(key) && val != null && !val.trim().equals("")) {
          System.setProperty(key, val);
        }

        if (val != null && val.indexOf(token) != -1) {
          int pos = val.indexOf(token);
          // Only the first ${tomcat.home} in a value is replaced. If that system property is
          // unset, the text "null" is inserted. Replacing the value of an existing key is not a
          // structural change, so the keySet iterator stays valid.
          val = val.substring(0, pos) + System.getProperty(Server.TOMCAT_HOME_VAR) + val.substring(pos + token.length(), val.length());
          cfgMap.put(key, val);
        }
      }

      // This runs for every .severity key on each config change, so severities are re-applied
      // after any setProperty call.
      if (key.endsWith(".severity") && getRunningMode() != MODE_J2EE_EMBEDDED) {
        Logger.setLoggerSeverity(key, val);
      }
    }
  }

  /**
   * Returns the name of the operator of this node.
   * 
   * @return operator name
   */
  public static String getOperatorName() {
    return ReplicationServices.getOwnOperatorName();
  }

  /**
   * Returns the id of the operator of this node.
   * 
   * @return operator id (currently, nodeId)
   */
  public static String getOperatorId() {
    return ReplicationServices.getOwnOperatorId();
  }

  /**
   * Returns the names of the property files explicitely loaded by the user.
   * 
   * @return a non null set of property file names.
   */
  public static String[] getPropertyFiles() {
    // Names are returned as the caller passed them, before ${tomcat.home} substitution.
    return (String[]) propFilesSet.toArray(new String[propFilesSet.size()]);
  }

  /**
   * Calls {@link #changeConfig(String)} for every property file explicitely set
   * by user. The behaviour is thus to override current properties with the ones
   * found in property files.
   */
  public static void reloadPropertyFiles() throws IOException {
    Iterator i = propFilesSet.iterator();
    while (i.hasNext()) {
      // Files are replayed in set order, which is not the load order. Where two files set the same
      // key, which one wins is not defined.
      changeConfig((String) i.next());
    }
  }

  /**
   * Reloads the replication network configuration. This call is completely
   * synchronous, except that local threads may just finish their on-the-wire
   * processing - if any.
   */
  public static void reloadRCF() {
    RCM.reloadExtConfig(getRawProperty(P_REPL_RCF));
  }

  /**
   * Indicates whether the running UDDI server is still connected to the
   * database. This is done by trying to open a transaction, without immediate
   * commit.
   * 
   * @return if server is connected then true, false otherwise
   */
  public static boolean isDatabaseStillThere() {

    try {
      // Obtaining a transaction proves the connection works; cancel() releases it without writing
      // anything.
      SqlTransaction trans = Schema.DB.getTransaction();
      trans.cancel();
      trans = null;
      return true; // Successfully created a transaction
    } catch (SQLException x) {
      // Could not create a transaction
      return false;
    } catch (SqlDatabaseException sqle) {
      // Could not create a transaction
      return false;
    } // end try
  }

  /** Returns the uri associated with given api sets */
  public static String getUriFromApiId(int apiId) {

    return (String) apiUris.get(new Integer(apiId));
  }

  /** Returns the set of api sets associated with given canonical uri */
  public static int[] getApiSetsForURI(String uri) {

    // Returns null only for a null uri. An unknown uri gives an empty array, and several ids are
    // returned if they share one uri.
    if (uri == null)
      return null;

    // Get canonical URI
    uri = canonicalUri(uri);

    // Get apis from uri
    List apis = new ArrayList();
    Iterator i = apiUris.keySet().iterator();
    while (i.hasNext()) {
      Integer key = (Integer) i.next();
      if (uri.equals(apiUris.get(key)))
        apis.add(key);
    }

    // Fill integer array
    int[] result = new int[apis.size()];
    for (int i1 = 0; i1 < apis.size(); i1++)
      result[i1] = ((Integer) apis.get(i1)).intValue();

    return result;
  }

  /** Transforms a uri path to its canonical equivalent */
  private static String canonicalUri(String path) {

    // For example, "UDDI/api/Inquiry" becomes "/uddi/api/inquiry/". Both stored and looked-up URIs
    // pass through this, so matching ignores case and leading or trailing slashes.
    if (path == null)
      return null;

    // Add starting slash if missing
    if (!path.startsWith("/"))
      path = "/" + path;

    // Add ending slash if missing
    if (!path.endsWith("/"))
      path += "/";

    return path.toLowerCase();
  }

  /**
   * Start this UDDI Server instance. Server initialisation parameters must have
   * been set with {@link #initServerConfig(String, int)}, connect to database
   * and store connection parameters as defined in server config, and start
   * repository and account/custodian managers, logging, timed threads and
   * communication thread. UDDI APIs calls are handled after this start, until a
   * call is made to {@link #shutdown()}.
   * 
   * @param mode
   *          one of the running modes
   * @throws IllegalStateException
   *           if server was already running
   */
  public static synchronized void start(int mode) throws IllegalStateException {
    // started is set only at the very end of start(). While start runs, initDB and
    // preloadCanonicalData see false and do not stop or restart the RequestManager.
    if (started) {
      throw new IllegalStateException("Server already started");
    }

    // debug.j2ee overrides the mode argument. It is read before any mode-dependent step.
    if (getBooleanProperty(P_DEBUG_J2EE)) {
      mode = MODE_J2EE_EMBEDDED;
    }

    // In embedded mode logging is configured by the container. OpenSQL is forced on, which below
    // also switches off the homegrown UUID generator.
    if (mode == MODE_J2EE_EMBEDDED) {
      Logger.setConfigured();
      uddi = Logger.UDDI_LOG;
      setProperty(P_LOG_MUTE_STDOUT, "yes");
      //Enforce using an OpenSQL compilant connection
      setProperty(P_DB_OPENSQL, "yes");
    } else {
      // This is set before any SAX parser is created outside embedded mode, so JAXP lookups pick
      // this factory.
      System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
    }

    log("Starting node in mode " + mode);

    // From here on getRunningMode() reports the new mode. Earlier steps in this method still saw
    // the old one.
    currentMode = mode;

    log("Checking configuration of boot parameters");

    // Check all parameters from server.properties exist.
    // Fill missing parameters by default ones to make possible to start the
    // server
    checkConfigBootParams();

    // Startup logger, outside of J2EE embedded mode
    if (mode != MODE_J2EE_EMBEDDED)
      Logger.setStartupLogger(getRawProperty(P_LOGGER_STARTUP_FILE));

    //DEBUG_OPENSQL: enable logging of SQL traffic
    if(getBooleanProperty(P_DEBUG_OPENSQL))
    {
    	String sqlt = "c://logs//opensql.log";
    	TraceFormatter formatter = new TraceFormatter("%d %12t%10s%m");

		FileLog flog = null;
		try {
			// Log files roll over at 5242880 bytes (5 MiB), keeping up to 20 files. The path does
			// not depend on srvHome.
			flog = new FileLog(sqlt,"ISO-8859-1", 5242880, 20, formatter);
		} catch (Exception e) {
			e.printStackTrace();
		}

    	Location loc = Location.getLocation("com.sap.sql");
    	((LogController) loc).addLog(flog);
    	((LogController) loc).setEffectiveSeverity(300);
    }
    
    // Web UI client mode never connects to the DB, so the schema, UUID, replication and
    // parameter-saving steps below are skipped for it.
    if (mode != MODE_WEB_UI_CLIENT) {
      // Connect to DB and initialize schema
      initDB(true);
    }

    if (mode != MODE_WEB_UI_CLIENT) {
      // Initialize schema within soap package
      String errMsg = XmlUtils.initializeSchemaLocation(getRawProperty(P_DIR_XSD));
      if (errMsg != null) {
        System.err.println("FATAL ERROR : can not initialize .xsd schema files location: " + errMsg);
        if (mode == MODE_J2EE_EMBEDDED)
          throw new IllegalStateException("FATAL ERROR : can not initialize .xsd schema files location: " + errMsg);
        else {
          log(FAILURE_SHUTDOWN);
          System.exit(-1);
        }
      }
    }

    // Outside embedded mode, uddi stays null until Logger.config succeeds, so earlier log() calls
    // reach only stdout. Inside this block the mode is never embedded, so a failure here always
    // ends the JVM.
    if (mode != MODE_J2EE_EMBEDDED) {
      // Initialize use of logger facility
      if (!Logger.config(cfgMap)) {
        System.err.println("FATAL ERROR : can not initialize logging subsystem.");
        if (mode == MODE_J2EE_EMBEDDED)
          throw new IllegalStateException("FATAL ERROR : can not initialize logging subsystem.");
        else {
          log(FAILURE_SHUTDOWN);
          System.exit(-1);
        }
      }
      uddi = Logger.UDDI_LOG;
    }

    if (mode != MODE_WEB_UI_CLIENT) {
      // Initialize GUID generator. The initUUID call will handle the
      // configuration
      // of the generator
      if(getBooleanProperty(P_DB_OPENSQL) && getBooleanProperty(P_DEBUG_HOMEGROWN_UUID))
      {
        log("Homegrown UUID is not OpenSQL compliant !! Switching to SAP UUID. Please check your configuration");
        setProperty(P_DEBUG_HOMEGROWN_UUID, "no");
      }
      
      if (!UUID.isInitialized()) // once per process: the restart trigger runs start again
        initUUID(getBooleanProperty(P_DEBUG_HOMEGROWN_UUID));
    }

    try {
      log("initializing XML Element Factory...");
      ElementFactory.initialize();
      log("XML Element Factory successfully initialized");
    } catch (Exception e) {
      log("FATAL: Failed to initialize ElementFactory due to Exception:" + e.getMessage());
      if (mode == MODE_J2EE_EMBEDDED)
        throw new IllegalStateException("FATAL: Failed to initialize ElementFactory due to Exception:" + e.getMessage());
      log(FAILURE_SHUTDOWN);
      System.exit(-1);
    }

    if (mode != MODE_WEB_UI_CLIENT) {

      // Activate replication
      boolean consume = getBooleanProperty(P_REPL_CONSUMER_ACTIVE);
      boolean produce = getBooleanProperty(P_REPL_PRODUCER_ACTIVE);

      // RCM is initialised when either flag is on. The consumer, provider and updater threads
      // start only when consuming.
      if (!produce && !consume) {
        log("-- All replication features disabled by properties settings --");
      } else {
        try {
          if (!RCM.isInitialized()) // once per process, as UUID above
            RCM.initialize(getRawProperty(P_REPL_RCF));
          if (consume) {

            log("starting replication threads...");

            // A missing or invalid interval comes back as Integer.MAX_VALUE ms, about 24.8 days.
            long getcr = getIntProperty(P_REPL_OUT_GETCR_POLL_INTERVAL_MS);
            long notif = getIntProperty(P_REPL_OUT_NOTIFY_POLL_INTERVAL_MS);
            long update = getIntProperty(P_REPL_UPDATE_POLL_INTERVAL_MS);
            // The class is resolved once and cached. classForName throws NoClassDefFoundError, an
            // Error, which the catch (Exception) below does not handle.
            ReplicationServices.addSingletonThread(consumerClass == null ? (consumerClass = classForName("com.sap.uddi.server.replication.CRConsumer")) : consumerClass, 1L, getcr);
            ReplicationServices.addSingletonThread(providerClass == null ? (providerClass = classForName("com.sap.uddi.server.replication.CRProvider")) : providerClass, 2L, notif);

            // With synchronous update on, CR processing does the update itself, so no updater
            // thread is added.
            if (!getBooleanProperty(P_REPL_SYNCHRONOUS_UPDATE)) {
              ReplicationServices.addSingletonThread(updaterClass == null ? (updaterClass = classForName("com.sap.uddi.server.replication.CRUpdater")) : updaterClass,
                  4L, update);
            }

            log("replication threads started");

            log("initializing Singleton Thread starter ...");
            if (null != singletonThreadTimer) {
              log("@@@ WARNING : unexpected non null value for singletonThreadTimer");
            }

            // This is a daemon timer, so it does not keep the JVM alive. The starter first runs
            // after 5000 ms, then every 250 ms. shutdown() cancels it.
            singletonThreadTimer = new Timer(true);
            singletonThreadTimer.schedule(new STRunnable.Starter(), 5000L, 250L);
            log("Singleton Thread starter succesfully initialized");

          }

          // This runs for producer-only nodes too.
          USNManager.checkSequences();

        } catch (Exception e) {
          Logger.CONSOLE.caught(600, RCM_UNINITIALIZED, e);

          // In embedded mode the container gets the exception; in other modes the JVM exits.
          if (mode == MODE_J2EE_EMBEDDED)
            throw new IllegalStateException("FATAL ERROR : can not initialize replication system " + e.getMessage());
          log(FAILURE_SHUTDOWN);
          closeDB();
          System.exit(-1);
        }

        // Status mails need both replication roles to be active.
        if (produce && consume) {
          long periodMn = getIntProperty(P_MAIL_STATUS_PERIOD_MN);
          // A missing, invalid, zero or negative period is skipped. periodMn is a long, so the
          // product is computed in long: 1440 minutes gives 86,400,000 ms.
          if (periodMn != Integer.MAX_VALUE && periodMn > 0) {
            try {
              ReplicationServices.addSingletonThread(reporterClass == null ? (reporterClass = classForName("com.sap.uddi.server.replication.ReplicationReporter")) : reporterClass,
                  5L, periodMn * 60 * 1000);
            } catch (SQLException sqle) {
              log("Failed to define singleton thread for replication status emails");
              log(sqle);
            }
          }
        }
      }

      // Preload canonical data if needed
      if (getBooleanProperty(P_DB_PRELOAD)) {
        // Preload failures are logged and startup carries on.
        try {
          preloadCanonicalData();
        } catch (Exception e) {
          Logger.PROBLEM_LOG.caught(500, "Preload failed", e);
        }
      }

      // Finally, set db.create to no, to avoid a new re-create phase of DB
      // tables
      setProperty(P_DB_CREATE, "no");
      // Together with db.create above, this is reset before the parameters are saved just below.
      // That way the stored configuration neither re-creates tables nor preloads again on the next
      // boot.
      setProperty(P_DB_PRELOAD, "no");

      // Save current parameters (to database)
      UDDIParameterHandler.saveParamsToDb(cfgMap);

      // Start config watchdog
      if (mode != MODE_J2EE_EMBEDDED) {
        // The config watchdog is not started in embedded mode.
        UDDIParameterHandler.startConfigWatchDog();
      }

      if (mode == MODE_J2EE_EMBEDDED) {
        // Registration with the Web AS happens before RequestManager starts. A failure is only
        // logged.
        bindWebAS();
      }

      log("Starting Request Manager");
      // Requests are accepted only from here on, once DB, UUID, replication and parameters are in
      // place.
      RequestManager.start();

      // Server is ready
      log("=== UDDI Server ready ! ===");

      // turn off SQL monitor if any
      SqlMonitor.off();
    }

    // This is also reached in web UI client mode, where nothing above connected to the DB.
    started = true;

  }

  /**
   * Shutdown UDDI Server. Stop access to Repository, close database
   * connections, unregister from Web container.
   * 
   * @throws IllegalStateException
   *           if server is not running
   */
  public static synchronized void shutdown() throws IllegalStateException {
    // started becomes true only when start() completes, so a start() that failed midway cannot be
    // shut down here.
    if (!started) {
      throw new IllegalStateException("Server is not started");
    }
    log("UDDI Server shutdown...");

    // Requests are stopped first so that none is using the DB when it is closed below.
    RequestManager.stop();

    log("Request Manager stopped");

    if (getRunningMode() == MODE_J2EE_EMBEDDED) {
      // If bindWebAS failed, webAsUddi is null. The resulting exception is caught and logged in
      // unBindWebAS.
      unBindWebAS();
      log("Unregistered from Web AS");
    }

    // This is null when no consumer threads were started.
    if (singletonThreadTimer != null) {
      singletonThreadTimer.cancel();
      singletonThreadTimer = null;
      log("Timer threads stopped");
    }

    closeDB();
    log("Disconnected from DB");

    started = false;

    log("=== UDDI Server stopped ===");
  }

  /**
   * Returns current server mode of operation, set at server start up, and cannot
   * be changed on the fly.
   * 
   * @return one of {@link #MODE_SERVER}, {@link #MODE_WEB_UI_CLIENT} or
   *         {@link #MODE_J2EE_EMBEDDED}
   */
  public static int getRunningMode() {
    return currentMode;
  }

  /**
   * Returns whether server is started.
   * 
   * @return if started true, false otherwise
   */
  public static boolean isStarted() {
    return started;
  }

  /**
   * Initialise GUID generator according to properties.
   * 
   * @param homegrown
   *        if true, use homegrown algorithm, otherwise, use the SAP generator
   */
  public static void initUUID(boolean homegrown) {
     String activity = "Initialization of " + (homegrown ? "own" : "SAP") + " GUID generator";
     log(activity + "...");
    try {
      if (homegrown) {
        UUID.initialize(Schema.DB);
      } else {
        UUID.initialize();
      }
    } catch (Exception e) {
      String msg = "FATAL: " + activity + " failed : " + e.getMessage();
      Logger.logEverywhere(msg + " Server is shutting down", true);

      // Embedded mode throws to the container. Other modes log through uddi and exit, so uddi must
      // already be set by then.
      if (currentMode == MODE_J2EE_EMBEDDED)
        throw new IllegalStateException(msg);
      else {
        uddi.caught(600, FAILURE_SHUTDOWN, null, e);
        System.exit(-1);
      }
    }
    log(activity + " successful.");
  }

  /**
   * (Re-)initialize database from properties. Boot time parameters must have
   * been set with {@link #initServerConfig(String, int)}. Server does
   * initialization of database based on configuration properties with
   * database-related configuration parameters.
   * 
   * @param forBoot
   *          if true, connection to database is re-established and server
   *          starts to handle queries or updates after the fact.
   */
  public static synchronized void initDB(boolean forBoot) {

    // spec. version
    int SCHEMA_VERSION_HAS_PARAM_HANDLER = 20020419;

    // If the server is running, requests are paused for the re-init and resumed at the end. An
    // exception path below throws or exits before that restart.
    if (started) {
      /*
       * If the server is started, then it must be stopped before calling this
       * method
       */
      RequestManager.stop();
    }

    try {
      SqlTransaction trans = null;

      // connect to db
      String dbInfo;

      // Only the log text depends on the mode. The connect call below always passes the JDBC
      // parameters.
      if (currentMode == MODE_J2EE_EMBEDDED) {
        dbInfo = "JNDI Name: " + getRawProperty(P_DB_JNDI_NAME);
      } else {
        dbInfo = "JDBC URL: " + getRawProperty(P_DB_JDBC_URL);
      }

      log("Connecting to DB, " + dbInfo);

      Schema.DB = SqlDatabase.connect(getRawProperty(P_DB_JDBC_DRIVER), getRawProperty(P_DB_JDBC_URL), getRawProperty(P_DB_JDBC_USER), getRawProperty(P_DB_JDBC_PASSWD),
          getIntProperty(P_DB_JDBC_MAXTRANS));

      log("    hostname: " + InetAddress.getLocalHost().getHostName());

      // see if we can get meta data and if so, display in the node config
      DatabaseMetaData meta = Schema.DB.getMetaData();
      if (meta != null) {
        // Each field is read on its own, so a driver that lacks one still reports the rest. An
        // SQLException from these calls goes to the outer catch.
        try {
          log("    db-url  : " + meta.getURL());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
        try {
          log("    db-user : " + meta.getUserName());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
        try {
          log("    db-vendor : " + meta.getDatabaseProductName());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
        try {
          log("    db-vers : " + meta.getDatabaseProductVersion());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
        try {
          log("    drv-name: " + meta.getDriverName());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
        try {
          log("    drv-vers: " + meta.getDriverVersion());
        } catch (UnsupportedOperationException uoe) {
          // not supported or not available
        }
      }

      log("Successfully connected to DB, checking DB vendor support");

      // Determine DB vendor specific characteristics
      // and Stored Proc for computing replicated tables
      NativeSQLAccess.getVendorID(Schema.DB.getInternalConnection());
      log("DB vendor check ok, initializing DB meta schema...");
      // Initialize the schema
      Schema.initialize();

      log("DB meta schema  succesfully initialized");

      // verify if DB schema is up to date before using it.
      if (forBoot) {
        log("checking DB schema upgrade (see DAL logs for details)");
        // The upgrade check runs only at boot. A re-init with forBoot false recreates the tables
        // below instead.
        Schema.DB.checkUpgrade();
      }

      // / Initialize the sequence used to provide primary keys and
      // / the sequence used to provide BUSKEY values for use by SqlView
      Schema.DB_KEY = new SqlSequence("DB_KEY", 2000);
      Schema.VM_ID = new SqlSequence("VM_ID", 300);
      Schema.STT_KEY = new SqlSequence("STT_KEY", 600);

      // / Initialize the sequences that we need for generating UDDI keys
      Schema.OUSN = new SqlSequence("OUSN", 1);
      Schema.USN = new SqlSequence("USN", 42L);

      // load params from DB
      log("Retrieving Configuration parameters from DB");

      // The DB merge runs before defaults so that DB values take precedence over them. It runs
      // after Schema.initialize because the parameters are read from a table.
      changeConfigWithParamsFromDB(UDDIParameterHandler.getParamsFromDb());

      log("Merged with config parameters from DB");

      changeConfigWithDefaultValues();

      // Reset table contents, if needed
      if (getBooleanProperty(P_DB_CREATE) || !forBoot) {
        log("Resetting database tables...");
        Schema.DB.create(forBoot);
        log("Database tables succesfully reset");
      }

      // initialize the UDDI parameter handler
      // determining the locking cookie need at least one transaction at the
      // same time.
      log("Initializing the locking parameter flag");

      UDDIParameterHandler.initialize();

      // initialize the vmID variable
      // determining the VM ID requires at least 1 transaction at the same time
      log("Initializing the VM Id parameter");

      // Each initDB call draws a new value, so vmID changes on every re-init.
      vmID = Schema.VM_ID.getNextValue();

    } catch (SqlDatabaseException sqldbe) {
      log("Cannot connect to database");
      log(sqldbe);
      // In embedded mode the container gets an exception; other modes exit the JVM with status 0.
      if (currentMode == MODE_J2EE_EMBEDDED)
        throw new IllegalStateException("Failed during connection to database: " + sqldbe.getMessage());

      log("Aborting UDDI startup due to DB connection failure:" + sqldbe.getMessage());

      System.exit(0);
    } catch (Exception ex) {
      // An IllegalStateException raised inside the block is passed on unchanged rather than
      // wrapped.
      if (ex instanceof IllegalStateException)
        throw (IllegalStateException) ex;
      log("Failure during initialization");
      log(ex);

      if (currentMode == MODE_J2EE_EMBEDDED)
        throw new IllegalStateException("Cannot connect to database: " + ex.getMessage());

      log("Aborting UDDI startup due to initialization failure:" + ex.getMessage());

      System.exit(0);

    } finally {
      // / Make sure that we disconnected from the administration data base
      if (currentMode == MODE_J2EE_EMBEDDED && Schema.DB != null) {
        // This runs on success and failure alike.
        Schema.DB.closeAdminConnection();
      }
    }

    if (started) {
      RequestManager.start();
    }

  }

  /**
   * Pre-loads data from every URL defined by {@link #P_DB_PRELOAD_URL}. The
   * special URL "taxo:" loads the TXT taxonomies found in
   * {@link #P_DB_PRELOAD_TAXO_PATH}.
   */
  public static synchronized void preloadCanonicalData() throws Exception {

    if (started) {
      /*
       * If the server is started, then it must be stopped before calling this
       * method
       */
      RequestManager.stop();
    }
    isPreloading = true;

    try {
      // now all possible url are held in properties
      // db.preload.url0=taxo:
      // db.preload.url1=file:/data/pub.assert.txt
      // db.preload.url2=http://www.example.org/taxonomy.xml

      // A relative taxonomy path is resolved against the server home
      String taxoPath = getRawProperty(P_DB_PRELOAD_TAXO_PATH);

      // A relative taxonomy path is stored back as absolute, so later readers of the property see
      // the resolved form.
      if (!UDDIUtil.isAbsolutePath(taxoPath)) {
        setProperty(P_DB_PRELOAD_TAXO_PATH, srvHome + FILE_SEP + taxoPath);
      }

      // Numbered URLs come back in index order, e.g. url0 before url1.
      String[] preloadUrls = getProperties(P_DB_PRELOAD_URL);

      for (int i = 0; i < preloadUrls.length; i++) {

        // pre-load may be specified as a taxonomy id
        if (preloadUrls[i].toLowerCase().equals("taxo:")) {
          log("Preloading taxonomies from TXT source...");
          UDDIDbUtil.loadTaxonomies();
          log("Preloading taxonomies: done");
        } else {
          if (preloadUrls[i].toLowerCase().startsWith("file:")) {
            String fpath = preloadUrls[i].substring(5, preloadUrls[i].length());

            // A relative file path is joined to srvHome. For example, "file:data/pub.txt" with
            // home "/srv/uddi" becomes "file:/srv/uddi/data/pub.txt". The rewritten value is kept
            // only in the local array.
            if (!UDDIUtil.isAbsolutePath(fpath)) {
              preloadUrls[i] = "file:" + srvHome + FILE_SEP + fpath;
            }
          }

          log("Preloading data from URL '" + preloadUrls[i] + "' ...");
          boolean ok = UDDIDbUtil.loadData(preloadUrls[i]);

          String msg = "preload result : " + ok;
          // A failed load is only logged, upper-cased to stand out, and the loop goes on with the
          // next URL.
          if (!ok)
            msg = msg.toUpperCase();
          log(msg);
        }
      }
    } finally {
      // The flag is cleared and requests are resumed even when a load throws.
      isPreloading = false;

      if (started) {
        RequestManager.start();
      }

    }
  }

  /**
   * Close connection to DB
   */
  public static void closeDB() {
    if (Schema.DB != null) {
      log("closing DB instance ...");
      Schema.DB.disconnect();
      // Cleared so that a second call does nothing.
      Schema.DB = null;
      log("DB instance successfully closed");
    }
  }

  /*
   * Binds the node to Web AS
   */
  private static void bindWebAS() {
    try {
      Context jndiCtx = new InitialContext();
      
      webAsUddi = (UDDIServerAdmin) jndiCtx.lookup("/wsContext/UDDI");
      webAsUddi.registerUDDIServer(new AdminServices());

    } catch (Exception e) {
      Logger.PROBLEM_LOG.caught(500, "Failed to bind with Web AS !!!", e);
    }
  }

  /*
   * Unbinds the node from Web AS
   */
  private static void unBindWebAS() {
    try {
      webAsUddi.unregisterUDDIServer();
    } catch (Exception e) {
      Logger.PROBLEM_LOG.caught(500, "Failed to unbind from Web AS !!!", e);
    }
  }

  /**
   * Log given message both in log file and on terminal, as info.
   * 
   * @param msg
   *          message to log
   */
  private static void log(String msg) {
    if (uddi != null)
      uddi.info(msg);
    // This reads cfgMap, so log() can only run after initServerConfig.
    if (!getBooleanProperty(P_LOG_MUTE_STDOUT))
      System.out.println(msg);
  }

  /**
   * Log given exception both in log file and on terminal.
   */
  private static void log(Exception e) {
    if (uddi != null)
      uddi.caught(500, "Error during initialization", e);
    if (!getBooleanProperty(P_LOG_MUTE_STDOUT))
      e.printStackTrace();
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Wrapped in an Error, so a missing class is not caught by the catch (Exception) handlers in
      // start().
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
