package com.sap.uddi.element.main;

import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;

public class BusinessEntity extends UDDIMainElement implements MainElement {
  public BusinessEntity() {
    tag = "businessEntity";
  }

  private static final String[] SUB_TAGS = {
      "discoveryURLs",
      "name",
      "description",
      "contacts",
      "businessServices",
      "identifierBag",
      "categoryBag"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }

  /**
   * Adapts the element to the given UDDI version.
   * for version 1 remove all name tags but the first
   * for version 3 remove the authorizedName and operator attributes
   *
   * @param uddiVersion new version
   */
  public void mutate(int uddiVersion) {
    super.mutate(uddiVersion);
    if (uddiVersion == 1) {
      // keep only the first name for version 1
      Parsable[] children = getChildrenByTag("name");
      // Starting at 1 keeps the first name. The array is taken before any removal, so removing
      // children does not disturb the loop.
      for (int i = 1; i < children.length; i++) {
        removeChild(children[i]);
      }
    }
    if (uddiVersion == 3) {
      // Only version 3 clears these two attributes; version 2 keeps them.
      setAttribute("authorizedName", null);
      setAttribute("operator", null);
    }
  }

  public String getXmlUddiKey() {
    return getAttributeValue("businessKey");
  }

  public void setXmlUddiKey(String uddiKey) {
    setAttribute("businessKey", uddiKey);
  }

  public ComplexParsable getBusinessServices() {
    return (ComplexParsable) getChildByTag("businessServices");
  }

  public ComplexParsable getDiscoveryUrls() {
    return (ComplexParsable) getChildByTag("discoveryURLs");
  }
}
