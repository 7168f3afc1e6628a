/*
 * Checks a find_* request before it runs, caps its row limit and leaves a findQualifiers child on
 * the element even when the request had none. The server setting api.maxrows supplies the default
 * limit and also caps any maxRows attribute. Lengths, names, find qualifiers and any identifier,
 * category and tModel bags are then checked in turn. A find_relatedBusinesses request also has its
 * business key looked up in the database, where it must resolve to a record of type "BE", and has
 * any keyedReference checked. Any failure is raised through UDDIError.dothrow.
 */
package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.element.api.FindRelatedBusinesses;
import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.sub.FindQualifiers;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * Validates an find_* element.
 */
public class FindApiValidator {
  public static void validate(FindElement findApiElement, RequestContext rc)
  throws SQLException {

    // The server limit serves twice: as the value when maxRows is absent and as the ceiling when
    // it is present.
    int maxRowsDeflt = Server.getIntProperty("api.maxrows");
    if (findApiElement.getAttributeValue("maxRows") == null) {
      findApiElement.setMaxRowLimit(maxRowsDeflt);
    } else {
      try {
        int maxRows = Integer.parseInt(findApiElement.getAttributeValue("maxRows"));
        if (maxRows >= 0) {
          // The smaller of the two wins; with api.maxrows 100, maxRows 50 gives 50, maxRows 500
          // gives 100, and 0 is kept as 0.
          findApiElement.setMaxRowLimit(maxRows < maxRowsDeflt ? maxRows : maxRowsDeflt);
        } else {
          UDDIError.dothrow(
                  new UserInputException(UDDIError.ERR_FATAL_TEMPLATE,
                          "Attribute maxRows negativ.")
          );
        }
      } catch (NumberFormatException ex) {
      /* rethrow */
        throw ex;
      }
    }

    ElementValidator.validateLength(findApiElement, rc);

    int apiVersion = rc.getUddiVersion();

    /* Name */
    Parsable[] temp = findApiElement.getChildrenByTag("name");
    if (null != temp) {
      // The generic Parsable array is copied into a typed Name array because validateNames takes
      // Name[].
      Name[] names = new Name[temp.length];
      System.arraycopy(temp, 0, names, 0, temp.length);
      ElementValidator.validateNames(names, rc);
    }

    /* FindQualifiers */
    FindQualifiers qualifiers;
    qualifiers = (FindQualifiers) findApiElement.getChildByTag("findQualifiers");
    if (null != qualifiers) {
      // A supplied set of qualifiers is checked as a combination, with the fixed argument 3 and
      // the request's UDDI version.
      qualifiers.checkCombination(3, apiVersion);
    } else { // new "null" element
      // The empty FindQualifiers child means the element carries a findQualifiers child after this
      // method returns.
      qualifiers = new FindQualifiers();
      findApiElement.addChild(qualifiers);
    }

    /* IdentifierBag */
    Parsable pIdBag = findApiElement.getChildByTag("identifierBag");
    if (pIdBag != null) {
      BagValidator.validate((ComplexParsable) pIdBag, findApiElement.getRequestContext());
    }

    /* CategoryBag */
    Parsable pCatBag = findApiElement.getChildByTag("categoryBag");
    if (pCatBag != null) {
      BagValidator.validate((ComplexParsable) pCatBag, findApiElement.getRequestContext());
    }

    /* TModelBag */
    Parsable tModelBag = findApiElement.getChildByTag("tModelBag");
    if (tModelBag != null) {
      BagValidator.validateTmBag((ComplexParsable) tModelBag, findApiElement.getRequestContext());
    }

    /* Special for find_relatedBusinesses */
    if (findApiElement instanceof FindRelatedBusinesses) {
      // The cast selects the private overload, which runs only after all the generic checks above
      // have passed.
      validate((FindRelatedBusinesses) findApiElement, rc);
    }
  }

  private static void validate(FindRelatedBusinesses findRelatedBusinesses, RequestContext rc)
  throws SQLException {
    String businessKey = findRelatedBusinesses.getSimpleChildValue("businessKey");
    String fromKey = findRelatedBusinesses.getSimpleChildValue("fromKey");
    String toKey = findRelatedBusinesses.getSimpleChildValue("toKey");

    // Only one key is checked, in the order businessKey, then fromKey, then toKey, whichever is
    // present first.
    String checkKey = null;
    if (null != businessKey) {
      checkKey = businessKey;
    } else if (null != fromKey) {
      checkKey = fromKey;
    } else if (null != toKey) {
      checkKey = toKey;
    }

    UK_rec ukr = KeyDBHelper.readUk(rc.getSqlTransaction(),
            rc.getUddiVersion(), checkKey);

    UserInputException uie;
    // Both a missing record and a record of any type other than "BE" raise invalidKeyPassed naming
    // the chosen key.
    if (null == ukr || !ukr.get_typ().equals("BE")) {
      String msg = "Unknown businessKey: " + checkKey;
      uie = new UserInputException(UDDIError.EX_invalidKeyPassed, msg);
      UDDIError.dothrow(uie);
    }

    ComplexParsable kref = (ComplexParsable) findRelatedBusinesses
            .getChildByTag("keyedReference");
    if (null != kref) {
      ElementValidator.validateKeyedReference(kref,
              findRelatedBusinesses.getRequestContext());
    }
  }
}
