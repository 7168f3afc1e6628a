/*
 * Gathers the BS_MAIN table handle and its key, name and description column handles from Schema
 * under one interface, so callers can name them by short constants.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BS_MAIN_con {

   public static final SqlTable BS_MAIN_TABLE = Schema.BS_MAIN; 

   public static final SqlColumn BS_MAIN_DBKEY = Schema.BS_MAIN_dbkey; 

   public static final SqlColumn BS_MAIN_BS_NAMES = Schema.BS_MAIN_bs_names; 

   public static final SqlColumn BS_MAIN_NAME1 = Schema.BS_MAIN_name1; 

   public static final SqlColumn BS_MAIN_LNAME1 = Schema.BS_MAIN_lname1; 

   public static final SqlColumn BS_MAIN_DESCR = Schema.BS_MAIN_descr; 

}
