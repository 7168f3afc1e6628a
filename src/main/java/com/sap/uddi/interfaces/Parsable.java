package com.sap.uddi.interfaces;

import java.io.IOException;
import java.io.Writer;

/** Basic interface for classes that can be represented by XML.
 * 
 * Classes implementing this interface can be initialized from a DOM XML element,
 * as well as generating (serializing) XML.
 * <br>
 * Supports the methods: <ul>
 * <li> public String getTag()
 * <li> void setParent( Parsable parent )
 * <li> void setAttribute( String key, String val )
 * <li> void mutate( int new_uddi_version );
 * <li> void serialize( Writer output, boolean indent ) throws IOException, IllegalStateException;
 * <li> void serializeToStdOut( String pad ) throws IOException, IllegalStateException;
 * <li> Parsable getClone()
 * <li> String getAttributeValue( String name )
 * <li> int getUddiVersion()
 * <li> boolean hasAttributes()
 * <li> Attribute[] getAttributes()
 * </ul>
 * 
 * @see Element
 * @see SimpleElement
 * @see Attribute
 * */
public interface Parsable {
	
	/** UDDI namespace constant */
	String NS_NONE = "";
	/** UDDI namespace constant */
	String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	/** UDDI namespace constant */
	String NS_UDDI_V1 = "urn:uddi-org:api";
	/** UDDI namespace constant */
	String NS_UDDI_V2 = "urn:uddi-org:api_v2";
	/** UDDI namespace constant */
	String NS_UDDI_V3 = "urn:uddi-org:api_v3";
	/** UDDI namespace constant */
	String NS_UDDI_REPL_V2= "urn:uddi-org:repl";
	/** UDDI namespace constant */
	String NS_UDDI_REPL_V3= "urn:uddi-org:repl_v3";
	/** UDDI namespace constant */
	String NS_UDDI_VS_V3= "urn:uddi-org:vs_v3";
	/** UDDI namespace constant */
	String NS_SAP_ACC = "urn:uddi-sap-com:account_api";
	/** UDDI namespace constant */
	String NS_SAP_ADMIN = "urn:uddi-sap-com:admin_api";
	
	
	/** UDDI version constant
	 *  @see UDDIElement
	 * */
	String GENERIC_V1 = "1.0";
	/** UDDI version constant
	 *  @see UDDIElement
	 * */
	String GENERIC_V2 = "2.0";
	
	
// Tag String Definitions //
	
	String TAG_BODY = "Body";
	/**
	 * Interface fields are implicitly public static final compile-time constants, so callers
	 * inline these strings; changing a value only takes effect in classes recompiled against it.
	 */
	String TAG_ENVELOPE = "Envelope";
	String TAG_HEADER = "Header";
	/**
	 * These three are SOAP 1.1 envelope attribute names, not element names, even though they share
	 * the TAG_ prefix.
	 */
	String TAG_ENCODING_STYLE = "encodingStyle";
	String TAG_ACTOR = "actor";
	String TAG_MUST_UNDSTD = "mustUnderstand";
	
//	 Main XML Elements //
	
	String TAG_TM = "tModel";
	/**
	 * Local names only, without a namespace prefix; the namespace comes separately from
	 * getNameSpaceURI, and isa matches tags ignoring case.
	 */
	String TAG_BE = "businessEntity";
	String TAG_BS = "businessService";
	String TAG_BT = "bindingTemplate";
	String TAG_PA = "publisherAssertion";
	
	String TAG_TMKEY = "tModelKey";
	String TAG_BEKEY = "businessKey";
	String TAG_BTKEY = "bindingKey";
	/**
	 * The BS abbreviation means businessService, but its key element is named serviceKey, not
	 * businessServiceKey.
	 */
	String TAG_BSKEY = "serviceKey";
	String TAG_ENTITY_KEY = "entityKey";
	
	String TAG_TM_INFO = "tModelInfo";
	String TAG_TM_INFOS = "tModelInfos";
	String TAG_BE_INFO = "businessInfo";
	String TAG_BE_INFOS = "businessInfos";
	String TAG_BS_INFO = "serviceInfo";
	String TAG_BS_INFOS = "serviceInfos";
	String TAG_REL_BEINFO = "relatedBusinessInfo";
	String TAG_REL_BEINFOS = "relatedBusinessInfos";
	
	String TAG_UPLOAD_REGISTER = "uploadRegister";
	String TAG_AUTHNAME = "authorizedName";
	String TAG_GENERIC = "generic";
	String TAG_OPERATOR = "operator";
	
//	 Helper Element Tags //
	
	String TAG_NAME = "name";
	/**
	 * Unlike the other tags, this one carries a prefix; the xml prefix is reserved by XML itself
	 * and needs no namespace declaration.
	 */
	String TAG_XML_LANG = "xml:lang";
	String TAG_DESCRIPTION = "description";
	
	String TAG_CONTACT = "contact";
	String TAG_CONTACTS = "contacts";
	String TAG_PERSON_NAME = "personName";
	String TAG_PHONE = "phone";
	String TAG_EMAIL = "email";
	String TAG_ADDRESS = "address";
	String TAG_ADDRESS_LINE = "addressLine";
	
	String TAG_SORT_CODE = "sortCode";
	
	String TAG_ACCESS_POINT = "accessPoint";
	String TAG_HOSTING_REDIRECTOR = "hostingRedirector";
	String TAG_TM_INST_DETAILS = "tModelInstanceDetails";
	String TAG_TM_INST_INFO = "tModelInstanceInfo";
	String TAG_INST_DETAILS = "instanceDetails";
	String TAG_INST_PARMS = "instanceParms";
	
	String TAG_DISCURL = "discoveryURL";
	/**
	 * The value spells URLType with an uppercase URL, while useType starts in lowercase; isa
	 * ignores case but serialized output does not.
	 */
	String TAG_URL_TYPE = "URLType";
	String TAG_USE_TYPE = "useType";
	String TAG_DISCURLS = "discoveryURLs";
	String TAG_OV_DOC = "overviewDoc";
	String TAG_OV_URL = "overviewURL";
	
	String TAG_PA_STAT_ITEM = "assertionStatusItem";
	String TAG_PA_COMP_STATUS = "completionStatus";
	String TAG_KEYS_OWNED = "keysOwned";
	String TAG_FROMKEY = "fromKey";
	String TAG_TOKEY = "toKey";
	
//	 Additional UDDI v3 Tags //
	
	String TAG_USERID = "userID";
	String TAG_CRED = "cred";
	String TAG_TOKEN = "token";
	
	String TAG_CREATED = "created";
	String TAG_MODIFIED = "modified";
	String TAG_MODIFIED_INCL_CHILDREN = "modifiedIncludingChildren";
	
	/**
	 * Bag and group tags hold keyedReference children identified by tModelKey, keyName and
	 * keyValue.
	 */
	String TAG_ID_BAG = "identifierBag";
	String TAG_CAT_BAG = "categoryBag";
	String TAG_TM_BAG = "tModelBag";
	String TAG_KEYREF_GROUP = "keyedReferenceGroup";
	String TAG_KEYREF = "keyedReference";
	
	String TAG_KEYNAME = "keyName";
	String TAG_KEYVALUE = "keyValue";
	
	String TAG_SHARED_REL = "sharedRelationships";
	String TAG_DIRECTION = "direction";
	
//	 Request Parameter Tags //
	
	String TAG_AUTHINFO = "authInfo";
	String TAG_AUTHTOKEN = "authToken";
	String TAG_FIND_QUALIFIER = "findQualifier";
	String TAG_FIND_QUALIFIERS = "findQualifiers";
	
//  Primary Request Operations // 
	
	String TAG_SAVE_TMODEL = "save_tModel";
	String TAG_SAVE_BUSINESS = "save_business";
	String TAG_SAVE_SERVICE = "save_service";
	String TAG_SAVE_BINDING = "save_binding";
	String TAG_DELETE_TMODEL = "delete_tModel";
	String TAG_DELETE_BUSINESS = "delete_business";
	String TAG_DELETE_SERVICE = "delete_service";
	String TAG_DELETE_BINDING = "delete_binding";
	String TAG_FIND_TMODEL = "find_tModel";
	String TAG_FIND_TMODEL_WITH_DESCR = "find_tModelWithDescr";
	String TAG_FIND_BUSINESS = "find_business";
	String TAG_FIND_SERVICE = "find_service";
	String TAG_FIND_SERVICE_WITH_DESCR = "find_serviceWithDescr";
	String TAG_FIND_BINDING = "find_binding";
	String TAG_GET_TMODEL_DETAIL = "get_tModelDetail";
	String TAG_GET_BUSINESS_DETAIL = "get_businessDetail";
	String TAG_GET_BUSINESS_DETAIL_EXT = "get_businessDetailExt";
	String TAG_GET_SERVICE_DETAIL = "get_serviceDetail";
	String TAG_GET_BINDING_DETAIL = "get_bindingDetail";
	String TAG_GET_OPERATIONAL_INFO = "get_operationalInfo";
	
//	 Additional UDDI v2 Requests //
	
	String TAG_ADD_PA = "add_publisherAssertions";
	String TAG_DEL_PA = "delete_publisherAssertions";
	String TAG_DISCARD_TOKEN = "discard_authToken";
	String TAG_FIND_REL_BE = "find_relatedBusinesses";
	String TAG_GET_PA_STATUS_REPORT = "get_assertionStatusReport";
	String TAG_GET_AUTH_TOKEN = "get_authToken";
	String TAG_GET_PAS = "get_publisherAssertions";
	String TAG_SET_PAS = "set_publisherAssertions";
	String TAG_GET_REG_INFO = "get_registeredInfo";
	String TAG_VALIDATE_VALUES = "validate_values";
	
//	 Additional Result Types //
	
	String TAG_BSS = "businessServices";
	String TAG_BTS = "bindingTemplates";
	String TAG_PAS = "publisherAssertions";
	
//	 Response Operations //
	
	String TAG_DISPOSITION_REPORT = "dispositionReport";
	String TAG_RESULT = "result";
	String TAG_RESULT_ERRNO = "errno";
	String TAG_RESULT_ERRINFO = "errInfo";
	
	/**
	 * SOAP 1.1 fault element; only Fault itself is in the envelope namespace, while faultcode,
	 * faultstring and detail are unqualified children.
	 */
	String TAG_FAULT = "Fault";
	String TAG_CODE = "faultcode";
	String TAG_STRING = "faultstring";
	String TAG_DETAIL = "detail";
	
	/**
	 * An attribute on list responses rather than an element of its own.
	 */
	String TAG_TRUNCATED = "truncated";
	
	String TAG_TMODEL_LIST = "tModelList";
	String TAG_BUSINESS_LIST = "businessList";
	String TAG_SERVICE_LIST = "serviceList";
	
	
	String TAG_TMODEL_DETAIL = "tModelDetail";
	String TAG_BUSINESS_DETAIL = "businessDetail";
	String TAG_BUSINESS_DETAIL_EXT = "businessDetailExt";
	String TAG_SERVICE_DETAIL = "serviceDetail";
	String TAG_BINDING_DETAIL = "bindingDetail";
	
	String TAG_OPERATIONAL_INFO = "operationalInfo";
	String TAG_OPERATIONAL_INFOS = "operationalInfos";
	
//	 Additional Response Operations //
	
	String TAG_REGISTERED_INFO = "registeredInfo";
	String TAG_RELATED_BELIST = "relatedBusinessesList";
	String TAG_TMODEL_LIST_WITH_DESCR = "tModelListWithDescr";
	String TAG_SERVICE_LIST_WITH_DESCR = "serviceListWithDescr";
	String TAG_ASSERTION_STATUS_REPORT = "assertionStatusReport";
	
	String TAG_TMODEL_INFOS_WITH_DESCR = "tModelInfosWithDescr";
    String TAG_SERVICE_INFOS_WITH_DESCR = "serviceInfosWithDescr";
    String TAG_TMODEL_INFO_WITH_DESCR = "tModelInfoWithDescr";
    String TAG_SERVICE_INFO_WITH_DESCR = "serviceInfoWithDescr";
    
//	 Additional UDDI v3 Requests //
	
	String TAG_GET_ACCOUNT = "get_uddi_account";
	String TAG_SAVE_ACCOUNT = "save_uddi_account";
	String TAG_SET_ACCOUNT_ACTIVE = "set_uddi_account_active";
	
//	 UDDI v3 Node Messaging //
	
	String TAG_CR = "changeRecord";
	String TAG_CR_ACK = "changeRecordAcknowledgement";
	String TAG_CR_NULL = "changeRecordNull";
	String TAG_CR_NEWDATA = "changeRecordNewData";
	String TAG_CR_DELETE = "changeRecordDelete";
	String TAG_CR_PA = "changeRecordPublisherAssertion";
	String TAG_CR_HIDE = "changeRecordHide";
	String TAG_CR_DEL_PA = "changeRecordDeleteAssertion";
	String TAG_CR_CUST_TRANS = "changeRecordCustodyTransfer";
	String TAG_CR_CORRECTION = "changeRecordCorrection";
	String TAG_CR_SET_PA = "changeRecordSetAssertions";
	String TAG_CHANGEID = "changeID";
	/**
	 * A highWaterMark pairs a nodeID with an originatingUSN and marks the last change seen from
	 * that node.
	 */
	String TAG_HWM = "highWaterMark";
	String TAG_NODEID = "nodeID";
	String TAG_OUSN = "originatingUSN";
	String TAG_ACKREQ = "acknowledgementRequested";
	String TAG_ACK_CHANGE = "acknowledgedChange";
	String TAG_REQ_NODE = "requestingNode";
	String TAG_CAS = "changesAlreadySeen";
	String TAG_RESP_LIM_COUNT = "responseLimitCount";
	String TAG_RESP_LIM_VECT = "responseLimitVector";
	String TAG_NOTIF_NODE = "notifyingNode";
	String TAG_CHANGES_AVAILABLE = "changesAvailable";
	String TAG_FROM_CHECK = "fromBusinessCheck";
	String TAG_TO_CHECK = "toBusinessCheck";
	String TAG_DO_PING = "do_ping";
	String TAG_GET_CR = "get_changeRecords";
	String TAG_NOTIF_CR = "notify_changeRecordsAvailable";
	String TAG_GET_HWM = "get_highWaterMarks";
	String TAG_CRS = "changeRecords";
	String TAG_HWMS = "highWaterMarks";
	String TAG_OP_NODEID = "operatorNodeID";
	String TAG_GEN_CR = "generate_changeRecord";
	String TAG_GENERIC_TRIGGER = "generic_trigger";
	String TAG_UPDATE_CR = "update_changeRecord";
	
	/**
	 * Changing this alters the whitespace in serialized output for every caller that relies on the
	 * default.
	 */
	int DEFAULT_INDENT = 2;		// Used as default indent level for serialization
	
	/** Returns the XML tag associated with this instance. 
	 * @return  the xml tag for this instance  
	 * @throws IllegalStateException if the object is in inconsistent state (should not happen)  
	 * */ 
	String getTag();
	
	
	/** Checks if the given tag matches this instance's tag.
	 * @param obj_tag  The tag to match (case non-sensitive)
	 * @return true if it is equal (ignoring case), false otherwise
	 * @throws IllegalStateException if the object is in inconsistent state (won't happen)   
	 * */
	boolean isa( String obj_tag );
	
	
	/** Returns the namespace for this class, based on the provided UDDI version number
	 * @return  the namespace string for the object
	 * */
	String getNameSpaceURI( );
	
	/** Returns the uddi version number associated with this object
	 * @return  the uddi version number associated with the object
	 * */
	int getUddiVersion( );
	
	/** Changes the current object (and its children) to reflect the given UDDI version.  
	 * <b>Note:</b> this may delete data if the new version does not support certain attributes or elements.
	 * @param new_uddi_version  the new uddi version of this object
	 * @throws IllegalStateException if the object is in inconsistent state. <b> Note:</b> this 
	 * may result in the entire object data being destroyed, so its state should be checked  
	 * <b>before</b> this method is run. 
	 * */
	void mutate( int new_uddi_version );
	
	
	/** Returns this object's parent reference if it is not null, or null otherwise.
	 * @return the parent reference of the object, or null if it does not have one
	 * */
	Parsable getParent( );
	
	/** Returns a 'deep' clone of the current object instance (and its children).
	 * @return  A Parsable reference to the copy made
	 * */
	Parsable getClone( );
	
	/** Sets the parent reference for this element. */
	void setParent( Parsable parent);
	
	/** Sets an attribute value for this element. 
	 * This creates a new attribute if it doesn't exist, or overwrites the previous one if it is the same,
	 * regardless of whether the namespace matches. 
	 * @param key  the (fully qualified) attribute name
	 * @param val  the attribute value
	 * */
	void setAttribute( String key, String val );

	/** Sets an attribute value for this element; the attribute belongs to namespace nsURI
	 * (the element's own, as attributes carry no namespace of their own here).
	 * */
	void setAttribute( String key, String val, String nsURI );

	/** Returns the value of the attribute of the given name.
	 * If there is more than one copy of the same attribute, only the first one will be returned.
	 * @param key  the attribute key to find.
	 * @return the matching attribute's value, or null if not found
	 * */
	String getAttributeValue( String key );
	
	/** Returns a boolean indicating current existence of attributes 
	 * @return  true if there is at least one valid Attribute object currently allocated internally, false otherwise
	 */
	boolean hasAttributes( );
	
	/** Returns a new Attribute object for every attribute associated with this instance. Returns 
	 * an empty array otherwise (i.e. it doesn't return null)
	 * @return An array of Attribute objects (one object per attribute) associated with this instance. 
	 * If no attributes are present, the array returned will be empty. However, changes to these 
	 * objects will <b>not</b> be reflected in the current instance.
	 * */
	Attribute[] getAttributes( );
	
	/** Generates a textual representation of the XML data corresponding to the instance's data.
	 * @param output  writer class to which we will output (accumulate) the XML string
	 * @param indent  whether the xml tags are indented
	 * @throws IOException if the serialization reference is bad (should not happen)
	 * @throws IllegalStateException if the object is in inconsistent state (should not happen)  
	 * */
	void serialize( Writer output, boolean indent ) throws IOException, IllegalStateException;
	
	/** Prints to the standard output the XML representation of the current object, with an optional
	 * header message (disabled if null).
	 * @param header optional header string, null to ignore
	 * @throws IOException If there is an error writing to the stream
 	 * @throws IllegalStateException if the object is in inconsistent state
 	 * */
	void serializeToStdOut( String header ) throws IOException, IllegalStateException;

}
