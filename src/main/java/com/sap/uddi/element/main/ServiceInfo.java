package com.sap.uddi.element.main;

/**
 * service info element for find service result
 */
public class ServiceInfo extends BusinessService {
  public ServiceInfo() {
    tag = "serviceInfo";
  }

  /**
   * Returns null instead of the child list inherited from BusinessService.
   */
  protected String[] getSubTags() {
    return null;
  }
}
