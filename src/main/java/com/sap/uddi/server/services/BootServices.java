package com.sap.uddi.server.services;

import com.sap.uddi.server.Server;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Boot support. The boot itself is com.sap.uddi.server.Server.start.
 */
public class BootServices {

    /**
     * The parameters the server needs before it can read its configuration from the database
     * (those Server.checkConfigBootParams fills with defaults; the JNDI name is the one of
     * J2EE embedded mode, the others are for the JDBC connection of the other modes).
     */
    protected static final Set BOOT_PARAMS = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
        Server.P_DB_CFGSRC_PRIMARY, Server.P_DB_JNDI_NAME, Server.P_LOGGER_STARTUP_FILE, Server.P_DB_JDBC_DRIVER,
        Server.P_DB_JDBC_URL, Server.P_DB_JDBC_USER, Server.P_DB_JDBC_PASSWD, Server.P_DB_JDBC_MAXTRANS })));
}
