/*
 * Service constants joining BS_MAIN_con and BS_PROJ_con, plus a Schema relation.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.BS_MAIN_con;
import com.sap.uddi.helpers.database.gen.BS_PROJ_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlRelation;

/* *
 * Declarations supporting services.
 *
 */
public interface ServiceConstants extends BS_MAIN_con, BS_PROJ_con {

  /**
   * This is the same relation as Schema.BS__UK.
   */
  static final SqlRelation BS_UK_JOIN = Schema.BS__UK;

}
