/*
 * Change-record element whose changeID child identifies the record and whose payload is any other
 * child. The nsURI constructor creates that changeID, so setOusn and setOnodeId can write into it.
 * rusn, lusn, the remote node id and the creation time are plain fields beside the XML.
 * findChangeRecord looks up a stored record by originating USN and node id.
 */
package com.sap.uddi.element.main;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.element.persistent.ChangeID;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;

import java.sql.SQLException;
import java.sql.Timestamp;

public class ChangeRecord extends ComplexParsableImpl {
  /**
   * No changeID is created here. setOusn and setOnodeId cast and use that child directly, so one
   * must be present before calling them.
   */
  public ChangeRecord() {
    tag = "changeRecord";
  }

  public ChangeRecord(String nsURI) {
    this();
    setNameSpaceURI(nsURI);
    addChild(new ChangeID(nsURI));
  }

  private static final String[] SUB_TAGS = {
      "changeID",
      "changeRecordAcknowledgement",
      "changeRecordNull",
      "changeRecordNewData",
      "changeRecordDelete",
      "changeRecordPublisherAssertion",
      "changeRecordHide",
      "changeRecordDeleteAssertion",
      "changeRecordCustodyTransfer",
      "changeRecordCorrection",
      "changeRecordSetAssertions"
  };

  private Timestamp created;

  private long rusn;
  private String rNodeId;
  private long lusn;

  protected String[] getSubTags() {
    return SUB_TAGS;
  }

  public void setCreated(Timestamp created) {
    this.created = created;
  }

  public Timestamp getCreated() {
    return created;
  }

  public void setRusn(long rusn) {
    this.rusn = rusn;
  }

  public long getRusn() {
    return rusn;
  }

  public void setLusn(long lusn) {
    this.lusn = lusn;
  }

  public long getLusn() {
    return lusn;
  }

  public void setRnodeId(String rNodeId) {
    this.rNodeId = rNodeId;
  }

  public String getRnodeId() {
    return rNodeId;
  }

  /**
   * Returns the first child whose tag is not changeID, cast to ComplexParsable, or null when
   * changeID is the only child.
   */
  public ComplexParsable getPayload() {
    Parsable[] children = getAllChildren();

    for (int i = 0; i < children.length; i++) {
      if (!children[i].getTag().equals("changeID")) {
        return (ComplexParsable) children[i];
      }
    }

    return null;
  }

  public void setPayload(ComplexParsable payload) {
    // The current payload is removed before the new one is added, which keeps a single
    // non-changeID child for getPayload to find.
    Parsable curpl = getPayload();
    if (curpl != null) removeChild(curpl);
    addChild(payload);
  }

  public void setOusn(long ousn) {
    ChangeID crid = (ChangeID) getChildByTag("changeID");
    crid.setSimpleChildValue("originatingUSN", String.valueOf(ousn));
  }

  public void setOnodeId(String nodeId) {
    ChangeID crid = (ChangeID) getChildByTag("changeID");
    crid.setSimpleChildValue("nodeID", nodeId);
  }

  /**
   * Checks if a change record with the given origin usn and origin node id exists in
   * the DB. Returns the rusn of the existing change record or null
   */
  public static String findChangeRecord(long ousn, String onodeid, SqlTransaction trans)
      throws java.sql.SQLException {
    // A null node id returns null before any query is built.
    if (onodeid == null) return null;

    SqlColumn[] cols = {Schema.CHGREC_rusn};
    // The ousn is matched as its decimal string and the node id is lowercased before matching.
    SqlExpression whereOrigin = new SqlExpression(
        new SqlExpression(Schema.CHGREC_ousn, SqlEnum.IS_EQUAL, String.valueOf(ousn)),
        SqlEnum.AND,
        new SqlExpression(Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, onodeid.toLowerCase()));
    SqlQueryDescr selectDesc =
        new SqlQueryDescr(Schema.CHGREC, cols, null, whereOrigin, null, 0);
    SqlQuery findq = selectDesc.createQuery(trans);
    SqlResultSet res = findq.query();

    String result = null;
    // Only the first row is read; any further matching records are ignored, and the rusn is
    // returned as a decimal string.
    if (res.getNextRow()) {
      result = String.valueOf(res.getLong());
    }
    findq.close();
    return result;
  }
}
