/*
 * Turns one declarative table, schemaDef, into the runtime schema objects of the server: tables,
 * columns and relations, each stored in a public static field of the same name. initialize() walks
 * schemaDef in three passes, first columns, then tables built from those columns, then relation
 * pairs built from column lists, and finally hands the arrays to DB and prepares statements. Every
 * name seen, and every name without a matching field, is collected in sorted sets that report()
 * logs whether or not initialization succeeds. The getTableNames, getColNames, getColTypes and
 * getVarName lookups read schemaDef directly and do not depend on initialize() having run.
 */
package com.sap.uddi.server;

import com.sap.uddi.helpers.database.util.UDDIDbUtil;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlDatabase;
import com.sap.uddi.sql.SqlRelation;
import com.sap.uddi.sql.SqlSequence;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringList;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Central meta data definition for all of the tables in the data base schema.
 * 
 * The schemaDef array declares all tables, columns and relations. initialize()
 * builds the corresponding SqlTable, SqlColumn and SqlRelation objects from it
 * and assigns them to the public static fields of this class with the same
 * name. Names in schemaDef without a matching field are reported as missing.
 */

public class Schema {

    private static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/server/Schema.java#1 $";

    
    /**
     * Prefix put before the log messages written by this class.
     */
    private static final String METHOD_MARK = "*METHOD*";
    
    /**
     * The entry kinds below are plain Object instances, so initialize() tells them apart by
     * identity (==); a schemaDef row only counts as a table, column or relation when its [0] is
     * one of these very objects. COLUMN_NAMED rows carry a fifth element that overrides the data
     * base column name that would otherwise be derived from the variable name.
     */
    private static final Object TABLE = new Object(); // [1]: table name, [2]: description
    private static final Object COLUMN_NAMED = new Object(); // [1]: variable name, [2]: type, [3]: options, [4]: data base column name
    private static final Object COLUMN = new Object(); // [1]: variable name, [2]: type, [3]: options, [4]: description
    private static final Object RELATION = new Object(); // [1]: variable name, [2]: relation name, [3]: source columns, [4]: cardinality
    private static final Object INVERSE_RELATION = new Object(); // [1]: variable name, [2]: relation name, [3]: destination columns, [4]: cardinality
    /**
     * The cardinality markers are passed through unchanged to the SqlRelation constructor; this
     * class never inspects them.
     */
    private static final Object CARD_ONE = new Object(); // cardinality constants
    private static final Object CARD_MANY = new Object();
    private static final Object CARD_ZERO_ONE = new Object();
    private static final Object CARD_ZERO_MANY = new Object();
    private static final Object CARD_ONE_MANY = new Object(); 

    final public static int VERSION=20030314;
    
    /**
     * Must be assigned before initialize() runs, because the last stage calls DB.defineSchema;
     * with DB still null that call fails and initialize() ends in an Error.
     */
    public static SqlDatabase DB;
    public static SqlDatabase getDB() { return DB; }
    /**
     * These sequence fields have no entry in schemaDef, so initialize() never assigns them.
     */
    public static SqlSequence DB_KEY;
    public static SqlSequence VM_ID;
    public static SqlSequence SRV_JOB_ID;
    public static SqlSequence STT_KEY;
    public static SqlSequence OUSN;
    public static SqlSequence USN;
    /**
     * Each table field is filled by stage 2 of initialize() when a TABLE row with exactly this
     * name exists; until then it stays null.
     */
    public static SqlTable ACCOUNT;
    public static SqlTable BE_DISCURL;
    public static SqlTable BE_MAIN;
    public static SqlTable BS_MAIN;
    public static SqlTable BS_PROJ;
    public static SqlTable BT_MAIN;
    public static SqlTable BT_TMINST;
    public static SqlTable CHGREC;
    public static SqlTable CHGREC_ERR;
    public static SqlTable ELEM_CB;
    public static SqlTable ELEM_IB;
    public static SqlTable ELEM_KEY;
    public static SqlTable ELEM_NAME;
    public static SqlTable PARAM;
    public static SqlTable PUBA;
    public static SqlTable SESSION;
    public static SqlTable STAT;
    public static SqlTable TAXONOMY;
    public static SqlTable THREAD;
    public static SqlTable TM_MAIN;
    /**
     * Column fields are named by the variable name in column [1] of schemaDef and are filled in
     * stage 1 of initialize(); any rename here must be matched in schemaDef, or the name is logged
     * as missing and the new field stays null.
     */
    public static SqlColumn ACCOUNT_address;
    public static SqlColumn ACCOUNT_created;
    public static SqlColumn ACCOUNT_dbkey;
    public static SqlColumn ACCOUNT_email;
    public static SqlColumn ACCOUNT_flags;
    public static SqlColumn ACCOUNT_fullname;
    public static SqlColumn ACCOUNT_id;
    public static SqlColumn ACCOUNT_lang;
    public static SqlColumn ACCOUNT_lastupdate;
    public static SqlColumn ACCOUNT_lev;
    public static SqlColumn ACCOUNT_name;
    public static SqlColumn ACCOUNT_phone;
    public static SqlColumn ACCOUNT_pw;
    public static SqlColumn ACCOUNT_status;
    public static SqlColumn ACCOUNT_token;
    public static SqlColumn ACCOUNT_typ;
    public static SqlColumn BE_DISCURL_docpos;
    public static SqlColumn BE_DISCURL_parent_dbkey;
    public static SqlColumn BE_DISCURL_url;
    public static SqlColumn BE_DISCURL_usetype;
    public static SqlColumn BE_MAIN_contacts;
    public static SqlColumn BE_MAIN_dbkey;
    public static SqlColumn BE_MAIN_descr;
    public static SqlColumn BE_MAIN_lname1;
    public static SqlColumn BE_MAIN_name1;
    public static SqlColumn BE_MAIN_be_names;
    public static SqlColumn BS_MAIN_dbkey;
    public static SqlColumn BS_MAIN_descr;
    public static SqlColumn BS_MAIN_lname1;
    public static SqlColumn BS_MAIN_name1;
    public static SqlColumn BS_MAIN_bs_names;
    public static SqlColumn BS_PROJ_be_uddikey_v2;
    public static SqlColumn BS_PROJ_be_uddikey_v3;
    public static SqlColumn BS_PROJ_bs_uddikey_v2;
    public static SqlColumn BS_PROJ_bs_uddikey_v3;
    public static SqlColumn BS_PROJ_docpos;
    public static SqlColumn BS_PROJ_parent_dbkey;
    public static SqlColumn BT_MAIN_accpt;
    public static SqlColumn BT_MAIN_dbkey;
    public static SqlColumn BT_MAIN_descr;
    public static SqlColumn BT_MAIN_hostr;
    public static SqlColumn BT_MAIN_host_bt_dbkey;
    public static SqlColumn BT_TMINST_descr;
    public static SqlColumn BT_TMINST_detail;
    public static SqlColumn BT_TMINST_docpos;
    public static SqlColumn BT_TMINST_parent_dbkey;
    public static SqlColumn BT_TMINST_tm_dbkey;
    public static SqlColumn CHGREC_ERR_category;
    public static SqlColumn CHGREC_ERR_created;
    public static SqlColumn CHGREC_ERR_fix;
    public static SqlColumn CHGREC_ERR_info;
    public static SqlColumn CHGREC_ERR_lev;
    public static SqlColumn CHGREC_ERR_occurrences;
    public static SqlColumn CHGREC_ERR_onodeid;
    public static SqlColumn CHGREC_ERR_ousn;
    public static SqlColumn CHGREC_ERR_rnodeid;
    public static SqlColumn CHGREC_ackreq;
    public static SqlColumn CHGREC_created;
    public static SqlColumn CHGREC_lusn;
    public static SqlColumn CHGREC_onodeid;
    public static SqlColumn CHGREC_ousn;
    public static SqlColumn CHGREC_payload;
    public static SqlColumn CHGREC_rnodeid;
    public static SqlColumn CHGREC_rusn;
    public static SqlColumn ELEM_CB_docpos;
    public static SqlColumn ELEM_CB_kr_name;
    public static SqlColumn ELEM_CB_kr_lname;
    public static SqlColumn ELEM_CB_kr_tm_dbkey;
    public static SqlColumn ELEM_CB_kr_value;
    public static SqlColumn ELEM_CB_kr_lvalue;
    public static SqlColumn ELEM_CB_krgroup_docpos;
    public static SqlColumn ELEM_CB_krgroup_tm_uddikey;
    public static SqlColumn ELEM_CB_parent_dbkey;
    public static SqlColumn ELEM_CB_parent_type;
    public static SqlColumn ELEM_IB_docpos;
    public static SqlColumn ELEM_IB_kr_name;
    public static SqlColumn ELEM_IB_kr_lname;
    public static SqlColumn ELEM_IB_kr_tm_dbkey;
    public static SqlColumn ELEM_IB_kr_value;
    public static SqlColumn ELEM_IB_kr_lvalue;
    public static SqlColumn ELEM_IB_krgroup_docpos;
    public static SqlColumn ELEM_IB_krgroup_tm_uddikey;
    public static SqlColumn ELEM_IB_parent_dbkey;
    public static SqlColumn ELEM_IB_parent_type;
    public static SqlColumn ELEM_KEY_dbkey;
    public static SqlColumn ELEM_KEY_docpos;
    public static SqlColumn ELEM_KEY_op_authname;
    public static SqlColumn ELEM_KEY_op_created;
    public static SqlColumn ELEM_KEY_op_mod_inc_chd;
    public static SqlColumn ELEM_KEY_op_modified;
    public static SqlColumn ELEM_KEY_op_nodeid;
    public static SqlColumn ELEM_KEY_parent_dbkey;
    public static SqlColumn ELEM_KEY_signature;
    public static SqlColumn ELEM_KEY_typ;
    public static SqlColumn ELEM_KEY_uddikey_v2;
    public static SqlColumn ELEM_KEY_uddikey_v3;
    public static SqlColumn ELEM_NAME_docpos;
    public static SqlColumn ELEM_NAME_lang;
    public static SqlColumn ELEM_NAME_llang;
    public static SqlColumn ELEM_NAME_lname;
    public static SqlColumn ELEM_NAME_name;
    public static SqlColumn ELEM_NAME_parent_dbkey;
    public static SqlColumn ELEM_NAME_parent_type;
    public static SqlColumn PARAM_created;
    public static SqlColumn PARAM_name;
    public static SqlColumn PARAM_qualifier;
    public static SqlColumn PARAM_val;
    public static SqlColumn PUBA_dbkey;
    public static SqlColumn PUBA_from_be_dbkey;
    public static SqlColumn PUBA_from_op_authname;
    public static SqlColumn PUBA_from_op_nodeid;
    public static SqlColumn PUBA_from_signature;
    public static SqlColumn PUBA_kr_name;
    public static SqlColumn PUBA_kr_lname;
    public static SqlColumn PUBA_kr_tm_dbkey;
    public static SqlColumn PUBA_kr_value;
    public static SqlColumn PUBA_kr_lvalue;
    public static SqlColumn PUBA_modified;
    public static SqlColumn PUBA_status;
    public static SqlColumn PUBA_to_be_dbkey;
    public static SqlColumn PUBA_to_op_authname;
    public static SqlColumn PUBA_to_op_nodeid;
    public static SqlColumn PUBA_to_signature;
    public static SqlColumn SESSION_created;
    public static SqlColumn SESSION_parent_dbkey;
    public static SqlColumn SESSION_timeout;
    public static SqlColumn SESSION_token;
    public static SqlColumn STAT_account;
    public static SqlColumn STAT_account_sm;
    public static SqlColumn STAT_admin_api;
    public static SqlColumn STAT_admin_ui;
    public static SqlColumn STAT_custody;
    public static SqlColumn STAT_cal_day;
    public static SqlColumn STAT_discovery;
    public static SqlColumn STAT_inquiry;
    public static SqlColumn STAT_inquiry_sm;
    public static SqlColumn STAT_other;
    public static SqlColumn STAT_publish;
    public static SqlColumn STAT_publish_sm;
    public static SqlColumn STAT_repl;
    public static SqlColumn STAT_sess;
    public static SqlColumn STAT_sess_sm;
    public static SqlColumn STAT_subscription;
    public static SqlColumn STAT_subscription_sm;
    public static SqlColumn TAXONOMY_descr;
    public static SqlColumn TAXONOMY_tm_dbkey;
    public static SqlColumn TAXONOMY_val;
    public static SqlColumn THREAD_java_class;
    public static SqlColumn THREAD_pk;
    public static SqlColumn THREAD_run_next;
    public static SqlColumn THREAD_run_start;
    public static SqlColumn THREAD_thread;
    public static SqlColumn THREAD_ts;
    public static SqlColumn THREAD_web_srv;
    public static SqlColumn TM_MAIN_dbkey;
    public static SqlColumn TM_MAIN_descr;
    public static SqlColumn TM_MAIN_hidden;
    public static SqlColumn TM_MAIN_lname1;
    public static SqlColumn TM_MAIN_name1;
    public static SqlColumn TM_MAIN_ovdocs;
    public static SqlColumn TM_MAIN_tm_names;
    
    /**
     * Forward relations, filled in stage 3 from RELATION rows; each name must equal column [1] of
     * its row.
     */
    public static SqlRelation BE__UK;
    public static SqlRelation BS__UK;
    public static SqlRelation BT__UK;
    public static SqlRelation CBTM__UKEY;
    public static SqlRelation IBTM__UKEY;
    public static SqlRelation TMII__UKEY;
    public static SqlRelation TM__UK;
    
    /**
     * Inverse relations, taken from rel.getInverse() and assigned under the name in column [1] of
     * the INVERSE_RELATION row that follows each RELATION row.
     */
    public static SqlRelation UKEY__CBTM;
    public static SqlRelation UKEY__IBTM;
    public static SqlRelation UKEY__TMII;

    /**
     * The remaining inverse relations from key entries back to the main entity tables.
     */
    public static SqlRelation UK__BE;
    public static SqlRelation UK__BS;
    public static SqlRelation UK__BT;
    public static SqlRelation UK__TM;

    /**
     * Here follows the defining expressions.
     */
    private static Object[][] schemaDef = {
        // syntax: schemaDef [] [0] is a TABLE, COLUMN or RELATION kind
        //
        // table syntax example (cf. "ACCOUNT" below):
        // [0] is just TABLE
        // [1] is the table's name
        // [2] is the description of the table
        //
        // column syntax example (cf. "ACCOUNT_id" below):
        // [0] is just COLUMN
        // [1] is the variable name, table name and column name joined by '_'
        // [2] is the type, an SQL column description like "VC(255)"
        // [3] is a comma-separated list of optional items, these are:
        //      NN      :- column is not nullable
        //      UN      :- column is unique or is a part of an unique key
        //      IDX      :- column is indexed
        //      PK      :- primary key
        {TABLE, "ACCOUNT","Account Information"},
        {TABLE, "BE_MAIN","Business Entities" },
        {TABLE, "BE_DISCURL","Discovery URL's" },
        {TABLE, "BS_MAIN","Business Services" },
        {TABLE, "BS_PROJ","Service projections" },
        {TABLE, "BT_MAIN","Binding Templates" },
        {TABLE, "BT_TMINST","Binding Templates TModel Instance Infos" },
        {TABLE, "CHGREC","Change Records" },
        {TABLE, "CHGREC_ERR","Invalid Change Records table" },
        {TABLE, "ELEM_CB","Category bag table." },
        {TABLE, "ELEM_IB","Identifier bag table." },
        {TABLE, "ELEM_KEY","UDDI key. Any entity that has a UDDI key has an entry in this table." },
        {TABLE, "ELEM_NAME","Name Tables" },
        {TABLE, "PARAM","Parameter Handling"},
        {TABLE, "PUBA","Publisher Assertions."},
        {TABLE, "SESSION","Session table"},
        {TABLE, "STAT","Statistics Table" },
        {TABLE, "TAXONOMY","Taxomony Values" },
        {TABLE, "THREAD","Singleton Thread Table" },
        {TABLE, "TM_MAIN","tModels" },

        {COLUMN, "ACCOUNT_dbkey","K","PK","Prim. key for table ACC"},
        {COLUMN, "ACCOUNT_id","VC(41)","NN,IDX","GUID"},
        {COLUMN, "ACCOUNT_name","VC(30)","NN,IDX","Account login name"},
        {COLUMN, "ACCOUNT_lev","N(5)","","level"},
        {COLUMN, "ACCOUNT_flags","N(10)","","flags for specific behaviour"},
        {COLUMN, "ACCOUNT_typ","VC(1)","","type internal, external, system"},
        {COLUMN, "ACCOUNT_email","VC(255)","","email"},
        {COLUMN, "ACCOUNT_pw","VC(255)","","password"},
        {COLUMN, "ACCOUNT_created","D","","timestamp for creation"},
        {COLUMN, "ACCOUNT_lastupdate","D","","timestamp for update"},
        {COLUMN, "ACCOUNT_status","VC(1)","","status: active (A) / inactive (I) / deleted (*)"},
        {COLUMN, "ACCOUNT_lang","VC(255)","","default language for publisher"},
        {COLUMN, "ACCOUNT_fullname","VC(255)","","fullname for publisher"},
        {COLUMN, "ACCOUNT_address","CL","","address string "},
        {COLUMN, "ACCOUNT_phone","VC(255)","","phone"},
        {COLUMN, "ACCOUNT_token","VC(255)","","Token for activating the account"},

        {COLUMN, "BE_MAIN_dbkey","K","PK","Prim. key for table BE"},
        {COLUMN, "BE_MAIN_be_names", "CL", "NN","Names as XML" },
        {COLUMN, "BE_MAIN_name1", "VC(255)", "IDX","First Name in the list" },
        {COLUMN, "BE_MAIN_lname1", "VC(255)", "IDX","Name1 in lowercase" },
        {COLUMN, "BE_MAIN_descr", "CL", "NN","Descriptions"},
        {COLUMN, "BE_MAIN_contacts", "CL", "","Contacts"},

        {COLUMN, "BE_DISCURL_parent_dbkey","K","PK,IDX","Foreign key for table BE"},
        {COLUMN, "BE_DISCURL_docpos","N(5)","PK","Sort Position in owner"},
        {COLUMN, "BE_DISCURL_usetype","VC(255)","","Attribute UseType"},
        {COLUMN, "BE_DISCURL_url","VC(255)","IDX","The discovery URL"},


        {COLUMN, "BS_MAIN_dbkey","K","PK","Prim. key for table BS"},
        {COLUMN, "BS_MAIN_bs_names", "CL", "NN","Names as XML" },
        {COLUMN, "BS_MAIN_name1", "VC(255)", "IDX","First Name in the list" },
        {COLUMN, "BS_MAIN_lname1", "VC(255)", "IDX","Name1 in lowercase" },
        {COLUMN, "BS_MAIN_descr", "CL", "NN","Descriptions"},

        {COLUMN, "BS_PROJ_parent_dbkey","K","PK","DbKey of the parent business"},
        {COLUMN, "BS_PROJ_bs_uddikey_v3","VC(255)","PK,IDX","v3 UddiKey of the real service"},
        {COLUMN, "BS_PROJ_docpos","N(5)","PK","Sort position in owner."},
        {COLUMN, "BS_PROJ_bs_uddikey_v2","VC(255)","NN,IDX","v2 UddiKey of the real service"},
        {COLUMN, "BS_PROJ_be_uddikey_v2","VC(255)","NN,IDX","v2 Uddikey of the parent of the real service"},
        {COLUMN, "BS_PROJ_be_uddikey_v3","VC(255)","NN,IDX","v3 Uddikey of the parent of the real service"},

        {COLUMN, "ELEM_NAME_parent_dbkey","K","PK,IDX","Foreign key for name owning entity"},
        {COLUMN, "ELEM_NAME_docpos","N(5)","PK","Sort Position in owner"},
        {COLUMN, "ELEM_NAME_parent_type","VC(2)","NN","Parent entity main table name. Possible values are : BE,BS,TM"},
        {COLUMN, "ELEM_NAME_lang","VC(255)","","The language of this name"},
        {COLUMN, "ELEM_NAME_llang","VC(255)","","The language of this name lower Case"},
        {COLUMN, "ELEM_NAME_lname", "VC(255)","NN,IDX","The name lower Case" },
        {COLUMN, "ELEM_NAME_name", "VC(255)","NN,IDX","The name case-preserved" },
        
        {COLUMN, "BT_MAIN_dbkey","K","PK","Prim. key for table BT"},
        {COLUMN, "BT_MAIN_descr","CL","NN","Descriptions"},
        {COLUMN, "BT_MAIN_accpt","CL","","Access Point"},
        {COLUMN, "BT_MAIN_hostr","CL","","Hosting Redirector"},
        {COLUMN, "BT_MAIN_host_bt_dbkey","K","","Hosting Redirector's BindingTemplate dbkey"},
        
        {COLUMN, "BT_TMINST_parent_dbkey","K","PK,IDX","Prim. key for table BT_TMII"},
        {COLUMN, "BT_TMINST_docpos","N(5)","PK","Sort position in owner."},
        {COLUMN, "BT_TMINST_tm_dbkey","K","","TModel dbkey"},
        {COLUMN, "BT_TMINST_descr","CL","NN","Descriptions"},
        {COLUMN, "BT_TMINST_detail","CL","","Instance Details"},
        
        {COLUMN, "ELEM_CB_parent_dbkey","K","PK,IDX","Foreign key for category bag owning entity"},
        {COLUMN, "ELEM_CB_docpos","N(5)","PK","Sort position in owner."},
        {COLUMN, "ELEM_CB_parent_type","VC(2)","NN","Parent entity main table name. Possible values are : BE,BS,BT,TM"},
        {COLUMN, "ELEM_CB_krgroup_docpos","N(5)","","Position of the Keyed Reference Group tmodel"},

        {COLUMN, "ELEM_CB_krgroup_tm_uddikey","VC(255)","","UddiKey for Keyed Reference Group tmodel"},
        {COLUMN, "ELEM_CB_kr_tm_dbkey","K","","UddiKey for Keyed Reference tmodel"},
        {COLUMN, "ELEM_CB_kr_name","VC(255)","NN","Keyed reference name"},
        {COLUMN, "ELEM_CB_kr_lname","VC(255)","NN","Keyed reference name (lower case)"},
        {COLUMN, "ELEM_CB_kr_value","VC(255)","NN","Keyed reference value"},
        {COLUMN, "ELEM_CB_kr_lvalue","VC(255)","NN","Keyed reference value (lower case)"},
        
        
        {COLUMN, "ELEM_IB_parent_dbkey","K","PK,IDX","Foreign key for identifier bag owning entity"},
        {COLUMN, "ELEM_IB_docpos","N(5)","PK","Sort position in owner."},
        {COLUMN, "ELEM_IB_parent_type","VC(2)","NN","Parent entity main table name. Possible values are : BE,TM"},
        {COLUMN, "ELEM_IB_krgroup_docpos","N(5)","","Position of the Keyed Reference Group tmodel"},
        {COLUMN, "ELEM_IB_krgroup_tm_uddikey","VC(255)","","UddiKey for Keyed Reference Group tmodel"},
        {COLUMN, "ELEM_IB_kr_tm_dbkey","K","","Foreign key for tmodel"},
        {COLUMN, "ELEM_IB_kr_name","VC(255)","NN","Keyed reference name"},
        {COLUMN, "ELEM_IB_kr_lname","VC(255)","NN","Keyed reference name (lower case)"},
        {COLUMN, "ELEM_IB_kr_value","VC(255)","NN","Keyed reference value"},
        {COLUMN, "ELEM_IB_kr_lvalue","VC(255)","NN","Keyed reference value (lower case)"},
        
        {COLUMN, "PUBA_dbkey","K","PK","PubA technical dbkey"},
        {COLUMN, "PUBA_from_be_dbkey","K","NN,IDX","From BE side dbkey"},
        {COLUMN, "PUBA_to_be_dbkey","K","NN,IDX","To BE side dbkey"},
        {COLUMN, "PUBA_kr_tm_dbkey","K","NN,IDX","Keyed Reference tmodel's dbkey"},
        {COLUMN, "PUBA_kr_name","VC(255)","NN,IDX","Keyed reference name"},
        {COLUMN, "PUBA_kr_value","VC(255)","NN,IDX","Keyed reference value"},
        {COLUMN, "PUBA_kr_lname","VC(255)","IDX","Keyed reference name (lower case)"},
        {COLUMN, "PUBA_kr_lvalue","VC(255)","IDX","Keyed reference value (lower case)"},
        {COLUMN, "PUBA_status","VC(30)","NN","PublisherAssertion's status"},
        {COLUMN, "PUBA_from_op_authname","VC(41)","NN","From side Authorized Name"},
        {COLUMN, "PUBA_from_op_nodeid","VC(255)","NN","From side Operator node id"},
        {COLUMN, "PUBA_to_op_authname","VC(41)","NN","To side Authorized Name"},
        {COLUMN, "PUBA_to_op_nodeid","VC(255)","NN","To side Operator node id"},
        {COLUMN, "PUBA_from_signature","CL","","From side Signature"},
        {COLUMN, "PUBA_to_signature","CL","","To side Signature"},
        {COLUMN, "PUBA_modified","D","","Timestamp of last update of the PA"},

        {COLUMN, "CHGREC_rusn","N(19)","PK","Received USN, Prim. Key for table CR"},
        {COLUMN, "CHGREC_lusn","N(19)","","Local USN"},
        {COLUMN, "CHGREC_ousn","N(19)","NN","Originating USN"},
        {COLUMN, "CHGREC_onodeid", "VC(41)", "NN","Originating Node ID" },
        {COLUMN, "CHGREC_rnodeid", "VC(41)", "","Receiving NodeID" },
        {COLUMN, "CHGREC_payload","CL","NN","XML payload embedded in CR"},
        {COLUMN, "CHGREC_ackreq","VC(5)","","Acknowledgement Requested flag"},

        {COLUMN, "CHGREC_created","D","NN","TimeStamp"},

        {COLUMN, "CHGREC_ERR_rnodeid", "VC(41)", "PK","Receiving NodeID" },
        {COLUMN, "CHGREC_ERR_onodeid", "VC(41)", "PK","Originating Node ID" },
        {COLUMN, "CHGREC_ERR_ousn", "N(19)","PK","Originating USN" },
        {COLUMN, "CHGREC_ERR_created","D","NN","TimeStamp"},
        {COLUMN, "CHGREC_ERR_occurrences","N(5)","","Number of times this same error occured"},
        {COLUMN, "CHGREC_ERR_lev","VC(10)","","Error seriousness"},
        {COLUMN, "CHGREC_ERR_category","VC(20)","","Error category"},
        {COLUMN, "CHGREC_ERR_info","CL","","Additional Error Info"},
        {COLUMN, "CHGREC_ERR_fix","CL","","Error fix description"},

        {COLUMN, "PARAM_name","VC(255)", "PK,IDX","Parameter name"},
        {COLUMN, "PARAM_qualifier","VC(255)", "PK","Parameter qualifier"},
        {COLUMN, "PARAM_val","VC(255)","","Parameter value"},
        {COLUMN, "PARAM_created","D", "","Timestamp"},

        {COLUMN, "SESSION_token","VC(255)", "PK","Authorization token"},
        {COLUMN, "SESSION_parent_dbkey","K", "IDX","Foreign key to table ACC"},
        {COLUMN, "SESSION_created","D","","timestamp for creation"},
        {COLUMN, "SESSION_timeout","N(19)","NN,IDX","millsecs for timeout"},


        {COLUMN, "STAT_cal_day","N(10)","PK","day of stats"},
        {COLUMN, "STAT_sess_sm","N(10)","","Sessions from Service Marketplace clients"},
        {COLUMN, "STAT_sess","N(10)","","Sessions from other clients"},
        {COLUMN, "STAT_publish_sm","N(10)","","Publish Requests from Serv. Mktplace clients "},
        {COLUMN, "STAT_publish","N(10)","","Publish Requests from other clients "},
        {COLUMN, "STAT_inquiry_sm","N(10)","","Inquiry Requests from Serv. Mktplace clients"},
        {COLUMN, "STAT_inquiry","N(10)","","Inquiry Requests from other clients"},
        {COLUMN, "STAT_admin_api","N(10)","","Admin Requests"},
        {COLUMN, "STAT_repl","N(10)","","Replication Requests"},
        {COLUMN, "STAT_subscription_sm","N(10)","","Subscription Requests from Serv. Mktplace clients"},
        {COLUMN, "STAT_subscription","N(10)","","Subscription Requests from other clients"},
        {COLUMN, "STAT_account_sm","N(10)","","Account Requests from Serv. Mktplace clients"},
        {COLUMN, "STAT_account","N(10)","","Account Requests from other clients"},
        {COLUMN, "STAT_custody","N(10)","","Custody Requests"},
        {COLUMN, "STAT_discovery","N(10)","","Discovery URLs Get Requests"},
        {COLUMN, "STAT_admin_ui","N(10)","","Admin UI Get Requests"},
        {COLUMN, "STAT_other","N(10)","","Other Requests (custody etc?)"},

        {COLUMN, "THREAD_pk","K", "PK","Prim. Key"},
        {COLUMN, "THREAD_java_class","VC(255)", "NN","Java class name to start"},
        {COLUMN, "THREAD_run_start","N(19)","","Millis when to start ST"},
        {COLUMN, "THREAD_run_next","N(19)","","Millis when to try to start this ST next time"},
        {COLUMN, "THREAD_web_srv","VC(255)","","Web server name"},
        {COLUMN, "THREAD_thread","VC(255)","","Thread name"},
        {COLUMN, "THREAD_ts","D", "", "Timestamp"},

        {COLUMN, "TAXONOMY_tm_dbkey", "K", "PK", "TM dbkey" },
        {COLUMN, "TAXONOMY_val", "VC(255)", "PK", "Taxomony Value" },
        {COLUMN, "TAXONOMY_descr", "VC(255)", "NN", "Taxonomy Description" },
        
        {COLUMN, "TM_MAIN_dbkey","K","PK","Prim. key for table TM"},
        {COLUMN, "TM_MAIN_ovdocs", "CL", "","All Overview Documents for this tModel" },
        {COLUMN, "TM_MAIN_tm_names", "CL", "NN","Names as XML" },
        {COLUMN, "TM_MAIN_name1", "VC(255)", "NN,IDX","The first name for this tModel" },
        {COLUMN, "TM_MAIN_lname1", "VC(255)", "NN,IDX","The first name for this tModel in lowercase" },
        {COLUMN, "TM_MAIN_descr","CL", "NN","All descriptions of this tModel"},
        {COLUMN, "TM_MAIN_hidden","BO", "NN","Hidden flag for tModel"},

        {COLUMN, "ELEM_KEY_dbkey", "K", "PK", "Internal data base key of entity." },
        {COLUMN, "ELEM_KEY_uddikey_v2", "VC(255)", "NN,UN,IDX", "External v2 soap api key of entity." },
        {COLUMN, "ELEM_KEY_uddikey_v3", "VC(255)", "NN,UN,IDX", "External v3 soap api key of entity." },
        {COLUMN, "ELEM_KEY_typ", "VC(2)", "NN", "Type possible values are table names : BE,BS,BT,TM" },
        {COLUMN, "ELEM_KEY_parent_dbkey", "K", "", "Dbkey of parent (only BS or BT have parents)" },
        {COLUMN, "ELEM_KEY_docpos", "N(5)", "NN", "Sort position in parent (ignore unless BS or BT)" },
        {COLUMN, "ELEM_KEY_signature", "CL", "", "Signature" },
        {COLUMN, "ELEM_KEY_op_authname", "VC(255)", "NN", "Authorized Name" },
        {COLUMN, "ELEM_KEY_op_nodeid", "VC(41)", "NN", "Operator node id" },
        {COLUMN, "ELEM_KEY_op_created", "D", "", "timestamp for creation" },
        {COLUMN, "ELEM_KEY_op_modified", "D", "", "timestamp for update" },
        {COLUMN, "ELEM_KEY_op_mod_inc_chd", "D", "", "timestamp for update including children" },
        
        // each RELATION entry is directly followed by its INVERSE_RELATION entry
        {RELATION,"BE__UK","BE_MAIN->ELEM_KEY","BE_MAIN:DBKEY",CARD_ONE,"The UKEY info related to the BE"},
        {INVERSE_RELATION,"UK__BE","ELEM_KEY->BE_MAIN","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the BE"},
        {RELATION,"BS__UK","BS_MAIN->ELEM_KEY","BS_MAIN:DBKEY",CARD_ONE,"The UKEY info related to the BS"},
        {INVERSE_RELATION,"UK__BS","ELEM_KEY->BS_MAIN","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the BS"},
        {RELATION,"TM__UK","TM_MAIN->ELEM_KEY","TM_MAIN:DBKEY",CARD_ONE,"The UKEY info related to the TM"},
        {INVERSE_RELATION,"UK__TM","ELEM_KEY->TM_MAIN","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the TM"},
        {RELATION,"BT__UK","BT_MAIN->ELEM_KEY","BT_MAIN:DBKEY",CARD_ONE,"The UKEY info related to the BT"},
        {INVERSE_RELATION,"UK__BT","ELEM_KEY->BT_MAIN","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the BT"},
        {RELATION,"CBTM__UKEY","ELEM_CB->ELEM_KEY","ELEM_CB:KR_TM_DBKEY",CARD_ONE,"The db key of the TM"},
        {INVERSE_RELATION,"UKEY__CBTM","ELEM_KEY->ELEM_CB","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the TM"},
        {RELATION,"IBTM__UKEY","ELEM_IB->ELEM_KEY","ELEM_IB:KR_TM_DBKEY",CARD_ONE,"The db key of the TM"},
        {INVERSE_RELATION,"UKEY__IBTM","ELEM_KEY->ELEM_IB","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the TM"},
        {RELATION,"TMII__UKEY","TMII->UKEY","BT_TMINST:TM_DBKEY",CARD_ONE,"The db key of the TM"},
        {INVERSE_RELATION,"UKEY__TMII","UKEY->TMII","ELEM_KEY:DBKEY",CARD_ONE,"The UKEY info related to the TM"},
       };
    
        // The sets to keep cumulative track of schema names.
        // They get filled while the schema is built and are logged
        // as a summary of used names and of missing fields.

        private static TreeSet s_allColumns = new TreeSet();
        /**
         * Names from schemaDef for which getDeclaredField found no field; the matching all-names
         * set receives every name, missing or not. TreeSet keeps both sorted, so the report lists
         * names alphabetically.
         */
        private static TreeSet s_missingColumns = new TreeSet();
        
        /**
         * Table names seen in stage 2 and the subset without a field.
         */
        private static TreeSet s_allTables = new TreeSet();
        private static TreeSet s_missingTables = new TreeSet();
        
        /**
         * Relation names seen in stage 3, covering both forward and inverse names, and the subset
         * without a field.
         */
        private static TreeSet s_allRelations = new TreeSet();
        private static TreeSet s_missingRelations = new TreeSet();
        
        // error reporting: generate Java declarations for missing
        // schema fields and log them as fatal errors

        private static void report() {

            // Logs the missing names as fatal problems first, then all names as debug info; each
            // list is formatted as field declarations by SchemaGen.idListToString, and a null
            // result, presumably for an empty set, skips that log line.
            StringBuffer sb = null;


            // Missing-name lists come first so the fatal entries appear even when the debug log is
            // disabled.
            sb = SchemaGen.idListToString("public static SqlTable ", s_missingTables);
            if ( null != sb ) {
                Logger.PROBLEM_LOG.fatal( METHOD_MARK+"Missing tabels :", null, sb.toString() );
            }
            sb = SchemaGen.idListToString("public static SqlColumn ", s_missingColumns);
            if (null!=sb) {
                Logger.PROBLEM_LOG.fatal( METHOD_MARK+"Missing columns :", null, sb.toString() );
            }
            sb = SchemaGen.idListToString("public static SqlRelation ", s_missingRelations);
            if (null!=sb) {
                Logger.PROBLEM_LOG.fatal( METHOD_MARK+"Missing relations :", null, sb.toString() );
            }

            // The full lists are written regardless of whether anything was missing.
            sb = SchemaGen.idListToString("public static SqlTable ", s_allTables);
            
            if ( null != sb ) {
                Logger.DEBUG_LOG.info( METHOD_MARK+"All tabels :", null, sb.toString() );
            }
            
            sb = SchemaGen.idListToString("public static SqlColumn ", s_allColumns);
            
            if (null!=sb) {
                Logger.DEBUG_LOG.info( METHOD_MARK+"All columns :", null, sb.toString() );
            }
            sb = SchemaGen.idListToString("public static SqlRelation ", s_allRelations);
            if (null!=sb) {
                Logger.DEBUG_LOG.info( METHOD_MARK+"All relations :", null, sb.toString() );
            }
        }

    /**
     * Builds the columns, tables and relations described in schemaDef,
     * assigns them to the public static fields of this class with the same
     * name and defines the schema in DB. Names without a matching field are
     * collected and reported.
     */
    public static void initialize() {
        // Public entry point; delegates with the class's own schemaDef so the work is done against
        // one definitions array.
        initialize( schemaDef );
    }

    /**
     * Runs the stages in a fixed order because each depends on the one before: tables need the
     * column list and its parallel table names, and relations resolve their columns through the
     * same two lists. Any failure aborts the remaining stages, but report() still runs.
     */
    private static void initialize( Object[][] definitions ) {
        // Every Throwable, including reflection errors such as IllegalAccessException, lands in
        // the catch below and is turned into an Error.
        try {
            
            // stage 1:
            // set static SqlColumns and remember their table names
            
            ArrayList cols = new ArrayList(1000);
            // colTabs runs parallel to cols: index k of colTabs holds the table name derived for
            // the column at index k of cols. Stages 2 and 3 rely on both lists staying the same
            // length and order.
            ArrayList colTabs = new ArrayList(1000);
            // n covers every schemaDef row; each stage rescans all rows and filters by kind, so
            // the order of TABLE, COLUMN and RELATION rows among each other does not matter to
            // stages 1 and 2.
            int n = definitions.length;
            for (int i = 0; i < n; i++) {
                // Only COLUMN and COLUMN_NAMED rows are handled here; a COLUMN row has four
                // elements, so index 4 is read only for COLUMN_NAMED.
                if (definitions[i][0] == COLUMN_NAMED || definitions[i][0] == COLUMN ) {
                    // Empty strings become null here, so a blank type or option list such as ""
                    // for ACCOUNT_lev reaches SqlColumn as null.
                    String fieldName = StringUtil.emptyToNull((String)definitions[i][1]);
                    String type = StringUtil.emptyToNull((String)definitions[i][2]);
                    String opts = StringUtil.emptyToNull((String)definitions[i][3]);
                    // An explicit data base name exists only for COLUMN_NAMED rows; for COLUMN
                    // rows it stays null so Cooked derives it.
                    String name = definitions[i][0] == COLUMN_NAMED ? StringUtil.emptyToNull((String) definitions[i][4]) : null;
                    String tab = null;
                    // Cooked splits the variable name into the variable, table and column parts
                    // read back below; tab is passed as null so the table part comes from the
                    // variable name.
                    Cooked cooked = new Cooked(fieldName, tab, name);
                    fieldName = cooked.m_var;
                    tab = cooked.m_tab;
                    // An explicit COLUMN_NAMED name wins over the derived one.
                    if ( name == null ) {
                        name = cooked.m_name;
                    }
                    // The column is built before the field lookup, so it is added to cols even
                    // when no field of that name exists.
                    SqlColumn col = new SqlColumn(name, type, opts);
                    try {
                        // The Class object is loaded once and cached in schemaClass; the same lazy
                        // lookup is repeated in each stage.
                        Field fld =
                            (schemaClass == null ?
                            ( schemaClass = loadClass("com.sap.uddi.server.Schema") )
                            : schemaClass)
                            .getDeclaredField(fieldName);
                        // The target is static, so null is passed as the instance.
                        fld.set(null, col);
                    } catch (NoSuchFieldException ex) {
                        // A missing field is only recorded, not fatal; processing continues with
                        // the next row.
                        s_missingColumns.add(fieldName);
                    }
                    // Recorded for every column, so a missing name appears in both the missing and
                    // the all-columns sets.
                    s_allColumns.add(fieldName);
                    cols.add(col);
                    colTabs.add(tab);
                }
            }
            // stage 2:
            // set static SqlTables, split into key and data columns

            ArrayList tabs = new ArrayList(100);
            // len is reused across stage 2 and stage 3 for different list sizes.
            int len;
            for (int i = 0; i < n; i++) {
                if (definitions[i][0] == TABLE ) {
                    // The TABLE row's name serves both as the field name and as the table name
                    // that columns must match.
                    String fieldName = (String)definitions[i][1];
                    String name = fieldName;
                    int keyCnt = 0;
                    int dataCnt = 0;
                    // First pass only counts, so the key and data arrays can be allocated at exact
                    // size; the second pass below fills them in the same order.
                    len = cols.size();
                    for (int k = 0; k < len; k++) {
                        // A column belongs to this table only when its derived table name equals
                        // the TABLE name exactly; a column whose derived table has no TABLE row
                        // ends up in no table.
                        if (name.equals(colTabs.get(k))) {
                            SqlColumn col = (SqlColumn)cols.get(k);
                            if (col.isKey()) {
                                keyCnt++;
                            } else {
                                dataCnt++;
                            }
                        }
                    }
                    // Columns keep their schemaDef order inside each array, split by col.isKey();
                    // a table with no matching columns gets two empty arrays.
                    SqlColumn[] keys = new SqlColumn[keyCnt];
                    SqlColumn[] datas = new SqlColumn[dataCnt];
                    // Counters are reset and reused as write positions, so they end at the sizes
                    // counted above.
                    keyCnt = 0; dataCnt = 0;
                    for (int k = 0; k < len; k++) {
                        if (name.equals(colTabs.get(k))) {
                            SqlColumn col = (SqlColumn)cols.get(k);
                            if (col.isKey()) {
                                keys[keyCnt++] = col;
                            } else {
                                datas[dataCnt++] = col;
                            }
                        }
                    }
                    // The table is built once its column arrays are complete and before the field
                    // assignment, so tabs holds it even when the field is missing.
                    SqlTable tab = new SqlTable(name, keys, datas);
                    
                    // The null check does not fire for the shown rows, since every TABLE row has a
                    // non-empty name.
                    if (fieldName != null) {
                        try {
                            Field fld =
                                (schemaClass == null ?
                                ( schemaClass = loadClass("com.sap.uddi.server.Schema") )
                                : schemaClass)
                                .getDeclaredField(fieldName);
                            fld.set(null, tab);
                        } catch (NoSuchFieldException ex) {
                            s_missingTables.add(fieldName);
                        }
                    }
                    // Recorded whether or not the field existed.
                    s_allTables.add(fieldName);
                    tabs.add(tab);
                }
            }
            // Converts the collected tables to an array in schemaDef order for DB.defineSchema.
            len = tabs.size();
            SqlTable[] tableList = new SqlTable[len];
            for (int i = 0; i < len; i++) {
                tableList[i] = (SqlTable)tabs.get(i);
            }

            // stage 3:
            // set static SqlRelations and their inverses


            ArrayList rels = new ArrayList(100);
            // Each RELATION row is read together with the row after it, which must be its
            // INVERSE_RELATION; a RELATION as the last row would index past the end of
            // definitions.
            for (int i = 0; i < n; i++) {
                if (definitions[i][0] == RELATION ) {

                    // len here is the element count of the inverse row, used only to decide
                    // whether it carries a cardinality at index 4.
                    len = definitions[i+1].length;
                    
                    String fieldName = (String)definitions[i][1];
                    String name = (String)definitions[i][2];
                    String srcCols = (String)definitions[i][3];
                    // Forward rows hold "TABLE:COLS" source columns in [3] and the cardinality
                    // marker in [4].
                    Object card = definitions[i][4];

                    String invVar = (String) definitions[i+1][1];
                    String invName = (String) definitions[i+1][2];
                    String dstCols = (String) definitions[i+1][3];
                    // Inverse rows in schemaDef have six elements, so invCard is always the row's
                    // marker there; shorter rows would yield null.
                    Object invCard = ( len > 4 ? definitions[i+1][4] : null );

                    SqlRelation rel;
                    SqlRelation inv;
                    // With a non-null inverse name the relation is built with both column sides
                    // and its inverse is taken from it; without one only the forward relation
                    // exists and inv stays null. For example the BE__UK row gives source columns
                    // from "BE_MAIN:DBKEY" and destination columns from "ELEM_KEY:DBKEY".
                    if (invName != null) {
                        rel = new SqlRelation(name, card,
                                makeCols(srcCols, colTabs, cols),
                                makeCols(dstCols, colTabs, cols),
                                invCard, invName);
                        // The inverse object comes from the forward relation, so both fields refer
                        // to the same relation pair.
                        inv = rel.getInverse();
                    } else {
                        rel = new SqlRelation(name, card,
                                makeCols(srcCols, colTabs, cols),
                                makeCols(dstCols, colTabs, cols));
                        inv = null;
                    }
                    // Forward and inverse names are looked up separately, so one can be reported
                    // as missing while the other is set.
                    if (fieldName != null) {
                        try {
                            Field fld =
                                (schemaClass == null ?
                                ( schemaClass = loadClass("com.sap.uddi.server.Schema") )
                                : schemaClass)
                                .getDeclaredField(fieldName);
                            fld.set(null,rel);
                        } catch (NoSuchFieldException ex) {
                            s_missingRelations.add(fieldName);
                        }
                    }
                    // When no inverse was built, inv is null and an existing field of the inverse
                    // name is set to null.
                    if (invVar != null) {
                        try {
                            Field fld =
                                (schemaClass == null ?
                                ( schemaClass = loadClass("com.sap.uddi.server.Schema") )
                                : schemaClass)
                                .getDeclaredField(invVar);
                            // A missing inverse field is recorded in the same relation set as
                            // forward names.
                            fld.set(null,inv);
                        } catch (NoSuchFieldException ex) {
                            s_missingRelations.add(invVar);
                        }
                    }
                    // The forward relation always goes into rels and its name into s_allRelations;
                    // the inverse only when one was built.
                    rels.add(rel);
                    s_allRelations.add(fieldName);
                    if ( inv != null ) {
                        rels.add(inv);
                        s_allRelations.add(invVar);
                    }
                }
            }
            // Forward and inverse relations alternate in relList, following schemaDef order.
            len = rels.size();
            SqlRelation[] relList = new SqlRelation[len];
            for (int i = 0; i < len; i++) {
                relList[i] = (SqlRelation)rels.get(i);
            }

            // stage 4:
            // define the schema in the data base and prepare the statements
            

            DB.defineSchema(tableList, relList);


            // Runs after DB.defineSchema has received all tables and relations, so statement
            // preparation only starts once the schema exists in DB and every static field has been
            // assigned.
            UDDIDbUtil.initStatements();

        } catch (Throwable t) {
            // The throwable is logged with code 500 before being rethrown, because only its
            // message survives in the Error below.
            Logger.PROBLEM_LOG.caught(500, METHOD_MARK, null, t);
            // An Error is thrown, not an exception, so callers that catch Exception do not see a
            // failed schema setup as recoverable.
            throw new Error(t.getMessage());
        } finally {
            // Log a summary of all used table, column and relation names
            // and of the missing fields.
            report();
        }
    }

    /**
     * Helper function: resolves a list of the form "TABLE:COL1,COL2" to the
     * columns of that table.
     */
    private static SqlColumn[] makeCols(String colList, ArrayList colTabs, ArrayList cols) {
        // The list must contain a colon; without one indexOf returns -1 and substring throws. For
        // "ELEM_CB:KR_TM_DBKEY", tab is "ELEM_CB" and the single name is "KR_TM_DBKEY".
        int colon = colList.indexOf(':');
        String tab = colList.substring(0, colon);
        // Several columns are separated by commas, as in "T:A,B", and res keeps that order.
        String[] colNames = StringList.split(colList.substring(colon + 1), ',');
        // res has one slot per listed name, in list order.
        SqlColumn[] res = new SqlColumn[colNames.length];
        for (int i = 0; i < colNames.length; i++) {
        SqlColumn col = null;
        // Scans the parallel lists built in stage 1, considering only columns of the named table,
        // and stops when col.name equals the listed name.
        for (int k = 0; k < colTabs.size(); k++) {
        if (tab.equals(colTabs.get(k))) {
            col = (SqlColumn)cols.get(k);
            if (colNames[i].equals(col.name)) {
            break;
            }
        }
        }
        // col stays null when the table has no columns at all, and that case throws through
        // UDDIError.dothrow.
        if ( null == col ) {
            UDDIError.dothrow( new RuntimeException("unknown column in relation: " + tab + '.' + colNames[i] ) );
        }
        res[i] = col;
        }
        // Returned to the SqlRelation constructor as one side of the relation.
        return res;
    }

    /**
     * Returns list of all table names. 
     * Method is needed to obtain string list as input for 
     * SchemaInfo generation.
     */
    public static String[] getTableNames() {
        // Reads schemaDef directly, so the result does not depend on initialize() having run;
        // names come back in schemaDef order without any pool prefix.
        List result = new ArrayList();
        for( int i = 0; i < schemaDef.length; i++ ) {
            // Uses equals, which for these plain marker objects is the same identity test that
            // initialize() uses.
            if ( TABLE.equals( schemaDef[i][0] ) ) {
                result.add( schemaDef[i][1].toString() );
            } 
      }
        // An empty result becomes null, not an empty array, so callers must check for null.
        if ( 0 == result.size() ) {
            return null;
        }
        // With the shown schemaDef this returns the twenty TABLE names.
        return (String[])result.toArray( new String[result.size()] );
    }
    
    /**
     * Returns all column names for a given table.
     * Method is needed to obtain a String array as input for 
     * SchemaInfo generation.
     */
    public static String[] getColNames( String tableName ) {
        // Collects the data base column names of one table in schemaDef order; tableName must
        // include the pool alias prefix, unlike the names returned by getTableNames.
        List result = new ArrayList();
        for( int i = 0; i < schemaDef.length; i++ ) {
            if ( ( COLUMN.equals( schemaDef[i][0] ) )
                || 
                 ( COLUMN_NAMED.equals( schemaDef[i][0] ) ) ) {
                String name = null;
                // COLUMN_NAMED rows supply their own data base name; for COLUMN rows name stays
                // null and Cooked derives it.
                if ( COLUMN_NAMED.equals( schemaDef[i][0] ) ) {
                    name = schemaDef[i][4].toString();
                } 
                // Table and column parts are derived the same way as in stage 1 of initialize(),
                // so the names match those of the built SqlColumns.
                Cooked ckd = new Cooked( schemaDef[i][1].toString(), null, name );
                // The derived table name is prefixed with SqlTable.getPoolAlias() before
                // comparing, so a caller passing a bare name such as "ACCOUNT" matches only when
                // that alias is empty.
                if ( tableName.equals( SqlTable.getPoolAlias() + ckd.m_tab ) ) {
                    result.add( ckd.m_name );
                } 
            } 
      }
        // No matching column, for example an unknown table, yields null rather than an empty
        // array.
        if ( 0 == result.size() ) {
            return null;
        }
        return (String[])result.toArray( new String[result.size()] );
    }

    /**
     * Returns all column types for a given table.
     * Method is needed to obtain a String array as input for 
     * SchemaInfo generation.
     */
    public static String[] getColTypes( String tableName ) {
        // Same matching as getColNames, but returns the raw type strings from column [2] in the
        // same order, so index i of both results refers to the same column.
        List result = new ArrayList();
        for( int i = 0; i < schemaDef.length; i++ ) {
            if ( ( COLUMN.equals( schemaDef[i][0] ) )
                || 
                 ( COLUMN_NAMED.equals( schemaDef[i][0] ) ) ) {
                String name = null;
                if ( COLUMN_NAMED.equals( schemaDef[i][0] ) ) {
                    name = schemaDef[i][4].toString();
                } 
                Cooked ckd = new Cooked( schemaDef[i][1].toString(), null, name );
                if ( tableName.equals( SqlTable.getPoolAlias() + ckd.m_tab ) ) {
                    // Types are returned unchanged, for example "VC(41)" or "K", not mapped to SQL
                    // types.
                    result.add( schemaDef[i][2].toString() );
                } 
            } 
      }
        if ( 0 == result.size() ) {
            return null;
        }
        return (String[])result.toArray( new String[result.size()] );
    }
    
    /*
     * Get variable name, search in schema definition.
     */
    static String getVarName( String tab_name, String col_name ) {
        // Builds the conventional variable name from upper-cased table and lower-cased column, for
        // example "account" and "ID" give "ACCOUNT_id".
        String varName = tab_name.toUpperCase() + "_" + col_name.toLowerCase();
        // first try the TABLE_column naming convention
        for (int i = 0; i < schemaDef.length; i++) {
            // Scans rows in schemaDef order and returns on the first hit, so an earlier row wins
            // if two rows could match.
            if (schemaDef[i][0] == COLUMN_NAMED || schemaDef[i][0] == COLUMN) {
                String fieldName = StringUtil.emptyToNull((String)schemaDef[i][1]);
                if ( varName.equals(fieldName)) {
                    return varName;
                } else {
                    // For COLUMN_NAMED rows the variable name need not follow the convention, so
                    // the match is made on the explicit data base name, compared with the
                    // upper-cased col_name, and on the table part that Cooked derives from the
                    // variable name.
                    if ( schemaDef[i][0] == COLUMN_NAMED ) {
                        String name = StringUtil.emptyToNull((String)schemaDef[i][4]);
                        if ( col_name.toUpperCase().equals( name )) {
                            // The table comparison uses tab_name as given, without upper-casing,
                            // unlike the conventional name built above.
                            if (tab_name.equals(new Cooked(fieldName, null, 
                                null, true).m_tab)) {
                                return fieldName;
                            } 
                        }
                    }
                }
            }
        }
        
        // Nothing matched: the lookup is logged as an error with all three names but does not
        // throw.
        Logger.PROBLEM_LOG.error(METHOD_MARK, null, "Could not find var name in schema def.","tab_name :" + tab_name,"col_name :" + col_name,"varName :" + varName);
        // Falls back to the conventional name even though no schemaDef row carries it, so callers
        // get a name that may have no matching field.
        return varName;
    }

    /**
     * Cached Schema class used for all reflective field lookups; set lazily on first use in
     * initialize().
     */
    static Class schemaClass;

    /**
     * Wraps Class.forName so that a missing class surfaces as NoClassDefFoundError, an Error,
     * instead of a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the original exception is kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
