/*
 * Business constants from BE_MAIN_con, plus a Schema relation.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.BE_MAIN_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlRelation;

/* *
 * Declarations supporting businesses.
 *
 */
public interface BusinessConstants extends BE_MAIN_con {

  /**
   * This is the same relation object as Schema.BE__UK.
   */
  static final SqlRelation BE_UK_JOIN = Schema.BE__UK;

}
