package com.sap.uddi.facades;

/**
 * Any failure behind a UDDI facade, wrapping its cause.
 */
public class UddiFacadeException extends Exception {

    public UddiFacadeException(Throwable cause) {
        super(cause);
    }
}
