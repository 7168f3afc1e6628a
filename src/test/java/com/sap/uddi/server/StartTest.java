/*
 * Checks the start-up tasks: the webapp answering a health check in the shared Tomcat test server,
 * discovery URLs for unknown keys, and the command-line tools. Stop behaviour and FileConnector
 * are run through runJava in a child JVM of their own, using their own webapp directory. This
 * keeps the shared test server unaffected, and the tests judge only what the child printed to its
 * output file. SqlMonitor runs in-process, with System.out captured for the run.
 */
package com.sap.uddi.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.uddi.TestServer;
import com.sap.uddi.sql.SqlMonitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Jobs of the start: the webapp in Tomcat, health check, discovery URLs, the command-line tools. */
public class StartTest {

    @Test
    public void startsInTomcatAndAnswersHealthCheck() throws Exception {
        String r = TestServer.get("/healthcheck");
        assertTrue(r, r.startsWith("200\n"));
        // The health check page reports the host name that Server holds.
        assertTrue(r, r.contains("Host: " + Server.hostName));
        assertTrue(Server.isStarted());
    }

    /** Run in a JVM of its own: starts the webapp, undeploys it and reports whether the server stopped. */
    public static void main(String[] args) throws Exception {
        TestServer.url("/");
        System.out.println("started: " + Server.isStarted());
        // Stopping the Tomcat context undeploys the webapp, and the next line shows whether this
        // also stopped the server.
        TestServer.context.stop();
        System.out.println("started after stop: " + Server.isStarted());
        // System.exit ends the child JVM even if non-daemon threads are still running.
        System.exit(0);
    }

    @Test
    public void stoppingTheWebappShutsTheServerDown() throws Exception {
        // The child JVM runs main of this class with its own webapp directory, so stopping it
        // leaves the shared test server running.
        String out = runJava("target/stop-test.txt", "-Duddi.test.webapp=target/stop-webapp", StartTest.class.getName());
        assertTrue(out, out.contains("started: true") && out.contains("started after stop: false"));
    }

    @Test
    public void discoveryOfUnknownKeysIsNotFound() throws Exception {
        // tModel discovery is asked with a key prefixed by "uuid:", while businessentity discovery
        // is asked with a bare key.
        assertTrue(TestServer.get("/discovery/tmodel/uuid:00000000-0000-0000-0000-000000000000").startsWith("404"));
        assertTrue(TestServer.get("/discovery/businessentity/00000000-0000-0000-0000-000000000000").startsWith("404"));
    }

    @Test
    public void sqlMonitorDropsCallStacks() throws Exception {
        File log = File.createTempFile("sqlmon", ".log");
        // A log sample with a call stack between the SQL command and the commit line; the tool
        // must keep the command and the commit but drop the stack.
        Files.write(log.toPath(), ("sql command  :SELECT 1\ncommand from :\njava.lang.Throwable\n    at a.b(C.java:1)\n\n"
            + "transaction committed.   Nb of commands :1\n").getBytes(StandardCharsets.ISO_8859_1));
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SqlMonitor.main prints to System.out, so the stream is swapped for a buffer and restored
        // in the finally block even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            SqlMonitor.main(new String[] {log.getPath()});
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text, text.contains("SELECT 1") && text.contains("transaction committed"));
        assertFalse(text, text.contains("Throwable") || text.contains("C.java"));
    }

    @Test
    public void fileConnectorPostsARequestFile() throws Exception {
        // A copy of the webapp serves as FileConnector's home, so the child JVM does not share
        // files with the running test server.
        File home = TestServer.copyWebapp("target/fileconnector-webapp");
        File req = new File(home, "find.xml");
        Files.write(req.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>"
            + "<find_tModel generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><name>nothing%</name></find_tModel></Body></Envelope>")
            .getBytes(StandardCharsets.UTF_8));
        // uddi.home points at the WEB-INF folder of the copy, and the request file's path is the
        // only program argument.
        String out = runJava(home + "/out.txt", "-Duddi.home=" + home + "/WEB-INF", "com.sap.uddi.server.FileConnector", req.getPath());
        assertTrue(out, out.contains("tModelList"));
    }

    /** Runs a java command line on the test class path; returns what it printed. */
    private static String runJava(String outFile, String... args) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(java.util.Arrays.asList(args));
        // Standard error is merged into standard output, and both go to outFile, which is read
        // back afterwards.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(outFile)).start();
        // On a 120-second timeout the process is killed without waiting for it to end, and
        // whatever it had written so far is still returned.
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        return new String(Files.readAllBytes(new File(outFile).toPath()), StandardCharsets.UTF_8);
    }
}
