package com.sap.uddi.server.replication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;

/**
 * A second node for the tests, in its own JVM (the server is static, one node per JVM):
 * java TestNode webappDir httpPort httpsPort keystore password truststore. The https connector asks
 * for a client certificate (optional) and hands a trusted one on, so that the webapp's own checks decide.
 * java TestNode webappDir httpPort chunkFile: http only; imports the exported chunk once started.
 */
public class TestNode {
    public static void main(String[] a) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File(a[0] + "-tomcat").getAbsolutePath());
        tomcat.setPort(Integer.parseInt(a[1]));
        tomcat.getConnector();
        if (a.length > 3) https(tomcat, a);
        tomcat.addWebapp("/uddi", new File(a[0]).getAbsolutePath());
        tomcat.start();
        if (a.length == 3) // the caller's part of the offline exchange, in the node's JVM
            new UddiExchanger().importChunk(new String(Files.readAllBytes(Paths.get(a[2])), StandardCharsets.UTF_8));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try { tomcat.stop(); tomcat.destroy(); } catch (Exception e) { e.printStackTrace(); }
        }));
        tomcat.getServer().await();
    }

    static void https(Tomcat tomcat, String[] a) {
        Connector https = new Connector("HTTP/1.1");
        https.setPort(Integer.parseInt(a[2]));
        https.setSecure(true);
        https.setScheme("https");
        https.setProperty("SSLEnabled", "true");
        SSLHostConfig host = new SSLHostConfig();
        host.setCertificateVerification("optional");
        host.setTruststoreFile(a[5]);
        host.setTruststorePassword(a[4]);
        SSLHostConfigCertificate cert = new SSLHostConfigCertificate(host, SSLHostConfigCertificate.Type.UNDEFINED);
        cert.setCertificateKeystoreFile(a[3]);
        cert.setCertificateKeystorePassword(a[4]);
        host.addCertificate(cert);
        https.addSslHostConfig(host);
        tomcat.getService().addConnector(https);
    }
}
