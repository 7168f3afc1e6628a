/*
 * Drives node-a, the in-process test server, through its SOAP APIs. Helpers build each request
 * body as a string and pull values out of the response with regular expressions. token,
 * saveBusiness and the A and B constants are shared with ExchangeTest and TwoNodeTest. The tests
 * read node-a's high-water mark before and after they act, so they check only the change records
 * they made themselves.
 */
package com.sap.uddi.server.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sap.uddi.TestServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Jobs on one node (node-a, the test webapp with repl.producer.active and preload on): the
 * replication API, the admin API, preloaded taxonomies, status mails; and the rules they rest on:
 * high-water marks and the order of change records.
 */
public class ReplicationTest {
    /**
     * A is node-a's operator node ID, as the do_ping check shows. B is the ID that requests and
     * notifies here, and TwoNodeTest expects node-b to answer with it.
     */
    static final String A = "0a000000-0000-4000-8000-00000000000a", B = "0b000000-0000-4000-8000-00000000000b";
    /**
     * Each string starts with a space because it is spliced in right after an element name, as in
     * "<do_ping" + REPL + "/>".
     */
    static final String REPL = " xmlns=\"urn:uddi-org:repl\"", API = " generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"";

    /** A new active account and its authToken on the node at base (null: the test node). */
    static String token(URL base, String user) throws Exception {
        // The base-36 nanoTime suffix keeps the account name new on every call.
        user += Long.toString(System.nanoTime(), 36); // the test database outlives a run
        // Three calls in a fixed order: save_uddi_account returns a token, set_uddi_account_active
        // needs that token, and get_authToken comes last, after activation.
        String t = first(soap(base, "account", "<save_uddi_account xmlns=\"urn:uddi-sap-com:account_api\"><account><name>" + user
            + "</name><pw>secret</pw><level>100</level><flags>0</flags></account></save_uddi_account>"), "<token>([^<]+)");
        soap(base, "account", "<set_uddi_account_active xmlns=\"urn:uddi-sap-com:account_api\"><userID>" + user + "</userID><token>" + t
            + "</token></set_uddi_account_active>");
        return first(soap(base, "publish", "<get_authToken" + API + " userID=\"" + user + "\" cred=\"secret\"/>"), "<authInfo>([^<]+)");
    }

    /** Saves a business on the test node; returns its key. */
    static String saveBusiness(String auth, String name) throws Exception {
        // The empty businessKey makes the save create a new business; the key the server assigns
        // is read from the first businessKey attribute of the answer.
        return first(TestServer.soap("publish", "<save_business" + API + "><authInfo>" + auth + "</authInfo><businessEntity businessKey=\"\"><name>"
            + name + "</name></businessEntity></save_business>"), "businessKey=\"([^\"]+)");
    }

    static String soap(URL base, String api, String body) throws Exception {
        // With a base, the endpoint is resolved against it as "api/<api>", so a base ending in
        // "/uddi/" gives "/uddi/api/publish".
        return base == null ? TestServer.soap(api, body) : TestServer.soap(new URL(base, "api/" + api), body);
    }

    /**
     * Fails the test, with the whole text as its message, if nothing matches; otherwise returns
     * capture group 1, so every regex given here needs one group.
     */
    static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    /**
     * Collects group 1 of every match in text order; the result is an empty list when nothing
     * matches.
     */
    static List<String> all(String text, String regex) {
        List<String> l = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find();) l.add(m.group(1));
        return l;
    }

    /**
     * Asks as node B for node-a's records after ousn. "more" is spliced in just before the closing
     * tag, for example a responseLimitCount element.
     */
    static String changesSince(long ousn, String more) throws Exception {
        return TestServer.soap("replication", "<get_changeRecords" + REPL + "><requestingNode>" + B + "</requestingNode><changesAlreadySeen>"
            + "<highWaterMark><nodeID>" + A + "</nodeID><originatingUSN>" + ousn + "</originatingUSN></highWaterMark></changesAlreadySeen>"
            + more + "</get_changeRecords>");
    }

    /**
     * Reads node-a's own originatingUSN from the get_highWaterMarks answer.
     */
    static long hwm() throws Exception {
        return Long.parseLong(first(TestServer.soap("replication", "<get_highWaterMarks" + REPL + "/>"),
            "<nodeID>" + A + "</nodeID><originatingUSN>(\\d+)<"));
    }

    /**
     * params holds raw elements such as "<param1>…</param1>" and is placed after the trigger name.
     */
    static String trigger(String name, String params) throws Exception {
        return TestServer.soap("admin", "<generic_trigger xmlns=\"urn:uddi-sap-com:admin_api\"><trigger>" + name + "</trigger>" + params + "</generic_trigger>");
    }

    @Test
    public void replicationApiHandsOutNewChangeRecordsInOrder() throws Exception {
        assertTrue(TestServer.soap("replication", "<do_ping" + REPL + "/>").contains(">" + A + "</operatorNodeID>"));
        long before = hwm();
        saveBusiness(token(null, "repl1"), "Repl First");
        saveBusiness(token(null, "repl2"), "Repl Second");
        long after = hwm();
        // Each save adds exactly one change record: with before = 40, after must be 42.
        assertEquals(before + 2, after);
        String r = changesSince(before, "");
        // With before = 40, the records carry USNs 41 and 42 in that order, and the next line
        // checks that their content matches the save order.
        assertEquals(r, List.of(String.valueOf(before + 1), String.valueOf(before + 2)), all(r, "<originatingUSN>(\\d+)<"));
        assertTrue(r, r.indexOf("Repl First") < r.indexOf("Repl Second"));
        // A responseLimitCount of 1 returns only the oldest of the two new records.
        r = changesSince(before, "<responseLimitCount>1</responseLimitCount>");
        assertEquals(r, List.of(String.valueOf(before + 1)), all(r, "<originatingUSN>(\\d+)<"));
        // Nothing is newer than the current mark, so the answer has no changeRecord element.
        assertTrue(r, !changesSince(after, "").contains("<changeRecord "));
        r = TestServer.soap("replication", "<notify_changeRecordsAvailable" + REPL + "><notifyingNode>" + B + "</notifyingNode><changesAvailable>"
            + "<highWaterMark><nodeID>" + B + "</nodeID><originatingUSN>1</originatingUSN></highWaterMark></changesAvailable></notify_changeRecordsAvailable>");
        assertTrue(r, r.contains("errno=\"0\""));
    }

    @Test
    public void adminTriggersAndChangeRecordEdits() throws Exception {
        String repl = TestServer.url("/api/replication");
        // Pings node-a's own replication endpoint through the admin API; the answer names node A
        // and a time.
        assertTrue(trigger("do_ping", "<param1>" + repl + "</param1>").contains(A + " time="));
        assertTrue(trigger("updater", "").contains("E_success"));
        // (?s) lets ".*" span line breaks; a count of at least 1 shows that the preload filled the
        // taxonomy table.
        assertTrue(trigger("sql", "<param1>SELECT COUNT(*) FROM BC_UDDI_TAXONOMY</param1>").matches("(?s).*<Count>[1-9]\\d*</Count>.*"));
        long before = hwm();
        // Adds one null change record, which becomes USN before + 1.
        String r = TestServer.soap("admin", "<generate_changeRecord xmlns=\"urn:uddi-sap-com:admin_api\"><changeRecordNull" + REPL + "/></generate_changeRecord>");
        assertTrue(r, r.contains("errno=\"0\""));
        assertTrue(changesSince(before, "").contains("<changeRecordNull"));
        // %d takes the USN of the record to rewrite.
        String upd = "<update_changeRecord xmlns=\"urn:uddi-sap-com:admin_api\"><changeRecord" + REPL + " acknowledgementRequested=\"false\"><changeID><nodeID>"
            + A + "</nodeID><originatingUSN>%d</originatingUSN></changeID><changeRecordDelete><businessKey xmlns=\"urn:uddi-org:api_v2\">"
            + "00000000-0000-0000-0000-000000000000</businessKey></changeRecordDelete></changeRecord></update_changeRecord>";
        // Rewrites the null record just made, and the replication API then hands out the delete
        // body in its place.
        assertTrue(TestServer.soap("admin", String.format(upd, before + 1)).contains("errno=\"0\""));
        assertTrue(changesSince(before, "").contains("00000000-0000-0000-0000-000000000000</businessKey></changeRecordDelete>"));
        // No record has USN 999999, so the update fails.
        assertTrue(TestServer.soap("admin", String.format(upd, 999999)).contains("Operation failed"));
        upd = upd.replaceFirst("<changeRecordDelete>.*</changeRecordDelete>", "<changeRecordNull/>"); // back to a record other nodes can apply
        assertTrue(TestServer.soap("admin", String.format(upd, before + 1)).contains("errno=\"0\""));
        String find = "<find_business" + API + "><name>Repl</name></find_business>";
        // While requests are stopped, inquiry answers with a Fault; finally restarts them even if
        // that check fails, so later tests get a working node.
        try {
            assertTrue(trigger("stop_req", "").contains("E_success"));
            assertTrue(TestServer.soap("inquiry", find).contains("<Fault>"));
        } finally {
            assertTrue(trigger("start_req", "").contains("E_success"));
        }
        assertTrue(TestServer.soap("inquiry", find).contains("<businessList"));
    }

    @Test
    public void hwmTriggerMailsTheStatusTable() throws Exception {
        // An SMTP server on a free loopback port catches the status mail.
        GreenMail smtp = new GreenMail(new ServerSetup(TestServer.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort())); // javax.mail reads the system properties
            // Mail goes out after the trigger answers, so the test waits up to 5 s for one
            // message.
            assertTrue(trigger("hwm", "<param1>ops@localhost</param1>").contains("errno=\"10200\""));
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            String mail = GreenMailUtil.getWholeMessage(smtp.getReceivedMessages()[0]);
            assertTrue(mail, mail.contains("To: ops@localhost") && mail.contains("Subject: UDDI replication status") && mail.contains("node-a"));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void preloadedTaxonomyAcceptsListedValuesOnly() throws Exception {
        // Two %s templates: kr makes one keyedReference for the preloaded taxonomy's tModel, and
        // vv wraps keyedReferences in a validate_values call.
        String kr = "<keyedReference tModelKey=\"uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88\" keyName=\"\" keyValue=\"%s\"/>";
        String vv = "<validate_values" + API + "><businessEntity businessKey=\"\"><name>x</name><categoryBag>%s</categoryBag></businessEntity></validate_values>";
        // DE and DE-BW pass together; XX is refused with E_invalidValue, and DE-BW on its own with
        // E_valueNotAllowed.
        assertTrue(TestServer.soap("taxonomy", String.format(vv, String.format(kr, "DE") + String.format(kr, "DE-BW"))).contains("errno=\"0\""));
        assertTrue(TestServer.soap("taxonomy", String.format(vv, String.format(kr, "XX"))).contains("E_invalidValue"));
        assertTrue(TestServer.soap("taxonomy", String.format(vv, String.format(kr, "DE-BW"))).contains("E_valueNotAllowed"));
    }
}
