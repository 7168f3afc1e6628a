/*
 * tModel variant tagged tModelInfo whose getSubTags returns null.
 */
package com.sap.uddi.element.main;

public class TModelInfo extends TModel {
  protected String[] getSubTags() {
    return null;
  }

  public TModelInfo() {
    tag = "tModelInfo";
  }
}
