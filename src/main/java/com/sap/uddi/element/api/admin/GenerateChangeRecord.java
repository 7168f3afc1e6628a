/*
 * Handles the generate_changeRecord admin request. It takes the first child element as a change
 * record payload and passes it, with the request's SQL transaction and context, to
 * ReplicationServices.originateCR. It answers with a disposition report: E_success with no message
 * when the call returns, or E_fatalError with the exception message when it throws. Failures
 * inside the try block are logged and turned into that report instead of being rethrown.
 */
package com.sap.uddi.element.api.admin;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.element.common.ParsableImpl;
import com.sap.uddi.element.sub.replication.ChangeRecordElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.xml.SoapUtils;

// ---------------------------------------------------------------------
/**
 * Generates a CR from an admin call.
 */
// ---------------------------------------------------------------------
public class GenerateChangeRecord extends AbstractRequest { 
  public GenerateChangeRecord() {
    tag = "generate_changeRecord";
    setNameSpaceURI("urn:uddi-sap-com:admin_api");
  }
  @Override
  public int getApiSet() { return 5; }
  // ---------------------------------------------------------------------
  public ChangeRecordElement getPayload() {
    Parsable kids[] = getAllChildren();
    return (kids == null || kids.length == 0) ? null : (ChangeRecordElement) kids[0];
  }
  // ---------------------------------------------------------------------
  public Response run() throws Exception {
    ChangeRecordElement payload = getPayload();
    try {
      ParsableImpl.trc.info("About to generate CR from generate_CR admin call:"+payload);
      SqlTransaction trans = getRequestContext().getSqlTransaction();
      ReplicationServices.originateCR(trans, payload, false, getRequestContext());
      ParsableImpl.trc.info("CR successfully generated");
    } catch(Exception e) {
      ParsableImpl.trc.caught(500, e.getMessage(), e);
      ParsableImpl.trc.error("Failed to generate CR from generate_CR admin call:"+payload);
      return SoapUtils.makeDispositionReport(
           10500,
           "E_fatalError",
           e.getMessage(),getRequestContext());
    }
    return SoapUtils.makeDispositionReport(
           0,
           "E_success",
           null,getRequestContext());
  }
  @Override
  public Response makeNewResponse() { return null; }
}
