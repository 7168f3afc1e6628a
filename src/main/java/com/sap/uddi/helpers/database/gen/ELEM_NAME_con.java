/*
 * Gives the ELEM_NAME table and its seven columns short names here by referring to the matching
 * objects in Schema.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface ELEM_NAME_con
{
    
    /**
     * The same table object held in Schema.ELEM_NAME, not a separate copy.
     */
    public static final SqlTable ELEM_NAME_TABLE = Schema.ELEM_NAME;
    
    public static final SqlColumn ELEM_NAME_PARENT_DBKEY = Schema.ELEM_NAME_parent_dbkey;
    
    public static final SqlColumn ELEM_NAME_DOCPOS = Schema.ELEM_NAME_docpos;
    
    public static final SqlColumn ELEM_NAME_PARENT_TYPE = Schema.ELEM_NAME_parent_type;
    
    public static final SqlColumn ELEM_NAME_LANG = Schema.ELEM_NAME_lang;
    
    public static final SqlColumn ELEM_NAME_LLANG = Schema.ELEM_NAME_llang;
    
    public static final SqlColumn ELEM_NAME_LNAME = Schema.ELEM_NAME_lname;
    
    public static final SqlColumn ELEM_NAME_NAME = Schema.ELEM_NAME_name;
}
