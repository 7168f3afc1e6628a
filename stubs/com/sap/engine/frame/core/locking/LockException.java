/*
 * Stand-in for the J2EE engine class com.sap.engine.frame.core.locking.LockException:
 * a lock is held by another owner.
 */
package com.sap.engine.frame.core.locking;

public class LockException extends Exception {

    public LockException(String msg) {
        super(msg);
    }
}
