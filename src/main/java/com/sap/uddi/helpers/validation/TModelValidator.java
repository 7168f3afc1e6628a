/*
 * Checks a tModel from a save or delete request once the shared name, description and bag checks
 * have run. Outside preloading it checks ownership of a given tModelKey and resolves the key to a
 * database key. Unknown keys are rejected below UDDI v3, and keys of another element type are
 * rejected always. It also strips xml:lang from the name below v3 and validates each overviewDoc.
 * During preloading it only takes the tModel's authorizedName as the requestor ID.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.main.TModel;
import com.sap.uddi.element.sub.OverviewDoc;
import com.sap.uddi.helpers.database.gen.TM_MAIN_con;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.TModelConstants;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * Validates an tModel element.
 */
public class TModelValidator extends MainElementsValidator implements TModelConstants {

  /**
   * @see com.sap.uddi.helpers.validation.MainElementsValidator#validate(com.sap.uddi.interfaces.RequestContext, com.sap.uddi.interfaces.MainElement)
   */
  void validate(RequestContext requestContext,
                MainElement mainElem)
          throws SQLException {
    TModel tModel = (TModel) mainElem;
    String tmUuid = tModel.getAttributeValue("tModelKey");

    if (!Server.isPreloading()) {
      /* Check tModelUuid */
      long tmDbKey = 0;
      if (null != tmUuid && tmUuid.length() != 0) {
        if (!requestContext.isFromUpdater()) {
          // Ownership is checked before the key lookup, and only for requests not coming from the
          // updater.
          MainElementsValidator.checkOwnership(tmUuid, requestContext);
        }
        tmDbKey = getDBKey(requestContext, tmUuid, TM_MAIN_con.TM_MAIN_TABLE);
        // An unknown key is tolerated for updater requests and for UDDI v3 and later.
        if (tmDbKey == 0) {
          if (!requestContext.isFromUpdater()) {
            if (requestContext.getUddiVersion() < 3) {
              UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, tmUuid));
            }
          }
        } else if (tmDbKey == -1) {
          String msg = tmUuid + " is found but not as a TM Uddi key.";
          UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
        }
      }

      /* Delete xml:lang below UDDI v3 */
      int uddiVersion = requestContext.getUddiVersion();
      if (uddiVersion < 3) {
        Parsable name = tModel.getChildByTag("name");
        // Only the first name child loses its xml:lang attribute.
        name.setAttribute("xml:lang", null);
      }

      /* OverviewDoc */
      Parsable[] ovDicList = tModel.getChildrenByTag("overviewDoc");
      for (int i = 0; i < ovDicList.length; i++) {
        OverviewDoc ovDoc = (OverviewDoc) ovDicList[i];
        ElementValidator.validateOverviewDoc(ovDoc, requestContext);
      }
    } else { /* While preloading */
      // While preloading, the tModel's own authorizedName becomes the requestor ID of the request.
      requestContext.setRequestorID(tModel.getAttributeValue("authorizedName"));
    }
  }
}
