/*
 * Pulls change records from replication partners over SOAP, stores the new ones in the change
 * record table and hands them to CRUpdater. A timer-driven run() first serves nodes flagged by
 * notifyChangeRecordsAvailable. It then visits each node from RCM.get_nodes_to_replicate_from
 * whose replication period has elapsed, moving to alternate nodes when a fetch fails with code 1
 * or 2. getChangeRecords repeats get_changeRecords requests and keeps each returned record only if
 * it passes a duplicate check and an originating-USN ordering check; accepted records are saved in
 * batches of repl.out.maxcr per transaction. The parser callbacks fill the static parsedCRs and
 * bogusCR during a request, so records parsed before a failure can still be stored and the failing
 * record reported.
 */
package com.sap.uddi.server.replication;

import com.sap.uddi.element.api.replication.GetChangeRecords;
import com.sap.uddi.element.api.replication.NotifyChangeRecordsAvailable;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.element.response.replication.ChangeRecords;
import com.sap.uddi.element.sub.replication.ChangesAlreadySeen;
import com.sap.uddi.element.sub.replication.ChangesAvailable;
import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.helpers.database.ChangeRecordDBHelper;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.STRunnable;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.xml.SoapUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.soap.SOAPException;

/**
 * Retrieves change records from replication partners and stores them in the CR table.
 *
 */
public class CRConsumer implements STRunnable {
    /**
     * Tracer shared by every method here; RCM.logXxx calls write the replication log, while trc
     * records method entry and exit, caught exceptions and memory figures.
     */
    private static final Logger    trc             = RCM.logger();

    /**
     * Severity and category labels passed to ReplicationServices.addError and sendReplErrorMail;
     * SYNTAX is recorded as "SOAP" and covers parse failures as well as unexpected response types.
     */
    private static final String    ERROR           = "Error";
    private static final String    WARNING         = "Warning";
    private static final String    SEQUENCING      = "Sequencing";
    private static final String    INTERNAL        = "Internal";
    private static final String    NETWORK         = "Network";
    private static final String    SYNTAX          = "SOAP";
    /**
     * Originating-USN placeholder for error records that cannot be tied to a specific change
     * record, such as network failures or internal errors.
     */
    private static final String    NO_OUSN         = "-1";

    private static CRConsumer      singleton       = null;

    /**
     * Transaction committed in the finally block of run(), so setTransaction must be called before
     * run() executes; getChangeRecords also uses it to keep its connection alive during long
     * batches.
     */
    private SqlTransaction         lockingTrans;
    /**
     * Collects the records delivered by newChangeRecord while a request is being parsed; it is
     * non-null only between its creation in getChangeRecords and the next resetCallBackStorage
     * call.
     */
    private static List            parsedCRs;
    /**
     * Last record reported by badChangeRecord; getChangeRecords reads it after a failure to fill
     * in the error record's origin node, USN, payload type and serialized text.
     */
    private static ChangeRecord    bogusCR;
    /**
     * nbSilentLogs is the number of runs skipped between debug logs, and nbLogs is a cycle counter
     * running from 0 to nbSilentLogs; debug output is written only when nbLogs is 0.
     */
    private static int             nbSilentLogs    = 0;
    private static int             nbLogs          = 0;
    /**
     * Makes the "no node to replicate from" warning appear once at warning level; later
     * occurrences are logged only as throttled debug messages.
     */
    private static boolean         alreadyWarnedNoReplPartner ;
    
    // debug messages are logged only once per minute of polling
    static {
    	// Example: a 15000 ms poll interval gives nbSilentLogs = 4, so nbLogs cycles through
    	// 0,1,2,3,4 and debug is logged on one run in five, about every 75 s. An interval of 60000
    	// ms or more leaves nbSilentLogs at 0, and every run then logs.
    	int poll_rate = Server.getIntProperty("repl.out.getcr.poll.interval.ms");
    	if (poll_rate < 60000) {
    		nbSilentLogs = (60000/poll_rate);
    	}
    	alreadyWarnedNoReplPartner = false;
    }

    /**
     * Stores the transaction whose commit in run() ends each pass; this method always reports
     * success.
     */
    public boolean setTransaction(SqlTransaction newTrans) {
        lockingTrans = newTrans;
        return true;
    }

    // ensures "normal" behaviour when a previous replication attempt had thrown an Exception
    private static void resetCallBackStorage() {
        // Clearing parsedCRs makes newChangeRecord drop records until getChangeRecords allocates a
        // fresh list, and clearing bogusCR keeps a previous failure from being attributed to the
        // next request.
        parsedCRs = null;
        bogusCR = null;
    }

    /** called by the timer thread */
    public void run() {
        String M = "*METHOD*.run()";
        try {
            trc.enter(M, this);
            boolean mustLogDebug = false;
            // Logging is decided before the counter advances: mustLogDebug is true on the first
            // slot of each cycle or when throttling is off.
            if (nbLogs == 0 || nbSilentLogs == 0) {
            	mustLogDebug = true;
            }
            if (nbSilentLogs != 0) { 
            	// Wraps to 0 after reaching nbSilentLogs, so a cycle has nbSilentLogs + 1 runs.
            	nbLogs = (nbLogs == nbSilentLogs ? 0 : nbLogs + 1);
            }

            if (mustLogDebug) {
            	RCM.logDebug(new Date() + " CRConsumer.TimerTask().go");
            	}
            Vector notifVect = null;
            try {
                // Reads and clears the flags set by notifyChangeRecordsAvailable in one call; if
                // this fails with SQLException the notifications are skipped for this pass but the
                // periodic replication below still runs.
                notifVect = ReplicationParameterServices.getAndClearPendingReplList();
            } catch (SQLException sqle) {
                trc.caught(500, "Failed to check flagged notifications due to SQLException", sqle);
            }
            // first process incoming notifications, then replicate regularly
            if (notifVect != null && notifVect.size() > 0) {
                Iterator i = notifVect.iterator();
                while (i.hasNext()) {
                    String nodeId = (String) i.next();
                    RCM.logInfo("Processing inbound notify from " + nodeId);
                    // Notified nodes are replicated without the period check used below, but only
                    // if a replication URL is known for the node id.
                    String url = ReplicationServices.getURLForNodeId(nodeId);
                    if (url == null) {
                        RCM.logWarning("Can not react to inbound notify: reason = no known replication URL for nodeId:" + nodeId);
                        continue;
                    }
                    try {
                        trc.info("CRConsumer: about to get_CR due to inbound notify, url=" + url);
                        // Passes 0 as the response limit so no responseLimitCount element is sent.
                        // A failure is only logged here and does not trigger an alternate-edge
                        // attempt.
                        getChangeRecords(url, 0, lockingTrans);
                    } catch (ReplicationException re) {
                        RCM.logWarning("Failed to replicate from notifying node " + nodeId + " due to:" + re);
                    }
                } // end while
            } // end if (notifVect!=null)

            // After a successful fetch, getChangeRecords stores the last replication time, so a
            // node just served through a notification normally fails the period check below in the
            // same pass.
            NodeInfo[] providers = RCM.get_nodes_to_replicate_from();
            if (providers != null && providers.length > 0) {
                int idx = 0;
                do {
                    // Defaults to true, so a missing time map, a missing or blank timestamp, or
                    // any exception while checking all lead to an attempt.
                    boolean replDelayElapsed = true;
                    try {
                        Map repTSmap = ReplicationParameterServices.getLastReplTimeList();
                        if (repTSmap == null) {
                        	if (mustLogDebug) {
                            RCM.logWarning("unable to get ReplTimeList from ReplicationParameterServices, assuming getCR delay elapsed");
                        	}
                        } else {
                            // The map is keyed by the provider's node UUID and holds a timestamp
                            // string in the form accepted by Timestamp.valueOf.
                            String lastRepl = (String) repTSmap.get(providers[idx].getNodeId().getUUID());
                            if (mustLogDebug) {
                            	RCM.logDebug("lastReplication TS with " + providers[idx].getNodeId().getUUID() + " is:" + lastRepl);
                            }
                            if (lastRepl != null && lastRepl.trim().length() > 0) {
                                Timestamp repts = Timestamp.valueOf(lastRepl);
                                // Example: with the last replication at 1,000,000 ms and
                                // repl.out.getcr.period.s = 300, the deadline is 1,300,000 ms; a
                                // current time of 1,360,000 ms means the delay elapsed 60000 ms
                                // ago. The current time is taken through a UDDI timestamp string
                                // so both values are parsed the same way.
                                long deadline = repts.getTime() + Server.getIntProperty("repl.out.getcr.period.s") * 1000;
                                String snow = TimeUtil.getCurrentTimeUDDITimestamp();
                                long now = Timestamp.valueOf(snow).getTime();
                                replDelayElapsed = (now > deadline);
                                String s = (replDelayElapsed ? ("repl delay elapsed by " + (now - deadline) + " ms") : ("repl delay still has "
                                        + (deadline - now) + " ms to go"));
                                if (mustLogDebug) {
                                	RCM.logDebug(s);
                                }
                            } // lastRepl not null
                        } // repTimeMap not null
                    } // try
                    catch (Exception e) {
                        trc.caught(500, "Unable to check replication elapsed time due to unexpected Exception", e);
                    }
                    // altidx counts the failures seen for this provider; after a failure, the next
                    // attempt uses altProviders[altidx - 1]. Example: the primary fails with code
                    // 1, so altidx becomes 1 and altProviders[0] is tried; if that fails with code
                    // 2, altProviders[1] is tried next.
                    int altidx = 0;
                    boolean tryAltEdge = false;
                    // Alternates are looked up by the primary's node UUID and may be null, which
                    // the retry condition below checks before using them.
                    NodeInfo[] altProviders = RCM.get_alternate_nodes_to_replicate_from(providers[idx].getNodeId().getUUID());
                    do {
                        NodeInfo curProvider = (tryAltEdge ? altProviders[altidx - 1] : providers[idx]);
                        try {
                            // Cleared at the start of each attempt so that an attempt that
                            // succeeds, or one skipped because the delay has not elapsed, ends the
                            // inner loop.
                            tryAltEdge = false;
                            // debug.disable.periodic.getcr turns off only these periodic fetches;
                            // the notification-driven fetches above are not affected.
                            if (replDelayElapsed && (! Server.getBooleanProperty("debug.disable.periodic.getcr"))) {
                                trc.info("CRConsumer about to get_CR from " + curProvider.getReplUrl());
                                getChangeRecords(curProvider.getReplUrl(), 0, lockingTrans);
                                trc.info("CRConsumer completed get_CR from " + curProvider.getReplUrl());
                            }
                        } catch (ReplicationException re) {
                            // processedChangeRecords may be null, for example in exceptions built
                            // with a null result list, so the count falls back to "0".
                            String nbcr = (re.processedChangeRecords == null ? "0" : String.valueOf(re.processedChangeRecords.length));
                            RCM.logWarning("Failed to complete replication with " + curProvider.getReplUrl() + " " + nbcr
                                    + " CR were however processed");
                            RCM.logWarning("Setting however last Repl Time with " + curProvider.getReplUrl()
                                    + " to avoid looping on this error");
                            // The time is recorded under the failing node's UUID even after a
                            // failure, which pushes the next periodic attempt back by a full
                            // period.
                            ReplicationParameterServices.setLastReplTime(curProvider.getNodeId().getUUID());
                            // Only codes 1 (repeated out-of-sync record) and 2 (SOAP parse or send
                            // failure) lead to a switch to an alternate node, and only while
                            // unused alternates remain.
                            tryAltEdge = ((re.additionalInfo == 1 || re.additionalInfo == 2)
                                    && altProviders != null && altidx < altProviders.length);
                            if (tryAltEdge) {
                                RCM.logInfo("About to try alternate edge to: " + altProviders[altidx].getReplUrl());
                            }
                            altidx++;
                        }
                    } while (tryAltEdge);
                    idx++;
                } while (idx < providers.length);
            } // (providers!=null && providers.length>0
            else {
            	// Reached when RCM returns null or an empty provider array.
            	final String THE_MSG = "Can not send periodic get_changeRecords: no known Node to replicate from!";
                if (!alreadyWarnedNoReplPartner) {
                    RCM.logWarning(THE_MSG+Logger.LINE_SEPARATOR+"(this message is severity warning the first time only; it then becomes severity debug)." );
                    alreadyWarnedNoReplPartner = true;
                }else {
                	if (mustLogDebug) {
                		RCM.logDebug(THE_MSG);
                	}
                }
            } // providrs==null
        } // try
        catch (Exception e) {
            trc.caught(500, "Unexpected Exception caught by CRConsumer timer thread", e);
        } finally {
            // The Starter is told about the unlock before the locking transaction is committed, as
            // the trailing comment requires. This finally runs even when an unexpected exception
            // ended the pass.
            STRunnable.Starter.about_to_unlock(this);// notifier first, then
            // committer
            try {
                lockingTrans.commit();
            } catch (SQLException sqle) {
                trc.caught(500, "Failed to commit CRConsumer locking Trans", sqle);
            }
            trc.exit(M, this);
        }
    }

    /**
     * If new change records might be available from the notifying node, sets a pending notification for it.
     * The pending notifications are checked for, and used as a trigger for immediate replication by the periodic run()
     */
    public static void notifyChangeRecordsAvailable(NotifyChangeRecordsAvailable ncra) {
        // The notification does not start replication itself; it only sets a pending flag that the
        // next run() consumes. A null request or the repl.in.ignore.notify property suppresses it.
        if (!Server.getBooleanProperty("repl.in.ignore.notify") && ncra != null) {
            RCM.logDebug("notifyChangeRecordsAvailable");
            ChangesAvailable hwmv = (ChangesAvailable) ncra.getChildByTag("changesAvailable");
            String sender = ncra.getSimpleChildValue("notifyingNode");
            // Senders that RCM does not allow as replication sources are logged as warnings and
            // never flagged.
            if (RCM.can_replicate_from(sender)) {
                RCM.logDebug("notifyChangeRecordsAvailable RCM.can_replicate_from");
                // A request without changesAvailable is treated as having unseen changes;
                // otherwise the high-water marks decide.
                if (hwmv == null || hwmv.hasUnseenChanges()) {
                    RCM.logDebug("notifyChangeRecordsAvailable hwmv==null || hwmv.hasUnseenChanges()");
                    // process
                    try {
                        RCM.logInfo("setting pending notif flag for node " + sender);
                        // The flag is keyed by the sender's node id, which run() later maps to a
                        // URL through getURLForNodeId.
                        ReplicationParameterServices.setPendingRepl(sender);
                    } catch (SQLException sqle) {
                        RCM.logError("Failed to flag inbound notification due to SQLException:" + sqle);
                    } // end catch
                } else {
                    RCM.logInfo("Ignoring notifyCRavailable from "
                            + ReplicationServices.getCustodyNameForNodeId(sender.toString()) + " no new changes seen");
                }
            } else {
                RCM.logWarning("Ignoring notifyCRavailable from "
                        + ReplicationServices.getCustodyNameForNodeId(sender.toString()) + " not authorized to replicate from this node");
            }
        } else if (ncra==null) {
            RCM.logInfo("notifyChangeRecordsAvailable Ignoring notifyCRavailable : ncra==null");
        }
        else {
            RCM.logInfo("notifyChangeRecordsAvailable Ignoring notifyCRavailable : RCM.get_ignore_notify_cr_avail_in()==true");
        }

    } // end notifyChangeRecordsAvailable

    /**
     * parser callback method. Is synchronized because needs to be mutually exclusive with
     * getChangeRecords
     */
    public static synchronized void badChangeRecord(ChangeRecord cr) {
        // Overwritten on each call, so only the most recent bad record is kept. Like the other
        // static synchronized methods here, it uses the class monitor.
        bogusCR = cr;
    }

    /**
     * parser callback method. Is synchronized because needs to be mutually exclusive with
     * getChangeRecords
     */
    public static synchronized void newChangeRecord(ChangeRecord cr) {
        // Records arriving while parsedCRs is null, outside a request, are dropped.
        if (parsedCRs != null) {
            parsedCRs.add(cr);
        }
    }

    /**
     * sends a getChangeRecords request to fullUrlString, and processes response if any.
     * @param stLock can be <code>null</code>
     */
    public static synchronized void getChangeRecords(String fullUrlString, int respLimCount, SqlTransaction stLock) throws ReplicationException {
        // rNodeId is stored as the receiving-node id on each saved record, and errors and the last
        // replication time are recorded under it.
        String rNodeId = ReplicationServices.getNodeIdForUrl(fullUrlString);
        RCM.logDebug("Deduced RNodeID=" + rNodeId + " from URL:" + fullUrlString);
        List result = new ArrayList();
        // A round that adds zero records, either because the response is empty or because every
        // record is a duplicate, ends the loop.
        boolean more = true; // will loop on get_CR as long as new CR were added
        Runtime rt = Runtime.getRuntime();
        trc.debug("____Mem State before starting getCR____");
        trc.debug("Total Mem=" + rt.totalMemory());
        trc.debug("Used  Mem(Bef GC)=" + (rt.totalMemory() - rt.freeMemory()));
        // Forces a collection between the two readings so the log shows memory still in use; this
        // runs once on entry, once after each round and once on exit.
        System.gc();
        trc.debug("Used  Mem(Aft GC)=" + (rt.totalMemory() - rt.freeMemory()));
        trc.debug("_______________________________________");
        while (more) {
            int nbCRadded = 0;
            // A new request is built in each round so that it carries the high-water marks updated
            // by the records saved in the previous round.
            GetChangeRecords req = new GetChangeRecords("urn:uddi-org:repl");
            if (respLimCount > 0) {
                req.setSimpleChildValue("responseLimitCount", String.valueOf(respLimCount));
            }
            String nodeId = ReplicationServices.getOwnOperatorId();
            req.setSimpleChildValue("requestingNode", nodeId);
            // The high-water marks from USNManager become changesAlreadySeen, so the partner
            // should send only records beyond them; when there are none, the element is omitted.
            HighWaterMark[] hwms = USNManager.getHwmConsumed();
            if (hwms != null && hwms.length > 0) {
                ChangesAlreadySeen cas = new ChangesAlreadySeen();
                cas.addChildren(hwms);
                req.addChild(cas);
            }
            Parsable resp = null;

            Exception parserException = null;
            try {
                // The order matters: the storage is reset first and a new list allocated, so
                // newChangeRecord collects only this response's records during sendSoapRequest.
                resetCallBackStorage();
                parsedCRs = new ArrayList();
                boolean isFromClient = false;
                resp = SoapUtils.sendSoapRequest(req, fullUrlString, true, isFromClient);
                // A response that is not a changeRecords element is turned into an exception so it
                // goes through the same error path as a parse failure.
                if (resp == null || !(resp instanceof ChangeRecords)) {
                    throw new Exception("Unable to parse <changeRecords> out of response to get_changeRecords");
                }
            } catch (Exception e) {
                trc.caught(500, "Failed to send/receive SOAP msg, or failed to parse response", e);
                // IOException and SOAPException are classed as Network; everything else, including
                // the wrong-response exception above, is classed as SOAP.
                String category = ((e instanceof IOException || e instanceof SOAPException) ? NETWORK
                        : SYNTAX);
                // retrieve from the partially parsed CR as much attributes as possible for the error record
                String bOnodeId = null;
                String bOusn = null;
                String bType = null;
                String bogusMsg = null;
                // Any failure while reading the partial record is caught and leaves the remaining
                // fields null, so the defaults below apply.
                if (bogusCR != null) {
                    try {
                        ChangeID crid = (ChangeID) bogusCR.getChildByTag("changeID");
                        bOnodeId = crid.getNodeId();
                        bOusn = crid.getSimpleChildValue("originatingUSN");
                        Parsable payload = bogusCR.getPayload();
                        String qName = (payload == null ? "N/A" : payload.getClass().getName());
                        // Keeps the simple class name: "a.b.Foo" becomes "Foo", and "N/A" has no
                        // dot, so lastIndexOf returns -1 and the whole string is kept.
                        bType = qName.substring(qName.lastIndexOf(".") + 1, qName.length());
                        StringWriter sw = new StringWriter(4096);
                        bogusCR.serialize(sw, false);
                        if (sw.getBuffer().length() > 0) {
                            bogusMsg = sw.getBuffer().toString();
                        }
                    } catch (Exception likely) {
                        trc.caught(400, "Failed to retrieve data from partially parsed CR", likely);
                        // then no problem, we'll fill in default values
                    }
                }
                // Without a parsed change ID, the error is attributed to this node's own operator
                // id and the NO_OUSN placeholder.
                if (bOnodeId == null) {
                    bOnodeId = ReplicationServices.getOwnOperatorId();
                }
                if (bOusn == null) {
                    bOusn = NO_OUSN;
                }
                // The error is recorded before deciding whether to throw, so it is stored even
                // when no record was parsed; bogusMsg can be null and then appears as "null" in
                // the text.
                ReplicationServices
                        .addError(rNodeId, bOnodeId, bOusn, bType, ERROR, category, e.getMessage() + "\r\nURL=" + fullUrlString
                                + "\r\nResponse received:\r\n" + bogusMsg, true);

                // If nothing was parsed, the method fails at once with code 2, so run() may try an
                // alternate node; result is still empty at this point.
                if (parsedCRs == null || parsedCRs.size() == 0) {
                    throw new ReplicationException(e, "Failed to parse a valid SOAP response: no CR added", result,
                            2);
                }
                // If some records were parsed before the failure, the exception is kept and thrown
                // only after those records are stored below.
                parserException = e;
                resp = null;
            } // catch

            List crlist = null;
            if (resp != null) {
                // In the normal case the records come from the fully parsed response, not from the
                // callback list.
                crlist = Arrays.asList(((ChangeRecords) resp).getChildrenByTag("changeRecord"));
            } else { // use the CR parsed before the parser failure
                crlist = parsedCRs;
            }

            // check that USN order is respected

            SqlTransaction trans = null;
            if (crlist != null && crlist.size() > 0) {
                try {
                    // Records are committed in batches of maxCR. Example: 250 records with maxCR =
                    // 100 give three transactions covering indexes 0-99, 100-199 and 200-249;
                    // earlier batches stay committed if a later one fails.
                    int maxCR = com.sap.uddi.server.Server.getIntProperty("repl.out.maxcr");
                    int offset = 0;
                    while (offset < crlist.size()) {
                        RCM.logInfo("CRConsumer: about to process the next " + maxCR + " CR from current reponse, starting at offset=" + offset);
                        // Each batch gets its own transaction, and a 500 ms value is passed when
                        // obtaining it.
                        trans = Schema.DB.getTransaction(500L);
                        int i = offset; // useful to print count of CR added
                        for (i = offset; i < crlist.size() && i < offset + maxCR; i++) {
                            if (stLock != null) { // keep the locking connection alive
                                stLock.connKeepAlive();
                            }
                            ChangeRecord cr = (ChangeRecord) crlist.get(i);
                            RCM.logDebug("cr.newdata=" + cr.getChildByTag("changeRecordNewData"));
                            RCM.logDebug("cr.delete=" + cr.getChildByTag("changeRecordDelete"));
                            RCM.logDebug("cr.hide=" + cr.getChildByTag("changeRecordHide"));
                            // find out validity & add a CR object from a remote Node
                            boolean dupCheck = false;
                            boolean syncCheck = false;
                            ChangeID crid = (ChangeID) cr.getChildByTag("changeID");
                            String crousn = crid.getSimpleChildValue("originatingUSN");
                            String cronodeid = crid.getNodeId();
                            RCM.logDebug("get CR: CROnodeID=" + cronodeid + " CROUSN=" + crousn);
                            // Checked against records already in the table by originating USN and
                            // originating node. A record that already exists fails dupCheck and is
                            // skipped without being saved, counted or treated as an error.
                            dupCheck = (ChangeRecord.findChangeRecord(Long.parseLong(crousn), cronodeid, trans) == null);

                            if (dupCheck) {
                                // Read within the batch transaction, so records saved earlier in
                                // the same batch count: after saving OUSN 41, a following record
                                // with OUSN 41 or lower for that node is rejected. If no maximum
                                // is returned, lastousn is null and the record is treated as out
                                // of sync.
                                String lastousn = getLastOusn(cronodeid, trans);
                                // The new CR is accepted only if its OUSN is above the highest one
                                // stored for its originating node.
                                syncCheck = lastousn != null && Long.parseLong(crousn) > Long.parseLong(lastousn);
                                if (!syncCheck) {
                                    // Out-of-sync changeID: the error is issued synchronously
                                    // and a replication exception is thrown.
                                    String errmsg = "Error: out of sync OUSN (=>whole changeRecords msg cancelled) OnodeId=" + cronodeid
                                            + " top ousn=" + lastousn + " rejected ousn=" + crousn;
                                    RCM.logError(errmsg);
                                    // Only the current batch is rolled back; batches committed
                                    // before it stay in the table.
                                    trans.cancel();

                                    // A positive count means this exact node, originating node and
                                    // OUSN combination was already recorded as an error. The count
                                    // is then increased, operators are mailed, and code 1 is
                                    // thrown so run() moves to an alternate node.
                                    int nbocc = ReplicationServices.getErrorOccurences(rNodeId, cronodeid, crousn);
                                    if (nbocc > 0) {
                                        nbocc++;
                                        ReplicationServices.setErrorOccurences(rNodeId, cronodeid, crousn, nbocc);
                                        ReplicationServices.sendReplErrorMail(rNodeId, cronodeid, crousn, null, errmsg
                                                + "\r\noccurences > 1, will try alternate edge (if any)", nbocc, ERROR, SEQUENCING);
                                        throw new ReplicationException(null, "Out-of-sync CR already logged as an error, should try alternate edge",
                                                null, 1);
                                    }
                                    // else this is the first occurrence
                                    ReplicationServices.addError(rNodeId, cronodeid, crousn, null, ERROR, SEQUENCING, errmsg, true);
                                    throw new ReplicationException(null,
                                            "Out-of-sync CR, first-time error, please check CR_ERRORS table and send Mail to Operators", null);
                                } // syncCheck==false
                            } // dupCheck == true
                            // Both checks must pass; dupCheck alone does not lead to a save,
                            // because a failed syncCheck always ends in a throw above.
                            if (dupCheck && syncCheck) {
                                // Marks the record with the node it was fetched from, so saveCR
                                // does not replace it with this node's own id.
                                cr.setRnodeId(rNodeId);
                                saveCR(trans, cr);
                                nbCRadded++;
                            } // if dupCheck && syncCheck
                        } // for (i=offset...)
                    	// Offset advances by the full batch size; the loop ends once it passes the
                    	// list size.
                    	offset+=maxCR;

                        RCM.logDebug("get CR : ENTER COMMIT CR");
                        trans.commit();
                        RCM.logDebug("get CR : EXIT COMMIT CR");
                        RCM.logInfo("CRConsumer: " + (i - offset + maxCR) + " CR successfully commited to CR table");
                    } //while (offset<cr.size())
                    RCM.logInfo(crlist.size() + " CR received, " + nbCRadded + " added to CR table");
                } catch (Exception e) { // do NOT lump throws with all exceptions, because replication errors / exceptions MUST be reported to the callers
                    // Replication exceptions from the out-of-sync path pass through unchanged, so
                    // their additionalInfo code reaches run().
                    if (e instanceof ReplicationException) {
                        throw (ReplicationException) e;
                    }
                    trc.caught(500, "Unexpected Exception occured in CRConsumer loop, attempting to commit current Transaction anyways", e);
                    try {
                        if (trans != null) {
                            // The current batch is committed despite the failure, keeping the
                            // records saved before the exception; trans is null only if no batch
                            // transaction was obtained.
                            trans.commit();
                        }
                    } catch (SQLException sqle) {
                        trc.caught(500, "Failed to commit current Trans after Unexpected Exception", sqle);
                        // Zeroing the count keeps the finally block from starting CRUpdater when
                        // the commit failed.
                        nbCRadded = 0;
                    }
                    trc.error("Succesfully committed current Consumer Trans after Unexpected Exception");
                    // The exception is recorded as an internal error with the own operator id and
                    // NO_OUSN, since it is not tied to one change record.
                    ReplicationServices.addError(rNodeId, ReplicationServices.getOwnOperatorId(), NO_OUSN, null, ERROR, INTERNAL, e.getMessage(),
                            true);
                    throw new ReplicationException(e, "Failed to save CR due to unexpected internal Exception", result);
                } // try-catch finally nested : inner catch
                finally { // inner finally
                    // Runs on success and on every exception path, so the callback storage never
                    // outlives this response.
                    resetCallBackStorage();
                    // if CR were added, hand them over to the CRUpdater before returning
                    if (nbCRadded > 0) {
                        try {
                            RCM.logInfo("CRConsumer about to transfer control to CRUpdater for validating new CRs");
                            // With repl.synchronous.update set, the new records are applied before
                            // this method returns and before any other node is contacted;
                            // otherwise CRUpdater is only notified.
                            if (Server.getBooleanProperty("repl.synchronous.update")) {
                                // process the new CR before leaving CRConsumer, thus
                                // before starting getcr from another node
                                CRUpdater.getUpdater().doPendingUpdates();
                            } else {
                                // An exception thrown from this finally replaces any exception
                                // already propagating from the try block, such as an out-of-sync
                                // ReplicationException.
                                CRUpdater.getUpdater().notifyPendingUpdates();
                            }
                        } catch (Exception e) {
                            if (e instanceof ReplicationException) { // rethrow from finally
                                throw (ReplicationException) e;
                            }
                            trc.caught(500, "Unexpected Exception caught from CRUpdater, please fix server code", e);
                            ReplicationServices.addError(rNodeId, ReplicationServices.getOwnOperatorId(), NO_OUSN, null, ERROR, INTERNAL, e
                                    .getMessage(), true);
                            throw new ReplicationException(e, "Failed to complete Updater processings due to unexpected internal Exception", result);
                        }
                    } // if nbCRadded > 0
                } // finally inner
            } // if crlist!=null
            else {
                RCM.logInfo("getCR().response=empty list received from " + rNodeId);
            }
            // throw the exception thrown from the SOAP parser, after updating
            // the database
            if (parserException != null) {
                // Raised only after the records parsed before the failure were stored and handed
                // to CRUpdater; code 2 lets run() try an alternate node.
                throw new ReplicationException(parserException, "Failed to complete SOAP response parsing: " + nbCRadded
                        + " CR were processed however", result, 2);
            }

            trc.debug("__CR Iteration done__");
            trc.debug("Used Mem(Bef GC)=" + (rt.totalMemory() - rt.freeMemory()));
            System.gc();
            trc.debug("Used Mem(Aft GC)=" + (rt.totalMemory() - rt.freeMemory()));
            trc.debug("_____________________");

            // Every path that reaches this point with at least one added record starts another
            // request round.
            more = (nbCRadded > 0);
        } // end while(more)

        RCM.logInfo("No new CR added: completed replication with " + rNodeId);
        try {
            // Reached only when a round ends without errors and without adding records; failures
            // on exception paths are handled by run(), which sets the time itself.
            ReplicationParameterServices.setLastReplTime(rNodeId);
        } catch (SQLException sqle) {
            RCM.logWarning("Failed to update last repl time with node " + rNodeId + " due to SQLException" + sqle);
        }
        trc.debug("____Mem State upon exiting getCR____");
        trc.debug("Total Mem=" + rt.totalMemory());
        trc.debug("Used  Mem(Bef GC)=" + (rt.totalMemory() - rt.freeMemory()));
        System.gc();
        trc.debug("Used  Mem(Aft GC)=" + (rt.totalMemory() - rt.freeMemory()));
        trc.debug("_______________________________________");
    } // method getChangeRecords

    public static void saveCR(ChangeRecord changeRecord) throws UDDIException, SQLException {
        // Standalone variant that owns its transaction: it cancels the transaction if saving
        // throws and commits it only after a successful save.
        SqlTransaction trans = Schema.DB.getTransaction(500L);
        boolean saved = false;
        try {
            saveCR(trans, changeRecord);
            saved = true;
        } finally {
            if (!saved) {
                trans.cancel();
            }
        }
        trans.commit();
    } // method saveCR

    /**
     * Records the change, and postpones its application to the data model.
     * 
     */
    public static void saveCR(SqlTransaction trans, ChangeRecord cr) throws UDDIException, SQLException {
        // Each stored record gets the next value from USNManager.getNextRusn, and its Lusn starts
        // at 0, before it is written.
        cr.setRusn(USNManager.getNextRusn());
        cr.setLusn(0L);
        // Records without a receiving-node id are attributed to this node's own operator id;
        // records fetched by getChangeRecords already have one set.
        if (cr.getRnodeId() == null) {
            cr.setRnodeId(ReplicationServices.getOwnOperatorId());
        }
        // The creation time is the time of storage here, not a time taken from the remote record.
        cr.setCreated(TimeUtil.getTimestamp());
        ChangeRecordDBHelper.save(trans, cr);
    } // method saveCR

    // returns the highest OUSN stored for the given originating node
    private static String getLastOusn(String onodeid, com.sap.uddi.sql.SqlTransaction trans) throws java.sql.SQLException {
        String M = "CRConsumer.getLastOusn(String onodeid, SqlTransaction trans)";

        // the node id comes from a remote change record: escape quotes for the SQL literal
        String safeNodeId = (onodeid == null ? null : onodeid.replace("'", "''"));
        // Single quotes in the node id are doubled so it stays inside the SQL literal: a'b becomes
        // 'a''b'.
        String select = "SELECT MAX(OUSN) FROM BC_UDDI_CHGREC WHERE ONODEID='" + safeNodeId + "'";
        SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.DB, select);
        SqlQuery findq = selectDesc.createQuery(trans);
        SqlResultSet res = findq.query();
        String result = null;
        // The value read from the first row is converted to a decimal string, which
        // getChangeRecords parses back with Long.parseLong; null is returned only when the query
        // yields no row.
        if (res.getNextRow()) {
            result = String.valueOf(res.getLong());
        }
        // The query is closed only after a successful read; an SQLException from query() or
        // getLong() propagates to the caller.
        findq.close();
        return result;
    }
} // CRConsumer
