/*
 * Starts node-b once per class in its own JVM. It builds three PKCS12 keystores with keytool and a
 * trust store holding all three certificates, and clears node-b's data so that it starts empty.
 * node-b is configured to consume node-a's change records every second, with URL security on. One
 * test follows a save and then a delete from node-a to node-b over plain-http inquiry. The other
 * test calls node-b over https with each client certificate, or none, and checks which APIs each
 * caller may reach. find and tls swallow or report errors as text, so the polling loops and
 * assertions can inspect the answer.
 */
package com.sap.uddi.server.replication;

import static com.sap.uddi.server.replication.ReplicationTest.API;
import static com.sap.uddi.server.replication.ReplicationTest.REPL;
import static org.junit.Assert.assertTrue;

import com.sap.uddi.TestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Node-b in a JVM of its own (TestNode), replicating from node-a (the test webapp), with the URL
 * security of the code on (no debug.security, no debug.allow.http) and its own certificate made by
 * keytool: a business saved on node-a reaches node-b and so does its delete; node-b refuses plain
 * http and callers without an accepted client certificate.
 */
public class TwoNodeTest {
    /**
     * DIR is absolute because the child JVM and node-b's configuration both read its paths. FIND's
     * %s takes the unique part of the "Twin" name.
     */
    static final String DIR = new File("target/test-certs").getAbsolutePath(), FIND = "<find_business" + API + "><name>Twin %s</name></find_business>";
    /**
     * Shared by both tests: the node-b process, and base URLs ending in "/uddi/api/" so that new
     * URL(base, "inquiry") resolves beneath them.
     */
    static Process nodeB;
    static URL http, https;

    /**
     * Drops the previous run's store, then generates a fresh key pair under the alias given by
     * name, with password changeit, which load and tls use as well. It fails the class setup if
     * keytool runs past 60 s or exits non-zero.
     */
    static void keytool(String name) throws Exception {
        new File(DIR, name + ".p12").delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", name, "-keyalg", "RSA",
            "-dname", "CN=" + name, "-validity", "30", "-storetype", "PKCS12", "-keystore", DIR + "/" + name + ".p12", "-storepass", "changeit")
            .inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
    }

    @BeforeClass
    public static void startNodeB() throws Exception {
        new File(DIR).mkdirs();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store to collect the three certificates.
        trust.load(null, null);
        for (String n : new String[] {"node-a", "node-b", "stranger"}) { // node-b's TLS layer trusts all three; its code tells them apart
            keytool(n);
            trust.setCertificateEntry(n, load(n).getCertificate(n));
        }
        try (FileOutputStream out = new FileOutputStream(DIR + "/trust.p12")) { trust.store(out, "changeit".toCharArray()); }
        int portA = new URL(TestServer.url("")).getPort(), httpsPort = TestServer.freePort();
        try (Stream<Path> old = Files.walk(Paths.get("target/test-node-b-data"))) { // node-b starts empty and takes all of node-a
            // Reverse order deletes files before the directories that hold them. On the first run
            // the directory is missing, and Files.walk throws NoSuchFileException, which is
            // ignored.
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (NoSuchFileException none) {}
        File b = TestServer.copyWebapp("target/test-node-b");
        // A consumer poll period of 1 s keeps the replication waits short. The two debug settings
        // left at "no" keep node-b's URL checks on, and the keystore lines give node-b its own
        // certificate.
        TestServer.replNode(b, "node-b", portA, TestServer.peerPort, "repl.consumer.active=yes\nrepl.out.getcr.period.s=1\n"
            + "debug.security=no\ndebug.allow.http=no\nkeystore.path=" + DIR + "/node-b.p12\nkeystore.password=changeit\nkeystore.type=PKCS12\n");
        // Six arguments after the class name select TestNode's https path: keystore, password, and
        // trust store.
        nodeB = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TestNode.class.getName(), b.getPath(), String.valueOf(TestServer.peerPort), String.valueOf(httpsPort), DIR + "/node-b.p12", "changeit", DIR + "/trust.p12")
            .redirectErrorStream(true).redirectOutput(new File(b + ".out")).start();
        http = new URL("http://127.0.0.1:" + TestServer.peerPort + "/uddi/api/");
        https = new URL("https://127.0.0.1:" + httpsPort + "/uddi/api/");
        // TestServer.soap answers begin with the HTTP status, so "200" means node-b serves
        // inquiry. The loop waits up to 120 × 500 ms.
        for (int i = 0; i < 120 && !find("x").startsWith("200"); i++) Thread.sleep(500);
    }

    @AfterClass
    public static void stopNodeB() throws Exception {
        nodeB.destroy();
        nodeB.waitFor(60, TimeUnit.SECONDS);
    }

    static String find(String name) {
        // Returns exception text instead of throwing, so polling loops keep going while node-b is
        // down.
        try { return TestServer.soap(new URL(http, "inquiry"), String.format(FIND, name)); } catch (Exception e) { return e.toString(); }
    }

    static boolean waitFor(String name, boolean present) throws Exception {
        // True as soon as the name's presence matches what is wanted; up to 60 tries, 500 ms
        // apart, with the sleep only after a miss.
        for (int i = 0; i < 60; i++, Thread.sleep(500)) if (find(name).contains("Twin " + name) == present) return true;
        return false;
    }

    static KeyStore load(String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // A null name gives an empty store, so the key manager offers no client certificate.
        if (name == null) ks.load(null, null);
        else try (FileInputStream in = new FileInputStream(DIR + "/" + name + ".p12")) { ks.load(in, "changeit".toCharArray()); }
        return ks;
    }

    /** POSTs over https to node-b, with the client certificate of cert (null: none). */
    static String tls(String cert, String api, String body) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(cert), "changeit".toCharArray());
        TrustManager trustAll = new X509TrustManager() { // node-b's own self-signed certificate, on 127.0.0.1
            public void checkClientTrusted(X509Certificate[] c, String a) {}
            public void checkServerTrusted(X509Certificate[] c, String a) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), new TrustManager[] {trustAll}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
        System.setProperty("http.keepAlive", "false"); // a new TLS connection per call, with this call's certificate
        return TestServer.soap(new URL(https, api), body);
    }

    @Test
    public void businessSavedOnAReachesBAndItsDeleteFollows() throws Exception {
        // Name and account are new on each run, so earlier businesses cannot answer the waits.
        String name = Long.toString(System.nanoTime(), 36), auth = ReplicationTest.token(null, "twin");
        String key = ReplicationTest.saveBusiness(auth, "Twin " + name);
        assertTrue(find(name), waitFor(name, true));
        String r = TestServer.soap("publish", "<delete_business" + API + "><authInfo>" + auth + "</authInfo><businessKey>" + key
            + "</businessKey></delete_business>");
        assertTrue(r, r.contains("errno=\"0\""));
        // The delete must also reach node-b, so the name disappears there.
        assertTrue(find(name), waitFor(name, false));
    }

    @Test
    public void urlSecurityWantsHttpsAndAnAcceptedCertificate() throws Exception {
        String ping = "<do_ping" + REPL + "/>", trig = "<generic_trigger xmlns=\"urn:uddi-sap-com:admin_api\"><trigger>none</trigger></generic_trigger>";
        String r = TestServer.soap(new URL(http, "replication"), ping);
        // Plain http to the replication API gets 403.
        assertTrue(r, r.startsWith("403") && r.contains("SSL is mandatory"));
        assertTrue(find("x").startsWith("200")); // inquiry takes plain http
        r = tls(null, "replication", ping);
        // https without a client certificate gets 401.
        assertTrue(r, r.startsWith("401") && r.contains("valid X.509 certificate"));
        r = tls("node-b", "replication", ping);
        assertTrue(r, r.contains(">" + ReplicationTest.B + "<")); // its own certificate
        r = tls("node-a", "replication", ping);
        assertTrue(r, r.contains(">" + ReplicationTest.B + "<")); // an operator of the configuration
        r = tls("stranger", "replication", ping);
        assertTrue(r, r.startsWith("401") && r.contains("No UDDI Operator defined"));
        // node-b's own certificate gets past the admin API's check; the unknown trigger "none"
        // then yields E_unsupported.
        assertTrue(tls("node-b", "admin", trig).contains("E_unsupported"));
        r = tls("node-a", "admin", trig);
        // node-a's certificate, accepted on the replication API, is refused on admin.
        assertTrue(r, r.startsWith("401") && r.contains("SSO cert"));
        r = tls("stranger", "account", "<get_uddi_account xmlns=\"urn:uddi-sap-com:account_api\"><name>x</name></get_uddi_account>");
        assertTrue(r, r.startsWith("401"));
        r = tls("node-b", "admin", "<generic_trigger xmlns=\"urn:uddi-sap-com:admin_api\"><trigger>get_changeRecords</trigger></generic_trigger>");
        // The get_changeRecords trigger reports success against node-a's replication URL.
        assertTrue(r, r.contains("Successfull get_CR with " + TestServer.url("/api/replication")));
    }
}
