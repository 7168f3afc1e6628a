/*
 * Gathers the BT_TMINST table handle and its column handles from Schema under one interface: a
 * parent key, a position, a second key, a description and a detail column, each reachable by a
 * short constant name.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BT_TMINST_con {

   public static final SqlTable BT_TMINST_TABLE = Schema.BT_TMINST; 

   public static final SqlColumn BT_TMINST_PARENT_DBKEY = Schema.BT_TMINST_parent_dbkey; 

   public static final SqlColumn BT_TMINST_DOCPOS = Schema.BT_TMINST_docpos; 

   public static final SqlColumn BT_TMINST_TM_DBKEY = Schema.BT_TMINST_tm_dbkey; 

   public static final SqlColumn BT_TMINST_DESCR = Schema.BT_TMINST_descr; 

   public static final SqlColumn BT_TMINST_DETAIL = Schema.BT_TMINST_detail; 

}
