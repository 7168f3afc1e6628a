package com.sap.uddi.element.api.admin;

/**
 * Constants shared by the admin API requests.
 */
public interface AdminConstants {
}
