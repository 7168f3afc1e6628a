/*
 * Answers UDDI find requests (service, business, tModel and binding searches) by building SQL
 * query descriptions from the request's names, bags and find qualifiers, running them and packing
 * the rows into a response. find drives a request through the subclass-supplied buildQuery, runs
 * the query, then fills a response with one element info per row via buildResponse. The static
 * helpers build the sub-selects that subclasses combine: name matches, category and identifier bag
 * matches, tModelBag matches, and chains from bindings to services to businesses. The qualifier
 * tests at the end decide exact, case-sensitive and sort matching, with defaults that differ
 * between UDDI versions below 3 and version 3. The instance fields are overwritten at each find
 * call, so they hold the state of the latest call only.
 */
package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.BT_TMINST_con;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_IB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.SqlTransaction;

import java.sql.SQLException;
import java.util.Vector;

/* ===========================================================================
 * Root class for the FindServiceHelper, FindBusinessHelper,
 *                 FindTModelHelper, FindBindingHelper.
 * Subclasses are responsible of building the right result
 * (get the description and the child hierarchy if needed).
 * =========================================================================== */

public abstract class MainFindHelper {

    /**
     * Returned by find; created by buildEmptyResponse and then filled either with m_subResponse
     * or, for find_binding, with its bindingTemplate children.
     */
    protected Response m_response;  	// will contain the final result of the request
    /**
     * Collects one element info per result row in buildResponse before being attached to
     * m_response.
     */
    protected ComplexParsable m_subResponse;  	// will contain the middle result before processing
    protected ComplexParsable m_listDescription; // contains the description of the result


    /**
     * Main find method. Creates the query, queries the database and build the result.
     */

    public Response find(FindElement findElement, RequestContext rc) throws SQLException, Exception {

        boolean isWithDescr = false;

        FindQualifiers findQualifiers = (FindQualifiers) findElement.getChildByTag("findQualifiers");

        //build the query descr
        SqlQueryDescr queryDescr = buildQuery(findElement, rc);

        // Stays null when buildQuery returns null, which is how a search that cannot match
        // anything skips the database round trip.
        SqlResultSet res = null;
        if (queryDescr != null) {
            //create the actual query
            SqlQuery query = queryDescr.createQuery(rc.getSqlTransaction());

            res = query.query();
        }

        // Both containers are created before buildResponse runs, because buildResponse adds rows
        // into m_subResponse and attaches it to m_response rather than creating them itself.
        m_response = buildEmptyResponse();	// will be built by subclass
        m_subResponse = buildSubResponse();

        if (res != null) {
            //build the result
            m_response = buildResponse(res, findElement, rc);
        } else {
            // empty search : just build an empty response
            if (findElement.isa("find_binding")) {
                // For find_binding nothing is added, so the response stays an empty container,
                // matching buildResponse, which adds bindingTemplates straight into the response
                // instead of the sub-response.
                ;	// actually empty <bindingDetail>
            } else {
                m_response.addChild(m_subResponse);
            }
        }
        return m_response;
    }


    /**
     * Build the query.
     */
    abstract SqlQueryDescr buildQuery(FindElement findElement, RequestContext rc) throws Exception;


    /**
     * Build the result.
     * Throws an error if anything goes wrong.
     */
    Response buildResponse(SqlResultSet res, FindElement findElement, RequestContext rc) throws SQLException {
        // includeCount counts rows actually added and is bounded by maxRows; actualCount counts
        // every row read, including the one that triggers truncation.
        int includeCount = 0;
        int actualCount = 0;
        int uddiVersion = rc.getUddiVersion();
        int maxRows = findElement.getMaxRowLimit();
        boolean hasNextRow = res.getNextRow();
        // The helper is chosen by the request's own tag, so each find type loads its rows with its
        // own database loader.
        MainElementsDBHelper dbHelper = findElement.getDBHelper(findElement.getTag()); // ask for search specific db load
        if (hasNextRow) {
            do {
                actualCount++;
                // Example with maxRows 2 and three rows: rows one and two raise includeCount to 1
                // and 2, the third makes it 3, which exceeds 2, so the response is marked
                // truncated, the count is put back to 2 and the loop stops without loading the
                // third row.
                if (++includeCount > maxRows) {
                    m_response.setAttribute("truncated", Boolean.TRUE.toString());
                    includeCount--;
                    break;
                }
                // Each row holds a single long, the database key of a matching element, which the
                // helper turns into a full element.
                long dbKey = res.getLong();
                MainElement mainElem = dbHelper.load(dbKey, rc);
                // True for version 3 requests or requests asking for descriptions, but always
                // false for find_service whatever the version.
                boolean isWithDescr = (rc.getUddiVersion() == 3 || findElement.isWithDescr()) && !findElement.isa("find_service");
                ComplexParsable elementInfo = null;
                if (findElement.isa("find_business")) {
                    FindQualifiers findQ = (FindQualifiers) findElement.getChildByTag("findQualifiers");
                    // For find_business the boolean handed to buildElementInfo is whether the
                    // suppress-service-projection qualifier is set, not the description flag
                    // computed above.
                    boolean disableServiceProjection = findQ.hasQualifierSet(FQUBitSet.SUPPRSERVPROJ);
                    elementInfo = buildElementInfo(mainElem, disableServiceProjection);
                } else {
                    elementInfo = buildElementInfo(mainElem, isWithDescr);
                }
                m_subResponse.addChild(elementInfo);
            } while (hasNextRow = res.getNextRow());
        }

        // Bindings are lifted out of the sub-response and added directly to the response, so a
        // binding result has no intermediate list element.
        if (findElement.isa("find_binding")) {        // expand sub bindings
            Parsable[] bindings = m_subResponse.getChildrenByTag("bindingTemplate");
            m_response.addChildren(bindings);
        } else {
            m_response.addChild(m_subResponse);
        }
        return m_response;
    }


    /**
     * Called once per find before any row is processed; its result becomes m_response.
     */
    abstract Response buildEmptyResponse();


    /**
     * Called once per find; the returned container receives one buildElementInfo result per row.
     */
    abstract ComplexParsable buildSubResponse();


    /**
     * Called once per loaded row; the meaning of the boolean depends on the request type, as
     * chosen in buildResponse.
     */
    abstract ComplexParsable buildElementInfo(MainElement mainElem, boolean isWithDescr);


    //**************************************************************************************************
    //**************************************************************************************************

    /**
     * Returns a sub-SELECT to select the entities
     * given an array of names (optionally with xml:lang).
     */
    public static SqlQueryDescr getSubSelectForNames(Parsable[] names, FindQualifiers fqu, String parentType) {

        SqlExpression where = null;
        SqlExpression whereAll = null;

        // A null array yields no sub-select; an empty array also ends with null below, because
        // whereAll is never set.
        if (names == null) {
            return null;
        }

        int numberOfNames = names.length;
        whereAll = null;
        // Each name contributes one condition and they are OR-ed, so two names give (name1 OR
        // name2) before the parent type condition is added.
        for (int i = 0; i < numberOfNames; i++) {
            Name name = (Name) names[i];
            where = getSubSelectForName(name, fqu);
            if (whereAll == null) {
                whereAll = where;
            } else {
                whereAll = new SqlExpression(whereAll, SqlEnum.OR, where);
            }
        }
        // The parent type condition restricts the OR of names to name rows of one entity kind, and
        // the sub-select returns their parent database keys.
        if (whereAll != null) {
            whereAll = new SqlExpression(whereAll, SqlEnum.AND,
                    new SqlExpression(ELEM_NAME_con.ELEM_NAME_PARENT_TYPE,
                            SqlEnum.IS_EQUAL, parentType));
            return new SqlQueryDescr(ELEM_NAME_con.ELEM_NAME_TABLE,
                    ELEM_NAME_con.ELEM_NAME_PARENT_DBKEY,
                    null, whereAll, null,
                    4);
        }
        return null;
    }


    /**
     * Returns a WHERE condition given an xml:lang and a name value.
     */
    private static SqlExpression getSubSelectForName(Name name, FindQualifiers fqu) {

        SqlExpression whereLang = null;

        String nString = name.getValue();
        String xmlLang = null;
        int maxlen = 255;

        // Name matching follows the version-dependent defaults of isExactMatch and
        // isCaseSensitive.
        boolean isExactMatch = isExactMatch(fqu);
        boolean isCaseSensitive = isCaseSensitive(fqu);
        boolean isDiaInsensMatch = fqu.hasQualifierSet(FQUBitSet.DIAINSENSMATCH);

        xmlLang = name.getAttributeValue("xml:lang");

        boolean exactMatchForLang = false;

        SqlColumn nameCol;
        SqlExpression where;

        // Case-sensitive searches compare against the original-case columns with the value
        // untouched; otherwise the lowercase columns are used and getSubExprWithWildcard
        // lowercases the value.
        if (isCaseSensitive) {
            nameCol = ELEM_NAME_con.ELEM_NAME_NAME;
            //look in the original-case columns
            where = getSubExprWithWildcard(nString, isExactMatch, isCaseSensitive, nameCol);
            // The language is always passed as not exact, so a plain tag such as "en" goes through
            // the wildcard rules and gets STARTS_WITH rather than IS_EQUAL.
            whereLang = getSubExprWithWildcard(xmlLang, exactMatchForLang, isCaseSensitive, ELEM_NAME_con.ELEM_NAME_LANG);
        } else {
            nameCol = ELEM_NAME_con.ELEM_NAME_LNAME;
            //look in the lowercased columns
            where = getSubExprWithWildcard(nString, isExactMatch, isCaseSensitive, nameCol);
            whereLang = getSubExprWithWildcard(xmlLang, exactMatchForLang, isCaseSensitive, ELEM_NAME_con.ELEM_NAME_LLANG);
        }
        // Without xml:lang the language expression is null and the name condition alone is
        // returned.
        if (null != whereLang) {
            where = new SqlExpression(where, SqlEnum.AND, whereLang);
        }
        return where;

    }


    /**
    *Builds a subexpression for a value taking into account wildcards
    */
    public static SqlExpression getSubExprWithWildcard(String value, boolean isExactMatch, boolean isCaseSensitive, SqlColumn col) {

        // Returns null for a null value, which callers use to skip optional conditions such as a
        // missing xml:lang.
        SqlExpression result = null;
        SqlEnum.Operator op = null;
        boolean doEscape = false;
        //need to do something for Special character like _ and %
        if (null != value) {
            int indexOfWildCard;
            int maxlen = 255;
            // Exact matches use IS_EQUAL with no wildcard handling; otherwise only the first '%'
            // is inspected, and '_' is looked at only when the value has no '%'.
            if (isExactMatch) {
                op = SqlEnum.IS_EQUAL;
            } else {
                // search for _ or % in value
                if ((indexOfWildCard = value.indexOf('%')) > -1) {
                    // check whether the % is escaped ('\%')
                    if (indexOfWildCard > 0 && value.charAt(indexOfWildCard - 1) == '\\') {
                        // it is escaped
                        doEscape = true;
                        // An escaped "\%" keeps the value unchanged and sets the escape flag, so
                        // the SqlExpression is told the backslash escapes the wildcard.
                        if (null == op) {
                            op = SqlEnum.MATCHES;
                        }
                    } else {
                        // or change the % to something else not parsable... ( unicode.. ;) )
                        op = SqlEnum.MATCHES;
                        // An unescaped '%' selects MATCHES, and every '%' in the value is replaced
                        // by a fixed character before the value is handed to SqlExpression.
                        value = value.replace('%', '\uFB1B');
                    }

                } else {
                    // The same escape or replace rule as for '%', applied to '_' with its own
                    // replacement character.
                    if ((indexOfWildCard = value.indexOf('_')) > -1) {
                        // check whether the _ is escaped ('\_')
                        if (indexOfWildCard > 0 && value.charAt(indexOfWildCard - 1) == '\\') {
                            doEscape = true;
                            if (null == op) {
                                op = SqlEnum.MATCHES;
                            }
                        } else {
                            // or change the _ to something else not parsable... ( unicode.. ;) )
                            op = SqlEnum.MATCHES;
                            value = value.replace('_', '\uFB1A');
                        }

                    } else {
                        // Without wildcards, values of 255 or more characters use IS_EQUAL and
                        // shorter ones use STARTS_WITH; for example "abc" is compared with
                        // STARTS_WITH.
                        if (value.length() >= maxlen) {
                            op = SqlEnum.IS_EQUAL;
                            //is_equal should be used
                        } else {
                            op = SqlEnum.STARTS_WITH;
                        }
                    }
                }
            }
            // Lowercasing happens after wildcard replacement, so it matches the lowercase columns
            // chosen by callers for case-insensitive searches.
            if (! isCaseSensitive) {
                value = value.toLowerCase();
            }
            result = new SqlExpression(col, op, value, doEscape);
        }
        return result;
    }

    /*
     * Returns a SQL subexpression for keyedreferencelists (Bags).
     * Warning: look out not to apply a sub-selection to a restricted set,
     * which makes the query useless.
     * Returns null when the category expression is empty.
     */
    public static SqlExpression getSubExprForBag(Parsable parsable, FindQualifiers fqu, RequestContext rc) {

        Parsable[] krefList = null;
        int nbKeyedRef = 0;
        Parsable[] krefGroupList = null;
        int nbKeyedRefGroup = 0;

        // Null is returned for a null bag, a bag with neither keyedReference nor
        // keyedReferenceGroup children, or one where both lists are empty.
        if (parsable == null) {
            return null;
        }

        ComplexParsable bag = (ComplexParsable) parsable;
        boolean isIdBag;
        SqlColumn selCol;
        // Any tag other than identifierBag is handled as a category bag; the choice fixes both the
        // parent key column and the default combine operator below.
        if (bag.isa("identifierBag")) {
            isIdBag = true;
            selCol = ELEM_IB_con.ELEM_IB_PARENT_DBKEY;
        } else {
            isIdBag = false;
            selCol = ELEM_CB_con.ELEM_CB_PARENT_DBKEY;
        }

        krefList = bag.getChildrenByTag("keyedReference");
        krefGroupList = bag.getChildrenByTag("keyedReferenceGroup");

        if (null == krefList && null == krefGroupList) {
            return null;
        }
        if (null != krefList) {
            nbKeyedRef = krefList.length;
        }
        if (null != krefGroupList) {
            nbKeyedRefGroup = krefGroupList.length;
        }
        if (nbKeyedRef == 0 && nbKeyedRefGroup == 0) {
            return null;
        }

        // The two vectors are filled as side effects by buildKrefQuery and buildKrefGroupQuery:
        // distinct tModel keys in first-seen order, and one tModel key per top-level query, in the
        // same order as the queries.
        Vector krefDistinctTmKeys = new Vector();
        Vector krefAllTmKeys = new Vector();
        // Plain keyed references come first and groups after, which is the order allQueries is
        // assembled in and the order krefAllTmKeys is filled in.
        SqlQueryDescr[] krefQueries = new SqlQueryDescr[nbKeyedRef];
        for (int i = 0; i < nbKeyedRef; i++) {
            ComplexParsable kref = (ComplexParsable) krefList[i];
            krefQueries[i] = buildKrefQuery(isIdBag, null, kref, krefDistinctTmKeys, krefAllTmKeys, fqu, rc);
        }
        SqlQueryDescr[] krefGroupQueries = new SqlQueryDescr[nbKeyedRefGroup];
        for (int i = 0; i < nbKeyedRefGroup; i++) {
            ComplexParsable krefGroup = (ComplexParsable) krefGroupList[i];
            String krefGroupUddiKey = krefGroup.getAttributeValue("tModelKey");
            krefList = krefGroup.getChildrenByTag("keyedReference");
            krefGroupQueries[i] = buildKrefGroupQuery(isIdBag, krefGroupUddiKey, krefList, krefDistinctTmKeys, krefAllTmKeys, fqu, rc);
        }
        // A single query is used directly as the sub-select of selCol without any set operator.
        if (nbKeyedRef == 1 && nbKeyedRefGroup == 0) {
            return new SqlExpression(selCol, krefQueries[0]);
        } else if (nbKeyedRef == 0 && nbKeyedRefGroup == 1) {
            return new SqlExpression(selCol, krefGroupQueries[0]);
        } else {
            // Keyed reference queries fill indexes 0 to nbKeyedRef-1 and group queries the rest,
            // so allQueries[j] and krefAllTmKeys.get(j) describe the same query.
            int nbAllQueries = nbKeyedRef + nbKeyedRefGroup;
            SqlQueryDescr[] allQueries = new SqlQueryDescr[nbAllQueries];
            for (int i = 0; i < nbAllQueries; i++) {
                if (i < nbKeyedRef) {
                    allQueries[i] = krefQueries[i];
                } else {
                    allQueries[i] = krefGroupQueries[i - nbKeyedRef];
                }
            }
            // combine the queries, as there are more than one
            SqlEnum.Operator op;

            // AND or OR
            // the order of the evaluation is so :
            // 1- ORALL
            // 2- ANDALL
            // 3- identifierBag = OR
            // 4- categoryBag = AND
            // with ORLIKE, queries sharing a tModelKey are OR-ed first

            if (fqu.hasQualifierSet(FQUBitSet.ORALL)) {
                // 1- ORALL
                op = SqlEnum.UNION;

            } else if (fqu.hasQualifierSet(FQUBitSet.ANDALL)) {
                // 2- ANDALL

                op = SqlEnum.INTERSECT;

            } else if (isIdBag) {
                // 3- OR

                op = SqlEnum.UNION;

            } else {
                // 4- AND

                op = SqlEnum.INTERSECT;
            }

            // ORLIKE only applies when the queries would be intersected; it first UNIONs the
            // queries that share a tModel key and then intersects those unions. Example:
            // references A and B on tModel X and C on tModel Y give distinct keys [X, Y] and all
            // keys [X, X, Y], so allQueries becomes [A UNION B, C], which is then intersected.
            if (fqu.hasQualifierSet(FQUBitSet.ORLIKE) && op.equals(SqlEnum.INTERSECT)) {
                SqlQueryDescr[] tmpQueries = null;
                SqlQueryDescr[] tmpSubQueries = null;
                SqlQueryDescr[] subQueries = null;
                tmpQueries = new SqlQueryDescr[nbAllQueries];
                tmpSubQueries = new SqlQueryDescr[nbAllQueries];
                for (int i = 0; i < nbAllQueries; i++) {
                    tmpQueries[i] = allQueries[i];
                }
                // allQueries is replaced by one query per distinct tModel key; tmpQueries keeps
                // the originals for the grouping loop.
                allQueries = new SqlQueryDescr[krefDistinctTmKeys.size()];

                for (int i = 0; i < krefDistinctTmKeys.size(); i++) {
                    int subQueriesCount = 0; // remises a zero
                    String currentTMKey = (String) krefDistinctTmKeys.get(i);
                    // Matching by index relies on krefAllTmKeys holding exactly one key per
                    // original query in query order.
                    for (int j = 0; j < nbAllQueries; j++) {
                        String tmKey = (String) krefAllTmKeys.get(j);
                        if (tmKey.equals(currentTMKey)) {
                            tmpSubQueries[subQueriesCount++] = tmpQueries[j];
                        }
                    }
                    subQueries = new SqlQueryDescr[subQueriesCount];
                    for (int j = 0; j < subQueriesCount; j++) {
                        subQueries[j] = tmpSubQueries[j];
                    }
                    // Each tModel's queries are merged with UNION on ELEM_KEY_DBKEY into one
                    // query.
                    allQueries[i] = SqlQueryDescr.catenateQueries(SqlEnum.UNION, ELEM_KEY_con.ELEM_KEY_DBKEY, subQueries);
                }
            }
            // The combined queries become the sub-select condition of the bag's parent key column.
            return SqlExpression.catenateQueries(selCol, op, allQueries);
        }
    }


    /*
     * Returns a SQL subquery for one keyedreference.
     * The entity type is either categoryBag or identifierBag.
     * This query returns the parent dbkeys of the matching bag entries.
     */

    private static SqlQueryDescr buildKrefQuery(boolean isIdBag, String krefGroupUddiKey, ComplexParsable kref, Vector krefDistinctTmKeys, Vector krefAllTmKeys, FindQualifiers fqu, RequestContext rc) {

        SqlQueryDescr query = null;
        SqlExpression whereAll = null;
        String tmKey = null;

        // The cache on the request resolves UDDI tModel keys to database keys, so the conditions
        // below compare database keys rather than key strings.
        UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();

        //prepare a value for keyName and keyValue
        //here we need to do a wildcard for the Where value
        //look for a % or _

        boolean isExactMatch;
        int uddiVersion;
        // Keyed reference values are always matched exactly for versions below 3; only version 3
        // honours the approximate-match qualifier.
        uddiVersion = fqu.getUddiVersion();
        if (uddiVersion < 3) {
            isExactMatch = true;
        } else {
            isExactMatch = isExactMatch(fqu);
        }
        boolean isCaseSensitive = isCaseSensitive(fqu);
        boolean isDiaInsensMatch = fqu.hasQualifierSet(FQUBitSet.DIAINSENSMATCH);

        //look for the general keyword uuid

        String genKeywordUddiKey;

        // Picks the general keywords tModel key for the request version, used both as the default
        // tModel of category bag references and to decide whether keyName takes part in the match.
        if (rc.getUddiVersion() < 3) {
            genKeywordUddiKey = "uuid:a035a07c-f362-44dd-8f95-e2b134bf43b4";
        } else {
            genKeywordUddiKey = "uddi:uddi.org:categorization:general_keywords";
        }
        //get the keyName and keyValue
        String lkeyName = kref.getAttributeValue("keyName").toString();
        // Both names and values are read as strings here; the lowercase columns are chosen below
        // for case-insensitive matches.
        String lkeyValue = kref.getAttributeValue("keyValue").toString();

        SqlTable selTab;
        SqlColumn selCol;
        SqlColumn groupKeyCol;
        SqlColumn tmCol;
        SqlColumn knamCol;
        SqlColumn kvalCol;
        SqlColumn klnamCol;
        SqlColumn klvalCol;
        SqlExpression where;

        // Every column used below comes from either the identifier bag table or the category bag
        // table, so the rest of the method works unchanged for both.
        if (isIdBag) {
            selTab = ELEM_IB_con.ELEM_IB_TABLE;
            selCol = ELEM_IB_con.ELEM_IB_PARENT_DBKEY;
            groupKeyCol = ELEM_IB_con.ELEM_IB_KRGROUP_TM_UDDIKEY;
            tmCol = ELEM_IB_con.ELEM_IB_KR_TM_DBKEY;
            knamCol = ELEM_IB_con.ELEM_IB_KR_NAME;
            kvalCol = ELEM_IB_con.ELEM_IB_KR_VALUE;
            klnamCol = ELEM_IB_con.ELEM_IB_KR_LNAME;
            klvalCol = ELEM_IB_con.ELEM_IB_KR_LVALUE;
        } else {
            selTab = ELEM_CB_con.ELEM_CB_TABLE;
            selCol = ELEM_CB_con.ELEM_CB_PARENT_DBKEY;
            groupKeyCol = ELEM_CB_con.ELEM_CB_KRGROUP_TM_UDDIKEY;
            tmCol = ELEM_CB_con.ELEM_CB_KR_TM_DBKEY;
            knamCol = ELEM_CB_con.ELEM_CB_KR_NAME;
            kvalCol = ELEM_CB_con.ELEM_CB_KR_VALUE;
            klnamCol = ELEM_CB_con.ELEM_CB_KR_LNAME;
            klvalCol = ELEM_CB_con.ELEM_CB_KR_LVALUE;
        }


        //get the tModel Key
        if (kref.getAttributeValue("tModelKey") != null) {
            tmKey = kref.getAttributeValue("tModelKey").toString();
        }


        // A category bag reference without a tModel key is treated as a general keyword reference.
        if (!isIdBag && (null == tmKey || tmKey.length() == 0)) {
            tmKey = genKeywordUddiKey;
        }

        // Keys are lowercased before the cache lookup, so tModel keys are matched
        // case-insensitively.
        UK_rec krTmRec = ukcache.read(tmKey.toLowerCase());
        long krTmDbkey = krTmRec.get_dbkey();

        // The tModel database key is compared as its decimal string.
        whereAll = new SqlExpression(tmCol, SqlEnum.IS_EQUAL, String.valueOf(krTmDbkey));


        // 1) the key value must match
        if (isCaseSensitive) {
            where = getSubExprWithWildcard(lkeyValue, isExactMatch, isCaseSensitive, kvalCol);
        } else {
            where = getSubExprWithWildcard(lkeyValue, isExactMatch, isCaseSensitive, klvalCol);
        }
        // The key value condition always applies, with wildcards as handled by
        // getSubExprWithWildcard.
        whereAll = new SqlExpression(whereAll, SqlEnum.AND, where);


        // 2) inside a group, the entry must belong to that group's tModel
        if (null != krefGroupUddiKey) {
            where = new SqlExpression(groupKeyCol, SqlEnum.IS_EQUAL, krefGroupUddiKey);
            // Inside a group the reference must also carry the group's tModel key, and it is not
            // registered in the key vectors, since the group query registered itself once.
            whereAll = new SqlExpression(whereAll, SqlEnum.AND, where);
        } else {
            // Only top-level references are registered, one entry per call in krefAllTmKeys, which
            // keeps that vector aligned with the caller's query array.
            if (!krefDistinctTmKeys.contains(tmKey)) {
                krefDistinctTmKeys.add(tmKey);
            }
            krefAllTmKeys.add(tmKey);
        }
        // 3) for general keywords in category bags, the keyName must match too
        if (!isIdBag && tmKey.equals(genKeywordUddiKey)) {
            if (isCaseSensitive) {
                where = getSubExprWithWildcard(lkeyName, isExactMatch, isCaseSensitive, knamCol);
            } else {
                where = getSubExprWithWildcard(lkeyName, isExactMatch, isCaseSensitive, klnamCol);
            }
            whereAll = new SqlExpression(whereAll, SqlEnum.AND, where);
        }

        // The query returns parent database keys of bag rows that meet every AND-ed condition.
        query = new SqlQueryDescr(selTab, selCol, null, whereAll, null,
                4);

        return query;
    }


    /*
     * Returns a SQL subquery for a keyedReferenceGroup in a keyedreferencelist (Cat or Id Bag).
     * The entity type is either categoryBag or identifierBag.
     * The queries of the group's keyed references are intersected.
     */
    private static SqlQueryDescr buildKrefGroupQuery(boolean isIdBag, String krefGroupUddiKey, Parsable[] krefList, Vector krefDistinctTmKeys, Vector krefAllTmKeys, FindQualifiers fqu, RequestContext rc) {

        int nbKeyedRef;

        // The group tModel key is registered once for the whole group, so the group counts as one
        // query in the caller's ORLIKE grouping.
        nbKeyedRef = krefList.length;


        if (!krefDistinctTmKeys.contains(krefGroupUddiKey)) {
            krefDistinctTmKeys.add(krefGroupUddiKey);
        }
        krefAllTmKeys.add(krefGroupUddiKey);

        // A group without keyed references matches every entry of a group with its tModel.
        if (nbKeyedRef == 0) {
            // An empty group matches every bag row recorded under that group tModel key,
            // regardless of its keyed references.
            return isIdBag
                ? new SqlQueryDescr(ELEM_IB_con.ELEM_IB_TABLE, ELEM_IB_con.ELEM_IB_PARENT_DBKEY, null,
                    new SqlExpression(ELEM_IB_con.ELEM_IB_KRGROUP_TM_UDDIKEY, SqlEnum.IS_EQUAL, krefGroupUddiKey))
                : new SqlQueryDescr(ELEM_CB_con.ELEM_CB_TABLE, ELEM_CB_con.ELEM_CB_PARENT_DBKEY, null,
                    new SqlExpression(ELEM_CB_con.ELEM_CB_KRGROUP_TM_UDDIKEY, SqlEnum.IS_EQUAL, krefGroupUddiKey));
        }
        // Each inner reference is built with the group key passed in, which adds the group
        // condition and keeps it out of the key vectors.
        SqlQueryDescr[] krefQueries = new SqlQueryDescr[nbKeyedRef];
        for (int i = 0; i < nbKeyedRef; i++) {

            ComplexParsable kref = (ComplexParsable) krefList[i];
            krefQueries[i] = buildKrefQuery(isIdBag, krefGroupUddiKey, kref, krefDistinctTmKeys, krefAllTmKeys, fqu, rc);
        }
        // An entity must match every reference of the group, hence INTERSECT.
        return SqlQueryDescr.catenateQueries(SqlEnum.INTERSECT, ELEM_KEY_con.ELEM_KEY_DBKEY, krefQueries);
    }


    /**
     * Runs a nested find_tModel request in its own transaction.
     */
    public static Response buildFindTModelResponse(Parsable nestedFindTModel) throws SQLException, Exception {

        // No nested find_tModel means no response, and callers must handle null.
        if (null == nestedFindTModel) {
            return null;
        }

        Request req = (FindElement) nestedFindTModel;
        // A new transaction and request context are created for the nested request, separate from
        // those of the outer request.
        SqlTransaction trans = Schema.DB.getTransaction(500L);
        RequestContextImpl rc = new RequestContextImpl();
        rc.setSqlTransaction(trans);
        rc.setRequest(req);
        Response resp;
        try {
            // The finally block cancels the transaction whether run returns or throws.
            resp = req.run();
        } finally {
            if (null != trans) {
                trans.cancel();			// not a modifying transaction
            }
        }
        return resp;
    }


    /**
    * Retrieve the list of tModelkeys present in a brief find_tModel response
     * the output is an array of tModelKeys (they have to be unwrapped in XML)
    */
    public static Parsable[] getTmUddiKeysFromTMResponse(Response findTModelResponse) {

        // Stays null when the response is null or has no tModelInfos child, so callers get null
        // rather than an empty array in those cases.
        Parsable[] allTmUddiKeys = null;
        if (null != findTModelResponse) {
            ComplexParsable tModelInfos = (ComplexParsable) findTModelResponse.getChildByTag("tModelInfos");
            if (null != tModelInfos) {
                // One tModelKey element is made per tModelInfo, in the same order; three
                // tModelInfo entries give an array of three keys.
                Parsable[] tModelInfoList = tModelInfos.getChildrenByTag("tModelInfo");
                int nbTmodelInfo = tModelInfoList.length;
                allTmUddiKeys = new Parsable[nbTmodelInfo];
                for (int i = 0; i < nbTmodelInfo; i++) {

                    ComplexParsable tModelInfo = (ComplexParsable) tModelInfoList[i];
                    SimpleParsable tModelKey = (SimpleParsable) ElementFactory.tagToElem("tModelKey");
                    tModelKey.setValue(tModelInfo.getAttributeValue("tModelKey"));
                    allTmUddiKeys[i] = tModelKey;
                }
                return allTmUddiKeys;
            }
        }
        return allTmUddiKeys;
    }


    /*
     * builds a sub select for a query.
     */
    public static SqlQueryDescr getSubSelectForBag(Parsable parsable, FindQualifiers findQualifiers, RequestContext rc) {

        SqlTable bagTable;
        SqlColumn bagColumn;
        ComplexParsable bag = null;
        SqlQueryDescr queryDescr;

        // A null bag yields no sub-select.
        if (null == parsable) {
            return null;
        }

        SqlExpression subExpr;

        bag = (ComplexParsable) parsable;
        // The expression may be null for an empty bag; it is used as the WHERE part of the select
        // regardless.
        subExpr = getSubExprForBag(bag, findQualifiers, rc);

        // Only the categoryBag tag selects the category table; any other tag is taken as an
        // identifier bag.
        if (bag.getTag().equals("categoryBag")) {
            bagTable = ELEM_CB_con.ELEM_CB_TABLE;
            bagColumn = ELEM_CB_con.ELEM_CB_PARENT_DBKEY;
        } else {
            bagTable = ELEM_IB_con.ELEM_IB_TABLE;
            bagColumn = ELEM_IB_con.ELEM_IB_PARENT_DBKEY;
        }
        queryDescr = new SqlQueryDescr(bagTable,
                bagColumn,
                null, subExpr, null,
                4);
        return queryDescr;
    }

    /*
    * Returns a SQL subexpression for tmodelbag.
    * The entity type is always tModelBag.
    */

    private static SqlExpression getSubExprForTmodelBag(ComplexParsable tBag, FindQualifiers fqu, RequestContext rc) {

        SqlQueryDescr query = null;
        SqlExpression whereAll = null;

        UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();


        // Each tModelKey becomes one select of binding keys from the tModel instance table.
        Parsable[] tModelKeys = tBag.getChildrenByTag("tModelKey");
        int numberOftModels = tModelKeys.length;

        long tmDbkey = 0L;
        String tmKey;
        UK_rec tmRec;

        // Unless ORALL is set, only bindingTemplates referencing all of
        // the listed tModelKeys are matched.

        SqlQueryDescr queries[] = new SqlQueryDescr[numberOftModels];

        for (int i = 0; i < numberOftModels; i++) {
            // Keys are lowercased before the cache lookup, as in buildKrefQuery.
            tmKey = ((SimpleParsable) tModelKeys[i]).getValue().toLowerCase();
            tmRec = ukcache.read(tmKey);
            tmDbkey = tmRec.get_dbkey();
            whereAll = new SqlExpression(BT_TMINST_con.BT_TMINST_TM_DBKEY, SqlEnum.IS_EQUAL, String.valueOf(tmDbkey));
            queries[i] = new SqlQueryDescr(BT_TMINST_con.BT_TMINST_TABLE, BT_TMINST_con.BT_TMINST_PARENT_DBKEY, null, whereAll, null, 4);
        }

        // A single key uses its query directly, with no set operator.
        if (tModelKeys.length == 1) {
            return new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, queries[0]);
        }

        // Any qualifier set without ORALL intersects, so a binding must reference every listed
        // tModel.
        SqlEnum.Operator op = null;
        if (fqu.hasQualifierSet(FQUBitSet.ORALL)) {
            // 1-ORALL
            op = SqlEnum.UNION;
        } else {
            // 2- ANDALL
            op = SqlEnum.INTERSECT;
        }
        return SqlExpression.catenateQueries(ELEM_KEY_con.ELEM_KEY_DBKEY, op, queries);
    }

    /**
     * Returns a SELECT list of ELEM_KEY_DBKEY depending of the tModelBag.
     */
    public static SqlQueryDescr getSubSelectForTmodelBag(ComplexParsable tModelBag, FindQualifiers findQualifiers, RequestContext rc) {

        SqlQueryDescr queryDescr;

        if (null == tModelBag) {
            return null;
        }

        SqlExpression subExpr;
        SqlColumn columnToRetrieve;

        subExpr = getSubExprForTmodelBag(tModelBag, findQualifiers, rc);

        // bindings are selected directly, other requests select the binding's parent
        if (rc.getRequest().getTag().equals("find_binding")) {
            // For find_binding the matching binding keys themselves are returned; for other
            // requests the parent keys of the matching bindings are returned.
            columnToRetrieve = ELEM_KEY_con.ELEM_KEY_DBKEY;
        } else {
            columnToRetrieve = ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY;
        }

        queryDescr = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE, columnToRetrieve,
                null, subExpr, null);
        return queryDescr;
    }


    /**
     * Returns a sub-select of the parent keys of the bindingTemplates matching the category bag.
     * @param catBag the category bag to match
     * @param findq the find qualifiers
     * @param disableSp not used here
     * @param rc the request context
     * @return the sub-select, or null if catBag is null
     * @throws Exception if the binding query cannot be built
     */
    protected static SqlQueryDescr getBsSubSelectForBtMatchingCatBag(Parsable catBag, FindQualifiers findq, boolean disableSp, RequestContext rc) throws Exception {

        SqlQueryDescr subSelect = null;

        if (catBag != null) {
            // A synthetic find_binding carrying the category bag and the caller's qualifiers lets
            // FindBindingHelper build the binding match.
            FindElement findBinding = new FindElement();
            findBinding.setTag("find_binding");
            findBinding.addChild(catBag);
            findBinding.addChild(findq);
            FindBindingHelper findBindingHelper = new FindBindingHelper();
            SqlQueryDescr btQueryDescr = findBindingHelper.buildQuery(findBinding, true, rc);
            // Bindings matching the bag are found first, then their parent keys are selected,
            // giving the services that own them.
            SqlExpression whereBt = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, btQueryDescr);
            subSelect = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                    ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY,
                    null, whereBt);
        }

        return subSelect;
    }


    /**
     * Returns businesses whose services match the category bag; unless disableSp is set,
     * businesses linked to those services through the service projection table are added with
     * UNION.
     */
    protected static SqlQueryDescr getBeSubSelectForBsMatchingCatBag(Parsable catBag, FindQualifiers findq, boolean disableSp, RequestContext rc) throws Exception {

        SqlQueryDescr subSelect = null;

        if (catBag != null) {
            // The service match comes from a synthetic find_service; its service keys feed the
            // parent-key select that yields the owning businesses.
            SqlQueryDescr bsQueryDescr = getBsSubSelectForBsMatchingCatBag(catBag, findq, rc);
            SqlExpression whereBs = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, bsQueryDescr);
            subSelect = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                    ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY,
                    null, whereBs);
            // Building the projection part runs a query at once, so with disableSp false this
            // method touches the database while the query is still being built.
            if (!disableSp) {
                SqlQueryDescr beFromSp = getBeSubSelectForMatchingServProv(whereBs, rc);
                if (null != beFromSp) {
                    // When no service projections match, getBeSubSelectForMatchingServProv returns
                    // null and the plain business select is kept.
                    subSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION, ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[]{subSelect, beFromSp});
                }
            }
        }

        return subSelect;
    }


    /**
     * Same as the service-based variant, except services are found through bindings matching the
     * bag, giving binding to service to business.
     */
    protected static SqlQueryDescr getBeSubSelectForBtMatchingCatBag(Parsable catBag, FindQualifiers findq, boolean disableSp, RequestContext rc) throws Exception {

        SqlQueryDescr subSelect = null;

        if (catBag != null) {
            SqlQueryDescr bsQueryDescr = getBsSubSelectForBtMatchingCatBag(catBag, findq, disableSp, rc);
            SqlExpression whereBs = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, bsQueryDescr);
            subSelect = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                    ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY,
                    null, whereBs);
            if (!disableSp) {
                SqlQueryDescr beFromSp = getBeSubSelectForMatchingServProv(whereBs, rc);
                if (null != beFromSp) {
                    subSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION, ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[]{subSelect, beFromSp});
                }
            }
        }

        return subSelect;
    }


    /**
     * Unites businesses reached through matching services and through matching bindings; with
     * disableSp false each branch runs its own projection query.
     */
    protected static SqlQueryDescr getBeSubSelectForBsBtMatchingCatBag(Parsable catBag, FindQualifiers findq, boolean disableSp, RequestContext rc) throws Exception {

        SqlQueryDescr subSelect = null;

        if (catBag != null) {
            SqlQueryDescr beFromBsQueryDescr = getBeSubSelectForBsMatchingCatBag(catBag, findq, disableSp, rc);
            SqlQueryDescr beFromBtQueryDescr = getBeSubSelectForBtMatchingCatBag(catBag, findq, disableSp, rc);
            subSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION, ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[]{beFromBsQueryDescr, beFromBtQueryDescr});
        }

        return subSelect;
    }


    /**
     * Runs the service select right away to read the version 3 keys of matching services, then
     * builds a select of projection rows whose service key equals any of them.
     */
    private static SqlQueryDescr getBeSubSelectForMatchingServProv(SqlExpression whereBs, RequestContext rc) throws SQLException {
        // Get business from service projection

        SqlQueryDescr bsV3KeyQueryDescr = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE,
                ELEM_KEY_con.ELEM_KEY_UDDIKEY_V3,
                null, whereBs);

        SqlQuery query = bsV3KeyQueryDescr.createQuery(rc.getSqlTransaction());
        SqlResultSet rs = query.query();
        SqlExpression whereSP = null;
        String bsV3Key = null;

        // Each key adds one equality term OR-ed to the previous ones, so three services give k1 OR
        // k2 OR k3.
        while (rs.getNextRow()) {
            bsV3Key = rs.getString();
            if (null == whereSP) {
                whereSP = new SqlExpression(BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V3,
                        SqlEnum.IS_EQUAL, bsV3Key);
            } else {
                whereSP = new SqlExpression(whereSP, SqlEnum.OR,
                        new SqlExpression(BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V3,
                                SqlEnum.IS_EQUAL, bsV3Key)
                );
            }
        }
        // No matching service means no projection condition, and null is returned instead of a
        // select with an empty WHERE.
        if (null == whereSP) {
            return null;
        }

        SqlQueryDescr beFromSp = new SqlQueryDescr(BS_PROJ_con.BS_PROJ_TABLE, BS_PROJ_con.BS_PROJ_PARENT_DBKEY, null, whereSP);

        return beFromSp;

    }


    /**
     * Wraps the category bag and qualifiers in a synthetic find_service so FindServiceHelper
     * builds the service match.
     */
    private static SqlQueryDescr getBsSubSelectForBsMatchingCatBag(Parsable catBag, FindQualifiers findq, RequestContext rc) throws Exception {

        FindElement findService = new FindElement();
        findService.setTag("find_service");
        findService.addChild(catBag);
        findService.addChild(findq);
        FindServiceHelper findServiceHelper = new FindServiceHelper();
        SqlQueryDescr bsQueryDescr = findServiceHelper.buildQuery(findService, true, rc);

        return bsQueryDescr;
    }


    /**
     * Below version 3 names match approximately unless EXACTNAME is set; version 3 matches exactly
     * unless APPROXMATCH is set.
     */
    public static boolean isExactMatch(FindQualifiers fqu) {

        int uddiVersion = fqu.getUddiVersion();
        boolean result;
        if (uddiVersion < 3) {
            result = false;
            if (fqu.hasQualifierSet(FQUBitSet.EXACTNAME)) {
               result = true;
            }
        } else {
            result = true;
            if (fqu.hasQualifierSet(FQUBitSet.APPROXMATCH)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Below version 3 matching is case-insensitive unless CASESENS is set; version 3 is
     * case-sensitive unless CASEINSENS is set.
     */
    public static boolean isCaseSensitive(FindQualifiers fqu) {

        int uddiVersion = fqu.getUddiVersion();
        boolean result;
        if (uddiVersion < 3) {
            result = false;
            if (fqu.hasQualifierSet(FQUBitSet.CASESENS)) {
               result = true;
            }
        } else {
            result = true;
            if (fqu.hasQualifierSet(FQUBitSet.CASEINSENS)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Below version 3 sorting is never case-sensitive; version 3 sorts case-sensitively unless
     * CASEINSENSORT is set.
     */
    static boolean isSortCaseSensitive(FindQualifiers fqu) {

        int uddiVersion = fqu.getUddiVersion();
        boolean result;
        if (uddiVersion < 3) {
            result = false;
        } else {
            result = true;
            if (fqu.hasQualifierSet(FQUBitSet.CASEINSENSORT)) {
                result = false;
            }
        }
        return result;
    }

}   // end MainFindHelper
