package com.sap.uddi.sql;

import com.sap.uddi.server.Schema;
import com.sap.uddi.util.Logger;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SqlSequence - support for database sequences <P>
 * The following System Parameter records serve as a persistent
 * storage for Sequence definitions and values of Sequences:
 *
 * | NAME   | QUALIF. | SCHEMAREF | DBSTATUS | VAL | VERS. | CREATED | UPDATED |
 * | seqName| SEQUENCE| NULL      | NULL     | val | to be | time    | NULL
 *
 * Thread contention is guaranteed by exclusively locking the record retrieved from
 * the DB for the current value of the Sequence. Hence creation of a ResultSet from
 * a  "SELECT" type of query alone will not do it.
 */

public class SqlSequence
{
    /**
     * Qualifier value marking the PARAM rows that hold sequence values.
     */
    private static final String SEQ_QUAL = "SEQUENCE";

    private String name;
    private long   start;
    private long   inc;
    private long   end;

    public SqlSequence(String name)
    { this(name, 1, 1, Long.MAX_VALUE); }

    public SqlSequence(String name, long start)
    { this(name, start, 1, Long.MAX_VALUE); }

    /**
     * end defaults to the extreme long value in the direction of inc.
     */
    public SqlSequence(String name, long start, long inc)
    { this(name, start, inc, (inc>0? Long.MAX_VALUE:Long.MIN_VALUE)); }

    /**
     * inc must be nonzero, and start must lie strictly before end in the direction of inc. For
     * example, start 10 with inc -1 needs an end below 10.
     */
    public SqlSequence(String name, long start, long inc, long end)
    {
        if ( inc == 0 )
            throw new IllegalArgumentException("Null increment not allowed");
        if ( inc>0 && start>=end)
            throw new IllegalArgumentException("Sequence start parameter must be less than Sequence end when increment is positive");
        if ( inc<0 && start<=end)
            throw new IllegalArgumentException("Sequence end parameter must be more than Sequence end when increment is negative");
        this.name  = name;
        this.start = start;
        this.inc   = inc;
        this.end   = end;
    }

    /**
     * Returns the next value using a transaction that commits before this method returns. The
     * select holds an exclusive lock on the row until that commit, so concurrent callers read and
     * update the value one after another.
     */
    public long getNextValue() throws SQLException
    {
        long result=0;
        SqlTransaction trans = Schema.DB.getTransaction(500L);
        SqlQuery q = null;
        SqlStatement stm = null;
        try
        {
            SqlExpression w1 = new SqlExpression(Schema.PARAM_name,SqlEnum.IS_EQUAL,name);
            SqlExpression w2 = new SqlExpression(Schema.PARAM_qualifier,SqlEnum.IS_EQUAL,SEQ_QUAL);
            SqlExpression where = new SqlExpression(w1,SqlEnum.AND,w2);
            // 256: select with an exclusive lock on the record
            SqlQueryDescr qd = new SqlQueryDescr(Schema.PARAM, Schema.PARAM_val, null, where, null, 256);
            q = qd.createQuery(trans);
            SqlResultSet rs = q.query();
            // When no row is found, getNextRow has already closed the result set.
            if ( !rs.getNextRow() )
            {
                // specified Sequence has never been used or it has been deleted,
                // so the record gets inserted; the transaction holds an exclusive
                // lock on it until the commit releases it
                Logger.DAL_LOG.warn("Creating sequence: "+name);
                // The first call for a name returns start itself. Later calls return start plus inc,
                // then start plus 2*inc, and so on.
                Timestamp now = new Timestamp(System.currentTimeMillis());
                SqlColumn [] cols = { Schema.PARAM_name, Schema.PARAM_qualifier, Schema.PARAM_val,
                        Schema.PARAM_created  };
                SqlStatementDescr insertExpr = new SqlStatementDescr(34,
                                        Schema.PARAM, cols,
                                        null);
                stm  = insertExpr.createStatement(trans);
                stm.setString(name);
                stm.setString(SEQ_QUAL);
                stm.setString(String.valueOf(start));
                stm.setTimestamp(now);
                stm.execute();
                trans.commit();
                stm.close();
                q.close();
                result=start;
            }
            else
            {
                // record with current value was found, get it out and increment by a delta
                result = Long.valueOf(rs.getString()).longValue();
                // The result set and query are closed before the update runs in the same transaction,
                // which still holds the lock.
                rs.close();
                q.close();
                if ( inc>0 ? result>end-inc : result<end-inc )
                {
                    trans.commit();
                    throw new SQLException("Sequence "+name+" has reached its end value "+end);
                }
                result+=inc;
                SqlColumn [] cols = { Schema.PARAM_val  };
                where = new SqlExpression(w1,SqlEnum.AND,w2);
                SqlStatementDescr updateExpr = new SqlStatementDescr(27,
                                        Schema.PARAM, cols,
                                        where);
                stm  = updateExpr.createStatement(trans);
                stm.setString(String.valueOf(result));
                stm.execute();
                trans.commit();
                stm.close();
            }
        }
        finally
        {
            // on a failure too: statements closed, the row lock given up, the transaction freed
            SqlUtil.tryClose(stm);
            SqlUtil.tryClose(q);
            trans.cancel();
        }
        return result;
    }
    
    // TEST
    private static int SEQ_GET_INTERVAL = 50;
    private static int VSET_SZ = 100;
    private static int NB_THREADS = 8;
    private static SeqTask tasks[];
    private static Timer timers[];
    private static boolean judging = false;
    
    /**
     * Each run fetches one value from Schema.DB_KEY and records it. Once a task holds more than
     * VSET_SZ values, judgementDay checks all tasks for duplicates.
     */
    static class SeqTask extends TimerTask {
        private List myNumbers = new ArrayList();

        public void run() {       
            try {
                myNumbers.add(new Long(Schema.DB_KEY.getNextValue()));
                if (myNumbers.size() > VSET_SZ && ! judging)
                    judgementDay();
            }
            catch (Exception e) { e.printStackTrace(); }
        }

        public List getNumbers() { return myNumbers; }
        /**
         * Returns false when the two lists share any value, which means the sequence handed out a
         * duplicate.
         */
        public boolean xRef(List challenger) {
            List tmp = new ArrayList(myNumbers);
            tmp.retainAll(challenger);
            if (tmp.size() > 0)  {
                System.out.println("******** TEST FAILED ********");               
                return false;
            }
            return true;
        }
        public void dump() {
            Iterator i = myNumbers.iterator();
            while (i.hasNext()) System.out.print(i.next()+" ");
            System.out.println("");            
        }
    }
    
    public static void test() {
        timers = new Timer[NB_THREADS];
        tasks = new SeqTask[NB_THREADS];
       for (int i=0; i<NB_THREADS; i++) {
            timers[i] = new Timer();
            tasks[i] = new SeqTask();
            // Each task runs on its own Timer thread, first after SEQ_GET_INTERVAL ms and then
            // repeatedly at that interval.
            timers[i].schedule(tasks[i], SEQ_GET_INTERVAL, SEQ_GET_INTERVAL);
       }
    }
    
    /**
     * Stops all timers, waits one second for runs in progress, then compares every pair of tasks.
     */
    private static void judgementDay() {
        synchronized (SqlSequence.class) {
            if (judging) return;
            judging = true;
        }
        for (int i=0; i<NB_THREADS; i++) timers[i].cancel();
       
        Date dt = new Date(System.currentTimeMillis());
        System.out.println("Judgement Day at "+dt);

        try {
            Thread.currentThread().sleep(1000);
        } catch (Exception e){ e.printStackTrace(); }
                   	
        for (int i=0; i<NB_THREADS; i++)
            for (int j=i+1; j<NB_THREADS; j++) {
                String res = (tasks[i].xRef(tasks[j].getNumbers()) ? " OK " : " FAILED ");
                System.out.println("Compared Set#"+i+" against Set#"+j+" Result="+res);
            }        
        judging = false;        
    }
    // END TEST
}
