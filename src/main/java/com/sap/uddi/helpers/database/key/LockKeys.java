package com.sap.uddi.helpers.database.key;

import com.sap.uddi.helpers.database.gen.ELEM_KEY_rec;
import com.sap.uddi.helpers.validation.generic.UddiKeyInMsg;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.UDDIError;
import com.sap.uddi.util.UDDIException;
import com.sap.uddi.util.UserInputException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Locks the database rows of the uddi keys referenced by a message.
 * Keys are locked in sorted order; afterwards the key set is collected
 * again and compared with the locked one to detect concurrent changes.
 */
public class LockKeys {
    private LockKeys() {
    }

    private final static String TXT_REF_NOT_FOUND = "Unknown TModel key in reference. TModel key :";

    private final static String TXT_WRONG_KEY_TYPE = "Uddi key already used for different entity type ";

    private final static String TXT_KEY_SET_SIZE_DIFF = "Pre and post lock key sets differ in size.";

    private final static String TXT_KEY_SET_DIFF = "Pre and post lock key sets differ at index : ";

    /**
     * Collects the dbkeys to lock for the keys in the message. Keys not found in the database are
     * skipped, except for a referenced tModel that the message does not change. With nocache each
     * record is dropped from the cache and its root is looked up through the transaction.
     */
    private static TreeSet getKeys(SqlTransaction t, HashMap ukim, UKRecCache ukca, boolean nocache) throws UDDIException {
        final String M = "*METHOD*";
        TreeSet key_set = new TreeSet();

        for (Iterator it = ukim.values().iterator(); it.hasNext();) {
            UddiKeyInMsg ukm = (UddiKeyInMsg) it.next();
            ELEM_KEY_rec rec = ukca.read(ukm.getUddiKey());
            if (rec != null) {
                if (nocache) {
                    // A false result from uncache is treated as an assertion failure.
                    if (!ukca.uncache(new Long(rec.get_dbkey()))) {
                        IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
                        Logger.PROBLEM_LOG.throwing(
                                500, M + " uncache failed.",
                                null, isx, ukm
                        );
                        throw isx;
                    }
                }
                // the stored entity type must match the type of the key in the message
                String s;
                // Message type codes 1 to 4 stand for BE, BS, BT and TM. Any other code is an
                // assertion failure.
                switch (ukm.getType()) {
                    case 1:
                        s = "BE";
                        break;
                    case 2:
                        s = "BS";
                        break;
                    case 3:
                        s = "BT";
                        break;
                    case 4:
                        s = "TM";
                        break;
                    default: {
                        IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
                        Logger.PROBLEM_LOG.throwing(
                                500, M,
                                null, isx, ukm
                        );
                        throw isx;
                    }
                }
                if (!s.equals(rec.get_typ())) {
                    String msg = new StringBuffer(TXT_WRONG_KEY_TYPE)
                            .append(rec.get_typ()).append(". Key : ").append(ukm.getUddiKey())
                            .toString();

                    Logger.USER_ERROR_LOG.error(
                            M + msg, null,
                            s, rec, ukm
                    );
                    // A key stored for another entity type ends the call with a fatal error.
                    UDDIException.throw_E_fatalError(msg);
                }

                // tModels are locked by their own dbkey, all other entities by the dbkey of their root
                long l_dbkey;
                if (ukm.getType() != 4) {
                    long lRootKey;
                    if (nocache) {
                        lRootKey = UKRecCache.getDbKeyOfRoot(rec, t, ukca.get_api_version());
                    } else {
                        lRootKey = ukca.getDbKeyOfRoot(rec);
                    }
                    l_dbkey = lRootKey;
                } else {
                    l_dbkey = rec.get_dbkey();
                }
                // Keys that share a dbkey collapse into one element. Which message key supplies
                // the type and the change flag depends on HashMap iteration order.
                key_set.add(new KeySetElement(l_dbkey, ukm.getType(), ukm.isTModelChange()));
            }

// an unknown tModel is an error unless the tModel itself is changed by the message

            else if (ukm.getType() == 4 && !ukm.isTModelChange()) {
                String msg = new StringBuffer().append(TXT_REF_NOT_FOUND).append(ukm.getUddiKey())
                        .toString();

                // A referenced tModel that does not exist is a user input error.
                UDDIError.dothrow(new UserInputException(UDDIError.ERR_INVALIDKEYPASSED_TEMPLATE, msg));
            }
        }
        return key_set;
    }

    private static void throwLostARace(
            String text,
            HashMap ukim,
            TreeSet keysPass1,
            TreeSet keysPass2
    ) {
        UDDIException uex = KeyDBHelper.get_lostARaceUDDIException();
        Logger.PROBLEM_LOG.throwing(
                400, "*METHOD* "  +
                text,
                null, uex,
                new StringBuffer().append("keys in message : ").append(StringUtil.dump(ukim)).toString(),
                new StringBuffer().append("lock set pass 1 : ").append(StringUtil.dump(keysPass1)).toString(),
                new StringBuffer().append("lock set pass 2 : ").append(StringUtil.dump(keysPass2)).toString()
        );
        SqlMonitor.dump_to_log(uex);
        throw uex;
    }

    private static void lock(
            SqlTransaction t,
            HashMap ukim,
            UKRecCache ukca,
            boolean for_change_not_read)
            throws UDDIException {

        // An empty message, or one whose keys are all unknown, takes no locks.
        if (ukim.size() <= 0) {
            return;
        }

        TreeSet keysToLock_pass1 = getKeys(t, ukim, ukca, true);

        if (keysToLock_pass1.size() <= 0) {
            return;
        }

        // lock the keys in sorted order
        for (Iterator dbkeys = keysToLock_pass1.iterator(); dbkeys.hasNext();) {
            KeySetElement kse = (KeySetElement) dbkeys.next();
            boolean exclusive = for_change_not_read;

            // referenced tModels that are not changed only need a shared lock
            if (exclusive
                    && kse.m_type == 4
                    && !kse.m_tModelChange) {
                exclusive = false;
            }

            // The first lock that fails aborts the call. Locks already taken are not released
            // here, because the transaction is neither committed nor rolled back in this class.
            if (!ukca.lock_wait(kse.m_key, exclusive)) {
                throw KeyDBHelper.get_lockConflictUDDIException();
            }
        }

        // the key set collected after locking must equal the locked one

        TreeSet keysToLock_pass2 = getKeys(t, ukim, ukca, false);

        if (keysToLock_pass1.size() != keysToLock_pass2.size()) {
            throwLostARace(TXT_KEY_SET_SIZE_DIFF, ukim, keysToLock_pass1, keysToLock_pass2);
        }

        Iterator i1 = keysToLock_pass1.iterator();
        Iterator i2 = keysToLock_pass2.iterator();
        // Both sets are sorted and the same size, so comparing element by element tests for equal
        // dbkeys. For example, {5, 9} against {5, 12} fails at index 1.
        for (int i = 0; i1.hasNext(); ++i)
        {
            long k1 = ((KeySetElement) i1.next()).m_key;
            long k2 = ((KeySetElement) i2.next()).m_key;
            if (k1 != k2) {
                throwLostARace(TXT_KEY_SET_DIFF + i, ukim, keysToLock_pass1, keysToLock_pass2);
            }
        }
    }

    /**
     * Locks the keys of a message for change.
     *
     * @param t      sql transaction (will not commit or rollback)
     * @param ukim   hashmap of the keys in the message
     * @param ukca   key record cache
     * @exception com.sap.uddi.util.UDDIException
     */
    public static void lockForChange(
            SqlTransaction t,
            HashMap ukim,
            UKRecCache ukca)
            throws UDDIException {
        // lock is called with !false, that is true. Referenced tModels that the message does not
        // change still get only a shared lock.
        final boolean only_write_locks = false;
        lock(t, ukim, ukca, !only_write_locks);
        if (Logger.DEBUG_LOG.checkDebug()) {
            // With debug logging on, the thread waits for user input while the locks are held.
            Logger.makeThreadWaitForUserInput("lockForChange()");
        }
    }


    /**
     * Locks the keys of a message for read.
     *
     * @param t      sql transaction (will not commit or rollback)
     * @param ukim   hashmap of the keys in the message
     * @param ukca   key record cache
     * @exception com.sap.uddi.util.UDDIException
     */
    public static void lockForRead(
            SqlTransaction t,
            HashMap ukim,
            UKRecCache ukca
    )
            throws UDDIException {
        // Every lock taken here is shared.
        lock(t, ukim, ukca, false);
    }
}
