/*
 * Business service element whose own key lives in the serviceKey attribute and whose parent key
 * lives in businessKey. mutate runs the inherited adaptation and, for version 1 only, drops every
 * name child after the first. Callers set the service-projection flag, the move flag and the
 * owning entity key; all three are plain fields outside the XML. Both flags can only be switched
 * to true.
 */
package com.sap.uddi.element.main;

import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;

public class BusinessService extends UDDIMainElement implements MainElement {
  public BusinessService() {
    tag = "businessService";
  }

  private static final String[] SUB_TAGS = {
      "name",
      "description",
      "bindingTemplates",
      "categoryBag"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }

  /**
   * Only modifies UDDI element if UDDIElem is to be version downgraded, else does
   * nothing
   * for version 1 remove all name tags but the first
   *
   * @param uddiVersion new version
   */
  public void mutate(int uddiVersion) {
    super.mutate(uddiVersion);
    if (uddiVersion == 1) {
      // keep only the first name for version 1
      Parsable[] children = getChildrenByTag("name");
      // Starting at index 1 keeps the first name. For example, three name children leave only
      // children[0].
      for (int i = 1; i < children.length; i++) {
        removeChild(children[i]);
      }
      return;
    }
  }

  public String getXmlUddiKey() {
    return getAttributeValue("serviceKey");
  }

  public void setXmlUddiKey(String uddiKey) {
    setAttribute("serviceKey", uddiKey);
  }

  public void setXmlParentUddiKey(String uddiKey) {
    setAttribute("businessKey", uddiKey);
  }

  public String getXmlParentUddiKey() {
    return getAttributeValue("businessKey");
  }

  private boolean isAServiceProjection = false;
  private boolean isAMove = false;
  private String owningBeUddikey = null;

  public boolean isAServiceProjection() {
    return isAServiceProjection;
  }

  public void setIsAServiceProjection() {
    isAServiceProjection = true;
  }

  public boolean isAMove() {
    return isAMove;
  }

  public void setIsAMove() {
    isAMove = true;
  }

  public void setOwningBeUddikey(String uddikey) {
    owningBeUddikey = uddikey;
  }

  public String getOwningBeUddikey() {
    return owningBeUddikey;
  }
}
