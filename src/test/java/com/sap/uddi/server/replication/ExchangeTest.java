/*
 * Runs the offline exchange from start to end. It saves a business with a unique name on the
 * in-process node, exports a chunk of change records, and writes that chunk to a file next to a
 * copied webapp. It then starts a second node in a child JVM, which imports the file once it is
 * up. The test polls that node's inquiry API until find_business returns the name. In every case
 * it stops the child process at the end.
 */
package com.sap.uddi.server.replication;

import static org.junit.Assert.assertTrue;

import com.sap.uddi.TestServer;
import com.sap.uddi.facades.UddiChunkData;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Offline exchange: a chunk exported on node-a (the test webapp) is imported by node-b (TestNode in its
 * own JVM, replication configuration on but consumer off, so nothing reaches it online), which then finds
 * node-a's business.
 */
public class ExchangeTest {
    @Test
    public void importedChunkBringsTheBusinessToB() throws Exception {
        // The base-36 nanoTime suffix makes the name unique to this run, so a business left in the
        // database by an earlier run cannot satisfy the checks.
        String name = "Swap " + Long.toString(System.nanoTime(), 36);
        ReplicationTest.saveBusiness(ReplicationTest.token(null, "swap"), name);
        UddiChunkData chunk = new UddiExchanger().exportChunk(0, -1);
        // The chunk text is the assertion message, so a failure shows exactly what was exported.
        assertTrue(chunk.getContent(), chunk.getContent().contains(name) && chunk.getNextLUSN() > 0);
        // The chunk file is named after the webapp copy plus ".xml", built from File.toString.
        File b = TestServer.copyWebapp("target/test-exchange-b"), f = new File(b + ".xml");
        int portB = TestServer.freePort();
        TestServer.replNode(b, "node-b", new URL(TestServer.url("")).getPort(), portB, "");
        Files.write(f.toPath(), chunk.getContent().getBytes(StandardCharsets.UTF_8));
        // Three arguments after the class name select TestNode's http-only path, which imports the
        // chunk file after Tomcat starts. Output goes to the ".out" file beside the webapp copy.
        Process node = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TestNode.class.getName(), b.getPath(), String.valueOf(portB), f.getPath()).redirectErrorStream(true).redirectOutput(new File(b + ".out")).start();
        try {
            URL inquiry = new URL("http://127.0.0.1:" + portB + "/uddi/api/inquiry");
            String r = "";
            // Up to 120 tries, 500 ms apart, for about a minute in all. The sleep sits in the
            // update clause, so it only follows an attempt that did not find the name.
            for (int i = 0; i < 120 && !r.contains(name); i++, Thread.sleep(500)) {
                // IOExceptions while node-b is still starting are swallowed, and the loop tries
                // again.
                try { r = TestServer.soap(inquiry, "<find_business" + ReplicationTest.API + "><name>" + name + "</name></find_business>"); } catch (IOException e) {}
            }
            assertTrue(r, r.contains(name));
        } finally {
            // Waits up to 60 s after destroy so the child JVM lets go of its port and files.
            node.destroy();
            node.waitFor(60, TimeUnit.SECONDS);
        }
    }
}
