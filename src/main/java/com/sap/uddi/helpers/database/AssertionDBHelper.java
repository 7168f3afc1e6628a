/*
 * Stores and reads UDDI publisher assertions in the PUBA table, and every query and statement runs
 * in the SQL transaction held by the RequestContext. save and delete choose between insert, update
 * and delete from the assertion's current and next status strings, and constructPUBA_rec turns an
 * assertion into a row. The two read methods keep only rows where the requestor on this operator
 * node is the from or the to side. They turn each row back into a PublisherAssertion, converting
 * db keys to UDDI keys. getUserAssertionStatusItem wraps those results in status items with the
 * keys the requestor owns, and find_related_businesses is handed to FindRelatedBusinessHelper.
 */
package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.FindRelatedBusinesses;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.PublisherAssertions;
import com.sap.uddi.element.sub.AssertionStatusItem;
import com.sap.uddi.element.sub.KeysOwned;
import com.sap.uddi.helpers.database.gen.PUBA_con;
import com.sap.uddi.helpers.database.gen.PUBA_rec;
import com.sap.uddi.helpers.database.util.PA_extended_dal;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.findhandlers.FindRelatedBusinessHelper;
import com.sap.uddi.helpers.validation.AssertionValidator;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.AssertionConstants;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * All methods are static and the class declares no fields, so calls share state only through the
 * RequestContext and its transaction.
 */
public class AssertionDBHelper implements AssertionConstants 
{

    public AssertionDBHelper  () {}

    /**
	 * Saves a PublisherAssertion. If its next status is "update" the stored assertion
	 * is updated; otherwise a record is built and either updated (when the assertion
	 * already exists) or inserted.
     */
	public static void save(PublisherAssertion pubAssertion, RequestContext rc) throws SQLException{
		// saves a publisher assertion
		if( pubAssertion.getNextStatus().equals( "update") ){
			// An "update" is handled entirely by updateAssertion, and the method returns before
			// any new record or dbkey is built.
			updateAssertion(pubAssertion, rc);
			return;
		}
		// The record's status is the assertion's next status; the current status is only used
		// below to pick the operation.
		PUBA_rec paRec = constructPUBA_rec(pubAssertion, rc);
		// A current status of "none" means no row is stored yet, so the record is inserted; any
		// other current status means a row exists and is updated.
		if( ! pubAssertion.getCurrentStatus().equals("none")){
			// assertion exists so modify it
			PA_extended_dal.update(rc.getSqlTransaction(), paRec);
		}
		else{
			PA_extended_dal.insert(rc.getSqlTransaction(), paRec);
		}

	}

	/** 
	 * This deletes a pubAssertion on behalf of one of its sides.
	 * 
	 * If the next status is "none" the assertion is deleted permanently from the db;
	 * otherwise the stored record is updated with the next status.
	 */
	public static void delete(PublisherAssertion pubAssertion, RequestContext rc) throws SQLException{
		// deletes a pubAssertion
		if( pubAssertion.getNextStatus().equals( "skip")) {
			// nothing to do
			return; }
		// Only "none" removes the row for good. The row is found by the same five values
		// updateAssertion reads with: both business dbkeys, the tModel dbkey, keyName and
		// keyValue.
		if( pubAssertion.getNextStatus().equals( "none")){
			// The keyedReference child is cast without a check, so the assertion must carry one
			// for the key name and value to be read.
			ComplexParsable kref = (ComplexParsable)pubAssertion.getChildByTag("keyedReference"); 
			PA_extended_dal.delete(rc.getSqlTransaction(), 
								   pubAssertion.getFromBeDbkey(), 
								   pubAssertion.getToBeDbkey(), 
								   pubAssertion.getKrTmDbkey(), 
								   kref.getAttributeValue("keyName"), 
								   kref.getAttributeValue("keyValue"));
		}
		else{ // from/to key incomplete because nextstatus is not NONE
			// When one side withdraws and the other side stays, the row is kept and rewritten with
			// the next status, for example an incomplete status.
			PUBA_rec paRec = constructPUBA_rec(pubAssertion,rc);
			// this delete is the modify for not completed assertions (where only one side signs)
			PA_extended_dal.update(rc.getSqlTransaction(), paRec);
		}
	}

	/**
	 * This deletes all publisherassertions related to a given BusinessEntity dbkey.
	 */
	public static void delete(long dbkey, RequestContext rc) throws SQLException{
		// The filter matches the entity on either side, so dbkey 42 removes rows with from key 42
		// as well as rows with to key 42. The key is passed as its decimal string.
		SqlExpression where 
			= new SqlExpression(PUBA_con.PUBA_FROM_BE_DBKEY, SqlEnum.IS_EQUAL, String.valueOf(dbkey));
		where = new SqlExpression(where, SqlEnum.OR, new SqlExpression(PUBA_con.PUBA_TO_BE_DBKEY, SqlEnum.IS_EQUAL, String.valueOf(dbkey)));
		// 416: delete statement type
		SqlStatementDescr removeStmtDescr = new SqlStatementDescr(416,
														  PUBA_con.PUBA_TABLE,
														  null,
														  where);
		// The statement is created on the request's transaction and is closed right after it runs.
		SqlStatement removeStmt = removeStmtDescr.createStatement(rc.getSqlTransaction());
		removeStmt.execute();
		removeStmt.close();
	}
	
	/**
	 * Returns assertions where the requestor is a party on this node, but drops those whose status
	 * marks the requestor's own side as incomplete.
	 */
	public static PublisherAssertions getUserMadeAssertions(RequestContext rc) throws SQLException{
		String currentAccID = rc.getRequestorID();
		String currentOperID = Server.getOperatorId();
		
		SqlExpression whereFromOp = new SqlExpression(PUBA_con.PUBA_FROM_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
		whereFromOp = new SqlExpression(whereFromOp, SqlEnum.AND, new SqlExpression(PUBA_con.PUBA_FROM_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
		SqlExpression whereToOp = new SqlExpression(PUBA_con.PUBA_TO_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
		whereToOp = new SqlExpression(whereToOp, SqlEnum.AND, new SqlExpression(PUBA_con.PUBA_TO_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
		// A side matches only when both the authorized name and the node ID equal the requestor's;
		// the two sides are ORed.
		SqlExpression where = new SqlExpression(whereFromOp, SqlEnum.OR, whereToOp);
		
		//Columns to be returned by query
		SqlColumn cols [] = {PUBA_con.PUBA_FROM_OP_AUTHNAME, PUBA_con.PUBA_FROM_OP_NODEID, PUBA_con.PUBA_TO_OP_AUTHNAME, PUBA_con.PUBA_TO_OP_NODEID, PUBA_con.PUBA_STATUS, PUBA_con.PUBA_MODIFIED, PUBA_con.PUBA_FROM_BE_DBKEY, PUBA_con.PUBA_TO_BE_DBKEY, PUBA_con.PUBA_KR_TM_DBKEY, PUBA_con.PUBA_KR_NAME, PUBA_con.PUBA_KR_VALUE};
		int[] orderBy={6,};
		
		SqlQueryDescr queryDescr = new SqlQueryDescr(PUBA_con.PUBA_TABLE, cols, null, where, orderBy);
		SqlQuery query = queryDescr.createQuery(rc.getSqlTransaction());
		SqlResultSet rs = query.query();
		
		PublisherAssertions pubAssertions = new PublisherAssertions();
		// The getters read columns one after another in the order of cols, so the reads below must
		// follow that array: four operator strings, status, timestamp, three longs, then name and
		// value.
		while(rs.getNextRow()){
			String fromOpAuthName = rs.getString();
			String fromOpNodeId = rs.getString();
			String toOpAuthName = rs.getString();
			String toOpNodeId = rs.getString();
			
			String status = rs.getString();
			// The timestamp is read only so that the next read lands on the from business dbkey.
			Timestamp timestamp = rs.getTimestamp();
			// Example: the requestor is the from side and the status is
			// "status:fromKey_incomplete", so the row is skipped. The same status with the
			// requestor only on the to side is kept.
			if((status.equals("status:fromKey_incomplete") && fromOpAuthName.equals(currentAccID) && fromOpNodeId.equals(currentOperID))
						|| (status.equals("status:toKey_incomplete") && toOpAuthName.equals(currentAccID) && toOpNodeId.equals(currentOperID)))
				continue;
			PublisherAssertion pubAssertion = new PublisherAssertion();
			// The fromKey must be read before the toKey; swapping these two calls would swap the
			// keys in the result.
			pubAssertion.setSimpleChildValue("fromKey", UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong()));
			pubAssertion.setSimpleChildValue("toKey", UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong()));
			
			String krefTMUddiKey = UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong());
			ComplexParsable keyredReference = ElementFactory.tagToComplexElem("keyedReference");
			keyredReference.setAttribute("tModelKey", krefTMUddiKey);
			keyredReference.setAttribute("keyName", rs.getString());
			keyredReference.setAttribute("keyValue", rs.getString());
			pubAssertion.addChild(keyredReference);
			// The current status comes from the stored row, so callers see what the db holds.
			pubAssertion.setCurrentStatus(status);
			pubAssertions.addChild(pubAssertion);
		}
		return pubAssertions; 
	}
	//user involved
	public static PublisherAssertions getUserInvolvedAssertions(String requestedStatus, RequestContext rc)throws SQLException{
		// Uses the same party filter as getUserMadeAssertions but skips no incomplete rows. An
		// optional status filter is added when one is given.
		String currentAccID = rc.getRequestorID();
		String currentOperID = Server.getOperatorId();
		
		SqlExpression whereFromOp = new SqlExpression(PUBA_con.PUBA_FROM_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
		whereFromOp = new SqlExpression(whereFromOp, SqlEnum.AND, new SqlExpression(PUBA_con.PUBA_FROM_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
		SqlExpression whereToOp = new SqlExpression(PUBA_con.PUBA_TO_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
		whereToOp = new SqlExpression(whereToOp, SqlEnum.AND, new SqlExpression(PUBA_con.PUBA_TO_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
		SqlExpression where = new SqlExpression(whereFromOp, SqlEnum.OR, whereToOp);
		
		
		// A null or empty requestedStatus adds no status condition, so rows of every status are
		// returned.
		if(null!=requestedStatus && requestedStatus.length()!=0)
			where = new SqlExpression(where, SqlEnum.AND, new SqlExpression(PUBA_con.PUBA_STATUS, SqlEnum.IS_EQUAL, requestedStatus));
		
		int[] orderBy={7,};
		
		//Columns to be returned by query
		SqlColumn cols [] = {PUBA_con.PUBA_FROM_OP_AUTHNAME, PUBA_con.PUBA_FROM_OP_NODEID, PUBA_con.PUBA_TO_OP_AUTHNAME, PUBA_con.PUBA_TO_OP_NODEID, PUBA_con.PUBA_STATUS, PUBA_con.PUBA_MODIFIED, PUBA_con.PUBA_FROM_BE_DBKEY, PUBA_con.PUBA_TO_BE_DBKEY, PUBA_con.PUBA_KR_TM_DBKEY, PUBA_con.PUBA_KR_NAME, PUBA_con.PUBA_KR_VALUE};
		
		SqlQueryDescr queryDescr = new SqlQueryDescr(PUBA_con.PUBA_TABLE, cols, null, where, orderBy);
		SqlQuery query = queryDescr.createQuery(rc.getSqlTransaction());
		SqlResultSet rs = query.query();
		
		PublisherAssertions pubAssertions = new PublisherAssertions();
		while(rs.getNextRow()){
			// operator columns are read to advance the cursor only
			rs.getString();
			rs.getString();
			rs.getString();
			rs.getString();
			String status = rs.getString();
			// The timestamp is read and dropped, which keeps the cursor aligned with the long
			// columns that follow.
			rs.getTimestamp();
				
			PublisherAssertion pubAssertion = new PublisherAssertion();
			// The status is set from the row before the keys are resolved, which is also the order
			// the columns are read in.
			pubAssertion.setCurrentStatus(status);
			pubAssertion.setSimpleChildValue("fromKey", UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong()));
			pubAssertion.setSimpleChildValue("toKey", UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong()));
			
			String krefTMUddiKey = UDDIDbUtil.getUddiKeyForDbKey(rc, rs.getLong());
			ComplexParsable keyredReference = ElementFactory.tagToComplexElem("keyedReference");
			keyredReference.setAttribute("tModelKey", krefTMUddiKey);
			keyredReference.setAttribute("keyName", rs.getString());
			keyredReference.setAttribute("keyValue", rs.getString());
			pubAssertion.addChild(keyredReference);
			pubAssertions.addChild(pubAssertion);
		}
		return pubAssertions; 	
	}
	
	/**
	 * Builds one status item per involved assertion, filtered by requestedStatus just as
	 * getUserInvolvedAssertions filters. Each item records which of its two business keys the
	 * requestor owns.
	 */
	public static AssertionStatusItem[] getUserAssertionStatusItem(String requestedStatus, RequestContext rc)throws SQLException{
		Vector list = new Vector();

		PublisherAssertions pubAssertions = getUserInvolvedAssertions(requestedStatus, rc);
		Parsable[] pubAssertionList = pubAssertions.getChildrenByTag("publisherAssertion");
		for(int i = 0; i < pubAssertionList.length; i++) {
		    PublisherAssertion pubAssertion = (PublisherAssertion)pubAssertionList[i];
		    AssertionStatusItem assertionStatusItem = createAssertionStatusItem(pubAssertion);
		    KeysOwned keysOwned = new KeysOwned();
		    
			// The returned event selects which key elements go into KeysOwned. Any value other
			// than 0, 1 or 2 falls to default and leaves KeysOwned empty.
			int event = AssertionValidator.validateBeKeysOwners(pubAssertion,-1, rc);

			// 0: from key owned, 1: to key owned, 2: both owned
			switch(event){
			case 0 :
				keysOwned.addChild(pubAssertion.getChildByTag("fromKey"));			    
				break;
			case 1 :
				keysOwned.addChild(pubAssertion.getChildByTag("toKey"));			    
				break;
			case 2 :		
				keysOwned.addChild(pubAssertion.getChildByTag("fromKey"));
				keysOwned.addChild(pubAssertion.getChildByTag("toKey"));			    
				break;
			default:
				break;
            }
			// KeysOwned is added even when it is empty, so every item carries the element.
			assertionStatusItem.addChild(keysOwned);
			list.add(assertionStatusItem);
        }
		// With no matching assertions the result is an empty array, not null.
		return (AssertionStatusItem[]) list.toArray(new AssertionStatusItem[list.size()]);
	}
	/**
	 * The completionStatus attribute is copied from the current status, and all children of the
	 * assertion are moved or copied into the item: fromKey, toKey and keyedReference.
	 */
	private static AssertionStatusItem createAssertionStatusItem(PublisherAssertion pubAssertion){
	    AssertionStatusItem assertionStatusItem = new AssertionStatusItem();
	    assertionStatusItem.setAttribute("completionStatus", pubAssertion.getCurrentStatus());
	    assertionStatusItem.addChildren(pubAssertion.getAllChildren());
	    return assertionStatusItem;
	}
	
	/**
	 * This is a private method which constructs a PUBA_rec out of 
	 * a given PublisherAssertion object. 
	 * 
	 * Note the status of the record is taken from the next status of the pubAssertion,
	 * which is used for inserting/updating the db. The pubAssertion's current status
	 * shows the status in the db and is not written here.
	 */
	private static PUBA_rec constructPUBA_rec(PublisherAssertion pubAssertion, RequestContext rc)throws SQLException{
		StringWriter writer = new StringWriter();
		ComplexParsable kref = (ComplexParsable)pubAssertion.getChildByTag("keyedReference"); 
		String sStatus = pubAssertion.getNextStatus();
		// The operational info for each business supplies the owner's authorized name and node ID.
		// These are the columns the read methods filter on.
		OperationalInfo fromBeOpInfo = rc.getRequest().getOperationalInfo(pubAssertion.getFromBeDbkey());
		OperationalInfo toBeOpInfo = rc.getRequest().getOperationalInfo(pubAssertion.getToBeDbkey());
		// build the table entry from the fields of the pubAssertion
		PUBA_rec paRec = new PUBA_rec();
		// A fresh dbkey is taken from the sequence on every call, including when the record is
		// then used for an update.
		long key = Schema.DB_KEY.getNextValue();
		paRec.set_dbkey(key);
		paRec.set_from_be_dbkey(pubAssertion.getFromBeDbkey());
		paRec.set_to_be_dbkey(pubAssertion.getToBeDbkey());
		paRec.set_kr_tm_dbkey(pubAssertion.getKrTmDbkey());
		paRec.set_kr_name(kref.getAttributeValue("keyName"));
		paRec.set_kr_value(kref.getAttributeValue("keyValue"));
		// Lowercase copies are stored next to the original name and value, for example "Parent
		// Company" becomes "parent company". A null keyName or keyValue would throw here.
		paRec.set_kr_lname(kref.getAttributeValue("keyName").toLowerCase());
		paRec.set_kr_lvalue(kref.getAttributeValue("keyValue").toLowerCase());
		paRec.set_status(sStatus);
		paRec.set_from_op_authname(fromBeOpInfo.getAuthorizedName());
		paRec.set_from_op_nodeid(fromBeOpInfo.getNodeID());
		paRec.set_to_op_authname(toBeOpInfo.getAuthorizedName());
		paRec.set_to_op_nodeid(toBeOpInfo.getNodeID());
		// Both signature columns are stored as empty strings.
		paRec.set_from_signature("");
		paRec.set_to_signature("");
		// The modified column gets the current time from TimeUtil each time a record is built.
		java.sql.Timestamp date = com.sap.uddi.util.TimeUtil.getTimestamp();
		paRec.set_modified(date);
		return paRec;
	}
	
	/**
	 * This is a private method used by the save method to update a publisher assertion by reading 
	 * the one stored in the db and writing it back; the stored assertion must exist.  
	 */
	private static void updateAssertion(PublisherAssertion pubAssertion, RequestContext rc){
		long fromBeDbkey = pubAssertion.getFromBeDbkey();
		long toBeDbKey = pubAssertion.getToBeDbkey();
		long krDbkey = pubAssertion.getKrTmDbkey();
		
		ComplexParsable kref = (ComplexParsable)pubAssertion.getChildByTag("keyedReference"); 
		String krName = kref.getAttributeValue("keyName");
		String krValue = kref.getAttributeValue("keyValue");
		
		
		// The stored row is looked up by the same five values that delete uses to remove it.
		PUBA_rec paRec = PA_extended_dal.read(rc.getSqlTransaction(), fromBeDbkey, toBeDbKey, krDbkey, krName, krValue);
		// A missing row is reported as a fatal UDDIException, not as a SQLException.
		if(null == paRec)
			throw new UDDIException(UDDIError.ERR_FATAL_TEMPLATE,"assertion must exist");	
		OperationalInfo fromBeOpInfo = rc.getRequest().getOperationalInfo(fromBeDbkey);	
		String fromBeOwnerAuthName = fromBeOpInfo.getAuthorizedName();
		String currentAuthName = rc.getRequestorID();
		
		StringWriter writer = new StringWriter();
		
		// The record passed to update is the one just read from the db, not one built from
		// pubAssertion.
		PA_extended_dal.update(rc.getSqlTransaction(), paRec);
	}

	/**
	 * find_related_businesses API
	 * 
	 * Delegates the request to a FindRelatedBusinessHelper and returns its response.
     * 
     */
	public static Response findRelatedBusinessInfos(FindRelatedBusinesses findRelatedBusinesses, RequestContext rc) 
			throws SQLException, Exception{
			
		// A new helper is created for each request, so nothing is kept between find calls.
		FindRelatedBusinessHelper helper = new FindRelatedBusinessHelper();
	    Response reponse = helper.find(findRelatedBusinesses, rc);
		return reponse;
		
	}
}
