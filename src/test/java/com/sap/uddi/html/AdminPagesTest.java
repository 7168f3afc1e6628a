/*
 * Checks the admin web pages of the running webapp through TestServer.get and TestServer.soap,
 * whose responses begin with the HTTP status code and a newline (hence the "200\n" checks)
 * followed by the page body. Every check is a substring match done by has. Tests that need an
 * account create one over the account SOAP API under the run-unique NAME. The account is then
 * read, changed and read again through the pages. The ChangeConfig test switches the stack-trace
 * setting on and, in a finally block, off again, so the faults that other tests see are left as
 * they were.
 */
package com.sap.uddi.html;

import static com.sap.uddi.TestServer.get;
import static com.sap.uddi.TestServer.soap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The admin web pages (GET /uddi/admin/...) read as a browser gets them from the running webapp. */
public class AdminPagesTest {
    /**
     * A base-36 nanoTime suffix keeps the account name apart from accounts left in the database by
     * earlier runs; "nobody" + NAME then gives a name that surely has no account.
     */
    private static final String NAME = "adm" + Long.toString(System.nanoTime(), 36);

    /**
     * Fails on the first missing part, and the message holds both that part and the whole page.
     */
    private static void has(String page, String... parts) {
        for (String p : parts) assertTrue(p + " in " + page, page.contains(p));
    }

    /** Creates the account NAME once; returns its id. */
    private static synchronized String account() throws Exception {
        // Each call sends a save request, with level 100 and flags 0, which the level checks in
        // showAccountAndSetLevel then expect.
        String r = soap("account", "<save_uddi_account xmlns=\"urn:uddi-sap-com:account_api\"><account><name>" + NAME
            + "</name><pw>pw</pw><level>100</level><flags>0</flags></account></save_uddi_account>");
        // The new account's guid is taken from the id attribute of the response; if it is missing,
        // the assertion fails with the full response as its message.
        Matcher m = Pattern.compile("account id=\"([^\"]+)\"").matcher(r);
        assertTrue(r, m.find());
        return m.group(1);
    }

    @Test public void homeAndFramePages() throws Exception {
        has(get("/admin"), "200\n", "<frameset", "/uddi/admin/framepage/menu.html", "/uddi/admin/framepage/welcome.html");
        has(get("/admin/framepage/menu.html"), "/uddi/admin/ShowAccount/formpage", "/uddi/admin/ChangeConfig", "/uddi/admin/GetFile/formpage");
        has(get("/admin/framepage/welcome.html"), "Choose a function");
    }

    @Test public void showAccountAndSetLevel() throws Exception {
        String id = account();
        has(get("/admin/ShowAccount/formpage"), "action=\"http", "/uddi/admin/ShowAccount\"", "name=\"xmloutput\"");
        // The page is looked up by name, and the guid must match the id that the save returned.
        has(get("/admin/ShowAccount?name=" + NAME), "Account Info", "<TD>Name<TD>" + NAME, "<TD>Level<TD>100", "<TD>Guid<TD>" + id);
        has(get("/admin/ShowAccount?id=" + id + "&xmloutput=yes"), "<TD>Name<TD>" + NAME);
        has(get("/admin/SetAccountLevel/formpage"), "/uddi/admin/SetAccountLevel\"", "name=\"level\"");
        // Level 999 is set through the page, and the following read shows whether it was stored
        // and not only reported as set.
        has(get("/admin/SetAccountLevel?name=" + NAME + "&level=999"), "Account Level set.");
        has(get("/admin/ShowAccount?name=" + NAME), "<TD>Level<TD>999");
    }

    @Test public void harmlessMistakes() throws Exception {
        // Each wrong or missing input still gets a 200 page that carries an Error, Information or
        // Warning text, not an error status.
        has(get("/admin/ShowAccount"), "200\n", "Error", "Post account name or guid.");
        has(get("/admin/ShowAccount?name=&id="), "Post account name or guid.");
        has(get("/admin/ShowAccount?name=nobody" + NAME), "Information", "Requested Account not found.");
        has(get("/admin/SetAccountLevel"), "200\n", "Post account name and level.");
        has(get("/admin/SetAccountLevel?name=" + NAME + "&level="), "Post account name and level.");
        has(get("/admin/SetAccountLevel?name=nobody" + NAME + "&level=100"), "Error", "Requested Account not found.");
        has(get("/admin/GetFile"), "Warning", "No parameters.");
        has(get("/admin/GetFile?file=NOSUCH"), "Nothing has been logged yet to NOSUCH.");
    }

    @Test public void showSessions() throws Exception {
        has(get("/admin/ShowSessions/formpage"), "/uddi/admin/ShowSessions\"");
        String name = NAME + "s";
        String r = soap("account", "<save_uddi_account xmlns=\"urn:uddi-sap-com:account_api\"><account><name>" + name
            + "</name><pw>pw</pw><level>100</level><flags>0</flags></account></save_uddi_account>");
        // (?s) lets the pattern span line breaks; if the response has no token element, the whole
        // response is left in token unchanged.
        String token = r.replaceAll("(?s).*<token>([^<]*)</token>.*", "$1");
        // The account is activated with the token from the save response before the authToken
        // request that follows is sent for it.
        soap("account", "<set_uddi_account_active xmlns=\"urn:uddi-sap-com:account_api\"><userID>" + name
            + "</userID><token>" + token + "</token></set_uddi_account_active>");
        has(soap("publish", "<get_authToken generic=\"2.0\" userID=\"" + name + "\" cred=\"pw\" xmlns=\"urn:uddi-org:api_v2\"/>"), "<authInfo>");
        // Logging in created a session, and ShowSessions lists it after the account name followed
        // by "-->".
        has(get("/admin/ShowSessions"), "Account name --> Created", "<BR>" + name + "-->");
    }

    @Test public void showCounters() throws Exception {
        has(get("/admin/ShowCounters"), "Request counters, year", "<td>Sessions</td>", "<td>Total http hits</td>");
        has(get("/admin/ShowCounters?detailed=yes"), "value=\"yes\" checked", "<td bgcolor=\"#C0C0C0\">Sessions</td>", "Cells with 2 figures");
        // The Previous button steps back one week from the given week (20 gives 19), and Next
        // steps forward (20 gives 21).
        has(get("/admin/ShowCounters?year=2026&week=20&PrevPB=Previous"), "year 2026 week 19");
        has(get("/admin/ShowCounters?year=2026&week=20&NextPB=Next"), "year 2026 week 21");
    }

    @Test public void showRcmConfigData() throws Exception {
        has(get("/admin/ShowRCMConfigData/formpage"), "/uddi/admin/ShowRCMConfigData\"");
        has(get("/admin/ShowRCMConfigData"), "200\n", "node-a"); // the test node is node-a of the shipped configuration
    }

    /** Submits a ChangeConfig page as a browser does: every field with its shown value, checkbox set as given. */
    private static String submit(String page, String checkbox, boolean on) throws Exception {
        String html = get("/admin/ChangeConfig/" + page);
        StringBuilder q = new StringBuilder();
        // Group 1 is the input type and group 2 its remaining attributes; for a textarea, group 3
        // is its name and group 4 its text up to the first '<'.
        Matcher m = Pattern.compile("<input type=\"(text|checkbox)\"([^>]*)>|<textarea name=\"([^\"]*)\"[^>]*>([^<]*)<").matcher(html);
        while (m.find()) {
            // An input without a name attribute is not matched by the replaceAll, so its whole
            // attribute string is used as the name.
            String a = m.group(2), n = m.group(3) != null ? m.group(3) : a.replaceAll(".*name=\"([^\"]*)\".*", "$1");
            String v = m.group(3) != null ? m.group(4) : a.replaceAll(".*value=\"([^\"]*)\".*", "$1");
            // As a browser does, checkboxes are sent only when checked: the named checkbox is sent
            // only if on is true, and any other is sent only if the page shows it checked. For
            // example, with on false the stacktrace box is left out, whatever the page shows.
            if ("checkbox".equals(m.group(1)) && !(n.equals(checkbox) ? on : a.contains("checked"))) continue;
            q.append('&').append(URLEncoder.encode(n, "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        }
        // substring(1) drops the leading '&'; a page with no matching field leaves q empty, and
        // substring(1) then throws.
        return get("/admin/ChangeConfig/" + page + "?" + q.substring(1));
    }

    @Test public void changeConfig() throws Exception {
        has(get("/admin/ChangeConfig"), "Database", "href=\"changeconfig/debug\"", "name=\"db.jdbc.url\"");
        // Each settings subpage must render a form with a submit button.
        for (String p : new String[] {"params", "dbInit", "host", "ssl", "log", "mail", "misc", "policy", "repl", "subscr", "sys", "xvs"})
            has(get("/admin/ChangeConfig/" + p), "200\n", "<form", "<input type=\"submit\"");
        // Asks the inquiry API for a business by a key that the test uses to provoke an
        // E_invalidKeyPassed fault.
        String fault = "<get_businessDetail generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><businessKey>11111111-1111-1111-1111-111111111111</businessKey></get_businessDetail>";
        // The finally block switches stack traces off again even if an assertion fails, so later
        // faults seen by other tests carry none.
        try {
            has(submit("debug", "debug.response.stacktrace", true), "name=\"debug.response.stacktrace\" value=\"yes\"", "name=\"debug.disable.V3\"");
            has(soap("inquiry", fault), "E_invalidKeyPassed", "at com.sap.uddi.");
        } finally {
            has(submit("debug", "debug.response.stacktrace", false), "name=\"debug.response.stacktrace\" value=\"no\"");
        }
        // Once the setting is off, the same fault carries no stack frames from com.sap.uddi.
        assertFalse(soap("inquiry", fault).contains("at com.sap.uddi."));
    }

    @Test public void getFile() throws Exception {
        get("/admin/ShowCounters"); // something in uddi.log
        has(get("/admin/GetFile/formpage"), "/uddi/admin/GetFile\"", "<OPTION VALUE=\"UDDI\">uddi.log Modified = ", "<OPTION VALUE=\"STARTUP\">startup.log");
        // Each log key must give a 200 page that shows either the file content or the notice that
        // nothing has been logged to it yet.
        for (String k : new String[] {"UDDI", "PROBLEM", "USER_ERROR", "SOAP_MSG", "REPL", "DAL", "DEBUG", "KEYGEN", "SQLMON", "STARTUP"}) {
            String r = get("/admin/GetFile?file=" + k);
            assertTrue(k + ": " + r, r.startsWith("200\n") && (r.contains("<h3>Result</h3>") || r.contains("Nothing has been logged yet to")));
        }
        has(get("/admin/GetFile?file=STARTUP"), "<h3>Result</h3>", "startup");
    }

    @Test public void testAndDebugSql() throws Exception {
        has(get("/admin/test"), "UDDIParameterHandler.testDrive()", "testDrive() finished.");
        has(get("/admin/debug_sql"), "SqlMonitor Commands", "/uddi/admin/debug_sql/show_0");
        has(get("/admin/debug_sql/show_0"), "SqlMonitor command executed : show_0");
    }
}
