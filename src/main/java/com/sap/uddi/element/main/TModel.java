package com.sap.uddi.element.main;

import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;

public class TModel extends UDDIMainElement implements MainElement {
  public TModel() {
    tag = "tModel";
  }

  private static final String[] SUB_TAGS = {
      "name",
      "description",
      "overviewDoc",
      "identifierBag",
      "categoryBag"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }

  /**
   * Adapts the element to the given UDDI version.
   * for versions below 3 : keep only the first name (without xml:lang) and the first overviewDoc
   * for version 3 : remove the authorizedName and operator attributes
   *
   * @param uddiVersion new version
   */
  public void mutate(int uddiVersion) {
    super.mutate(uddiVersion);

    // Below version 3 the first name is kept but loses its xml:lang attribute; every later name is
    // removed.
    if (3 > uddiVersion) {
      Parsable[] children = getChildrenByTag("name");
      for (int i = 0; i < children.length; i++) {
        if (0 == i) {
          children[i].setAttribute("xml:lang", null);
        } else {
          removeChild(children[i]);
        }
      }
    }

    // Only version 3 clears these two attributes.
    if (uddiVersion == 3) {
      setAttribute("authorizedName", null);
      setAttribute("operator", null);
    }

    // Below version 3 only the first overviewDoc is kept.
    if (uddiVersion < 3) {
      // 3.0 to 2.0
      Parsable[] children = getChildrenByTag("overviewDoc");
      for (int i = 0; i < children.length; i++) {
        if (i > 0) {
          removeChild(children[i]);
        }
      }

      return;
    }
  }

  public String getXmlUddiKey() {
    return getAttributeValue("tModelKey");
  }

  public void setXmlUddiKey(String uddiKey) {
    setAttribute("tModelKey", uddiKey);
  }
}
