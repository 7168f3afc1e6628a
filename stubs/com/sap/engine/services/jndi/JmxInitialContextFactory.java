/*
 * Stand-in for the J2EE engine's naming service, named by src/main/resources/jndi.properties: its
 * initial context knows one name, "jmx", bound to this JVM's MBean server (what
 * com.sap.uddi.server.application.status.UddiConfigurationMBeanStatus looks up).
 */
package com.sap.engine.services.jndi;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

public class JmxInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class}, (proxy, method, args) -> {
            if ("close".equals(method.getName())) return null;
            if ("lookup".equals(method.getName()) && "jmx".equals(String.valueOf(args[0]))) return ManagementFactory.getPlatformMBeanServer();
            throw new NameNotFoundException(method.getName() + (args == null ? "" : " " + args[0]) + ": not bound");
        });
    }
}
