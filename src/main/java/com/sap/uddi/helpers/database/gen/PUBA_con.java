/*
 * Gathers the PUBA table and its sixteen column descriptors from Schema under constant names. Code
 * that implements or imports this interface can then refer to that table's columns without
 * qualifying Schema each time.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface  PUBA_con{

	/**
	 * Each constant holds the same object reference that Schema holds, assigned when the interface
	 * is initialized, so this interface defines no columns of its own.
	 */
	public static final SqlTable PUBA_TABLE = Schema.PUBA;

	public static final SqlColumn PUBA_DBKEY = Schema.PUBA_dbkey;

	public static final SqlColumn PUBA_FROM_BE_DBKEY = Schema.PUBA_from_be_dbkey;

	public static final SqlColumn PUBA_TO_BE_DBKEY = Schema.PUBA_to_be_dbkey;

	public static final SqlColumn PUBA_KR_TM_DBKEY = Schema.PUBA_kr_tm_dbkey;

	public static final SqlColumn PUBA_KR_NAME = Schema.PUBA_kr_name;

	public static final SqlColumn PUBA_KR_VALUE = Schema.PUBA_kr_value;

	public static final SqlColumn PUBA_KR_LNAME = Schema.PUBA_kr_lname;

	public static final SqlColumn PUBA_KR_LVALUE = Schema.PUBA_kr_lvalue;

	public static final SqlColumn PUBA_STATUS = Schema.PUBA_status;

	public static final SqlColumn PUBA_FROM_OP_AUTHNAME = Schema.PUBA_from_op_authname;

	public static final SqlColumn PUBA_FROM_OP_NODEID = Schema.PUBA_from_op_nodeid;

	public static final SqlColumn PUBA_TO_OP_AUTHNAME = Schema.PUBA_to_op_authname;

	public static final SqlColumn PUBA_TO_OP_NODEID = Schema.PUBA_to_op_nodeid;

	public static final SqlColumn PUBA_FROM_SIGNATURE = Schema.PUBA_from_signature;

	public static final SqlColumn PUBA_TO_SIGNATURE = Schema.PUBA_to_signature;

	public static final SqlColumn PUBA_MODIFIED = Schema.PUBA_modified;
}
