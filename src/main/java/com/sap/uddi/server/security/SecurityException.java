package com.sap.uddi.server.security;

/**
 * A request is refused for security reasons; the error code is the HTTP status to answer with.
 */
public class SecurityException extends RuntimeException {

    private int errorCode;

    public SecurityException(int httpCode, String msg) {
        super(msg);
        errorCode = httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
