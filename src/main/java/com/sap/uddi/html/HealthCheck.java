package com.sap.uddi.html;

import com.sap.uddi.server.Server;
import com.sap.uddi.server.UDDIParameterHandler;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

/**
 * This class implements the functionalities to check general server health.
 * This check is implemented as a URL check. To check the server you can send a simple
 * http <code>GET</code> request with the URL <code>/uddi/healthcheck</code>. The output is quite simple.
 * On success the output "SAP UDDI Server is running" is written. Independent on the return
 * data object you can simple check the returned text.
 * The check writes a test parameter to the database and reads it back.
 */
public class HealthCheck
{
    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/html/HealthCheck.java#1 $";

    //Logger for tracing
    private final static Logger trc = Logger.UDDI_LOG;

    private final static String  ERROR_MSG = "SAP UDDI Server is NOT running.";
    private final static String  OK_MSG = "SAP UDDI Server is running.";
    private final static String  HEALTH_CHECK_PARA_NAME = "HEALTH_CHECK_TEST";
    private final static String  HEALTH_CHECK_PARA_VALUE = "SAP UDDI Health Check Test";

    /**
     * Does the health check. Returns the status text including the host name.
     */
    public String doCheck() {
        String pN = "*CLASS*.doCheck()";
        if(trc.checkPath())
            trc.enter(pN,this);

        // do the points to be checked
        boolean check_ok = true;
        SqlTransaction trans = null;
        try{
            trans = UDDIParameterHandler.start(HEALTH_CHECK_PARA_NAME);
            UDDIParameterHandler.setValue(trans, HEALTH_CHECK_PARA_NAME, null, HEALTH_CHECK_PARA_VALUE);
            String text = UDDIParameterHandler.getStringValue (trans, HEALTH_CHECK_PARA_NAME);
            if(!text.equals(HEALTH_CHECK_PARA_VALUE)) check_ok = false;
        }catch (Exception exp){
            check_ok = false;
        }finally{
            UDDIParameterHandler.tryCancel (trans);
        }


          if(trc.checkPath())
            trc.returns(pN,this,new Boolean(check_ok));

        if (true == check_ok) return (OK_MSG  + " (Host: " + Server.hostName + " )");

        return (ERROR_MSG  + " (Host: " + Server.hostName + " )");
    }// end doCheck

}// end class
