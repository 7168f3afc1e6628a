/*
 * Constants for internalBags and categoryBags, joining ELEM_IB_con and ELEM_CB_con and exposing
 * two Schema relations.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.ELEM_CB_con;
import com.sap.uddi.helpers.database.gen.ELEM_IB_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlRelation;

/* *
 * Declarations supporting internalBags and categoryBags.
 *
 */
public interface BagConstants extends ELEM_IB_con, ELEM_CB_con {
  /**
   * Holds one operator value set, "node".
   */
  public static final String [] VALSET_ORG_OPERATORS = {"node"};

  /**
   * These take their relations from Schema, one for categoryBags and one for internalBags.
   */
  static final SqlRelation CBTM_UKEY = Schema.CBTM__UKEY;
  static final SqlRelation IBTM_UKEY = Schema.IBTM__UKEY;

}
