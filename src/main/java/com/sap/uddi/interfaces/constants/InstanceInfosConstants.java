/*
 * Constants for instanceInfos from BT_TMINST_con, plus a Schema relation.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.BT_TMINST_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlRelation;

/* *
 * Declarations supporting instanceInfos.
 *
 */
public interface InstanceInfosConstants extends BT_TMINST_con {

  /**
   * This is Schema.TMII__UKEY.
   */
  public static final SqlRelation  TMII_UKEY = Schema.TMII__UKEY;

}
