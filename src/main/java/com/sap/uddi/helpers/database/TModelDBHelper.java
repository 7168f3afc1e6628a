package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.TModel;
import com.sap.uddi.element.main.TModelInfo;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.response.TModelInfos;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_IB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.TM_MAIN_con;
import com.sap.uddi.helpers.database.gen.TM_MAIN_dal;
import com.sap.uddi.helpers.database.gen.TM_MAIN_rec;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.findhandlers.FindTModelHelper;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.interfaces.constants.UddiKeyConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.UUID;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Database Helper for TModels
 * 
 */
public class TModelDBHelper extends MainElementsDBHelper
    implements TModelConstants, BagConstants, UddiKeyConstants {

	//----------------------------------------------------------------------
	//  constants
	//----------------------------------------------------------------------

	private static final String DBVAL_FALSE                 = "0";

	//----------------------------------------------------------------------
	//  getTable
	//----------------------------------------------------------------------

	public SqlTable getTable()
	{
		return TM_MAIN_con.TM_MAIN_TABLE;
	}

	//----------------------------------------------------------------------
	//  save
	//----------------------------------------------------------------------
	/**
	 * Saves a TModel to the database
	 *
	 * @param elem       elem to be saved to the database
	 * @param rc         request context
	 *
	 * @throws SQLException
	 *
	 */
	public void save(MainElement elem, RequestContext rc)
	throws SQLException
	{
		if (elem instanceof TModel)
			save((TModel)elem, rc);
		else {
			String msg = (new StringBuffer()
						  .append("Using wrong DbHelper : TMDBHelper for elem of class:")
						  .append(elem.getClass().toString())).toString();
			// A non-TModel element reaching this helper is treated as an internal assertion
			// failure, not as a user error.
			UDDIUtil.throwAssertionFailed(msg);
		}
	}

	//----------------------------------------------------------------------
	//  save
	//----------------------------------------------------------------------
	/**
	 * Saves a TModel to the database
	 * If a TModel with the same Uddi Key is already in the database, the
	 * record will be updated.
	 *
	 * @param tModel      tModel to be saved to the database
	 * @param rc         request context
	 *
	 * @throws SQLException
	 *
	 */
	private static void save(TModel tModel, RequestContext rc)
	throws SQLException
	{
		String sUddiKey = tModel.getXmlUddiKey();
		UKRecCache ukcache = ((AbstractRequest)rc.getRequest()).getUKRecCache();
		UK_rec tm_uk_r = ukcache.read(sUddiKey);
		long lDbKey = 0;
		// A cached key record without a dbkey counts as a new tModel.
		if (null != tm_uk_r && ! tm_uk_r.isNull_dbkey())
			lDbKey = tm_uk_r.get_dbkey();
		if (lDbKey == 0)
		{
			// A new UUID key is generated only when the request brings no key. A key that was
			// given but is not known yet is inserted as it stands.
			if (StringUtil.isNullOrBlank(sUddiKey))
			{
				sUddiKey = (new UUID()).getString(true);
				tModel.setXmlUddiKey(sUddiKey);
			}
			lDbKey =
			    UDDIDbUtil.insertNewUKEntry(tModel, TM_MAIN_con.TM_MAIN_TABLE,
			                                rc);
		}
		else
		{
			// updaten
			delete(lDbKey, true, rc);
			// The key record has to be back in the cache before updateUkEntry, because
			// updateUkEntry reads it from the cache by dbkey. It keeps the same dbkey and UDDI
			// key, so references to this tModel keep working.
			ukcache.insert(tm_uk_r);
			updateUkEntry(tm_uk_r.get_dbkey(), ukcache);
		}

		// jetzt gibts eine eindeutigen UUID;
		
		//----------------------------------
		//  get all the stuff we need
		//----------------------------------
	
		sUddiKey = tModel.getXmlUddiKey();
		StringWriter out = new StringWriter();
		try
		{
			// All name children go into one XML fragment. load parses it back with
			// ElementFactory.parse, so it must stay parseable XML.
			tModel.serializeChildren("name", out, false);
		}
		catch (IOException ioe)
		{
			UDDIUtil.unexpectedCatch(ioe);
		}
		String sNames = out.toString();

		String sName1 = null;
		// Only the first name is kept in the flat name1 and lname1 columns. Every name is still
		// saved in full in the serialized text and through saveNames.
		Parsable[] names = tModel.getChildrenByTag("name");
		if (names.length > 0)
			sName1 = ((Name) names[0]).getValue();

		out = new StringWriter();
		try
		{
			tModel.serializeChildren("description", out, false);
		}
		catch (IOException ioe)
		{
			UDDIUtil.unexpectedCatch(ioe);
		}
		String sDescription = out.toString();

		out = new StringWriter();
		try
		{
			tModel.serializeChildren("overviewDoc", out, false);
		}
		catch (IOException ioe)
		{
			UDDIUtil.unexpectedCatch(ioe);
		}
		String sOverviewDoc = out.toString();
		
		/*
		 *  set the parameters for the insert of the tModel with all
		                        attributes
		 */
		TM_MAIN_rec tmRec = new TM_MAIN_rec();
		//----------------------------------
		//  set the flat vars
		//----------------------------------
		tmRec.set_dbkey(lDbKey);
		tmRec.set_ovdocs(sOverviewDoc);
		tmRec.set_tm_names(sNames);
		tmRec.set_name1(sName1);
		// The lowercased first name is stored separately so that lists can sort by name without
		// regard to case.
		tmRec.set_lname1(sName1.toLowerCase());
		tmRec.set_descr(sDescription);
		// A saved tModel is always visible again, including one that had been hidden by a delete
		// before this save.
		tmRec.set_hidden(false);
		
		//----------------------------------
		//  save everything
		//----------------------------------
		TM_MAIN_dal.insert(rc.getSqlTransaction(), tmRec);

		// save the names
		if (names.length > 0)
			ElementDBHelper.saveNames(rc.getSqlTransaction(), names, "TM",
			                          lDbKey);

		// identifierBag
		ComplexParsable idBag = (ComplexParsable) tModel.getChildByTag("identifierBag");

		if (null != idBag)
		{
			// Each bag is given this tModel as its parent before it is handed to BagDBHelper.save.
			idBag.setParent(tModel);
			BagDBHelper.save("identifierBag", "TM", idBag, rc);
		}
		
		// CategoryBag
		ComplexParsable catBag = (ComplexParsable) tModel.getChildByTag("categoryBag");

		if (null != catBag)
		{
			catBag.setParent(tModel);
			BagDBHelper.save("categoryBag", "TM", catBag, rc);
		}

	}

	//--------------------------------------------------------------------------
	//  load
	//--------------------------------------------------------------------------
	/**
	 * Load the Object TModel from the Database
	 *
	 * @param uddiKey get the TModel matching this uddikey
	 * @param rc request context
	 *
	 * @return TModel object
	 *
	 * @throws SQLException
	 */
	public MainElement load(String uddiKey, RequestContext rc)
	throws SQLException
	{
		TModel tModel = null;
		// A dbkey of 0 means the UDDI key is not registered as a tModel, and that is reported to
		// the caller as an invalid key.
		long lDbKey = UDDIDbUtil.getDbKeyForUddiKey(rc, uddiKey, "TM");
		if (lDbKey == 0)
			UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, uddiKey));
		
		return load(lDbKey, rc);
	}
	
	//--------------------------------------------------------------------------
	//  load
	//--------------------------------------------------------------------------
	/**
	 * Load the Object TModel from the Database
	 *
	 * @param tmDbKey get the TModel matching this DBKEY
	 * @param rc request context
	 *
	 * @return TModel object
	 *
	 * @throws SQLException
	 */
	public MainElement load(long tmDbKey, RequestContext rc)
	throws SQLException
	{
		//----------------------------------
		//  test input
		//----------------------------------
		if (tmDbKey == 0) {
			UDDIError.dothrow(
			                  new IllegalStateException("tmDbKey must be not null"));
			return null;
		}
		int uddiVersion = rc.getUddiVersion();
		boolean includeSP;
		switch (uddiVersion)
		{
			case 1:
				{
					includeSP = false;
					break;
				}
			case 2:
				{
					includeSP = true;
					break;
				}
			default:
				{
					includeSP = true;
					break;
				}
		}

		TModel tModel = new TModel();
		 SqlExpression where =
		    new SqlExpression(TM_MAIN_con.TM_MAIN_DBKEY, SqlEnum.IS_EQUAL,
		         String.valueOf(tmDbKey));
		
		SqlQueryDescr descr =
		    new SqlQueryDescr(new SqlTable[] { TM_MAIN_con.TM_MAIN_TABLE,
		                                       ELEM_KEY_con.ELEM_KEY_TABLE},
		                      new SqlColumn[] {
		                          MainElementsDBHelper.getUddiKeyColumn(rc),
		                          ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME,
		                          ELEM_KEY_con.ELEM_KEY_OP_NODEID,
		                          TM_MAIN_con.TM_MAIN_OVDOCS,
		                          TM_MAIN_con.TM_MAIN_TM_NAMES,
		                          TM_MAIN_con.TM_MAIN_DESCR
		                                }, new SqlRelation[] { TM_UK_JOIN},
		                      where);

		//----------------------------------
		//  query & get next row
		//----------------------------------

		SqlResultSet result = null;
		// query the db with rc and the queries defined before etc. etc....
		SqlQuery query = descr.createQuery(rc.getSqlTransaction());
		try {
		result = query.query();

		result.getNextRow();
		// No joined row for a dbkey that should exist is reported as a lock conflict rather than
		// as an invalid key.
		if (result.rsIsNull())
			UDDIError.dothrow(KeyDBHelper.get_lockConflictUDDIException());
			
		// The getString calls return columns in the order listed in the query description: uddi
		// key, authorized name, operator node id, overview docs, names, description. Reordering
		// either list without the other mixes up the values.
		tModel.setXmlUddiKey(result.getString());     // uuidkey

		tModel.setAttribute("authorizedName", result.getString());

		String operatorID = result.getString();
		
		// The stored node id is turned into the custody name that goes into the operator
		// attribute.
		String operatorName = ReplicationServices.getCustodyNameForNodeId(operatorID);	
		
		
		
		tModel.setAttribute("operator", operatorName);

		
		String strOverDocs = result.getString();	//	 OVDOCS

		if (strOverDocs != null && strOverDocs.length() > 0)
		{
			tModel.addChildren(ElementFactory.parse(strOverDocs));
		}

		String strNames = result.getString();	//	 TM_NAMES

		if (strNames != null && strNames.length() > 0)
		{
			tModel.addChildren(ElementFactory.parse(strNames));
		}

		

		String strDescr = result.getString(); 	//	 DESCR

		if (strDescr != null && strDescr.length() > 0)
		{
			tModel.addChildren(ElementFactory.parse(strDescr));
		}

		// catbag anh√§ngen
		ComplexParsable catBag =
		    BagDBHelper.load(ELEM_CB_con.ELEM_CB_TABLE, tmDbKey, rc);
		tModel.addChild(catBag);
		
		//id bag laden
		ComplexParsable idBag =
		    BagDBHelper.load(ELEM_IB_con.ELEM_IB_TABLE, tmDbKey, rc);
		tModel.addChild(idBag);

		// The tModel is assembled first and only then mutated to the request's UDDI version.
		tModel.mutate(rc.getUddiVersion());
		
		return tModel;
		} finally {
			query.close();
		}
	}

	//--------------------------------------------------------------------------
	//  find
	//--------------------------------------------------------------------------
	/**
	 * Load the findElem from the DB
	 *
	 * @param findApiElem findElements describing the tModel to find
	 * @param rc request context
	 *
	 * @return Response of the tModel find helper
	 *
	 * @throws SQLException,Exception
	 */
	public Response find(FindElement findApiElem, RequestContext rc)
	throws SQLException, Exception
	{
		FindTModelHelper findHelper = new FindTModelHelper();
		return findHelper.find(findApiElem, rc);
	}

	//----------------------------------------------------------------------
	//  delete
	//----------------------------------------------------------------------
	/**
	 * Delete a tModel from the database. Sets the modified Timestamp.
	 *
	 * @param dbKey      Database key to be deleted.
	 * @param rc         request context
	 *
	 * @throws SQLException
	 *
	 */
	public void delete(long dbKey, RequestContext rc)
	throws SQLException
	{
		delete(dbKey, false, rc);
	}

		//----------------------------------------------------------------------
		//  delete
		//----------------------------------------------------------------------
		/**
		 * Delete a tModel from the database. Sets the modified Timestamp.
		 *
		 * @param dbKey      Database key to be deleted.
		 * @param rc         request context
		 *
		 * @throws SQLException
		 *
		 */
		private static void delete(long dbKey, boolean deleteForUpdate, RequestContext rc)
		throws SQLException
		{
			//  check if dbKey is valid
			if (dbKey > 0)
			{
				//  if valid: delete tModel
					
				UKRecCache ukcache = ((AbstractRequest)rc.getRequest()).getUKRecCache();
				// A delete for update removes the rows outright, so that save can insert them
				// again under the same dbkey.
				if (deleteForUpdate)
				{
					TM_MAIN_dal.delete(rc.getSqlTransaction(), dbKey);
					UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_CB_con.ELEM_CB_TABLE, dbKey);
					UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_IB_con.ELEM_IB_TABLE, dbKey);
					ukcache.delete(dbKey);
				}
				else
				{
					// A public delete only hides the tModel and refreshes its modified timestamps.
					// The main row, names and bags stay in the database.
					TM_MAIN_rec tModelRecord = TM_MAIN_dal.read(rc.getSqlTransaction(), dbKey);
					tModelRecord.set_hidden(true);
					TM_MAIN_dal.update(rc.getSqlTransaction(), tModelRecord);
					updateUkEntry(dbKey, ukcache);
				}
					
			
				
			}
			else
			{
				// Any dbkey of 0 or less is rejected as an invalid key.
				UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, String.valueOf(dbKey)));
			}
		}
	
	/**
	 * Builds tModelInfos for the tModels whose authorized name is the requestor and whose node is
	 * this operator, sorted by lowercased first name.
	 */
	public static TModelInfos getRegisteredTModelInfos(int maxRows, RequestContext rc) throws SQLException {

		TModelInfos tmodelInfos = new TModelInfos();

		SqlColumn[] cols = null;
		int[] orderBy = null;
		String currentAccID = rc.getRequestorID();
		String currentOperID = Server.getOperatorId();
		cols = new SqlColumn[] {
			MainElementsDBHelper.getUddiKeyColumn(rc), TM_MAIN_con.TM_MAIN_LNAME1,  //get list of the requestor's tmodels sorted 
			ELEM_KEY_con.ELEM_KEY_OP_MODIFIED};									// by lowercased first name	

		// The 1-based column positions in cols: sort by lowercased first name, then by
		// modification time. For example, "abc" and "Abd" both sort under "ab".
		orderBy = 
			new int[] { 2, 3 }; 

		
		SqlExpression where = new SqlExpression(ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME, SqlEnum.IS_EQUAL, currentAccID);
		where = new SqlExpression(where, SqlEnum.AND, new SqlExpression(ELEM_KEY_con.ELEM_KEY_OP_NODEID, SqlEnum.IS_EQUAL, currentOperID));
		SqlQueryDescr selectDesc =
			new SqlQueryDescr(
			    new SqlTable[] {
			                   	 	TM_MAIN_con.TM_MAIN_TABLE,
			                        ELEM_KEY_con.ELEM_KEY_TABLE}, cols,
			    new SqlRelation[] { TM_UK_JOIN }, where, orderBy);

		SqlQuery findq = selectDesc.createQuery(rc.getSqlTransaction());
		try {

		// execute the query
		SqlResultSet res = findq.query();

		// fetch at most maxRows rows and count them			
		int actRows = 0;
		while (res.getNextRow())
		{
			// The counter is increased before the check, so exactly maxRows rows are turned into
			// infos. Reading row maxRows + 1 ends the loop, and a maxRows of 0 or less gives an
			// empty result.
			if (++actRows > maxRows)
			{   	
				break;
			}		
			String uddiKey = res.getString();
			TModelDBHelper helper = new TModelDBHelper();
			// Each row is fully loaded again by its UDDI key just to copy the key and the name,
			// which costs further queries per row.
			TModel tModel = (TModel) helper.load(uddiKey, rc);
			TModelInfo tModelInfo = new TModelInfo();
			tModelInfo.setAttribute("tModelKey", tModel.getAttributeValue("tModelKey"));
			tModelInfo.setSimpleChildValue("name", tModel.getSimpleChildValue("name"));
			tmodelInfos.addChild(tModelInfo);
		}
		
		} finally {
			findq.close();
		}
		

		return tmodelInfos;

	}
	
	//----------------------------------------------------------------------
	//  updateUkEntry
	//----------------------------------------------------------------------
	/**
	 * Updates the UK entry in the database.
	 * used by : save, delete
	 *
	 * @param tmDbKey    Database key to be updated
	 * @param ukcache    cached uk_rec entry
	 *
	 * @throws SQLException
	 *
	 */
	private static void updateUkEntry(long tmDbKey, UKRecCache ukcache)
	throws SQLException
	{
		UK_rec tmRec         = ukcache.read(tmDbKey);
		Timestamp lastModifiedDate = TimeUtil.getTimestamp();
			
		// The modified time and the modified-including-children time are always set to the same
		// timestamp.
		tmRec.set_op_modified(lastModifiedDate);
		tmRec.set_op_mod_inc_chd(lastModifiedDate);
			
		ukcache.update(tmRec);
	}
}
