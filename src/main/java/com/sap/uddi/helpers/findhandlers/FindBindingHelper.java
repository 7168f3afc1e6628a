/*
 * Builds the SQL query description that answers a find_binding request, or returns null when the
 * request carries no usable criteria. Keys found by a nested find_tModel are merged into the
 * tModelBag. Sub-selects for the tModelBag and the categoryBag are intersected on the binding
 * dbkey, and a serviceKey adds an equality on the key table's parent dbkey. The result selects
 * from the binding table joined to the key table. The remaining methods build bindingDetail
 * response containers and return each matched element unchanged as its info entry.
 */
package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.gen.BT_MAIN_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.util.ArrayList;

/**
 * Helper class that helps resolving a find_binding statement in UDDI.
 */

public class FindBindingHelper extends MainFindHelper
{
  /**
   * Delegates with isNested false, so the query selects the modification column and is sorted.
   */
  SqlQueryDescr buildQuery(FindElement findElement,
                           RequestContext rc) throws Exception
  {
    return buildQuery(findElement, false, rc);
  }

  SqlQueryDescr buildQuery(FindElement findElement,
                           boolean isNested, RequestContext rc) throws Exception
  {
    // The version matters only when serviceKey is empty: below 3 that is an error, from 3 on the
    // attribute is ignored.
    int uddiVersion = rc.getUddiVersion();
    // this will contain all sub-select queries that are intersected at the end
    ArrayList subSelects = new ArrayList(5);

    FindQualifiers findQualifiers = (FindQualifiers) findElement.
        getChildByTag("findQualifiers");
    SqlExpression whereAll = null;

    { // handle tmodelBag and find_tmodel
      Parsable nestedFindTModel = findElement.getChildByTag("find_tModel");

      // The nested find_tModel is resolved first so that its resulting keys can take part in the
      // tModelBag criterion.
      Response findTModelResponse = buildFindTModelResponse(
          nestedFindTModel);
      // the uddi keys found by the nested find_tModel
      Parsable[] allTmUddiKeys = getTmUddiKeysFromTMResponse(
          findTModelResponse);

      // here we are checking if the user also sent a tmodelBag
      ComplexParsable tModelBag =
          (ComplexParsable) findElement.getChildByTag("tModelBag");
      // When the request has its own bag, the found keys are added to that same element.
      if (null != tModelBag)
      {
        // a tModelBag was sent too, so add these keys to it
        tModelBag.addChildren(allTmUddiKeys);
      }
      else if (null != allTmUddiKeys && allTmUddiKeys.length > 0)
      {
        tModelBag = ElementFactory.tagToComplexElem("tModelBag");
        tModelBag.addChildren(allTmUddiKeys);
      }

      // build the sql sub-select from all uddi keys in the bag
      SqlQueryDescr subQueryDescr = getSubSelectForTmodelBag(tModelBag,
          findQualifiers, rc);
      if (null != subQueryDescr)
      {
        subSelects.add(subQueryDescr);
      }
    }

    {
      Parsable catBag = findElement.getChildByTag("categoryBag");
      // sub-select for the categoryBag
      SqlQueryDescr subSelect = getSubSelectForBag(catBag, findQualifiers, rc);
      if (subSelect != null)
      {
        subSelects.add(subSelect);
      }
    }

    // The raw list is copied into a typed array for catenateQueries; with both a tModel and a
    // category sub-select, the two are joined by INTERSECT against BT_MAIN_DBKEY.
    if (subSelects.size() != 0)
    {
      // copy queries and add a quieries to the where part of our select
      SqlQueryDescr[] sqlQueries = new SqlQueryDescr[subSelects.size()];

      for (int i = 0; i < subSelects.size(); i++)
      {
        sqlQueries[i] = (SqlQueryDescr) subSelects.get(i);
      }

      whereAll = SqlExpression.catenateQueries(BT_MAIN_con.BT_MAIN_DBKEY,
                                               SqlEnum.INTERSECT, sqlQueries);
    }

    String bsKey;
    // A missing serviceKey adds no filter, while a non-empty one is resolved through the request's
    // key-record cache, and an unknown key raises an invalid-key error.
    if ( (bsKey = findElement.getAttributeValue("serviceKey")) != null)
    {
      if (bsKey.length() > 0)
      {
        UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();
        UK_rec bsRec = ukcache.read(bsKey);
        if (null == bsRec)
        {
          UDDIError.dothrow(new UserInputException(UDDIError.
              ERR_INVALIDKEYPASSED_TEMPLATE, bsKey));
        }
        long bsDbKey = bsRec.get_dbkey();
        // For a service with dbkey 57, this becomes ELEM_KEY_PARENT_DBKEY = "57", with the number
        // concatenated into a string value.
        SqlExpression subExpr = new SqlExpression(ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY,
                                                  SqlEnum.IS_EQUAL,
                                                  "" + bsDbKey);
        if (whereAll != null)
        {
          whereAll = new SqlExpression(subExpr, SqlEnum.AND, whereAll);
        }
        else
        {
          whereAll = subExpr;
        }
      }
      else if (uddiVersion < 3)
      {
        UDDIError.dothrow(new UserInputException(UDDIError.
            ERR_INVALIDKEYPASSED_TEMPLATE,
            "the serviceKey attribute was empty. It must contain a valid serviceKey."));
      }
    }

    // This happens when there are no bag sub-selects and no usable serviceKey, including an empty
    // serviceKey under version 3 or later.
    if (null == whereAll)
    {
      return null;
    }

    SqlRelation[] relations = new SqlRelation[]
        {
        BindingConstants.BT_UK_JOIN};

    SqlColumn[] cols;
    int[] orderBy;

    // The nested form selects only the key dbkey and has no ordering.
    if (isNested)
    {
      cols = new SqlColumn[]
          {
          ELEM_KEY_con.ELEM_KEY_DBKEY};
      orderBy = null;
    }
    else
    {
      cols = new SqlColumn[]
          {
          ELEM_KEY_con.ELEM_KEY_DBKEY,
          ELEM_KEY_con.ELEM_KEY_OP_MODIFIED};
      // Order entries refer to column positions: 2 is OP_MODIFIED. The sort-date-descending
      // qualifier uses -2, and both the ascending qualifier and no qualifier give ascending 2.
      if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEASC))
      {
        orderBy = new int[]
            {
            2};
      }
      else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEDES))
      {
        orderBy = new int[]
            {
            -2};
      }
      else
      {
        orderBy = new int[]
            {
            2};
      }
    }

    SqlQueryDescr queryDescr = new SqlQueryDescr(new SqlTable[]
                                                 {
                                                 BT_MAIN_con.BT_MAIN_TABLE,
                                                 ELEM_KEY_con.ELEM_KEY_TABLE},
                                                 cols,
                                                 relations, whereAll,
                                                 orderBy,
                                                 4);
    return queryDescr;
  }

  /**
   * Both response builders return a fresh bindingDetail container.
   */
  Response buildEmptyResponse()
  {
    return new AbstractResponse("bindingDetail");
  }

  ComplexParsable buildSubResponse()
  {
    return new AbstractResponse("bindingDetail");
  }

  /**
   * The element itself serves as its info entry, whatever isWithDescr is.
   */
  ComplexParsable buildElementInfo(MainElement mainElement, boolean isWithDescr)
  {
    return mainElement;
  }
}
