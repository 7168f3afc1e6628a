/*
 * Stores replication change records in the CHGREC table and rebuilds them from it. save flattens a
 * ChangeRecord's sequence numbers, node ids, acknowledgement flag, creation time and serialized
 * payload XML into one CHGREC_rec and inserts it through the caller's transaction. load reads a
 * row by database key using the request context's transaction, reparses the payload and matches
 * its UDDI version to the request's before attaching it. load returns null when the row is absent
 * or the payload does not parse into exactly one element.
 */
package com.sap.uddi.helpers.database;

import com.sap.uddi.element.main.ChangeRecord;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.helpers.database.gen.CHGREC_con;
import com.sap.uddi.helpers.database.gen.CHGREC_dal;
import com.sap.uddi.helpers.database.gen.CHGREC_rec;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ChangeRecordDBHelper implements CHGREC_con {

    /**
     * Only inserts; no existing row is updated or removed here, and an SQLException from the
     * insert reaches the caller.
     */
    public static void save(SqlTransaction trans, ChangeRecord cr) throws SQLException {
        final String methodName = "ChangeRecordDBHelper.save";

        // retrieve ChangeID, rnode_id, payload
        ChangeID changeRecordID = (ChangeID) cr.getChildByTag("changeID");
        long rusn = cr.getRusn();
        long lusn = cr.getLusn();
        long ousn = changeRecordID.getOusn();
        String onodeId = changeRecordID.getNodeId();
        // The replicating node id is stored lowercased, so it always has a single case in the
        // table.
        String rNodeId = cr.getRnodeId().toLowerCase();
        Parsable payload = cr.getPayload();

        StringWriter out = new StringWriter();
        try {
            // Serializes the record's children under the payload's own tag; load later turns this
            // string back into elements with ElementFactory.parse.
            cr.serializeChildren(payload.getTag(), out, false);
        } catch (IOException ioe) {
            Logger.UDDI_LOG.caught(methodName, ioe);
            // A write failure is logged and raised as a fatal UDDIException, so no row is
            // inserted.
            UDDIError.dothrow(new UDDIException(UDDIError.EX_fatalError));
        }
        String sPayload = out.toString();
        out = null;

        String ackreq = cr.getAttributeValue("acknowledgementRequested");
        Timestamp created = cr.getCreated();

        // create sql record
        CHGREC_rec crRec = new CHGREC_rec();
        // and fill it
        crRec.set_rusn(rusn);
        crRec.set_lusn(lusn);
        crRec.set_ousn(ousn);
        crRec.set_onodeid(onodeId);
        crRec.set_rnodeid(rNodeId);
        crRec.set_payload(sPayload);
        crRec.set_ackreq(ackreq);
        crRec.set_created(created);

        // now insert into db
        CHGREC_dal.insert(trans, crRec);
    }

    /**
     * loads a requested change record
     * 
     * @param dbKey
     * @param rc
     * @return the change record, or null if it is missing or its payload is invalid
     * @throws SQLException
     */
    public static ChangeRecord load(long dbKey, RequestContext rc) throws SQLException {
        // The record is built from the request's namespace URI; its getUddiVersion result is what
        // the payload's version is checked against below.
        ChangeRecord cr = new ChangeRecord(rc.getRequest().getNameSpaceURI());

        CHGREC_rec rec = CHGREC_dal.read(rc.getSqlTransaction(), dbKey);
        if (rec == null) {
            return null;
        }

        cr.setRusn(rec.get_rusn());
        cr.setLusn(rec.get_lusn());
        cr.setOusn(rec.get_ousn());
        cr.setOnodeId(rec.get_onodeid());
        cr.setRnodeId(rec.get_rnodeid());

        // kick off the parser on the stored xml payload
        Parsable[] pl = ElementFactory.parse(rec.get_payload());

        // Zero elements or, say, two top-level elements both count as invalid, and the missing-row
        // case above also yields null.
        if (pl == null || pl.length != 1) {
            Logger.PROBLEM_LOG.error(
                    "CRDBHelper: invalid payload detected at load time, rusn=" + dbKey);
            return null;
        }

        // take over payload and set the container into this ChangeRecord
        // object
        // Handling a version mismatch in V2/V3
        if (cr.getUddiVersion() == 3 && pl[0].getUddiVersion() == 2) {
            pl[0].mutate(3);
        }
        if (cr.getUddiVersion() == 2 && pl[0].getUddiVersion() == 3) {
            Logger.PROBLEM_LOG.error(
                    "Version mismatch in replication: processing a V2 get_CR with a V3 CR!!! LUSN="
                            + cr.getLusn());
            pl[0].mutate(2);
        }
        cr.addChild(pl[0]);
        cr.setAttribute("acknowledgementRequested", rec.get_ackreq());
        cr.setCreated(rec.get_created());

        return cr;
    }

}
