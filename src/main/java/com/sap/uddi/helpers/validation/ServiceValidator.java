/*
 * Checks a businessService from a save request, whether it is nested in a businessEntity or sent
 * alone with a businessKey attribute. It settles the parent business key and resolves serviceKey
 * to a database key through the request's operational info. When the service already exists, it
 * also reads the business that owns the stored service. Comparing parent, given and owning
 * business keys sorts the save into a new or own service, a move or a service projection, sets
 * flags on the BusinessService and checks ownership to match. Non-projections need a name, and
 * each nested bindingTemplate is then checked by a BindingValidator.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.persistent.BindingTemplates;
import com.sap.uddi.helpers.database.gen.BS_MAIN_con;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.BusinessConstants;
import com.sap.uddi.interfaces.constants.ServiceConstants;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * Validates an businessService element.
 */
public class ServiceValidator
        extends MainElementsValidator
        implements ServiceConstants, BusinessConstants
{
  /**
   * The empty string stands for "no key", so the equalsIgnoreCase comparisons below never meet
   * null.
   */
  private static final String EMPTY_STRING = "";

  /**
   * @see com.sap.uddi.helpers.validation.MainElementsValidator#validate(com.sap.uddi.interfaces.RequestContext, com.sap.uddi.interfaces.MainElement)
   */
  void validate(RequestContext requestContext,
                MainElement mainElem)
          throws SQLException
  {

    BusinessService businessService = (BusinessService) mainElem;

    String serviceUddiKey = businessService.getAttributeValue("serviceKey");
    String businessUddiKey = businessService.getAttributeValue("businessKey");
    String parentBusinessUddiKey = EMPTY_STRING;
    // The grandparent is examined; when it is a BusinessEntity the service is nested in that
    // entity and takes its businessKey as the parent key.
    Parsable parent = businessService.getParent().getParent();
    if (parent instanceof BusinessEntity) { // in a new BusinessEntity
      parentBusinessUddiKey = ((BusinessEntity) parent).getAttributeValue("businessKey");
    } else if (businessUddiKey != null && businessUddiKey.length() > 0) {
      // A standalone service must name a key the request knows as a business, and the requestor
      // must own that business.
      OperationalInfo opInfo = requestContext.getRequest().getOperationalInfo(businessUddiKey);
      if (null == opInfo || !opInfo.getType().equals("BE")) {
        String msg = new StringBuffer().append("Invalid BusinessKey: '")
                .append(businessUddiKey).append("'.").toString();
        UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
      }
      MainElementsValidator.checkOwnership(businessUddiKey, requestContext);
      parentBusinessUddiKey = businessUddiKey;
    } else {
      String msg = "Empty BusinessKey not allowed.";
      UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
    }

    /* Check serviceUddiKey */
    long bsDbKey = 0;
    if (null != serviceUddiKey && serviceUddiKey.length() != 0) {
      // This returns 0 when the request does not know the key, -1 when the key belongs to another
      // element type, and otherwise the database key.
      bsDbKey = getDBKey(requestContext, serviceUddiKey, BS_MAIN_con.BS_MAIN_TABLE);
      if (bsDbKey == 0) {
        // Updater requests may carry a service key not yet known; such a service is then handled
        // as new.
        if (!requestContext.isFromUpdater()) {
          UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, serviceUddiKey));
        }
      } else if (bsDbKey == -1) {
        String msg = serviceUddiKey + " is found but not as a BS Uddi key.";
        UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, msg));
      }
    }

    /* find owning parent business */
    String owningBusinessUddiKey = EMPTY_STRING;
    if (bsDbKey != 0) {
      // Only an existing service has an owning business; for a new one the owner is set to the
      // given business key further down.
      owningBusinessUddiKey = UDDIDbUtil.getParentUddiKeyForDbKey(requestContext, bsDbKey);
    }

    /*
     * Compare the parent business, the given business key and the owning
     * business to tell a new or own service, a move and a projection apart.
     */

    if (parentBusinessUddiKey == null)
      parentBusinessUddiKey = EMPTY_STRING;
    // With no businessKey attribute the parent key stands in, and a new service's owner is set to
    // that key, so a new service always reaches the same-parent, same-owner branch.
    if (businessUddiKey == null)
      businessUddiKey = parentBusinessUddiKey;
    if (bsDbKey == 0)
      owningBusinessUddiKey = businessUddiKey;

    // Example: a service stored under A but saved inside B with businessKey B gives parent=B,
    // given=B, owner=A, a move; saved inside B with businessKey A it gives parent=B, given=A,
    // owner=A, a projection.
    if (parentBusinessUddiKey.equalsIgnoreCase(businessUddiKey)) {
      /* Same parent business */
      if (businessUddiKey.equalsIgnoreCase(owningBusinessUddiKey)) {
        /* we are on the owning business for sure */
        if (bsDbKey == 0) // /* New Service */
          MainElementsValidator.checkOwnership(businessUddiKey, requestContext);
        else // /* Service from owner business*/
          MainElementsValidator.checkOwnership(serviceUddiKey, requestContext);
      } else {
        /* Move */
        businessService.setIsAMove();
        // The former owning business is recorded on the service so the move can be carried out
        // from it.
        businessService.setOwningBeUddikey(owningBusinessUddiKey);
        // A move requires the requestor to own both the target business and the service itself.
        MainElementsValidator.checkOwnership(businessUddiKey, requestContext);
        MainElementsValidator.checkOwnership(serviceUddiKey, requestContext);
      }
    } else {
      if (owningBusinessUddiKey.equalsIgnoreCase(businessUddiKey)) {
        /* Is a projection */
        businessService.setIsAServiceProjection();
        int uddiVersion = requestContext.getUddiVersion();
        // Projections are only accepted from UDDI version 2 onward.
        if (uddiVersion == 1) {
          UDDIError.dothrow(
                  new UserInputException(UDDIError.EX_fatalError,
                          "Service projections are not allowed in UDDI Version 1."));
        }
      } else {
        /* nochmal - hier sollte niemand hinkommen */
        UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError));
      }
    }

    /* Name(1..N) */
    if (!businessService.isAServiceProjection()) {
      Parsable[] names = businessService.getChildrenByTag("name");
      // A projection merely refers to a service held elsewhere, so the name requirement applies
      // only to real services.
      if (names.length == 0) {
        String msg = "Required element 'Name' is missing in request.";
        UDDIError.dothrow(new UserInputException(UDDIError.EX_fatalError, msg));
      }
    }

    /* BindingTemplate(0..N) */
    BindingTemplates bindingTemplates = (BindingTemplates) businessService
            .getChildByTag("bindingTemplates");
    if (null != bindingTemplates) {
      // Parent links are set from each bindingTemplate up through the container to this service
      // before BindingValidator runs on it.
      bindingTemplates.setParent(businessService);
      // One BindingValidator instance is reused for every template in the list.
      BindingValidator validator = new BindingValidator();
      Parsable[] btList = bindingTemplates.getChildrenByTag("bindingTemplate");
      int numberOfBT = btList.length;
      BindingTemplate bindingTemplate = null;
      for (int i = 0; i < numberOfBT; i++) {
        bindingTemplate = (BindingTemplate) btList[i];
        bindingTemplate.setParent(bindingTemplates);
        validator.validate(bindingTemplate, requestContext);
      }
    }
  }

}
