/*
 * Gathers the BT_MAIN table handle and its column handles from Schema under one interface,
 * including a second key column that refers to another BT_MAIN row.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BT_MAIN_con {

   public static final SqlTable BT_MAIN_TABLE = Schema.BT_MAIN; 

   public static final SqlColumn BT_MAIN_DBKEY = Schema.BT_MAIN_dbkey; 

   public static final SqlColumn BT_MAIN_DESCR = Schema.BT_MAIN_descr; 

   public static final SqlColumn BT_MAIN_ACCPT = Schema.BT_MAIN_accpt; 

   public static final SqlColumn BT_MAIN_HOSTR = Schema.BT_MAIN_hostr; 

   public static final SqlColumn BT_MAIN_HOST_BT_DBKEY = Schema.BT_MAIN_host_bt_dbkey; 

}
