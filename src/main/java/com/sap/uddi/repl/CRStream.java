package com.sap.uddi.repl;

import java.io.InputStream;

/**
 * Exported change records: the XML stream and the local USN to start the next export from.
 */
public class CRStream {

    private InputStream changeRecords;
    private long nextLUSN;

    public CRStream(InputStream changeRecords, long nextLUSN) {
        this.changeRecords = changeRecords;
        this.nextLUSN = nextLUSN;
    }

    public InputStream getChangeRecordsStream() {
        return changeRecords;
    }

    public long getNextLUSN() {
        return nextLUSN;
    }
}
