/*
 * Checks database health by writing a fixed parameter value inside a transaction and reading it
 * back within that same transaction. Success requires the read value to match, and any exception
 * counts as failure. The transaction goes to tryCancel in every case, so nothing here commits the
 * test value, and the reply names the host.
 */
package com.sap.uddi.html;

import com.sap.uddi.server.application.Server;
import com.sap.uddi.server.handlers.ParameterHandler;
import com.sap.uddi.server.services.ParameterServices;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.sql.SqlTransaction;

/**
 * @exclude exclude from javadoc'ing
 */
public class HealthCheck {
  /**
   * Both messages are built once, at class load, from the server's log name.
   */
  private static final String ERROR_MSG = "SAP " + Server.getMyName4Logs() + " is NOT running";
  private static final String OK_MSG = "SAP " + Server.getMyName4Logs() + " is running";
  private static final String HEALTH_CHECK_PARA_NAME = "HEALTH_CHECK_TEST";
  private static final String HEALTH_CHECK_PARA_VALUE = "SAP UDDI Health Check Test";

  public String doCheck() {
    boolean check_ok = true;
    SqlTransaction trans = null;
    try {
      trans = ParameterHandler.start(HEALTH_CHECK_PARA_NAME);
      ParameterHandler.setValue(trans, HEALTH_CHECK_PARA_NAME, null, HEALTH_CHECK_PARA_VALUE);
      String text = ParameterServices.getStringValue(trans, HEALTH_CHECK_PARA_NAME);
      // A null read throws NullPointerException here, which the catch below turns into a failed
      // check.
      if (text.equals(HEALTH_CHECK_PARA_VALUE) == false) {
        check_ok = false;
      }
    } catch (Exception exp) {
      check_ok = false;
    } finally {
      // trans is still null here when start itself threw.
      ParameterHandler.tryCancel(trans);
    }
    if (true == check_ok) {
      return OK_MSG+" (Host: "+PropsServices.getHostName()+" ).";
    } else {
      return ERROR_MSG+" (Host: "+PropsServices.getHostName()+" ).";
    }
  }
}
