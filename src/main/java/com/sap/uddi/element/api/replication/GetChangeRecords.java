/*
 * Answers a get_changeRecords replication request with a ChangeRecords response built from the
 * local change-record table. run checks that the requesting node may receive replication. It then
 * builds a SQL condition from three parts: the changesAlreadySeen marks as lower bounds, the
 * responseLimitVector marks as upper bounds, and a filter that keeps only rows with a set, nonzero
 * LUSN. Matching rows are read in the order given by index 2 of the selected columns and capped at
 * a row limit. Each row is loaded through ChangeRecordDBHelper. buildHWMExpr turns a highWaterMark
 * vector into an OR of per-node conditions.
 */
package com.sap.uddi.element.api.replication;

import com.sap.uddi.element.response.replication.ChangeRecords;
import com.sap.uddi.element.sub.replication.ChangesAlreadySeen;
import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.helpers.database.ChangeRecordDBHelper;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.server.replication.RCM;
import com.sap.uddi.server.replication.ReplicationServices;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GetChangeRecords extends ReplicationRequest {

    /**
     * ComplexParsableImpl.serialize walks getSubTags in this order, so it fixes the order in which
     * the child elements are written.
     */
    private static final String[] SUB_TAGS = {
        "requestingNode",
        "changesAlreadySeen",
        "responseLimitCount",
        "responseLimitVector"   
    };
    
    protected String[] getSubTags() {
        return SUB_TAGS;
    }

        
    /**
     *  Construct this request message.
     */
    public GetChangeRecords(){
        tag = "get_changeRecords";
    }

    public GetChangeRecords(String ns){
        this();
        setNameSpaceURI(ns);
    }


    /**
     * Run this request.
     * @return response, the appropriate response message.
     */
    public Response run() throws Exception {
        String reqNode = getSimpleChildValue("requestingNode");
        // A node that is refused gets EX_replicationRequestDenied before any query is built or
        // run.
        if (!ReplicationServices.canReplicateTo(reqNode)) {
            UDDIError.dothrow(new UDDIException(UDDIError.EX_replicationRequestDenied));
        }
        RequestContext rc = getRequestContext();
        ChangeRecords crlist = new ChangeRecords();
        crlist.setRequestContext(rc);
                        
        // check changesAlreadySeen
        ChangesAlreadySeen cas = (ChangesAlreadySeen)getChildByTag("changesAlreadySeen");
        // If the caller's seen-vector is not below the local changes, the response stays an empty
        // ChangeRecords. If the vector is absent, every node's records are candidates.
        if (cas != null && !cas.isBelowOurChanges()) {
            RCM.logInfo("CAS vector is equal or above our changes in inbound getCR from "+
                        getSimpleChildValue("requestingNode"));
        } else {
            SqlExpression where = null;            
            if (cas != null) {
                where = buildHWMExpr(cas.getChildrenByTag("highWaterMark"),SqlEnum.IS_GREATER);
            }
            // check responseLimitVector
            ComplexParsable rlv = (ComplexParsable)getChildByTag("responseLimitVector");
            // When both vectors are present they are ANDed, so a node's records must be above the
            // seen mark and at or below the limit mark.
            if (rlv != null) {
                if (where != null) {
                    where = new SqlExpression(where, SqlEnum.AND, buildHWMExpr(rlv.getChildrenByTag("highWaterMark"),SqlEnum.IS_LESS_OR_EQUAL)); 
                } else {
                    where = buildHWMExpr(rlv.getChildrenByTag("highWaterMark"), SqlEnum.IS_LESS_OR_EQUAL); 
                }
            }
            // only get "real" changes with LUSN != 0 
            SqlExpression whereUpdated = new SqlExpression(Schema.CHGREC_lusn, SqlEnum.IS_NOT_EQUAL, "0");
            // Rows whose LUSN is 0 or NULL are excluded in every case.
            whereUpdated = new SqlExpression(whereUpdated, SqlEnum.AND, new SqlExpression(Schema.CHGREC_lusn, SqlEnum.IS_NOT_NULL));
    
            if (where != null) {
                where = new SqlExpression(where, SqlEnum.AND, whereUpdated);
            } else {
                where = whereUpdated;
            }
    
            
            // responseLimitCount (-1 means no limit)
            int maxRows = Server.getIntProperty("repl.out.maxcr");
            String rlc = getSimpleChildValue("responseLimitCount");
            // The request count can only lower the configured cap. For example, a property of -1
            // and a count of "50" give 50, a property of 100 and a count of "500" keep 100, and a
            // count of "20" gives 20. A non-numeric count makes parseInt throw
            // NumberFormatException.
            if (rlc != null && rlc.length() > 0) {
                int tmp = Integer.parseInt(rlc);
                if (maxRows == -1 || tmp < maxRows) {
                    maxRows = tmp;
                }
            } 
    
            SqlColumn[] cols = {Schema.CHGREC_rusn, Schema.CHGREC_lusn};
            int[] orderBy = {2};
            SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.CHGREC, cols, null, where, orderBy, 4);
            
            RCM.logDebug("getCR.query="+selectDesc.getSqlString());
            
            SqlQuery findq = selectDesc.createQuery(rc.getSqlTransaction());
            try {
                SqlResultSet res = findq.query();
                int actRows = 0;
                // A maxRows of 0 returns no records, and -1 reads every matching row.
                while (res.getNextRow() && (actRows < maxRows || maxRows == -1)) {
                    actRows++;
                    crlist.addChild(ChangeRecordDBHelper.load(res.getLong(), rc));
                }
            } finally {
                // The query is closed even when loading a record throws.
                findq.close();
            }
        }
        return crlist;    
    } // run

    /**
     * Returns null for a null or empty vector, so the caller's condition is left unchanged. Each
     * mark yields onodeid = node, ANDed with ousn compared by ousnOp when originatingUSN is
     * present. A missing nodeId becomes the literal "null". Example: operators A, B and C with the
     * vector A:10 and B (no USN) under IS_GREATER give (onodeid=A AND ousn>10) OR onodeid=B OR
     * onodeid=C.
     */
    private SqlExpression buildHWMExpr(Parsable[] hwmv, SqlEnum.Operator ousnOp) {
        if (hwmv == null || hwmv.length == 0) {
            return null;
        }
        // list of operators to check if we have to add all remaining ops 
        // at the end - we need to process ALL operators!
        Set allOpIds = new HashSet(Arrays.asList(ReplicationServices.getOperatorNodeIds()));
        List exprList = new ArrayList();
        // build bracket ( or ) for all operators within the highWaterMarks vector.
        for (int i = 0; i < hwmv.length; i++) {
            HighWaterMark hwm = (HighWaterMark)hwmv[i];
            String node = hwm.getNodeId();
            String ousn = hwm.getSimpleChildValue("originatingUSN");
            if (node == null) {
                node = "null";
            }
            // Once the loop ends, only operator nodes absent from the vector remain here; each is
            // added below as a plain node match, with no USN bound.
            allOpIds.remove(node);
            SqlExpression nodeExpr = new SqlExpression(Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, node);
            SqlExpression ousnExpr = null;
            if (ousn != null) {
                ousnExpr = new SqlExpression(Schema.CHGREC_ousn, ousnOp, ousn);
            }
            if (ousnExpr != null) {
                exprList.add(new SqlExpression(nodeExpr, SqlEnum.AND, ousnExpr));
            } else {
                exprList.add(nodeExpr);
            }
        }
        // node is not covered within given highWaterMark Vector - so at least get
        // all changes! (not ALL changes only those "from" changes)
        Iterator i = allOpIds.iterator();
        while (i.hasNext()) {
            String node = (String)i.next();
            exprList.add(new SqlExpression(Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, node));
        }
        return new SqlExpression(SqlEnum.OR, (SqlExpression[])exprList.toArray(new SqlExpression[exprList.size()]));
    }
}
