/*
 * Handles the update_changeRecord admin request. The changeRecord child is cast to ChangeRecord
 * and handed, with the request's SQL transaction, to
 * ReplicationServices.updateChangeRecordPayload, whose boolean result selects the reply.
 */
package com.sap.uddi.element.api.admin;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.xml.SoapUtils;

// ---------------------------------------------------------------------
/**
 *    Updates a CR payload against the DB.
 */
// ---------------------------------------------------------------------
public class UpdateChangeRecord extends AbstractRequest { 
  public UpdateChangeRecord() {
    tag = "update_changeRecord";
    setNameSpaceURI("urn:uddi-sap-com:admin_api");
  }
  @Override
  public int getApiSet() { return 5; }
  // ---------------------------------------------------------------------
  public Response run() throws Exception {
    SqlTransaction trans = getRequestContext().getSqlTransaction();
    boolean ret = ReplicationServices.updateChangeRecordPayload(trans, (ChangeRecord) getChildByTag("changeRecord"));
    // True gives an E_success disposition report with code 0 and no message, and false gives
    // E_fatalError with code 10500 and "Operation failed". Exceptions from the cast or the update
    // are not caught here and leave run.
    return (ret ?
            SoapUtils.makeDispositionReport(
                                0,
                                "E_success",null,
                                getRequestContext()) :
            SoapUtils.makeDispositionReport(
                                10500,
                                "E_fatalError","Operation failed",
                                getRequestContext()));
  }
  @Override
  public Response makeNewResponse() { return null; }
}
