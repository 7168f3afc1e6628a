package com.sap.uddi.server.services;

import com.sap.uddi.j2ee.AdminServices;
import com.sap.uddi.server.Server;
import com.sap.uddi.util.Logger;

/**
 * State of the database content, derived from com.sap.uddi.server.Server: -1 boot failed,
 * 0 server not started, 1 started without canonical data, 2 preloading canonical data,
 * 3 canonical data loaded (ready for business).
 */
public class ContentStateServices {

    private static final String[] STATE_TEXT = {
        "boot failed",
        "server not started",
        "no canonical data in database",
        "preloading canonical data",
        "canonical data loaded"
    };

    private static int dbContentState = 0;

    /**
     * Once loaded, canonical data is taken as there while the server runs; in any other state it
     * is checked again (AdminServices.isCanonicalDataPreloaded).
     */
    public static synchronized int getDbContentState() {
        if (Server.isPreloading()) {
            dbContentState = 2;
        } else if (Server.isStarted()) {
            if (dbContentState != 3) {
                try {
                    dbContentState = new AdminServices().isCanonicalDataPreloaded() ? 3 : 1;
                } catch (Exception e) {
                    Logger.PROBLEM_LOG.caught(500, "Failed to check canonical data", e);
                    dbContentState = 1;
                }
            }
        } else if (dbContentState != -1) {
            dbContentState = 0;
        }
        return dbContentState;
    }

    public static synchronized void setDbContentState(int state) {
        dbContentState = state;
    }

    public static String getDbContentStateText() {
        return getDbContentStateText(getDbContentState());
    }

    public static String getDbContentStateText(int state) {
        return (state >= -1 && state <= 3) ? STATE_TEXT[state + 1] : "unknown state " + state;
    }

    public static boolean dbContentStateHasCanonicalData() {
        return getDbContentState() == 3;
    }

    /**
     * @return the steps that make the server ready, one per line; null when it is ready
     */
    public static String[] getActionToActivateServerText() {
        switch (getDbContentState()) {
            case 3:
                return null;
            case 2:
                return new String[] {"UDDI server inactive: " + STATE_TEXT[3] + ".", "Wait until the preload has finished."};
            case 1:
                return new String[] {"UDDI server inactive: " + STATE_TEXT[2] + ".",
                    "Set " + Server.P_DB_PRELOAD + "=yes and " + Server.P_DB_PRELOAD_URL + "0=taxo: and restart the server."};
            case 0:
                return new String[] {"UDDI server inactive: " + STATE_TEXT[1] + ".", "Start the server (see the startup log)."};
            default:
                return new String[] {"UDDI server inactive: " + getDbContentStateText(dbContentState) + ".",
                    "Check the startup log, fix the cause and restart the server."};
        }
    }
}
