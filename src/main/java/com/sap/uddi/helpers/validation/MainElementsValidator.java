package com.sap.uddi.helpers.validation;

import com.sap.uddi.element.persistent.Name;
import com.sap.uddi.element.sub.Description;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.OperationalInfo;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.sql.SQLException;

/**
 * Validates the main elements of UDDI.
 */
public abstract class MainElementsValidator {

  /**
   * Validates an element passed by a save_* or delete_* operations.
   *
   * @param elem     The getElement for validation.
   * @param requestContext The current transaction context.
   * @throws SQLException
   */
  public void validate(MainElement elem, RequestContext requestContext)
          throws SQLException {

    // Length limits are checked before any child element.
    ElementValidator.validateLength(elem, requestContext);

    requestContext.getUddiVersion();
    elem.getXmlUddiKey();

    /* Name: element */
    Parsable[] temp = elem.getChildrenByTag("name");
    if (temp != null) {
      Name[] names = new Name[temp.length];
      System.arraycopy(temp, 0, names, 0, temp.length);
      ElementValidator.validateNames(names, requestContext);
    }

    /* Description*/
    temp = elem.getChildrenByTag("description");
    // Descriptions are validated only when at least one exists. Names are passed on even when the
    // array is empty.
    if (temp != null && temp.length > 0) {
      Description[] descriptions = new Description[temp.length];
      System.arraycopy(temp, 0, descriptions, 0, temp.length);
      ElementValidator.validateDescriptions(descriptions, requestContext);
    }

    /* the rest: not while prebuilding */
    if (!Server.isPreloading()) {
      // Bags are not validated while preloading.
      ComplexParsable idBag = (ComplexParsable) elem.getChildByTag(
              "identifierBag");
      if (null != idBag) {
        BagValidator.validate(idBag, requestContext);
      }

      ComplexParsable catBag = (ComplexParsable) elem.getChildByTag(
              "categoryBag");
      if (null != catBag) {
        BagValidator.validate(catBag, requestContext);
      }
    }

    /* specific elements */
    validate(requestContext, elem);
  }

  /**
   * Validates the getElement passed by a save_* or delete_* operations.
   *
   * @param requestContext The current transaction context.
   * @param mainElem     The getElement for validation.
   * @throws SQLException
   */
  abstract void validate(RequestContext requestContext,
                         MainElement mainElem)
          throws SQLException;

  /**
   * Returns the database key of a given UDDI key.
   *
   * @param uuid          The uddi key of the getElement
   * @param table         The table of the element
   * @param requestContext The current transaction context.
   * @return The database key of the getElement.
   */
  public static long getDBKey(String uuid, SqlTable table, RequestContext requestContext)
          throws SQLException {
    long dbKey = UDDIDbUtil.getDbKeyForUddiKey(requestContext, uuid,
            table.getElementType());
    // While preloading, 0 and -1 are returned to the caller unchecked.
    if (!Server.isPreloading()) {
      // A 0 result is an error except for updater requests, which get 0 back without an error.
      if (dbKey == 0 && !requestContext.isFromUpdater()) {
        /* no dbkey && not from updater */
        UDDIError.dothrow(new UserInputException(UDDIError.EX_invalidKeyPassed, uuid));
      } else if (dbKey == -1) {
        // Here -1 means the lock could not be obtained, not a type mismatch.
        String msg = "Could not get lock on " + table.getElementType() +
                " for uuid=" + uuid + ".";
        UDDIError.dothrow(new UDDIException(UDDIError.EX_invalidKeyPassed, msg));
      }
    }
    return dbKey;
  }

  /**
   * Returns the database key of a given UDDI key.
   *
   * @param requestContext The current transaction context.
   * @param uddiKey      The UDDI key of the getElement.
   * @return The database key of the getElement.
   */
  static long getDBKey(RequestContext requestContext, String uddiKey) {
    OperationalInfo opInfo = requestContext.getRequest().getOperationalInfo(uddiKey);
    // Returns 0 when the request holds no operational info for the key.
    return (opInfo == null) ? 0 : opInfo.getDbKey();
  }

  /**
   * Returns the database key of a given UDDI key and the table the used.
   *
   * @param requestContext The current transaction context.
   * @param uddiKey      The UDDI key of the element.
   * @param table        The table of the element
   * @return The database key of the getElement.
   */
  static long getDBKey(RequestContext requestContext,
                       String uddiKey,
                       SqlTable table) {
    // With no table given, the lookup ignores the element type and never yields -1.
    if (null == table)
      return getDBKey(requestContext, uddiKey);

    long dbKey = 0;
    OperationalInfo opInfo = requestContext.getRequest().getOperationalInfo(uddiKey);
    // Returns 0 when the request holds no operational info for the key. Returns -1 when the key
    // exists but under a different element type. Otherwise returns the stored db key. Callers must
    // test both values.
    if (opInfo == null) {
      return 0;
    } else if (!opInfo.getType().equals(table.getElementType())) {
      return -1;
    } else {
      dbKey = opInfo.getDbKey();
    }
    return dbKey;
  }

  /**
   * Checks the ownership of an UDDI getElement.
   *
   * @param uddiKey
   * @param requestContext
   */
  static public void checkOwnership(String uddiKey, RequestContext requestContext) {
    // Updater requests and requestor level 9000 skip the ownership check entirely.
    if (!requestContext.isFromUpdater() &&
            requestContext.getRequestorLevel().intValue() != 9000) {
      //OK, Normal user
      OperationalInfo opInfo = requestContext.getRequest().getOperationalInfo(uddiKey);
      // An unknown key or an empty authorized name passes. Only a different requestor ID raises
      // userMismatch.
      if (opInfo != null) {
        String authname = opInfo.getAuthorizedName();
        if (authname != null && !authname.equals(requestContext.getRequestorID())) {
          throw new UserInputException(UDDIError.EX_userMismatch);
        }
      }
    }
  }

}
