/*
 * Binds the ACCOUNT table and its sixteen column descriptors to constant names, each taken from
 * the matching static field of com.sap.uddi.server.Schema. Code that implements this interface can
 * use these short names instead of qualifying every table and column through Schema, and
 * ACCOUNT_rec keeps one field per column listed here.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface ACCOUNT_con
{
    /**
     * These constants copy the references once, when the interface is initialized. If a Schema
     * field is still null at that moment, the constant stays null, because a static final field is
     * never read again.
     */
    public static final SqlTable ACCOUNT_TABLE = com.sap.uddi.server.Schema.ACCOUNT;
    public static final SqlColumn ACCOUNT_DBKEY = com.sap.uddi.server.Schema.ACCOUNT_dbkey;
    public static final SqlColumn ACCOUNT_ID = com.sap.uddi.server.Schema.ACCOUNT_id;
    public static final SqlColumn ACCOUNT_NAME = com.sap.uddi.server.Schema.ACCOUNT_name;
    public static final SqlColumn ACCOUNT_LEV = com.sap.uddi.server.Schema.ACCOUNT_lev;
    public static final SqlColumn ACCOUNT_FLAGS = com.sap.uddi.server.Schema.ACCOUNT_flags;
    public static final SqlColumn ACCOUNT_TYP = com.sap.uddi.server.Schema.ACCOUNT_typ;
    public static final SqlColumn ACCOUNT_EMAIL = com.sap.uddi.server.Schema.ACCOUNT_email;
    public static final SqlColumn ACCOUNT_PW = com.sap.uddi.server.Schema.ACCOUNT_pw;
    public static final SqlColumn ACCOUNT_CREATED = com.sap.uddi.server.Schema.ACCOUNT_created;
    public static final SqlColumn ACCOUNT_LASTUPDATE = com.sap.uddi.server.Schema.ACCOUNT_lastupdate;
    public static final SqlColumn ACCOUNT_STATUS = com.sap.uddi.server.Schema.ACCOUNT_status;
    public static final SqlColumn ACCOUNT_LANG = com.sap.uddi.server.Schema.ACCOUNT_lang;
    public static final SqlColumn ACCOUNT_FULLNAME = com.sap.uddi.server.Schema.ACCOUNT_fullname;
    public static final SqlColumn ACCOUNT_ADDRESS = com.sap.uddi.server.Schema.ACCOUNT_address;
    public static final SqlColumn ACCOUNT_PHONE = com.sap.uddi.server.Schema.ACCOUNT_phone;
    public static final SqlColumn ACCOUNT_TOKEN = com.sap.uddi.server.Schema.ACCOUNT_token;
}
