/*
 * Gives the PARAM table and its name, qualifier, val and created columns short names here by
 * referring to the matching objects in Schema.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface PARAM_con
{
    
    public static final SqlTable PARAM_TABLE = Schema.PARAM;
    
    public static final SqlColumn PARAM_NAME = Schema.PARAM_name;
    
    public static final SqlColumn PARAM_QUALIFIER = Schema.PARAM_qualifier;
    
    public static final SqlColumn PARAM_VAL = Schema.PARAM_val;
    
    public static final SqlColumn PARAM_CREATED = Schema.PARAM_created;
}
