/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.Formatter:
 * turns one log record into one line of text.
 */
package com.sap.tc.logging;

public abstract class Formatter {

    public abstract String format(Location loc, int severity, String msg);
}
