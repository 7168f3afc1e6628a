package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.persistent.DiscoveryUrl;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.persistent.TModelInstanceDetails;
import com.sap.uddi.element.persistent.TModelInstanceInfo;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.BusinessInfos;
import com.sap.uddi.element.response.TModelInfos;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_dal;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_rec;
import com.sap.uddi.helpers.database.gen.BT_TMINST_con;
import com.sap.uddi.helpers.database.gen.BT_TMINST_dal;
import com.sap.uddi.helpers.database.gen.BT_TMINST_rec;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_dal;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_rec;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.DiscUrlsConstants;
import com.sap.uddi.interfaces.constants.InstanceInfosConstants;
import com.sap.uddi.interfaces.constants.NamesConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.UDDIUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public class ElementDBHelper implements NamesConstants, DiscUrlsConstants, InstanceInfosConstants {

    /**
     * Replaces the whole name set of the parent: existing rows are deleted first, so calling it
     * twice leaves no duplicates.
     */
    public static void saveNames(SqlTransaction trans, Parsable[] names, String parentType,
            long parentDbKey) throws SQLException {
        // delete current entries
        UDDIDbUtil.deleteElement(trans, ELEM_NAME_con.ELEM_NAME_TABLE, parentDbKey);

        // now create the records and insert into the database
        int numberOfNames = names.length;
        for (int i = 0; i < numberOfNames; i++) {
            Name name = (Name) names[i];

            String lang = name.getAttributeValue("xml:lang");

            String llang = null;
            // A name without xml:lang leaves both lang and llang null.
            if (null != lang) {
                llang = lang.toLowerCase();
            }

            ELEM_NAME_rec nameRec = new ELEM_NAME_rec();
            // and fill it with data
            nameRec.set_parent_dbkey(parentDbKey);
            // Docpos is 1-based and follows array order, so the names can be read back in their
            // document order.
            nameRec.set_docpos((short) (i + 1));
            nameRec.set_parent_type(parentType);
            nameRec.set_lang(lang);
            nameRec.set_llang(llang);

            // A lowercased copy is stored next to the original value, which is kept unchanged for
            // output.
            nameRec.set_lname(name.getValue().toLowerCase());
            nameRec.set_name(name.getValue());

            // now insert into the database
            ELEM_NAME_dal.insert(trans, nameRec);
        }
    }

    //
    // tmInstDetails
    //

    /**
     * Will clean out all tmodelInstanceInfos of a specific tmodelInstanceDetails and rewrite them.
     * 
     * @param tmInstDetails the tmodelInstanceDetails to save
     * @param rc rc
     */
    public static void saveTmodelInstDetails(TModelInstanceDetails tmInstDetails,
            RequestContext rc) throws SQLException {
        MainElement parent = (MainElement) tmInstDetails.getParent();
        long parentDbKey = parent.getDBKey(rc);
        // The cache maps a tModel key to its database record.
        UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();

        // first delete the current set for this given parent
        UDDIDbUtil.deleteElement(rc.getSqlTransaction(), BT_TMINST_con.BT_TMINST_TABLE,
                parentDbKey);

        // now save all entries that we find
        Parsable[] instInfoList = tmInstDetails.getChildrenByTag("tModelInstanceInfo");
        int numberOfInstInfos = instInfoList.length;
        for (int i = 0; i < numberOfInstInfos; i++) {
            TModelInstanceInfo instInfo = (TModelInstanceInfo) instInfoList[i];

            // get the data of the description elements - note possible
            // multilanguage
            StringWriter out = new StringWriter();
            try {
                instInfo.serializeChildren("description", out, false);
            } catch (IOException ioe) {
                UDDIUtil.unexpectedCatch(ioe);
            }

            String sDescriptions = out.toString();

            // get the data of the instanceDetails element
            out = new StringWriter();
            try {
                instInfo.serializeChildren("instanceDetails", out, false);
            } catch (IOException ioe) {
                UDDIUtil.unexpectedCatch(ioe);
            }
            String sDetails = out.toString();

            // get the db key of the referenced tModel
            UK_rec tmRec = ukcache.read(instInfo.getAttributeValue("tModelKey")
                    .toLowerCase());
            long tmDbkey = tmRec.get_dbkey();

            // create sql record for table BT_TMINST
            BT_TMINST_rec btTmiiRec = new BT_TMINST_rec();

            // and fill it
            btTmiiRec.set_parent_dbkey(parentDbKey);
            // Docpos is 1-based in document order; load sorts by it.
            btTmiiRec.set_docpos((short) (i + 1));
            btTmiiRec.set_tm_dbkey(tmDbkey);
            btTmiiRec.set_descr(sDescriptions);
            btTmiiRec.set_detail(sDetails);

            // now insert into the database using the input transaction
            BT_TMINST_dal.insert(rc.getSqlTransaction(), btTmiiRec);
        }
    }

    /**
     * loads all tmodelInstanceInfos for a specified parent tmodelInstanceDetails.
     * 
     * @param dbKey Parent key
     * @param rc request context holding the current transaction
     * @return the loaded tmodelInstanceDetails
     */
    public static TModelInstanceDetails loadTmodelInstDetails(long dbKey, RequestContext rc)
        throws SQLException {
        TModelInstanceDetails instDetails = new TModelInstanceDetails();

        // create a descriptions of the query
        SqlColumn primaryKeyColumn = BT_TMINST_con.BT_TMINST_PARENT_DBKEY;
        SqlExpression where = new SqlExpression(primaryKeyColumn, SqlEnum.IS_EQUAL, String
                .valueOf(dbKey));

        // we need to order the results by POSITION, as this is turned into a
        // Parsable AND an collection cannot be sorted later
        // doc-pos column is the second one of the selected columns
        int[] orderBy = new int[] {
            2
        };

        // create the columns to load
        SqlColumn[] columnsToLoad = new SqlColumn[] {
                MainElementsDBHelper.getUddiKeyColumn(rc),
                BT_TMINST_con.BT_TMINST_DOCPOS, BT_TMINST_con.BT_TMINST_DESCR,
                BT_TMINST_con.BT_TMINST_DETAIL };

        // create a SqlQueryDescr
        SqlQueryDescr descr = new SqlQueryDescr(new SqlTable[] {
                ELEM_KEY_con.ELEM_KEY_TABLE, BT_TMINST_con.BT_TMINST_TABLE }, columnsToLoad,
                new SqlRelation[] {
                        TMII_UKEY }, where, orderBy);

        SqlResultSet result = null;

        try {
            // now query db....
            SqlQuery query = descr.createQuery(rc.getSqlTransaction());
            result = query.query();

            // ...and process
            while (result.getNextRow()) {
                String tmKey = result.getString();
                // Read only to move past the docpos column.
                result.getInt(); // docpos

                TModelInstanceInfo instInfo = new TModelInstanceInfo();
                instInfo.setAttribute("tModelKey", tmKey);

                String strDescr = result.getString();
                // Empty or null columns add no children.
                if (strDescr != null && strDescr.length() > 0) {
                    instInfo.addChildren(ElementFactory.parse(strDescr));
                }
                String strDetails = result.getString();
                if (strDetails != null && strDetails.length() > 0) {
                    instInfo.addChildren(ElementFactory.parse(strDetails));
                }

                instDetails.addChild(instInfo);
            }

            return instDetails;

        } catch (Exception e) {
            UDDIUtil.unexpectedCatch("ElementDBHelper.loadTmodelInstDetails()", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return instDetails;
    }

    //
    // DiscoveryURLs
    //

    public static void saveDiscUrls(ComplexParsable discUrls, RequestContext rc)
        throws SQLException {
        MainElement parent = (MainElement) discUrls.getParent();
        long parentDbKey = parent.getDBKey(rc);

        // first delete the current set for this given parent
        UDDIDbUtil.deleteElement(rc.getSqlTransaction(), BE_DISCURL_con.BE_DISCURL_TABLE,
                parentDbKey);

        // now save all entries that we find
        Parsable[] discUrlList = discUrls.getChildrenByTag("discoveryURL");
        int numberOfDiscUrls = discUrlList.length;
        for (int i = 0; i < numberOfDiscUrls; i++) {
            DiscoveryUrl discUrl = (DiscoveryUrl) discUrlList[i];

            // create sql record for table BE_DISCURL
            BE_DISCURL_rec beDiscuRec = new BE_DISCURL_rec();

            // and fill it
            beDiscuRec.set_parent_dbkey(parentDbKey);
            beDiscuRec.set_docpos((short) (i + 1));
            beDiscuRec.set_usetype(discUrl.getAttributeValue("useType"));
            beDiscuRec.set_url(discUrl.getValue());

            // now insert into the database using the input transaction
            BE_DISCURL_dal.insert(rc.getSqlTransaction(), beDiscuRec);
        }
    }

    /**
     * loads all discoveryURLs for a specified parent discoveryUrls Structure.<br>
     * The element structure is:<br>
     * 
     * <pre>
     * &lt;xmlElement name=&quot;discoveryURLS&quot; getImplementation=&quot;DiscoveryURLs&quot;&gt;
     *   &lt;xmlElement name=&quot;discoveryURL&quot; min=&quot;0&quot; max=&quot;*&quot; getImplementation=&quot;DiscoveryURL&quot;&gt;
     *      &lt;xmlAttribute name=&quot;useType&quot; min=&quot;1&quot;/&gt;
     *      &lt;xmlCData/&gt;
     *   &lt;/xmlElement&gt;
     * &lt;/xmlElement&gt;
     * </pre>
     * 
     * @param trans transaction to query with
     * @param dbKey Parent key
     * @return the loaded discoveryURLs element
     * @throws SQLException
     */
    public static ComplexParsable loadDiscUrls(final SqlTransaction trans, final long dbKey)
        throws SQLException {
        // Returns an empty discoveryURLs element when no rows exist.
        ComplexParsable discUrls = ElementFactory.tagToComplexElem("discoveryURLs");

        // create a descriptions of the query
        SqlColumn primaryKeyColumn = BE_DISCURL_con.BE_DISCURL_PARENT_DBKEY;
        SqlExpression where = new SqlExpression(primaryKeyColumn, SqlEnum.IS_EQUAL, String
                .valueOf(dbKey));

        // we need to order the results by POSITION, as this is turned into a
        // Parsable AND an collection cannot be sorted later
        // doc-pos column is the second one of the selected columns
        int[] orderBy = new int[] {
            2
        };

        // create a SqlQueryDescr
        SqlQueryDescr descr = new SqlQueryDescr(BE_DISCURL_con.BE_DISCURL_TABLE,
                BE_DISCURL_con.BE_DISCURL_TABLE.getCols(), null, where, orderBy);

        SqlResultSet result = null;
        try {
            // now query db....
            SqlQuery query = descr.createQuery(trans);
            result = query.query();

            // ...and process
            while (result.getNextRow()) {
                // Parent key and docpos are read only to advance to the useType and url columns.
                result.getLong(); // parent dbkey
                result.getInt(); // docpos

                DiscoveryUrl discUrl = new DiscoveryUrl();
                discUrl.setAttribute("useType", result.getString());
                discUrl.setValue(result.getString());

                discUrls.addChild(discUrl);
            }

            return discUrls;

        } catch (Exception e) {
            UDDIUtil.unexpectedCatch("ElementDBHelper.loadDiscUrls()", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return discUrls;
    }

    /**
     * updates the parsable of the discoveryUrls. It verifies if the discoveryUrl created with the
     * params of the businessEntity is already part of the discoveryUrls. If not, the method creates
     * one
     * 
     * @param rc
     * @param discUrls
     * @param sUddiKey key of the businessEntity
     */
    public static void updateDiscUrls(RequestContext rc, ComplexParsable discUrls,
            String sUddiKey) {
        Parsable[] discUrlList = discUrls.getChildrenByTag("discoveryURL");
        int numberOfDiscUrls = discUrlList.length;

        // 1. Step: build the discoveryURL that is based on the parameter
        boolean performUpdate = true;
        DiscoveryUrl beDiscUrl = createDiscoveryURL(rc, sUddiKey);

        for (int i = 0; i < numberOfDiscUrls; i++) {
            DiscoveryUrl discUrl = (DiscoveryUrl) discUrlList[i];

            if (discUrl.isEqual(beDiscUrl)) {
                performUpdate = false;
                break;
            }
        }
        if (performUpdate) {
            discUrls.addChild(beDiscUrl);
        }

    }

    private static DiscoveryUrl createDiscoveryURL(RequestContext rc, String sUddiKey) {
        // Step1: get the host, the discovery servlet path
        // and the businessEntity tag
        String host = Server.getRawProperty("host.name.discurl");
        // A configured host wins; an empty value counts as unset.
        if (host == null || host.equals("")) {
            HttpServletRequest req = rc.getHttpReq();
            if (req != null) {
                host = req.getServerName();
                // Port 80 is left out of the URL.
                if (req.getServerPort() != 80)
                    host = host + ":" + req.getServerPort();
            } else
                host = Server.hostName;
        }
        String discovery = "/uddi/discovery/";
        String beTag = "businessEntity";

        // Step2: create url
        String url = "http://" + host + discovery + beTag + "/" + sUddiKey.toLowerCase();

        // Step 3: create discoveryURL
        DiscoveryUrl discUrl = new DiscoveryUrl();
        discUrl.setAttribute("useType", beTag);
        discUrl.setValue(url);
        return discUrl;
    }

    //
    // registration statistics
    //

    /**
     * Will retrieve the registered info for all entities.
     * 
     * @param rc Request context
     * @param maxRows maximum number of infos to return
     * @return the registeredInfo response
     * @throws SQLException DB problems
     */
    public static Response getRegisteredInfo(int maxRows, RequestContext rc)
        throws SQLException {
        Response registeredInfo = new AbstractResponse("registeredInfo");

        BusinessInfos businessInfos = null;
        TModelInfos tModelInfos = null;

        // 1st get all businessInfos
        businessInfos = BusinessDBHelper.getRegisteredBusinessInfos(maxRows, rc);
        registeredInfo.addChild(businessInfos);

        Parsable[] bInfos = businessInfos.getAllChildren();
        // Example: maxRows 10 and 4 business infos leave 6 rows for tModels.
        int newMaxRows = (bInfos == null ? maxRows : maxRows - bInfos.length);

        // 2nd get all tModelInfos
        if (newMaxRows > 0) {
            tModelInfos = TModelDBHelper.getRegisteredTModelInfos(newMaxRows, rc);
            registeredInfo.addChild(tModelInfos);

            Parsable[] tInfos = tModelInfos.getAllChildren();
            newMaxRows = (tInfos == null ? newMaxRows : newMaxRows - tInfos.length);
        }

        // in case we need to create a truncation set attribute of registeredInfo
        if (newMaxRows == 0) {
            registeredInfo.setAttribute("truncated", "true");
        }
        // The response is built first and then converted to the caller's UDDI version.
        registeredInfo.mutate(rc.getUddiVersion());
        return registeredInfo;
    }
}
