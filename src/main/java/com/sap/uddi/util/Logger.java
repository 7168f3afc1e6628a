/*
 * Wraps the SAP logging API in named loggers, each bound to a Location named "com.sap.uddi." plus
 * the lowercased name and kept once in two static lookup tables, with public static aliases for
 * the common ones. Until config(Map) or setConfigured runs, getLogger returns the startup logger
 * for every name; configuring re-resolves the aliases and applies "logger.<name>.<setting>"
 * properties. Each log call returns at once unless the location enables its severity; otherwise it
 * builds one text of kind marker, method or caller frame, instance hash, numbered arguments and
 * any stack trace, which doLog prefixes with the padded name and writes out.
 */
package com.sap.uddi.util;

import com.sap.tc.logging.ConsoleLog;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Formatter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.TraceFormatter;
import com.sap.uddi.server.Server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * UDDI logging is a wrapper of the SAP logging API (com.sap.tc.logging).
 *
 * Conventions for calls of Logger methods:
 *
 *  ==> do NOT generate new String instances in the argument list of the call to an OFF logger.
 *  That is, put such generation INSIDE an 'if' statement which checks for the logger to be activated.
 *
 *  ==> ALWAYS pass the name of the method
 *  and the instance and optionally additional parameters, like that:
 *
 *  public void a_method()
 *  {
 *     logger.debug(Logger.METHOD, this);
 *  }
 *
 *  public void a_method(String arg1, Object arg2)
 *  {
 *     logger.debug(Logger.METHOD, this, arg1, arg2);
 *  }
 */
public class Logger
{
    private static int counter = 1;
    /**
     * Maps each name passed to getLogger to the location name under which its Logger sits in
     * loggers, for example "dal" to "com.sap.uddi.dal"; the console and default entries map to
     * themselves. Names are stored as given, so "DAL" and "dal" are separate keys here even though
     * both produce the same location name.
     */
    private static Hashtable names = new Hashtable(31);
    /**
     * Maps a location name to its Logger and is filled together with names inside synchronized
     * methods, apart from the static block. The "default" key holds the console instance, so two
     * keys reach one object.
     */
    private static Hashtable loggers = new Hashtable(31);
    /**
     * One formatter instance is shared by the console log and by every file log that setFile
     * creates, so all outputs share one layout.
     */
    private static Formatter  formatter = new TraceFormatter("%d %12t%10s%m");   //  short output
    /**
     * While false, getLogger answers every name except the startup one with the startup logger.
     * Only config(Map) and setConfigured set it, each followed by initLoggerAliases;
     * config(Properties) on its own leaves it unchanged, and nothing here resets it to false.
     */
    private static boolean configured = false;

    /**
     * getLogger appends the lowercased logger name, so "Repl" and "repl" both lead to the location
     * "com.sap.uddi.repl".
     */
    private static final String LOC_PREFIX = "com.sap.uddi."; // prefix of the SAP logging location

    /**
     * Falls back to "\n" when the system property is missing; used before each numbered argument,
     * before stack traces and in the messages of setFile and setAlsoLogToConsole.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    /**
     * Set once in the static block to the instance that carries the console log; this class never
     * reassigns it, and config(Properties) refuses keys naming "default".
     */
    public static Logger DEFAULT;

    public static final String DEFAULT_NAME   = "default";

    /**
     * Name of the logger returned by getLogger until the loggers are configured.
     */
    private static final String STARTUP_LOG = "startup";
    public static final String CONSOLE_NAME = "console";
    /**
     * Constructed in the static block with the console log attached, but initLoggerAliases
     * reassigns it, so before configuration it points at the startup logger; afterwards getLogger
     * finds the original console instance again through its table entries. doLog and
     * setAlsoLogToConsole compare against whatever this field holds at that moment.
     */
    public static Logger CONSOLE;
    /**
     * Name of the main logger.
     */
    public static final String UDDI_LOG_NAME      = "uddi";
    /**
     * Like the alias fields below, filled by initLoggerAliases and refreshed on configuration;
     * until then every alias refers to the same startup logger.
     */
    public static Logger UDDI_LOG;
    /**
     * Name of the logger used for logging unexpected "problems", mostly within catch blocks.
     */
    public static final String PROBLEM_LOG_NAME         = "problem";
    public static Logger PROBLEM_LOG;
    /**
     * Name of the logger of the database abstraction layer, used for storing and retrieving data.
     */
    public static final String DAL_LOG_NAME      = "dal";
    public static Logger DAL_LOG;
    /**
     * Name of the logger used for logging
     * messages related to replication (sending, receiving, processing...)
     */
    public static final String  REPL_LOG_NAME = "repl";
    public static Logger REPL_LOG;
    /**
     * Name of the debug logger used for logging debug messages.
     */
    public static final String DEBUG_LOG_NAME = "debug";
    public static Logger DEBUG_LOG;
    /**
     * Name of the logger used for logging SOAP messages.
     */
    public static final String SOAP_MSG_LOG_NAME = "soap";
    public static Logger SOAP_MSG_LOG;
    /**
     * Name of the logger used for logging user errors.
     */
    public static final String USER_ERROR_LOG_NAME         = "user";
    public static Logger USER_ERROR_LOG;
    /**
     * Name of the SQLMonitor logger.
     * It should only be used to trace what is done with the SQL server.
     */
    public static final String SQLMON_LOG_NAME         = "sqlmon";
    public static Logger SQLMON_LOG;

    /**
     * Runs once when the class loads, before the number formats further down are set up. The
     * console logger is registered and copied into DEFAULT before initLoggerAliases, because that
     * call overwrites CONSOLE.
     */
    static
    {
        // Create a log for console output
        Log log0 = new ConsoleLog(formatter);
        // The console log encodes its output with the Cp850 code page rather than the platform
        // default.
        log0.setEncoding("Cp850");

        // The location name "console" has no LOC_PREFIX, so this location lies outside the
        // "com.sap.uddi." names that getLogger builds.
        CONSOLE = new Logger(CONSOLE_NAME, "console");
        // added to loc here, but not to Logger.CONSOLE.log because it might be set to file
        ((LogController)CONSOLE.loc).addLog(log0);
        loggers.put(CONSOLE_NAME, CONSOLE);
        names.put(CONSOLE_NAME, CONSOLE_NAME);

        // Keeps the console instance reachable after initLoggerAliases replaces CONSOLE with the
        // startup logger.
        DEFAULT = CONSOLE;
        loggers.put(DEFAULT_NAME, DEFAULT);
        names.put(DEFAULT_NAME, DEFAULT_NAME);

        // configured is still false here, so each alias, CONSOLE included, receives the startup
        // logger, which the first of these lookups creates.
        initLoggerAliases();
    }

    /**
     * Re-reads all nine alias fields through getLogger. At class load this yields the startup
     * logger for every field; from config(Map) and setConfigured each field gets its own logger,
     * and names not yet known are created without a file and with the severity the constructor
     * sets.
     */
    private static void initLoggerAliases()
    {
        CONSOLE = Logger.getLogger(Logger.CONSOLE_NAME);
        UDDI_LOG = Logger.getLogger(Logger.UDDI_LOG_NAME);
        PROBLEM_LOG = Logger.getLogger(Logger.PROBLEM_LOG_NAME);
        DAL_LOG = Logger.getLogger(Logger.DAL_LOG_NAME);
        REPL_LOG    = Logger.getLogger(Logger.REPL_LOG_NAME);
        DEBUG_LOG   = Logger.getLogger(Logger.DEBUG_LOG_NAME);
        SOAP_MSG_LOG  = Logger.getLogger(Logger.SOAP_MSG_LOG_NAME);
        USER_ERROR_LOG = Logger.getLogger(Logger.USER_ERROR_LOG_NAME);
        SQLMON_LOG = Logger.getLogger(Logger.SQLMON_LOG_NAME);
    }

    /**
     * Sets the severity of the logger named in a property of the form "logger.logger_name.severity".
     */
    public static void setLoggerSeverity(String sevProperty, String severity)
    {
        // Expects the documented form and takes the element before the last as the logger name, so
        // "logger.dal.severity" gives "dal"; fewer than two elements leave every logger unchanged.
        String[] ps = StringUtil.parse(sevProperty, ".");
	    if (ps.length > 1) {
            // Before configuration getLogger resolves any name to the startup logger, so the
            // change lands there; an unparsable severity string is logged by setSeverity(String)
            // and leaves the level as it was.
            Logger lg = Logger.getLogger(ps[ps.length-2]);
            if (lg != null) {
                lg.setSeverity(severity);
            }
        }
    }


    /**
     * Placeholders at the start of a method string. They are replaced by the class of the
     * passed instance or by the calling stack frame.
     */
    public static final String CLASS = "*CLASS*";
    public static final String METHOD = "*METHOD*"; //method : not part of method name, just a label.


    /**
     * The leading text of properties which define loggers behavior.
     */
    public static final String PROP_PREFIX = "logger.";
    /**
     * Part of Server property, to be used after PROP_PREFIX.
     */
    public static final String PROP_FILE = "file";
    /**
     * Part of Server property, to be used after PROP_PREFIX.
     */
    public static final String PROP_SEVERITY = "severity";
    /**
     * Part of Server property, to be used after PROP_PREFIX.
     */
    public static final String PROP_ALSO_CONSOLE = "also_log_to_console";
    /**
     * Part of Server property, to be used after PROP_PREFIX.
     */
    public static final String PROP_ONE_LINE_PER_MSG = "one_line_per_message";


    /**
     * Prefixes marking the kind of a log entry.
     */
    private static final String PREFIX_LOG        = " l"; // severity given by caller
    private static final String PREFIX_DEBUG      = " d";
    private static final String PREFIX_PATH       = " p";
    private static final String PREFIX_INFO       = " i";
    private static final String PREFIX_WARN       = " w";
    private static final String PREFIX_ERROR      = " e";
    private static final String PREFIX_FATAL      = " f";
    private static final String PREFIX_THROWING   = "-t";
    private static final String PREFIX_ENTER      = "+ ";
    private static final String PREFIX_RETURNS    = "-r";
    private static final String PREFIX_EXIT       = "-x";
    private static final String PREFIX_CAUGHT     = " c";
    private static final String PREFIX_MEMORY     = " m"; // memory



    public final String name;
    private final String locName;
    private int id;
    private Location loc;
    private Log log;
    private boolean alsoLogToConsole;
    private boolean oneLinePerMessage = false;

    // ------------------------------
    // some often used getters working on the logger
    // ------------------------------
    public boolean check(int severity) { return ((LogController)loc).beLogged(severity); }

    /**
     * Runs the same test that every logging method performs first; callers use these to skip
     * building costly argument strings, as the class comment asks.
     */
    public boolean checkPath() { return check(Severity.PATH); }
    public boolean checkDebug() { return check(Severity.DEBUG); }
    public boolean checkInfo() { return check(Severity.INFO); }

    public boolean checkWarn() { return check(Severity.WARNING); }
    public boolean checkError() { return check(Severity.ERROR); }
    public boolean checkFatal() { return check(Severity.FATAL); }

    /**
     * The caller chooses the severity and the entry is marked " l". Each overload forwards its
     * arguments in order to my_log and fills unused slots with null; null slots print nothing, so
     * the remaining arguments keep their slot numbers.
     */
    public void log(int sev, String m)
    {
        my_log(sev, PREFIX_LOG, m, null, null, null, null, null, null);
    }

    /**
     * this_inst is printed only as '@' and its identity hash, never through toString, so passing
     * the calling instance costs little.
     */
    public void log(int sev, String m, Object this_inst)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, null, null, null, null, null);
    }

    public void log(int sev, String m, Object this_inst, Object object1)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, object1, null, null, null, null);
    }

    public void log(int sev, String m, Object this_inst, Object object1, Object object2)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, object1, object2, null, null, null);
    }

    public void log(int sev, String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, object1, object2, object3, null, null);
    }

    public void log(int sev, String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, object1, object2, object3, object4, null);
    }

    public void log(int sev, String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(sev, PREFIX_LOG, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void debug(String m)
    {
        // DEBUG severity, marked " d"; arguments are handled as in the log overloads.
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, null, null, null, null, null, null);
    }

    public void debug(String m, Object this_inst)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, null, null, null, null, null);
    }

    public void debug(String m, Object this_inst, Object object1)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, object1, null, null, null, null);
    }

    public void debug(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, object1, object2, null, null, null);
    }

    public void debug(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, object1, object2, object3, null, null);
    }

    public void debug(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, object1, object2, object3, object4, null);
    }

    public void debug(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.DEBUG, PREFIX_DEBUG, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void path(String m)
    {
        // PATH severity, marked " p".
        my_log(Severity.PATH, PREFIX_PATH, m, null, null, null, null, null, null);
    }

    public void path(String m, Object this_inst)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, null, null, null, null, null);
    }

    public void path(String m, Object this_inst, Object object1)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, object1, null, null, null, null);
    }

    public void path(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, object1, object2, null, null, null);
    }

    public void path(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, object1, object2, object3, null, null);
    }

    public void path(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, object1, object2, object3, object4, null);
    }

    public void path(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.PATH, PREFIX_PATH, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void info(String m)
    {
        // INFO severity, marked " i".
        my_log(Severity.INFO, PREFIX_INFO, m, null, null, null, null, null, null);
    }

    public void info(String m, Object this_inst)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, null, null, null, null, null);
    }

    public void info(String m, Object this_inst, Object object1)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, object1, null, null, null, null);
    }

    public void info(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, object1, object2, null, null, null);
    }

    public void info(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, object1, object2, object3, null, null);
    }

    public void info(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, object1, object2, object3, object4, null);
    }

    public void info(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.INFO, PREFIX_INFO, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void warn(String m)
    {
        // WARNING severity, marked " w".
        my_log(Severity.WARNING, PREFIX_WARN, m, null, null, null, null, null, null);
    }

    public void warn(String m, Object this_inst)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, null, null, null, null, null);
    }

    public void warn(String m, Object this_inst, Object object1)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, object1, null, null, null, null);
    }

    public void warn(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, object1, object2, null, null, null);
    }

    public void warn(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, object1, object2, object3, null, null);
    }

    public void warn(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, object1, object2, object3, object4, null);
    }

    public void warn(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.WARNING, PREFIX_WARN, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void error(String m)
    {
        // ERROR severity, marked " e".
        my_log(Severity.ERROR, PREFIX_ERROR, m, null, null, null, null, null, null);
    }

    public void error(String m, Object this_inst)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, null, null, null, null, null);
    }

    public void error(String m, Object this_inst, Object object1)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, object1, null, null, null, null);
    }

    public void error(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, object1, object2, null, null, null);
    }

    public void error(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, object1, object2, object3, null, null);
    }

    public void error(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, object1, object2, object3, object4, null);
    }

    public void error(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.ERROR, PREFIX_ERROR, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void fatal(String m)
    {
        // FATAL severity, marked " f".
        my_log(Severity.FATAL, PREFIX_FATAL, m, null, null, null, null, null, null);
    }

    public void fatal(String m, Object this_inst)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, null, null, null, null, null);
    }

    public void fatal(String m, Object this_inst, Object object1)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, object1, null, null, null, null);
    }

    public void fatal(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, object1, object2, null, null, null);
    }

    public void fatal(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, object1, object2, object3, null, null);
    }

    public void fatal(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, object1, object2, object3, object4, null);
    }

    public void fatal(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.FATAL, PREFIX_FATAL, m, this_inst, object1, object2, object3, object4, object5);
    }




    /**
     * Marks a handled throwable with " c" at the given severity; unlike the plain overloads the
     * entry always carries a stack trace, and a null throwable yields a trace of the current call
     * path instead.
     */
    public void caught(int sev, String m, Throwable throwable)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, null, throwable, null, null, null, null, null);
    }

    /**
     * The throwable follows the instance and comes before the up to five extra objects, which are
     * numbered 1 to 5 as in my_log.
     */
    public void caught(int sev, String m, Object this_inst, Throwable throwable) {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, null,
                         null, null, null, null);
    }

    public void caught(int sev, String m, Object this_inst, Throwable throwable, Object object1)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, object1, null, null, null, null);
    }

    public void caught(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, null, null, null);
    }

    public void caught(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, null, null);
    }

    public void caught(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, object4, null);
    }

    public void caught(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log_throwable(sev, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, object4, object5);
    }

    //    ------------

    /**
     * Logs on the PATH level.
     */
    public void caught(String m, Throwable throwable)
    {
        // Without a severity argument these overloads log at PATH, so they only appear where the
        // logger's severity admits PATH.
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, null, throwable, null, null, null, null, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable) {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, null,
                         null, null, null, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable, Object object1)
    {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, object1, null, null, null, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable, Object object1, Object object2)
    {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, null, null, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3)
    {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, null, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4)
    {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, object4, null);
    }

    public void caught(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log_throwable(Severity.PATH, PREFIX_CAUGHT, m, this_inst, throwable, object1, object2, object3, object4, object5);
    }

    //------------

    /**
     * Use this when a throwable is logged, though it is not caught (e.g. Exception is thrown after logged).
     */

    public void throwing(int sev, String m, Throwable throwable)
    {
        // Marked "-t" for a throwable that is logged and then passed on; the entry layout matches
        // caught.
        my_log_throwable(sev, PREFIX_THROWING, m, null, throwable, null, null, null, null, null);
    }

    public void throwing(int sev, String m, Object this_inst, Throwable throwable) {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, null,
                         null, null, null, null);
    }

    public void throwing(int sev, String m, Object this_inst, Throwable throwable, Object object1)
    {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, object1, null, null, null, null);
    }

    public void throwing(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2)
    {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, object1, object2, null, null, null);
    }

    public void throwing(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3)
    {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, null, null);
    }


    public void throwing(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4)
    {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, object4, null);
    }

    public void throwing(int sev, String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log_throwable(sev, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, object4, object5);
    }

    //------------

    /**
     * Logs on the PATH level.
     */

    public void throwing(String m, Throwable throwable)
    {
        // PATH-level variants of throwing, in the same argument order.
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, null, throwable, null, null, null, null, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable) {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, null,
                         null, null, null, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable, Object object1)
    {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, object1, null, null, null, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable, Object object1, Object object2)
    {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, object1, object2, null, null, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3)
    {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, null, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4)
    {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, object4, null);
    }

    public void throwing(String m, Object this_inst, Throwable throwable, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log_throwable(Severity.PATH, PREFIX_THROWING, m, this_inst, throwable, object1, object2, object3, object4, object5);
    }




    //    ------------
    public void enter(String m)
    {
        // Entry trace at PATH severity marked "+ "; exit marks "-x" and returns marks "-r", all at
        // PATH.
        my_log(Severity.PATH, PREFIX_ENTER, m, null, null, null, null, null, null);
    }

    public void enter(String m, Object this_inst)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, null, null, null, null, null);
    }

    public void enter(String m, Object this_inst, Object object1)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, object1, null, null, null, null);
    }

    public void enter(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, object1, object2, null, null, null);
    }

    public void enter(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, object1, object2, object3, null, null);
    }


    public void enter(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, object1, object2, object3, object4, null);
    }

    public void enter(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.PATH, PREFIX_ENTER, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void exit(String m)
    {
        // Exit trace without a result value, PATH severity, marked "-x".
        my_log(Severity.PATH, PREFIX_EXIT, m, null, null, null, null, null, null);
    }

    public void exit(String m, Object this_inst)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, null, null, null, null, null);
    }

    public void exit(String m, Object this_inst, Object object1)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, object1, null, null, null, null);
    }

    public void exit(String m, Object this_inst, Object object1, Object object2)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, object1, object2, null, null, null);
    }

    public void exit(String m, Object this_inst, Object object1, Object object2, Object object3)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, object1, object2, object3, null, null);
    }

    public void exit(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, object1, object2, object3, object4, null);
    }

    public void exit(String m, Object this_inst, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_log(Severity.PATH, PREFIX_EXIT, m, this_inst, object1, object2, object3, object4, object5);
    }

    //    ------------
    public void returns(String m, Object result)
    {
        // The result comes on the method line after " --> ", and is printed as "null" when null,
        // while extra objects go on numbered lines.
        my_returns(Severity.PATH, PREFIX_RETURNS, m, null, result, null, null, null, null, null);
    }

    public void returns(String m, Object this_inst, Object result)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, null,
                       null, null, null, null);
    }

    public void returns(String m, Object this_inst, Object result, Object object1)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, object1, null, null, null, null);
    }

    public void returns(String m, Object this_inst, Object result, Object object1, Object object2)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, object1, object2, null, null, null);
    }

    public void returns(String m, Object this_inst, Object result, Object object1, Object object2, Object object3)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, object1, object2, object3, null, null);
    }

    public void returns(String m, Object this_inst, Object result, Object object1, Object object2, Object object3, Object object4)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, object1, object2, object3, object4, null);
    }

    public void returns(String m, Object this_inst, Object result, Object object1, Object object2, Object object3, Object object4, Object object5)
    {
        my_returns(Severity.PATH, PREFIX_RETURNS, m, this_inst, result, object1, object2, object3, object4, object5);
    }

    //=========================================================================
    //    Configuring, Initializing & Factory to get a logger
    //=========================================================================

    /**
     *  Returns the existing logger for the given name or creates one without file.
     *  Until the loggers are configured, the startup logger is returned.
     */
    private static synchronized Logger getLogger(String name)
    {
        // Before configuration every other name is answered with the startup logger; the recursive
        // call cannot loop because it passes the startup name, which skips this test.
        if (!configured && !Logger.STARTUP_LOG.equals(name)) {
            return getLogger(Logger.STARTUP_LOG);
        }
        Logger logger = null;

        // names and loggers are updated together below, so a name found here has its Logger under
        // the mapped location name.
        String lname = (String)names.get(name); 	// lname: prefixed location name
        if (lname != null) 							// Logger exists?
        {
            logger = (Logger) loggers.get(lname);   // logger exists
        }
        else
        {
            // New names become a location under LOC_PREFIX in lower case, so "SQLMon" gives
            // "com.sap.uddi.sqlmon"; the new logger has no file until setFile is called.
            lname = LOC_PREFIX + name.toLowerCase();
            names.put(name, lname);
            logger = new Logger(name, lname);
            loggers.put(lname, logger);
        }
        return logger;
    }


    /**
     * Does what config(Map) does before it reads properties: after this, getLogger returns real
     * loggers and the alias fields are re-resolved.
     */
    public static synchronized void setConfigured() {
        configured = true;
        // the aliases have been created by loading this class - now getLogger doesn't return the startup logger
        initLoggerAliases();
    }


    /**
     *  Returns existing logger for given loggername or null.
     */
    private static synchronized Logger getExistingLogger(String name)
    {
        // Never creates a logger and ignores configured, so it returns null for any name getLogger
        // has not registered; before configuration only the console, default and startup names are
        // registered.
        Logger logger = null;
        String lname = (String)names.get(name); 	// lname: prefixed location name
        if (lname != null) 							// Logger exists?
        {
            logger = (Logger) loggers.get(lname);   // logger exists
        }
        return logger;
    }

    /**
     * Marks the loggers as configured and applies the given logging properties.
     */
    public static synchronized boolean config(Map m) {
        // active logger aliases are replaced in config(props)
        configured = true;
        // With configured already true, this creates each alias logger, and getLogger inside the
        // property loop now returns the named logger instead of the startup one.
        initLoggerAliases();
        // Copying into a Properties instance keeps the caller's map untouched by the removal below
        // and makes the final call bind to config(Properties) rather than to this method again.
        Properties p = new Properties();
        // Properties rejects null keys and values as a Hashtable does, so a map holding a null
        // throws NullPointerException here.
        p.putAll(m);
        // don't modify the file of the startup logger
        p.remove(Logger.PROP_PREFIX + Logger.STARTUP_LOG + "." + Logger.PROP_FILE);
        // The startup file entry has been removed, so a file set through setStartupLogger stays in
        // place; startup severity entries still apply.
        return config(p);
    }

    /**
     Configures the startup log file and routes the debug, SOAP, problem and user error loggers to it.
     */
    public static synchronized void setStartupLogger(String destination) {
        // Writes the startup settings with the same key layout as any other logger and passes them
        // to config(Properties) directly, so configured is left as it is and the startup file key
        // is not stripped.
        Properties p = new Properties();
        p.put(Logger.PROP_PREFIX + Logger.STARTUP_LOG + "." + Logger.PROP_FILE, destination);
        p.put(Logger.PROP_PREFIX + Logger.STARTUP_LOG + "." + Logger.PROP_SEVERITY, "INFO");
        p.put(Logger.PROP_PREFIX + Logger.STARTUP_LOG + "." + Logger.PROP_SEVERITY, "INFO");
        // Before configuration every "logger.*" name resolves to the startup logger; only startup
        // keys exist here, so the startup logger gets its file and INFO severity.
        config(p);
        // These four aliases point at the startup logger even after configuration, so their output
        // goes to the startup file until a later config call re-resolves them.
        Logger.DEBUG_LOG = Logger.getLogger(Logger.STARTUP_LOG);
        Logger.SOAP_MSG_LOG = Logger.getLogger(Logger.STARTUP_LOG);
        Logger.PROBLEM_LOG = Logger.getLogger(Logger.STARTUP_LOG);
        Logger.USER_ERROR_LOG = Logger.getLogger(Logger.STARTUP_LOG);
    }

    /**
     @param props A set of properties. Only those starting with PROP_PREFIX are processed.
     @return false if props is null or the SOAP message logger is not set, true otherwise
     */
    public static synchronized boolean config(Properties props)
    {
        // Starts with METHOD, so the error entries below show the frame that follows the last
        // Logger frame, that is the code that called config, with "(Properties props)" appended.
        final String M = METHOD + "(Properties props)";

        // A null argument changes nothing and reports false.
        if (null == props)
        {
            return false;
        }

        // Keys arrive in Hashtable enumeration order, which is not the order of a properties file.
        Enumeration enumeration = props.keys();
        while (enumeration.hasMoreElements())
        {
            // The cast expects String keys, as a Properties loaded from a file has.
            String key = (String) enumeration.nextElement();
            // An empty or null key is treated like a comment line and skipped.
            char ch0 = (key == null || key.length() <= 0) ? '#' : key.charAt(0);
            if ('#' == ch0 || '!' == ch0)
            {
                continue; // ignore comment line in prop file
            }
            if (!key.startsWith(PROP_PREFIX))
            {
                continue;
            }

            // key starts with PROP_PREFIX
            String str = key.substring(PROP_PREFIX.length());

            // getProperty returns null when the stored value is not a String.
            String val = props.getProperty(key);
            boolean err = false;
            // k marks the end of the logger name: "dal.severity" gives k = 3, name "dal" and
            // setting "severity". A key with no dot (k = -1) or an empty name (k = 0) is reported
            // as strange.
            int k = str.indexOf('.');
            if (0 >= k)
            {
                err = true;
            }
            else
            {
                String name = str.substring(0, k);  // logger name part
                // the default logger is only a reference and is not changed here
                if (Logger.DEFAULT_NAME.equals(name)) {
                    // Goes on to the next key without also reporting this one as strange.
                    DEFAULT.error(M, null,
                                  "Ignoring attempt to set property " + key
                                      + " of the default logger."
                                      + " The default logger is a reference. Instead, set properies of the referenced loger.");
                    continue;
                }
                // Creates the logger if the name is new; before configuration this is always the
                // startup logger, whatever name the key holds.
                Logger logger = Logger.getLogger(name);

                // Only the text after the first dot remains, so "dal.file.x" leaves "file.x",
                // which matches no setting and is reported.
                str = str.substring(k + 1);  // cut off logger name
                if (str.equals(PROP_SEVERITY))
                {
                    try {
                        // Parsing here rather than through setSeverity(String) lets a bad value
                        // both be logged and mark the key as strange.
                        logger.setSeverity(Severity.parse(val));

                    } catch (IllegalArgumentException ex) {
                        // Logged on the console instance at INFO; processing continues with the
                        // next key.
                        Logger.DEFAULT.caught(Severity.INFO, M, null, ex, "setting severity logger_name="+name);
                        err = true;
                    }

                }
                else if (str.equals(PROP_FILE))
                {
                    // setFile accepts only the first file per logger; a repeated setting is logged
                    // and ignored.
                    logger.setFile(val);
                }
                else if (str.equals(PROP_ALSO_CONSOLE))
                {
                    // The value is read by UDDIUtil.booleanStringIsTrue; for the logger CONSOLE
                    // holds, the request is ignored with a warning.
                    logger.setAlsoLogToConsole(UDDIUtil.booleanStringIsTrue(val));
                }
                else if (str.equals(PROP_ONE_LINE_PER_MSG))
                {
                    logger.setOneLinePerMessage(UDDIUtil.booleanStringIsTrue(val));
                } else {
                    // Unknown setting names fall through to the strange-property report.
                    err = true;
                }
            }
            if (err)
            {
                // One report per rejected key, with the value rendered through
                // StringUtil.getLiteral.
                DEFAULT.error(M, null,
                              "strange logging property: \"" + key + "\" = \""
                              + StringUtil.getLiteral(val) + "\"");
            }
        }

        // After configuration the four aliases that setStartupLogger may have redirected are
        // re-resolved to their own loggers, or to CONSOLE when a name is not registered.
        if (configured) {
            DEBUG_LOG = tryToSetLogger(DEBUG_LOG_NAME);
            PROBLEM_LOG = tryToSetLogger(Logger.PROBLEM_LOG_NAME);
            USER_ERROR_LOG = tryToSetLogger(Logger.USER_ERROR_LOG_NAME);
            SOAP_MSG_LOG = tryToSetLogger(Logger.SOAP_MSG_LOG_NAME);
        }
        // The result only tells whether the SOAP alias ended up set; per-key errors do not make it
        // false.
        if (null == SOAP_MSG_LOG) {
            return false;
        }
        return true;
    }

    /**
     * Looks up without creating, so a name that neither config nor initLoggerAliases registered
     * falls back to CONSOLE with an error entry on DEFAULT.
     */
    private static Logger tryToSetLogger(String name) {
        final String M = METHOD + ".tryToSetLogger(Logger logger, String name)";
        Logger logger = getExistingLogger(name);
        if (null == logger) {
            Logger.DEFAULT.error(M, null, "Logger " + name + " undefined in log properties, so it defaults to console.");
            logger = CONSOLE;
        }
        return logger;
    }
    //=========================================================================
    //    Logger instance
    //=========================================================================
    private Logger(String name, String lname)
    {
        // The name is kept verbatim for the message prefix written by doLog; the location uses
        // lname.
        this.name = name;
        locName = lname;
        // id holds the identity hash code of this instance.
        id = System.identityHashCode(this);
        // Every message of this logger is written through this location.
        loc = Location.getLocation(lname); // location of the SAP logging API
        // Unless the server reports running mode 2, a new logger starts at severity 0, replacing
        // what the location had; in mode 2 the location's current effective severity is kept.
        if (Server.getRunningMode() != 2) {
            setSeverity(0);
        }

    }

    public synchronized void setFile(String path) {
        // 5 * 1024 * 1024 = 5,242,880 bytes per file, passed to FileLog with the file count of 20.
        final int MAX_BYTES_EACH_FILE = 5 * 1024 * 1024;   // five mega bytes
        final int MAX_NB_FILES = 20;
        // A file can be set once per logger; later calls only write an error on DEFAULT.
        if (null != log) {
            DEFAULT.error(METHOD + LINE_SEPARATOR
                          + "File already set for logger :" + name + LINE_SEPARATOR
                          + "Will ignore call to set to :" + path);
            return;
        }
        try
        {
            // Writes ISO-8859-1 text, passing the per-file size limit and the number of files to
            // FileLog.
            log = new FileLog(path, "ISO-8859-1", MAX_BYTES_EACH_FILE,MAX_NB_FILES, formatter); // limited file size
        }
        catch (UnsupportedEncodingException ex)
        {
            // The encoding failure is logged on DEFAULT at PATH, then a FileLog without an
            // explicit encoding is created.
            DEFAULT.caught(METHOD, this, ex, "name="+name, "path="+path);

            // fall back to a log file without explicit encoding
            log = new FileLog(path, MAX_BYTES_EACH_FILE,MAX_NB_FILES, formatter);
        }
        ((LogController)loc).addLog(log);
    }

    public synchronized boolean setAlsoLogToConsole(boolean b)
    {
        // Returns the previous flag so a caller can restore it.
        boolean was_alsoLogToConsole = alsoLogToConsole;
        // Compared with the current CONSOLE field, which before configuration is the startup
        // logger; the call is refused for whichever logger that field holds, and doLog never
        // echoes that logger to itself.
        if (CONSOLE == this) {
            DEFAULT.warn(METHOD + LINE_SEPARATOR
                         + "Logger is console, so call ignored for :" + name);
        } else {
            alsoLogToConsole = b;
        }
        return was_alsoLogToConsole;
    }

    public synchronized void setOneLinePerMessage(boolean b)
    {
        // Read by doLog for every later message of this logger.
        oneLinePerMessage = b;
    }

    public synchronized int getSeverity() {
        // Reads the location's effective severity, the value setSeverity(int) writes.
        return ((LogController)loc).getEffectiveSeverity();
    }

    public String getSeverityString()
    {
        // Severity.toString turns the number into its severity name.
        String s = Severity.toString(getSeverity());
        return s;
    }


    public int setSeverity(String str)
    {
        // Starts with CLASS and is logged with this as instance, so the entries below show this
        // class's name instead of a stack frame.
        final String M = CLASS + ".setSeverity(String str)";
        int sev ;
        try
        {
            sev = Severity.parse(str);
        }
        catch (IllegalArgumentException ex)
        {
            // The failure also goes to DEFAULT, unless DEFAULT is not set yet or is this logger,
            // which would log it twice.
            if (null != Logger.DEFAULT && this != Logger.DEFAULT) {
                Logger.DEFAULT.caught(M, this, ex, str);
            }
            // Logged on this logger at WARNING with the bad string as argument 1.
            caught(Severity.WARNING, M, this, ex, str);
            // An unparsable string leaves the level unchanged and returns it, so the result is the
            // level in force either way.
            return getSeverity(); // current severity
        }
        // Valid strings go through setSeverity(int), which returns the level before the change.
        return setSeverity(sev);
    }

    public synchronized int setSeverity(int sev) {
        // Reads the old level first so callers such as doLog can put it back.
        int old = getSeverity();
        ((LogController)loc).setEffectiveSeverity(sev);
        return old;
    }

    //==========================================================
    // static utility functions
    //==========================================================


    /**
     * Stack trace with line endings replaced by the platform line separator.
     */
    public static String getStackTrace(Throwable t)
    {
        return my_getStackTrace(t, LINE_SEPARATOR);
    }

    /**
     * Stack trace with line endings replaced by '\n'.
     */
    public static String getStackTraceForXml(Throwable t)
    {
        // Uses '\n' whatever the platform line separator is.
        return my_getStackTrace(t, "\n");
    }

    /**
     * Stack trace without a leading "java.lang.Throwable".
     */
    public static String getStackTraceStackOnly(Throwable t) {

        // Only text beginning with "java.lang.Throwable", as a null argument yields, is changed:
        // that name is cut off and the rest trimmed and indented by four blanks. A trace of
        // another class, such as java.lang.Exception, is returned unchanged.
        String st = getStackTrace(t);
        String IGNORE = "java.lang.Throwable";
        if (st.startsWith(IGNORE)) {
            st = "    "+st.substring(IGNORE.length()).trim();
        }
        return st;
    }


    /**
     * Runs finalization and garbage collection as long as free memory grows.
     * Returns the number of bytes freed.
     */
    public static long fullGarbageCollection() {
        // Repeats finalization and collection until a pass no longer raises free memory: 100 MB
        // free at start, 140 after one pass, 150 after the next and 150 again after the third
        // gives 50 MB. The result is negative if free memory drops during the first pass.
        Runtime rt = Runtime.getRuntime();
        long startFree = rt.freeMemory();
        long wasFree;
        long isFree = startFree;
        do {
            wasFree = isFree;
            rt.runFinalization();
            rt.gc();
            isFree = rt.freeMemory();
        } while (isFree > wasFree);
        return isFree - startFree;
    }

    /**
     Logs the free and total memory without garbage collection.
     msgText is put in front of the memory information; if it is of length 2, a blank is appended as separator.
     */
    public void logMemoryInfo(int sev, String m, Object this_inst, String msgText) {
        // gcFreed is 0 and flagged as not meaningful, so no "GC freed" part is written.
        my_logMemoryInfo(sev, m, this_inst, msgText, 0, false); // no GC is performed! fastest MemoryInfo!
    }

    /**
     Logs the free and total memory after a full garbage collection, with the number of bytes it freed.
     msgText is put in front of the memory information; if it is of length 2, a blank is appended as separator.
     */
    public void logMemoryInfoAfterFullGC(int sev, String m, Object this_inst, String msgText) {
        // The collection runs before the severity check inside my_logMemoryInfo, so it happens
        // even when no entry is written.
        long gcFreed = fullGarbageCollection();
        my_logMemoryInfo(sev, m, this_inst, msgText, gcFreed, true);
    }

    /**
     * Blocks the calling thread on a modal Swing input dialog when the debug alias admits DEBUG;
     * otherwise it only warns on the problem alias with the current stack.
     */
    public static void makeThreadWaitForUserInput(String msg) {
        if (DEBUG_LOG.checkDebug()) { // CAUTION: this shows a Swing dialog
            String tmsg = Thread.currentThread().getName()+" ";
            String title = tmsg + "[sleep time seconds | d => dump stack]";
            // A cancelled dialog returns null.
            String input = JOptionPane.showInputDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
            long sleep = 0;
            // "d" dumps the current stack to standard error and continues without sleeping.
            if ("d".equals(input)) {
                Thread.dumpStack();
            }
            else {
                try {
                    // The input counts seconds, so "5" sleeps 5000 ms; null and non-numeric input
                    // throw NumberFormatException and mean no sleep, as do zero and negative
                    // numbers.
                    sleep = Long.parseLong(input);
                }
                catch (NumberFormatException nfe) {
                    sleep = 0; // means fall through; continue
                }
                if (0 < sleep) {
                    try {
                        Thread.sleep(sleep*1000);
                    }
                    catch (InterruptedException iex) {
                        // An interrupted sleep is logged and the method continues.
                        PROBLEM_LOG.caught(Severity.ERROR, METHOD, iex);
                    }
                }
            }
            System.out.println(tmsg + "continues after " + sleep + " seconds. " + msg);
        }
        else {
            // new Exception() gives a trace beginning with java.lang.Exception, which
            // getStackTraceStackOnly returns whole.
            PROBLEM_LOG.warn(METHOD, null, "Pollution of logs with debug stuff must be cleaned up.", Logger.getStackTraceStackOnly(new Exception()));
        }
    }


    /**
     msgPrefix is put in front of the memory information; if it is of length 2, a blank is appended as separator.
     */
    private void my_logMemoryInfo(int sev, String m, Object this_inst, String msgPrefix, long gcFreed, boolean gcFreedIsMeaningful) {
        if (!((LogController)loc).beLogged(sev)) {
            return; // checked before the memory figures are computed
        }
        Runtime rt = Runtime.getRuntime();
        long free = rt.freeMemory();
        long total = rt.totalMemory();
        String s;
        // NumberFormat is not synchronized, so both shared formats are used only under the pctFmt
        // lock.
        synchronized (pctFmt) {
            // For 268435456 bytes free of 1073741824 the ratio is 0.25, giving "free memory :25.0%
            // = 000268435456 / 001073741824 bytes." in an English locale, with byte counts padded
            // to twelve digits.
            s = "free memory :"+pctFmt.format((double)free/total)+" = "+memFmt.format(free)+" / "+memFmt.format(total)+" bytes.";
        }
        if (gcFreedIsMeaningful) {
            // Only written after a full collection.
            s += " GC freed "+gcFreed+" bytes.";
        }
        if (null != msgPrefix) {
            // A two-character prefix gains one blank and one more follows any prefix: "ab" gives
            // "ab  free memory ...", "abc" gives "abc free memory ...".
            if (msgPrefix.length() == 2) {
                msgPrefix += " ";
            }
            s = msgPrefix+" "+s;
        }
        // The text goes in as argument 1, so it appears on its own numbered line as a quoted
        // String with its class and hash.
        my_log(sev, PREFIX_MEMORY, m, this_inst, s, null, null, null, null);
    }


    /**
     * Shared formats set up in the static block below, which runs after the first static block, so
     * they are not ready while the first loggers are built.
     */
    private static NumberFormat pctFmt;
    private static NumberFormat memFmt;
    private final static int NB_FRACTION_DIGITS = 1;
    private final static int NB_MEM_DIGITS = 12; // 12 digits represent up to 1000 GB
    static
    {
        // static to avoid reallocation
        pctFmt = NumberFormat.getPercentInstance();
        pctFmt.setMaximumFractionDigits(NB_FRACTION_DIGITS);
        pctFmt.setMinimumFractionDigits(NB_FRACTION_DIGITS);
        // Exactly two whole digits, so 0.05 is written "05.0%".
        pctFmt.setMaximumIntegerDigits(NB_FRACTION_DIGITS+1);
        pctFmt.setMinimumIntegerDigits(NB_FRACTION_DIGITS+1);
        memFmt = NumberFormat.getInstance();
        memFmt.setMaximumIntegerDigits(NB_MEM_DIGITS);
        memFmt.setMinimumIntegerDigits(NB_MEM_DIGITS);
        memFmt.setGroupingUsed(false); // comma ',' grouping separator affects readability
    }


    // print stack trace to string
    private static String my_getStackTrace(Throwable t, String lineSep)
    {

        // A null throwable is replaced by a new one, so the returned trace shows the current call
        // path, starting with frames of this class.
        if (t == null)
        {
            t = new Throwable();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the causes of the throwable as well.
        t.printStackTrace(pw);
        String st = sw.toString();
        pw.close();
        // Trimmed first so no trailing line ending remains, then passed to
        // StringUtil.replaceLineEndingsAndTabs with lineSep and 4.
        return StringUtil.replaceLineEndingsAndTabs(st.trim(), lineSep, 4);
    }

    //==========================================================
    // my_log
    //==========================================================
    private synchronized void my_log(int severity,
                                     String prefix, // used instead of a redundant later test (a hack)
                                     String method,
                                     Object this_inst,
                                     Object object1,
                                     Object object2,
                                     Object object3,
                                     Object object4,
                                     Object object5)
    {
        // Returns before any string work, so a disabled severity costs one check beyond what the
        // caller built for the arguments.
        if (!((LogController)loc).beLogged(severity)) {
            return;
        }

        // 1000 is only the starting capacity; longer messages grow the buffer.
        StringBuffer buf = new StringBuffer(1000);
		/*
		 This prefix marks the kind of an event.
		 It precedes the logged object and is separated from the first verbal output by a space.
		 */
        if (null != prefix) {
            // Two-character marker plus a blank makes the kind column three characters wide, for
            // example " d ".
            buf.append(prefix + " ");
        }
        // Method text and then '@' with the hash follow with no separator between them, for
        // example "x.Foo.bar(Foo.java:12)@<hex> ".
        addMethod(buf, method, this_inst);
        addThis(buf, this_inst);
        // Each non-null argument gets its own line numbered by its slot, so with object2 null the
        // lines read "1 = ..." and "3 = ...".
        if (null != object1)
        {
            addObject(buf, object1, 0);
        }
        if (null != object2)
        {
            addObject(buf, object2, 1);
        }
        if (null != object3)
        {
            addObject(buf, object3, 2);
        }
        if (null != object4)
        {
            addObject(buf, object4, 3);
        }
        if (null != object5)
        {
            addObject(buf, object5, 4);
        }

        // log the stringbuffers content
        doLog(severity, buf);

    }


    /**
     * Builds the same text as my_log, then adds the stack trace on a new line indented by two
     * blanks, then the throwable's class name.
     */
    private synchronized void my_log_throwable(int severity,
                                               String prefix, // used instead of a redundant later test (a hack)
                                               String method,
                                               Object this_inst,
                                               Throwable t,
                                               Object object1,
                                               Object object2,
                                               Object object3,
                                               Object object4,
                                               Object object5)
    {
        if (!((LogController)loc).beLogged(severity)) {
            return;
        }

        StringBuffer buf = new StringBuffer(1000);
		/*
		 This prefix marks the kind of an event.
		 It precedes the logged object and is separated from the first verbal output by a space.
		 */
        if (null != prefix) {
            buf.append(prefix + " ");
        }
        addMethod(buf, method, this_inst);
        addThis(buf, this_inst);
        if (null != object1)
        {
            addObject(buf, object1, 0);
        }
        if (null != object2)
        {
            addObject(buf, object2, 1);
        }
        if (null != object3)
        {
            addObject(buf, object3, 2);
        }
        if (null != object4)
        {
            addObject(buf, object4, 3);
        }
        if (null != object5)
        {
            addObject(buf, object5, 4);
        }

        // append the stack trace and log the stringbuffers content
        buf.append(Logger.LINE_SEPARATOR+"  ");
        // For a null t, getStackTrace traces the current call path, and the class line below is
        // left out.
        buf.append(Logger.getStackTrace(t));
        if (null != t)
        {

            buf.append(Logger.LINE_SEPARATOR + "  class of throwable : " + t.getClass().getName());
        }
        doLog(severity, buf);

    }

    // ====================================================================
    private synchronized void my_returns(int severity,
                                         String prefix, // used instead of a redundant later test (a hack)
                                         String method,
                                         Object this_inst,
                                         Object result,
                                         Object object1,
                                         Object object2,
                                         Object object3,
                                         Object object4,
                                         Object object5)
    {
        if (!((LogController)loc).beLogged(severity)) {
            return;
        }

        StringBuffer buf = new StringBuffer(1000);
        if (null != prefix) {
            buf.append(prefix + " ");
        }
        addMethod(buf, method, this_inst);
        addThis(buf, this_inst);
        // The result follows the instance hash on the method line, before the numbered arguments.
        addResult(buf, result);

        if (null != object1)
        {
            addObject(buf, object1, 0);
        }
        if (null != object2)
        {
            addObject(buf, object2, 1);
        }
        if (null != object3)
        {
            addObject(buf, object3, 2);
        }
        if (null != object4)
        {
            addObject(buf, object4, 3);
        }
        if (null != object5)
        {
            addObject(buf, object5, 4);
        }


        // log the stringbuffers content
        doLog(severity, buf);

    }

    /**
     * Null or empty method text adds nothing and text without a placeholder is copied as is; a
     * CLASS or METHOD placeholder at the start is replaced as below and the result trimmed.
     */
    private void addMethod(StringBuffer buf, String method, Object thiz)
    {
        if (null == method || (0 == method.length())) {

        }
        else if (method.startsWith(Logger.CLASS) || method.startsWith(Logger.METHOD))
        {
            // replace the placeholders so that the log reader sees where something happened
            if (method.startsWith(Logger.CLASS))
            {
                // Without an instance, a CLASS placeholder turns into METHOD, so the caller frame
                // is looked up instead: "*CLASS*.run()" becomes "*METHOD*.run()".
                if (null == thiz) // the class can only be taken from a passed instance
                {
                    method = Logger.METHOD + method.substring(Logger.CLASS.length());
                }
                else
                {
                    // The class of thiz replaces the placeholder and a rest not starting with '.'
                    // is set off by a blank: on x.Foo, "*CLASS*.run()" gives "x.Foo.run()" and
                    // "*CLASS*run" gives "x.Foo run". The stack lookup below is skipped because
                    // the text no longer starts with METHOD.
                    String s = method.substring(Logger.CLASS.length());
                    if ((0 < s.length()) && ('.' != s.charAt(0)))
                    {
                        s = " " + s;
                    }
                    method = thiz.getClass().getName() + s; // METHOD will now appear next
                }
            }

            if (method.startsWith(Logger.METHOD))
            {
                // take the caller from the stack
                final String STACK_PREFIX = "at ";
                final String MY_CLASS_NAME = "Logger"; // the frame after the last Logger frame is the caller
                // Takes a fresh trace and treats the line after the last line mentioning "Logger"
                // as the caller's frame, which skips every frame of this class: for Foo.bar
                // calling debug, the lines for addMethod, my_log and debug are passed and "at
                // x.Foo.bar(Foo.java:12)" is taken. A later frame whose text contains "Logger"
                // would count as the last one instead.
                String st = my_getStackTrace(null, "\n");
                // When main of this class is on the stack its own line holds the last match, so
                // the search restarts in front of that line and the line following the earlier
                // match, main's frame when main called the logger, is taken.
                int i = st.lastIndexOf(MY_CLASS_NAME+".main("); // if called from main, might choose wrong index
                if (0 < i) {
                    i = st.lastIndexOf(MY_CLASS_NAME, i - 2);
                } else {
                    i = st.lastIndexOf(MY_CLASS_NAME);
                }
                if ((0 < i))
                {
                    // j is the start of the next line; when the match is on the last line indexOf
                    // gives -1, j becomes 0 and the placeholder stays.
                    int j = st.indexOf((int)'\n', i) + 1;
                    if ((1 < j) && (j < st.length()))
                    {
                        // The frame text ends at the first ')' after j, keeping the
                        // "(Foo.java:12)" part; without one the line end or the end of the text is
                        // used.
                        i = st.indexOf((int)')', j) + 1;
                        if ((1 >= i))
                        {
                            i = st.indexOf((int)'\n', j);
                            if (0 >= i)
                            {
                                // hopefully, the message didn't wrap!
                                i = st.length();
                            }
                        }
                        if (i > j)
                        {
                            // Whatever followed the placeholder is appended, so
                            // "*METHOD*(Properties props)" gives
                            // "x.Foo.bar(Foo.java:12)(Properties props)".
                            method = st.substring(j, i) + method.substring(Logger.METHOD.length());

                            // strip of prefix "at " if it exists
                            method = method.trim();
                            // Leading blanks were trimmed just before, so the "at " of the trace
                            // line is now at the start and can be removed.
                            if (method.startsWith(STACK_PREFIX))
                            {
                                method = method.substring(STACK_PREFIX.length());
                            }
                        }
                    }
                }
            }
            // When no frame is found the placeholder text stays and is written as it is.
            if ((null != method) && (0 < method.length())) {
                buf.append(method.trim());
            }
        }
        else
        {
            // Text without a placeholder is appended untrimmed.
            buf.append(method);
        }
    }


    /**
     * Appends the identity hash code of the instance and a blank.
     */
    private void addThis(StringBuffer buf, Object thiz)
    {
        // A null instance adds nothing, not even the separating blank.
        if (null == thiz)
        {
            return; // here we don't call the toString method since this has to be fast
        }
        buf.append('@');
        // The identity hash ignores any overridden hashCode and matches the number addObject
        // prints for the same object.
        buf.append(Integer.toHexString(System.identityHashCode(thiz)).toLowerCase());
        buf.append(' '); // separate from next data
    }

    private void addResult(StringBuffer buf, Object result)
    {
        // Written even for a null result, which addObject prints as "null".
        buf.append(" --> ");
        // Index -1 keeps the result on the current line without a number.
        addObject(buf, result, -1);
    }

    /**
     * Appends class and identity hash code of the object and, if different, its string representation.
     * A non-negative index starts a new numbered line.
     */
    private void addObject(StringBuffer buf, Object arg, int i)
    {
        // A non-negative i starts a new line with two blanks and the number i + 1, so slot 0
        // prints "1 = ".
        if (i >= 0)
        {
            buf.append(LINE_SEPARATOR + "  ");
            buf.append(i + 1);
            buf.append(" = ");
        }

        if (null == arg)
        {
            buf.append("null");
        }
        else
        {
            // Built from the identity hash, so it equals toString only for objects that use
            // Object.toString and keep Object.hashCode.
            String t = arg.getClass().getName() + '@'; // what Object.toString would do
            t += Integer.toHexString(System.identityHashCode(arg)).toLowerCase();

            // toString is called here and, for values other than String, once more by append
            // below.
            String s = arg.toString();
            buf.append(t);
            // already a difference between string representation and object address
            if (!t.equals(s))
            {
                // The value is shown only when toString differs from the class@hash text: Integer
                // 42 gives "java.lang.Integer@<hex> = 42", while an object using Object.toString
                // shows only class and hash.
                buf.append(" = "); // differentiates call by reference from representation
                if (arg instanceof String)
                {
                    // Strings are quoted, so an empty string appears as '' and leading or trailing
                    // blanks stay visible.
                    buf.append('\'');
                    buf.append(arg);
                    buf.append('\'');
                }
                else if (arg instanceof Long)
                {
                    // Long values get an 'L' suffix, so 7L prints as "7L".
                    buf.append(arg);
                    buf.append('L');
                }
                else
                {
                    buf.append(arg);
                }
            }
        }
    }


    /**
     * Has no severity check of its own; every caller in this class checks before building the
     * buffer.
     */
    void doLog(int sev, StringBuffer buf)
    {
        // compose message string from buffer
        String msg = name;
        // Names shorter than eight characters are padded, so "dal" becomes "dal     : " and the
        // built-in names line up; longer names are used unpadded.
        while (msg.length() < 8)
        {
            msg += " ";
        }
        msg += ": ";
        msg += buf.toString();
        if (oneLinePerMessage) {
            // Applies to the whole message, stack traces included, so each entry becomes a single
            // line.
            msg = StringUtil.replaceLineEndingsAndTabs(msg, " ", -1);
        }
        // Written through this logger's location, where setFile attached its file log.
        loc.logT(sev, msg);
        // The echo goes through the console instance's location, with the console's severity set
        // to this logger's for the one call.
        if (alsoLogToConsole && this != CONSOLE) {
            // also log to console, temporarily with this logger's severity
            synchronized (CONSOLE) {
                // Locking CONSOLE holds off its own synchronized methods while its level is
                // changed, and the old level is restored afterwards.
                int save = CONSOLE.setSeverity(getSeverity());
                CONSOLE.loc.logT(sev, msg);
                CONSOLE.setSeverity(save);
            }
        }
    }


    /**
     * Writes the text to stdout, stderr, the UDDI logger and optionally the REPL logger.
     * This is a helper, not for product run!
     */
    public static void logEverywhere(String log, boolean includingReplLogger)
    {
        // Steps run in order, and any exception, even from the first print, silently stops the
        // rest.
        try {
            System.out.println(log);
            System.err.println(log);
            // Names are taken as given, so "UDDI" is a different key in names than UDDI_LOG_NAME
            // although both lowercase to the same location name; before configuration both lookups
            // return the startup logger.
            Logger.getLogger("UDDI").warn(log);
            if (includingReplLogger) {
                Logger.getLogger("REPL").warn(log);
            }
        }
        catch (Exception e) {} // ignore null exception and everything
    }

    /**
     * Recurses depth times before taking two traces, so each trace shows depth + 1 nest frames
     * above the caller; the two debug lines set getStackTrace of an Exception with a message
     * beside getStackTraceForXml.
     */
    private static void nest(int depth, Logger l)
    {
        if (depth > 0)
        {
            nest(depth - 1, l); // recursively
        }
        else
        {
            String st1 = getStackTrace(new Exception("ex text"));
            String st2 = getStackTraceForXml(new Throwable());
            l.debug("ST1 (" + st1 + ")");
            l.debug("ST2 (" + st2 + ")");
        }
    }



    /**
     * Gives seven loggers a file in one directory and a severity, marks everything configured
     * through config(Map), and writes two check entries.
     */
    public static void lightInit(String errorLevel) {
        final String M = CLASS+".lightInit(String errorLevel)";
        final String LOG_DIR = "C:\\temp\\";
        final String DEFAULT_ERROR_LEVEL = "INFO";
        // Only the six exact upper-case names are accepted; anything else, including "" and
        // "debug", becomes INFO.
        if (
            !"PATH".equals(errorLevel) &&
            !"DEBUG".equals(errorLevel) &&
            !"INFO".equals(errorLevel) &&
            !"WARNING".equals(errorLevel) &&
            !"ERROR".equals(errorLevel) &&
            !"FATAL".equals(errorLevel) ) {
            errorLevel = DEFAULT_ERROR_LEVEL;
        }
        Map m = new HashMap();
        m.put(PROP_PREFIX + DEBUG_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"DEBUG.log");
        m.put(PROP_PREFIX + PROBLEM_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"PROBLEM.log");
        m.put(PROP_PREFIX + USER_ERROR_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"USER_ERROR.log");
        m.put(PROP_PREFIX + SOAP_MSG_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"SOAP_MSG.log");
        m.put(PROP_PREFIX + DAL_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"DAL.log");
        m.put(PROP_PREFIX + SQLMON_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"SQLMON.log");
        m.put(PROP_PREFIX + UDDI_LOG_NAME +"."+ PROP_FILE, LOG_DIR+"UDDI.log");

        m.put(PROP_PREFIX + DEBUG_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);
        m.put(PROP_PREFIX + PROBLEM_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);
        m.put(PROP_PREFIX + USER_ERROR_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);
        m.put(PROP_PREFIX + SOAP_MSG_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);
        // The dal logger is fixed at WARNING whatever level was asked for.
        m.put(PROP_PREFIX + DAL_LOG_NAME +"."+ PROP_SEVERITY, "WARNING");
        m.put(PROP_PREFIX + SQLMON_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);
        m.put(PROP_PREFIX + UDDI_LOG_NAME +"."+ PROP_SEVERITY, errorLevel);


        // The same map is handed to Server.changeConfig before the loggers read it.
        Server.changeConfig(m);
        // The Map overload sets configured and re-resolves the aliases, so DEBUG_LOG below is the
        // debug logger with its new file.
        Logger.config(m);
        DEBUG_LOG.fatal("hello world from lightInit()");
        // M starts with CLASS and no instance is passed, so the entry shows the caller's frame;
        // the console logger writes it only if its own level admits DEBUG.
        CONSOLE.debug(M + " OK", null, "Logs in  : "+LOG_DIR, "Severity : "+errorLevel);
    }

    public static void lightInit() {

        // The empty string is not one of the accepted names, so this falls back to INFO.
        lightInit("");
    }

    public static void main(String args[]) throws Exception
    {

        // Configures the files in lightInit's directory; UDDI_LOG below is then the configured
        // uddi logger.
        lightInit("PATH");

        Logger logger = Logger.UDDI_LOG;

        Object this_inst = new Object();

        Exception ex = new Exception("exception's message");
        StringBuffer buf = new StringBuffer("String buffer content.");

        // TEST ORDER 1 minimum arguments
        logger.debug("============== TEST minimum args");
        logger.log(Severity.DEBUG, "hello log");
        logger.path("hello path");
        logger.debug("hello debug");
        logger.info("hello info");
        logger.warn("hello warn");
        logger.error("hello error");
        logger.fatal("hello fatal");
        logger.enter("hello enter");
        logger.exit("hello exit");
        // The result appears on the method line as "--> java.lang.Integer@<hex> = 42".
        logger.returns("hello returns", new Integer(42));
        logger.caught(Severity.FATAL, "hello caught", ex);
        logger.caught("hello caught2", ex);
        logger.throwing(Severity.FATAL, "hello throwing", ex);
        logger.throwing("hello throwing2", ex);




    }


}
