/*
 * Specialises the generic find request for find_business, whose tag selects the business database
 * helper and a businessList response. It also builds the discovery URL sub-query that can restrict
 * results to businesses whose stored discovery URLs match those in the request.
 */
package com.sap.uddi.element.api;

import com.sap.uddi.element.persistent.DiscoveryUrl;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.interfaces.constants.DiscUrlsConstants;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;

public class FindBusiness extends FindElement implements BusinessConstants, DiscUrlsConstants {

    public FindBusiness() {
        tag = "find_business";
    }

    public Response makeNewResponse() {
        return new AbstractResponse("businessList");
    }

    //@RETURNS:
    // null in case of missing or empty discoveryURLs
    public static SqlQueryDescr getSubSelectForDiscUrls(ComplexParsable discoveryURLs) {
        final String M = "*CLASS*.getSubSelectForDiscUrls(IUDDIElement uel, SqlTable selTab, SqlColumn selCol)";
        // A missing discoveryURLs element, or one with no discoveryURL children, yields null,
        // meaning no sub-query.
        if (discoveryURLs == null) {
            return null;
        }
        Parsable[] eList = discoveryURLs.getChildrenByTag("discoveryURL");
        SqlExpression whereAll = null;
        for (int i = 0; i < eList.length; i++) {
            DiscoveryUrl disc = (DiscoveryUrl) eList[i];
            String nString = disc.getValue();
            SqlExpression where = new SqlExpression(BE_DISCURL_con.BE_DISCURL_URL, SqlEnum.IS_EQUAL, nString);
            String uset = disc.getAttributeValue("useType");
            // An absent or empty useType matches on the URL alone. For URLs a (useType x) and b,
            // the clause becomes (URL=a AND USETYPE=x) OR URL=b.
            if (uset != null && uset.length() > 0) {
                where = new SqlExpression(where, SqlEnum.AND, new SqlExpression(BE_DISCURL_con.BE_DISCURL_USETYPE, SqlEnum.IS_EQUAL, uset));
            }
            if (whereAll == null) {
                whereAll = where;
            } else {
                whereAll = new SqlExpression(whereAll, SqlEnum.OR, where);
            }
        }
        // The sub-query selects the parent business key from the discovery URL table for rows
        // matching the combined clause.
        if (whereAll != null) {
            //return the query descr.
            return new SqlQueryDescr(BE_DISCURL_con.BE_DISCURL_TABLE, BE_DISCURL_con.BE_DISCURL_PARENT_DBKEY, null, whereAll, null, 4);
        } else {
            return null;
        }
    }

    public ComplexParsable getDiscoveryUrls() {
        return (ComplexParsable) getChildByTag("discoveryURLs");
    }
}
