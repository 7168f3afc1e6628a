/*
 * Builds the SQL select used to find business services and turns each found service into a summary
 * entry. buildQuery gathers one sub-select per criterion in the request (names, category bag,
 * tModel bag and a nested find_tModel) and intersects them on the service database key. It then
 * restricts the result to services of the given business, optionally also matching service
 * projections. The query selects the name and modification date and is ordered by the sort
 * qualifiers. The remaining methods supply the empty list, the info container and one info per
 * found service.
 */
package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.ServiceInfo;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.ServiceInfos;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.ServiceDBHelper;
import com.sap.uddi.helpers.database.gen.BS_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.util.ArrayList;

public class FindServiceHelper extends MainFindHelper {

    /**
     * Top-level entry point: passing isNested false makes the query select name and date columns
     * and apply an ordering.
     */
    SqlQueryDescr buildQuery(FindElement findElement, RequestContext rc) throws Exception {
        return buildQuery(findElement, false, rc);
    } 

    SqlQueryDescr buildQuery(FindElement findElement, boolean isNested, RequestContext rc) throws Exception {
        int uddiVersion = rc.getUddiVersion();
        SqlQueryDescr selectDescr;
        ArrayList subSelects = new ArrayList(5);

        FindQualifiers findQualifiers = (FindQualifiers) findElement.getChildByTag("findQualifiers");
        SqlExpression whereAll;
        findElement.getMaxRowLimit();

        // service projections are only considered when a business key is given
        String beKey = findElement.getAttributeValue("businessKey");
        // Service projections are also switched off for UDDI version 1 and when the SUPPRSERVPROJ
        // qualifier is set, so any one of the three conditions disables them.
        boolean disableServiceProjections = uddiVersion == 1 ||
                findQualifiers.hasQualifierSet(FQUBitSet.SUPPRSERVPROJ) ||
                    ((beKey == null) || beKey.length() == 0);

        selectDescr=null;
        whereAll=null;
		Parsable[] names = findElement.getChildrenByTag("name");
		SqlQueryDescr subSelect = getSubSelectForNames(names,
                findQualifiers, "BS");
	    if (subSelect != null) {
	        subSelects.add(subSelect);
	    }
        SqlQueryDescr catBagSubSelect = null;
        Parsable catBag = findElement.getChildByTag("categoryBag");
        // Without BINDSUBSET the bag is matched against the service's own categories and kept
        // aside for a possible union. With it, the bag is matched through the service's binding
        // templates and that sub-select joins the intersection directly.
        if (! findQualifiers.hasQualifierSet(FQUBitSet.BINDSUBSET)) {
            catBagSubSelect = getSubSelectForBag(catBag, 
                    findQualifiers, rc);
        }
        else{
            subSelect = getBsSubSelectForBtMatchingCatBag(catBag, findQualifiers, 
                    disableServiceProjections, rc);
            if (null != subSelect)
                subSelects.add(subSelect);
        }
        // COMBINECB unions the service's own category matches with the binding-template matches,
        // so a service qualifies if either source satisfies the bag.
        if (findQualifiers.hasQualifierSet(FQUBitSet.COMBINECB)) {
            subSelect = getBsSubSelectForBtMatchingCatBag(catBag, findQualifiers, 
                    disableServiceProjections, rc);            
            // When catBagSubSelect is null, for example because BINDSUBSET was set, the
            // template-based sub-select is used alone. If that is null too, nothing is added
            // below.
            if (catBagSubSelect != null) {
                catBagSubSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION,
                        ELEM_KEY_con.ELEM_KEY_DBKEY,
                        new SqlQueryDescr[]{subSelect, catBagSubSelect});
            }
            else {
                catBagSubSelect = subSelect;
            }
        }
        if (catBagSubSelect != null) {
            subSelects.add(catBagSubSelect);
        }
        Parsable nestedFindTModel = findElement.getChildByTag("find_tModel");
        // The nested find_tModel is resolved first, and its tModel keys are merged into the
        // tModelBag so they are matched like keys given directly.
        Response findTModelResponse = buildFindTModelResponse(nestedFindTModel);
        Parsable[] allTmUddiKeys = getTmUddiKeysFromTMResponse(findTModelResponse);
        ComplexParsable tModelBag = 
            (ComplexParsable) findElement.getChildByTag("tModelBag");
        if (null != tModelBag)
            tModelBag.addChildren(allTmUddiKeys);
        else if ( null != allTmUddiKeys && allTmUddiKeys.length > 0 ){
            tModelBag = ElementFactory.tagToComplexElem("tModelBag");
            tModelBag.addChildren(allTmUddiKeys);
        }
        subSelect = getSubSelectForTmodelBag(tModelBag, 
                findQualifiers, rc);
        if (null != subSelect)
            subSelects.add(subSelect);

        // Every criterion must hold: with names and a tModelBag, only services returned by both
        // sub-selects remain.
        if (subSelects.size() != 0) {
            SqlQueryDescr[] sqlQueries = new SqlQueryDescr[subSelects.size()];
            for (int i = 0; i < subSelects.size(); i++) {
                sqlQueries[i] = (SqlQueryDescr) subSelects.get(i);
            }
            whereAll = SqlExpression.catenateQueries(BS_MAIN_con.BS_MAIN_DBKEY,
                    SqlEnum.INTERSECT, sqlQueries);
        }
        
        if (null != beKey && beKey.length() > 0){
            // The business key is resolved to its database key through the request's key cache. An
            // unknown key raises an invalid-key user error.
            UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();
            UK_rec beRec = ukcache.read(beKey);
            if (null == beRec) {
                UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, beKey));
            }
            long beDbKey = beRec.get_dbkey();
            // Services owned by the business match on their parent database key.
            SqlExpression subExpr = new SqlExpression(ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, SqlEnum.IS_EQUAL, 
                    beDbKey + "");
            if (! disableServiceProjections) {
                // BS_PROJ rows whose parent is the business yield the UDDI keys of projected
                // services. Services with those keys are ORed with the owned services.
                SqlExpression subExprSP = new SqlExpression(BS_PROJ_con.BS_PROJ_PARENT_DBKEY, 
                        SqlEnum.IS_EQUAL, beDbKey + "");
                SqlQueryDescr queryDescrSP = new SqlQueryDescr(BS_PROJ_con.BS_PROJ_TABLE,
                        ServiceDBHelper.getSpBsUddikeyCol(uddiVersion), null, subExprSP);
                subExprSP = new SqlExpression(MainElementsDBHelper.getUddiKeyColumn(rc), queryDescrSP);
                subExpr = new SqlExpression(subExpr, SqlEnum.OR, subExprSP);
            }
            // The business restriction is ANDed with the intersection, so with only a business key
            // given, it alone forms the condition.
            if (whereAll != null) {
                whereAll = new SqlExpression(subExpr, SqlEnum.AND, whereAll);
            }
            else {
                whereAll = subExpr;
            }
        }
        if (null == whereAll)
            return null; // no query constraint found specified

        SqlColumn[] cols;
        int[] orderBy;
        SqlRelation[] relations = new SqlRelation[] { ServiceConstants.BS_UK_JOIN };

        // Nested queries select only the database key and have no ordering.
        if (! isNested) {
            cols = new SqlColumn[] { 
                ELEM_KEY_con.ELEM_KEY_DBKEY,
                BS_MAIN_con.BS_MAIN_LNAME1, ELEM_KEY_con.ELEM_KEY_OP_MODIFIED 
            };
            // order by positions refer to the selected columns (2 = name, 3 = modification date)
            if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEASC)) {
                orderBy = new int[]{3};
            }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEDES)){
                // The sign distinguishes descending from ascending. The qualifiers are tested in
                // this order, so a date qualifier wins over a name qualifier.
                orderBy = new int[]{-3}; 
            }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEASC)){
                orderBy = new int[]{2};
            }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEDES)){
                orderBy = new int[]{-2};
            }else {
                // With no sort qualifier, results sort by name, and equal names sort by
                // modification date.
                orderBy = new int[]{2, 3};
            }
        } else {
            cols = new SqlColumn[] { 
                ELEM_KEY_con.ELEM_KEY_DBKEY 
            };
            orderBy = null;
        }

        selectDescr = new SqlQueryDescr(new SqlTable[] { 
                BS_MAIN_con.BS_MAIN_TABLE, 
                ELEM_KEY_con.ELEM_KEY_TABLE 
            },
            cols, relations,
            whereAll, orderBy,
            4);
        
        return selectDescr;
    }

    Response buildEmptyResponse() {
        return new AbstractResponse("serviceList");
    } 

    ComplexParsable buildSubResponse() {
        return new ServiceInfos();
    }

    /**
     * Copies serviceKey, businessKey and the names from the full service. Descriptions are added
     * only when isWithDescr is true.
     */
    ComplexParsable buildElementInfo(MainElement mainElement,
            boolean isWithDescr) {
        ComplexParsable serviceInfo = new ServiceInfo();
        serviceInfo.setAttribute("serviceKey", mainElement.getAttributeValue("serviceKey"));
        serviceInfo.setAttribute("businessKey", mainElement.getAttributeValue("businessKey"));
		Parsable[] names = mainElement.getChildrenByTag("name");
        serviceInfo.addChildren(names);
        if (isWithDescr) {
			Parsable[] descriptions = mainElement.getChildrenByTag("description");
            serviceInfo.addChildren(descriptions);
        }
        return serviceInfo;
    }

}
