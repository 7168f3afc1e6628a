package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.main.TModel;
import com.sap.uddi.element.persistent.BindingTemplates;
import com.sap.uddi.element.persistent.DiscoveryUrl;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.persistent.TModelInstanceDetails;
import com.sap.uddi.element.persistent.TModelInstanceInfo;
import com.sap.uddi.element.sub.Address;
import com.sap.uddi.element.sub.Contact;
import com.sap.uddi.element.sub.Contacts;
import com.sap.uddi.element.sub.Description;
import com.sap.uddi.element.sub.HostingRedirector;
import com.sap.uddi.element.sub.InstanceDetails;
import com.sap.uddi.element.sub.OverviewDoc;
import com.sap.uddi.helpers.database.BusinessDBHelper;
import com.sap.uddi.helpers.database.gen.BT_MAIN_dal;
import com.sap.uddi.helpers.database.gen.BT_MAIN_rec;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.helpers.validation.generic.PvjTreeWalker;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.interfaces.constants.AssertionConstants;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.interfaces.util.TreeWalker;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SoapUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * These are static checks that report failures through UDDIError.dothrow. Some of them also change
 * the element: a default xml:lang, a lowercased tModelKey, an empty keyName.
 */
public class ElementValidator implements BagConstants, BindingConstants, TModelConstants, AssertionConstants{
	
	// TODO Refactor this method and possibly others into variuos validation classes

	private static final String DEFAULT_LANG           = "en";
	/**
	 * The limit is appended to this message, giving for example "... Maximum is 26.".
	 */
	private static final String XML_LANG_LENGTH_MSG    = "xml:lang attribute too long. Maximum is ";
	/**
	 * The failing offset and a period are appended to this message.
	 */
	private static final String XML_LANG_SYNTAX_MSG    = "xml:lang attribute invalid syntax near offset ";

	/**
	 * validateDescription validates each of the description fields
	 * in the set of <b>BusinessEntity</b>, <b>BusinessService</b>,
	 * <b>BindingTemplate</b> and <b>TModelDetail</b> data structures.
	 * There can be multiple description fields in the data structure
	 * and each needs to be validated.
	 * 
	 * This performs some minor XML Language related validation since
	 * there is a note in the specification that says:
	 *    It is an error to have two descriptions 
	 *    with the same language codes 
	 *    (2.2.4 Multiple Language Support).
	 * 
	 * @param descriptions
	 */
	public static void validateDescriptions(Description [] descriptions, RequestContext rc) {
		// Descriptions, unlike names, may have an empty value. Only their xml:lang attributes are
		// checked.
		validateXmlLangAttributes(descriptions, "xml:lang", rc);
	}

	/**
	 * validateName validates each of the name fields 
	 * in the set of <b>businessEntity</b>, <b>businessService</b>, 
	 * <b>bindingTemplate</b> and <b>tModelDetail</b> data structures.
	 * There can be multiple name fields in the data structure 
	 * and each needs to be validated.
	 * 
	 * Empty names are rejected.
	 * 
	 * It is an error to have two names with the same xml:lang
	 * (2.2.4 Multiple Language Support).
	 * 
	 * @param names
	 * @param rc
	 * 					Must be called after the api version validation
	 * 					is done.
	 */
	public static void validateNames(Name[] names, RequestContext rc) {
		// small hack to stop saving of zero length names
		
			for (int i = 0; i< names.length;i++){
				// This runs in every version and before the xml:lang checks. Null or "" is
				// rejected, but whitespace-only names pass.
				String value=names[i].getValue();
				if (null==value || value.length()==0){
					String msg ="Empty name not allowed.";
					UDDIError.dothrow(new UserInputException(
					UDDIError.EX_fatalError, msg));
				}
			}
		
		
		// Version 1 names get no xml:lang handling. validateXmlLangAttributes itself skips version
		// 3, so in effect only version 2 is checked.
		if (rc.getUddiVersion() > 1) {
			// validate xml:lang attribute, if any, and save it
			validateXmlLangAttributes(names, "xml:lang", rc);
		}
	}

	/**
	 * validateOverviewDoc validates the descriptions of an overviewDoc
	 * and writes its overviewURL back.
	 * 
	 * @param ovDoc
	 * @param rc
	 */
	public static void validateOverviewDoc(OverviewDoc ovDoc, RequestContext rc) {
		// validate the description strings in this OverviewDoc element
		Parsable[] temp = ovDoc.getChildrenByTag("description");
		
		// The copy throws ArrayStoreException if any "description" child is not a Description.
		if(temp.length > 0) {
			Description[] descriptions = new Description[temp.length];
			System.arraycopy(temp, 0, descriptions, 0, temp.length);
			validateDescriptions(descriptions, rc);
		}
		
		String sOverviewURL = ovDoc.getSimpleChildValue("overviewURL");
		// The value is written back as read. An absent overviewURL stays absent.
		if (null != sOverviewURL) {
			ovDoc.setSimpleChildValue("overviewURL", sOverviewURL); 
		}
	}
	
	/**
	 * Validate the set of TModelInstanceDetails fields present in BindingTemplate
	 * data structure. The binding template structure can have multiple
	 * TModelInstanceDetails data structures. All of these need to be validated.
	 * 
	 * @param tmInstDetails
	 */
	public static void validateTmInstDetails(TModelInstanceDetails tmInstDetails, RequestContext rc) {
		Parsable [] tmInstInfoList = tmInstDetails.getChildrenByTag("tModelInstanceInfo");
		int numberOfTmInstInfo = tmInstInfoList.length;
		for (int i = 0; i < numberOfTmInstInfo; ++i) {
			TModelInstanceInfo tmInstInfo = (TModelInstanceInfo)tmInstInfoList[i];
			validateTmInstInfo(tmInstInfo, rc);
		}
	}

	/*
	 * Validate the tModelInstanceInfo
	 */
	private static void validateTmInstInfo(TModelInstanceInfo tmInstInfo, RequestContext rc) {
		// the tModelKey must reference a tModel
		String tModelKey = tmInstInfo.getAttributeValue("tModelKey");
		OperationalInfo opInfo = rc.getRequest().getOperationalInfo(tModelKey);
		// The referenced key must resolve to a tModel, not just to any known entity.
		if (null == opInfo || !opInfo.getType().equals("TM")) {
			String msg = "Invalid tModelKey: '" + tModelKey + "' in tModelInstanceInfo.";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
		}

		// validate the description strings in this tModelInstanceInfo element
		Parsable [] temp = tmInstInfo.getChildrenByTag("description");
		if (temp.length > 0) {
			Description [] descriptions = new Description [temp.length];
			System.arraycopy(temp, 0, descriptions, 0, temp.length);
			validateDescriptions(descriptions, rc);
		}
		
		InstanceDetails instDetails = (InstanceDetails)tmInstInfo.getChildByTag("instanceDetails");
		if (null != instDetails) {
			validateInstDetails(instDetails, rc);
		}
	}
	
	/*
	 * Validate the instanceDetails substructure of TModelInstanceDetails
	 * and the overviekDoc that govern's its execution
	 */
	private static void validateInstDetails(InstanceDetails instDetails, RequestContext rc) {
		// we need to perform similar validations for the instance details
		// elements and the sub-structures inside them
		Parsable [] temp = instDetails.getChildrenByTag("description");
		if (temp.length > 0) {
			Description [] descriptions = new Description [temp.length];
			System.arraycopy(temp, 0, descriptions, 0, temp.length);
			validateDescriptions(descriptions, rc);
		}

		Parsable [] ovDicList = instDetails.getChildrenByTag("overviewDoc");
		for (int i = 0; i < ovDicList.length; ++i) {
			OverviewDoc ovDoc = (OverviewDoc)ovDicList[i];
			validateOverviewDoc(ovDoc, rc);
		}
	}
	
	/**
	 * Validate the set of Contacts field present in BusinessEntity data structure
	 * The set of Contacts data structure can have multiple contact data
	 * structures. All of these need to be validated.
	 * 
	 * @param contacts
	 * @param rc
	 */
	public static void validateContacts(Contacts contacts, RequestContext rc) {
		Parsable [] contactList = contacts.getChildrenByTag("contact");
		int numberOfContacts = contactList.length;
		for (int i = 0; i < numberOfContacts; ++i) {
			Contact contact = (Contact)contactList[i];
			validateContact(contact, rc);
		}
	}
	
	/**
	 * validateHostingRedirector checks that the hosting redirector references
	 * an existing binding which is neither the current binding nor a binding
	 * containing a hosting redirector itself.
	 * @param hostRedirector 
	 * @param currentBindingKey 
	 * @param rc 
	 */
	public static void validateHostingRedirector(HostingRedirector hostRedirector,String currentBindingKey, RequestContext rc) {
		// the hosting redirector must not point to the binding that contains it
		String hostRedirectorKey = hostRedirector.getAttributeValue("bindingKey");
		// A redirector that names its own binding is rejected before any lookup.
		if (hostRedirectorKey.equals(currentBindingKey)) {
			String msg= "Hosting Redirector's bindingKey: '" + hostRedirectorKey + "' referencing parent bindingKey (cyclic-reference)";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
		}
		
		OperationalInfo opInfo = rc.getRequest().getOperationalInfo(hostRedirectorKey);
		// The key must resolve to a binding in this request's view; any other type or an unknown
		// key is invalid.
		if ((null != opInfo) && (opInfo.getType().equals("BT"))) {
			// key references a  BT check if BT does not have a host redirector
			BT_MAIN_rec brec = BT_MAIN_dal.read(rc.getSqlTransaction(), opInfo.getDbKey());
			// A positive host key means the target binding redirects too. Redirection is therefore
			// one level deep at most.
			long refHostRedirector = brec.get_host_bt_dbkey();
			if (refHostRedirector > 0) {
				String msg= "Hosting Redirector's bindingKey: '" + hostRedirectorKey + "' referencing a Binding containing a HostingRedirector";
				UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
			}
		} else {
			String msg= "Invalid Hosting Redirector: '" + hostRedirectorKey + "'.";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
		}
	}
	
	/**
     * validates an accessPoint
     * Empty value is not allowed
	 * @param accessPoint
	 */
	public static void validateAccessPoint(SimpleParsable accessPoint,RequestContext rc) {
		String accessPointValue = accessPoint.getValue();
		// Only null or "" is rejected. A blank string of spaces passes.
		if (null==accessPointValue 
				|| accessPointValue.length() == 0) {
			String msg = "Empty AccessPoint not allowed.";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError, msg));
		}
	}

	private static void validateContact(Contact contact, RequestContext rc) {
		Parsable [] temp = contact.getChildrenByTag("description");
		// Here the children arrays are checked for null as well, unlike the other description
		// copies.
		if (temp != null && temp.length > 0) {
			Description [] descriptions = new Description[temp.length];
			System.arraycopy(temp, 0, descriptions,  0, temp.length);
			validateDescriptions(descriptions, rc);
		}
		
		Parsable [] lAddresses = contact.getChildrenByTag("address");

		if (lAddresses != null && lAddresses.length > 0) {
			Address [] addresses = new Address[lAddresses.length];
			System.arraycopy(lAddresses, 0, addresses, 0, lAddresses.length);
			validateAddresses(addresses, rc);
		}
	}
	
	/**
	 * Validate the set of address fields present in the
	 * Contact data structure.  Each address data structure
	 * in the set of address needs to be validated.
	 * 
	 * @param addresses
	 */
	private static void validateAddresses(Address[] addresses, RequestContext rc) {
		int numberOfAddresses = addresses.length;
		for (int index = 0; index < numberOfAddresses; ++index) {
			Address currentAddress = addresses[index];
			validateAddress(currentAddress, rc);
		}
	}

	/**
	 * Validate each individual address field present in the
	 * Address data structure. There may be multiple address field
	 * which makes up the whole address.
	 * 
	 * If the address has a tModelKey, it must not be blank, each
	 * address line must carry a keyValue and the tModelKey must be known.
	 * @param address
	 */
	private static void validateAddress(Address address, RequestContext rc) {
		String tmodelKey = address.getAttributeValue("tModelKey");
		if (tmodelKey != null) {
			// An attribute that is present but empty is an error. An absent tModelKey skips all
			// address checks.
			if (tmodelKey.length() <= 0) {
				UDDIError.dothrow(new UserInputException(UDDIError.EX_BLANK_TMODEL_KEY));
			} else {// should do further validation if a particular address structure is used
				Parsable [] addressLines = address.getChildrenByTag("addressLine");

				if (addressLines != null && addressLines.length > 0) {
					for (int i = 0; i < addressLines.length; ++i) {
						String keyName = addressLines[i].getAttributeValue("keyName");
							String keyValue = addressLines[i].getAttributeValue("keyValue");
							if (keyName == null || keyValue == null) {
								String msg = "Atrributes keyName and keyValue must be present in each address line if a tModelKey is assigned to the address structure.";
								UDDIError.dothrow(new UDDIException(UDDIError.ERR_FATAL_TEMPLATE, msg));
							}
					}
				}

				// Unlike tModelInstanceInfo, an address only needs its key to be known. Its type
				// is not checked.
				OperationalInfo opinfo = ((AbstractRequest)rc.getRequest()).getOperationalInfo(tmodelKey);
				if (opinfo == null) {
					UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, tmodelKey));
				}
			}
		}
	}
	
	
	/**
	 * Validate each individual discoveryURL present in the DiscoveryUrls 
	 * data structure. Each data structure needs to be individually checked
	 * to verify a valid discovery url.
	 * @param discUrls
	 */
	public static void validateDiscUrls(ComplexParsable discUrls, RequestContext rc) {
		Parsable [] discUrlList = discUrls.getChildrenByTag("discoveryURL");
		int numberOfDiscUrls = discUrlList.length;
		for (int i = 0; i < numberOfDiscUrls; ++i) {
			DiscoveryUrl discUrl = (DiscoveryUrl)discUrlList[i];
			validateDiscUrl(discUrl, rc);
		}
	}

	/**
	 * Each discovery URL is accepted as it is.
	 */
	private static void validateDiscUrl(DiscoveryUrl discUrl, RequestContext rc) {
			// nothing to do here
	}

	//TODO optimize this method. A tree walker should be used with cancel feature
	/**
	 * Validate the xml:lang attibute(s) found in an array of Parsables. The
	 * check is skipped for api set 0 and for UDDI version 3 and above.
	 * 
	 * An error is raised if 1) a present attribute has an invalid syntax or
	 * length, 2) more than one attribute is missing, or 3) two attributes
	 * have the same value.
	 * 
	 * If an xml:lang attribute is missing, this routine inserts a default value
	 * of "en" (English).
	 */
	private static void validateXmlLangAttributes(Parsable [] strings, String tag, RequestContext rc) {
		if(rc.getRequest().getApiSet() == 0) {
			return;
		}
		
		// From version 3 on, nothing here runs: no default "en" is inserted and duplicates are not
		// rejected.
		if (rc.getUddiVersion() >= 3) {
			return; /* generally - only allow multilingual names, enforce uniqueness of name tuple */
		}

		boolean emptyXmlLangFound;
		int numberOfXmlLang = strings.length;
		emptyXmlLangFound = false;
		ArrayList xmlLangList = new ArrayList(numberOfXmlLang);
		
		for (int i = 0; i < numberOfXmlLang; i++) {
			Parsable string = strings[i];

			String value = string.getAttributeValue(tag);

			if (value == null) {
				// Only the first missing attribute is defaulted. A second missing one is an error.
				if (emptyXmlLangFound) {
					UDDIError
							.dothrow(new UserInputException(
									UDDIError.ERR_LANGUAGE_TEMPLATE,
									"only one xml:lang attribute can be empty"));
				} else {
					emptyXmlLangFound = true;
					value = DEFAULT_LANG;
					// This writes the default into the element itself, so the caller's data
					// carries "en" from here on.
					string.setAttribute(tag, value);
				}
			}else{
				validateXMLLangTag(value,rc);
			}
			
			// The default "en" written for a missing attribute also enters this check, so one
			// description without xml:lang plus one with "en" is rejected as a duplicate. The
			// comparison is case-sensitive: "en" and "EN" both pass.
			if (xmlLangList.contains(value)) {
				String msg = "duplicate xml:lang attribute " + value;
				UDDIError.dothrow(new UDDIException(UDDIError.ERR_LANGUAGE_TEMPLATE, msg));
			} else {
				xmlLangList.add(value);
			}
		}
	}

	/**
	 * Validates an xml:lang value: below UDDI version 3 its syntax is checked,
	 * and in every version its length may not exceed 26 characters.
	 */
	public static void validateXMLLangTag(String xmlLang, RequestContext rc) {
		int xmlLangLength = xmlLang.length();
		// uddi errata PE 2
		if (rc.getUddiVersion() < 3) {
			// Zero means the value is accepted. Any other result is reported as the offset where
			// the syntax fails.
			int badPos = StringUtil.validXmlLanguage_preErrata(xmlLang);
			if (badPos != 0) {
				UDDIError.dothrow(new UserInputException(UDDIError.EX_languageError,
						XML_LANG_SYNTAX_MSG + badPos + "."));
			}
		}

		// uddi errata PE 1
		// HARDCODED LENGTH!!!
		int MAX_LEN=26;
		// This applies in every version, e.g. a 27-character value is rejected. Before version 3
		// the syntax check runs first, so an over-long malformed value reports the syntax error.
		if (xmlLangLength > MAX_LEN) {
			UDDIError.dothrow(new UserInputException(UDDIError.EX_languageError,
					XML_LANG_LENGTH_MSG + MAX_LEN + "."));
		}
	}

	/*
	 * Validate the completion status value: it must be one of
	 * complete, fromKey_incomplete or toKey_incomplete.
	 */
	public static String validateCompletionStatus(String status, RequestContext rc) {
		// A null status gets its own message. Otherwise the value must match one of the three
		// strings exactly, case included, and is returned unchanged.
		if (null == status) {
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidCompletionStatus, "Empty completion status"));
		}
		if (!"status:complete".equals(status) &&
		    !"status:fromKey_incomplete".equals(status) && 
		    !"status:toKey_incomplete".equals(status) ) {
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidCompletionStatus, status));
		}
		return status;
	}
	
	/*
	 * Validate keyedReference
	 */
	public static void validateKeyedReference(ComplexParsable kref, RequestContext rc) throws SQLException {
		// a missing tModel key is an error within identifierBag, publisherAssertion
		// and find_relatedBusinesses, elsewhere the default tModel key is used
		String krefTmUuid = kref.getAttributeValue("tModelKey");
		if (null == krefTmUuid || krefTmUuid.length() == 0) {
			// An empty tModelKey counts as missing. Whether that is fatal depends only on the
			// parent tag. Everywhere else the default tModel key is filled in.
			if (kref.getParent().getTag().equals("identifierBag") || kref.getParent().getTag().equals("publisherAssertion") || kref.getParent().getTag().equals("find_relatedBusinesses")) {
				String msg = "Missing mandatory tModelKey in KeyedReference";
				UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError, msg));
			}
			else {
				// add 'unspecified' - the default tmodel key 
				krefTmUuid = "uuid:a035a07c-f362-44dd-8f95-e2b134bf43b4";
			}
		}
		
		// The tModelKey is written back lowercased. checkTaxonomyValue reads the attribute again,
		// so its key comparisons see the lowercased form, e.g. "UUID:ABC" becomes "uuid:abc".
		krefTmUuid = krefTmUuid.toLowerCase();
		kref.setAttribute("tModelKey", krefTmUuid);
		
		// a missing keyName is set to empty, except for the default tModel,
		// the general keywords tModel and publisher assertions, which require one
		String krefKeyName = kref.getAttributeValue("keyName");
		// Only a null keyName is handled here. An explicit keyName="" passes in every context,
		// including the ones that require a name.
		if (null == krefKeyName) {
			if (!krefTmUuid.equals("uuid:a035a07c-f362-44dd-8f95-e2b134bf43b4") &&
				!krefTmUuid.equals("uddi:uddi.org:categorization:general_keywords") &&
				!(kref.getParent() instanceof PublisherAssertion)) {
				kref.setAttribute("keyName", "");
			} else {
				String msg = "Missing mandatory keyName in KeyedReference: " +krefTmUuid+ ".";
				UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError, msg));
			}
		}

		// check if the keyValue is allwed in this context -
		// only for internal (= known) taxonomies 
		if (!(checkTaxonomyValue(kref, rc))) {
			String msg = "The value :'" 
					+ kref.getAttributeValue("keyValue") 
					+ "' is not a valid taxonomy for " 
					+ kref.getAttributeValue("tModelKey") 
					+ ", or is used in an inappropriate context";
			// TODO: handle temrs in UDDIE
			if (rc.getUddiVersion() == 1) {
			   UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError));
			}
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidValue, msg));
		}
	}

	/**
	 * Method: checkTaxonomyValue 
	 * Purpose: Validate that the values in the keyedReferences match 
	 * the values in the taxonomies provided in the operator's database. 
	 * <p/> 
	 * The tModelKey must reference a known tModel. For the checked taxonomies
	 * the keyValue is looked up in the database; some taxonomies get special
	 * checks and all others are accepted.
	 * <p/>
	 * @param kref
	 * @param rc
	 * @throws SQLException
	 */
	private static boolean checkTaxonomyValue(ComplexParsable kref, RequestContext rc) throws SQLException {
		String tmUddikey = kref.getAttributeValue("tModelKey");
		String keyValue = kref.getAttributeValue("keyValue");
		
		UK_rec ukRecord = KeyDBHelper.readUk(rc.getSqlTransaction(), rc.getUddiVersion(), tmUddikey);
		// An unknown key, or a key of another type, raises an error instead of returning false.
		if (null == ukRecord || !(ukRecord.get_typ().equals("TM"))) {
			UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, tmUddikey));
			return false;
		}
		
		/*
		 * these are the taxonomy ids which have value lookup support in the database
		 */
		
		if (tmUddikey.equals("uuid:c1acf26d-9672-4404-9d70-39b756e62ab4") ||
			tmUddikey.equals("uddi:uddi.org:categorization:types") ||
			tmUddikey.equals("uuid:c0b9fe13-179f-413d-8a5b-5004db8e5bb2") ||
			tmUddikey.equals("uddi:ubr.uddi.org:categorization:naics:1997") ||
			tmUddikey.equals("uuid:1ff729f2-1948-46cf-b660-31ec107f1663") ||
			tmUddikey.equals("uddi:ubr.uddi.org:categorization:naics:2002") ||
			tmUddikey.equals("uuid:cd153257-086a-4237-b336-6bdcbdcc6634") ||
			tmUddikey.equals("uuid:4614c240-b483-11d7-8be8-000629dc0a53") ||
			tmUddikey.equals("uddi:uddi.org:ubr:categorization:unspsc") ||
			tmUddikey.equals("uddi:ubr.uddi.org:categorization:unspsc") ||
			tmUddikey.equals("uuid:4e49a8d6-d5a2-4fc2-93a0-0411d8d19e88") ||
			tmUddikey.equals("uddi:uddi.org:ubr:categorization:iso3166")) 
		{
		      // For these taxonomies a value is accepted only if the database has an entry for it
		      // under this tModel's dbkey.
		      long tmDbkey = ukRecord.get_dbkey();
			  return (UDDIDbUtil.getTaxonomyValueFromDB(rc.getSqlTransaction(), tmDbkey, keyValue) != null);
		} 
		
		else if (tmUddikey.equals("uuid:4064c064-6d14-4f35-8953-9652106476a9")) {
			//owning business tModelKey "uuid:4064c064-6d14-4f35-8953-9652106476a9" can only be used within a tModel.
			return checkOwningBusiness(kref, rc);
		} 
		
		else if (tmUddikey.equals("uuid:327a56f0-3299-4461-bc23-5cd513e95c55") ||
				 tmUddikey.equals("uddi:uddi.org:categorization:nodes")) {
			return checkOperatorID(kref, rc);
		}
		/*
		 * node key reference present in operators response, thus verification is skipped 
		 */
		else if (rc.isFromUpdater()) {
			return true;
		}
		
		else if (tmUddikey.equals("uuid:184cea8f-320b-4dd8-aba8-03ba248a141c")){
			return checkExternalTaxonomy(kref, rc);
		}
		else {// temporary until we have a solution for the taxonmy problem 
			return true;
		}
	}
	
	/**
	 * The owning business taxonomy may only be used within a tModel; its value
	 * must reference a businessEntity owned by the requestor.
	 * @param kref
	 * @param rc
	 * @return true if the reference is valid
	 */
	private static boolean checkOwningBusiness(ComplexParsable kref, RequestContext rc) {
		String keyValue = kref.getAttributeValue("keyValue");
		String tmUddikey = kref.getAttributeValue("tModelKey");
		OperationalInfo beOpInfo;
		
		// check if key references a BusinessEntity....and as such satisfies the category check as well
		if (!(kref.getParent().getParent() instanceof TModel)) {			
			String msg = "Owning business tModelKey " + tmUddikey + " can only be used within a tModel." ;
			UDDIError.dothrow(new UserInputException(UDDIError.ERR_FATAL_TEMPLATE, msg));
		}
		
		beOpInfo = rc.getRequest().getOperationalInfo(keyValue);
		if (null == beOpInfo || !(beOpInfo.getType().equals("BE"))) {
			String msg = "The businessEntity with uuid : " + keyValue + " could not be found." ;
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidValue, msg));
		}
		
		String requestorAccID;
		String requestorNodeID;
		
		// For replicated data, the owner comes from the saved element's authorizedName and
		// operator attributes. Otherwise it is the current requestor on this server's operator
		// node.
		if (rc.isFromUpdater()) {
			// in case of replication services, get the values from xml.
			requestorAccID = kref.getParent().getParent().getAttributeValue("authorizedName");
			String requestorNodeName = kref.getParent().getParent().getAttributeValue("operator");
			requestorNodeID = ReplicationServices.getNodeIdForCustodyName(requestorNodeName);
		} else {
			requestorAccID = rc.getRequestorID();
			requestorNodeID = Server.getOperatorId();
		}
		// check if the owningBusiness is owned by the operator (@see authorizedName und operator)
		if (!(beOpInfo.getAuthorizedName().equalsIgnoreCase(requestorAccID))
				|| !(beOpInfo.getNodeID().equalsIgnoreCase(requestorNodeID))) {
			String msg = "The existing businessEntity with uuid " + keyValue + " is not owned by the requestor " + requestorAccID + ".";
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidValue, msg));
		}		
		return true;
	}
	
	private static boolean checkOperatorID(ComplexParsable kref, RequestContext rc) {
		String keyValue = kref.getAttributeValue("keyValue");
		// the value must be one of the fixed operator node ids
		if (!(Arrays.asList(BagConstants.VALSET_ORG_OPERATORS).contains(keyValue))) {
			return false;
		}
		
		// otherwise it is only allowed in an operator node be
		if (rc.getRequest().getApiSet() == 0) {
			return true;
		} else if (kref.getParent().getParent() instanceof BusinessEntity) {
			BusinessEntity parentBe = (BusinessEntity)kref.getParent().getParent();
			// The businessKey is lowercased before it is compared with the node ids.
			String beUuid = parentBe.getAttributeValue("businessKey").toLowerCase();
			if (!(Arrays.asList(ReplicationServices.getOperatorNodeIds()).contains(beUuid))) {
			    return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	
	/**
	 * An isReplacedBy reference is valid only inside an identifierBag or categoryBag. Its keyValue
	 * must name a businessEntity when the bag's owner is a businessEntity, or a tModel when it is
	 * a tModel.
	 */
	public static boolean checkReplacingElement(ComplexParsable kref, RequestContext rc) throws SQLException {
		String keyValue = kref.getAttributeValue("keyValue");
		// can be used only within an businessEntity idenfierBag or a tModel category bag
		if (!((kref.getParent().getTag().equals("identifierBag") || (kref.getParent().getTag().equals("categoryBag"))))) {
			String msg = "The 'isReplacedBy' taxonomy can be used within identifier and category bags only.";
			UDDIError.dothrow(new UDDIException(UDDIError.EX_invalidValue, msg));
			return false;
		} else {
			// check if key references a entity of same type
			UK_rec ukRecord = KeyDBHelper.readUk(rc.getSqlTransaction(), rc.getUddiVersion(), keyValue);
			//must be found and TYPE has to be the same type as the TYPE of the parent
			if ((null == ukRecord) 
						|| !(ukRecord.get_typ().equals("BE") && kref.getParent().getParent() instanceof BusinessEntity) &&
							(!(ukRecord.get_typ().equals("TM") && kref.getParent().getParent() instanceof TModel))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks a value against the validation service published by this node's own operator
	 * businessEntity.
	 */
	private static boolean checkExternalTaxonomy(ComplexParsable kref, RequestContext rc) throws SQLException {
		String ref_tmkey = kref.getAttributeValue("tModelKey");
		String ref_keyValue = kref.getAttributeValue("keyValue");
		BusinessEntity businessEntity;
		
		OperationalInfo sapOperationalBe = rc.getRequest().getOperationalInfo(ReplicationServices.getOwnOperatorId());
		if ((null == sapOperationalBe) || !(sapOperationalBe.getType().equals("BE"))) {
			// Without this node's own operator businessEntity there is no endpoint, and the value
			// counts as invalid.
			return false;
		}
		BusinessDBHelper helper = new BusinessDBHelper();
		businessEntity = (BusinessEntity)helper.load(sapOperationalBe.getUddiKey(), rc);
				
		String hostingRedirectorUddikey = null;
		
		BusinessService businessService = null;
		BindingTemplate bindingTemplate = null;
		SimpleParsable accessPoint = null;
		Map accessPoints = new HashMap();
		
		ComplexParsable businessServices = businessEntity.getBusinessServices();
		if (null != businessServices) {
			Parsable [] bsList = businessServices.getChildrenByTag("businessService");
			int numberOfBS = bsList.length;
			for (int i = 0; i < numberOfBS; ++i) {
				businessService = (BusinessService)bsList[i];
				BindingTemplates bindingTemplates = (BindingTemplates)businessService.getChildByTag("bindingTemplates");
				if (null != bindingTemplates) {
					Parsable [] btList = bindingTemplates.getChildrenByTag("bindingTemplate");
					int numberOfBT = btList.length;
					for (int j = 0; j < numberOfBT; ++j) {
						bindingTemplate = (BindingTemplate)btList[j];
						accessPoint = (SimpleParsable)bindingTemplate.getChildByTag("accessPoint");
						if (null != accessPoint) {
							String urlType = accessPoint.getAttributeValue("URLType");
							if (null != urlType && (urlType.equals("http") || urlType.equals("https"))) {
							    // Only access points with URLType http or https can serve as the
							    // validation endpoint.
							    accessPoints.put(bindingTemplate.getAttributeValue("bindingKey"), accessPoint.getValue());
							}
							// A binding with an access point is only collected as a possible
							// target. It is never taken as the redirector itself.
							continue;
						}
						// Only the first binding that qualifies supplies the redirector key. Later
						// ones are ignored.
						if (null != hostingRedirectorUddikey) {
							continue;
						}
						HostingRedirector hostingRedirector = (HostingRedirector)bindingTemplate.getChildByTag("hostingRedirector") ;
						TModelInstanceDetails tmInstDetails = (TModelInstanceDetails)bindingTemplate.getChildByTag("tModelInstanceDetails") ;
						if (null == tmInstDetails) {
							continue;
						}
						Parsable [] tmiiList = tmInstDetails.getChildrenByTag("tModelInstanceInfo");
						int numberOfTMII = tmiiList.length;
						TModelInstanceInfo tmInstInfo = null;
						boolean hasHttpTaxo = false, hasOrgTaxo = false, hasOrgv2Taxo = false;
						for (int k = 0; k < numberOfTMII; ++k) {
							tmInstInfo = (TModelInstanceInfo)tmiiList[k];
							String tmkey = tmInstInfo.getAttributeValue("tModelKey");
							if (tmkey.equals("uuid:68de9e80-ad09-469d-8a37-088422bfbc36")) {
								hasHttpTaxo = true;
							} else if (tmkey.equals("uuid:3fb66fb7-5fc3-462f-a351-c140d9bd8304")) {
								hasOrgTaxo = true;
							} else if (tmkey.equals("uuid:1e3e9cbc-f8ce-41ab-8f99-88326bad324a")) {
								hasOrgv2Taxo = true;
							}
						}
						// A binding qualifies when it references the first tModel key tested above
						// and at least one of the other two.
						if (hasHttpTaxo && (hasOrgTaxo || hasOrgv2Taxo)){
							// The key is lowercased before it is used for the lookup in
							// accessPoints.
							hostingRedirectorUddikey = hostingRedirector.getAttributeValue("bindingKey").toLowerCase();
						}
					}
				}
			}
		}
		String accessPointUrl = null;
		if (null != hostingRedirectorUddikey) {
			// The map is filled from every service before this lookup, so the redirector may point
			// to a binding anywhere in the entity, before or after the one that names it.
			accessPointUrl = (String)accessPoints.get(hostingRedirectorUddikey);
		}
		
		if (null != accessPointUrl) {
			// The request is built as a version 2 validate_values, with the entity that holds the
			// bag as payload.
			Request req = (Request) ElementFactory.tagToElem("validate_values", "urn:uddi-org:api_v2");
			req.setRequestDefaultAttributes();
			Parsable payload = kref.getParent().getParent();
			req.addChild(payload);
			
			SoapUtils.callValidationService(req, accessPointUrl);
			// True is returned once the call completes. False means no endpoint was found.
			return true;
		}
		return false;
	}
	
	public static void validateLength(Parsable elem, RequestContext rc) throws UDDIException {
		// The length limits depend on the request's UDDI version. The whole subtree under elem is
		// walked depth-first.
		PvjTreeWalker ptw = PvjTreeWalker.lengthValidator(rc.getUddiVersion());
		new TreeWalker().depthFirstTraversal(elem, ptw);
	}
}
