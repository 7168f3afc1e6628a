package com.sap.uddi.element.main;

/**
 * tModel information with description
 * a bit other format of tModel information - but actually the same
 */
public class TModelInfoWithDescr extends TModel {
  /**
   * Inherits TModel's child list, key attribute and mutate; only the tag differs.
   */
  public TModelInfoWithDescr() {
    tag = "tModelInfoWithDescr";
  }
}
