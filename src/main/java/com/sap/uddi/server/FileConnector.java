/*
 * Command-line harness that runs UDDI requests or parses stored blobs, reading them from files and
 * sending them to a locally started server. main calls init once, which sets the config directory,
 * loads uddi.properties, applies DB flags and starts the server in mode 0. Each path containing
 * "blob" is parsed with ElementFactory and its elements printed. Any other path is echoed,
 * processed by RequestManager, and the response is printed inside a SOAP envelope.
 */
package com.sap.uddi.server;

import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.xml.SoapUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class FileConnector {

	public static void main( String [] args ) {
		init() ;
		for(int i = 0; i < args.length; i++) {
			System.out.println("processing sample file: "+args[i]);
			// For example, "samples/blob1.xml" is parsed as a blob, while "find_business.xml" is
			// posted as a request.
			if( args[i].indexOf("blob") != -1)
				parseBlobFromFile( args[i]);
			else postRequestFromFile( args[i] ) ;

			// The prompt appears only between files: three arguments give two pauses.
			if(i < args.length - 1) {
				System.out.println("<< Hit ENTER key to proceed to next test >>");
				DataInputStream dis = new DataInputStream(System.in);
				// The byte read and any error are ignored; the call only blocks until input
				// arrives.
				try { dis.read() ; } catch(Exception ex) {}
			}
		}
		// The server's timer threads are not daemons: stop the server and end the JVM.
		Server.shutdown();
		System.exit(0);
	}

	private static void postRequestFromFile(String filePath) {
		try {
			dumpFileToScreen( filePath ) ;
			FileInputStream fis = new FileInputStream(filePath) ;
			try {
				Response resp = RequestManager.processRequest( fis,
					new RequestContextImpl( filePath )) ;
				ComplexParsable env = SoapUtils.wrapInSoapEnvelope(resp);
				env.serializeToStdOut("________ Response _________");
			} finally {
				// The stream is closed even when request processing throws.
				fis.close();
			}
		}
		catch(Exception ex) {
			// Errors are printed and main goes on with the next file.
			ex.printStackTrace();
		}
	}

	private static void parseBlobFromFile(String filePath) {
		try {
			FileInputStream fis = new FileInputStream(filePath) ;
			StringBuffer sb = new StringBuffer();
			byte data[] = new byte[100] ;
			int read ;

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// Copies the file in 100-byte chunks until read returns -1.
				while( (read = fis.read(data)) > 0) {
					bos.write(data, 0, read) ;
				}
			} finally {
				fis.close();
			}
			// The bytes are decoded with the platform default charset.
			sb.append( new String(bos.toByteArray())) ;

			Parsable[] result = ElementFactory.parse( sb.toString() );
			for(int i = 0; i < result.length; i++)
				result[i].serializeToStdOut("______ Blob Item#"+i+"_____");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	private static void dumpFileToScreen(String fileName) throws Exception {
		System.out.println("________ File ________");
		FileInputStream fis = new FileInputStream(fileName);
		byte data[] = new byte[100] ;
		int read ;

		while( (read = fis.read(data)) > 0 )
			System.out.print( new String(data, 0, read)) ;
		System.out.println();
		fis.close();
	}

	/* configures and starts the server for the file based tests */
	public static void init() {
		// The webapp's WEB-INF folder (system property uddi.home) holds uddi.properties with the DB settings.
		Server.initServerConfig(System.getProperty("uddi.home", "target/uddi/WEB-INF"), 0);
		// The IOException is turned into an unchecked exception, so init needs no throws clause.
		try { Server.changeConfig("uddi.properties"); } catch (java.io.IOException e) { throw new IllegalStateException(e.toString()); }
		// These flags are applied after uddi.properties is loaded: no DB creation or preload, with
		// updates enabled.
		Map config = new HashMap();
		config.put( "db.create", "no" );
		config.put( "db.unicode", "no" );
		config.put( "db.update", "yes" );
		config.put( "db.preload", "no" );
		Server.changeConfig( config ) ;
		// Started in mode 0, the same mode passed to initServerConfig.
		Server.start( 0 ) ;
	}
}
