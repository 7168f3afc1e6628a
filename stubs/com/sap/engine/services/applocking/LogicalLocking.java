/*
 * Stand-in for the J2EE engine service class com.sap.engine.services.applocking.LogicalLocking:
 * named locks within a namespace, here held in this JVM only. Each LogicalLocking is one
 * owner; a lock held by another owner throws LockException. Every mode is taken as
 * exclusive; the lifetime is not used.
 */
package com.sap.engine.services.applocking;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.util.HashMap;
import java.util.Map;

public class LogicalLocking {

    private static final Map<String, LogicalLocking> HELD = new HashMap<String, LogicalLocking>();

    private final String namespace;
    private final String description;

    LogicalLocking(String namespace, String description) {
        this.namespace = namespace;
        this.description = description;
    }

    private String key(String name, String argument) {
        return namespace + '/' + name + '/' + argument;
    }

    public void lock(byte lifetime, String name, String argument, char mode) throws LockException {
        String key = key(name, argument);
        synchronized (HELD) {
            LogicalLocking owner = HELD.get(key);
            if (null != owner && this != owner) {
                throw new LockException("Lock " + key + " is held by " + owner.description);
            }
            HELD.put(key, this);
        }
    }

    public void unlock(byte lifetime, String name, String argument, char mode) {
        String key = key(name, argument);
        synchronized (HELD) {
            if (this != HELD.get(key)) {
                throw new TechnicalLockException("Lock " + key + " is not held by " + description);
            }
            HELD.remove(key);
        }
    }
}
