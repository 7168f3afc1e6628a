/*
 * Validates a bindingTemplate before it is stored: it finds the service the binding is meant to
 * belong to, checks that a given bindingKey is stored as a binding, decides which keys the
 * requester must own, and flags the binding as moved when it currently sits under another service.
 * After that, tModelInstanceDetails, hostingRedirector and accessPoint children are passed to
 * ElementValidator.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.persistent.TModelInstanceDetails;
import com.sap.uddi.element.sub.HostingRedirector;
import com.sap.uddi.helpers.database.gen.BT_MAIN_con;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.interfaces.constants.BindingConstants;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

public class BindingValidator extends MainElementsValidator implements BindingConstants, ServiceConstants {

	void validate(RequestContext rc, MainElement mainElem) throws SQLException {

		BindingTemplate bindingTemplate = (BindingTemplate) mainElem;

		String bindingUddiKey = bindingTemplate.getAttributeValue("bindingKey");
		String serviceUddiKey = bindingTemplate.getAttributeValue("serviceKey");

		String parentServiceUddiKey = "";
		// The grandparent is the element holding the bindingTemplates container; when the binding
		// is nested in a businessService of the same request, that service supplies the target
		// key, otherwise the serviceKey attribute must name a known service.
		Parsable parent = bindingTemplate.getParent().getParent();
		BusinessService parentService = null;
		if (parent instanceof BusinessService) {
			parentService = (BusinessService) parent;
			parentServiceUddiKey = parentService.getAttributeValue("serviceKey");
		} else if (serviceUddiKey != null && serviceUddiKey.length() > 0) {
			OperationalInfo opInfo = rc.getRequest().getOperationalInfo(serviceUddiKey);
			if (null == opInfo || !opInfo.getType().equals("BS")) {
				String msg = new StringBuffer().append("Invalid ServiceKey: '").append(serviceUddiKey).append("'.").toString();
				UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
			}
			parentServiceUddiKey = serviceUddiKey;
		} else {
			UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed));
		}

		// check if BindingId exists in the bt_main table
		long btDbKey = 0;
		if (null != bindingUddiKey && bindingUddiKey.length() != 0) {
			// getDBKey yields 0 for an unknown key and -1 for a key stored under another entity
			// type; an unknown key is tolerated only for updater requests.
			btDbKey = getDBKey(rc, bindingUddiKey, BT_MAIN_con.BT_MAIN_TABLE);

			if (btDbKey == 0 && !rc.isFromUpdater()) {
				UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, bindingUddiKey));
			} else if (btDbKey == -1) {
				String msg = new StringBuffer().append(bindingUddiKey).append(" is found but not as a BT Uddi key.").toString();
				UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
			}
		}

		// Find the service currently owning an existing binding
		String owningServiceUddiKey = "";
		// For an existing binding the current owning service is read through the parent db key in
		// its operational info.
		if (btDbKey != 0) {
			Request request = rc.getRequest();
			OperationalInfo btOpInfo = request.getOperationalInfo(btDbKey);
			long owningServiceDbKey = btOpInfo.getParentDbKey();
			OperationalInfo bsOpInfo = request.getOperationalInfo(owningServiceDbKey);
			owningServiceUddiKey = bsOpInfo.getUddiKey();
		}

		if (parentServiceUddiKey == null)
			parentServiceUddiKey = "";
		// A missing serviceKey attribute takes the parent's key, and a new binding is treated as
		// already owned by that service, so it never counts as a move; e.g. a new nested binding
		// under service S gives S for all three keys and only the ownership of S is checked.
		if (serviceUddiKey == null)
			serviceUddiKey = parentServiceUddiKey;
		if (btDbKey == 0)
			owningServiceUddiKey = serviceUddiKey;

		// Keys are compared ignoring case, so differing letter case alone never makes a binding
		// look moved.
		if (parentServiceUddiKey.equalsIgnoreCase(serviceUddiKey)) {

			if (serviceUddiKey.equalsIgnoreCase(owningServiceUddiKey)) {
				// A new binding needs ownership of its service, an existing binding nested in a
				// non-projection service needs ownership of the binding, and a standalone existing
				// binding needs both.
				if (btDbKey == 0) {
					MainElementsValidator.checkOwnership(serviceUddiKey, rc);
				} else if (parentService != null) {
					// parentService exists in the tree
					if (!parentService.isAServiceProjection())
						MainElementsValidator.checkOwnership(bindingUddiKey, rc);
				} else {
					MainElementsValidator.checkOwnership(serviceUddiKey, rc);
					MainElementsValidator.checkOwnership(bindingUddiKey, rc);
				}
			}
			// binding is owned by another service: it is moved
			else {
				// Moving needs ownership of both the target service and the binding; the old
				// service key is kept on the template for later processing.
				MainElementsValidator.checkOwnership(serviceUddiKey, rc);
				MainElementsValidator.checkOwnership(bindingUddiKey, rc);

				bindingTemplate.setIsAMove();
				bindingTemplate.setOwningBsUddikey(owningServiceUddiKey);

			}
		} else
			// These cases should not occur
			UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError));

		// Validation of tModelInstanceDetails
		TModelInstanceDetails tmInstDetails = (TModelInstanceDetails) bindingTemplate.getChildByTag("tModelInstanceDetails");
		if (null != tmInstDetails)
			ElementValidator.validateTmInstDetails(tmInstDetails, rc);

		// Validation of hostingRedirector
		HostingRedirector hostRedirector = (HostingRedirector) bindingTemplate.getChildByTag("hostingRedirector");
		if (null != hostRedirector)
			ElementValidator.validateHostingRedirector(hostRedirector, bindingUddiKey, rc);

		// Validation of AccessPoint
		SimpleParsable accessPoint = (SimpleParsable) bindingTemplate.getChildByTag("accessPoint");
		if (null != accessPoint)
			ElementValidator.validateAccessPoint(accessPoint, rc);

	}

}
