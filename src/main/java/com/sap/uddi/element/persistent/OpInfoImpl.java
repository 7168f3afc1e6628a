/*
 * Holds one entity's operationalInfo element in the UDDI v3 namespace, along with database
 * bookkeeping that is never serialized. setWithUKrec copies a stored key record into both parts at
 * once. The key, type, parent key, document position and signature go into plain fields. The
 * entity key becomes the entityKey attribute, and the timestamps, node ID and authorized name
 * become child elements. The getters read the children back as strings. The created and modified
 * times, and the signature, have no setters and are filled only from a key record.
 */
package com.sap.uddi.element.persistent;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.OperationalInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class OpInfoImpl extends ComplexParsableImpl implements OperationalInfo {

	/**
	 * Names of the child elements this element carries; getSubTags returns them.
	 */
	private static final String [] SUB_TAGS = new String [] {
		"created",
		"modified",
		"modifiedIncludingChildren",
		"nodeID",
		"authorizedName"
	};

	protected String [] getSubTags() {
		return SUB_TAGS;
	}
	
	// these fields do not belong to XML branch
	private long   dbKey;
	/**
	 * The type code copied from the key record.
	 */
	private String type;
	/**
	 * The database key of the entity that contains this one.
	 */
	private long   parentDbKey;
	/**
	 * The document position copied from the key record.
	 */
	private int    docPos;
	/**
	 * Set only by setWithUKrec.
	 */
	private String signature;
	
	public OpInfoImpl() {
		tag = "operationalInfo";
		nsURI = "urn:uddi-org:api_v3";
	}
	
	public  String getUddiKey() {
		return getAttributeValue("entityKey");
	}
	
	public String getCreated () {
		return getSimpleChildValue("created");
	}
	
	public String getModified () {
		return getSimpleChildValue("modified");
	}
	
	public String getModifiedIncludingChildren () {
		return getSimpleChildValue("modifiedIncludingChildren");
	}
	
	public String getNodeID () {
		return getSimpleChildValue("nodeID");
	}
	
	public String getAuthorizedName () {
		return getSimpleChildValue("authorizedName");
	}
	
	public void setUddiKey(String uddiKey) {
		setAttribute("entityKey", uddiKey);
	}
	
	public void setNodeID(String nodeID) {
		setSimpleChildValue("nodeID", nodeID);
	}
	
	public void setAuthorizedName(String authorizedName) {
		setSimpleChildValue("authorizedName", authorizedName);
	}

	public long getDbKey() {
		return dbKey;
	}

	public String getType() {
		return type;
	}

	public long getParentDbKey() {
		return parentDbKey;
	}

	public int getDocPos() {
		return docPos;
	}

	public String getSignature() {
		return signature;
	}

	public void setDbKey(long dbKey) {
		this.dbKey = dbKey;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParentDbKey(long parentDbKey) {
		this.parentDbKey = parentDbKey;
	}

	public void setDocPos(int docPos) {
		this.docPos = docPos;
	}

	/**
	 * Overwrites every plain field, the entityKey attribute and all five children. The three
	 * timestamps are turned into text before they are stored as children.
	 */
	public void setWithUKrec(UK_rec rec) {
		dbKey        = rec.get_dbkey();
		type         = rec.get_typ();
		parentDbKey  = rec.get_parent_dbkey();
		docPos       = rec.get_docpos();
		signature    = rec.get_signature();

		setAttribute("entityKey", rec.get_uddikey());
		setSimpleChildValue("created", toXmlDateTime(rec.get_op_created()));
		setSimpleChildValue("modified", toXmlDateTime(rec.get_op_modified()));
		setSimpleChildValue("modifiedIncludingChildren", toXmlDateTime(rec.get_op_mod_inc_chd()));
		setSimpleChildValue("nodeID", rec.get_op_nodeid());
		setSimpleChildValue("authorizedName", rec.get_op_authname());
	}
	
	/**
	 * Formats to whole seconds in the default time zone of the JVM, with no zone suffix, and drops
	 * any fractional seconds in the Timestamp. A new formatter is made on each call, so no
	 * formatter instance is shared between threads.
	 */
	private String toXmlDateTime (Timestamp ts) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format (ts);
	}
}
