/*
 * Exposes the TM_MAIN table and the columns dbkey, ovdocs, tm_names, name1, lname1, descr and
 * hidden as constants bound to the matching Schema objects, so callers share one definition of
 * each table and column name.
 */
package com.sap.uddi.helpers.database.gen;

public interface TM_MAIN_con {
  public static final com.sap.uddi.sql.SqlTable  TM_MAIN_TABLE
   = com.sap.uddi.server.Schema.TM_MAIN ;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_DBKEY
   = com.sap.uddi.server.Schema.TM_MAIN_dbkey;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_OVDOCS
   = com.sap.uddi.server.Schema.TM_MAIN_ovdocs;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_TM_NAMES
   = com.sap.uddi.server.Schema.TM_MAIN_tm_names;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_NAME1
   = com.sap.uddi.server.Schema.TM_MAIN_name1;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_LNAME1
   = com.sap.uddi.server.Schema.TM_MAIN_lname1;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_DESCR
   = com.sap.uddi.server.Schema.TM_MAIN_descr;
  public static final com.sap.uddi.sql.SqlColumn TM_MAIN_HIDDEN
   = com.sap.uddi.server.Schema.TM_MAIN_hidden;
}
