package com.sap.uddi.j2ee;

/**
 * A service of the host could not be located.
 */
public class ServiceLocatorException extends Exception {

    public ServiceLocatorException(String msg) {
        super(msg);
    }
}
