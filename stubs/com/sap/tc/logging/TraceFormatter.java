/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.TraceFormatter:
 * formats a record by a pattern: %d date and time, %t thread, %s severity,
 * %l location, %m message; a width may follow the % (e.g. %12t): the field is
 * then padded with blanks on its right to that width.
 */
package com.sap.tc.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceFormatter extends Formatter {

    private final String pattern;

    public TraceFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String format(Location loc, int severity, String msg) {
        StringBuilder sb = new StringBuilder();
        int n = pattern.length();
        for (int i = 0; i < n; i++) {
            char c = pattern.charAt(i);
            if ('%' != c || i + 1 >= n) {
                sb.append(c);
                continue;
            }
            int j = i + 1;
            int width = 0;
            while (j < n && Character.isDigit(pattern.charAt(j))) {
                width = width * 10 + (pattern.charAt(j++) - '0');
            }
            if (j >= n) {
                sb.append(pattern.substring(i));
                break;
            }
            String field;
            switch (pattern.charAt(j)) {
                case 'd': field = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()); break;
                case 't': field = Thread.currentThread().getName(); break;
                case 's': field = Severity.toString(severity); break;
                case 'l': field = loc.name; break;
                case 'm': field = msg; break;
                default: field = pattern.substring(i, j + 1);
            }
            sb.append(field);
            for (int k = String.valueOf(field).length(); k < width; k++) {
                sb.append(' ');
            }
            i = j;
        }
        return sb.toString();
    }
}
