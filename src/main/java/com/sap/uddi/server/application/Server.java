/*
 * Server-wide values: a fixed name for log messages, an operator name and an operator id both
 * taken from the replication services' own operator id, and useUME, which always returns true.
 */
package com.sap.uddi.server.application;

import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.server.services.PropsServices;

/*
 * Collections of server level system properties. 
 */
public class Server extends PropsServices {
    private final static String MY_NAME = "UDDI Server";
    public final static String getMyName4Logs() { return MY_NAME; }
    
    public static String getOperatorName() { return ReplicationServices.getOwnOperatorId(); }
    public static boolean useUME() { return true; }
    public static String getOperatorId() { return ReplicationServices.getOwnOperatorId(); }
}
