/*
 * Stand-in for the J2EE engine class com.sap.engine.frame.core.locking.TechnicalLockException:
 * the locking itself failed (unchecked).
 */
package com.sap.engine.frame.core.locking;

public class TechnicalLockException extends RuntimeException {

    public TechnicalLockException(String msg) {
        super(msg);
    }
}
