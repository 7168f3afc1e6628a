/*
 * Exposes the TAXONOMY table and its tm_dbkey, val and descr columns as constants bound to the
 * matching Schema objects.
 */
package com.sap.uddi.helpers.database.gen;

public interface TAXONOMY_con {
  public static final com.sap.uddi.sql.SqlTable  TAXONOMY_TABLE
   = com.sap.uddi.server.Schema.TAXONOMY;
  public static final com.sap.uddi.sql.SqlColumn TAXONOMY_TM_DBKEY
   = com.sap.uddi.server.Schema.TAXONOMY_tm_dbkey;
  public static final com.sap.uddi.sql.SqlColumn TAXONOMY_VAL
   = com.sap.uddi.server.Schema.TAXONOMY_val;
  public static final com.sap.uddi.sql.SqlColumn TAXONOMY_DESCR
   = com.sap.uddi.server.Schema.TAXONOMY_descr;
}
