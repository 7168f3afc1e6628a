package com.sap.uddi.server.replication;

import com.sap.uddi.element.sub.replication.HighWaterMark;
import com.sap.uddi.server.Schema;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;

/**
 * This class provides services around USNs and HWMs only.
 * The USN representation of choice is long (not HighWaterMark).
 *
 */

public class USNManager {
    private static final String versId =
        "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/server/replication/USNManager.java#1 $";

    private final static String MODULE_NAME = "USNManager";

    // An undefined usn (no value, or an error while fetching one) is represented by -1L.
    // Valid USNs are always > -1L.
    private final static long UNDEFINED_USN = -1L;

    ///////////////////////////////////////////////////////////////////////////
    // Flavor Constants for getHwm.

    private final static int CONSUMED = 0;
    private final static int UPDATED = 1;

    ///////////////////////////////////////////////////////////////////////////
    // USN Type Tags for assertions etc.

    private final static String USN = "USN"; // non-obfuscated local usn
    private final static String OUSN = "OUSN"; // obfuscated usn

    ///////////////////////////////////////////////////////////////////////////
    // I18n Materials

    private static final String MSG_ILLEGAL_REINITIALIZATION
        = "USNManagerIllegal re-initialization.";

    private static final String MSG_ILLEGAL_ARGUMENT
        = "USNManagerIllegal argument :";

    ///////////////////////////////////////////////////////////////////////////
    // Privates

    private USNManager()
    {
    }


    private final static Logger trc = RCM.logger ();

    /**
     * Gets the current HWM Consumed vector for the local node out of the directory
     * database.
     *
     * @return HWM V. Note: Can be empty vector.
     */

    public static HighWaterMark [] getHwmConsumed ()
    {
        // Errors in getHwm do not throw, so a failed read shows up here as a short or empty array.
        return(getHwm (CONSUMED).getHwmv ());
    }


    /**
     * Gets the current HWM Updated vector for the local node out of the directory
     * database.
     *
     * @return HWM V.
     */

    public static HighWaterMark [] getHwmUpdated ()
    {
        return(getHwm (UPDATED).getHwmv ());
    }


    /**
     * Gets the next "local" USN for use by the UCM.
     *
     * @return new USN; or UNDEFINED_USN if an error occurred.
     */

    public static long getNextLusn ()
    {
        return(getUsn ());
    }


    /**
     * Gets the next "obfuscated" USN for use by the Replication Subsystem.
     *
     * @return new USN; or UNDEFINED_USN if an error occurred.
     */

    public static long getNextOusn ()
    {
        return(getOusn ());
    }


    /**
     * Gets the next "DB" USN for DB Standalone Operations.
     *
     * @return new USN; or UNDEFINED_USN if an error occurred.
     */

    public static long getNextRusn ()
    {
        // Draws from the same local USN sequence as getNextLusn, so the two methods share one
        // counter.
        return(getNextLusn ());
    }


    /**
     * Gets the next local USN.
     */

    private static long getUsn ()
    {
        return getNextUsn (USN);
    }


    /**
     * Gets the next OUSN.
     */

    private static long getOusn ()
    {
        return getNextUsn (OUSN);
    }


    /**
     * Gets the next value of the USN or the OUSN sequence, depending on whichUsn.
     */

    private static long getNextUsn (String whichUsn)
    {
        final String M = "*METHOD*.getNextUsn(String whichUsn)";
        trc.enter (M,null,whichUsn);

        SqlTransaction t = null;
        long l = UNDEFINED_USN;

        try {
            // Both sequences are read inside a transaction that is committed on success. Any
            // exception, including a null whichUsn, rolls it back, ignores rollback failures, and
            // yields UNDEFINED_USN instead of propagating.
            t = Schema.DB.getTransaction (0L);

            // Any tag other than USN, OUSN included, selects the OUSN sequence.
            if (whichUsn.equals (USN))
                l = Schema.USN.getNextValue ();
            else
                l = Schema.OUSN.getNextValue ();

            t.commit ();
        }
        catch (Exception exp) {
            if (t != null) {
                try {
                    t.rollback ();
                }
                catch (Exception ignore) {
                }
            }

            trc.caught (500,M,exp);
            // Reset because l may already hold a drawn value when commit fails, and that
            // uncommitted value must not be returned.
            l = UNDEFINED_USN;
        }

        trc.exit (M);

        return (l);
    }


    public static void checkSequences ()
    {
    }


    /**
     * Gets the HWM vector: per operator node the highest OUSN of its change records.
     *
     * @param flavor 0 means all records, 1 only records with a local USN set.
     */

    private static HighWaterMarkVector getHwm (int flavor)
    {
        final String M = "*METHOD*.getHWM(int flavor)";

        if (trc.checkPath ()) {
            // The Integer for the trace is only built when path tracing is on.
            trc.enter (M,null,new Integer (flavor));
        }

        HighWaterMarkVector hwmv = new HighWaterMarkVector ();
        SqlExpression e = null;
        SqlQueryDescr d = null;
        SqlQuery q = null;
        SqlResultSet r = null;
        SqlTransaction trans = null;

        // One query is run per operator node, and the vector gets one entry per node processed.
        NodeId[] nodeIds =  RCM.get_operator_nodeIds ();

        try {
            // This transaction is only read through and is cancelled at the end, never committed.
            trans = Schema.DB.getTransaction (-2L);

            for (int i=0; i< nodeIds.length ; i++) {
            e = new SqlExpression (Schema.CHGREC_onodeid,SqlEnum.IS_EQUAL,nodeIds[i].getUUID());  
                 
                // The own node also owns the internally created change records.
                if ( nodeIds[i].getUUID().equalsIgnoreCase ( RCM.get_own_public_nodeId().getUUID() ) )
                    e = new SqlExpression (e, SqlEnum.OR,
                        new SqlExpression (Schema.CHGREC_onodeid, SqlEnum.IS_EQUAL, ReplicationServices.getOperatorIdForInternalCR()));

            // Flavor 1: only records with a local USN set.
            if ( UPDATED == flavor ) {
                // A local USN of 0 counts as unset, just like NULL.
                e = new SqlExpression (e, SqlEnum.AND, new SqlExpression ( Schema.CHGREC_lusn, SqlEnum.IS_NOT_NULL ) );
                  e = new SqlExpression (e, SqlEnum.AND, new SqlExpression ( Schema.CHGREC_lusn, SqlEnum.IS_NOT_EQUAL, "0" ) );
            }

            d =
                new SqlQueryDescr ( Schema.CHGREC,
                                    Schema.CHGREC_ousn,
                                    null,
                                    e,
                                    null,
                                    32 );

            q = d.createQuery (trans);
            r = null;
            try {
                r = q.query ();

                // A node with no matching change records is passed on with OUSN 0.
                long l = 0L;

                // Only the first result row is read.
                if (r.getNextRow ())
                    l = r.getLong ();

                RCM.logInfo("retrieved HWM, node=" + nodeIds[i].getUUID() + " ousn=" + l);
                hwmv.setIfHigher (new HighWaterMark (nodeIds[i].getUUID(), l));
            } finally {
                if (r != null)
                    r.close ();
                q.close ();
            }

            }
        } catch (SQLException ex) {
            // On a SQLException the loop stops. Nodes handled before the failure keep their
            // entries, the rest are absent, and no exception reaches the caller.
            trans.cancel ();
            trc.caught (500, M, ex);
        }

        trans.cancel ();

        trc.exit (M);

        return (hwmv);
    }


    public static void main (String [] args)
            throws Exception
    {
        String LOG_DIR = "c:\\_tt\\j\\logs\\";
        String PROP_FILE = "c:\\_tt\\j\\props\\t01.properties";

        Server.changeConfig (PROP_FILE);

        Server.start (0);

        HighWaterMark [] highWaterMarks = null;

        highWaterMarks = getHwmConsumed ();

        if (0 != highWaterMarks.length) {
            for (int i=0; i < highWaterMarks.length; i++)
                System.out.println ("getHwmConsumed()[" + i + "]=" + highWaterMarks[i]);
        } else {
            System.out.println ("getHwmConsumed() returned empty array.");
        }

        long lusn = getNextLusn ();

        System.out.println ("getNextLusn()=" + lusn);

        long ousn = getNextOusn ();

        System.out.println ("getNextOusn()=" + ousn);

        long rusn = getNextRusn ();

        System.out.println ("getNextRusn()=" + rusn);
    }

}
