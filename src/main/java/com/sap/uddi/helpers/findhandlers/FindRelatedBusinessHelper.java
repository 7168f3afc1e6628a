/*
 * Answers a find_relatedBusinesses request from the publisher assertion table. buildQuery turns
 * the searched business key into a database key and keeps it in m_beDbKey. It then builds a where
 * clause from complete status, an optional keyed reference filter and the search direction. A
 * nested query selects only the column holding the other business; a top-level one selects seven
 * columns sorted by modification date. buildResponse reads those rows in that same column order
 * and groups them by the other business into RelatedBusinessInfo elements with per-direction
 * sharedRelationships. It relies on m_beDbKey, so buildQuery must run first on the same instance.
 */
package com.sap.uddi.helpers.findhandlers;

import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.RelatedBusinessInfo;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.AbstractResponse;
import com.sap.uddi.element.response.RelatedBusinessInfos;
import com.sap.uddi.element.sub.FQUBitSet;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.element.sub.SharedRelationships;
import com.sap.uddi.helpers.database.gen.BE_MAIN_dal;
import com.sap.uddi.helpers.database.gen.BE_MAIN_rec;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.PUBA_con;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.interfaces.constants.AssertionConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FindRelatedBusinessHelper extends MainFindHelper implements AssertionConstants
{

   /**
    * Database key of the searched business, as a decimal string; buildQuery sets it, and
    * buildResponse and isNewRelBusInfo parse it back with Long.parseLong to tell which end of each
    * assertion row is the searched business.
    */
   private String m_beDbKey;

   /* (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildQuery(
    *      com.sap.uddi.element.api.FindElement, com.sap.uddi.interfaces.RequestContext)
    */
   SqlQueryDescr buildQuery(FindElement findElement, RequestContext rc)
   {
      // Top-level form: isNested false selects the full column list with date ordering that
      // buildResponse reads row by row.
      return buildQuery(findElement, false, rc);
   }

   /* (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildQuery(
    *      com.sap.uddi.element.api.FindElement, boolean, com.sap.uddi.interfaces.RequestContext)
    */
   SqlQueryDescr buildQuery(FindElement findElement, boolean isNested, RequestContext rc)
   {
      //The following are the arguments read from a find_relatedBusinesses message
      //findQualifiers
      //keyedReference
      //businessKey
      //fromKey
      //toKey

      boolean isExactMatch;
      FindQualifiers findQualifiers = (FindQualifiers) findElement.getChildByTag("findQualifiers");
      if (null == findQualifiers)
      { // a nested find_relatedBusinesses gets no validation, which adds this default
         findQualifiers = new FindQualifiers();
         findElement.addChild(findQualifiers);
      }
      // Note: UDDI 2.0 did not use the approximateMatch, so it doesn't need to be 
      //    documented exactMactch.
      if (findQualifiers.getUddiVersion() < 3)
         isExactMatch = true;
      else
         isExactMatch = isExactMatch(findQualifiers);

      boolean isCaseSensitive = isCaseSensitive(findQualifiers);

      //    where expr initailly contains the subexpr with status eq complete.
      SqlExpression where = new SqlExpression(PUBA_con.PUBA_STATUS, SqlEnum.IS_EQUAL, "status:complete");

      // The keyed reference is optional; when present, its tModel, keyName and keyValue conditions
      // are all AND-ed onto the status condition.
      ComplexParsable kref = (ComplexParsable) findElement.getChildByTag("keyedReference");
      if (null != kref)
      {
         String krTmUddikey = (String) kref.getAttributeValue("tModelKey");

         // Assertion rows store the tModel by database key, so the UDDI tModelKey is translated
         // before it is compared.
         UK_rec tmUkRecord = KeyDBHelper.readUk(rc.getSqlTransaction(), rc.getUddiVersion(), 
               krTmUddikey);
         String krTmDbkey = String.valueOf(tmUkRecord.get_dbkey());

         String krName = (String) kref.getAttributeValue("keyName");
         String krValue = (String) kref.getAttributeValue("keyValue");

         //        add an expr tmDbKey equ krTmDbkey to where
         where = new SqlExpression(where, SqlEnum.AND,
               new SqlExpression(PUBA_con.PUBA_KR_TM_DBKEY, SqlEnum.IS_EQUAL, krTmDbkey));
         // When case-sensitive, name and value are matched against PUBA_KR_NAME and PUBA_KR_VALUE;
         // otherwise against PUBA_KR_LNAME and PUBA_KR_LVALUE, with isCaseSensitive passed on to
         // getSubExprWithWildcard either way.
         if (isCaseSensitive)
         {
            where = new SqlExpression(where, SqlEnum.AND, 
                  getSubExprWithWildcard(krName, isExactMatch, isCaseSensitive, PUBA_con.PUBA_KR_NAME));
            where = new SqlExpression(where, SqlEnum.AND,
                  getSubExprWithWildcard(krValue, isExactMatch, isCaseSensitive, PUBA_con.PUBA_KR_VALUE));
         }
         else
         {
            where = new SqlExpression(where, SqlEnum.AND,
                  getSubExprWithWildcard(krName, isExactMatch, isCaseSensitive, PUBA_con.PUBA_KR_LNAME));
            where = new SqlExpression(where, SqlEnum.AND,
                  getSubExprWithWildcard(krValue, isExactMatch, isCaseSensitive, PUBA_con.PUBA_KR_LVALUE));
         }
      }

      // Exactly one search key is used, by precedence: businessKey, then fromKey, then toKey. A
      // request carrying both fromKey and toKey searches only by fromKey; with none of the three
      // set, searchKey ends up as the null toKey value.
      String beUddikey = findElement.getSimpleChildValue("businessKey");
      String beFromUddiKey = findElement.getSimpleChildValue("fromKey");
      String beToUddiKey = findElement.getSimpleChildValue("toKey");
      String searchKey;
      String searchDirection;

      if (null != beUddikey)
      {
         searchDirection = "fromToKey";
         searchKey = beUddikey;
      }
      else if (null != beFromUddiKey)
      {
         searchDirection = "fromKey";
         searchKey = beFromUddiKey;
      }
      else
      {
         searchDirection = "toKey";
         searchKey = beToUddiKey;
      }

      // An unknown key is reported as EX_invalidKeyPassed through UDDIError.dothrow before
      // m_beDbKey is set.
      UK_rec beUkRecord = KeyDBHelper.readUk(rc.getSqlTransaction(), rc.getUddiVersion(), searchKey);
      if (null == beUkRecord)
      {
         String msg = new StringBuffer().append("Unknown businessKey: ").append(searchKey).append(
               ".").toString();
         UDDIError.dothrow(new UserInputException(
               UDDIError.EX_invalidKeyPassed, msg));
      }
      m_beDbKey = String.valueOf(beUkRecord.get_dbkey());

      // add where 
      SqlExpression whereBE;
      // With m_beDbKey "42", businessKey gives FROM = 42 OR TO = 42, fromKey gives FROM = 42, and
      // toKey gives TO = 42; each is then AND-ed with the status and keyed reference conditions.
      if (searchDirection.equals("fromToKey"))
      { // for businessKey, search from OR to
         whereBE = new SqlExpression(PUBA_con.PUBA_FROM_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey);
         whereBE = new SqlExpression(whereBE, SqlEnum.OR,
               new SqlExpression(PUBA_con.PUBA_TO_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey));
      }
      else if (searchDirection.equals("fromKey"))
      { // for fromKey, just search from
         whereBE = new SqlExpression(PUBA_con.PUBA_FROM_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey);
      }
      else
      { // for toKey, just search to
         whereBE = new SqlExpression(PUBA_con.PUBA_TO_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey);
      }

      //Add status:complete
      SqlExpression whereAll = new SqlExpression(whereBE, SqlEnum.AND, where);

      //Build the SqlQueryDescr object
      int[] orderBy = null;

      // if nested, set column to the opposite key of the related business
      SqlQueryDescr queryDescr;
      // A nested query selects only the column holding the other end of the assertion. For
      // "fromToKey" that is the to column where the business is at the from end, and the from
      // column where it is at the to end.
      if (isNested)
      {
         SqlColumn searchCol;
         if (searchDirection.equals("fromToKey"))
         {
            // Each half of the union selects the end opposite the searched business, so the
            // combined result is a single column of related business keys, labelled
            // ELEM_KEY_DBKEY, that an outer query can use.
            return SqlQueryDescr.catenateQueries(SqlEnum.UNION, ELEM_KEY_con.ELEM_KEY_DBKEY, new SqlQueryDescr[] {
               new SqlQueryDescr(PUBA_con.PUBA_TABLE, PUBA_con.PUBA_TO_BE_DBKEY, null, new SqlExpression(
                  new SqlExpression(PUBA_con.PUBA_FROM_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey), SqlEnum.AND, where)),
               new SqlQueryDescr(PUBA_con.PUBA_TABLE, PUBA_con.PUBA_FROM_BE_DBKEY, null, new SqlExpression(
                  new SqlExpression(PUBA_con.PUBA_TO_BE_DBKEY, SqlEnum.IS_EQUAL, m_beDbKey), SqlEnum.AND, where))});
         }
         else if (searchDirection.equals("fromKey"))
         {
            // fromKey search: the searched business is at the from end, so the related business is
            // in the to column.
            searchCol = PUBA_con.PUBA_TO_BE_DBKEY;
         }
         else
         {
            // toKey search: the searched business is at the to end, so the related business is in
            // the from column.
            searchCol = PUBA_con.PUBA_FROM_BE_DBKEY;
         }
         queryDescr = new SqlQueryDescr(PUBA_con.PUBA_TABLE, 
        		 searchCol, null, whereAll);
      }
      else
      {
         //order by modified (third selected column, negative for descending)
         SqlColumn[] searchCols = {PUBA_con.PUBA_FROM_BE_DBKEY, PUBA_con.PUBA_TO_BE_DBKEY,
                                   PUBA_con.PUBA_MODIFIED, PUBA_con.PUBA_KR_TM_DBKEY, PUBA_con.PUBA_KR_NAME, PUBA_con.PUBA_KR_VALUE,
                                   PUBA_con.PUBA_STATUS};
         // Order index 3 points at PUBA_MODIFIED, the third entry of searchCols. SORTDATEASC gives
         // 3 and SORTDATEDES gives -3. Because the ascending check comes first, it wins if both
         // are set, and neither set also sorts ascending.
         if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEASC))
            orderBy = new int[]{ 3 };
         else if (findQualifiers.hasQualifierSet(FQUBitSet.SORTDATEDES))
            orderBy = new int[]{ -3 };
         else // default
            orderBy = new int[]{ 3 };
         // The order of searchCols is a contract with buildResponse, which reads each row with
         // positional getLong, getTimestamp and getString calls: from, to, modified, tModel, name,
         // value, status.
         queryDescr = new SqlQueryDescr(PUBA_con.PUBA_TABLE, 
               searchCols, null, whereAll, orderBy);
      }
      return queryDescr;
   }

   /*
    * (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildEmptyResponse()
    */
   Response buildEmptyResponse()
   {
      // Response with the relatedBusinessesList tag, used when the search yields nothing.
      return new AbstractResponse("relatedBusinessesList");
   }

   /*
    * (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildSubResponse()
    */
   ComplexParsable buildSubResponse()
   {
      // Supplies the relatedBusinessInfos container element for the related business entries.
      return new RelatedBusinessInfos();
   }

   /*
    * (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildElementInfo(
    *      com.sap.uddi.interfaces.MainElement, boolean)
    */
   ComplexParsable buildElementInfo(MainElement mainElement, boolean disableServiceProjections)
   {
      // Yields no info element, because buildResponse builds each RelatedBusinessInfo itself from
      // assertion rows rather than from a MainElement.
      return null;
   }

   /*
    * Reads the from and to business db keys of the current row and records the
    * related business in the map; returns true if it was not seen before.
    */
   private boolean isNewRelBusInfo(SqlResultSet res, Map relBusMap)
         throws SQLException
   {
      Long otherBeDbkey;
      long fromBeDbkey = res.getLong();
      long toBeDbkey = res.getLong();

      // The related business is whichever end is not the searched one. With m_beDbKey 42, a row
      // from 42 to 7 maps to 7 and a row from 7 to 42 also maps to 7. The map stores null values
      // here; only the key's presence matters.
      if (Long.parseLong(m_beDbKey) == fromBeDbkey)
         otherBeDbkey = new Long(toBeDbkey);
      else
         otherBeDbkey = new Long(fromBeDbkey);

      if (!(relBusMap.containsKey(otherBeDbkey)))
      {
         // put corresponding related business db key in the map
         relBusMap.put(otherBeDbkey, null);
         return true;
      }
      else
      {
         return false;
      }
   }

   /*
    * (non-Javadoc)
    * @see com.sap.uddi.helpers.findhandlers.MainFindHelper#buildResponse(
    *      com.sap.uddi.sql.SqlResultSet, com.sap.uddi.element.api.FindElement, 
    *      com.sap.uddi.interfaces.RequestContext)
    */
   Response buildResponse(SqlResultSet res, FindElement findElement, RequestContext rc)
         throws SQLException
   {
      ComplexParsable keyedReference;
      // keys are the db keys of the related businesses, values their RelatedBusinessInfo elements
      Map relBusMap;
      RelatedBusinessInfo relatedBusinessInfo = null;
      Parsable[] sharedRelList;

      // Both counters rise once per newly seen related business, not once per row; includeCount is
      // the one compared to maxRows.
      int includeCount = 0;
      int actualCount = 0;
      int uddiVersion = rc.getUddiVersion();
      int maxRows = findElement.getMaxRowLimit();
      boolean hasNextRow;
      Map tempRelBusMap = new HashMap();
      tempRelBusMap = null;
      relBusMap = new HashMap();

      // The cursor is advanced before the loop and again in the while condition, so each pass
      // handles exactly one row and must consume all seven columns in query order.
      hasNextRow = res.getNextRow();
      if (hasNextRow)
      {
         do
         {
            boolean newRelBusInfo = false;
            long fromBeDbkey = res.getLong();
            long toBeDbkey = res.getLong();
            // The modified value is read and discarded only to move the positional reader past
            // that column.
            res.getTimestamp(); // modified;
            long krefTmDbkey = res.getLong();
            String krefKeyname = res.getString();
            String krefKeyvalue = res.getString();
            String status = res.getString();

            // Database keys from the row are turned back into UDDI keys for the output elements.
            String fromBeUddikey = UDDIDbUtil.getUddiKeyForDbKey(rc, fromBeDbkey);
            String toBeUddikey = UDDIDbUtil.getUddiKeyForDbKey(rc, toBeDbkey);            
            PublisherAssertion pubAssertion = new PublisherAssertion();
            pubAssertion.setCurrentStatus(status);
            pubAssertion.setSimpleChildValue("fromKey", fromBeUddikey);
            pubAssertion.setSimpleChildValue("toKey", toBeUddikey);

            String krefTmUddiKey = UDDIDbUtil.getUddiKeyForDbKey(rc, krefTmDbkey);
            //KR 
            keyedReference = ElementFactory.tagToComplexElem("keyedReference");
            keyedReference.setAttribute("tModelKey", krefTmUddiKey);
            keyedReference.setAttribute("keyName", krefKeyname);
            keyedReference.setAttribute("keyValue", krefKeyvalue);
            pubAssertion.addChild(keyedReference);

            // necessary data of the related BE
            Long otherBeDbkey;
            String otherBeUddikey;
            String direction;
            // see if the searched business is the fromKey or the toKey of the assertion
            if (Long.parseLong(m_beDbKey) == fromBeDbkey)
            {
               otherBeDbkey = new Long(toBeDbkey);
               otherBeUddikey = toBeUddikey;
               direction = "fromKey";
               if (Long.parseLong(m_beDbKey) == toBeDbkey)
                  direction = "fromToKey";
            }
            else
            {
               otherBeDbkey = new Long(fromBeDbkey);
               otherBeUddikey = fromBeUddikey;
               direction = "toKey";
            }

            // Reset per row so group references from a previous business are never reused.
            relatedBusinessInfo = null;
            SharedRelationships fromKeySharedRelationships = null;
            SharedRelationships toKeySharedRelationships = null;
            SharedRelationships currentSharedRelationships = null;

            // The business already has an entry, so the row's reference is appended to the
            // matching group, creating the group if absent. Example: 7 was first seen via a row
            // from 42 to 7, so it has only a fromKey group; a later row from 7 to 42 adds a new
            // toKey group holding that row's reference.
            if (relBusMap.containsKey(otherBeDbkey))
            {
               relatedBusinessInfo = (RelatedBusinessInfo) relBusMap.get(otherBeDbkey);
               sharedRelList = relatedBusinessInfo.getChildrenByTag("sharedRelationships");
               boolean fromKeySharedRelFound = false;
               boolean toKeySharedRelFound = false;
               for (int i = 0; i < sharedRelList.length; i++)
               {
                  currentSharedRelationships = (SharedRelationships) sharedRelList[i];
                  String currentDirection = (String) currentSharedRelationships.getAttributeValue("direction");
                  // A group is recorded only if this row's direction needs it; fromToKey needs
                  // both the fromKey and toKey groups.
                  if (currentDirection.equals("fromKey") && (!direction.equals("toKey")))
                  {
                     fromKeySharedRelFound = true;
                     fromKeySharedRelationships = currentSharedRelationships;
                  }
                  else if (currentDirection.equals("toKey") && (!direction.equals("fromKey")))
                  {
                     toKeySharedRelFound = true;
                     toKeySharedRelationships = currentSharedRelationships;
                  }
               }
               if (!(direction.equals("toKey")))
               {
                  if (!fromKeySharedRelFound)
                  {
                     fromKeySharedRelationships = new SharedRelationships();
                     fromKeySharedRelationships.setAttribute("direction", "fromKey");
                     relatedBusinessInfo.addChild(fromKeySharedRelationships);
                     fromKeySharedRelationships.addChild(keyedReference);
                  }
                  else
                  {
                     fromKeySharedRelationships.addChild(keyedReference);
                  }
               }
               if (!(direction.equals("fromKey")))
               {
                  if (!toKeySharedRelFound)
                  {
                     toKeySharedRelationships = new SharedRelationships();
                     toKeySharedRelationships.setAttribute("direction", "toKey");
                     relatedBusinessInfo.addChild(toKeySharedRelationships);
                     toKeySharedRelationships.addChild(keyedReference);
                  }
                  else
                  {
                     toKeySharedRelationships.addChild(keyedReference);
                  }
               }
            } // if (relBusMap.containsKey(otherBeDbkey))
            else
            {
               // First row for this business: its stored record is read by database key, and the
               // stored names and descriptions are parsed with ElementFactory.parse into child
               // elements.
               relatedBusinessInfo = new RelatedBusinessInfo();
               newRelBusInfo = true;
               BE_MAIN_rec beRecord = BE_MAIN_dal.read(
                     rc.getSqlTransaction(), otherBeDbkey.longValue());

               relatedBusinessInfo.setSimpleChildValue("businessKey", otherBeUddikey);

               // A business row missing here is reported as the lock-conflict error supplied by
               // KeyDBHelper.
               if (null == beRecord)
               {
                  UDDIError.dothrow(KeyDBHelper.get_lockConflictUDDIException());
               }

               String strNames = beRecord.get_be_names();
               if (strNames != null && strNames.length() > 0)
               {
                  relatedBusinessInfo.addChildren(ElementFactory.parse(strNames));
               }

               String strDescr = beRecord.get_descr();
               if (strDescr != null && strDescr.length() > 0)
               {
                  relatedBusinessInfo.addChildren(ElementFactory.parse(strDescr));
               }
               
               // Entries are appended in order of first sighting, so their order follows the date
               // ordering of the rows.
               m_subResponse.addChild(relatedBusinessInfo);
               
               // The map keeps the info element so later rows for the same business add to it
               // instead of creating a duplicate entry.
               relBusMap.put(otherBeDbkey, relatedBusinessInfo);
               if (!direction.equals("toKey"))
               { 
                  fromKeySharedRelationships = new SharedRelationships();
                  fromKeySharedRelationships.setAttribute("direction", "fromKey");
                  relatedBusinessInfo.addChild(fromKeySharedRelationships);
               }
               if (!direction.equals("fromKey"))
               { 
                  toKeySharedRelationships = new SharedRelationships();
                  toKeySharedRelationships.setAttribute("direction", "toKey");
                  relatedBusinessInfo.addChild(toKeySharedRelationships);
               }
               // Each group created just above gets this row's reference; for fromToKey, both
               // groups get it.
               if (null != fromKeySharedRelationships)
               {
                  fromKeySharedRelationships.addChild(keyedReference);
               }
               if (null != toKeySharedRelationships)
               {
                  toKeySharedRelationships.addChild(keyedReference);
               }
            }//else

            // Only new related businesses count toward maxRows. With maxRows 2 and rows for
            // businesses 7, 7, 9, the count reaches 2 on the third row and the loop stops; later
            // rows are not read, even ones for businesses already listed.
            if (newRelBusInfo)
            {
               actualCount++;
               if (++includeCount >= maxRows)
               { // max number of related businesses reached
                  // The truncated attribute is set only for UDDI versions below 3.
                  if (uddiVersion < 3)
                  {
                     m_response.setAttribute("truncated", Boolean.TRUE.toString());
                  }
                  break;
               }
            }
         }
         while (hasNextRow = res.getNextRow());
      }// if(hasNextRow)
      
      // The response echoes the searched key, chosen with the same businessKey, fromKey, toKey
      // precedence as buildQuery.
      SimpleParsable businessKey = (SimpleParsable)ElementFactory.tagToElem("businessKey");
      
      String beUddikey = findElement.getSimpleChildValue("businessKey");
      String beFromUddiKey = findElement.getSimpleChildValue("fromKey");
      String beToUddiKey = findElement.getSimpleChildValue("toKey");
      String searchKey;
      if (null != beUddikey)
         searchKey = beUddikey;
      else if (null != beFromUddiKey)
         searchKey = beFromUddiKey;
      else
         searchKey = beToUddiKey;
      
      businessKey.setValue(searchKey);
      //add businessKey as child of response
      businessKey.setParent(m_response);
      //add all BEs as children, pulling them from relatedBusinessInfos sub-response
      m_response.addChild(m_subResponse);
      
      return m_response;
   }
   
   

}
