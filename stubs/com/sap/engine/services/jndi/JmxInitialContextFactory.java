/*
 * Stand-in for the J2EE engine's naming service, named by src/main/resources/jndi.properties: its
 * initial context knows "jmx", this JVM's MBean server (what
 * com.sap.uddi.server.application.status.UddiConfigurationMBeanStatus looks up), and "jdbc/...",
 * the engine's data source (a node started in J2EE mode takes its connections from it), here an
 * H2 data source over the node's db.jdbc.url, db.jdbc.user and db.jdbc.passwd.
 */
package com.sap.engine.services.jndi;

import com.sap.uddi.server.Server;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;

public class JmxInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class}, (proxy, method, args) -> {
            if ("close".equals(method.getName())) return null;
            if ("lookup".equals(method.getName()) && "jmx".equals(String.valueOf(args[0]))) return ManagementFactory.getPlatformMBeanServer();
            if ("lookup".equals(method.getName()) && String.valueOf(args[0]).startsWith("jdbc/")) {
                JdbcDataSource ds = new JdbcDataSource();
                ds.setURL(Server.getRawProperty("db.jdbc.url"));
                ds.setUser(Server.getRawProperty("db.jdbc.user"));
                ds.setPassword(Server.getRawProperty("db.jdbc.passwd"));
                return ds;
            }
            throw new NameNotFoundException(method.getName() + (args == null ? "" : " " + args[0]) + ": not bound");
        });
    }
}
