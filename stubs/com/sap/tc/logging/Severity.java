/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.Severity:
 * the severity levels as int constants, and their names.
 */
package com.sap.tc.logging;

import java.util.Locale;

public final class Severity {

    private static final int ALL = 0;
    public static final int DEBUG = 100;
    public static final int PATH = 200;
    public static final int INFO = 300;
    public static final int WARNING = 400;
    public static final int ERROR = 500;
    public static final int FATAL = 600;
    private static final int NONE = 701;

    private static final int[] VALUES = {ALL, DEBUG, PATH, INFO, WARNING, ERROR, FATAL, NONE};
    private static final String[] NAMES = {"ALL", "DEBUG", "PATH", "INFO", "WARNING", "ERROR", "FATAL", "NONE"};

    private Severity() {
    }

    /**
     * Reads a severity name (case-insensitive) or a number; anything else throws IllegalArgumentException.
     */
    public static int parse(String s) {
        String t = (null == s) ? "" : s.trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(t)) {
                return VALUES[i];
            }
        }
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Unknown severity: " + s);
        }
    }

    /**
     * The name of a severity, or its number when it has no name.
     */
    public static String toString(int severity) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == severity) {
                return NAMES[i];
            }
        }
        return Integer.toString(severity);
    }
}
