package com.sap.uddi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import org.apache.catalina.startup.Tomcat;

/**
 * Starts the webapp once per test run, as a user does: a copy of src/main/webapp in an embedded
 * Tomcat 9 at /uddi, with its own H2 database under target/, and sends it HTTP requests.
 */
public class TestServer {
    private static Tomcat tomcat;
    private static int port;
    /** The webapp's context: stopping it undeploys the webapp as the container does. */
    public static org.apache.catalina.Context context;

    /** Copies the webapp to dir, pointing its database and startup log at folders of its own. */
    public static File copyWebapp(String dir) throws Exception {
        Path to = Paths.get(dir).toAbsolutePath();
        Path from = Paths.get("src/main/webapp");
        Path data = Paths.get(to + "-data"); // a new database each run: the settings are stored in it at the first start
        if (Files.exists(data)) try (Stream<Path> s = Files.walk(data)) {
            s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path props = to.resolve("WEB-INF/uddi.properties");
        String text = new String(Files.readAllBytes(props), StandardCharsets.ISO_8859_1)
            .replace("./data/uddi", to + "-data/uddi").replace("logs/startup.log", to + "/WEB-INF/logs/startup.log")
            + "debug.security=yes\n"; // tries over plain http without a client certificate
        Files.write(props, text.getBytes(StandardCharsets.ISO_8859_1));
        return to.toFile();
    }

    /** Port kept free for a second node (node-b of conf/replicationConfiguration.xml). */
    public static int peerPort;

    /** Makes webapp node name (node-a / node-b) of the shipped replication configuration, its
     *  operators on 127.0.0.1 at portA and portB; extra holds more settings. */
    public static void replNode(File webapp, String name, int portA, int portB, String extra) throws Exception {
        Path rcf = webapp.toPath().resolve("WEB-INF/conf/replicationConfiguration.xml");
        Files.write(rcf, new String(Files.readAllBytes(rcf), StandardCharsets.UTF_8).replace(":8080/", ":" + portA + "/")
            .replace(":8081/", ":" + portB + "/").getBytes(StandardCharsets.UTF_8));
        Files.write(webapp.toPath().resolve("WEB-INF/uddi.properties"), ("repl.producer.active=yes\nrepl.custody.name=" + name
            + "\nmail.smtp.host=127.0.0.1\n" + extra).getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return s.getLocalPort(); }
    }

    public static synchronized String url(String path) throws Exception {
        if (tomcat == null) {
            File base = copyWebapp(System.getProperty("uddi.test.webapp", "target/test-webapp"));
            port = freePort();
            peerPort = freePort();
            replNode(base, "node-a", port, peerPort,
                "db.preload=yes\ndb.preload.url0=file:node_init/taxonomy_tModels.xml\ndb.preload.url1=taxo:\n");
            tomcat = new Tomcat();
            tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
            tomcat.setPort(port);
            tomcat.getConnector();
            context = tomcat.addWebapp("/uddi", base.getAbsolutePath());
            tomcat.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try { tomcat.stop(); tomcat.destroy(); } catch (Exception e) { e.printStackTrace(); }
            }));
        }
        return "http://127.0.0.1:" + port + "/uddi" + path;
    }

    /** GET; returns "status\nbody". */
    public static String get(String path) throws Exception {
        return send((HttpURLConnection) new URL(url(path)).openConnection(), null);
    }

    /** POSTs a SOAP envelope around body; returns "status\nbody". */
    public static String soap(String api, String body) throws Exception {
        return soap(new URL(url("/api/" + api)), body);
    }

    /** POSTs a SOAP envelope around body to the given URL (another node, https); returns "status\nbody". */
    public static String soap(URL to, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) to.openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("SOAPAction", "\"\"");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        String env = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>"
            + body + "</Body></Envelope>";
        return send(c, env.getBytes(StandardCharsets.UTF_8));
    }

    private static String send(HttpURLConnection c, byte[] out) throws Exception {
        if (out != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(out); }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (in != null) try (InputStream i = in) { i.transferTo(b); }
        return status + "\n" + b.toString("UTF-8");
    }
}
