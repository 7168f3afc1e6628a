package com.sap.uddi.server.replication;

import com.sap.uddi.element.api.replication.GetChangeRecords;
import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.element.response.replication.ChangeRecords;
import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.helpers.database.ChangeRecordDBHelper;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.repl.CRStream;
import com.sap.uddi.server.RequestContextImpl;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.xml.SaxHandler;
import com.sap.uddi.xml.SoapUtils;
import com.sap.uddi.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Replication without a network connection: change records are exported to, and imported from,
 * a stream that holds what a get_changeRecords answer carries (a SOAP envelope around
 * changeRecords). The import applies them as CRConsumer applies received change records.
 */
public class OfflineReplicationManager {

    private static final String[] LOG_HDR_FTR = {"Offline replication import", "##########"};

    /**
     * Exports the change records whose local USN is above start, in local USN order.
     * @param count the maximum number of records, -1 for no limit
     * @return the records and the local USN of the last one (start when there is none),
     *         which is the start of the next export
     */
    public CRStream exportStream(int count, long start) throws Exception {
        SqlTransaction trans = Schema.DB.getTransaction(500L);
        try {
            // ChangeRecordDBHelper.load takes the UDDI version from the request of the context
            RequestContextImpl rc = new RequestContextImpl();
            rc.setRequest(new GetChangeRecords(Server.getBooleanProperty("debug.disable.V3") ? "urn:uddi-org:repl" : "urn:uddi-org:repl_v3"));
            rc.setSqlTransaction(trans);
            ChangeRecords crlist = new ChangeRecords();
            crlist.setRequestContext(rc);

            // local USN 0 marks a change record not applied yet: never exported
            SqlExpression where = new SqlExpression(Schema.CHGREC_lusn, SqlEnum.IS_GREATER, String.valueOf(Math.max(start, 0L)));
            SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.CHGREC, new SqlColumn[] {Schema.CHGREC_rusn, Schema.CHGREC_lusn}, null, where, new int[] {2}, 4);
            SqlQuery findq = selectDesc.createQuery(trans);
            SqlResultSet res = findq.query();
            long nextLusn = start;
            for (int n = 0; (count < 0 || n < count) && res.getNextRow(); n++) {
                long rusn = res.getLong();
                nextLusn = res.getLong();
                ChangeRecord cr = ChangeRecordDBHelper.load(rusn, rc);
                if (cr != null) crlist.addChild(cr);
            }
            findq.close();
            trans.commit();
            trans = null;

            StringWriter sw = new StringWriter();
            sw.write(SoapUtils.DOC_HEADER);
            SoapUtils.wrapInSoapEnvelope(crlist).serialize(sw, false);
            return new CRStream(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")), nextLusn);
        } finally {
            if (trans != null) trans.cancel();
        }
    }

    /**
     * Imports the change records of an exported stream. Records already held are skipped; a
     * record whose originating USN is not above the highest one held for its node cancels the
     * whole import. The new records are then applied by CRUpdater.
     */
    public void importStream(InputStream in) throws Exception {
        // CRConsumer.getChangeRecords holds this lock while it stores received records
        synchronized (CRConsumer.class) {
            SaxHandler saxh = new SaxHandler();
            XmlUtils.getValidatingSAXParser().parse(SoapUtils.preProcessInputStream(in, LOG_HDR_FTR), saxh);
            Parsable payload = SoapUtils.getPayloadFromSoapTree(saxh.getTree());
            if (!(payload instanceof ChangeRecords)) {
                throw new UserInputException("Expected changeRecords, found: " + (payload == null ? null : payload.getTag()));
            }
            Parsable[] crs = ((ChangeRecords) payload).getChildrenByTag("changeRecord");

            // highest originating USN held per node
            Map lastOusn = new HashMap();
            HighWaterMark[] hwms = USNManager.getHwmConsumed();
            for (int i = 0; hwms != null && i < hwms.length; i++) {
                lastOusn.put(hwms[i].getNodeId(), new Long(hwms[i].getOusn()));
            }

            int nbAdded = 0;
            SqlTransaction trans = Schema.DB.getTransaction(500L);
            try {
                for (int i = 0; crs != null && i < crs.length; i++) {
                    ChangeRecord cr = (ChangeRecord) crs[i];
                    ChangeID crid = (ChangeID) cr.getChildByTag("changeID");
                    String onodeid = crid.getNodeId();
                    long ousn = Long.parseLong(crid.getSimpleChildValue("originatingUSN"));
                    if (ChangeRecord.findChangeRecord(ousn, onodeid, trans) != null) {
                        continue; // already held
                    }
                    Long top = (Long) lastOusn.get(onodeid);
                    if (top != null && ousn <= top.longValue()) {
                        throw new ReplicationException(null, "Offline import: out of sync OUSN (=> whole import cancelled) OnodeId=" + onodeid
                                + " top ousn=" + top + " rejected ousn=" + ousn, null);
                    }
                    CRConsumer.saveCR(trans, cr);
                    lastOusn.put(onodeid, new Long(ousn));
                    nbAdded++;
                }
                trans.commit();
                trans = null;
            } finally {
                if (trans != null) trans.cancel();
            }
            RCM.logInfo("Offline import: " + (crs == null ? 0 : crs.length) + " CR received, " + nbAdded + " added to CR table");

            if (nbAdded > 0) {
                if (Server.getBooleanProperty("repl.synchronous.update")) {
                    CRUpdater.getUpdater().doPendingUpdates();
                } else {
                    CRUpdater.getUpdater().notifyPendingUpdates();
                }
            }
        }
    }
}
