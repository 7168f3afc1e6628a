/*
 * Tests which nodes node-a pulls change records from, and which nodes it may use as alternates,
 * after the replication configuration is reloaded. reload copies the shipped configuration file,
 * adds operator node-c and an optional communication graph, writes the result to
 * target/rcf-graph.xml and has RCM reload it. After each test, restore reloads the shipped file so
 * that later tests see the original nodes. The answers are compared as arrays of node UUIDs built
 * by ids.
 */
package com.sap.uddi.server.replication;

import static com.sap.uddi.server.replication.ReplicationTest.A;
import static com.sap.uddi.server.replication.ReplicationTest.B;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.uddi.TestServer;
import com.sap.uddi.server.Server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

/** Which nodes the test node (node-a) pulls change records from, by the replication configuration it reloads. */
public class CommunicationGraphTest {
    /**
     * The UUID of the added operator node-c.
     */
    static final String C = "0c000000-0000-4000-8000-00000000000c";

    /** The shipped configuration plus operator node-c (status), and graph (may be empty). */
    static boolean reload(String status, String graph) throws Exception {
        // Without a given name, CN=node-c is used as both the certificate issuer and subject of
        // node-c.
        return reload(status, graph, "CN=node-c");
    }

    static boolean reload(String status, String graph, String cert) throws Exception {
        // Makes sure the webapp is up before Server properties are read.
        TestServer.url("");
        String rcf = new String(Files.readAllBytes(Paths.get(Server.getRawProperty("repl.rcf"))), StandardCharsets.UTF_8);
        // The operator and graph are inserted just before the two-space-indented
        // maximumTimeToGetChanges element; if the shipped file lacks that exact text, replace
        // changes nothing and no node-c is added.
        rcf = rcf.replace("  <maximumTimeToGetChanges>", "  <operator><operatorNodeID>" + C + "</operatorNodeID><operatorStatus>" + status
            + "</operatorStatus><uddi:contact><uddi:personName>c</uddi:personName></uddi:contact><operatorCustodyName>node-c</operatorCustodyName>"
            + "<soapReplicationURL>http://127.0.0.1:9/uddi/api/replication</soapReplicationURL><certIssuerName>" + cert + "</certIssuerName>"
            + "<certSubjectName>" + cert + "</certSubjectName></operator>\n" + graph + "  <maximumTimeToGetChanges>");
        File f = new File("target/rcf-graph.xml");
        Files.write(f.toPath(), rcf.getBytes(StandardCharsets.UTF_8));
        // Returns whether RCM accepted the file; a refused file leaves the last accepted
        // configuration in use.
        return RCM.reloadExtConfig(f.getAbsolutePath());
    }

    static String edge(String from, String to, String alternate) {
        // The messageReceiverAlternate element is added only when an alternate is given.
        return "<edge><message>get_changeRecords</message><messageSender>" + from + "</messageSender><messageReceiver>" + to
            + "</messageReceiver>" + (alternate == null ? "" : "<messageReceiverAlternate>" + alternate + "</messageReceiverAlternate>") + "</edge>";
    }

    static String[] ids(NodeInfo[] nodes) {
        // A null array gives an empty result, so it compares equal to an empty expectation.
        String[] r = new String[nodes == null ? 0 : nodes.length];
        for (int i = 0; i < r.length; i++) r[i] = nodes[i].getNodeId().getUUID();
        return r;
    }

    @After
    public void restore() throws Exception {
        // Every test ends by reloading the shipped file, and the assertion fails if it is refused.
        assertTrue(RCM.reloadExtConfig(Server.getRawProperty("repl.rcf")));
    }

    @Test
    public void withoutGraphEveryOtherNormalNodeIsPulledFrom() throws Exception {
        assertTrue(reload("normal", ""));
        // With no graph, every other operator in normal status is pulled from, here B and then C.
        assertArrayEquals(new String[] {B, C}, ids(RCM.get_nodes_to_replicate_from()));
        assertTrue(reload("new", "")); // a new operator is not pulled from yet
        assertArrayEquals(new String[] {B}, ids(RCM.get_nodes_to_replicate_from()));
    }

    @Test(timeout = 30000)
    public void anOperatorCertNameWithOtherAttributesIsRead() throws Exception {
        // An issuer and subject name with extra DC attributes must still be read, and the node
        // pulled from.
        assertTrue(reload("normal", "", "CN=node-c, DC=example, DC=org"));
        assertArrayEquals(new String[] {B, C}, ids(RCM.get_nodes_to_replicate_from()));
    }

    @Test
    public void graphEdgesChooseSendersAndAlternates() throws Exception {
        String nodes = "<communicationGraph><node>" + A + "</node><node>" + B + "</node><node>" + C + "</node><controlledMessage>get_changeRecords</controlledMessage>";
        // Edge A→B with alternate C makes node-a pull from B. Edge C→A has C as sender, so it adds
        // nothing that node-a pulls from.
        assertTrue(reload("normal", nodes + edge(A, B, C) + edge(C, A, null) + "</communicationGraph>\n"));
        assertArrayEquals(new String[] {B}, ids(RCM.get_nodes_to_replicate_from()));
        assertTrue(RCM.can_replicate_from(B));
        assertFalse(RCM.can_replicate_from(C));
        // C is the alternate named on the A→B edge, so it is offered as the fallback for B.
        assertArrayEquals(new String[] {C}, ids(RCM.get_alternate_nodes_to_replicate_from(B)));
        String unknown = "0d000000-0000-4000-8000-00000000000d";
        assertFalse(reload("normal", nodes + edge(A, unknown, null) + "</communicationGraph>\n")); // refused, the last good one stays
        assertArrayEquals(new String[] {B}, ids(RCM.get_nodes_to_replicate_from()));
    }
}
