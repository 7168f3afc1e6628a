/*
 * Binding template element whose own key lives in the bindingKey attribute and whose parent
 * service key lives in serviceKey. Callers can also set a move flag and an owning business-service
 * key, both held outside the XML. mutate applies the inherited adaptation first, then removes
 * every categoryBag child for versions below 3.
 */
package com.sap.uddi.element.main;

import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;

/**
 * Binding Template
 */
public class BindingTemplate extends UDDIMainElement implements MainElement {
  public BindingTemplate() {
    tag = "bindingTemplate";
  }

  private static final String[] SUB_TAGS = {
      "description",
      "accessPoint",
      "hostingRedirector",
      "tModelInstanceDetails",
      "categoryBag"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }

  /**
   * One-way flag: setIsAMove only ever sets it to true, and nothing here resets it.
   */
  private boolean isAMove = false;
  private String owningBsUddikey = null;

  public String getXmlUddiKey() {
    return getAttributeValue("bindingKey");
  }

  public void setXmlUddiKey(String uddiKey) {
    setAttribute("bindingKey", uddiKey);
  }

  public void setXmlParentUddiKey(String uddiKey) {
    setAttribute("serviceKey", uddiKey);
  }

  public String getXmlParentUddiKey() {
    return getAttributeValue("serviceKey");
  }

  public boolean isAMove() {
    return isAMove;
  }

  public void setIsAMove() {
    isAMove = true;
  }

  public void setOwningBsUddikey(String uddikey) {
    owningBsUddikey = uddikey;
  }

  public String getOwningBsUddikey() {
    return owningBsUddikey;
  }

  /**
   * Only modifies UDDI element if UDDIElem is to be version downgraded, else does
   * nothing
   * for versions below 3 : remove categoryBag
   *
   * @param uddiVersion new version
   */
  public void mutate(int uddiVersion) {
    super.mutate(uddiVersion);
    if (uddiVersion < 3) {
      // Matching children are gathered into an array before any removal, so removeChild inside the
      // loop does not disturb the iteration.
      Parsable[] children = getChildrenByTag("categoryBag");
      for (int i = 0; i < children.length; i++) {
        removeChild(children[i]);
      }
      return;
    }
  }
}
