/*
 * Stand-in for the vendor logging API class com.sap.tc.logging.FileLog:
 * a log file of limited size. When a line would pass the limit, the file is moved to
 * <path>.1 (older ones to <path>.2 ... <path>.<count-1>, the oldest is dropped) and
 * <path> starts anew, so all files of the log start with the configured name.
 */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class FileLog extends Log {

    private final String path;
    private final int limit;
    private final int count;
    private OutputStream out;
    private long size;

    public FileLog(String path, int limit, int count, Formatter formatter) {
        super(formatter);
        this.path = path;
        this.limit = limit;
        this.count = Math.max(1, count);
    }

    public FileLog(String path, String encoding, int limit, int count, Formatter formatter)
            throws UnsupportedEncodingException {
        this(path, limit, count, formatter);
        try {
            if (!Charset.isSupported(encoding)) {
                throw new UnsupportedEncodingException(encoding);
            }
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
        setEncoding(encoding);
    }

    protected void writeBytes(byte[] bytes) throws IOException {
        if (null != out && limit > 0 && size > 0 && size + bytes.length > limit) {
            out.close();
            out = null;
            rotate();
        }
        if (null == out) {
            File file = new File(path).getAbsoluteFile();
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file, true);
            size = file.length();
        }
        out.write(bytes);
        out.flush();
        size += bytes.length;
    }

    private void rotate() {
        new File(path + "." + (count - 1)).delete();
        for (int i = count - 2; i >= 1; i--) {
            new File(path + "." + i).renameTo(new File(path + "." + (i + 1)));
        }
        File file = new File(path);
        if (count > 1) {
            file.renameTo(new File(path + ".1"));
        } else {
            file.delete();
        }
    }
}
