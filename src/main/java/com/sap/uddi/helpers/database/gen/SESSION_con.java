/*
 * Gives the SESSION table and its token, parent key, created and timeout columns constant names,
 * each taken from the matching Schema field.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface SESSION_con
{
	SqlTable SESSION_TABLE = Schema.SESSION;
	SqlColumn SESSION_TOKEN = Schema.SESSION_token;
	SqlColumn SESSION_PARENT_DBKEY = Schema.SESSION_parent_dbkey;
	SqlColumn SESSION_CREATED = Schema.SESSION_created;
	SqlColumn SESSION_TIMEOUT = Schema.SESSION_timeout;
}
