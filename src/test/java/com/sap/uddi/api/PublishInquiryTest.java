/*
 * Drives the registry's SOAP APIs end to end through TestServer: each test makes its own activated
 * account and auth token, publishes tModels, businesses, services and bindings, and then checks
 * inquiry results and faults by matching the raw "status\nbody" text with regular expressions. All
 * tests share one running server, so entity names carry the prefix U plus a suffix of their own,
 * and a test that changes a server property puts it back. Helpers build the XML: api and v3 pick
 * the namespace and version, pub adds authInfo, and all, get and names pull values back out of
 * responses.
 */
package com.sap.uddi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.uddi.TestServer;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The SOAP APIs: accounts, auth tokens, save / find / get / delete, assertions, validate_values. */
public class PublishInquiryTest {
    /**
     * Appended by api after the tag and its attributes, so every v2 request has the generic
     * attribute and the v2 namespace.
     */
    static final String V2 = " generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"";
    /**
     * The current milliseconds mod 100000000 are below 36^6, so the base-36 part has at most 6
     * characters and U at most 7.
     */
    static final String U = "q" + Long.toString(System.currentTimeMillis() % 100000000L, 36); // names unique per run

    /**
     * Wraps the call in an element of the account API namespace and posts it to /api/account.
     */
    static String acct(String tag, String inner) throws Exception {
        return TestServer.soap("account", "<" + tag + " xmlns=\"urn:uddi-sap-com:account_api\">" + inner + "</" + tag + ">");
    }

    /**
     * Every test account has the password pw and flags 0; the response carries the token that
     * set_uddi_account_active needs.
     */
    static String saveAcct(String name, int level) throws Exception {
        return acct("save_uddi_account", "<account><name>" + name + "</name><pw>pw</pw><level>" + level + "</level><flags>0</flags></account>");
    }

    /** A new active account of this level; returns its authInfo. */
    static String token(String name, int level) throws Exception {
        // The save response's token activates the account, and only an active account gets an
        // authToken for the password pw.
        String t = get(saveAcct(U + name, level), "<token>([^<]*)");
        assertSuccess(acct("set_uddi_account_active", "<userID>" + U + name + "</userID><token>" + t + "</token>"));
        return get(api("publish", "get_authToken userID=\"" + U + name + "\" cred=\"pw\"", ""), "<authInfo>([^<]*)");
    }

    /**
     * The closing tag is the first space-separated word, e.g. "get_authToken userID=\"x\"
     * cred=\"pw\"" yields <get_authToken userID="x" cred="pw" generic="2.0" ...> ...
     * </get_authToken>.
     */
    static String api(String api, String tagAndAttrs, String inner) throws Exception {
        String tag = tagAndAttrs.split(" ")[0];
        return TestServer.soap(api, "<" + tagAndAttrs + V2 + ">" + inner + "</" + tag + ">");
    }

    /**
     * v3 requests name only the v3 namespace and carry no generic attribute.
     */
    static String v3(String api, String tag, String inner) throws Exception {
        return TestServer.soap(api, "<" + tag + " xmlns=\"urn:uddi-org:api_v3\">" + inner + "</" + tag + ">");
    }

    /**
     * authInfo goes first in the body, ahead of the entities or keys in inner.
     */
    static String pub(String tag, String auth, String inner) throws Exception {
        return api("publish", tag, "<authInfo>" + auth + "</authInfo>" + inner);
    }

    static String inq(String tag, String inner) throws Exception {
        return api("inquiry", tag, inner);
    }

    /**
     * Collects group 1 of every match in document order, so each regex needs one group; no match
     * gives an empty list.
     */
    static List<String> all(String s, String regex) {
        List<String> l = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(s); m.find(); ) l.add(m.group(1));
        return l;
    }

    /**
     * Fails the test, with the whole response as the message, when nothing matches; otherwise
     * returns the first match.
     */
    static String get(String s, String regex) {
        List<String> l = all(s, regex);
        assertFalse(s, l.isEmpty());
        return l.get(0);
    }

    /**
     * Every name element counts, including those of nested services and of projections.
     */
    static List<String> names(String s) {
        return all(s, "<name[^>]*>([^<]*)</name>");
    }

    /**
     * A success needs both HTTP 200 and a dispositionReport with E_success.
     */
    static void assertSuccess(String r) {
        assertTrue(r, r.startsWith("200\n") && r.contains("errCode=\"E_success\""));
    }

    /** A fault is a dispositionReport with the UDDI error code, no stack trace. */
    static void assertFault(String r, String errCode) {
        // The absence of "at com.sap" checks that no stack frame of the server's classes leaks
        // into the fault text.
        assertTrue(r, r.startsWith("500\n") && r.contains("<dispositionReport") && r.contains("errCode=\"" + errCode + "\""));
        assertFalse(r, r.contains("at com.sap"));
    }

    /**
     * Written self-closed; the server echoes it as " />", so comparisons against responses replace
     * "/>" first.
     */
    static String kr(String tm, String value) {
        return "<keyedReference tModelKey=\"" + tm + "\" keyName=\"k\" keyValue=\"" + value + "\"/>";
    }

    /**
     * Each tModel gets the description "d " plus its name, which the get_tModelDetail and
     * find_tModelWithDescr checks expect back.
     */
    static String tModels(String auth, String... names) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append("<tModel tModelKey=\"\"><name>").append(n).append("</name><description>d ").append(n).append("</description></tModel>");
        return pub("save_tModel", auth, b.toString());
    }

    /**
     * An empty key asks the server for a new one; tests update an existing entity by replacing
     * businessKey="" with that entity's key.
     */
    static String business(String name, String inner) {
        return "<businessEntity businessKey=\"\"><name>" + name + "</name>" + inner + "</businessEntity>";
    }

    static String service(String bKey, String name, String inner) {
        return "<businessService serviceKey=\"\" businessKey=\"" + bKey + "\"><name>" + name + "</name>" + inner + "</businessService>";
    }

    /**
     * With tm null the binding gets an empty tModelInstanceDetails.
     */
    static String binding(String sKey, String url, String tm) {
        return "<bindingTemplate bindingKey=\"\" serviceKey=\"" + sKey + "\"><accessPoint URLType=\"http\">" + url + "</accessPoint><tModelInstanceDetails>"
            + (tm == null ? "" : "<tModelInstanceInfo tModelKey=\"" + tm + "\"/>") + "</tModelInstanceDetails></bindingTemplate>";
    }

    @Test
    public void accountsAreSavedActivatedAndRead() throws Exception {
        // The name is saved as Acc1, activated as ACC1 and read as acc1, so names are matched
        // without regard to case and, per the last check, returned in lower case.
        String r = saveAcct(U + "Acc1", 100);
        String t1 = get(r, "<token>([^<]*)");
        saveAcct(U + "acc2", 999);
        // The account exists but is not yet active, so no token is given.
        assertFault(api("publish", "get_authToken userID=\"" + U + "acc1\" cred=\"pw\"", ""), "E_fatalError"); // not active yet
        assertFault(acct("set_uddi_account_active", "<userID>" + U + "acc1</userID><token>wrong</token>"), "E_fatalError");
        assertSuccess(acct("set_uddi_account_active", "<userID>" + U + "ACC1</userID><token>" + t1 + "</token>"));
        r = acct("get_uddi_account", "<name>" + U + "acc1</name><name>" + U + "acc2</name>");
        // Status A marks the activated account; the inactive one shows an empty status.
        assertEquals(r, "[A, ]", all(r, "<status>([^<]*)").toString());
        assertEquals(r, "[100, 999]", all(r, "<level>([^<]*)").toString());
        assertEquals(r, "[" + U.toLowerCase() + "acc1, " + U.toLowerCase() + "acc2]", all(r, "<name>([^<]*)").toString());
        assertFault(saveAcct(U + "acc1", 100), "E_fatalError"); // the name exists
    }

    @Test
    public void authTokensAreGivenDiscardedAndExpire() throws Exception {
        // Level 100 is enough here since the test publishes nothing.
        String a = token("tok", 100);
        assertFault(api("publish", "get_authToken userID=\"" + U + "tok\" cred=\"nope\"", ""), "E_unknownUser");
        assertTrue(pub("get_registeredInfo", a, "").startsWith("200\n"));
        assertSuccess(pub("discard_authToken", a, ""));
        assertFault(pub("get_registeredInfo", a, ""), "E_authTokenRequired");
        String old = Server.getRawProperty("session.timeout.ms");
        // 1 ms with a 20 ms sleep makes the new token expire before its first use; finally
        // restores the previous value so later tests sharing the server keep normal sessions.
        Server.setProperty("session.timeout.ms", "1");
        try {
            String b = get(api("publish", "get_authToken userID=\"" + U + "tok\" cred=\"pw\"", ""), "<authInfo>([^<]*)");
            Thread.sleep(20);
            assertFault(pub("get_registeredInfo", b, ""), "E_authTokenRequired");
        } finally {
            Server.setProperty("session.timeout.ms", old);
        }
    }

    @Test
    public void savedEntitiesComeBackWhole() throws Exception {
        // Keys come back in save order, so tm.get(0) is the identifier tModel and tm.get(1) the
        // category one.
        String a = token("pubA", 999);
        String r = tModels(a, U + ":ids", U + ":cats");
        List<String> tm = all(r, "tModelKey=\"([^\"]*)");
        String id = tm.get(0), cat = tm.get(1);
        r = pub("save_business", a, business(U + " Detail One", "<description>one</description>"
            + "<identifierBag>" + kr(id, "123") + "</identifierBag><categoryBag>" + kr(cat, "51") + "</categoryBag>")
            + business(U + " Detail Two", "<name xml:lang=\"de\">Zwei</name>"));
        List<String> be = all(r, "businessKey=\"([^\"]*)");
        r = pub("save_service", a, service(be.get(0), U + " Svc", "<categoryBag>" + kr(cat, "svc") + "</categoryBag>") + service(be.get(1), U + " Svc2", ""));
        // get takes the first serviceKey, the service of Detail One; likewise bt below is the
        // binding to one.example, the one that references cat.
        String svc = get(r, "serviceKey=\"([^\"]*)");
        r = pub("save_binding", a, binding(svc, "http://one.example/", cat) + binding(svc, "http://two.example/", null));
        String bt = get(r, "bindingKey=\"([^\"]*)");

        r = inq("get_businessDetail", "<businessKey>" + be.get(0) + "</businessKey><businessKey>" + be.get(1) + "</businessKey>");
        // The text of name and description elements in order shows each service nested under its
        // own business and the second, German-language name kept.
        assertEquals(r, "[" + U + " Detail One, one, " + U + " Svc, " + U + " Detail Two, Zwei, " + U + " Svc2]", all(r, ">([^<>]+)</(?:name|description)>").toString());
        assertTrue(r, r.contains(kr(id, "123").replace("/>", " />")) && r.contains(kr(cat, "51").replace("/>", " />")));
        assertTrue(r, r.contains("http://one.example/") && r.contains("http://two.example/") && r.contains("<tModelInstanceInfo tModelKey=\"" + cat + "\""));
        r = inq("get_businessDetailExt", "<businessKey>" + be.get(1) + "</businessKey>");
        assertTrue(r, r.contains("<businessEntityExt><businessEntity businessKey=\"" + be.get(1)));
        r = inq("get_serviceDetail", "<serviceKey>" + svc + "</serviceKey>");
        assertTrue(r, r.contains(kr(cat, "svc").replace("/>", " />")) && all(r, "bindingKey=\"([^\"]*)").size() == 2);
        r = inq("get_bindingDetail", "<bindingKey>" + bt + "</bindingKey>");
        assertEquals(r, "[http://one.example/]", all(r, "<accessPoint[^>]*>([^<]*)").toString());
        r = inq("get_tModelDetail", "<tModelKey>" + id + "</tModelKey><tModelKey>" + cat + "</tModelKey>");
        assertEquals(r, "[" + U + ":ids, d " + U + ":ids, " + U + ":cats, d " + U + ":cats]", all(r, ">([^<>]+)</(?:name|description)>").toString());
        // get_operationalInfo reports the entity key and a created time for the business.
        r = inq("get_operationalInfo", "<businessKey>" + be.get(0) + "</businessKey>");
        assertTrue(r, r.contains("entityKey=\"" + be.get(0) + "\"") && r.contains("<created>"));
        assertFault(inq("get_businessDetail", "<businessKey>00000000-0000-0000-0000-00000000abcd</businessKey>"), "E_invalidKeyPassed");
        // A keyedReference to an unknown tModel is refused with the same fault as an unknown
        // business key.
        assertFault(pub("save_business", a, business(U + " bad", "<categoryBag>" + kr("uuid:00000000-0000-0000-0000-00000000abcd", "x") + "</categoryBag>")), "E_invalidKeyPassed");
    }

    @Test
    public void aServiceProjectionShowsInV2ButNotInV1() throws Exception {
        // Three businesses: 0 owns the service, 1 projects it, 2 takes it over later.
        String a = token("proj", 999);
        List<String> be = all(pub("save_business", a, business(U + " Owner", "") + business(U + " Projector", "") + business(U + " NewOwner", "")), "businessKey=\"([^\"]*)");
        String svc = get(pub("save_service", a, service(be.get(0), U + " Projected", "")), "serviceKey=\"([^\"]*)");
        String proj = "<businessServices><businessService serviceKey=\"" + svc + "\" businessKey=\"" + be.get(0) + "\"/></businessServices>";
        // Saving Projector again under its existing key with a businessService that names another
        // business's key makes a projection, not a new service.
        assertTrue(pub("save_business", a, business(U + " Projector", proj).replace("businessKey=\"\"", "businessKey=\"" + be.get(1) + "\"")).startsWith("200\n"));
        assertEquals("[" + U + " Projector, " + U + " Projected]", names(inq("get_businessDetail", "<businessKey>" + be.get(1) + "</businessKey>")).toString());
        String v1 = TestServer.soap("inquiry", "<get_businessDetail generic=\"1.0\" xmlns=\"urn:uddi-org:api\"><businessKey>" + be.get(1) + "</businessKey></get_businessDetail>");
        // The v1 API drops the projected service, leaving only the business's own name.
        assertEquals(v1, "[" + U + " Projector]", names(v1).toString());
        // moved to another business and then deleted, the service shows in the projection under its last owner
        assertTrue(pub("save_service", a, service(be.get(2), U + " Projected", "").replace("serviceKey=\"\"", "serviceKey=\"" + svc + "\"")).startsWith("200\n"));
        assertSuccess(pub("delete_service", a, "<serviceKey>" + svc + "</serviceKey>"));
        String r = inq("get_businessDetail", "<businessKey>" + be.get(1) + "</businessKey>");
        // After the move and the delete, the projection is still listed, self-closed, with the new
        // owner's key and no name.
        assertTrue(r, r.contains("<businessService serviceKey=\"" + svc + "\" businessKey=\"" + be.get(2) + "\" />"));
    }

    @Test
    public void onlyTheOwnerChangesOrDeletes() throws Exception {
        // Both accounts have level 999, so only ownership, not tier limits, can cause the faults
        // below.
        String a = token("ownA", 999), b = token("ownB", 999);
        String tm = get(tModels(a, U + ":own"), "tModelKey=\"([^\"]*)");
        String be = get(pub("save_business", a, business(U + " Owned", "")), "businessKey=\"([^\"]*)");
        String svc = get(pub("save_service", a, service(be, U + " OwnedSvc", "")), "serviceKey=\"([^\"]*)");
        String bt = get(pub("save_binding", a, binding(svc, "http://own/", null)), "bindingKey=\"([^\"]*)");
        // Each change by b to a's business, service, binding or tModel is refused with
        // E_userMismatch, and the last check shows a's data unchanged.
        assertFault(pub("save_business", b, business(U + " Stolen", "").replace("businessKey=\"\"", "businessKey=\"" + be + "\"")), "E_userMismatch");
        assertFault(pub("save_service", b, service(be, U + " Intruder", "")), "E_userMismatch");
        assertFault(pub("save_binding", b, binding(svc, "http://evil/", null).replace("bindingKey=\"\"", "bindingKey=\"" + bt + "\"")), "E_userMismatch");
        assertFault(pub("delete_tModel", b, "<tModelKey>" + tm + "</tModelKey>"), "E_userMismatch");
        assertFault(pub("delete_business", b, "<businessKey>" + be + "</businessKey>"), "E_userMismatch");
        assertEquals("[" + U + " Owned, " + U + " OwnedSvc]", names(inq("get_businessDetail", "<businessKey>" + be + "</businessKey>")).toString());
    }

    @Test
    public void tierOneLimitsAreKeptAndTheSaveUndone() throws Exception {
        String a = token("tier", 100); // TIER1: 1 business, 4 services per business, 2 bindings per service
        String be = get(pub("save_business", a, business(U + " Tier", "")), "businessKey=\"([^\"]*)");
        assertFault(pub("save_business", a, business(U + " Tier2", "")), "E_accountLimitExceeded");
        // The refused save left no business behind, so the limit check undoes the whole save.
        assertEquals("[]", names(inq("find_business", "<name>" + U + " Tier2</name>")).toString());
        String four = "";
        for (int i = 0; i < 4; i++) four += service(be, U + " TierSvc" + i, "");
        // Four services in one call reach but do not exceed the per-business limit, so the save
        // succeeds.
        String svc = get(pub("save_service", a, four), "serviceKey=\"([^\"]*)");
        assertFault(pub("save_service", a, service(be, U + " TierSvc4", "")), "E_accountLimitExceeded");
        assertTrue(pub("save_binding", a, binding(svc, "http://1/", null) + binding(svc, "http://2/", null)).startsWith("200\n"));
        assertFault(pub("save_binding", a, binding(svc, "http://3/", null)), "E_accountLimitExceeded");
        // The refused third binding was not stored; the service still holds exactly two.
        assertEquals(2, all(inq("get_serviceDetail", "<serviceKey>" + svc + "</serviceKey>"), "bindingKey=\"([^\"]*)").size());
    }

    @Test
    public void findsByNamesWildcardsQualifiersAndBags() throws Exception {
        String a = token("find", 999);
        List<String> tm = all(tModels(a, U + ":fid", U + ":fcat"), "tModelKey=\"([^\"]*)");
        String id = tm.get(0), cat = tm.get(1);
        String r = pub("save_business", a, business(U + "Find One", "<identifierBag>" + kr(id, "7") + "</identifierBag><categoryBag>" + kr(cat, "a") + "</categoryBag>")
            + business(U + "Find_Two 100%", "<categoryBag>" + kr(cat, "a") + kr(cat, "b") + "</categoryBag>"));
        String be = get(r, "businessKey=\"([^\"]*)");
        String svc = get(pub("save_service", a, service(be, U + "Find Svc", "<description>sd</description><categoryBag>" + kr(cat, "s") + "</categoryBag>")), "serviceKey=\"([^\"]*)");
        pub("save_binding", a, binding(svc, "http://find/", cat));
        // one and two differ right after "Find": a space against an underscore, which the wildcard
        // and escape checks below rely on.
        String one = U + "Find One", two = U + "Find_Two 100%";

        // A plain name is a prefix match ignoring case; the result is sorted by name, and one
        // comes first because a space (0x20) sorts before _ (0x5F).
        assertEquals("[" + one + ", " + two + "]", bes("<name>" + U.toUpperCase() + "find</name>"));   // leftmost, any case
        assertEquals("[" + two + ", " + one + "]", bes(fq("sortByNameDesc") + "<name>" + U + "Find</name>"));
        // Names are stored with a capital F, so the lowercase find matches nothing once case
        // counts.
        assertEquals("[]", bes(fq("caseSensitiveMatch") + "<name>" + U + "find</name>"));
        // exactNameMatch alone still ignores case but needs the whole name, so the prefix of the
        // next line finds nothing.
        assertEquals("[" + one + "]", bes(fq("exactNameMatch") + "<name>" + U + "find one</name>"));
        assertEquals("[]", bes(fq("exactNameMatch") + "<name>" + U + "Find</name>"));
        assertEquals("[" + one + ", " + two + "]", bes("<name>" + U + "Find%</name>"));
        // The _ matches the space of one, and the name has no % left to cover two's longer tail.
        assertEquals("[" + one + "]", bes("<name>" + U + "Find_One</name>"));            // _ alone is a wildcard
        assertEquals("[" + two + "]", bes("<name>" + U + "Find\\_T%</name>"));           // escaped _ with a %
        assertEquals("[" + two + "]", bes("<name>%" + U + "Find\\_Two 100\\%</name>"));   // escaped % after a %
        // Escaped, the underscore must be literal, and one has a space there.
        assertEquals("[]", bes("<name>" + U + "Find\\_One</name>"));
        assertEquals("[" + one + "]", bes("<identifierBag>" + kr(id, "7") + "</identifierBag>"));
        // Several keyedReferences are ANDed by default, so only two, which has both a and b, is
        // found.
        assertEquals("[" + two + "]", bes("<categoryBag>" + kr(cat, "a") + kr(cat, "b") + "</categoryBag>"));
        // orAllKeys finds either business, still sorted by name whatever the order of the keys in
        // the bag.
        assertEquals("[" + one + ", " + two + "]", bes(fq("orAllKeys") + "<categoryBag>" + kr(cat, "b") + kr(cat, "a") + "</categoryBag>"));
        // Only one's binding references cat, so the tModelBag reaches the business through its
        // service's binding.
        assertEquals("[" + one + "]", bes("<tModelBag><tModelKey>" + cat + "</tModelKey></tModelBag>"));
        // serviceSubset matches the category s on one's service, which the business itself does
        // not carry.
        assertEquals("[" + one + "]", bes(fq("serviceSubset") + "<categoryBag>" + kr(cat, "s") + "</categoryBag>"));

        assertEquals("[" + U + "Find Svc]", names(inq("find_service businessKey=\"" + be + "\"", "<name>" + U + "Find</name>")).toString());
        assertEquals("[" + U + "Find Svc]", names(inq("find_service", "<categoryBag>" + kr(cat, "s") + "</categoryBag>")).toString());
        assertTrue(inq("find_serviceWithDescr", "<name>" + U + "Find S</name>").contains("serviceKey=\"" + svc + "\""));
        assertEquals("[http://find/]", all(inq("find_binding serviceKey=\"" + svc + "\"", "<tModelBag><tModelKey>" + cat + "</tModelKey></tModelBag>"), "<accessPoint[^>]*>([^<]*)").toString());
        assertEquals("[" + U + ":fcat]", names(inq("find_tModel", "<name>" + U + ":fc</name>")).toString());
        // The tModel was saved without a language, yet its description comes back marked
        // xml:lang="en".
        assertTrue(inq("find_tModelWithDescr", "<name>" + U + ":fid</name>").contains("<description xml:lang=\"en\">d " + U + ":fid</description>"));
        assertFault(inq("find_business", fq("noSuchQualifier") + "<name>x</name>"), "E_unsupported");
        // Runs one more time than db.jdbc.maxtrans, so if a failing nested find kept its
        // transaction, a later round would be left without one and not give E_unsupported.
        for (int i = 0; i <= Server.getIntProperty("db.jdbc.maxtrans"); i++) // a failing nested find_tModel gives back its transaction
            assertFault(v3("inquiry", "find_business", "<find_tModel>" + fq("noSuchQualifier") + "<name>x</name></find_tModel>"), "E_unsupported");
        // The v3 form of the same key swaps the uuid: prefix for uddi:.
        String cat3 = cat.replace("uuid:", "uddi:"); // v3: a keyedReferenceGroup, also an empty one in a find
        assertTrue(v3("publish", "save_business", "<authInfo>" + a + "</authInfo><businessEntity><name>" + U + "Find Group</name><categoryBag><keyedReferenceGroup tModelKey=\""
            + cat3 + "\">" + kr(cat3, "g") + "</keyedReferenceGroup></categoryBag></businessEntity>").startsWith("200\n"));
        // The group in the find is empty and still matches the business saved with a group of that
        // tModel.
        String r3 = v3("inquiry", "find_business", "<categoryBag><keyedReferenceGroup tModelKey=\"" + cat3 + "\"/></categoryBag>");
        assertEquals(r3, "[" + U + "Find Group]", all(r3, "<businessInfo [^>]*><name[^>]*>([^<]*)").toString());
    }

    /**
     * Wraps a single qualifier in a findQualifiers element.
     */
    static String fq(String q) {
        return "<findQualifiers><findQualifier>" + q + "</findQualifier></findQualifiers>";
    }

    /** Names of the businesses find_business gives (their own names, not the services'). */
    static String bes(String inner) throws Exception {
        // The regex takes only the name right after a businessInfo start tag, so service names
        // inside it are skipped; the result reads like "[a, b]".
        return all(inq("find_business", inner), "<businessInfo [^>]*><name[^>]*>([^<]*)").toString();
    }

    @Test
    public void deletesRemoveButTModelsAreHidden() throws Exception {
        String a = token("del", 999);
        String tm = get(tModels(a, U + ":del"), "tModelKey=\"([^\"]*)");
        List<String> be = all(pub("save_business", a, business(U + " Del1", "") + business(U + " Del2", "")), "businessKey=\"([^\"]*)");
        String svc = get(pub("save_service", a, service(be.get(0), U + " DelSvc", "")), "serviceKey=\"([^\"]*)");
        String bt = get(pub("save_binding", a, binding(svc, "http://del/", tm)), "bindingKey=\"([^\"]*)");
        // Each delete is checked by a get that must now fail with E_invalidKeyPassed.
        assertSuccess(pub("delete_binding", a, "<bindingKey>" + bt + "</bindingKey>"));
        assertFault(inq("get_bindingDetail", "<bindingKey>" + bt + "</bindingKey>"), "E_invalidKeyPassed");
        assertSuccess(pub("delete_service", a, "<serviceKey>" + svc + "</serviceKey>"));
        assertFault(inq("get_serviceDetail", "<serviceKey>" + svc + "</serviceKey>"), "E_invalidKeyPassed");
        // Both businesses go in one call; deleting one again then fails because its key is gone.
        assertSuccess(pub("delete_business", a, "<businessKey>" + be.get(0) + "</businessKey><businessKey>" + be.get(1) + "</businessKey>"));
        assertEquals("[]", bes("<name>" + U + " Del</name>"));
        assertFault(pub("delete_business", a, "<businessKey>" + be.get(0) + "</businessKey>"), "E_invalidKeyPassed");
        assertSuccess(pub("delete_tModel", a, "<tModelKey>" + tm + "</tModelKey>"));
        // A deleted tModel no longer shows in find_tModel but is still returned by
        // get_tModelDetail.
        assertEquals("[]", names(inq("find_tModel", "<name>" + U + ":del</name>")).toString());
        assertEquals("[" + U + ":del]", names(inq("get_tModelDetail", "<tModelKey>" + tm + "</tModelKey>")).toString());
    }

    @Test
    public void assertionsBetweenTwoPublishersRelateBusinesses() throws Exception {
        // b owns the relationship tModel rel, and a refers to it too.
        String a = token("asA", 100), b = token("asB", 999);
        String rel = get(tModels(b, U + ":rel"), "tModelKey=\"([^\"]*)");
        String ba = get(pub("save_business", a, business(U + " AsA", "")), "businessKey=\"([^\"]*)");
        List<String> bb = all(pub("save_business", b, business(U + " AsB1", "") + business(U + " AsB2", "")), "businessKey=\"([^\"]*)");
        String pa = "<publisherAssertion><fromKey>" + ba + "</fromKey><toKey>" + bb.get(0) + "</toKey>" + kr(rel, "peer-peer") + "</publisherAssertion>";
        assertSuccess(pub("add_publisherAssertions", a, pa));
        // With only a's side asserted, the relation is incomplete and neither business lists the
        // other.
        assertEquals("[]", related(ba));                                           // one side only
        // a's report lists the incomplete assertion with a's fromKey under keysOwned; without a
        // completionStatus the call fails.
        String r = pub("get_assertionStatusReport", a, "<completionStatus>status:toKey_incomplete</completionStatus>");
        assertTrue(r, r.contains("<keysOwned><fromKey>" + ba + "</fromKey></keysOwned>"));
        assertFault(pub("get_assertionStatusReport", a, ""), "E_invalidCompletionStatus");
        // b adds the same assertion, completing it, so each business now lists the other.
        assertSuccess(pub("add_publisherAssertions", b, pa));
        assertEquals("[" + U + " AsB1]", related(ba));
        assertEquals("[" + U + " AsA]", related(bb.get(0)));
        assertTrue(pub("get_assertionStatusReport", b, "<completionStatus>status:complete</completionStatus>").contains("<toKey>" + bb.get(0)));
        // set replaces b's assertions: its side of a -> b1 goes, b2 -> b1 comes (b owns both: complete)
        String pb = pa.replace(ba, bb.get(1)).replace("peer-peer", "parent-child");
        r = pub("set_publisherAssertions", b, pb);
        assertTrue(r, r.contains("<fromKey>" + bb.get(1) + "</fromKey>"));
        // set replaced b's side of a-to-b1, so that relation is incomplete again.
        assertEquals("[]", related(ba));
        assertEquals("[" + U + " AsB1]", related(bb.get(1)));
        r = v3("inquiry", "find_business", "<find_relatedBusinesses><businessKey>uddi:" + bb.get(0) + "</businessKey></find_relatedBusinesses>");
        // In v3 the key takes the uddi: prefix; from b1 the search finds b2, the other end of pb.
        assertEquals(r, "[" + U + " AsB2]", all(r, "<businessInfo [^>]*><name[^>]*>([^<]*)").toString()); // b1 is at the to end
        assertEquals(1, all(pub("get_publisherAssertions", b, ""), "<publisherAssertion>()").size());
        // a owns neither end of pb, so it may not assert it.
        assertFault(pub("add_publisherAssertions", a, pb), "E_userMismatch");       // owns neither side
        assertSuccess(pub("delete_publisherAssertions", a, pa));
        // The first delete removed a's assertion, so the same delete finds nothing the second
        // time.
        assertFault(pub("delete_publisherAssertions", a, pa), "E_assertionNotFound");
        assertEquals(0, all(pub("get_publisherAssertions", a, ""), "<publisherAssertion>()").size());
        r = pub("get_registeredInfo", b, "");
        // b's registered info lists its two businesses and the tModel it published.
        assertEquals(r, "[" + U + " AsB1, " + U + " AsB2, " + U + ":rel]", names(r).toString());
        // Reads the database directly; the authorizedName of b's one assertion selects b's
        // assertion count, and commit then ends the transaction.
        SqlTransaction t = Schema.DB.getTransaction(500); // the tier count of assertions (UDDIDbUtil)
        assertEquals(Long.valueOf(1), UDDIDbUtil.getUserNbPas(t, get(pub("get_publisherAssertions", b, ""), "authorizedName=\"([^\"]*)"), Server.getOperatorId()));
        t.commit();
    }

    /**
     * Collects the name that follows the businessKey in each relatedBusinessInfo, for example
     * "[qabc AsB1]".
     */
    static String related(String be) throws Exception {
        return all(inq("find_relatedBusinesses", "<businessKey>" + be + "</businessKey>"), "<relatedBusinessInfo><businessKey>[^<]*</businessKey><name[^>]*>([^<]*)").toString();
    }
}
