package com.sap.uddi.facades;

/**
 * Offline replication: change records are exported and imported in chunks of XML.
 */
public interface IUddiExchanger {

    /** Applies the change records of an exported chunk. */
    public String importChunk(String xml) throws UddiFacadeException;

    /** Exports up to count change records whose local USN is above start. */
    public UddiChunkData exportChunk(long start, int count) throws UddiFacadeException;

    /** Boots the server if it is not running yet. */
    public void startServer();
}
