/*
 * Validates the boot arguments, then logs a start banner with the running mode, followed by a
 * ready or inactive banner. Which of the two appears depends on whether the database content state
 * holds canonical data. In J2EE embedded mode, the schema database's admin connection is closed
 * once that check finishes, even if it throws. All boot output goes through the level wrappers
 * below, which funnel into privateLogAtSeverity or privateLogExceptionAtSeverity.
 */
package com.sap.uddi.server.application;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.uddi.interfaces.AdminPolicy;
import com.sap.uddi.server.AdminPolicyImpl;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.SubscriptionNotifier;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.server.services.BootServices;
import com.sap.uddi.server.services.ContentStateServices;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIUtil;

import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * Boot sequence and boot-time logging helpers. Every message goes to the location log and, unless
 * log.mute.stdout is true, is also echoed through debugT with a stream prefix.
 */
public class StartStop extends BootServices {

	private static Location location = Location.getLocation(StartStop.class);

	private static final String MARGIN_BAR					 = "===";

	/**
	 * Unlike the other banners this one has no closing bar, because initializeServer appends the
	 * mode text and MARGIN_BAR, giving "=== <name> starting <mode> ===".
	 */
	private static final String SERVER_STARTING 		     = MARGIN_BAR + " " + Server.getMyName4Logs() + " starting " ;
	private static final String SERVER_STOPPING 		     = MARGIN_BAR + " " + Server.getMyName4Logs() + " stopping " + MARGIN_BAR;
	private static final String SERVER_STARTED 		         = MARGIN_BAR + " " + Server.getMyName4Logs() + " ready " + MARGIN_BAR;
	private static final String SERVER_INACTIVE 	         = MARGIN_BAR + " " + Server.getMyName4Logs() + " inactive " + MARGIN_BAR;
	private static final String SERVER_STOPPED 		         = MARGIN_BAR + " " + Server.getMyName4Logs() + " stopped " + MARGIN_BAR;

    private static final String SCHEMA_VERSION               = "SCHEMA_VERSION";

    private static final String FAILURE_SHUTDOWN             ="FATAL ERROR. " + Server.getMyName4Logs() + " will shut down.";


    private static final String RCM_UNINITIALIZED = "RCM could not be initialized.";

    private static final String INDENT="    ";


	static String getServerInactiveText() {
		return(SERVER_INACTIVE);
	}

	/**
	 * An invalid mode fails with IllegalArgumentException carrying the mode text. A null or blank
	 * webInfDir also fails before any banner is logged.
	 */
	static void boot(int mode, String webInfDir, String rcfFile) throws IOException {



		if (false==PropsServices.isValidMode(mode)) {
			throw new IllegalArgumentException(PropsServices.getModeText(mode));
		}

		if (StringUtil.isNullOrBlank(webInfDir)) {
			throw new IllegalArgumentException("webInfDir null or blank");
		}

		initializeServer();
	}

	/**
	 * For each key in BOOT_PARAMS whose raw property is null, this logs and stores the value from
	 * the default map. Keys that already have a value, even a blank one, are left unchanged.
	 */
	private static void checkBootParamsAndMergeWithDefaults(int mode) {

		String ACTIVITY="Check boot parameters";
		String TXT_USING_DEFAULT_FOR_BOOT_PARAM="    using default value for boot param ";

		logActivityStart(ACTIVITY);

		Map defMap=PropsServices.getDefaultParams();
		Iterator i=null;

		i=BOOT_PARAMS.iterator();

		String key=null;

		while (i.hasNext()) {
			key=(String)i.next();
			if (PropsServices.getRawProperty(key)==null) {
				logInfo(TXT_USING_DEFAULT_FOR_BOOT_PARAM + key + " value = " +  defMap.get(key));
				PropsServices.setProperty(key,(String)defMap.get(key));
			}
		}
		logActivityEndOK(ACTIVITY);
	}


	private static void initSubscription() {

        // The notifier thread starts only when subscr.sync.active is true. The interval is
        // configured in seconds and multiplied by 1000, so 30 becomes 30000.
        boolean subscrRun=PropsServices.getBooleanProperty("subscr.sync.active");
		if (subscrRun) {
			long notif = PropsServices.getIntProperty("subscr.sync.poll_interval_sec")*1000;
			try {
			   ReplicationServices.addSingletonThread(SubscriptionNotifier.class,6L,notif);
	        } catch (SQLException e) {
		        // The SQLException is traced and swallowed, so the caller continues without the
		        // notifier.
		        location.traceThrowableT(Severity.ERROR, "Could not start Subscription notifier", e);	
	        }
		}
	}

	/**
	 * With canonical data only the ready banner is logged. Otherwise the activation hints are
	 * joined with newlines, none after the last, so {"a","b"} logs "a\nb". A null hint array logs
	 * an assertion failure instead, and the inactive banner follows in both cases.
	 */
	private static void logServerState() {

		if (true==ContentStateServices.dbContentStateHasCanonicalData()) {
			logInfo(SERVER_STARTED);
		}
		else {
			String[] aTxt = ContentStateServices.getActionToActivateServerText();
            if (null==aTxt) {
                UDDIUtil.logAssertionFailed("null==getActionToActivateServerText() && false==dbContentStateHasCanonicalData()");
            }
            else {
                StringBuffer sb=new StringBuffer();
                for (int i=0;i <  aTxt.length;i++) {
                   sb.append(aTxt[i]);
                   if (i+1 != aTxt.length) sb.append("\n");
                }
                logInfo(sb.toString());
            }
			logInfo(getServerInactiveText());
		}
	}

	static void initializeServer() {

		logInfo(SERVER_STARTING + Server.getModeText(Server.getRunningMode()) + " " + MARGIN_BAR);
		try {
			logServerState();
		}
		finally {
    	    if (Server.runningModeIs_J2EE_Embedded()) Schema.getDB().closeAdminConnection();
		}

	}

    /**
     * Logs the host name and, if meta is non-null, six database and driver facts. Each getter has
     * its own try, so an UnsupportedOperationException drops only that line, while an SQLException
     * reaches the caller.
     */
    private static void myLogDBMetaData(DatabaseMetaData meta) throws SQLException {
  
    	logInfo(INDENT + "hostname: " + PropsServices.getHostName());
        
    	if (meta!=null) {
           try {
	    	  logInfo(INDENT +"db-url  : " + meta.getURL());
           } catch (UnsupportedOperationException uoe) {}
          try {
		    logInfo(INDENT+ "db-user : " + meta.getUserName());
          } catch (UnsupportedOperationException uoe) {}
          try {
	   	     logInfo(INDENT+ "db-vendor : " + meta.getDatabaseProductName());
	      } catch (UnsupportedOperationException uoe) {}
          try {
		     logInfo(INDENT+ "db-vers : " + meta.getDatabaseProductVersion());
          } catch (UnsupportedOperationException uoe) {}
	      try {
		     logInfo(INDENT+ "drv-name: " + meta.getDriverName());
	      } catch (UnsupportedOperationException uoe) {}
	      try {
	  	     logInfo(INDENT + "drv-vers: " + meta.getDriverVersion());
	      } catch (UnsupportedOperationException uoe) {}
    	}
    }

    /**
     * Returns a policy that reports the authentication check as disabled and names "preloadUser"
     * as the authorized user; other answers come from AdminPolicyImpl.
     */
    private static AdminPolicy getAdminPolicyForPreload() {

        return new AdminPolicyImpl() {
              public boolean authenticationCheckDisabled() { return(true);}
              public String get_opInfoAuthorizedName() { return("preloadUser"); }
        };
    }


    public static final String getStdOutPrefix() {
    	return "[so] ";
    }

    public static final String getStdErrPrefix() {
    	return "[se] ";
    }


    /**
     * A null message is logged as an empty string. The echo uses debugT in both branches, so the
     * "[so] " or "[se] " prefix only tags the stream: INFO, DEBUG and PATH count as output, every
     * other severity as error.
     */
    private static void privateLogAtSeverity(int severity, String msg) {

    	if (null==msg) msg="";
    
    	location.logT(severity,msg);

    	if (!PropsServices.getBooleanProperty("log.mute.stdout")) {
	        	switch(severity) {
					case Severity.INFO:
				    case Severity.DEBUG:
				    case Severity.PATH:
				    location.debugT(getStdOutPrefix() +  msg);
					break;
				default:
					location.debugT(getStdErrPrefix() + msg);
				}
	    	}
    }

    // Use these logging methods for boot messages.

    static void logPath(String msg) {
        privateLogAtSeverity(Severity.PATH,msg);
    }

    static void logInfo(String msg) {
        privateLogAtSeverity(Severity.INFO,msg);
    }

    static void logWarning(String msg) {
        privateLogAtSeverity(Severity.WARNING,msg);
    }

    static void logError(String msg) {
        privateLogAtSeverity(Severity.ERROR,msg);
    }

    static void logFatal(String msg) {
        privateLogAtSeverity(Severity.FATAL,msg);
    }

    /**
     * Without a throwable this is a plain message at the given severity. Otherwise a blank message
     * is replaced by the throwable's message, and the trace is always written at ERROR. The
     * severity only picks the echo prefix and, outside INFO, DEBUG and PATH, also calls
     * printStackTrace.
     */
    private static void privateLogExceptionAtSeverity(int severity, String msg, Throwable e) {

        if (null==e) {
            privateLogAtSeverity(severity,msg);
        }
        else {
            if (StringUtil.isNullOrBlank(msg)) msg=e.getMessage();
            location.traceThrowableT(Severity.ERROR, msg, e);

            if (!PropsServices.getBooleanProperty("log.mute.stdout")) {

            	switch(severity) {
					case Severity.INFO:
			    	case Severity.DEBUG:
			    	case Severity.PATH:
			    	
			    	location.debugT(getStdOutPrefix() +  msg);
					break;
			    	
				default:
					location.debugT(getStdErrPrefix() + msg);
					e.printStackTrace();
				}              
            }
        }
    }

    static void logErrorException(String msg, Throwable e) {
        privateLogExceptionAtSeverity(Severity.ERROR,msg,e);
    }

    // log exception, using getMessage if possible.
    static void logErrorException(Throwable e) {
        logErrorException(null, e);
    }

    static void logFatalException(String msg, Throwable e) {
        privateLogExceptionAtSeverity(Severity.FATAL,msg,e);
    }


    static void logActivityStart(String activity) {
        logInfo(activity + "...");
    }

    static void logActivityEndOK(String activity) {
        logInfo(activity + " ok.");
    }

    /**
     * Logs at INFO: ("Load", "timeout") gives "Load FAILURE (timeout)." and a null or blank reason
     * gives "Load FAILURE.".
     */
    static void logActivityEndFail(String activity,String reason) {
        String msg=activity + " FAILURE";
        if (false==StringUtil.isNullOrBlank(reason)) msg=msg + " (" + reason + ")";
        msg=msg+".";
        logInfo(msg);
    }

    static void logActivityEndFail(String activity) {
        logActivityEndFail(activity,null);
    }
}
