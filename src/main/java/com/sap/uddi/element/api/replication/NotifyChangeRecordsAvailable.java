/*
 * Handles notify_changeRecordsAvailable by passing the whole request to CRConsumer, then answering
 * with a success disposition report of code 0.
 */
package com.sap.uddi.element.api.replication;

import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.replication.CRConsumer;
import com.sap.uddi.xml.SoapUtils;

public class NotifyChangeRecordsAvailable extends ReplicationRequest {


    private static final String[] SUB_TAGS = {
        "notifyingNode",
        "changesAvailable"    
    };
    protected String[] getSubTags() {
        return SUB_TAGS;
    }

    /**
     *  Construct this request message.
     */
    public NotifyChangeRecordsAvailable(){
        tag = "notify_changeRecordsAvailable";
    }

    public NotifyChangeRecordsAvailable(String ns){
        this();
        setNameSpaceURI(ns);
    }

    /**
     * Run this request.
     * @return response - the response to give the SOAP client
     */
    public Response run() throws Exception {
        // The report is built only after this call returns; an exception here propagates instead
        // of a success answer.
        CRConsumer.notifyChangeRecordsAvailable(this);
        return SoapUtils.makeDispositionReport(0, "E_success", null,  getRequestContext());
    }
}
