/*
 * Gives short, named constants for the ELEM_IB table and its ten columns, each one referring to
 * the entry of the same name in Schema, so code that implements this interface can use them
 * without qualification.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

/**
 * table and column constants for table 'ELEM_IB'.
 */

public interface ELEM_IB_con {

   /**
    * Each constant is assigned once, when the interface is initialized, from the Schema field of
    * the same name.
    */
   public static final SqlTable ELEM_IB_TABLE = Schema.ELEM_IB;
   public static final SqlColumn ELEM_IB_PARENT_DBKEY = Schema.ELEM_IB_parent_dbkey;
   public static final SqlColumn ELEM_IB_DOCPOS = Schema.ELEM_IB_docpos;
   public static final SqlColumn ELEM_IB_PARENT_TYPE = Schema.ELEM_IB_parent_type;
   public static final SqlColumn ELEM_IB_KRGROUP_DOCPOS = Schema.ELEM_IB_krgroup_docpos;
   public static final SqlColumn ELEM_IB_KRGROUP_TM_UDDIKEY = Schema.ELEM_IB_krgroup_tm_uddikey;
   public static final SqlColumn ELEM_IB_KR_TM_DBKEY = Schema.ELEM_IB_kr_tm_dbkey;
   public static final SqlColumn ELEM_IB_KR_NAME = Schema.ELEM_IB_kr_name;
   public static final SqlColumn ELEM_IB_KR_LNAME = Schema.ELEM_IB_kr_lname;
   public static final SqlColumn ELEM_IB_KR_VALUE = Schema.ELEM_IB_kr_value;
   public static final SqlColumn ELEM_IB_KR_LVALUE = Schema.ELEM_IB_kr_lvalue;
}
