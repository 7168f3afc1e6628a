package com.sap.uddi.server.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.engine.interfaces.webservices.uddi.UDDIServer;
import com.sap.uddi.TestServer;
import com.sap.uddi.j2ee.AdminServices;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.services.ContentStateServices;
import com.sap.uddi.util.ClusterSafeLock;

import org.junit.Test;

/** The 003 entry points: application servlet (/app/*), status servlet, WSDL page, status report, engine admin, lock (exchange: ExchangeTest). */
public class ApplicationEntriesTest {

    private static final String FIND = "<find_tModel generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><name>app-entry-none</name></find_tModel>";

    @Test
    public void applicationServletAnswersNotReadyThenServesSoapAndHtml() throws Exception {
        TestServer.get("/healthcheck"); // the webapp runs
        // This branch runs only while the database has no canonical data; after
        // setDbContentState(3) on a first run, it is skipped.
        if (!ContentStateServices.dbContentStateHasCanonicalData()) { // no taxonomies preloaded: inactive, as its code says
            String g = TestServer.get("/app/healthcheck");
            assertTrue(g, g.startsWith("500\n") && g.contains("no canonical data in database"));
            String p = TestServer.soap("../app/api/inquiry", FIND); // Tomcat folds /api/../app to /app
            assertTrue(p, p.startsWith("500\n") && p.contains("E_fatalError") && p.contains("inactive"));
            ContentStateServices.setDbContentState(3); // what a preload of the full taxonomies gives
        }
        // Reached on both paths, so canonical data is present here and the inquiry must be
        // answered with a tModelList.
        String p = TestServer.soap("../app/api/inquiry", FIND);
        assertTrue(p, p.startsWith("200\n") && p.contains("<tModelList"));
        assertTrue(TestServer.get("/app/healthcheck").contains("is running"));
        // A path under /app that the servlet does not serve gives 404.
        assertTrue(TestServer.get("/app/nothing-here").startsWith("404\n"));
        assertTrue(TestServer.get("/app/api/inquiry").startsWith("403\n")); // SOAP API: POST only
    }

    @Test
    public void statusServletShowsChecksAndProperties() throws Exception {
        String r = TestServer.get("/status");
        // The status page must report that no UDDIServerConfigurationService MBean is registered,
        // and it must list the configured properties, here the H2 JDBC driver.
        assertTrue(r, r.startsWith("200\n") && r.contains("No UDDIServerConfigurationService MBean is registered") && r.contains("Content State"));
        assertTrue(r, r.contains("<td>db.jdbc.driver</td><td>org.h2.Driver</td>"));
    }

    @Test
    public void wsdlPageRewritesEndpointsFromPolicy() throws Exception {
        String r = TestServer.get("/wsdl/uddi_v3_service_authtoken.wsdl");
        // The served WSDL has its endpoint addresses filled in with the local server address and
        // the /uddiat/api paths.
        assertTrue(r, r.startsWith("200\n") && r.contains("<soap:address location=\"http://127.0.0.1:") && r.contains("/uddiat/api/inquiry\" />"));
        // The INQUIRY placeholder comment must be gone once it has been replaced by an address.
        assertFalse(r, r.contains("<!--INQUIRY-->"));
    }

    @Test
    public void statusReportThroughAdminApi() throws Exception {
        String r = TestServer.soap("admin", "<get_statusReport xmlns=\"urn:uddi-sap-com:admin_api\" generic=\"2.0\">"
            + "<get_hitCounterStats startDate=\"2000-01-01\" endDate=\"2000-01-02\"/></get_statusReport>");
        // The report must echo the requested date range in its hitCounterStats element.
        assertTrue(r, r.startsWith("200\n") && r.contains("<hitCounterStats startDate=\"2000-01-01\" endDate=\"2000-01-02\">"));
        r = TestServer.soap("admin", "<get_statusReport xmlns=\"urn:uddi-sap-com:admin_api\"/>");
        assertTrue(r, r.contains("<Body><statusReport xmlns=\"urn:uddi-sap-com:admin_api\" /></Body>")); // nothing asked, an empty report
        r = TestServer.soap("admin", "<get_statusReport xmlns=\"urn:uddi-sap-com:admin_api\"><ping repeat=\"1\"/><get_replicationStatus/></get_statusReport>");
        assertTrue(r, r.contains("<pong><time_ms nodeID=\"0a000000-0000-4000-8000-00000000000a\">") // every operator; node-b may be down
            && r.contains("<operatorNode nodeID=\"0a000000-0000-4000-8000-00000000000a\" USN=\""));
    }

    @Test
    public void engineCallsThroughUddiServer() throws Exception {
        TestServer.get("/healthcheck");
        UDDIServer engine = new AdminServices();
        // A property set through the engine interface must be read back with the same value.
        engine.setUDDIProperty("host.name.discurl", "http://example.org/app-entry");
        assertEquals("http://example.org/app-entry", engine.getUDDIServerProperties().get("host.name.discurl"));
        assertFalse(engine.isCanonicalDataPreloaded()); // ready means more than 10,000 taxonomy rows
        // Only checked to return without throwing.
        engine.getUserAccounts();
        assertTrue(Server.isStarted());
    }

    @Test
    public void clusterSafeLockIsExclusive() throws Exception {
        // Two separate lock objects exclude each other: while a holds the lock, b's timed attempt
        // fails, and after a.unlock() b gets it.
        ClusterSafeLock a = new ClusterSafeLock(), b = new ClusterSafeLock();
        assertTrue(a.lock(100));
        assertFalse(b.lock(50));
        a.unlock();
        assertTrue(b.lock(100));
        b.unlock();
    }
}
