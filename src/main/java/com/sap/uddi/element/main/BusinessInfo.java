/*
 * Business-entity variant tagged businessInfo that allows only name, description and serviceInfos
 * children.
 */
package com.sap.uddi.element.main;

/**
 * business info for find business result
 */
public class BusinessInfo extends BusinessEntity {
  public BusinessInfo() {
    tag = "businessInfo";
  }

  private static final String[] SUB_TAGS = {
      "name",
      "description",
      "serviceInfos"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }
}
