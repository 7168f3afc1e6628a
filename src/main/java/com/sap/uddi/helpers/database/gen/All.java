/*
 * Provides the width helpers that the generated record setters use to fit values into their
 * columns, plus a main that runs each generated table test. The string helper cuts to a character
 * count and then trims. The number helpers clamp to the range that a column of that many digits
 * can show, counting a minus sign as one digit. main connects, initializes Schema, switches on
 * SqlMonitor, runs every test in one shared transaction and commits once at the end.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlDatabase;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

public class All
{
    static String truncate (String str, int max_len)
    {
        // A null string is returned as null before the length is checked, which keeps the record
        // classes' NULL marker intact.
        if (str == null)    // Null-string
            return null;

        // A negative width throws; a width of 0 is allowed and cuts the string to nothing.
        if (max_len < 0)
            throw new IllegalArgumentException ("bad max length : " + max_len);

        if (str.length () > max_len)
            str = str.substring (0, max_len);

        // The trim runs after the cut and also when nothing was cut; for example truncate("ab cd",
        // 3) cuts to "ab " and then returns "ab".
        return str.trim ();
    }

    static short truncate (short n, int max_len)
    {
        // Only widths 1 to 5 are accepted, since a short never needs more than five digits; any
        // other width throws.
        if ((max_len < 1) || (max_len > 5))
            throw new IllegalArgumentException ("bad max length : " + max_len);

        // Width 1 leaves no room for a minus sign, so the range is 0..9; for example -4 becomes 0
        // and 12 becomes 9.
        if (max_len == 1)
            return (short) Math.max (Math.min (n, 9), 0);

        // From width 2 on, one position goes to the sign, so the lower bound has one digit fewer:
        // with width 2, 150 becomes 99 and -50 becomes -9.
        if (max_len == 2)
            return (short) Math.max (Math.min (n, 99), -9);

        if (max_len == 3)
            return (short) Math.max (Math.min (n, 999), -99);

        if (max_len == 4)
            return (short) Math.max (Math.min (n, 9999), -999);

        // Width 5 clamps to the whole short range, so every value comes back unchanged.
        if (max_len == 5)
            return (short) Math.max (Math.min (n, 32767), -32768);

        return (short) n;
    }

    static int truncate (int n, int max_len)
    {
        // Widths 10 to 20 pass this check but match no case below, so for those widths n is
        // returned unchanged.
        if ((max_len < 1) || (max_len > 20))
            throw new IllegalArgumentException ("bad max length : " + max_len);

        if (max_len == 1)
            return Math.max (Math.min (n, 9), 0);

        if (max_len == 2)
            return Math.max (Math.min (n, 99), -9);

        if (max_len == 3)
            return Math.max (Math.min (n, 999), -99);

        if (max_len == 4)
            return Math.max (Math.min (n, 9999), -999);

        if (max_len == 5)
            return Math.max (Math.min (n, 99999), -9999);

        if (max_len == 6)
            return Math.max (Math.min (n, 999999), -99999);

        if (max_len == 7)
            return Math.max (Math.min (n, 9999999), -999999);

        if (max_len == 8)
            return Math.max (Math.min (n, 99999999), -9999999);

        // For example, with width 9 the value 1234567890 becomes 999999999 and -123456789 becomes
        // -99999999.
        if (max_len == 9)
            return Math.max (Math.min (n, 999999999), -99999999);

        return n;
    }

    /**
     * Uses the same digit bounds as the int version; widths 10 to 20 also return l unchanged.
     */
    static long truncate (long l, int max_len)
    {
        if ((max_len < 1) || (max_len > 20))
            throw new IllegalArgumentException ("bad max length : " + max_len);

        if (max_len == 1)
            return Math.max (Math.min (l, 9), 0);

        if (max_len == 2)
            return Math.max (Math.min (l, 99), -9);

        if (max_len == 3)
            return Math.max (Math.min (l, 999), -99);

        if (max_len == 4)
            return Math.max (Math.min (l, 9999), -999);

        if (max_len == 5)
            return Math.max (Math.min (l, 99999), -9999);

        if (max_len == 6)
            return Math.max (Math.min (l, 999999), -99999);

        if (max_len == 7)
            return Math.max (Math.min (l, 9999999), -999999);

        if (max_len == 8)
            return Math.max (Math.min (l, 99999999), -9999999);

        if (max_len == 9)
            return Math.max (Math.min (l, 999999999), -99999999);

        return l;
    }

    public static void main (String [] args)
    {
        Logger.lightInit ("INFO");

        Logger log = Logger.PROBLEM_LOG;
        log.setAlsoLogToConsole (true);

        // The transaction stays null until it is obtained and is set back to null after the
        // commit, so the outer catch cancels only a transaction that is open and not yet
        // committed.
        SqlTransaction trans = null;

        try
        {
            Schema.DB = SqlDatabase.connect (
                "com.sap.dbtech.jdbc.DriverSapDB",
                "jdbc:sapdb://localhost/UDDI",
                "dba",
                "<password>",
                100);

            Schema.initialize ();
            Schema.DB.create (true);

            // SqlMonitor is switched on before the tests, and each catch below asks it to dump to
            // the log together with the failure.
            SqlMonitor.on ();

            // All the tests share this one transaction, so their work is committed together at the
            // end.
            trans = Schema.DB.getTransaction ();

            // Each test has its own catch for Throwable, so a failing test is logged and the rest
            // still run; such failures never reach the outer catch and do not stop the commit.
            try { com.sap.uddi.helpers.database.gen.ACCOUNT_dal.test (trans); } catch (Throwable t) { log.caught (500, "ACCOUNT_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BE_MAIN_dal.test (trans); } catch (Throwable t) { log.caught (500, "BE_MAIN_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BE_DISCURL_dal.test (trans); } catch (Throwable t) { log.caught (500, "BE_DISCURL_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BS_MAIN_dal.test (trans); } catch (Throwable t) { log.caught (500, "BS_MAIN_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BS_PROJ_dal.test (trans); } catch (Throwable t) { log.caught (500, "BS_PROJ_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BT_MAIN_dal.test (trans); } catch (Throwable t) { log.caught (500, "BT_MAIN_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.BT_TMINST_dal.test (trans); } catch (Throwable t) { log.caught (500, "BT_TMINST_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.CHGREC_dal.test (trans); } catch (Throwable t) { log.caught (500, "CHGREC_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.CHGREC_ERR_dal.test (trans); } catch (Throwable t) { log.caught (500, "CHGREC_ERR_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.ELEM_CB_dal.test (trans); } catch (Throwable t) { log.caught (500, "ELEM_CB_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.ELEM_IB_dal.test (trans); } catch (Throwable t) { log.caught (500, "ELEM_IB_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.ELEM_KEY_dal.test (trans); } catch (Throwable t) { log.caught (500, "ELEM_KEY_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.ELEM_NAME_dal.test (trans); } catch (Throwable t) { log.caught (500, "ELEM_NAME_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.PARAM_dal.test (trans); } catch (Throwable t) { log.caught (500, "PARAM_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.PUBA_dal.test (trans); } catch (Throwable t) { log.caught (500, "PUBA_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.SESSION_dal.test (trans); } catch (Throwable t) { log.caught (500, "SESSION_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.STAT_dal.test (trans); } catch (Throwable t) { log.caught (500, "STAT_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.TAXONOMY_dal.test (trans); } catch (Throwable t) { log.caught (500, "TAXONOMY_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.THREAD_dal.test (trans); } catch (Throwable t) { log.caught (500, "THREAD_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }
            try { com.sap.uddi.helpers.database.gen.TM_MAIN_dal.test (trans); } catch (Throwable t) { log.caught (500, "TM_MAIN_dal", t); SqlMonitor.dump_to_log ("*METHOD*", t); }

            // The commit runs after every test has run, including any that failed.
            trans.commit ();
            trans = null;
        }
        catch (Throwable t)
        {
            // Reached when connecting, setting up Schema, getting the transaction or committing
            // throws.
            Logger.PROBLEM_LOG.caught (600, "BAD testing all generated classes.", t);

            if (trans != null)
                trans.cancel ();
        }
    }

}
