/*
 * Stand-in for the vendor class com.sap.exception.util.SAPMissingResourceException:
 * a resource (e.g. a native library) is missing; unchecked.
 */
package com.sap.exception.util;

public class SAPMissingResourceException extends RuntimeException {
}
