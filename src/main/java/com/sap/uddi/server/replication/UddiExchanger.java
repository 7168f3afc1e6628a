/*
 * Bridges the exchanger facade to an offline replication manager. importChunk turns an XML string
 * into UTF-8 bytes and hands them to the manager, while exportChunk asks it for a stream of change
 * records, reads that stream fully into a UTF-8 string and returns it with the next LUSN. Any
 * failure is traced and rethrown as UddiFacadeException.
 */
package com.sap.uddi.server.replication;

import com.sap.tc.logging.Location;
import com.sap.uddi.facades.IUddiExchanger;
import com.sap.uddi.facades.UddiChunkData;
import com.sap.uddi.facades.UddiFacadeException;
import com.sap.uddi.repl.CRStream;
import com.sap.uddi.server.application.HttpConnector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UddiExchanger implements IUddiExchanger {

	private static final Location location = Location.getLocation(UddiExchanger.class);
	
	/**
	 * One manager per exchanger instance, shared by import and export.
	 */
	OfflineReplicationManager offlineReplicationManager = new OfflineReplicationManager();

	public String importChunk(String xml) throws UddiFacadeException {

		try {
			InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));

			
			offlineReplicationManager.importStream(in);

			// Success yields an empty string.
			return "";
		} catch (Exception e) {
			location.traceThrowableT(500, e.getMessage(), e);
			throw new UddiFacadeException(e);
		}
	}

	public UddiChunkData exportChunk(long start, int count)
			throws UddiFacadeException {

		try {
			// The manager takes the count first and the start second.
			CRStream stream = 
				offlineReplicationManager.exportStream(count, start);

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			InputStream in = stream.getChangeRecordsStream();
			int b = 0;
			byte[] bytes = new byte[1024];
			// Copies in blocks of up to 1024 bytes until read returns -1 at end of stream.
			while ((b = in.read(bytes)) != -1) {
				out.write(bytes, 0, b);
			}

			UddiChunkData chunk = new UddiChunkData();

			chunk.setContent(out.toString("UTF-8"));

			chunk.setNextLUSN(stream.getNextLUSN());

			return chunk;

		} catch (Exception e) {
			location.traceThrowableT(500, e.getMessage(), e);
			throw new UddiFacadeException(e);
		}
	}

	public void startServer() {
		HttpConnector.startServer();

	}
}
