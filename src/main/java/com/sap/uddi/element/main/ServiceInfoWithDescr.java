package com.sap.uddi.element.main;

/**
 * service info with description
 */
public class ServiceInfoWithDescr extends BusinessService {
  /**
   * Inherits BusinessService's child list, keys and mutate; only the tag differs.
   */
  public ServiceInfoWithDescr() {
    tag = "serviceInfoWithDescr";
  }
}
