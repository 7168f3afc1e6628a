package com.sap.uddi.sql;

import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SqlMonitor
 * <br> provides methods for debugging/tuning UDDI's code behavior relative to SQL commands.
 *
 * @see com.sap.uddi.sql.SqlQuery
 * @see com.sap.uddi.sql.SqlTransaction
 * @see com.sap.uddi.sql.SqlDatabase
 */
public class SqlMonitor {
    /**
     * Receives the command stream at commit or rollback; its severity, set by testDrive, decides
     * whether stop_monitoring logs anything and with or without stacks.
     */
    private final static Logger sql_stream_log = Logger.SQLMON_LOG ;
    
    private final static Logger trc = SqlDatabase.DAL_TRACER;
    
    /**
     * If true, SqlMonitor is on, false otherwise.  isOn is false by default.
     */
    private static boolean isOn = false ;

    private static final int INITIAL_CMD_LIST_CAPACITY = 10 ;

    private static final int INITIAL_TRANS_MAP_CAPACITY = 100 ;
    
    /**
     * Maps each Connection to a List of alternating entries: SQL command String, then a Throwable
     * captured where that command was issued. Guarded by the class lock; off() empties it.
     */
    private static Map tmap =
        new HashMap (INITIAL_TRANS_MAP_CAPACITY) ;

    private static final int INITIAL_DUMP_STRING_CAPACITY = 1024 ;
    
    private static final String TXT_TRA = "connection   :" ;
    private static final String TXT_CMD = "sql command  :" ;
    private static final String TXT_CMDSTK = "command from :" ;
    private static final String TXT_OFF = "SqlMonitoring is not active." ;
    private static final String TXT_NONE = "no active transactions" ;
    private static final String TXT_T_NB = "nb of active transactions :" ;
    private static final String TXT_C_NB = "total nb of uncommitted commands:" ;
    private static final String TXT_MSG = "message    : " ;
    private static final String TXT_WHERE = "call stack : " ;
    private static final String TXT_DUMP = "dump       : " ;
    private static final String TXT_COMMIT = "transaction committed.   Nb of commands :";         
    private static final String TXT_ROLLBK = "transaction rolled back. Nb of commands :";         

    private static BufferedReader m_in ;

    /**
     * Private constructor to prevent outside instantiation.
     */
    private SqlMonitor () {
    }

    /**
     * SqlMonitor status inquiry.
     * @return boolean true if SqlMonitor.isOn, false otherwise.
     */
    public static boolean isOn () {
        return isOn ;
    }

    /**
     * Turn SqlMonitor on.
     * @return boolean true if SqlMonitor was already on, false otherwise...  normally expect false.
     */
    public static synchronized boolean on () {
        boolean wasIsOn = isOn ;

        isOn = true ;
        return wasIsOn ;
    }

    /**
     * Turn SqlMonitor off.
     * @return boolean true if SqlMonitor was on, false otherwise...  normally expect true.
     */
    public static synchronized boolean off () {

        boolean wasIsOn = isOn ;
        isOn = false ;

        // Recorded commands are discarded so a later on() starts with no stale connections.
        tmap.clear() ;
        return wasIsOn ;
    }
    
    /**
     * Monitor a new or continuing Connection/SQL command pair.
     */ 
    public static synchronized void monitor (Connection connx, String cmd) {
        final String methodName = "*CLASS*.monitor(Connection, String)" ;

        // Returns before validating arguments, so null arguments pass silently while monitoring is
        // off.
        if (!isOn) {
            return;
        }
        
        if ( null==connx || null==cmd ) {
            String msg = "" ;
            if ( null==connx ) {
                msg += "connx is null " ;
            }
            if ( null==cmd ) {
                msg += "cdm is null" ;
            }
            RuntimeException ex = new IllegalArgumentException(msg);
            trc.throwing(600, methodName, ex);
            throw ex ;
        }
        
        List lst = null;
        boolean connxWasInMap = true;
            
        if ( !tmap.containsKey(connx) ) {
            lst = new ArrayList(20);
            connxWasInMap = false;
        }
        else {
            // The stored list is the same object, so appending below updates the map entry without
            // another put.
            lst = (List)tmap.get(connx);
        }

        // Only reachable if the map holds connx with a null value.
        if (null==lst) {
            RuntimeException ex = 
                new IllegalStateException("lst is null for connx " + connx);
            trc.throwing(600, methodName, ex);
            throw ex;
        }

        // Command and stack are always added as a pair; dumpConnection reads the list two entries
        // at a time and depends on this.
        lst.add(cmd);
        // Captures the caller's stack now, to be printed later as "command from".
        lst.add(new Throwable());
        if ( !connxWasInMap ) {
            tmap.put(connx, lst);
        }
    }

    /**
     * Stop monitoring Connection/SQL command pairs.
     * @param connx Connection used in commit or rollback operation.
     * @param wasCommitted true if commit operation, false if rollback operation.
     */ 
    public static void stop_monitoring (Connection connx, boolean wasCommitted) {
        final String methodName =
            "*CLASS*.stop_monitoring(Connection connx, boolean wasCommited)" ;

        if (!isOn) {
            return;
        }
        
        if ( null==connx ) {
            RuntimeException ex = new IllegalArgumentException("connx is null");
            trc.throwing(600, methodName, ex);
            throw ex ;
        }
        
        List lst = null ;
        // Only the removal needs the lock; once removed, no other thread can reach this list, so
        // formatting below runs unlocked.
        synchronized (SqlMonitor.class) {
            lst = (List)tmap.remove(connx) ;
        }

        // Also happens when monitoring was switched on after this connection's commands ran, or
        // off() cleared them.
        if (null == lst) {
            // the connection was never monitored or its commands were missed
            trc.warn(methodName,null,"Connection was not being monitored. Either it was never used or SQLMonitoring missed it.", connx) ;

        }
        else {
            //if command stream logging is on, the commands that are committed
            //or rolled back are logged at commit or rollback, together with
            //the number of commands affected.
            if ( sql_stream_log.checkInfo() ) {
                boolean wantStack = sql_stream_log.checkPath(); 
                StringBuffer s = new StringBuffer(INITIAL_DUMP_STRING_CAPACITY);
                int cmdCount = dumpConnection(s,connx,lst,wantStack);
                //prepend the commit/rollback header with the command count.
                s.insert(0,((wasCommitted)?TXT_COMMIT:TXT_ROLLBK)+cmdCount+Logger.LINE_SEPARATOR);
                // trim drops the trailing line separator left by the last command.
                String logMsg = s.toString().trim();
                // checkPath passing means the logger is at its most detailed level, so the stacks
                // were included and the entry goes at path level.
                if ( wantStack ) {
                    sql_stream_log.path(logMsg) ;
                }
                else { 
                    sql_stream_log.info(logMsg) ;
                }
            }
        }
    }

    /**
     * dump_to_log
     * @param textMsg String included in the log entry.
     */
    public static String dump_to_log (String textMsg) {
        if (!isOn) {
            return TXT_OFF;
        }

        //dump wrt active connections with SQL commands and their stack.
        return dump_to_log(textMsg, trc, null, true);
    }
    
    /**
     * dump_to_log
     * @param textMsg String included in the log entry.
     * @param stackForLog Throwable included in log entry, use for identifying call stack that was of interest.
     */
    public static String dump_to_log (String textMsg, Throwable stackForLog) {
        if (!isOn) {
            return TXT_OFF;
        }

        //dump wrt active connections with SQL commands and their stack.
        return dump_to_log(textMsg, trc, stackForLog, true);
    }    
    
    /**
     * dump_to_log
     * @param stackForLog Throwable included in log entry, use for identifying call stack that was of interest.
     */
    public static String dump_to_log (Throwable stackForLog) {
        if (!isOn) {
            return TXT_OFF;
        }

        //dump wrt active connections with SQL commands and their stack.
        return dump_to_log(null, trc, stackForLog, true);
    }    
    
    /**
     * summary_to_log
     * @param textMsg String included in the log entry.
     */
    public static String summary_to_log (String textMsg) {
        if (!isOn) {
            return TXT_OFF;
        }

        //summary dump wrt active connections with SQL commands but no call stack for SQL command.
        return dump_to_log(textMsg, trc, null, false);
    }    
        
    /**
     * Returns the state of SqlMonitor, with the call stack of each command.
     */
    public static synchronized String dump () {
        final String methodName = "*CLASS*.dump()" ;

        if (!isOn) {
            return TXT_OFF;
        }

        //dump wrt active connections with SQL commands and their stack.
        return myDump(true);
    }

     /**
      * Returns the state of SqlMonitor, without call stacks.
      */
    public static synchronized String summary () {
        final String methodName = "*CLASS*.summary()" ;
        
        if (!isOn) {
            return TXT_OFF;
        }

         //sum wrt active connections with SQL commands but no stack.
         return myDump(false);
     }

    /**
     * testDrive builds its links under /uddi/admin/ followed by this prefix.
     */
    public static String getUrlPrefix() { return "debug_sql" ; }

    /**
     * Admin page handler: runs the first command whose name occurs in the URL, or lists all
     * commands as links when none does.
     */
    public static String testDrive (String urlFromAdminPrefix) {

        final String TURN_ON =              "on" ;
        final String TURN_OFF =             "off" ;

        final String SHOW_ACTIVE_SHORT =    "show_0" ;
        final String SHOW_ACTIVE_LONG =     "show_1" ;

        final String LOG_ACTIVE_SHORT =     "log_0" ;
        final String LOG_ACTIVE_LONG =      "log_1" ;
        
        final String LOG_ALL_SHORT =        "log_all_0" ;
        final String LOG_ALL_LONG =         "log_all_1" ;
        final String LOG_ALL_STOP =         "log_all_stop" ;

        final int I_CMD = 0 ;
        final int I_TXT = 1 ;
        
        final String URL_START =
            "/uddi/admin/"+getUrlPrefix()+"/" ;

        final String INSTRUCTIONS_HEAD = 
            "<h2>SqlMonitor Commands</h2>" +
            "<table border cellpadding=5>" +
            "<tr><th>Command</th><th>Description</th></tr>" +
            "<br>To execute a command, append it to "+URL_START+"<br>";
        
        final String BUT_LONG = ", w stack trace for each command." ;
        
        final String[][] INSTRUCTIONS = 
        {
            {TURN_ON,                   "SqlMonitor on."},
            {TURN_OFF,                  "SqlMonitor off."},
            
            {SHOW_ACTIVE_SHORT,         "Show active SQL commands to browser. " +
                                        "An active command is one which is not " +
                                        "yet committed or rolled back."          },
            {SHOW_ACTIVE_LONG,          "Like show_0"+BUT_LONG },
            

            {LOG_ACTIVE_SHORT,          "Log active commands to DAL log."        },
            {LOG_ACTIVE_LONG,           "Like log_0"+BUT_LONG                    },
            
            {LOG_ALL_SHORT,             "Log SQL command stream to SQLMON log " +
                                        "Commands are logged at transaction " +
                                        "commit or rollback time." },
            {LOG_ALL_LONG,              "Like "+LOG_ALL_SHORT+BUT_LONG            },
            {LOG_ALL_STOP,              "Stop logging SQL command stream."       }
        } ;

        final String INSTRUCTIONS_TAIL = "</table><br>" +
            "Note : log_all state {0 | 1 | stop} persists independently of " +
            "SqlMonitor on/off state, but SQL command stream logging occurs " +
            "only when SqlMonitor is on." ;

        final String CMD_TEXT = "SqlMonitor command executed : " ;
        StringBuffer sb = new StringBuffer() ;
        sb.append("<html><body>") ;
         
        // A name counts only when found at an index above 0, so a match at the very start of the
        // string is ignored. Entries are tried in table order, and the execute chain below uses
        // the same order, so the earlier entry wins when the URL holds several names.
        int j ;
        //iterate over INSTRUCTIONS and see if command matches
        for (j=0 ;
            j < INSTRUCTIONS.length &&
                0 >=  urlFromAdminPrefix.lastIndexOf(INSTRUCTIONS[j][0]) ;
            ++j) ;

        //if no command matched then show instructions to browser.
        if ( j == INSTRUCTIONS.length ) {
            sb.append(INSTRUCTIONS_HEAD) ;
            for(j=0 ; j < INSTRUCTIONS.length ; ++j ) {
                sb.append("<tr><td>") ;
                //make link out of command part of instruction.
                sb.append("<a href=\"") ;
                sb.append(URL_START) ;
                sb.append(INSTRUCTIONS[j][I_CMD]) ;
                sb.append("\">") ;
                sb.append(INSTRUCTIONS[j][I_CMD]) ;
                sb.append("</a></td><td>") ;
                //print text of instructions.
                sb.append(INSTRUCTIONS[j][I_TXT]) ;
                sb.append("</td></tr>") ;
            }
            sb.append(INSTRUCTIONS_TAIL) ;
        }
        else {
            //if a command matched then execute and show result or do nothing
            //and show SqlMonitor status.

            //show command executed.
            final String cmdText = CMD_TEXT + INSTRUCTIONS[j][I_CMD] ;
            sb.append("<h3>") ;
            sb.append(cmdText) ;
            sb.append("</h3>") ;

            //execute command and show result or refresh of SqlMonitor status.

            if ( 0 < urlFromAdminPrefix.lastIndexOf(TURN_ON) ) {
                on() ;
            }
            else if ( 0 < urlFromAdminPrefix.lastIndexOf(TURN_OFF) ) {
                off() ;
            }
            else if ( 0 < urlFromAdminPrefix.lastIndexOf(SHOW_ACTIVE_SHORT) ) {
                StringUtil.textToHtml(sb, summary()) ;
            }
            else if ( 0 < urlFromAdminPrefix.lastIndexOf(SHOW_ACTIVE_LONG) ) {
                StringUtil.textToHtml(sb, dump()) ;
            }
            else if ( 0 < urlFromAdminPrefix.lastIndexOf(LOG_ACTIVE_SHORT) ) {
                summary_to_log(cmdText) ;
            }
            else if ( 0 < urlFromAdminPrefix.lastIndexOf(LOG_ACTIVE_LONG) ) {
                dump_to_log(cmdText) ;
            }
            else {
                // The log_all settings touch only the SQLMON logger's severity, which off() never
                // resets; that is why they persist across on/off.
                if ( 0 < urlFromAdminPrefix.lastIndexOf(LOG_ALL_SHORT) ) {
                    sql_stream_log.setSeverity(300);
                }
                else if ( 0 < urlFromAdminPrefix.lastIndexOf(LOG_ALL_LONG) ) {
                    sql_stream_log.setSeverity(200);
                }
                else if ( 0 < urlFromAdminPrefix.lastIndexOf(LOG_ALL_STOP) ) {
                    sql_stream_log.setSeverity(600);
                }
                // The severity was still changed above; nothing is logged until on() is called.
                if ( !isOn ) {
                    sb.append("Log_all status set but ");
                    sb.append(TXT_OFF);
                }
            }
        }
        sb.append("</body></html>") ;
        return sb.toString() ;
    }
    
    /**
     * Appends one connection's commands to rsp and returns the number of commands, that is pairs,
     * not list entries. A list of 6 entries yields 3.
     */
    private static int
    dumpConnection(StringBuffer rsp, Connection connx, List lst, boolean wantStack) {
        final String methodName =
            "*CLASS*.dumpConnection(StringBuffer rsp, Connection connx, List lst, boolean wantStack)" ;

        int cCount = 0 ;
        
        // Throws if either argument is null.
        if (null != lst && null != connx ) {
            rsp.append(TXT_TRA) ;
            rsp.append(connx.toString()) ;
            rsp.append(Logger.LINE_SEPARATOR) ;

            Iterator itl = lst.iterator();

            //list is a sequence of pairs that go
            //cmd0 stk0 cmd1 stk1 ...
            while (itl.hasNext()) {

                ++cCount;

                String cmd = (String) itl.next();
                // Second read of the pair; an odd-length list would fail here.
                Throwable throwable = (Throwable) itl.next();
                rsp.append(TXT_CMD);
                rsp.append(cmd);
                rsp.append(Logger.LINE_SEPARATOR);

                if ( wantStack ) {
                    rsp.append(TXT_CMDSTK);
                    rsp.append(Logger.LINE_SEPARATOR);
                    rsp.append(Logger.getStackTrace(throwable));
                    rsp.append(Logger.LINE_SEPARATOR);
                }
            }
        }
        else {
            RuntimeException ex =
                new IllegalArgumentException("SQL command list is null" +
                                             " for connection :" + connx);
            trc.throwing(600, methodName, ex);
            throw ex;
        }
        return cCount ;
    }
    
    /**
     * Synchronized so the map cannot change during iteration; also entered from the unsynchronized
     * dump_to_log paths.
     */
    private static synchronized String myDump (boolean wantStack) {
        final String methodName = "*CLASS*.myDump()" ;

        if (!isOn) {
            return TXT_OFF;
        }
            
        int tCount = 0;
        int cCount = 0;
            
        StringBuffer rsp = new StringBuffer(INITIAL_DUMP_STRING_CAPACITY);
        Set entries = tmap.entrySet();
        Iterator ite = entries.iterator();
            
        while (ite.hasNext()) {
            
            ++tCount;
            Map.Entry entry = (Map.Entry) ite.next();
            Connection connx = (Connection) entry.getKey();
            List lst = (List) entry.getValue();

            cCount += dumpConnection(rsp,connx,lst, wantStack);
        }

        // An empty map yields only the short message, without count headers.
        if ( tCount == 0 ) {
            return TXT_NONE ;
        }
            
        // Counts go first, e.g. two connections with 3 and 1 commands give 2 transactions and 4
        // uncommitted commands.
        rsp.insert(0,TXT_T_NB+tCount+Logger.LINE_SEPARATOR+
                     TXT_C_NB+cCount+Logger.LINE_SEPARATOR);
            
        return rsp.toString();
    }

    private static
    String dump_to_log (String textMsg, Logger logger, Throwable throwable, boolean wantStack) {

        final String methodName =
            "*CLASS*.dump_to_log(String textMsg, Logger logger, Throwable throwable, boolean wantStack)" ;

        if (!isOn) {
            return TXT_OFF;
        }
        
        String state ;
        state = TXT_DUMP+Logger.LINE_SEPARATOR+myDump(wantStack);
         
        textMsg = TXT_MSG + textMsg ;
         
        if ( null==throwable ) {
            // Without a caller-supplied Throwable, the logged stack is this method's own call
            // path.
            throwable = new Throwable() ;
        }
         
        String stack = TXT_WHERE+Logger.getStackTrace(throwable) ;

        // Always logged at severity 600, whatever the logger's stream settings.
        logger.log(600, methodName, null, textMsg, stack, state) ;
        return state;
     }
    
    /**
     * Accepts exactly one argument, a log file name, and opens it into m_in. Help forms and wrong
     * counts print usage and return false.
     */
    private static boolean doCommandLineArgs(String[] args)
    {
        File inBuckets = null ;
        File outDir = null ;

        String useage = "USAGE :java com.sap.uddi.sql.SqlMonitor.LogAnalysis <log_file_name>\n" +
                        "Reads a log file and writes filtered version to stdout." ;
            
        if ( args.length != 1 ) {
            System.err.println(useage);
            return false ;
        }
        else if ( args[0].equals("?") ||
                  args[0].equalsIgnoreCase("help") ||
                  args[0].equals("-?") ||
                  args[0].equals("/?") ) {
            System.err.println(useage);
            return false ;
        }
        else {
            try {
                m_in = new BufferedReader(new FileReader(args[0]));
            }
            catch (FileNotFoundException e) {
                System.err.println("Can't open file:"+args[0]);
                System.err.println(e.getMessage());
                return false;
            }
        }
        return true ;
    }
    
    /**
     * main()
     */ 
    public static void main(String[] args) throws IOException
    {
        String TXT_STK_TRC_PREFIX = "    at " ;
         
        if ( !doCommandLineArgs(args) ) {
            return ;
        }

        String line = m_in.readLine() ;
         
        while (null != line)
        {
            //subtract the stack parts because they are numerous
            if ( line.startsWith(TXT_CMDSTK) ) {
                line = m_in.readLine() ;
                while ( null != line &&
                        ( line.startsWith(TXT_STK_TRC_PREFIX) ||
                          line.startsWith("java.lang.Throwable") ||
                          0 == line.trim().length() ) ) {
                    line = m_in.readLine() ;
                }
            }
            // The first line after a skipped block has already been read; it is printed here
            // rather than read past. Blank lines are never printed.
            if ( null != line && line.trim().length() > 0 ) {
                System.out.println(line) ;
            }
            line = m_in.readLine() ;
        }
    }
}
