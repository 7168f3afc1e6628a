/*
 * Exposes the THREAD table and its seven columns (pk, java_class, run_start, run_next, web_srv,
 * thread, ts) as constants bound to the matching Schema objects, giving record and query code one
 * shared set of names for them.
 */
package com.sap.uddi.helpers.database.gen;

public interface THREAD_con
{
    public static final com.sap.uddi.sql.SqlTable  THREAD_TABLE
     = com.sap.uddi.server.Schema.THREAD;
    public static final com.sap.uddi.sql.SqlColumn THREAD_PK
     = com.sap.uddi.server.Schema.THREAD_pk;
    public static final com.sap.uddi.sql.SqlColumn THREAD_JAVA_CLASS
     = com.sap.uddi.server.Schema.THREAD_java_class;
    public static final com.sap.uddi.sql.SqlColumn THREAD_RUN_START
     = com.sap.uddi.server.Schema.THREAD_run_start;
    public static final com.sap.uddi.sql.SqlColumn THREAD_RUN_NEXT
     = com.sap.uddi.server.Schema.THREAD_run_next;
    public static final com.sap.uddi.sql.SqlColumn THREAD_WEB_SRV
     = com.sap.uddi.server.Schema.THREAD_web_srv;
    public static final com.sap.uddi.sql.SqlColumn THREAD_THREAD
     = com.sap.uddi.server.Schema.THREAD_thread;
    public static final com.sap.uddi.sql.SqlColumn THREAD_TS
     = com.sap.uddi.server.Schema.THREAD_ts;

}
