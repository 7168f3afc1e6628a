package com.sap.uddi.facades;

/**
 * One exported chunk of change records: their XML and the local USN to start the next export from.
 */
public class UddiChunkData {

    private String content;
    private long nextLUSN;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getNextLUSN() {
        return nextLUSN;
    }

    public void setNextLUSN(long nextLUSN) {
        this.nextLUSN = nextLUSN;
    }
}
