package com.sap.uddi.j2ee;

import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.uddi.server.Server;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Locates the services of the host. On this host the configuration is the property store of
 * com.sap.uddi.server.Server, and logical locking is in-process.
 */
public class UDDIServiceLocator {

    private static UDDIServiceLocator instance = null;

    private LogicalLockingFactory lockingFactory = null;

    private UDDIServiceLocator() {
    }

    public static synchronized UDDIServiceLocator getInstance() {
        if (instance == null) instance = new UDDIServiceLocator();
        return instance;
    }

    /**
     * @return the configuration of the application (a copy of the server's properties)
     * @throws ServiceLocatorException when the server configuration has not been initialized
     */
    public Map getApplicationConfigurationHandler() throws ServiceLocatorException {
        // Server.initServerConfig sets the host name and the property store together
        if (Server.hostName == null) {
            throw new ServiceLocatorException("UDDI server configuration not initialized (com.sap.uddi.server.HttpConnector must be initialized first)");
        }
        return Server.getAllProperties();
    }

    /**
     * @return the properties of the application; parameters without a value are left out
     */
    public Properties getApplicationProperties() throws ServiceLocatorException {
        Properties result = new Properties();
        Map cfg = getApplicationConfigurationHandler();
        Iterator i = cfg.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            if (key != null && cfg.get(key) != null) result.put(key, cfg.get(key));
        }
        return result;
    }

    public synchronized LogicalLockingFactory getLogicalLockingFactory() {
        if (lockingFactory == null) lockingFactory = new LogicalLockingFactory();
        return lockingFactory;
    }
}
