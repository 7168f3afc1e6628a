package com.sap.guid;

/**
 * Exception class used when a GUID of an unsupported version is requested.<BR>
 *
 */
public class GUIDVersionException extends Exception {

  public GUIDVersionException(String msg) {
    super(msg);
  }
}
