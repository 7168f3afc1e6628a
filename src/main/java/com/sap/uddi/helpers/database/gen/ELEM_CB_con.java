/*
 * Names the ELEM_CB table and its ten column descriptors as constants that hold the same objects
 * as the matching Schema fields. The kr_ name and value columns come in plain and l-prefixed
 * pairs, and each member of a pair maps to its own Schema column.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface ELEM_CB_con
{
  public static final SqlTable ELEM_CB_TABLE = Schema.ELEM_CB;
  public static final SqlColumn ELEM_CB_PARENT_DBKEY = Schema.ELEM_CB_parent_dbkey;
  public static final SqlColumn ELEM_CB_DOCPOS = Schema.ELEM_CB_docpos;
  public static final SqlColumn ELEM_CB_PARENT_TYPE = Schema.ELEM_CB_parent_type;
  public static final SqlColumn ELEM_CB_KRGROUP_DOCPOS = Schema.ELEM_CB_krgroup_docpos;
  public static final SqlColumn ELEM_CB_KRGROUP_TM_UDDIKEY = Schema.ELEM_CB_krgroup_tm_uddikey;
  public static final SqlColumn ELEM_CB_KR_TM_DBKEY = Schema.ELEM_CB_kr_tm_dbkey;
  public static final SqlColumn ELEM_CB_KR_NAME = Schema.ELEM_CB_kr_name;
  public static final SqlColumn ELEM_CB_KR_LNAME = Schema.ELEM_CB_kr_lname;
  public static final SqlColumn ELEM_CB_KR_VALUE = Schema.ELEM_CB_kr_value;
  public static final SqlColumn ELEM_CB_KR_LVALUE = Schema.ELEM_CB_kr_lvalue;

}
