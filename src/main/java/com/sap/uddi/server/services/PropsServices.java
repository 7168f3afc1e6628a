/*
 * Gives display pages one place to reach the server properties: reads and writes go to Server's
 * static store unchanged, and the rest sorts keys into named groups. getPropertySet gathers
 * candidate keys from three sources, the public static P_ constants of Server, the user system
 * properties and the keys in the live store, then keeps those getGroupName puts in the requested
 * group. Group names are checked by isGroupName against the same constants, so a new group needs a
 * constant, an entry there and a prefix rule in getGroupName.
 */
package com.sap.uddi.server.services;

import com.sap.uddi.server.Server;
import com.sap.uddi.server.ServerPropertyException;
import com.sap.uddi.server.UDDIParameterHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The server properties, grouped for display. The store itself is the one of
 * com.sap.uddi.server.Server: every call is handed on to it.
 */
public class PropsServices {

    public static final String PROPERTY_GROUP_NAME_CFG             = "Configuration";
    public static final String PROPERTY_GROUP_NAME_DB              = "Database";
    public static final String PROPERTY_GROUP_NAME_DB_PRELOAD      = "Database preload";
    public static final String PROPERTY_GROUP_NAME_DEBUG           = "Debug";
    public static final String PROPERTY_GROUP_NAME_HOST            = "Host";
    public static final String PROPERTY_GROUP_NAME_SSL             = "SSL";
    public static final String PROPERTY_GROUP_NAME_LOG             = "Logging";
    public static final String PROPERTY_GROUP_NAME_MAIL            = "Mail";
    public static final String PROPERTY_GROUP_NAME_EVERYTHING_ELSE = "Miscellaneous";
    public static final String PROPERTY_GROUP_NAME_POLICY          = "Policy";
    public static final String PROPERTY_GROUP_NAME_REPL            = "Replication";
    public static final String PROPERTY_GROUP_NAME_SUBSCR          = "Subscription";
    public static final String PROPERTY_GROUP_NAME_SYSTEM          = "System";
    public static final String PROPERTY_GROUP_NAME_XVS             = "External value sets";

    /**
     * getModeText indexes this array by the mode number itself, so its entries must follow the
     * mode constants in order from MODE_SERVER, which isValidMode takes as the lowest mode.
     */
    private static final String[] MODE_TEXT = {"standalone server", "web UI client", "J2EE embedded"};

    public static String getRawProperty(String key) {
        return Server.getRawProperty(key);
    }

    public static boolean getBooleanProperty(String key) {
        return Server.getBooleanProperty(key);
    }

    public static int getIntProperty(String key) {
        return Server.getIntProperty(key);
    }

    public static void setProperty(String key, String value) {
        Server.setProperty(key, value);
    }

    public static String[] getProperties(String prefix) {
        return Server.getProperties(prefix);
    }

    public static void deleteProperties(String prefix) {
        Server.deleteProperties(prefix);
    }

    public static Map getAllProperties() {
        return Server.getAllProperties();
    }

    public static Map getDefaultParams() {
        return Server.getDefaultParams();
    }

    /** Saves the current configuration to the database. */
    public static void saveParamsToDB() {
        // The whole live property map is written, not just the keys changed since the last save.
        UDDIParameterHandler.saveParamsToDb(Server.getAllProperties());
    }

    public static String getHostName() {
        return Server.hostName;
    }

    public static int getRunningMode() {
        return Server.getRunningMode();
    }

    public static boolean runningModeIs_J2EE_Embedded() {
        return Server.getRunningMode() == Server.MODE_J2EE_EMBEDDED;
    }

    public static boolean isValidMode(int mode) {
        return mode >= Server.MODE_SERVER && mode <= Server.MODE_J2EE_EMBEDDED;
    }

    public static String getModeText(int mode) {
        // A mode outside the range isValidMode allows, for example 7, gives "invalid running mode
        // 7" rather than an ArrayIndexOutOfBoundsException.
        return isValidMode(mode) ? MODE_TEXT[mode] : "invalid running mode " + mode;
    }

    /**
     * The folders are set by the deployment, and the two boot keys are never taken from the
     * database copy of the configuration (Server.changeConfigWithParamsFromDB), so none of them
     * can be changed through the configuration pages.
     */
    public static boolean isReadOnlyParam(String key) {
        return key.startsWith("dir.") || Server.P_DB_CFGSRC_PRIMARY.equals(key) || Server.P_DB_JNDI_NAME.equals(key);
    }

    /**
     * Returns the names of the parameters of a group: the Server.P_ constants, the system
     * properties and the keys currently configured, each in the group its prefix gives. Indexed
     * parameters (db.preload.url0, url1 ... or any key ending in a digit, as Server sees them,
     * except debug.disable.V3, a single parameter) are returned once, as the prefix followed by '*'.
     */
    public static String[] getPropertySet(String groupName) throws ServerPropertyException {
        if (!isGroupName(groupName)) {
            throw new ServerPropertyException("Unknown property group: " + groupName);
        }
        // A LinkedHashSet drops a key found in more than one source and keeps the order in which
        // the keys were first added: constants, then system properties, then stored keys.
        Set keys = new LinkedHashSet();
        Field[] fields = Server.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            // The static check matters because get(null) can read only a static field; reading an
            // instance field with no object would throw.
            if (fields[i].getName().startsWith("P_") && Modifier.isStatic(fields[i].getModifiers())) {
                try {
                    keys.add(fields[i].get(null));
                } catch (IllegalAccessException e) {
                    // public constant: cannot happen
                }
            }
        }
        keys.addAll(Server.getUserSysProps());
        if (Server.hostName != null) { // the store is initialized
            // The stored keys are sorted before they are appended, and null or empty keys are left
            // out because the digit check below reads the last character of every key.
            Set current = new TreeSet();
            Iterator i = Server.getAllProperties().keySet().iterator();
            while (i.hasNext()) {
                Object key = i.next();
                if (key != null && key.toString().length() > 0) current.add(key);
            }
            keys.addAll(current);
        }

        List result = new ArrayList();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            if (getGroupName(key).equals(groupName)) {
                // Any key that starts with the preload URL prefix, or ends in a digit, loses its
                // trailing digits and gains a '*'. So db.preload.url0 and db.preload.url12 both
                // become db.preload.url*, and the preload prefix on its own becomes
                // db.preload.url* as well.
                if (key.startsWith(Server.P_DB_PRELOAD_URL) || (Character.isDigit(key.charAt(key.length() - 1)) && !key.equals(Server.P_DEBUG_DISABLE_V3))) {
                    while (Character.isDigit(key.charAt(key.length() - 1))) key = key.substring(0, key.length() - 1);
                    key = key + "*";
                }
                // Several indexed keys collapse to the same starred name, so the list check keeps
                // only one of them; the result keeps the order of the set.
                if (!result.contains(key)) result.add(key);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    private static boolean isGroupName(String name) {
        String[] all = {PROPERTY_GROUP_NAME_CFG, PROPERTY_GROUP_NAME_DB, PROPERTY_GROUP_NAME_DB_PRELOAD, PROPERTY_GROUP_NAME_DEBUG,
            PROPERTY_GROUP_NAME_HOST, PROPERTY_GROUP_NAME_SSL, PROPERTY_GROUP_NAME_LOG, PROPERTY_GROUP_NAME_MAIL,
            PROPERTY_GROUP_NAME_EVERYTHING_ELSE, PROPERTY_GROUP_NAME_POLICY, PROPERTY_GROUP_NAME_REPL, PROPERTY_GROUP_NAME_SUBSCR,
            PROPERTY_GROUP_NAME_SYSTEM, PROPERTY_GROUP_NAME_XVS};
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(name)) return true;
        }
        return false;
    }

    private static String getGroupName(String key) {
        // The tests are tried in order and the first match wins. db.preload must come before db.,
        // otherwise db.preload.url0 would land in Database. System properties are tested only
        // after every prefix, so a system property named like db.x goes to Database and not to
        // System. Any key that matches nothing falls into Miscellaneous.
        if (key.startsWith("dir.") || key.equals(Server.P_DB_CFGSRC_PRIMARY)) return PROPERTY_GROUP_NAME_CFG;
        if (key.startsWith("db.preload")) return PROPERTY_GROUP_NAME_DB_PRELOAD;
        if (key.startsWith("db.")) return PROPERTY_GROUP_NAME_DB;
        if (key.startsWith("debug.")) return PROPERTY_GROUP_NAME_DEBUG;
        if (key.startsWith("host.")) return PROPERTY_GROUP_NAME_HOST;
        if (key.startsWith("keystore.") || key.startsWith("ssl.")) return PROPERTY_GROUP_NAME_SSL;
        if (key.startsWith("logger.") || key.startsWith("log.")) return PROPERTY_GROUP_NAME_LOG;
        if (key.startsWith("mail.")) return PROPERTY_GROUP_NAME_MAIL;
        if (key.startsWith("policy.")) return PROPERTY_GROUP_NAME_POLICY;
        if (key.startsWith("repl.")) return PROPERTY_GROUP_NAME_REPL;
        if (key.startsWith("subscr.")) return PROPERTY_GROUP_NAME_SUBSCR;
        if (key.startsWith("xvs.")) return PROPERTY_GROUP_NAME_XVS;
        if (Server.getUserSysProps().contains(key)) return PROPERTY_GROUP_NAME_SYSTEM;
        return PROPERTY_GROUP_NAME_EVERYTHING_ELSE;
    }
}
