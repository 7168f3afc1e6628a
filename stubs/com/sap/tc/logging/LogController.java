/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.LogController:
 * holds the logs a location writes to and the severity from which on it writes.
 */
package com.sap.tc.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogController {

    final List<Log> logs = new CopyOnWriteArrayList<Log>();
    private volatile int effectiveSeverity = Severity.INFO;

    LogController() {
    }

    /**
     * Adds a log once; a null log is ignored.
     */
    public void addLog(Log log) {
        if (null != log && !logs.contains(log)) {
            logs.add(log);
        }
    }

    public boolean beLogged(int severity) {
        return severity >= effectiveSeverity;
    }

    public int getEffectiveSeverity() {
        return effectiveSeverity;
    }

    public void setEffectiveSeverity(int severity) {
        effectiveSeverity = severity;
    }
}
