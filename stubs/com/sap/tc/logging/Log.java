/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.Log:
 * a destination of formatted log lines in a chosen encoding.
 */
package com.sap.tc.logging;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class Log {

    private final Formatter formatter;
    private Charset charset = Charset.defaultCharset();

    protected Log(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Sets the encoding of the written lines; an unknown encoding keeps the current one.
     */
    public void setEncoding(String encoding) {
        try {
            charset = Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            System.err.println("Log: unsupported encoding " + encoding + ", keeping " + charset);
        }
    }

    synchronized void write(Location loc, int severity, String msg) {
        String line = formatter.format(loc, severity, msg) + System.getProperty("line.separator", "\n");
        try {
            writeBytes(line.getBytes(charset));
        } catch (IOException e) {
            System.err.println("Log: cannot write (" + e + "): " + line);
        }
    }

    protected abstract void writeBytes(byte[] bytes) throws IOException;
}
