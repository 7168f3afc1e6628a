/*
 * Gives names to the ELEM_KEY table and its twelve columns, holding the key in two forms, its
 * type, its parent link and position, a signature, and operational name, node, creation and change
 * data, each taken directly from the field of the same name in Schema.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

/**
 * table and column constants for table 'ELEM_KEY'.
 */

public interface ELEM_KEY_con {

   /**
    * Both the table and column constants are references to the Schema objects, so code that uses
    * these names and code that uses Schema directly work with the same instances.
    */
   public static final SqlTable ELEM_KEY_TABLE = Schema.ELEM_KEY;
   public static final SqlColumn ELEM_KEY_DBKEY = Schema.ELEM_KEY_dbkey;
   public static final SqlColumn ELEM_KEY_UDDIKEY_V2 = Schema.ELEM_KEY_uddikey_v2;
   public static final SqlColumn ELEM_KEY_UDDIKEY_V3 = Schema.ELEM_KEY_uddikey_v3;
   public static final SqlColumn ELEM_KEY_TYP = Schema.ELEM_KEY_typ;
   public static final SqlColumn ELEM_KEY_PARENT_DBKEY = Schema.ELEM_KEY_parent_dbkey;
   public static final SqlColumn ELEM_KEY_DOCPOS = Schema.ELEM_KEY_docpos;
   public static final SqlColumn ELEM_KEY_SIGNATURE = Schema.ELEM_KEY_signature;
   public static final SqlColumn ELEM_KEY_OP_AUTHNAME = Schema.ELEM_KEY_op_authname;
   public static final SqlColumn ELEM_KEY_OP_NODEID = Schema.ELEM_KEY_op_nodeid;
   public static final SqlColumn ELEM_KEY_OP_CREATED = Schema.ELEM_KEY_op_created;
   public static final SqlColumn ELEM_KEY_OP_MODIFIED = Schema.ELEM_KEY_op_modified;
   public static final SqlColumn ELEM_KEY_OP_MOD_INC_CHD = Schema.ELEM_KEY_op_mod_inc_chd;
}
