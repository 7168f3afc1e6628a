/*
 * Builds the SQL select used to find tModels and turns each found tModel into a summary entry.
 * Sub-selects for names, identifier bag and category bag are intersected on the tModel database
 * key. Hidden tModels are then excluded, and the result is ordered by the sort qualifiers. When
 * none of the criteria yields a sub-select, no query is built and null is returned.
 */
package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.TModelInfo;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.TModelInfos;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.TM_MAIN_con;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlTable;

import java.util.ArrayList;

public class FindTModelHelper extends MainFindHelper {

	/**
	 * Value compared with the HIDDEN column, so only tModels stored with this value are returned.
	 */
	private static final String DBVAL_FALSE = "0";

	SqlQueryDescr buildQuery(FindElement findElement, RequestContext rc)
	{  
        rc.getUddiVersion();
		ArrayList subSelects = new ArrayList(5);
		SqlQueryDescr currentSubSelect = null;
		SqlQueryDescr selectDescr = null;
		
        FindQualifiers findQualifiers = (FindQualifiers) findElement.getChildByTag("findQualifiers");

		Parsable[] names = findElement.getChildrenByTag("name");
	    currentSubSelect = getSubSelectForNames(names, findQualifiers, "TM");
	    if (null != currentSubSelect) {
	        subSelects.add(currentSubSelect);
	        currentSubSelect = null;
	    }
		
		Parsable idBag = findElement.getChildByTag("identifierBag");
		// Both bags go through the same helper. A null result adds no constraint.
		SqlQueryDescr subSelect = getSubSelectForBag(idBag, findQualifiers, rc);
		if (subSelect != null) {
		    subSelects.add(subSelect);
		}
        Parsable catBag = findElement.getChildByTag("categoryBag");
        subSelect = getSubSelectForBag(catBag, findQualifiers, rc);
        if (subSelect != null) {
            subSelects.add(subSelect);
        }
		    
		SqlExpression whereAll = null;
		// All criteria must match: a name plus an identifier bag keeps only tModels found by both
		// sub-selects.
		if (subSelects.size() != 0) {
			SqlQueryDescr[] sqlQueries = new SqlQueryDescr[subSelects.size()];
			for (int i = 0; i < subSelects.size(); i++) {
				sqlQueries[i] = (SqlQueryDescr) subSelects.get(i);
			}
			whereAll = SqlExpression.catenateQueries(TM_MAIN_con.TM_MAIN_DBKEY, 
			        SqlEnum.INTERSECT,
			        sqlQueries);
		}
        //  exclude all TModels where HIDDEN column is set to true
        if (null != whereAll) {
            // The hidden filter is added only inside this branch, so a request without names or
            // bags returns null rather than every visible tModel.
            whereAll = new SqlExpression(whereAll, SqlEnum.AND, new SqlExpression(TM_MAIN_con.TM_MAIN_HIDDEN,
                    SqlEnum.IS_EQUAL, DBVAL_FALSE));
            
	        // The case-sensitive sort qualifier picks the NAME1 column for sorting; otherwise
	        // LNAME1 is used.
	        SqlColumn nameColToSearch = 
	            (isSortCaseSensitive(findQualifiers)) ? TM_MAIN_con.TM_MAIN_NAME1 : TM_MAIN_con.TM_MAIN_LNAME1;

		    SqlColumn[] colsToSearch = 
		        new SqlColumn[] { 
		            TM_MAIN_con.TM_MAIN_DBKEY, 
		            nameColToSearch, 
		            ELEM_KEY_con.ELEM_KEY_OP_MODIFIED 
		    };

		    // order by positions refer to the selected columns (2 = name, 3 = modification date)
		    int[] orderBy;
		    // Date qualifiers are checked before name qualifiers, so date wins if both are set.
		    // For example, SORTNAMEDES alone gives {-2}, a descending sort on the column chosen
		    // above.
		    if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEASC)) {
		        orderBy = new int[]{3};
		    }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEDES)){
		        orderBy = new int[]{-3}; 
		    }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEASC)){
		        orderBy = new int[]{2};
		    }else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTNAMEDES)){
		        orderBy = new int[]{-2};
		    }else {
		        orderBy = new int[]{2, 3};
		    }

			selectDescr = new SqlQueryDescr(new SqlTable[] {
			        TM_MAIN_con.TM_MAIN_TABLE, 
			        ELEM_KEY_con.ELEM_KEY_TABLE },
			        colsToSearch,
			        new SqlRelation[] {TModelConstants.TM_UK_JOIN},
					whereAll, orderBy, 4);
		}

		return selectDescr;
	}
 
	Response buildEmptyResponse() {
        return new AbstractResponse("tModelList");
    } 
 
	ComplexParsable buildSubResponse() {
        return new TModelInfos();
	}

	/**
	 * Only tModelKey and the names are copied. Descriptions are added when isWithDescr is true.
	 */
	ComplexParsable buildElementInfo(MainElement mainElement,
            boolean isWithDescr) {
        ComplexParsable tModelInfo = new TModelInfo();
        tModelInfo.setAttribute("tModelKey", 
                mainElement.getAttributeValue("tModelKey"));
		Parsable[] names = mainElement.getChildrenByTag("name");
        tModelInfo.addChildren(names);
        if (isWithDescr) {
			Parsable[] descriptions = mainElement.getChildrenByTag("description");
            tModelInfo.addChildren(descriptions);
        }
        return tModelInfo;
	}

}
