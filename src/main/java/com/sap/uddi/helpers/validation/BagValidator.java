/*
 * Checks keyed references inside a bag and the tModel keys of a tModelBag against the stored keys,
 * raising a user-input error through UDDIError.dothrow when a key is unknown or of the wrong kind.
 * validate first passes each direct keyedReference to ElementValidator.validateKeyedReference,
 * then for every keyedReferenceGroup requires the group's tModelKey to be stored as a tModel
 * before checking the group's own keyedReferences the same way. validateTmBag resolves each
 * tModelKey child by its UDDI key and type TM.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

public class BagValidator implements TModelConstants {

	public static void validate(ComplexParsable bag, RequestContext rc) throws SQLException {
		Parsable[] allKeyedReferences = bag.getChildrenByTag("keyedReference");
		for (int i = 0; i < allKeyedReferences.length; i++) {
			ComplexParsable kref = (ComplexParsable) allKeyedReferences[i];
			ElementValidator.validateKeyedReference(kref, rc);
		}

		Parsable[] allKeyedReferenceGroups = bag.getChildrenByTag("keyedReferenceGroup");
		for (int i = 0; i < allKeyedReferenceGroups.length; i++) {
			ComplexParsable krefGroup = (ComplexParsable) allKeyedReferenceGroups[i];

			// tmodelKey must exist, must be a tModel
			String krefGroupTmUddikey = krefGroup.getAttributeValue("tModelKey");
			UK_rec ukRecord = KeyDBHelper.readUk(rc.getSqlTransaction(), rc.getUddiVersion(), krefGroupTmUddikey);
			// A key missing from the key table, or one stored for an entity other than a tModel,
			// is rejected before any keyedReference of the group is looked at.
			if (null == ukRecord || !ukRecord.get_typ().equals("TM")) {
				UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, krefGroupTmUddikey));
				return;
			}

			// Reusing this array is harmless because the top-level keyedReferences were all
			// checked in the first loop.
			allKeyedReferences = krefGroup.getChildrenByTag("keyedReference");
			for (int j = 0; j < allKeyedReferences.length; j++) {
				ComplexParsable kref = (ComplexParsable) allKeyedReferences[j];
				ElementValidator.validateKeyedReference(kref, rc);
			}
		}
	}

	public static void validateTmBag(ComplexParsable tBag, RequestContext rc) throws SQLException {
		// Validation of tModels listed in the tModelBag.
		Parsable[] tModelKeys = tBag.getChildrenByTag("tModelKey");
		for (int i = 0; i < tModelKeys.length; i++) {
			String tmUuid = ((SimpleParsable) tModelKeys[i]).getValue();
			long dbKey = UDDIDbUtil.getDbKeyForUddiKey(rc, tmUuid, "TM");
			// A db key of 0 means no tModel is stored under this UDDI key, e.g. a key of a
			// business entity also yields 0 because the lookup is restricted to type TM.
			if (dbKey == 0) {
				String msg = new StringBuffer().append("Unknown tModelKey in TModelBag: ").append(tmUuid).append(".").toString();
				UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
			}
		}
	}

}
