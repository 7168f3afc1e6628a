/*
 * Stand-in for the J2EE engine service class com.sap.engine.services.applocking.LogicalLockingFactory:
 * hands out LogicalLocking objects of a lock namespace.
 */
package com.sap.engine.services.applocking;

public class LogicalLockingFactory {

    public LogicalLocking createLogicalLocking(String namespace, String description) {
        return new LogicalLocking(namespace, description);
    }
}
