/*
 * Gathers the BE_MAIN table handle and its column handles from Schema under one interface, so code
 * that implements or imports it can use short constant names. Each constant holds the same
 * reference as its Schema field.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BE_MAIN_con {

   public static final SqlTable BE_MAIN_TABLE = Schema.BE_MAIN; 

   /**
    * The key column comes first here, in the same order as the fields of the matching record
    * class.
    */
   public static final SqlColumn BE_MAIN_DBKEY = Schema.BE_MAIN_dbkey; 

   public static final SqlColumn BE_MAIN_BE_NAMES = Schema.BE_MAIN_be_names; 

   public static final SqlColumn BE_MAIN_NAME1 = Schema.BE_MAIN_name1; 

   public static final SqlColumn BE_MAIN_LNAME1 = Schema.BE_MAIN_lname1; 

   public static final SqlColumn BE_MAIN_DESCR = Schema.BE_MAIN_descr; 

   public static final SqlColumn BE_MAIN_CONTACTS = Schema.BE_MAIN_contacts; 

}
