/*
 * Binding constants from BT_MAIN_con, plus a Schema relation.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.BT_MAIN_con;
import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlRelation;

/* *
 * Declarations supporting bindings.
 *
 */
public interface BindingConstants extends BT_MAIN_con {

  /**
   * This is the same relation object as Schema.BT__UK.
   */
  static final SqlRelation BT_UK_JOIN = Schema.BT__UK;

}
