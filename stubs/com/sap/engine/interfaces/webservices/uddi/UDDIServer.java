/*
 * Stand-in for the J2EE engine interface com.sap.engine.interfaces.webservices.uddi.UDDIServer:
 * what the engine's administration calls on a UDDI node (implemented by com.sap.uddi.j2ee.AdminServices).
 */
package com.sap.engine.interfaces.webservices.uddi;

import java.io.IOException;
import java.util.Properties;

public interface UDDIServer {

    void resetDB() throws Exception;

    void preloadCanonicalData() throws Exception;

    boolean isCanonicalDataPreloaded() throws Exception;

    Properties getUDDIServerProperties() throws Exception;

    void setUDDIProperty(String key, String value) throws Exception;

    void updateUserAccount(UserAccount userAccount) throws Exception;

    UserAccount[] getAllUsers() throws Exception;

    void changeServerConfig(Properties props);

    void changeServerConfig(String propFile) throws IOException;

    void startServer() throws IllegalStateException;

    void shutdownServer() throws IllegalStateException;

    void saveUserAccount(UserAccount account) throws IllegalArgumentException, Exception;

    void deleteUserAccount(String userId) throws IllegalArgumentException, Exception;

    UserAccount[] getUserAccounts() throws Exception;
}
