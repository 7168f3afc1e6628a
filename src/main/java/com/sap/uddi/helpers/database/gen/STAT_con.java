/*
 * Interface of constants giving uppercase aliases to the STAT table handle and its columns held in
 * Schema, so code that implements or imports it can name them without going through Schema. Each
 * field simply refers to the matching Schema object. Interface fields are implicitly static and
 * final, so these references cannot be reassigned.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

/**
 * interface STAT_con
**/
public interface STAT_con
{
   /**
    * Table handle for STAT; the column constants below belong to it, and several come in pairs
    * where one name carries an _SM suffix, each mapped to its own Schema column.
    */
   public static SqlTable STAT_TABLE                     = Schema.STAT;
   public static SqlColumn STAT_CAL_DAY                  = Schema.STAT_cal_day              ;
   public static SqlColumn STAT_SESS_SM                  = Schema.STAT_sess_sm              ;
   public static SqlColumn STAT_SESS                     = Schema.STAT_sess                 ;
   public static SqlColumn STAT_PUBLISH_SM               = Schema.STAT_publish_sm           ;
   public static SqlColumn STAT_PUBLISH                  = Schema.STAT_publish              ;
   public static SqlColumn STAT_INQUIRY_SM               = Schema.STAT_inquiry_sm           ;
   public static SqlColumn STAT_INQUIRY                  = Schema.STAT_inquiry              ;
   public static SqlColumn STAT_ADMIN_API                = Schema.STAT_admin_api            ;
   public static SqlColumn STAT_REPL                     = Schema.STAT_repl                 ;
   public static SqlColumn STAT_SUBSCRIPTION_SM          = Schema.STAT_subscription_sm      ;
   public static SqlColumn STAT_SUBSCRIPTION             = Schema.STAT_subscription         ;
   public static SqlColumn STAT_ACCOUNT_SM              = Schema.STAT_account_sm       ;
   public static SqlColumn STAT_ACCOUNT                 = Schema.STAT_account          ;
   public static SqlColumn STAT_CUSTODY                  = Schema.STAT_custody              ;
   public static SqlColumn STAT_DISCOVERY                = Schema.STAT_discovery            ;
   public static SqlColumn STAT_ADMIN_UI                 = Schema.STAT_admin_ui             ;
   public static SqlColumn STAT_OTHER                    = Schema.STAT_other                ;
}
