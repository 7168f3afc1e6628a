/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.ConsoleLog:
 * a log that writes to standard output.
 */
package com.sap.tc.logging;

public class ConsoleLog extends Log {

    public ConsoleLog(Formatter formatter) {
        super(formatter);
    }

    protected void writeBytes(byte[] bytes) {
        System.out.write(bytes, 0, bytes.length);
        System.out.flush();
    }
}
