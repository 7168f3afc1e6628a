package com.sap.uddi.server.replication;

import com.sap.uddi.element.main.BindingTemplate;
import com.sap.uddi.element.main.BusinessEntity;
import com.sap.uddi.element.main.BusinessService;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.element.main.TModel;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.element.persistent.PublisherAssertion;
import com.sap.uddi.element.response.Fault;
import com.sap.uddi.element.sub.replication.AcknowledgedChange;
import com.sap.uddi.element.sub.replication.ChangeRecordDelete;
import com.sap.uddi.element.sub.replication.ChangeRecordDeleteAssertion;
import com.sap.uddi.element.sub.replication.ChangeRecordElement;
import com.sap.uddi.element.sub.replication.ChangeRecordNewData;
import com.sap.uddi.element.sub.replication.ChangeRecordPublisherAssertion;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.STRunnable;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.sql.SQLException;

/**
 * Applies incoming change records to the local registry. run() reads and clears the pending flag
 * and processes rows that have no LUSN yet, in rusn order. Each row gets its own transaction, so
 * the rows committed before a failure stay applied.
 */
public class CRUpdater implements STRunnable
{
    private static final Logger   trc        = RCM.logger();
    private static final String   ERROR      = "Error";
    private static final String   WARNING    = "Warning";
    private static final String   SEMANTICS  = "Semantics";
    private static final String   INTERNAL   = "Internal";
    private static final String   CUSTODY    = "Custody";
    private static final String   SPECIFICATIONS    = "Specifications";

    private static CRUpdater singleton = null;
    private static final String LOCK_NAME_UPDATER = "UPDATER";
    private static final String PARAM_NAME_PENDING_FLAG = "PENDING_FLAG";
    private static final String PARAM_QUALIFIER_PENDING_FLAG = "UPDATES";

    public static final Class CLASS_BUSINESS = BusinessEntity.class;
    public static final Class CLASS_TMODEL = TModel.class;
    public static final Class CLASS_SERVICE = BusinessService.class;
    public static final Class CLASS_BINDING = BindingTemplate.class;
    public static final Class CLASS_ASSERTION = PublisherAssertion.class;

    //contains the currently processed CR's requesting node ID (RNID) (used on error processing)
    public String curRnode = null;
    //contains the currently processed CR's originating node ID (ONID)
    public String curOnode = null;
    //contains the currently processed CR's originating USN (OUSN)
    public String curOusn = null;
    //contains the currently processed CR's class name
    public String curCRtype = null;

    //this class' locking transaction
    private SqlTransaction lockingTrans;

    /**
     * Returns the one shared instance and creates it on the first call; the cur* fields below
     * belong to that shared instance.
     */
    public static CRUpdater getUpdater()
    {
        if(singleton == null)
        {
            singleton = new CRUpdater();
        }
        return singleton;
    }

    /**
     * The transaction given here is committed at the end of every run(), so it must be set before
     * run() is started. Always returns true.
     */
    public boolean setTransaction(SqlTransaction newTrans)
    {
        this.lockingTrans = newTrans;
        return true;
    }

    /**
     * Checks and clears the pending flag, which may be
     * raised through notifyPendingUpdates()
     */
    public void run()
    {
        final String M = "*METHOD*.run()";
        trc.enter(M,this);
        try
        {
            // The flag is read and cleared in one call, so a notification that arrives during
            // processing raises it again and triggers the next run.
            if(ReplicationParameterServices.getAndClearFlag(PARAM_NAME_PENDING_FLAG,
                                                            PARAM_QUALIFIER_PENDING_FLAG))
            {
                RCM.logInfo("CRUpdater FLAG=true -> doPendingUpdates()");
                doPendingUpdates();
            }
        }
        catch(Exception e)
        {
            RCM.logCaughtEx(e);
        }
        finally
        {
            // The locking transaction is committed even when processing threw. A failing commit is
            // only logged and is not rethrown.
            STRunnable.Starter.about_to_unlock(this);
            try
            {
              lockingTrans.commit();
            }
            catch(java.sql.SQLException sqle) {
              RCM.logCaughtEx(sqle);
            }
            trc.exit(M,this);
        }
    }

    /**
     * Updates this node with pending {@link ChangeRecord}s.
     * Method called by replication manager to indicate that new changes are
     * incoming (pending). Process will be triggered offline.
     * @return true if update flags are raised, false otherwise
     */
    public synchronized boolean notifyPendingUpdates()
    {
        // Only raises the persistent flag and does no processing itself; run() picks the flag up
        // later. Returns false when the flag could not be written.
        final String M = "*METHOD*.notifyPendingUpdates() ";
        trc.enter(M,this);
        try
        {
            ReplicationParameterServices.setFlag(PARAM_NAME_PENDING_FLAG,
                                                 PARAM_QUALIFIER_PENDING_FLAG);
            return true;
        }
        catch(java.sql.SQLException sqle)
        {
            RCM.logCaughtEx(sqle);
            return false;
        }
        finally
        {
            trc.exit(M, this);
        }
    }

    /**
     * Triggers the updates of pending {@link ChangeRecord}s to this node
     * @return true if successful, false otherwise
     * @throws ReplicationException
     */
    public synchronized boolean doPendingUpdates() throws ReplicationException
    {
        final String M = "*METHOD*.doPendingUpdates()";
        trc.enter(M,this);
        try
        {
            boolean pending;
            try
            {
                pending = ReplicationParameterServices.getFlag(PARAM_NAME_PENDING_FLAG,
                                                                  PARAM_QUALIFIER_PENDING_FLAG);
            }
            catch(java.sql.SQLException sqle)
            {
                RCM.logCaughtEx(sqle);
                throw new ReplicationException(sqle,"doPendingUpdates: Unable to check pending flags due to SQLException",null);
            }
            //skips processing while the pending flag is still raised
            if(pending) return false;
            RCM.logInfo("CRUpdater : ENTER doPendingUpdates()");
            //delay the ReplicationException thrown or not...
            ReplicationException result = null;
            try
            {
                saveCRToRegistry();
            } catch(ReplicationException re)
            {
                // be sure the exception comes from UDDI processing
                // otherwise it will have a negative impact on ReplicationManager
                // if thrown ulterior
                if(!(re.rootException instanceof UDDIException))
                {
                    RCM.logError("CRUpdater : Abnormal EXIT doPendingUpdates");
                    //re-throw
                    throw re;
                }
                result = re;
            }
            RCM.logInfo("CRUpdater : EXIT doPendingUpdates");
            if(result!=null) throw result;
            return true;
        }
        finally
        {
            trc.exit(M,this);
        }
    }

    /**
     * Saves the Change Records to Registry
     * @throws ReplicationException if an error occurs at the processing of any
     *                              CR, or registry transaction cannot be created or processing cannot be committed.
     *                              Any CR found to be bogus will cause the exception to be thrown.
     *                              The Exception root cause may be a custody violation.
     */
    private void saveCRToRegistry()
    throws ReplicationException
    {
        final String M = "*METHOD*.saveCRToRegistry()";
        trc.enter(M,this);
        String payload = null;
        long crKey = -1;
        String oNodeID = null;
        long oUsn = -1;
        String rNodeID = null;
        String custodianName = null;
        ChangeID crID = null;
        ComplexParsable crpl = null;
        SqlTransaction trans = null, retrievalTrans = null;
        boolean ackReq = false;
        int nbproc = 0;

        try
        {
            // This read transaction only holds the result set open across the loop. It is
            // cancelled in finally and never commits anything.
            retrievalTrans = Schema.DB.getTransaction(0L);
            SqlResultSet res = getCRToUpdate(retrievalTrans);
            //maximum number of CRs to process
            //by default -1, meaning all
            Object nbUpdates = null;
            // -1 means no limit. Because nbUpdates stays null, every selected row is processed; a
            // value of 5 would stop after five rows.
            int maxRows = -1;
            if(nbUpdates!=null)
                maxRows = Integer.parseInt(nbUpdates.toString());
            while(res.getNextRow() && ( nbproc < maxRows|| maxRows== -1))
            {
                nbproc++;
                //starts a new transaction for every CR, to be able to log error
                //and possibly continue
                trans = Schema.DB.getTransaction(0L);

                // The reads must follow the column order of getCRToUpdate: rusn, payload, onodeid,
                // ousn, rnodeid, ackreq. crKey is the row's rusn.
                crKey = res.getLong();
                payload = res.getString();
                oNodeID = res.getString();
                oUsn = res.getLong();
                rNodeID = res.getString();
                //set globals used on error processing
                curOnode = oNodeID;
                curRnode = rNodeID;
                curOusn = String.valueOf(oUsn);

                trc.info("CRUpdater processing next CR, OUSN="+oUsn+" ON="+oNodeID+" RN="+rNodeID);

                // Only a value equal to "true", ignoring case, requests an acknowledgement; null
                // or any other text means no acknowledgement.
                ackReq = new Boolean(res.getString()).booleanValue();
                custodianName = ReplicationServices.getCustodyNameForNodeId(oNodeID);
                trc.debug("CRUpdater : saveCRToRegistry() : custodian=" + oNodeID);
                // An unknown custodian is only logged. Processing continues, and the null name is
                // passed to the custody check.
                if(custodianName==null)
                {
                    RCM.logError("Unknown Custodian=" + oNodeID);
                }

                Parsable[] pl = ElementFactory.parse(payload);
                // The payload must parse to exactly one complex element. Anything else is a
                // UDDIException and goes down the bogus-CR path.
                if(pl == null || pl.length != 1 || !(pl[0] instanceof ComplexParsable))
                {
                    throw new UDDIException(UDDIError.EX_unsupported,
                        "Invalid ChangeRecord payload"+pl);
                }
                crpl = (ComplexParsable)pl[0];
                String qName = (crpl==null) ? "N/A" : crpl.getClass().getName();
                // Keeps the simple class name, e.g. "a.b.ChangeRecordNewData" gives
                // "ChangeRecordNewData".
                curCRtype = qName.substring(qName.lastIndexOf(".")+1,qName.length());

                //Check content
                trc.debug("About to perform custody check on current CR, CR origin="+custodianName);
                //check Custody; if a correction, don't propagate exception, will update payload later
                try
                {
                   if(!ReplicationServices.checkCustody(crpl, custodianName, trans))
                   {
                      String errmsg = "Custody violation detected on current CR, OUSN="+oUsn+" oNode="+oNodeID+" rNode="+rNodeID;
                      trc.error(errmsg);
                      throw new UDDIException(UDDIError.EX_custodyViolation,errmsg);
                   }
                }catch (UDDIException ue)
                {
                   // For a correction, a custody failure becomes a logged warning and the record
                   // is still processed. Every other record type aborts.
                   if(crpl.isa("changeRecordCorrection"))
                   {
                      trc.warn("Custody check error: downgraded to a warning (reason: ChangeRecordCorrection)");
                      ReplicationServices.addError(WARNING,SEMANTICS,ue.getMessage()+"\r\nXML payload:\r\n"+crpl,true);
                   }
                   else throw ue;
                }
                //perform processing
                Response resp = processToRegistry(trans, crpl, oNodeID);
                // A Fault is raised as a plain Exception, so it is handled as an internal error,
                // not as a bogus CR.
                if(resp instanceof Fault)
                    throw new Exception("Updater request failed or was denied by ReqMgr (Fault returned)");
                //Assign a LUSN, so this record is marked as processed
                updateCRLusn(trans, crKey);
                //if required to send ack to ONID, generate a CRAcknowledgement as answer
                if(ackReq)
                {
                    RCM.logInfo("CRUpdater, generating CRAcknowledgment for current CR");
                    AcknowledgedChange ackChange = new AcknowledgedChange();
                    ackChange.setSimpleChildValue("nodeID", oNodeID);
                    ackChange.setSimpleChildValue("originatingUSN", String.valueOf(oUsn));
                    Parsable[] args = {ackChange};
                    RequestContextImpl rc = new RequestContextImpl();
                    rc.setSqlTransaction(trans);
                    //ack to send to origin node
                    ReplicationServices.originateCR(args,
                        new ChangeRecordElement("changeRecordAcknowledgement"),
                        false, rc);
                }

                trans.commit();

            } //end processing of one CR
            RCM.logInfo("CRUpdater successfully processed "+nbproc+" changeRecords up to registry.");

        }catch (UDDIException ue)
        {
            // Only the current record's transaction is rolled back. Processing stops at this
            // record, and the remaining rows wait for a later run. trans is null if the failure
            // came before the first row.
            if(null != trans)
              trans.cancel();
            //propagate uddi exception as a new Replication Exception
            trc.caught(500,"UDDI Exception caught by CRUpdater while processing CR (OUSN="+oUsn+" OnodeId="+oNodeID+")",ue);
            //process the case of an error occuring twice on the same CR origin, therefore trying an alternate edge
            //+delete CR from bogus branch
            trc.error("Bogus CR: onodeid="+oNodeID+" ousn="+oUsn+" rnodeid="+rNodeID);
            ReplicationServices.deleteChangeRecords(oNodeID, String.valueOf(oUsn));
            // The occurrence count is taken before this error is added, so a value above zero
            // means the same origin node and USN failed before.
            int nbocc = ReplicationServices.getErrorOccurences(rNodeID, oNodeID, String.valueOf(oUsn));
            String errmsg = (nbocc>0)?"\r\noccurences > 1, will try alternate edge (if any)":"";
            //log error for operator&vendor
            ReplicationServices.addError(rNodeID,oNodeID,String.valueOf(oUsn),curCRtype,ERROR,ue.getErrorCategory(),
                   ue.getMessage()+errmsg+"\nXML Payload:\n"+crpl,true);
            // The extra argument 1 marks a repeated failure, for which an alternate edge is to be
            // tried.
            if(nbocc>0)
            {
                throw new ReplicationException(ue, "Bogus CR already logged as an error, should try alternate edge",null,1);
            }else
            {
                throw new ReplicationException(ue,"Bogus CR found, first-time error, please check Mail sent to Operators",null);
            }
        }catch (Exception e)
        {
            if(null != trans)
              trans.cancel();
            //bug in replication updater code
            if(e instanceof ReplicationException) throw (ReplicationException)e;
            trc.caught(500,"Unexpected Exception caught by CRUpdater while processing CR (OUSN="+oUsn+" OnodeId="+oNodeID+")",e);
            ReplicationServices.deleteChangeRecords(oNodeID, String.valueOf(oUsn));
            //log error for operator&vendor
            ReplicationServices.addError(rNodeID,oNodeID,String.valueOf(oUsn),curCRtype,ERROR,INTERNAL,
            e.getMessage()+"\ncurrent XML payload:\n"+crpl,true);
            throw new ReplicationException(e,"CRUpdater Internal Error, please take action (ie probably fix server code)",null);
        }
        finally
        {
            trc.exit(M, this);
            // The fields are reset so they describe a record only while it is being processed.
            curOnode = null;
            curRnode = null;
            curOusn = null;
            curCRtype = null;
            //Release transaction for read statement as not needed anymore
            retrievalTrans.cancel();
            retrievalTrans = null;
        }
     }

    /**
     * Routes a ChangeRecord which has been received at this node
     * to registry for processing.
     * If the <code>changeRecord</code> passed is
     * a ChangeRecordDelete or ChangeRecordNewData, the request
     * is passed to the Request Manager as a Request, with special
     * value for parameters concerning authentication control.
     * If it is a ChangeRecordPublisherAssertion, the assertion is also passed
     * as a publisher assertion request.
     * @param crpl ChangeRecord to process
     */
    private Response processToRegistry(SqlTransaction trans, ComplexParsable crpl, String oNodeId)
    throws Exception
    {
      // A null return is not a Fault, so the caller assigns a LUSN and treats the record as
      // processed. This includes unknown new-data and delete types, which are only logged.
      RequestContextImpl rc = new RequestContextImpl();
      // The SqlTransaction to be used during the processing of the Publication
      // request is set to be the one used by this updater, so the request
      // and the processed ChangeRecord are committed together.
      rc.setSqlTransaction(trans);
      // Publication requests contained within the originating node's
      // <code>ChangeRecord</code> are internal to this local node.
      // This flag marks the request as coming from the updater.
      rc.setUpdaterFlag();
      // Null and acknowledgement records change nothing in the registry and are just marked as
      // received.
      if(crpl.isa("changeRecordNull") || crpl.isa("changeRecordAcknowledgement"))
      {
          //do nothing, just consider it received
          return null;

      }else if(crpl instanceof ChangeRecordNewData)
      {
          MainElement mainEl =
            ((ChangeRecordNewData)crpl).getPayload();
          // The request runs as the author named in the replicated element.
          rc.setRequestorID(mainEl.getAuthName());
          //get new data, create related request
          Request req;
          // New data keeps the namespace of its own element, while delete, hide and assertion
          // requests always use the v2 API namespace.
          String nsURI = mainEl.getNameSpaceURI();
          if( mainEl instanceof TModel)
              req = (Request)ElementFactory.tagToElem("save_tModel", nsURI);
          else if( mainEl instanceof BusinessEntity)
              req = (Request)ElementFactory.tagToElem("save_business", nsURI);
          else if( mainEl instanceof BusinessService)
              req = (Request)ElementFactory.tagToElem("save_service", nsURI);
          else if( mainEl instanceof BindingTemplate)
              req = (Request)ElementFactory.tagToElem("save_binding", nsURI);
          else
          {
              RCM.logError("CRUpdater : processToRegistry  : Unknown crNewData type "+mainEl);
              return null;
          }
          req.setRequestDefaultAttributes();

          //set Request Context
          rc.setRequest(req);
          //add special param token
          req.setSimpleChildValue("authInfo", "-- UPDATER --");

          //add the mainElement contained in changeRecordNewData
          req.addChild(mainEl);
          return req.run();

      }else if(crpl instanceof ChangeRecordDelete)
      {

          SimpleParsable key = ((ChangeRecordDelete)crpl).getPayload();
          Request req;
          String nsURI = "urn:uddi-org:api_v2";
          if( key.getTag().equals("tModelKey"))
              req = (Request)ElementFactory.tagToElem("delete_tModel", nsURI);
          else if( key.getTag().equals("businessKey"))
              req = (Request)ElementFactory.tagToElem("delete_business", nsURI);
          else if( key.getTag().equals("serviceKey"))
              req = (Request)ElementFactory.tagToElem("delete_service", nsURI);
          else if( key.getTag().equals("bindingKey"))
              req = (Request)ElementFactory.tagToElem("delete_binding", nsURI);
          else
          {
              RCM.logError("CRUpdater : processToRegistry  : Unknown crDelete type "+key.getTag());
              return null;
          }
          req.setRequestDefaultAttributes();

          //set Request Context
          rc.setRequest(req);
          //add special param token
          req.setSimpleChildValue("authInfo", "-- UPDATER --");

          //add related key
          req.setSimpleChildValue(key.getTag(), key.getValue());
          return req.run();

      }else if(crpl.isa("changeRecordHide"))
      {
          // A hide record is applied as a delete_tModel request for the same tModelKey.
          Request req = (Request)ElementFactory.tagToElem("delete_tModel", "urn:uddi-org:api_v2");
          req.setRequestDefaultAttributes();
          //set Request Context
          rc.setRequest(req);
          //add special param token
          req.setSimpleChildValue(
            "authInfo", "-- UPDATER --");
          //copy as is
          req.setSimpleChildValue("tModelKey",
            crpl.getSimpleChildValue("tModelKey"));
          return req.run();

      }else if(crpl instanceof ChangeRecordPublisherAssertion)
      {
          ChangeRecordPublisherAssertion crpa =
            (ChangeRecordPublisherAssertion)crpl;
          Request req = (Request)ElementFactory.tagToElem(
            "add_publisherAssertions", "urn:uddi-org:api_v2");
          req.setRequestDefaultAttributes();
          //set Request Context
          rc.setRequest(req);
          //add special param token
          req.setSimpleChildValue("authInfo",
            "-- UPDATER --");
          //copy only publisher assertion
          PublisherAssertion pa = (PublisherAssertion)
            crpa.getChildByTag("publisherAssertion");
          req.addChild(pa);
          return req.run();

      }else if(crpl instanceof ChangeRecordDeleteAssertion)
      {
          ChangeRecordDeleteAssertion crda = (ChangeRecordDeleteAssertion)crpl;
          Request req = (Request)ElementFactory.tagToElem(
            "delete_publisherAssertions", "urn:uddi-org:api_v2");
          req.setRequestDefaultAttributes();
          //set Request Context
          rc.setRequest(req);
          //add special param token
          req.setSimpleChildValue("authInfo",
            "-- UPDATER --");
          //copy only publisher assertion
          PublisherAssertion pa = (PublisherAssertion)crda.getChildByTag(
            "publisherAssertion");
          req.addChild(pa);
          return req.run();
      }
      else if(crpl.isa("changeRecordCorrection"))
      {
          //this is a correction coming for the ChangeRecord currently in database
          Parsable correctedCR = crpl.getChildByTag("changeRecord");
          // Rewrites the stored payload of the record identified by the current rnode, onode and
          // OUSN. It changes nothing when the child is not a ChangeRecord.
          if (correctedCR instanceof ChangeRecord )
          {
              ReplicationServices.updateChangeRecordPayload(trans,(ChangeRecord)correctedCR,
                                                            curRnode, curOnode, curOusn);
              return null;
          }
          else
          {
              RCM.logInfo("Unable to get CR from CRCorrection for updating x into x':"+correctedCR);
              return null;
          }

      }
      else if(crpl.isa("changeRecordSetAssertions"))
      {
        //not supported in the replication stream
        String errmsg = "CRSetPublisherAssertions received in Repl Stream, this is breaking IN-053!";
        trc.error(errmsg);
        // Raised as a UDDIException, so the record is handled as bogus and counted for
        // alternate-edge retry.
        throw new UDDIException(UDDIError.EX_unsupported,errmsg);

      }
      else if(crpl.isa("changeRecordCustodyTransfer"))
      {
        //not supported in the replication stream
        String errmsg = "CRCustodyTransfer received in Repl Stream, this is breaking IN-0XX!";
        trc.error(errmsg);
        throw new UDDIException(UDDIError.EX_unsupported,errmsg);
      }
      else
      {
          String errmsg = "Unknown payload type: "+crpl;
          trc.error(errmsg);
          // A plain Exception here goes down the internal-error path, not the bogus-CR path.
          throw new Exception(errmsg);
      }
    }

    /**
     * Inner method which returns a {@link SqlResultSet} containing not yet
     *  updated Change Records.
     * @param trans
     */
    private SqlResultSet getCRToUpdate(SqlTransaction trans)
    throws SQLException
    {
        final String M = "*METHOD*.getCRToUpdate(SqlTransaction trans)";
        trc.enter(M,this);
        SqlColumn[] cols = {  Schema.CHGREC_rusn,
                              Schema.CHGREC_payload,
                              Schema.CHGREC_onodeid,
                              Schema.CHGREC_ousn,
                              Schema.CHGREC_rnodeid,
                              Schema.CHGREC_ackreq};

        //CRs without a LUSN yet: lusn=0 or lusn=null
        SqlExpression where = new SqlExpression(
           new SqlExpression(Schema.CHGREC_lusn,SqlEnum.IS_EQUAL, "0"),
           SqlEnum.OR, new SqlExpression(Schema.CHGREC_lusn,SqlEnum.IS_NULL));
        //order on the first column (CR's rusn)
        int[] orderBy = {1};
        SqlQueryDescr selectDesc = new SqlQueryDescr(
          Schema.CHGREC, cols, null, where, orderBy );
        SqlQuery findq = null;
        try
        {
            findq = selectDesc.createQuery(trans);
            return findq.query(); // left open: the caller reads the rows; cancelling its transaction ends it
        }
        finally
        {
            trc.exit(M,this);
        }
    }

    /**
     * inner method which assigns a new LUSN to the ChangeRecord row entry
     * having been successfully processed, so that it is no longer
     * selected for update
     * @param trans
     * @param crKey
     * @throws SQLException
     */
    private void updateCRLusn(SqlTransaction trans, long crKey)
    throws SQLException
    {
        final String M = "*METHOD*.updateCRLusn(SqlTransaction trans, long crKey)";
        trc.enter(M,this,trans,new Long(crKey));
        // Sets lusn on the single row whose rusn equals crKey.
        final SqlStatementDescr updateDesc =
                new SqlStatementDescr(
                      27,
                      Schema.CHGREC,
                      new SqlColumn[] {Schema.CHGREC_lusn},
                      new SqlExpression(Schema.CHGREC_rusn,SqlEnum.IS_EQUAL, Long.toString(crKey))
                      );
        final SqlStatement updateStatement = updateDesc.createStatement(trans);
        // Each processed record gets a fresh local USN from USNManager.
        final long lusn = USNManager.getNextLusn();
        updateStatement.setString(Long.toString(lusn));
        updateStatement.execute();
        RCM.logInfo("CRUpdater assigned this LUSN to current CR: "+lusn);
        trc.exit(M,this);
    }

}
