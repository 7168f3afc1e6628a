/*
 * Stand-in for the J2EE engine interface com.sap.engine.interfaces.webservices.uddi.UDDIServerAdmin:
 * the engine's side, looked up in JNDI by a node in J2EE mode: checks engine users and
 * takes the node's UDDIServer for administration.
 */
package com.sap.engine.interfaces.webservices.uddi;

public interface UDDIServerAdmin {

    boolean isValidUser(String userName, char[] password);

    /** the engine's level of the user, -1 when unknown */
    int getUserLevel(String userName);

    void registerUDDIServer(UDDIServer server);

    void unregisterUDDIServer();
}
