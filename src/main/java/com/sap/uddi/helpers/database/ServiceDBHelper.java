/*
 * Stores, loads and deletes UDDI business services in relational tables. Each service has a main
 * row, name and category-bag rows, child binding templates, and a record in the key table that is
 * reached through the request's UKRecCache. A service projection, which is a service listed under
 * a business other than its owner, is stored only as a row in the projection table. That row is
 * keyed by the listing business's db key and by the service key in its v2 and v3 forms. Saving a
 * service that already exists first deletes its dependent rows, keeps its key record and then
 * rewrites everything. The SQL descriptors used for projections are static fields, chosen by the
 * request's UDDI version.
 */
package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.persistent.BindingTemplates;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.helpers.database.gen.BS_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_MAIN_dal;
import com.sap.uddi.helpers.database.gen.BS_MAIN_rec;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.helpers.database.gen.BS_PROJ_dal;
import com.sap.uddi.helpers.database.gen.BS_PROJ_rec;
import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.key.UddiKey;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.findhandlers.FindServiceHelper;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.NamesConstants;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.interfaces.constants.UddiKeyConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.UUID;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.util.UserInputException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Database helper for BusinessService elements; the main table it owns is BS_MAIN, and all writes
 * go through the request's SQL transaction.
 */
public class ServiceDBHelper
	extends MainElementsDBHelper
	implements ServiceConstants, BagConstants, NamesConstants, UddiKeyConstants {

	public ServiceDBHelper() {
	}

	public SqlTable getTable() {
		return BS_MAIN_con.BS_MAIN_TABLE;
	}
    
	/**
	 * Accepts only BusinessService elements; any other class triggers
	 * UDDIUtil.throwAssertionFailed with the class name, and nothing is written.
	 */
	public void save(MainElement elem, RequestContext rc) throws SQLException {
		if (elem instanceof BusinessService) {
			save((BusinessService) elem, rc);
		} else {
			String msg =
				"Using wrong DbHelper : BSDBHelper for elem of class:"
					+ elem.getClass().toString();
			UDDIUtil.throwAssertionFailed(msg);
		}
	}

	private void save(BusinessService businessService, RequestContext rc)
		throws SQLException {

		if (businessService.isAServiceProjection()) {
			saveServiceProjection(businessService, rc);
		} else {
			saveRealService(businessService, rc);
		}
	}

	/**
	 * A cached key record with a non-null db key marks the service as existing; otherwise a new
	 * key-table entry is created and its db key is used for every row written below.
	 */
	private void saveRealService(BusinessService businessService, RequestContext rc)
		throws SQLException {

		String sUddiKey = businessService.getXmlUddiKey();
		long lDbKey = 0;

		/* Save the service as an entry in the UK table */
		UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();

		// A missing record and a record with a null db key both leave lDbKey at 0, so both are
		// handled as a new service.
		UK_rec ukr = ukcache.read(sUddiKey);
		if (null != ukr && !ukr.isNull_dbkey()) {
			lDbKey = ukr.get_dbkey();
		}

		if (lDbKey == 0L) { /* save */
			if (StringUtil.isNullOrBlank(sUddiKey)) {
				// A new service without a key gets a generated one, written back to the element so
				// that the templates saved below inherit it.
				sUddiKey = new UUID().getString(false);
				businessService.setXmlUddiKey(sUddiKey);
			}
			lDbKey = UDDIDbUtil.insertNewUKEntry(businessService, BS_MAIN_con.BS_MAIN_TABLE, rc);
		} else {
			/** delete the row in UK table and insert it again
			 *  (save the service within ukcache)
			 */
			delete(lDbKey, rc);
			// delete(lDbKey, rc) runs with deleteForUpdate false and so removes the service from
			// ukcache; re-inserting the record read earlier restores it under the same db key,
			// which updateUkEntry needs to read.
			ukcache.insert(ukr);
			// Must follow the re-insert, because updateUkEntry reads the service record from the
			// cache by its XML key and would otherwise get nothing.
			updateUkEntry(businessService, rc);
		}

		/* Insert the service into the db */
		sUddiKey = businessService.getXmlUddiKey();

		/* get names */
		StringWriter out = new StringWriter();
		try {
			// All name children are serialized into one XML string for the bs_names column; load
			// parses that string back into child elements.
			businessService.serializeChildren("name", out, false);
		} catch (IOException ioe) {
			UDDIUtil.unexpectedCatch(ioe);
		}
		String sNames = out.toString();
		String sName1 = null;
		// Get the first name
		Parsable[] names = businessService.getChildrenByTag("name");
		// The first name is stored twice, as written and lowercased; for example "Stock Quote"
		// gives name1 "Stock Quote" and lname1 "stock quote".
		if (names.length > 0) {
			sName1 = ((Name) names[0]).getValue();
		}

		/* get description */
		out = new StringWriter();
		try {
			businessService.serializeChildren("description", out, false);
		} catch (IOException ioe) {
			UDDIUtil.unexpectedCatch(ioe);
		}
		String sDescriptions = out.toString();

		BS_MAIN_rec bsRec = new BS_MAIN_rec();
		bsRec.set_dbkey(lDbKey);
		bsRec.set_bs_names(sNames);
		bsRec.set_name1(sName1);
		bsRec.set_lname1(sName1.toLowerCase());
		bsRec.set_descr(sDescriptions);

		// The main row reuses the db key of the key-table entry, so both rows share one identity
		// and delete can remove them by the same key.
		BS_MAIN_dal.insert(rc.getSqlTransaction(), bsRec);

		// save name elements
		if (names.length > 0) {
			// Names are also written one by one to the name table under the "BS" element type;
			// delete clears them by the same db key.
			ElementDBHelper.saveNames(rc.getSqlTransaction(), names, "BS", lDbKey);
		}

		ComplexParsable catBag =
			(ComplexParsable) (businessService.getChildByTag("categoryBag"));
		if (null != catBag) {
			// BagDBHelper.save receives the bag but no db key, so the bag is linked to this
			// service before it is saved.
			catBag.setParent(businessService);
			BagDBHelper.save("categoryBag", "BS", catBag, rc);
		}
		BindingTemplates bindingTemplates =
			(BindingTemplates) (businessService
				.getChildByTag("bindingTemplates"));

		if (null != bindingTemplates) {
			bindingTemplates.setParent(businessService);
			BindingDBHelper dbHelper = new BindingDBHelper();
			Parsable[] btList =
				bindingTemplates.getChildrenByTag("bindingTemplate");
			int numberOfBT = btList.length;
			BindingTemplate bindingTemplate = null;
			for (int i = 0; i < numberOfBT; i++) {
				bindingTemplate = (BindingTemplate) btList[i];
				// Templates get the service key read after any key generation, and a 1-based
				// position from their order; the third template gets docPos 3.
				bindingTemplate.setXmlParentUddiKey(sUddiKey);
				bindingTemplate.setDocPos(i + 1);
				dbHelper.save(bindingTemplate, rc);
			}
			return;
		}
	}

	/**
	 * The grandparent of a projection is taken to be a BusinessEntity, so its db key is the
	 * listing business; the businessKey attribute names the business that owns the service.
	 */
	private void saveServiceProjection(
		BusinessService businessService,
		RequestContext rc)
		throws SQLException {

		String bsUddiKey = businessService.getXmlUddiKey();
		long beDbKey =
			((BusinessEntity) businessService.getParent().getParent()).getDBKey(
				rc);

		String owningBusinessUddiKey =
			businessService.getAttributeValue("businessKey");
		int docPos = businessService.getDocPos();

		// Delete a matching service projection, if there is one.
		deleteServiceProjection(beDbKey, bsUddiKey, rc);

		// Add the service projection

		UddiKey spBsUddikey = new UddiKey(bsUddiKey, false);
		// Both the service key and the owner key are stored in v2 and v3 forms, so either
		// version's column can be matched later.
		UddiKey spBeUddiKey = new UddiKey(owningBusinessUddiKey, false);

		BS_PROJ_rec sp_rec = new BS_PROJ_rec();
		sp_rec.set_bs_uddikey_v2(spBsUddikey.get_key_v2());
		sp_rec.set_bs_uddikey_v3(spBsUddikey.get_key_v3());
		sp_rec.set_parent_dbkey(beDbKey);
		sp_rec.set_be_uddikey_v2(spBeUddiKey.get_key_v2());
		sp_rec.set_be_uddikey_v3(spBeUddiKey.get_key_v3());
		// docPos is narrowed to short to fit the column; positions above 32767 would not keep
		// their value.
		sp_rec.set_docpos((short) docPos);

		BS_PROJ_dal.insert(rc.getSqlTransaction(), sp_rec);
	}

	/**
	 * Resolves the db key of a "BS" key; an unknown key gives 0, and the method then returns null
	 * without querying.
	 */
	public MainElement load(String uddiKey, RequestContext rc)
		throws SQLException {
		MainElement businessService = null;
		long lDbKey = UDDIDbUtil.getDbKeyForUddiKey(rc, uddiKey, "BS");
		if (lDbKey == 0L) {
			return businessService;
		}
		businessService = load(lDbKey, rc);
		return businessService;
	}

	/**
	 * Rebuilds a service from its stored rows; a db key of 0 returns null.
	 */
	public MainElement load(long dbKey, RequestContext rc) throws SQLException {

		if (dbKey == 0L) {
			return null;
		}

		int uddiVersion = rc.getUddiVersion();
		boolean includeSP;

		switch (uddiVersion) {
			case 1 :
				includeSP = false;
				break;
			case 2 :
				includeSP = true;
				break;
			default :
				includeSP = true;
		}
		BusinessService businessService = new BusinessService();
		SqlExpression where =
			new SqlExpression(
				BS_MAIN_con.BS_MAIN_DBKEY,
				SqlEnum.IS_EQUAL,
				String.valueOf(dbKey));

		// Joins the main table with the key table through BS_UK_JOIN; the getString and getLong
		// calls below read columns in the numbered order, so any change to this list must be
		// matched there.
		SqlQueryDescr descr =
			new SqlQueryDescr(
				new SqlTable[] { BS_MAIN_con.BS_MAIN_TABLE, ELEM_KEY_con.ELEM_KEY_TABLE },
				new SqlColumn[] {
					getUddiKeyColumn(rc), // 0
					ELEM_KEY_con.ELEM_KEY_OP_AUTHNAME, // 1
					ELEM_KEY_con.ELEM_KEY_OP_NODEID, // 2
					ELEM_KEY_con.ELEM_KEY_PARENT_DBKEY, // 3
					BS_MAIN_con.BS_MAIN_BS_NAMES, // 4
					BS_MAIN_con.BS_MAIN_DESCR }, // 5
				new SqlRelation[] { BS_UK_JOIN },
				where);

		SqlResultSet result = null;

		SqlQuery query = descr.createQuery(rc.getSqlTransaction());

		result = query.query();
		result.getNextRow();
		// If no row is found, the lock-conflict exception supplied by KeyDBHelper is raised
		// instead of returning an empty service.
		if (result.rsIsNull())
			UDDIError.dothrow(KeyDBHelper.get_lockConflictUDDIException());

		//	copy data into the element, data should never be empty

		businessService.setXmlUddiKey(result.getString());
		
		// operator auth name and node id are not used
		result.getString();
		// Columns 1 and 2 are read only to move past them, so that the next getLong reads the
		// parent db key in column 3.
		result.getString();
		// The stored parent db key is turned back into the owning business's UDDI key.
		businessService.setXmlParentUddiKey(
			UDDIDbUtil.getUddiKeyForDbKey(rc, result.getLong()));
		String strNames = result.getString();
		if (strNames != null
			&& (strNames.length() > 0)) {
			// Null or empty name and description strings are skipped; otherwise the XML written by
			// saveRealService is parsed back into children.
			businessService.addChildren(ElementFactory.parse(strNames));
		}
		String strDescr = result.getString();
		if (strDescr != null && strDescr.length() > 0) {
			businessService.addChildren(ElementFactory.parse(strDescr));
		}

		// categoryBag elements
		ComplexParsable catBag =
			BagDBHelper.load(ELEM_CB_con.ELEM_CB_TABLE, dbKey, rc);

		businessService.addChild(catBag);

		// bindingTemplate elements

		BindingDBHelper dbHelper = new BindingDBHelper();
		// Child template keys are read in the form for the request's version; a null array is
		// treated as no templates, and an empty bindingTemplates element is still added.
		String[] btUddiKeysToLoad =
			UDDIDbUtil.getUddiKeysForParentDbKey(
				rc.getSqlTransaction(),
				rc.getUddiVersion(),
				dbKey);
		BindingTemplates bindingTemplates = new BindingTemplates();

		if (null != btUddiKeysToLoad) {
			for (int i = 0; i < btUddiKeysToLoad.length; i++) {
				BindingTemplate bindingTemplate = (BindingTemplate) dbHelper.load(btUddiKeysToLoad[i], rc);
				bindingTemplates.addChild(bindingTemplate);
			}
		}
		businessService.addChild(bindingTemplates);

		// convert business services to version required by caller.
		businessService.mutate(rc.getUddiVersion());

		return businessService;
	}

	/**
	 * Find requests are handled entirely by FindServiceHelper.
	 */
	public Response find(FindElement findApiElem, RequestContext rc)
		throws SQLException, Exception {

		FindServiceHelper findHelper = new FindServiceHelper();
		return findHelper.find(findApiElem, rc);
	}

	public void delete(long dbKey, RequestContext rc) throws SQLException {
		delete(dbKey, false, rc);
	}
	/**
	 * dbKey must be positive; zero or a negative key raises a UserInputException with the key as
	 * text. The method removes the main, category-bag and name rows and each child template. With
	 * deleteForUpdate true, the service's cache record is kept so that it can be rewritten.
	 */
	public void delete(long dbKey, boolean deleteForUpdate, RequestContext rc)
		throws SQLException {

		if (dbKey > 0L) {
			UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();

			// Remove from MAIN table
			BS_MAIN_dal.delete(rc.getSqlTransaction(), dbKey);

			// Remove from CB and name tables
			UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_CB_con.ELEM_CB_TABLE, dbKey);
			UDDIDbUtil.deleteElement(rc.getSqlTransaction(), ELEM_NAME_con.ELEM_NAME_TABLE, dbKey);

			// Delete binding templates
			BindingDBHelper dbHelper = new BindingDBHelper();
			Long[] btDbKeysToDelete =
				UDDIDbUtil.getDbKeysForParentDbKey(rc.getSqlTransaction(), dbKey);
			if ((null != btDbKeysToDelete) && (btDbKeysToDelete.length > 0)) {
				for (int i = 0; i < btDbKeysToDelete.length; i++) {
					// A template that is still in the cache is deleted in update mode, so its
					// cache record survives, matching how this service's own record is handled.
					boolean btInCache =
						ukcache.existsInCache(btDbKeysToDelete[i]);
					dbHelper.delete(
						btDbKeysToDelete[i].longValue(),
						btInCache,
						rc);
				}
			}
			// Delete entry from the UDDI_KEY table
			if (!deleteForUpdate) {
				ukcache.delete(dbKey);
			}
		} else {
			UDDIError.dothrow(
				new UserInputException(
					UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE,
					String.valueOf(dbKey)));
		}
	}

	/**
	 * Removes the projection rows matched by UDDIDbUtil.deleteElement for the given business db
	 * key.
	 */
	public void deleteServiceProjection(SqlTransaction trans, long businessDbKey)
		throws SQLException {

		UDDIDbUtil.deleteElement(trans, BS_PROJ_con.BS_PROJ_TABLE, businessDbKey);
	}
	/**
	 * Values are bound in the order of the WHERE clause of the chosen descriptor: first the
	 * listing business's db key, then the service key. The key must be in the form of the
	 * request's version, because that version selects the compared column.
	 */
	private static void deleteServiceProjection(
		long businessDbKey,
		String serviceUddiKey,
		RequestContext rc)
		throws SQLException {

		SqlStatementDescr stmtDescr =
			getSpDeleteStmtDescr(rc.getUddiVersion());

		SqlStatement stmt = stmtDescr.createStatement(rc.getSqlTransaction());

		stmt.setLong(businessDbKey);
		stmt.setString(serviceUddiKey);
		stmt.execute();
		stmt.close();
	}

	// Given the businessDbKey, return one of the UDDI keys of the business
	// entity that owns the service for the specified version of UDDI.
	static String getSpBeUddiKey(
		long bedbKey,
		String bsUddiKey,
		RequestContext rc)
		throws SQLException {
		String result = null;

		SqlQueryDescr descr = getSpBeUddiKeyQuery(rc.getUddiVersion());
		SqlQuery query = descr.createQuery(rc.getSqlTransaction());

		query.setLong(bedbKey);
		query.setString(bsUddiKey);
		SqlResultSet res = query.query();

		// Only the first matching row is read; when no projection matches, null is returned.
		if (res.getNextRow()) {
			result = res.getString();
		}

		return result;
	}
	/**
	 * Rewrites both key forms of the owning business on projection rows whose service key, in the
	 * request version's column, equals bsUddiKey; UddiKey derives both forms from the one input.
	 */
	private static void updateSpBeUddiKey(
		long bedbKey,
		String bsUddiKey,
		String owningBeUddiKey,
		RequestContext rc)
		throws SQLException {

		SqlStatementDescr descr =
			getSpUpdateBeUddiKeysDescr(rc.getUddiVersion());
		SqlStatement stmt = descr.createStatement(rc.getSqlTransaction());

		UddiKey beUddikey = new UddiKey(owningBeUddiKey, false);

		// The two SET values (v2 and v3 key forms) are bound before the WHERE value (the service
		// key): every projection of the service, whichever business holds it, gets the new owner.
		stmt.setString(beUddikey.get_key_v2());
		stmt.setString(beUddikey.get_key_v3());
		stmt.setString(bsUddiKey);
		stmt.execute();
		stmt.close();
	}

	/* Update the UK table entries */
	private static void updateUkEntry(
		BusinessService businessService,
		RequestContext rc)
		throws SQLException {

		// The service's cache record must exist; saveRealService re-inserts it before calling
		// here. On a move, the projection owner keys, the parent db key and possibly the position
		// change. Then both modification stamps are set and the record is written back.
		UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();

		// UKey table
		String sUddiKey = businessService.getXmlUddiKey();
		UK_rec bsRec = ukcache.read(sUddiKey);
		long lDbKey = bsRec.get_dbkey();
		if (businessService.isAMove()) {
			String owningBeUddiKey =
				businessService.getAttributeValue("businessKey");
			updateSpBeUddiKey(lDbKey, sUddiKey, owningBeUddiKey, rc);

			// Update the parent DB key
			String parentUddiKey = businessService.getXmlParentUddiKey();

			// Get the DB Key for this parent. 
			long beDbKey = UDDIDbUtil.getDbKeyForUddiKey(rc, parentUddiKey, "BE");
			bsRec.set_parent_dbkey(beDbKey);

			// And update the service's docPos to reflect it.
			if (businessService.getParent() instanceof AbstractRequest) {
				// Only a service sent directly in the request is appended under its new parent;
				// newDocPos 0 or less keeps the current position.
				int newDocPos =
					UDDIDbUtil.getNextDocPosForParentDbKey(rc.getSqlTransaction(), beDbKey);
				if (newDocPos > 0)
					businessService.setDocPos(newDocPos);
			}
		}

		// One timestamp is shared by the service record and every business record touched below,
		// so their modification times match.
		Timestamp lastModifiedDate = TimeUtil.getTimestamp();
		bsRec.set_op_modified(lastModifiedDate);
		bsRec.set_op_mod_inc_chd(lastModifiedDate);

		// If this is a move of this business service then the business entity that owns this 
		// business service must have its last modified including children updated. 
		if (businessService.isAMove()) {
			// The owning business key may differ from the parent key used below; on a move, both
			// business records get the same children-modified stamp.
			String owningBeUddikey = businessService.getOwningBeUddikey();
			UK_rec ownBeRec = ukcache.read(owningBeUddikey);
			ownBeRec.set_op_mod_inc_chd(lastModifiedDate);
			ukcache.update(ownBeRec);
		}

		// Projections and services nested inside another element leave the parent business's
		// children-modified stamp unchanged.
		if (businessService.getParent() instanceof AbstractRequest
			&& !businessService.isAServiceProjection()) {

			// Get the UK rec details for the parent, which may not be the same as the original parent. 
			String parentBeUddiKey = businessService.getXmlParentUddiKey();
			UK_rec beRec = ukcache.read(parentBeUddiKey);
			beRec.set_op_mod_inc_chd(lastModifiedDate);
			ukcache.update(beRec);
		}

		// The position, possibly reassigned above, is narrowed to short before the record is
		// updated.
		bsRec.set_docpos((short) businessService.getDocPos());

		ukcache.update(bsRec);
	}

	/**
	 * Matches a projection by listing business db key and v2 service key; both comparisons take
	 * bound values, the db key first and then the key.
	 */
	public static final SqlExpression whereSpMatchV2 =
		new SqlExpression(
			new SqlExpression(
				BS_PROJ_con.BS_PROJ_PARENT_DBKEY,
				SqlEnum.IS_EQUAL,
				"?"),
			SqlEnum.AND,
			new SqlExpression(
				BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V2,
				SqlEnum.IS_EQUAL,
				(String) null));

	/**
	 * Same match as whereSpMatchV2, compared against the v3 service key column.
	 */
	public static final SqlExpression whereSpMatchV3 =
		new SqlExpression(
			new SqlExpression(
				BS_PROJ_con.BS_PROJ_PARENT_DBKEY,
				SqlEnum.IS_EQUAL,
				"?"),
			SqlEnum.AND,
			new SqlExpression(
				BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V3,
				SqlEnum.IS_EQUAL,
				(String) null));

	/**
	 * Used by deleteServiceProjection through getSpDeleteStmtDescr for UDDI versions 1 and 2; the
	 * V3 descriptor below serves version 3.
	 */
	public static final SqlStatementDescr stmtDescrDeleteSPV2 =
		new SqlStatementDescr(
			416,
			BS_PROJ_con.BS_PROJ_TABLE,
			BS_PROJ_con.BS_PROJ_TABLE.getCols(),
			whereSpMatchV2);

	public static final SqlStatementDescr stmtDescrDeleteSPV3 =
		new SqlStatementDescr(
			416,
			BS_PROJ_con.BS_PROJ_TABLE,
			BS_PROJ_con.BS_PROJ_TABLE.getCols(),
			whereSpMatchV3);

	/**
	 * Versions 1 and 2 share the v2 column and version 3 uses the v3 column; any other version
	 * raises a fatal UDDIException.
	 */
	public static SqlColumn getSpBsUddikeyCol(int uddiVersion) {
		switch (uddiVersion) {
			case 1 :
			case 2 :
				return BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V2;
			case 3 :
				return BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V3;
			default :
				UDDIError.dothrow(
					new UDDIException(
						UDDIError.EX_fatalError,
						"Unknown uddiVersion " + uddiVersion));
				return null;
		}
	}

	/**
	 * Uses the same version mapping as getSpBsUddikeyCol, so a delete compares the key column that
	 * the request's version writes.
	 */
	private static SqlStatementDescr getSpDeleteStmtDescr(int uddiVersion) {
		switch (uddiVersion) {
			case 1 :
			case 2 :
				return stmtDescrDeleteSPV2;
			case 3 :
				return stmtDescrDeleteSPV3;
			default :
				UDDIError.dothrow(
					new UDDIException(
						UDDIError.EX_fatalError,
						"Unknown uddiVersion " + uddiVersion));
				return null;
		}
	}

	/**
	 * Parts that make up whereMatchSpV2 and whereMatchSpV3; the key comparisons are also used
	 * alone by the owner-update descriptors.
	 */
	public static final SqlExpression whereSpParentDbkey =
		new SqlExpression(BS_PROJ_con.BS_PROJ_PARENT_DBKEY, SqlEnum.IS_EQUAL, "?");

	public static final SqlExpression whereSpBsUddiKeyV2 =
		new SqlExpression(BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V2, SqlEnum.IS_EQUAL, (String) null);

	public static final SqlExpression whereSpBsUddiKeyV3 =
		new SqlExpression(BS_PROJ_con.BS_PROJ_BS_UDDIKEY_V3, SqlEnum.IS_EQUAL, (String) null);

	public static final SqlExpression whereMatchSpV2 =
		new SqlExpression(whereSpParentDbkey, SqlEnum.AND, whereSpBsUddiKeyV2);

	public static final SqlExpression whereMatchSpV3 =
		new SqlExpression(whereSpParentDbkey, SqlEnum.AND, whereSpBsUddiKeyV3);

	/**
	 * Select the owner key in v2 or v3 form for one business db key and service key;
	 * getSpBeUddiKey binds them in that order.
	 */
	public static final SqlQueryDescr queryDescrSpBeUddiKeyV2 =
		new SqlQueryDescr(BS_PROJ_con.BS_PROJ_TABLE, BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V2, null, whereMatchSpV2);

	public static final SqlQueryDescr queryDescrSpBeUddiKeyV3 =
		new SqlQueryDescr(BS_PROJ_con.BS_PROJ_TABLE, BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V3, null, whereMatchSpV3);

	/**
	 * Picks the owner-key query by version; versions 1 and 2 read v2 keys, version 3 reads v3
	 * keys, and any other version raises a fatal error.
	 */
	private static SqlQueryDescr getSpBeUddiKeyQuery(int uddiVersion) {
		switch (uddiVersion) {
			case 1 :
			case 2 :
				return queryDescrSpBeUddiKeyV2;
			case 3 :
				return queryDescrSpBeUddiKeyV3;
			default :
				UDDIError.dothrow(
					new UDDIException(
						UDDIError.EX_fatalError,
						"Unknown uddiVersion " + uddiVersion));
				return null;
		}
	}
	
	/**
	 * Sets both owner key columns and filters only on the service key, with no business db key
	 * condition; the V3 form below differs only in the compared key column.
	 */
	public static final SqlStatementDescr stmtDescrUpdateBeUddiKeysV2 =
		new SqlStatementDescr(
			27,
			BS_PROJ_con.BS_PROJ_TABLE,
			new SqlColumn[] {BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V2, BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V3},
			whereSpBsUddiKeyV2);

	public static final SqlStatementDescr stmtDescrUpdateBeUddiKeysV3 =
		new SqlStatementDescr(
			27,
			BS_PROJ_con.BS_PROJ_TABLE,
			new SqlColumn[] {BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V2, BS_PROJ_con.BS_PROJ_BE_UDDIKEY_V3},
			whereSpBsUddiKeyV3);


	/**
	 * Same version mapping as the other selectors; an unknown version raises a fatal UDDIException
	 * before any statement is created.
	 */
	private static SqlStatementDescr getSpUpdateBeUddiKeysDescr(
		int uddiVersion) {
		switch (uddiVersion) {
			case 1 :
			case 2 :
				return stmtDescrUpdateBeUddiKeysV2;
			case 3 :
				return stmtDescrUpdateBeUddiKeysV3;
			default :
				UDDIError.dothrow(
					new UDDIException(
						UDDIError.EX_fatalError,
						"Unknown uddiVersion " + uddiVersion));
				return null;
		}
	}
}
