/*
 * Binds the BE_DISCURL table and its four column descriptors from com.sap.uddi.server.Schema to
 * constant names, in the same way ACCOUNT_con does for ACCOUNT.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface BE_DISCURL_con
{
    public static final SqlTable BE_DISCURL_TABLE = com.sap.uddi.server.Schema.BE_DISCURL;
    public static final SqlColumn BE_DISCURL_PARENT_DBKEY = com.sap.uddi.server.Schema.BE_DISCURL_parent_dbkey;
    public static final SqlColumn BE_DISCURL_DOCPOS = com.sap.uddi.server.Schema.BE_DISCURL_docpos;
    public static final SqlColumn BE_DISCURL_USETYPE = com.sap.uddi.server.Schema.BE_DISCURL_usetype;
    public static final SqlColumn BE_DISCURL_URL = com.sap.uddi.server.Schema.BE_DISCURL_url;
}
