/*
 * Gathers the BS_PROJ table handle and its column handles from Schema under one interface: a
 * parent key, a position, and key strings in two forms for two kinds of entity.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BS_PROJ_con {

   public static final SqlTable BS_PROJ_TABLE = Schema.BS_PROJ; 

   /**
    * Parent key column, paired with docpos below; the record class keeps the same column order.
    */
   public static final SqlColumn BS_PROJ_PARENT_DBKEY = Schema.BS_PROJ_parent_dbkey; 

   public static final SqlColumn BS_PROJ_BS_UDDIKEY_V3 = Schema.BS_PROJ_bs_uddikey_v3; 

   public static final SqlColumn BS_PROJ_DOCPOS = Schema.BS_PROJ_docpos; 

   public static final SqlColumn BS_PROJ_BS_UDDIKEY_V2 = Schema.BS_PROJ_bs_uddikey_v2; 

   public static final SqlColumn BS_PROJ_BE_UDDIKEY_V2 = Schema.BS_PROJ_be_uddikey_v2; 

   public static final SqlColumn BS_PROJ_BE_UDDIKEY_V3 = Schema.BS_PROJ_be_uddikey_v3; 

}
