/*
 * Business-entity variant tagged relatedBusinessInfo with businessKey, name, description and
 * sharedRelationships children.
 */
package com.sap.uddi.element.main;

/**
 * related business info element
 */
public class RelatedBusinessInfo extends BusinessEntity {
  public RelatedBusinessInfo() {
    tag = "relatedBusinessInfo";
  }

  private static final String[] SUB_TAGS = {
      "businessKey",
      "name",
      "description",
      "sharedRelationships"
  };

  protected String[] getSubTags() {
    return SUB_TAGS;
  }
}
