/*
 * Validates a businessEntity and the services nested in it. Outside preloading, a given
 * businessKey must be owned by the requester (not checked for updater requests) and stored as a
 * business entity, contacts and discoveryURLs are passed to ElementValidator, and nested services
 * are first checked for consistent keys, then linked to their parents and each validated with a
 * ServiceValidator. During preloading nothing is checked; the requester ID is instead taken from
 * the entity's authorizedName.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.sub.Contacts;
import com.sap.uddi.helpers.database.gen.BE_MAIN_con;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;
import java.util.ArrayList;

public class BusinessValidator extends MainElementsValidator implements BusinessConstants {

	/**
	 * Validates a business entity.
	 * 
	 * @param rc
	 *            the request context.
	 * @param mainElem
	 *            the BusinessEntity to validate.
	 * @throws SQLException
	 */
	void validate(RequestContext rc, MainElement mainElem) throws SQLException {
		BusinessEntity businessEntity = (BusinessEntity) mainElem;

		String beUuid = businessEntity.getAttributeValue("businessKey");

		if (!Server.isPreloading()) {
			if (null != beUuid && beUuid.length() != 0) {
				if (!rc.isFromUpdater()) {
					checkOwnership(beUuid, rc);
				}

				// check if BE really exists in the be_main table
				long beDbKey = getDBKey(rc, beUuid, BE_MAIN_con.BE_MAIN_TABLE);

				// getDBKey yields 0 for an unknown key, accepted only from the updater, and -1 for
				// a key stored under another entity type.
				if (beDbKey == 0 && !rc.isFromUpdater()) {
					UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, beUuid));
				} else if (beDbKey == -1) {
					String msg = new StringBuffer().append(beUuid).append(" is found but not as a BE Uddi key.").toString();
					UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
				}
			}

			Contacts contacts = (Contacts) businessEntity.getChildByTag("contacts");
			if (null != contacts) {
				ElementValidator.validateContacts(contacts, rc);
			}

			ComplexParsable discUrls = businessEntity.getDiscoveryUrls();
			if (null != discUrls) {
				ElementValidator.validateDiscUrls(discUrls, rc);
			}

			// If there are any businesses services, then validate them all
			ComplexParsable businessServices = businessEntity.getBusinessServices();
			if (null != businessServices) {
				validateBusinessServices(businessServices);
				// Linking the container to the entity and each service to the container lets code
				// reach the enclosing entity by walking parents upward from a service or binding.
				businessServices.setParent(businessEntity);
				ServiceValidator validator = new ServiceValidator();
				BusinessService businessService = null;
				Parsable[] bsList = businessServices.getChildrenByTag("businessService");
				int numberOfBS = bsList.length;
				for (int i = 0; i < numberOfBS; i++) {
					businessService = (BusinessService) bsList[i];
					businessService.setParent(businessServices);
					validator.validate(businessService, rc);
				}
			}
		} else {
			// While preloading, the entity's authorizedName becomes the requester for the rest of
			// the request.
			rc.setRequestorID(businessEntity.getAttributeValue("authorizedName"));
		}
	}

	/**
	 * Keeps the first businessKey seen for each serviceKey in two parallel lists and compares
	 * later repeats with it; e.g. S1 with B1 then S1 with B2 is fatal, while S1 with B1 twice
	 * passes. Services without a serviceKey are skipped.
	 */
	public void validateBusinessServices(ComplexParsable businessServices) {

		// Services passed more than once with the same serviceKey must carry the same businessKey,
		// otherwise a fatal error is raised.

		Parsable[] serviceList = businessServices.getAllChildren();
		int numberOfServices = serviceList.length;
		ArrayList serviceKeyList = new ArrayList(numberOfServices);
		ArrayList businessKeyList = new ArrayList(numberOfServices);

		for (int serviceIndex = 0; serviceIndex < numberOfServices; serviceIndex++) {

			Parsable currentService = serviceList[serviceIndex];
			String serviceKey = currentService.getAttributeValue("serviceKey");
			String businessKey = currentService.getAttributeValue("businessKey");

			if (serviceKey != null) {
				// A missing businessKey counts as empty, so a repeat without businessKey matches
				// one with an empty businessKey.
				if (null == businessKey)
					businessKey = "";

				boolean isANewEntry = true;

				for (int keyIndex = 0; keyIndex < serviceKeyList.size(); keyIndex++) {
					String storedServiceKey = (String) serviceKeyList.get(keyIndex);
					if (storedServiceKey.equals(serviceKey)) {
						isANewEntry = false;

						String storedBusinessKey = (String) businessKeyList.get(keyIndex);
						if (!storedBusinessKey.equals(businessKey)) {
							UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError));
						}
					}
				}

				if (isANewEntry) {
					serviceKeyList.add(serviceKey);
					businessKeyList.add(businessKey);
				}

			}

		}

	}

}
