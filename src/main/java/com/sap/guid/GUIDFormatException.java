package com.sap.guid;

/**
 * Exception class used for invalid GUID parsings.<BR>
 *
 */
public class GUIDFormatException extends Exception {
}
