package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.api.FindRelatedBusinesses;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessInfo;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.main.ServiceInfo;
import com.sap.uddi.element.persistent.DiscoveryUrl;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.BusinessInfos;
import com.sap.uddi.element.response.ServiceInfos;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.MainElementsDBHelper;
import com.sap.uddi.helpers.database.ServiceDBHelper;
import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;
import com.sap.uddi.helpers.database.gen.BE_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlTable;

import java.util.ArrayList;

public class FindBusinessHelper extends MainFindHelper {

	SqlQueryDescr buildQuery(FindElement findElement, RequestContext rc)
			throws Exception {

		// The findQualifiers child must be present, since it is used below without a null check.
		FindQualifiers findQualifiers = (FindQualifiers) findElement
				.getChildByTag("findQualifiers");

		SqlColumn[] cols = null;
		int[] orderBy = null;
		ArrayList subSelects = new ArrayList(5);
		int options = 4;

		findElement.getMaxRowLimit();

		SqlQueryDescr serviceSubSelect = null;
		SqlColumn spBsUddiKeyCol = ServiceDBHelper.getSpBsUddikeyCol(rc
				.getUddiVersion());
		// Service projections are never used for UDDI version 1 requests, and are also turned off
		// by the SUPPRSERVPROJ qualifier; this flag decides whether businesses that only project a
		// matching service are found.
		boolean disableServiceProjections = rc.getUddiVersion() == 1 || 
			findQualifiers.hasQualifierSet(FQUBitSet.SUPPRSERVPROJ);

		// Subselect for Names found in the passed in name element
		// Could be null if no specific find was done
		Parsable[] names = findElement.getChildrenByTag("name");
		SqlQueryDescr subSelect = getSubSelectForNames(names, findQualifiers,
				"BE");

		if (subSelect != null) {
			subSelects.add(subSelect);
		}
		// Subselect for discoveryURL as found in the passed in
		// discoveryURLs element. Could be null if no
		// specific find was done.
		ComplexParsable discoveryUrls = (ComplexParsable) findElement
				.getChildByTag("discoveryURLs");

		subSelect = getSubSelectForDiscUrls(discoveryUrls);
		if (subSelect != null) {
			subSelects.add(subSelect);
		}
		// Subselect for the IdentifierBag as passed in the request.
		Parsable idBag = findElement.getChildByTag("identifierBag");
		subSelect = getSubSelectForBag(idBag, findQualifiers, rc);
		if (subSelect != null) {
			subSelects.add(subSelect);
		}

		// Now we do the Categorybag. The qualifiers decide whether it is
		// matched against the business, its services or its bindings.
		SqlQueryDescr catBagSubSelect = null;

		Parsable catBag = findElement
				.getChildByTag("categoryBag");
		// SERVSUBSET is tested first, so it wins when BINDSUBSET is also set; in both of those
		// cases the business's own categoryBag is not matched.
		if (findQualifiers.hasQualifierSet(FQUBitSet.SERVSUBSET)) {
			// match the categoryBag against the services of the business
			subSelect = getBeSubSelectForBsMatchingCatBag(catBag,
					findQualifiers, disableServiceProjections, rc);
			if (null != subSelect) {
				subSelects.add(subSelect);
			}
		} else if (findQualifiers.hasQualifierSet(FQUBitSet.BINDSUBSET)) {
			// match the categoryBag against the bindings of the business
			subSelect = getBeSubSelectForBtMatchingCatBag(catBag,
					findQualifiers, disableServiceProjections, rc);
			if (null != subSelect) {
				subSelects.add(subSelect);
			}
		} else {
			// BE-based searches only look at BE categoryBag and not their
			// children.
			catBagSubSelect = getSubSelectForBag(catBag, findQualifiers, rc);
		}
		// COMBINECB is applied whichever branch ran above, so it can be the only categoryBag
		// criterion when a subset qualifier was set.
		if (findQualifiers.hasQualifierSet(FQUBitSet.COMBINECB)) {
			// Also match the bags of services and bindings, united with the
			// business match...
			subSelect = getBeSubSelectForBsBtMatchingCatBag(catBag,
					findQualifiers, disableServiceProjections, rc);
			if (catBagSubSelect != null) {

				// The union makes the categoryBag one criterion: a business matches if its own bag
				// or its services' and bindings' bags match.
				catBagSubSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION,
						ELEM_KEY_con.ELEM_KEY_DBKEY,
						new SqlQueryDescr[] { subSelect, catBagSubSelect });
			} else {
				catBagSubSelect = subSelect;
			}

		}

		// Make sure we add the result as necessary back to the queries
		if (catBagSubSelect != null) {
			subSelects.add(catBagSubSelect);
		}
		// Next we must process the tModelBag. This entails generating a list of
		// tK which must be present in the found services.
		// We look in the tModelBag element of the passed in XML as well as
		// any find_tModel element. if there are matching tModels found by the
		// find_tModel we also have a dependent subselect. This is a recursion.
		Parsable nestedFindTModel = findElement
				.getChildByTag("find_tModel");
		Response findTModelResponse = buildFindTModelResponse(nestedFindTModel);
		Parsable[] allTmUddiKeys = getTmUddiKeysFromTMResponse(findTModelResponse);

		// now just merge it all into 1 container containing all required
		// tM keys for the find. If either is non-null, this may force a
		// subquery
		// for matching tModels.
		ComplexParsable tModelBag = (ComplexParsable) findElement
				.getChildByTag("tModelBag");

		// Keys found by a nested find_tModel are merged into the request's tModelBag. When the
		// request has no bag but the nested find found keys, a new bag is built to carry them.
		if (null != tModelBag) {
			tModelBag.addChildren(allTmUddiKeys);
		} else if (null != allTmUddiKeys && allTmUddiKeys.length > 0) {
			tModelBag = ElementFactory
					.tagToComplexElem("tModelBag");
			tModelBag.addChildren(allTmUddiKeys);
		}

		// The subselect, if there is one, yields the keys of the elements
		// matching the tModelBag, so we use it as a filter.
		subSelect = getSubSelectForTmodelBag(tModelBag, findQualifiers, rc);
		if (subSelect != null) {
			SqlExpression whereBS = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY,
					subSelect);
			new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE, ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, null,
					whereBS, null);

			if (serviceSubSelect == null) {
				serviceSubSelect = subSelect;
			} else {
				// Catenate these together with an intersection.
				serviceSubSelect = SqlQueryDescr.catenateQueries(SqlEnum.INTERSECT,
						ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[] {
								serviceSubSelect, subSelect });
			}

			// Keep the matching keys in the request context...
			rc.setServiceSubSelect(serviceSubSelect);

			// Parents of the matching elements.
			SqlQueryDescr queryDescrUkBeDbKey = new SqlQueryDescr(
					ELEM_KEY_con.ELEM_KEY_TABLE, ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, null,
					new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY, serviceSubSelect));

			// Without projections only the owning businesses count; with them, businesses that
			// project a matching service match too.
			if (disableServiceProjections) {
				// we only want matching entities
				subSelect = queryDescrUkBeDbKey;
			} else {
				// We need the uddikey of the matching elements to find
				// the businesses projecting them.
				findElement.getDBHelper(findElement.getTag());
				SqlQueryDescr subSelectForSp = new SqlQueryDescr(
						ELEM_KEY_con.ELEM_KEY_TABLE,
						MainElementsDBHelper.getUddiKeyColumn(rc), null,
						whereBS, null);

				// serviceSubSelect for proj of matches...
				SqlExpression temp = new SqlExpression(spBsUddiKeyCol,
						subSelectForSp);
				// The projection table is searched by the service uddikey and yields the dbkey of
				// each business holding the projection.
				subSelectForSp = new SqlQueryDescr(
						BS_PROJ_con.BS_PROJ_TABLE,
						BS_PROJ_con.BS_PROJ_PARENT_DBKEY,
						null,
						temp);

				// combine these as well here...
				subSelect = SqlQueryDescr.catenateQueries(SqlEnum.UNION,
						ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[] { subSelectForSp,
								queryDescrUkBeDbKey });
			}

			// Just add the resulting be_dbkey subquery to the list of
			// subqueries.
			subSelects.add(subSelect);
		}

		// Now build the relatedBusinesses subselect...
		Parsable findRelBus = findElement
				.getChildByTag("find_relatedBusinesses");

		if (null != findRelBus) {
			FindRelatedBusinessHelper findRelHelper = new FindRelatedBusinessHelper();

			SqlQueryDescr relBusDescr = findRelHelper.buildQuery(
					(FindRelatedBusinesses) findRelBus, true, rc);

			if (null != relBusDescr) {

				SqlExpression whereRelBus = new SqlExpression(ELEM_KEY_con.ELEM_KEY_DBKEY,
						relBusDescr);
				// The related-business keys are passed through ELEM_KEY so this criterion yields
				// element dbkeys like the others.
				subSelect = new SqlQueryDescr(ELEM_KEY_con.ELEM_KEY_TABLE, ELEM_KEY_con.ELEM_KEY_DBKEY,
						null, whereRelBus);

				subSelects.add(subSelect);
			}
		}

		// Without any criteria there is nothing to query.
		if (subSelects.size() == 0) {
			// With no criteria at all, null is returned instead of a query for every business.
			return null;
		}
		SqlQueryDescr sqlQueries[] = new SqlQueryDescr[subSelects.size()];
		for (int i = 0; i < subSelects.size(); i++) {
			sqlQueries[i] = (SqlQueryDescr) subSelects.get(i);
		}

		// The queries are all intersected with each other. In this routine we
		// use the qualifiers to figure out the ordering to be applied on output.
		SqlExpression whereAll = SqlExpression.catenateQueries(
				BE_MAIN_con.BE_MAIN_DBKEY, SqlEnum.INTERSECT, sqlQueries);
		// The order of cols sets the sort positions: 1 is the dbkey, 2 the name, 3 the
		// modification time. For example, SORTDATEDES gives {-3}, newest first.
		cols = new SqlColumn[] { ELEM_KEY_con.ELEM_KEY_DBKEY, BE_MAIN_con.BE_MAIN_LNAME1, ELEM_KEY_con.ELEM_KEY_OP_MODIFIED};
		// 1-based positions in cols; negative means descending
		if(findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEASC)) {
			orderBy = new int[] {3};
		} else if(findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEDES)) {
			orderBy = new int[] {-3};
		} else if(findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEASC)) {
			orderBy = new int[] {2};
		} else if(findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEDES)) {
			orderBy = new int[] {-2};
		} else {
			// By default the sort is on name ascending, with ties broken by modification time
			// ascending.
			orderBy = new int[] {2, 3};
		}
		
		// BE_MAIN is joined to ELEM_KEY so the modification time can be selected next to the name.
		SqlQueryDescr selectDesc = new SqlQueryDescr(new SqlTable[] {
				BE_MAIN_con.BE_MAIN_TABLE, ELEM_KEY_con.ELEM_KEY_TABLE }, cols,
				new SqlRelation[] { BusinessConstants.BE_UK_JOIN }, whereAll, orderBy, options);

		return selectDesc;
	}

	/**
	 * A businessList with no entries.
	 */
	Response buildEmptyResponse() {
		return new AbstractResponse("businessList");
	}

	ComplexParsable buildSubResponse() {
		return new BusinessInfos();
	}
	
	/**
	 * <p>Build the businessInfo of a business entity, leaving out service
	 * projections if they are disabled.
	 */
	ComplexParsable buildElementInfo(MainElement mainElement, boolean disableServiceProjections) {
		// Construct a businessInfo carrying the business key
		BusinessInfo businessInfo = new BusinessInfo();

		String beUddiKey = mainElement
				.getAttributeValue("businessKey");
		businessInfo.setAttribute("businessKey", beUddiKey);

		// Copy in the name and description elements of the business entity
		Parsable[] names = mainElement.getChildrenByTag("name");
		businessInfo.addChildren(names);

		Parsable[] description = mainElement
				.getChildrenByTag("description");
		businessInfo.addChildren(description);

		// Now go through the services for this business, construct a
		// serviceInfo element for each, and add it to the serviceInfos.
		ServiceInfos serviceInfos = new ServiceInfos();
		// serviceInfos is always added, even if the business has no services.
		businessInfo.addChild(serviceInfos);

		ComplexParsable businessServices = ((BusinessEntity) mainElement)
				.getBusinessServices();

		if (businessServices != null) {
			Parsable[] services = businessServices
					.getChildrenByTag("businessService");

			if (services != null) {
				for (int i = 0; i < services.length; i++) {
					ServiceInfo serviceInfo = new ServiceInfo();

					BusinessService service = (BusinessService) services[i];

					String bsOwningUddiKey = service
								.getAttributeValue("businessKey");
					// A service owned by another business is a projection
					boolean isAServiceProjection = !bsOwningUddiKey.equals(beUddiKey);
					
					// Projected services are only dropped when projections are disabled; owned
					// services are always listed.
					if(disableServiceProjections && isAServiceProjection) {
						continue;
					} else {
					
						serviceInfo.setAttribute("businessKey", bsOwningUddiKey);
	
						serviceInfo.setAttribute("serviceKey", service
								.getAttributeValue("serviceKey"));
	
	
						serviceInfo.addChildren(service
								.getChildrenByTag("name"));
	
						serviceInfos.addChild(serviceInfo);
					}
				}

				return businessInfo;
			}
		}

		return businessInfo;
	}

	// ////////////////////// Helper routines
	// Discovery URLs of business entities live in the BE_DISCURL table.
	private static SqlQueryDescr getSubSelectForDiscUrls(
			ComplexParsable discoveryURLs) {

		if (discoveryURLs == null) {
			return null;
		}

		SqlQueryDescr subSelect = null;

		Parsable[] eList = discoveryURLs
				.getChildrenByTag("discoveryURL");

		SqlExpression whereAll = null;
		for (int i = 0; i < eList.length; i++) {
			DiscoveryUrl disc = (DiscoveryUrl) eList[i];
			String nString = disc.getValue();

			SqlExpression where = new SqlExpression(
					BE_DISCURL_con.BE_DISCURL_URL, SqlEnum.IS_EQUAL, nString);

			String uset = disc
					.getAttributeValue("useType");
			// An empty or missing useType leaves the use type unconstrained, so only the URL has
			// to match.
			if (uset != null && uset.length() > 0) {
				where = new SqlExpression(where,
						SqlEnum.AND,
						new SqlExpression(
								BE_DISCURL_con.BE_DISCURL_USETYPE,
								SqlEnum.IS_EQUAL, uset));
			}

			// Add the where expression to the expression for the complete query.
			if (whereAll == null) {
				whereAll = where;
			} else {
				// The URLs are ORed, so a business matches if any one of the given discoveryURLs
				// matches.
				whereAll = new SqlExpression(whereAll, SqlEnum.OR, where);
			}
		}

		// An empty discoveryURLs element adds no criterion and yields null.
		if (whereAll != null) {
			subSelect = new SqlQueryDescr(BE_DISCURL_con.BE_DISCURL_TABLE,
					BE_DISCURL_con.BE_DISCURL_PARENT_DBKEY, null, whereAll, null, 4);
		}

		return subSelect;
	}
}
