/*
 * Parses an XML file with a validating SAX parser into a tree of Parsable elements, keeping the
 * tree's root and the file's modification time. read(String) turns a path into a File and
 * delegates to read(File). reload rereads only when the file's current modification time differs
 * from the stamp it is given. getRoot returns null until a read succeeds. main is a console driver
 * that loads server configuration, reads a replication configuration and prints its operators and
 * communication graph.
 */
package com.sap.uddi.util;

import com.sap.uddi.element.sub.replication.CommunicationGraph;
import com.sap.uddi.element.sub.replication.Edge;
import com.sap.uddi.element.sub.replication.ReplicationConfiguration;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.xml.SaxHandler;
import com.sap.uddi.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
* This is a class which read the replication xml configuration file and return
* the Parsable elements tree that represents the configuration in the memory.<br><br>
*/

public class RCFReader{
	private static final String MODULE_NAME = "RCFReader  ";
	private static final String MSG_ILLEGAL_ARGUMENT =	MODULE_NAME+"Illegal argument :";
	private static final String MSG_NULL_CFG_FILE_PATH = MODULE_NAME+MSG_ILLEGAL_ARGUMENT+"null external replication configuration filePath";
	private static final String MSG_CFG_FILE_NOT_FOUND = MODULE_NAME+MSG_ILLEGAL_ARGUMENT+"configuration file not found";
	/**
	 * Replaced only after a parse completes, so a failed read leaves the previous tree in place.
	 */
	private Parsable root = null;
	/**
	 * Modification time of the last file parsed, as returned by File.lastModified; it stays 0
	 * before any read.
	 */
	private long lastUpdate =0; // time of last update

	public RCFReader(){}

	public void read(String xmlFilePath){
		File xmlFile = getFile(xmlFilePath);
		read(xmlFile);

	}

	public void read(final File xmlFile){
		// try-with-resources closes the stream on every path, including parse failures.
		try (final FileInputStream fis = new FileInputStream(xmlFile)) {
			final SAXParser saxp = XmlUtils.getValidatingSAXParser();
			final SaxHandler saxh = new SaxHandler();
			// SaxHandler builds the element tree during parsing; a missing file fails earlier, in
			// the FileInputStream constructor, with an IOException.
			saxp.parse(fis,saxh);
			this.root = saxh.getTree();
			// Recorded after parsing, so this stamp matches the tree just stored.
			lastUpdate=xmlFile.lastModified();
		}
		catch (IOException ioe){
			// Only the message is kept, and the IOException is not attached as a cause.
			throw new RuntimeException(ioe.getMessage());
		}
		catch (SAXException se){
			   // Parse and validation errors are wrapped in a UDDIException with the fatal
			   // template code, keeping only the message, and passed to UDDIError.dothrow.
			   UDDIError.dothrow(
				   new UDDIException(
					   UDDIError.ERR_FATAL_TEMPLATE
					   , se.getMessage()));
		   }
		catch (Exception e){
			   // Any other exception is wrapped in the same way, with only its message kept.
			   UDDIError.dothrow(
				   new UDDIException(
					   UDDIError.ERR_FATAL_TEMPLATE
					   , e.getMessage()));
		   }
	}

	/**
	 * Compares against the stamp the caller passes, not the lastUpdate field: passing 0 rereads
	 * any existing file, while a missing file also reports 0 and is logged as up to date.
	 */
	protected void reload(String xmlFilePath, long lastUpdate){
		final File file = getFile(xmlFilePath);
		if(file.lastModified() != lastUpdate){
			read(file);
		}else{
			RCM.logInfo("Reload is useless, configuration is up to date");
		}
	}

	/**
	 * Only a null path is rejected here, with IllegalStateException; existence is not checked, so
	 * a missing file surfaces later when read opens it.
	 */
	private File getFile(String filePath){
		if(null == filePath){
			throw new IllegalStateException(MSG_NULL_CFG_FILE_PATH);
		}
		final File file = new File(filePath);
		return file;
	}

	/**
	 * Null until a read succeeds; callers cast the result to the root type they expect, as main
	 * does with ReplicationConfiguration.
	 */
	public Parsable getRoot(){
		return this.root;
		}

	// test only
	public static void main(String args[]){

		// Fixed local paths for the test driver: the replication configuration plus four
		// properties files loaded into Server before reading.
		String xmlFileName = "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\replicationConfiguration.xml";
		String pf1 = "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\node_init.properties";
		String pf2 = "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\node.properties";
		String pf3 = "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\all_nodes.properties";
		String pf4 = "C:\\jbuilder5\\jakarta-tomcat-3.2.1\\webapps\\uddi\\WEB-INF\\conf\\node_logging.properties";

		// Setup failures are only printed, so the read below still runs against whatever
		// configuration did load.
		try {
			Server.changeConfig(pf1);
			Server.changeConfig(pf2);
			Server.changeConfig(pf3);
			Server.changeConfig(pf4);
			Server.setProperty("repl.rcf",xmlFileName);
			Server.initDB(true);
			Logger.CONSOLE.info("initializing Element Factory ...");
			ElementFactory.initialize();
			Logger.CONSOLE.info("Element Factory successfully initialized");
		}
		catch (Exception e) { e.printStackTrace(); }

		RCFReader reader = new RCFReader();
		reader.read(xmlFileName);
		ReplicationConfiguration rc = (ReplicationConfiguration) reader.getRoot();
		System.out.println("serial number "+rc.getSerialNumber());
		int num;
		num = rc.getNumberOfOperators();
		System.out.println("number of operators "+num);
		// Operators, nodes, controlled messages, edges and receiver alternates are all indexed
		// from 1 up to their count inclusive.
		for (int i=1;i<= num;i++){
			System.out.println("Node ID  of operator "+i+" "+rc.getOperator(i).getOperatorNodeID());
		}

		CommunicationGraph comgraph = rc.getCommunicationGraph();
		// Without a graph, only its absence is reported.
		if(comgraph != null){
			System.out.println("communication graph found");
			int nodes = comgraph.getNumberOfNodes();
			for (int i=1;i<= nodes; i++) {
				System.out.println("NodeID "+i+comgraph.getNodeID(i));
			}
			System.out.println();
			int controlledMessages = comgraph.getNumberOfControlledMessages();
			for (int i=1;i<= controlledMessages; i++){
				System.out.println("Controlled message "+i+" "+comgraph.getControlledMessage(i));
			}
			System.out.println();
			int edges = comgraph.getNumberOfEdges();
			for (int i=1;i<= edges; i++){
				Edge edge = comgraph.getEdge(i);
				System.out.println("edge  "+i);
				System.out.print("--->");
				System.out.println("message sender "+edge.getMessageSender());
				System.out.print("--->");
				System.out.println("message receiver "+edge.getMessageReceiver());
				int alternates = edge.getNumberOfMessageReceiverAlternates();
				for (int j=1;j<=alternates;j++){
					System.out.print("--->");
					System.out.println("message receiver alternate "+j+" "+edge.getMessageReceiverAlternate(j));
				}
			}
		}
		else {
			System.out.println("no communication graph found");
		}
	}
}
