/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.Location:
 * a named trace location; one instance per name. Writes messages at or above its
 * severity (INFO unless set) to its logs, or to the console when it has none.
 */
package com.sap.tc.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class Location extends LogController {

    private static final Map<String, Location> LOCATIONS = new HashMap<String, Location>();
    private static final Log CONSOLE = new ConsoleLog(new TraceFormatter("%d %12t%10s%l: %m"));

    final String name;

    private Location(String name) {
        this.name = name;
    }

    public static Location getLocation(Class cls) {
        return getLocation(cls.getName());
    }

    public static synchronized Location getLocation(String name) {
        Location loc = LOCATIONS.get(name);
        if (null == loc) {
            loc = new Location(name);
            LOCATIONS.put(name, loc);
        }
        return loc;
    }

    public void logT(int severity, String msg) {
        write(severity, msg);
    }

    public void debugT(String msg) {
        write(Severity.DEBUG, msg);
    }

    public void infoT(String msg) {
        write(Severity.INFO, msg);
    }

    public void errorT(String msg) {
        write(Severity.ERROR, msg);
    }

    /**
     * Writes the message followed by the stack trace of the throwable.
     */
    public void traceThrowableT(int severity, String msg, Throwable t) {
        if (!beLogged(severity)) {
            return;
        }
        StringWriter sw = new StringWriter();
        if (null != t) {
            t.printStackTrace(new PrintWriter(sw));
        }
        write(severity, ((null == msg) ? "" : msg) + System.getProperty("line.separator", "\n") + sw.toString().trim());
    }

    private void write(int severity, String msg) {
        if (!beLogged(severity)) {
            return;
        }
        if (logs.isEmpty()) {
            CONSOLE.write(this, severity, msg);
        }
        for (Log log : logs) {
            log.write(this, severity, msg);
        }
    }
}
