package com.sap.uddi.element.main;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.helpers.database.key.KeyDBHelper;
import com.sap.uddi.helpers.database.key.UK_rec;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;

/**
 * Base class for elements that carry a UDDI key. Operator and authorized name fall back to the
 * nearest enclosing main element.
 */
public abstract class UDDIMainElement extends ComplexParsableImpl implements MainElement {
  /**
   * Returns the UDDI key of the element itself
   *
   * @return UDDI key of element itself
   */
  public abstract String getXmlUddiKey();

  /**
   * Sets the element's UDDI key.
   *
   * @param uddiKey the key to be set
   */
  public abstract void setXmlUddiKey(String uddiKey);

  /**
   * Returns the UDDI key of the element's parent (if set!).
   * By default null will be returned, so only set if overridden
   *
   * @return UDDI key of parent's element, or null
   */
  public String getXmlParentUddiKey() {
    return null;
  }

  /**
   * Sets the element's parent UDDI key. Does nothing by default; overridden by
   * elements that carry a parent key.
   *
   * @param uddiKey the key to be set
   */
  public void setXmlParentUddiKey(String uddiKey) {
  }

  /**
   * Returns the 'operator' attribute of this element.
   * Note: If this element does not have the attribute set, retrieve the parent's one.
   *
   * @return operator
   */
  public String getXmlOperatorName() {
    // The lookup continues in each enclosing main element until one has the attribute, or there is
    // none left.
    String result = getAttributeValue("operator");
    if (result != null) return result;

    MainElement mainParent = getParentMainElement();
    return mainParent == null ? null : mainParent.getXmlOperatorName();
  }

  /**
   * Returns the 'authorizedName' attribute of this element.
   * Note: If this element does not have the attribute set, retrieve the parent's one.
   *
   * @return authorized name
   */
  public String getXmlAuthName() {
    String result = getAttributeValue("authorizedName");
    if (result != null) return result;

    MainElement mainParent = getParentMainElement();
    return mainParent == null ? null : mainParent.getXmlAuthName();
  }

  /**
   * Returns the authorized name for this element.
   * Looks for 'authorizedName' in the XML first, then the stored authorized name,
   * then the parent main element, and finally the key record of the parent key in the DB.
   *
   * @return the authorized name.
   */
  public String getAuthName() {
    // Lookup order: the XML attribute on this element or an ancestor, then the stored field, then
    // the parent's getAuthName, and finally the database.
    String result = getXmlAuthName();
    if (result != null) return result;

    result = getAuthorizedName();
    if (result != null) return result;

    MainElement mainParent = getParentMainElement();
    if (mainParent != null) result = mainParent.getAuthName();

    if (result != null) return result;

    // The base class returns null here, so only subclasses that override getXmlParentUddiKey ever
    // reach the database.
    String parentKey = getXmlParentUddiKey();
    if (parentKey != null) {
      SqlTransaction trans = null;
      try {
        trans = Schema.DB.getTransaction(500L);
        UK_rec rec = KeyDBHelper.readUk(trans, getUddiVersion(), parentKey);
        if (rec != null) {
          // The authorized name comes from the key record of the parent key. If there is no
          // record, or an SQLException is logged, null is returned.
          trans.commit();
          return rec.get_op_authname();
        }
      } catch (SQLException ex) {
        Logger.PROBLEM_LOG.log(500,
            "MainElement.initOpInfo(): Failed to retrieve UK record for " + getXmlUddiKey());
        if (trans != null) trans.cancel();
      } finally {
        if (trans != null) trans.cancel();
      }
    }
    return null;
  }

  protected String authorizedName;

  protected String getAuthorizedName() {
    return authorizedName;
  }

  protected void setAuthorizedName(String authorizedName) {
    this.authorizedName = authorizedName;
  }

  /**
   * @see com.sap.uddi.interfaces.MainElement#isaTMorBE()
   */
  public boolean isaTMorBE() {
    // Decided by tag alone, so subclasses with other tags, such as tModelInfo or businessInfo,
    // return false.
    return "tModel".equals(tag) || "businessEntity".equals(tag);
  }

  /**
   * Returns the database key of this element
   *
   * @param rc virtual request context
   * @return the database key of this element, or 0 if there is no key record
   */
  public long getDBKey(RequestContext rc) {
    // Requires the request in rc to be an AbstractRequest. Returns 0 when the request holds no key
    // record for this element's key.
    UK_rec ukRec = ((AbstractRequest) rc.getRequest()).get_UKrec(getXmlUddiKey());
    if (ukRec == null) return 0;

    return ukRec.get_dbkey();
  }

  /**
   * Document position. 0 is the first one, 1 the second one etc.
   */
  protected int docPos;

  /**
   * Returns the Document position. 0 is the first one, 1 the second one etc.
   *
   * @return Document position
   */
  public int getDocPos() {
    return docPos;
  }

  /**
   * Sets the Document position. 0 is the first one, 1 the second one etc.
   */
  public void setDocPos(int docPos) {
    this.docPos = docPos;
  }

  /**
   * Climbs past parents that are not main elements and returns the nearest MainElement ancestor,
   * or null at the top.
   */
  private MainElement getParentMainElement() {
    Parsable ancestor = getParent();
    while (ancestor != null) {
      if (ancestor instanceof MainElement) {
        break;
      }
      ancestor = ancestor.getParent();
    }
    return (ancestor == null) ? null : (MainElement) ancestor;
  }
}
