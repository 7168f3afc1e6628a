package com.sap.uddi.server;

/**
 * A server property (or property group) is unknown or not usable.
 */
public class ServerPropertyException extends Exception {

    public ServerPropertyException(String msg) {
        super(msg);
    }
}
