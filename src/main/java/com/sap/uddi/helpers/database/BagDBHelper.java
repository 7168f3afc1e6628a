package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.AbstractRequest;
import com.sap.uddi.helpers.database.gen.ELEM_CB_dal;
import com.sap.uddi.helpers.database.gen.ELEM_IB_dal;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.helpers.database.key.UKRecCache;
import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.interfaces.ComplexParsable;
import com.sap.uddi.interfaces.ElementFactory;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.constants.BagConstants;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;

import java.sql.SQLException;

/**
 * Stores and reads categoryBags (table ELEM_CB) and identifierBags (table ELEM_IB): one row per
 * keyedReference, numbered by docpos in document order, the top-level keyedReferences first.
 * The keyedReferences of a (v3) keyedReferenceGroup also carry the group's position and tModelKey.
 * The tModel is stored by its dbkey and the lower-case copies of keyName and keyValue are the
 * columns the find handlers match case-insensitively.
 */
public class BagDBHelper implements BagConstants {

  private BagDBHelper() {
  }

  /**
   * Replaces the bag rows of the bag's parent, which must be a MainElement (the callers set it).
   *
   * @param bagTag "identifierBag" or "categoryBag"
   * @param parentType BE, BS, BT or TM
   */
  public static void save(String bagTag, String parentType, ComplexParsable bag, RequestContext rc)
      throws SQLException {
    boolean isIdBag = "identifierBag".equals(bagTag);
    SqlStatementDescr insert = isIdBag ? ELEM_IB_dal.s_sd_insert : ELEM_CB_dal.s_sd_insert;
    SqlTransaction trans = rc.getSqlTransaction();
    UKRecCache ukcache = ((AbstractRequest) rc.getRequest()).getUKRecCache();
    long parentDbKey = ((MainElement) bag.getParent()).getDBKey(rc);

    UDDIDbUtil.deleteElement(trans, isIdBag ? ELEM_IB_TABLE : ELEM_CB_TABLE, parentDbKey);

    short docpos = 0;
    Parsable[] krefs = bag.getChildrenByTag("keyedReference");
    for (int i = 0; i < krefs.length; i++) {
      insertKref(insert, trans, ukcache, parentDbKey, ++docpos, parentType, (short) 0, null,
          (ComplexParsable) krefs[i]);
    }
    Parsable[] groups = bag.getChildrenByTag("keyedReferenceGroup");
    for (int g = 0; g < groups.length; g++) {
      ComplexParsable group = (ComplexParsable) groups[g];
      krefs = group.getChildrenByTag("keyedReference");
      for (int i = 0; i < krefs.length; i++) {
        insertKref(insert, trans, ukcache, parentDbKey, ++docpos, parentType, (short) (g + 1),
            group.getAttributeValue("tModelKey"), (ComplexParsable) krefs[i]);
      }
    }
  }

  /**
   * Binds in the column order of s_allColumns, which ELEM_CB_dal and ELEM_IB_dal share.
   * groupPos 0 (no group) is stored as NULL.
   */
  private static void insertKref(SqlStatementDescr insert, SqlTransaction trans, UKRecCache ukcache,
      long parentDbKey, short docpos, String parentType, short groupPos, String groupTmKey,
      ComplexParsable kref) throws SQLException {
    String name = kref.getAttributeValue("keyName");
    if (null == name) {
      name = "";
    }
    String value = kref.getAttributeValue("keyValue");
    // The validators have lower-cased the tModelKey and checked that the tModel exists.
    long tmDbKey = ukcache.read(kref.getAttributeValue("tModelKey").toLowerCase()).get_dbkey();

    SqlStatement stmt = insert.createStatement(trans);
    try {
      stmt.setLong(parentDbKey);
      stmt.setShort(docpos);
      stmt.setString(parentType);
      stmt.setShort(groupPos, groupPos == 0);
      stmt.setString(groupTmKey);
      stmt.setLong(tmDbKey);
      stmt.setString(name, false);
      stmt.setString(name.toLowerCase(), false);
      stmt.setString(value, false);
      stmt.setString(value.toLowerCase(), false);
      stmt.execute();
    } finally {
      SqlUtil.tryClose(stmt);
    }
  }

  /**
   * Reads the bag of the given parent from ELEM_CB or ELEM_IB (the table passed). The tModelKeys
   * come in the key form of the request's UDDI version.
   *
   * @return the categoryBag or identifierBag, or null when the parent has no rows
   */
  public static ComplexParsable load(SqlTable table, long parentDbKey, RequestContext rc)
      throws SQLException {
    boolean isIdBag = (table == ELEM_IB_TABLE);
    SqlColumn[] cols = isIdBag
        ? new SqlColumn[] {MainElementsDBHelper.getUddiKeyColumn(rc), ELEM_IB_DOCPOS,
            ELEM_IB_KRGROUP_DOCPOS, ELEM_IB_KRGROUP_TM_UDDIKEY, ELEM_IB_KR_NAME, ELEM_IB_KR_VALUE}
        : new SqlColumn[] {MainElementsDBHelper.getUddiKeyColumn(rc), ELEM_CB_DOCPOS,
            ELEM_CB_KRGROUP_DOCPOS, ELEM_CB_KRGROUP_TM_UDDIKEY, ELEM_CB_KR_NAME, ELEM_CB_KR_VALUE};
    SqlExpression where = new SqlExpression(isIdBag ? ELEM_IB_PARENT_DBKEY : ELEM_CB_PARENT_DBKEY,
        SqlEnum.IS_EQUAL, "?");
    // ordered by docpos, the second selected column
    SqlQueryDescr descr = new SqlQueryDescr(new SqlTable[] {ELEM_KEY_con.ELEM_KEY_TABLE, table},
        cols, new SqlRelation[] {isIdBag ? IBTM_UKEY : CBTM_UKEY}, where, new int[] {2});

    ComplexParsable bag = null;
    ComplexParsable group = null;
    short groupPos = 0;
    SqlQuery query = descr.createQuery(rc.getSqlTransaction());
    SqlResultSet rs = null;
    try {
      query.setLong(parentDbKey);
      rs = query.query();
      while (rs.getNextRow()) {
        if (null == bag) {
          bag = ElementFactory.tagToComplexElem(isIdBag ? "identifierBag" : "categoryBag");
        }
        ComplexParsable kref = ElementFactory.tagToComplexElem("keyedReference");
        kref.setAttribute("tModelKey", rs.getString());
        rs.getShort(); // docpos
        short pos = rs.getShort();
        boolean inGroup = !rs.wasNull();
        String groupTmKey = rs.getString();
        kref.setAttribute("keyName", rs.getString());
        kref.setAttribute("keyValue", rs.getString());
        if (!inGroup) {
          bag.addChild(kref);
          continue;
        }
        // the rows of one group are adjacent, as save numbers them one after the other
        if (null == group || pos != groupPos) {
          group = ElementFactory.tagToComplexElem("keyedReferenceGroup");
          group.setAttribute("tModelKey", groupTmKey);
          groupPos = pos;
          bag.addChild(group);
        }
        group.addChild(kref);
      }
    } finally {
      SqlUtil.tryClose(rs);
      SqlUtil.tryClose(query);
    }
    return bag;
  }
}
