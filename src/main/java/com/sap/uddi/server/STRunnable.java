package com.sap.uddi.server;

import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlDatabase;
import com.sap.uddi.sql.SqlDatabaseException;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlMonitor;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.sql.SqlUtil;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.TimeUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimerTask;

/**
* Interface for singleton threads which are started by calling setTransaction()
* then run (normally)
*/

public interface STRunnable extends Runnable {
  public static final String versId = "$Id: //uddi/ServerUDDI/630_VAL_REL/src/java/com/sap/uddi/server/STRunnable.java#1 $";

  /**
   * This is both the expected timer period and the minimum per-row run interval.
   */
  public static final long STT_RUN_INTERVAL_MS = 250;       //default

  /**
  * This method (not meant to be called externally) is called by Starter
  * in a transaction which is responsible for:
  * -deciding whether the thread should be run, and
  * -doing whatever it wants to do in that transaction prior to the thread start.
  * If this returns false, the thread will not be run and the transaction
  * will be cancelled.
  * If this returns true, the thread will be run and the transaction
  * is left to it.
  */
  boolean setTransaction(SqlTransaction tr);

  ////////////////////////////////////////////////////////////////////////////

  class ID {  //these are supposed to be unique and come from Schema.THREAD_pk
    /**
     * These keys also index the Monitor arrays, so they must stay below 32 to be tracked.
     */
    public static final long CR_CONSUMER = 1;
    public static final long CR_PROVIDER = 2;
    public static final long CR_PUSHER = 3;
    public static final long CR_UPDATER = 4;
    public static final long REPLICATON_REPORTER = 5;
    
    public static String getSingletonThreadName(long id) {
        if (id == CR_CONSUMER) return "CR_CONSUMER";
        if (id == CR_PROVIDER) return "CR_PROVIDER";
        if (id == CR_PUSHER) return "CR_PUSHER";
        if (id == CR_UPDATER) return "CR_UPDATER";
        if (id == REPLICATON_REPORTER) return "REPLICATON_REPORTER";
        
        // null means the key is not one of the known ids.
        return null;
    }
  }; //ID

  ////////////////////////////////////////////////////////////////////////////

  class Starter extends TimerTask {    //static class
    //Each time run() is called, we run all singleton threads which need to be run.
    //The timer which calls run() must run more often than the singleton threads
    //themselves.

    private static SqlQueryDescr getNextSTT_pks = new SqlQueryDescr(Schema.THREAD,
                                                                    Schema.THREAD_pk,
                                                                    null, 
                                                                    new SqlExpression(Schema.THREAD_run_start, SqlEnum.IS_LESS, null));

    private static SqlExpression pkIsEqual =
      new SqlExpression(Schema.THREAD_pk, SqlEnum.IS_EQUAL, null);

    /**
     * The column order must match the getString, getLong, getLong reads in run().
     */
    private static SqlQueryDescr lockOneSTT_row =
        //CAREFUL WITH OTHER options and expressions!
      new SqlQueryDescr(Schema.THREAD,
      new SqlColumn[]{Schema.THREAD_java_class, Schema.THREAD_run_start, Schema.THREAD_run_next},
      null, pkIsEqual, null, 256);

    private static SqlStatementDescr updOneSTT_row =
      new SqlStatementDescr(27, Schema.THREAD,
      new SqlColumn[]{Schema.THREAD_run_start, Schema.THREAD_web_srv, Schema.THREAD_thread, Schema.THREAD_ts},
      pkIsEqual);

    private static boolean wasDatabaseDown = false;

    /**
     * A thread that was never registered, or whose slot was cleared, is not found and nothing
     * changes.
     */
    public static void about_to_unlock(STRunnable that) {
      Monitor.thread_end(that);
    }

    ////////////////////////////////////////////////////////////////////////////

    private static void databaseIsBack(String M, Object that) {
      //Use a static synchronized flag.
      boolean mustLog = false;
      // The flag is shared by all Starter instances and guarded by the Starter Class object,
      // loaded on first use. Only the caller that flips the flag logs, and it logs outside the
      // lock.
      synchronized (starterClass == null ? starterClass = loadClass("com.sap.uddi.server.STRunnable$Starter") : starterClass) {
        if (wasDatabaseDown) {
          wasDatabaseDown = false;
          mustLog = true;
        }
      }
      if (mustLog) {
        String msg = "Database is back up.";
        Logger.UDDI_LOG.fatal(M, that, msg);
        SqlDatabase.DAL_TRACER.fatal(M, that, msg);
        Logger.CONSOLE.fatal(msg);
      }
    }

    ////////////////////////////////////////////////////////////////////////////

    private static void dealWithDatabaseException(SqlDatabaseException dbException, String M, Object that) {
      //Use a static synchronized flag.
      //Log "is down" only once, do not log any more until we
      //log that it's back up.
      boolean mustLog = false;
      // This is the same lock as databaseIsBack. Only the first failure after the database was up
      // is logged.
      synchronized (starterClass == null ? starterClass = loadClass("com.sap.uddi.server.STRunnable$Starter") : starterClass) {
        if (!wasDatabaseDown) {
          wasDatabaseDown = true;
          mustLog = true;
        }
      }
      if (mustLog) {
        String msg = "Database is down.";
        SqlDatabase.DAL_TRACER.caught(600, M, that, dbException, msg);
        Logger.UDDI_LOG.caught(600, M, that, dbException, msg);
        Logger.CONSOLE.fatal(msg);
      }
    }

    ////////////////////////////////////////////////////////////////////////////

    private static final int MAX_NB_SINGLETON_THREAD = 32;

    ////////////////////////////////////////////////////////////////////////////

    public void run() {
      final String M = "*CLASS*.run()";
      SqlTransaction trans = null;
      SqlQuery query = null;
      SqlResultSet rs = null;
      SqlStatement stmt = null;

      long now = System.currentTimeMillis();
      // Ticks arriving less than 125 ms after the previous one are dropped without touching the
      // database.
      if (Monitor.ignoreTimer(now)) return;    //it's a false timer

      try {    //error handling
        trans = Schema.DB.getTransactionAtIsolationLevel(1);
        // Reaching here means a transaction was obtained, so a prior down state is reported as
        // recovered once.
        databaseIsBack(M, this);

        query = getNextSTT_pks.createQuery(trans);

        // This binds the scan condition run_start < now, which selects every row that looks due.
        query.setLong(now);    //Schema.THREAD_run_start

        try {
          rs = query.query();
        }

        catch (SQLException e) {
          // On a lock timeout during the scan, this tick is abandoned. The next timer call
          // retries.
          if (SqlUtil.isLockTimeout(e)) {   //SHOULD NEVER HAPPEN!
            SqlMonitor.dump_to_log(M);
            Logger.UDDI_LOG.caught(500, M, null, e, "SHOULD NEVER HAPPEN");
            trans.cancel();
            trans = null;
            return;
          }
          throw e;
        }

        //Analyze the pks we've found. Build a list of the singleton thread which were found.
        ArrayList list = new ArrayList(MAX_NB_SINGLETON_THREAD);
        while (rs.getNextRow()) {
          long key = rs.getLong();    //static
          // Unknown keys are only logged. They are still added and tried like known ones.
          list.add(new Long(key));
          String className = ID.getSingletonThreadName(key);
          if (null == className) {
            String msg = new StringBuffer().append("Bad singleton thread key ").append(key).append(" found in STT table.").toString();
            Logger.UDDI_LOG.error(M, this, msg);
          }
        }
        // The scan transaction is cancelled before any row is locked, so no lock is held while the
        // list is built. Each row is then re-read in its own transaction.
        rs.close();
        rs = null;
        query.close();
        query = null;
        trans.cancel();
        trans = null;

        //NOW START EACH SINGLETON THREAD THAT NEEDS TO BE STARTED
        for (int i = 0; i < list.size(); i++) {

          trans = Schema.DB.getTransaction();
          long pk = ((Long) list.get(i)).longValue();

          //We need to do LOCK and a SELECT as one atomic operation.
          //Catch any lock collision exceptions after the LOCK statement execution.
          query = lockOneSTT_row.createQuery(trans);
          query.setLong(pk);    //Schema.THREAD_pk
          boolean rowWasAlreadyLocked = false;

          try {
            rs = query.query();
          } catch (SQLException e) {
            // A lock collision means another transaction holds this row. The row is skipped for
            // this tick, and any other SQLException aborts the whole loop.
            if (!SqlUtil.isLockCollision(e)) throw e;
            rowWasAlreadyLocked = true;
          }    //catch
          if (rowWasAlreadyLocked) {
            query.close();
            query = null;
            trans.cancel();
            trans = null;
            //try the next one
          } else {
            //proceed to check row and run the thread
            if (!rs.getNextRow()) {
              // The key came from the scan, so a missing row aborts the loop. The remaining keys
              // wait for the next tick.
              String msg = new StringBuffer().append("STT read failed. pk=").append(pk).toString();
              throw new SQLException(msg);
            }

            String cls = rs.getString();    //Schema.THREAD_java_class
            long nextStart = rs.getLong();    //Schema.THREAD_run_start
            // The row interval is never below 250 ms. For example, a stored 0 gives 250.
            long interval = Math.max(rs.getLong(), STT_RUN_INTERVAL_MS);    //Schema.THREAD_run_next

            rs.close();
            rs = null;
            query.close();
            query = null;

            //Check the time.
            now = System.currentTimeMillis();
            // This is re-checked under the row lock because another starter may have claimed the
            // row and moved run_start forward between the unlocked scan and this lock.
            if (nextStart > now) {    // not yet time for it
              trans.cancel();
              trans = null;
            } else {    //update the STT table and start the thread
              // For example, now 10000 and interval 250 stores 10250, so the row is not picked up
              // again before that time.
              nextStart = System.currentTimeMillis() + interval;    //for next time

              //update the row
              stmt = updOneSTT_row.createStatement(trans);

              // The setter order follows the column array of updOneSTT_row, followed by the pk of
              // the where clause.
              stmt.setLong(nextStart);    //0
              stmt.setString(Server.hostName);    //1
              stmt.setString(Long.toString(Server.getVmID()));    //2
              stmt.setTimestamp(TimeUtil.getTimestamp());    //3
              stmt.setLong(pk);    //4

              // Exactly one row must change. Anything else aborts the loop and leaves the
              // transaction to be closed in the finally block.
              if (1 != stmt.execute()) {
                String msg = new StringBuffer().append("STT update failed. pk=").append(pk).toString();
                throw new SQLException(msg);
              }
              stmt.close();
              stmt = null;

              // The class named in the table must implement STRunnable and have a public
              // no-argument constructor. Any failure here falls to the generic catch, and the
              // finally block closes trans.
              STRunnable st = (STRunnable) Class.forName(cls).newInstance();
              // A true return hands this transaction, which holds the row lock and the run_start
              // update, to the new thread. Clearing trans stops the finally block from closing it.
              // On false the transaction is cancelled, so the update is undone and the row is left
              // as it was.
              if (st.setTransaction(trans)) {
                // This is registered before start() so the thread's own thread_end can find its
                // slot.
                Monitor.thread_run_start(st, pk, cls);    //measuring tool.
                (new Thread(st)).start();
                trans = null;    //don't cancel it
              } else {
                String msg = new StringBuffer().append("Singleton thread does not want to be started. setTransaction() was false pk=").append(pk).append(" class=").append(cls).toString();
                Logger.UDDI_LOG.warn(M, this, msg);
                trans.cancel();
                trans = null;
              }
            }    //if (nextStart > now)
          }    //if (rowWasAlreadyLocked)
        }    //for
      }    //try
      catch (SqlDatabaseException dbe) {
        // Database outages are logged once through the down flag. Other failures are logged on
        // every tick.
        dealWithDatabaseException(dbe, M, this);
      } catch (Exception e) {
        if (e instanceof SQLException) {
          SqlMonitor.dump_to_log(M);
        }
        Logger.UDDI_LOG.caught(500, M, this, e);
      } finally {
        SqlUtil.tryClose(rs);
        SqlUtil.tryClose(query);
        SqlUtil.tryClose(stmt);
        // This closes any transaction that was neither handed to a thread nor cancelled, including
        // one left mid-update by an exception.
        SqlUtil.tryClose(trans);
      }
    }    //method

    ////////////////////////////////////////////////////////////////////////////

    static Class starterClass;

    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private static class Monitor {    //nested class to monitor the singleton threads

      private static final Logger trc = Logger.UDDI_LOG;

      private static final int MAX_STT_COUNT = MAX_NB_SINGLETON_THREAD;

      private static STRunnable[] a_obj = new STRunnable[MAX_STT_COUNT];    //static
      private static String[] a_cls = new String[MAX_STT_COUNT];    //static
      private static long[] a_now = new long[MAX_STT_COUNT];   //how many active per pkey? //static
      private static long[] a_run = new long[MAX_STT_COUNT];    //how many totals per pkey? //static

      private static int atc_last = 0;    //active thread count //static
      /**
       * These sentinels make the first report set both min and max from the real count.
       */
      private static int atc_max = -1;    //static
      private static int atc_min = 1000000;    //static

      ////////////////////////////////////////////////////////////////////////////

      //the next group of variables support detection of bad timer events.

      private static long allCount;    //total number of timer calls     //static
      private static long shortCount;    //number of short timer calls   //static
      private static long longCount;    //number of long timer calls    //static
      private static long startPeriod;    //time at start of measurement.  //static
      private static long lastNow;    //static

      ////////////////////////////////////////////////////////////////////////////

      static {    //default state
        // clear_a leaves a_cls alone, so every key that ever ran keeps being listed in later
        // reports.
        clear_a();    //single array time.
        allCount = 0;
        shortCount = 0;
        longCount = 0;
        startPeriod = 0;
        lastNow = 0;
      }    //static initializer

      ////////////////////////////////////////////////////////////////////////////

      private static void clear_a() {
        synchronized (a_obj) {
          for (int i = 0; i < MAX_STT_COUNT; i++) {
            a_obj[i] = null;
            a_now[i] = 0;
            a_run[i] = 0;
          }
        }
      }

      ////////////////////////////////////////////////////////////////////////////

      private static void thread_end(STRunnable o) {
        synchronized (a_obj) {
          for (int i = 0; i < MAX_STT_COUNT; i++) {
            if (o == a_obj[i]) {
              a_obj[i] = null;
              // Only the first slot holding this exact object is cleared.
              a_now[i]--;
              return;
            }
          }
          //umm, not found.
        }
      }

      ////////////////////////////////////////////////////////////////////////////

      private static void thread_run_start(STRunnable o, long pkey, String className) {
        final String M = "*METHOD*.thread_run_start(STRunnable o, long pkey, String className)";
        // Only keys 0 to 31 can be tracked. An out-of-range key is logged and not recorded, but
        // run() still starts the thread.
        if (pkey < 0 || pkey >= MAX_STT_COUNT) {
          String msg = new StringBuffer().append("Singleton thread ").append(className).append(" has key value ").append(pkey).append(" out of bounds (0 to ").append(MAX_STT_COUNT).append(").").toString();
          trc.error(M, null, msg);
          return;
        } else {
          STRunnable badO = null;
          String oldC = null;
          synchronized (a_obj) {
            int i = (int) pkey;
            // The slot is still occupied when the previous run of this key never reached
            // thread_end, so two instances may be live at once.
            if (null != a_obj[i]) badO = a_obj[i];
            oldC = a_cls[i];

            a_obj[i] = o;
            a_cls[i] = className;
            a_now[i]++;
            a_run[i]++;
          }

          if (null != badO) {
            String msg = new StringBuffer().append("Duplicate singleton thread detected. pkey=").append(pkey).append(" class=").append(className).append(".").toString();
            trc.fatal(M, null, msg);
          }

          if (null != oldC && !oldC.equals(className)) {
            String msg = new StringBuffer().append("Singleton thread pkey=").append(pkey).append(" class changed from ").append(oldC).append(" to ").append(className).append(".").toString();
            trc.warn(M, null, msg);
          }
        }
      }

      ////////////////////////////////////////////////////////////////////////////

      private static void thread_report(long reportingPeriodMinutes) {
        final String M = "*METHOD*.thread_report(long reportingPeriodMinutes)";
        boolean bad = false;    //is something is amiss?
        StringBuffer sb = new StringBuffer(256);
        int bug;

        int atc = Thread.activeCount();
        int atc_prev = 0;

        synchronized (a_obj) {    //access

          sb.append(new StringBuffer().append("Singleton thread report, monitoring the last ").append(reportingPeriodMinutes).append(" minutes.").append(Logger.LINE_SEPARATOR).toString());

          for (int i = 0; i < MAX_STT_COUNT; i++) {
            if (a_cls[i] != null) {    //these must be running or have run.
              sb.append(new StringBuffer().append("pkey=").append(i).append(" cls=").append(a_cls[i]).append(" nbOfRuns=").append(a_run[i]).toString());

              if (a_now[i] != 0) {
                sb.append(new StringBuffer().append(" currentThreads=").append(a_now[i]).toString());
                // An active count other than 0 or 1 for one key marks the report as a problem.
                if (a_now[i] != 1) {    //trouble!
                  sb.append(" (was not 0 or 1. PROBLEM!)");
                  bad = true;
                }
              }
              sb.append(Logger.LINE_SEPARATOR);
            }    //a_cls[i] != null
          }    //for

          //report on number of threads
          boolean atc_grew = (atc_max < atc);
          if (atc_min > atc) atc_min = atc;
          if (atc_max < atc) atc_max = atc;

          atc_prev = atc_last;
          atc_last = atc;

          // atc_prev is 0 only at the first report, so thread counts appear from the second report
          // on.
          if (atc_prev != 0) {
            sb.append(new StringBuffer().append("Active thread counts : latest=").append(atc_last).append(" min=").append(atc_min).append(" max=").append(atc_max).append(" prev=").append(atc_prev).toString());
            sb.append(Logger.LINE_SEPARATOR);

            if (atc_grew) {    //potential thread leak
              bad = true;
            }
          }
        }

        clear_a();

        // The report is logged at 400 when a problem was found, and at 300 otherwise.
        bug = bad ? 400 : 300;
        trc.log(bug, M, null, sb.toString());

        long gcFreed = Logger.fullGarbageCollection();
        String msg = new StringBuffer().append(" GC freed ").append(gcFreed).append(" bytes.").toString();
        trc.logMemoryInfo(300, M, null, msg);
      }

      ////////////////////////////////////////////////////////////////////////////

      private static class Params {//nested inside nested class.
      
        private static final String PREFIX = "monitor.";
      
        ////////////////////////////////////////////////////////////////////////////

        private static final String REPORTING_PERIOD_PARAM_NAME = new StringBuffer().append(PREFIX).append("report_interval_minutes").toString();

        private static final int REPORTING_PERIOD_DEFAULT = 12 * 60;    // 12 hours

        //the reason for having the "needs update" flag is to avoid reading the
        //parameter files too frequently.
        private static boolean reportingPeriodNeedsUpdate = true;
        /**
         * The default of 720 minutes applies until the first read.
         */
        private static int reportingPeriod = REPORTING_PERIOD_DEFAULT;

        static int getReportingPeriod() {
          if (reportingPeriodNeedsUpdate) Params.updateReportingPeriod();
          return reportingPeriod;
        }

        private static void updateReportingPeriod() {
          final String M = "*METHOD*.updateReportingPeriod()";
          reportingPeriodNeedsUpdate = false;

          //in minutes.
          int newPeriod = Server.getIntProperty(REPORTING_PERIOD_PARAM_NAME);

          // Zero, negative or missing-as-zero values become 1 minute.
          if (newPeriod < 1) newPeriod = 1;    //do not allow minimum less than 1 minute.

          if (newPeriod != reportingPeriod) {
            trc.info(M, null, new StringBuffer().append(REPORTING_PERIOD_PARAM_NAME).append(" old value :").append(reportingPeriod).toString(),
                              new StringBuffer().append(REPORTING_PERIOD_PARAM_NAME).append(" new value :").append(newPeriod).toString());
          }

          reportingPeriod = newPeriod;
        }

        ////////////////////////////////////////////////////////////////////////////

        //Cannot log more than this many STT events (each) because too obnoxious.
        private static final String LOG_BAD_STT_COUNT_PARAM_NAME = new StringBuffer().append(PREFIX).append("log_bad_stt_count").toString();

        private static final int LOG_BAD_STT_COUNT_DEFAULT = 3;

        private static boolean logBadSttCountNeedsUpdate = true;
        private static int logBadSttCount = LOG_BAD_STT_COUNT_DEFAULT;

        static int getLogBadSttCount() {
          if (logBadSttCountNeedsUpdate) Params.updateLogBadSttCount();
          return logBadSttCount;
        }

        private static void updateLogBadSttCount() {
          final String M = "*METHOD*.updateLogBadSttCount()";
          logBadSttCountNeedsUpdate = false;

          int newCount = Server.getIntProperty(LOG_BAD_STT_COUNT_PARAM_NAME);

          // 0 turns off logging of individual bad intervals, because counts start at 1.
          if (newCount < 0) newCount = 0;    //do not allow min less than 0

          if (newCount != logBadSttCount) {
            trc.info(M, null, new StringBuffer().append(LOG_BAD_STT_COUNT_PARAM_NAME).append(" old value :").append(logBadSttCount).toString(),
                              new StringBuffer().append(LOG_BAD_STT_COUNT_PARAM_NAME).append(" new value :").append(newCount).toString());
          }

          logBadSttCount = newCount;
        }

        ////////////////////////////////////////////////////////////////////////////

        private static long lastUpdate = 0;

        static void checkIfUpdatesNeeded(long now) {
          // Parameters are re-read at most once a minute. The flags only mark them stale, and the
          // read happens in the next getter call.
          if ((now - lastUpdate) > 60000) {
            reportingPeriodNeedsUpdate = true;
            logBadSttCountNeedsUpdate = true;
            lastUpdate = now;
          }
        }
      }    //static class Params inside monitor

      ////////////////////////////////////////////////////////////////////////////////////////////

      /**
      * Make sure that the run loop is not running too long or too
      * short an interval. Every reporting period, report on threads that are active, or have run.
      * Keep track of the number and timing of events
      * processed. When the measurement period ends, produce the report.
      *
      * (with the default measurement period of 12 hours, this corresponds to
      * 172800 timer events.)
      *
      * Returns true if the timer event came too early and must be ignored.
      */
      private static synchronized boolean ignoreTimer(long now) {
        final String M = "*METHOD*.ignoreTimer(long now)";
        final int STEP = 3;    //cycles for debugging message strategy
        final double TOLERANCE_LONG = 5;
        final double TOLERANCE_SHORT = 0.5;

        boolean ignore = false;

        allCount++;

        // startPeriod 0 means no measurement period has begun yet.
        if (0 == startPeriod) startPeriod = now;

        Params.checkIfUpdatesNeeded(now);

        // The first call has no previous tick, so it is never checked or ignored.
        if (0 != lastNow) {        //not the first time we've run
          final long expectedInterval = STT_RUN_INTERVAL_MS;    //250
          // With 250 ms, the maximum is 1250 and the minimum is 125.
          final long maxInterval = (long) (expectedInterval * TOLERANCE_LONG);
          final long minInterval = (long) (expectedInterval * TOLERANCE_SHORT);

          // This is integer division. With the default, a report is due after 720 whole minutes.
          long minutes = (now - startPeriod) / 60000;

          if (minutes >= Params.getReportingPeriod()) {    //paramterized reporting period

            if ((shortCount != 0) || (longCount != 0)) {    //we've found some. Report
              trc.log(400,
              M,
              null,
              new StringBuffer().append("Bad timer intervals were detected during the last ").append(minutes).append(" minutes. ").toString(),
              new StringBuffer().append("Total number of timer events :").append(allCount).toString(),
              new StringBuffer().append("Expected interval (ms) :").append(expectedInterval).toString(),
              new StringBuffer().append("Intervals less than ").append(minInterval).append(" :").append(shortCount).toString(),
              new StringBuffer().append("Intervals greater than than ").append(maxInterval).append(" :").append(longCount).toString());
            }
            
            // The report resets the counters and starts a new period at this tick.
            thread_report(minutes);
            shortCount = 0;
            longCount = 0;
            allCount = 0;
            startPeriod = now;
          }    //report time

          long actualInterval = now - lastNow;

          boolean intervalTooShort = (actualInterval < minInterval);  
          boolean intervalTooLong = (actualInterval > maxInterval);
          if (intervalTooShort || intervalTooLong) {    //report this bad timer event
            long count;
            String tooWhat;
            if (intervalTooShort) {
              // Only too-short intervals are ignored. A too-long interval still lets the run go
              // ahead.
              ignore = true;    //ignore this one.
              shortCount++;
              count = shortCount;
              tooWhat = "short.";
            } else {
              longCount++;
              count = longCount;
              tooWhat = "long.";
            }

            // Only the first N bad events of each kind per period are logged, where N defaults to
            // 3.
            if (count <= Params.getLogBadSttCount()) {

              int bug;

              //severity drops in steps as the count grows
              if (count <= 1 * STEP) {
                bug = 400;
              } else if (count <= 2 * STEP) {
                bug = 300;
              } else {
                bug = 100;
              }

              //checks whether we want to see the verbose text.
              if (trc.check(bug)) {
                String msg = new StringBuffer().append("*METHOD*.ignoreTimer(long now) timer interval too ").append(tooWhat).toString();
                trc.log(bug, msg, null,
                new StringBuffer().append("Actual interval (ms) :").append(actualInterval).toString(),
                new StringBuffer().append("Expected interval (ms) :").append(expectedInterval).toString(),
                new StringBuffer().append("Actual minus expected (ms) :").append(actualInterval - expectedInterval).toString());

                // Time is re-read after logging so the next interval is measured from after the
                // log write.
                now = System.currentTimeMillis();

              }    //trc.check()

            }    //parameterized limit

          }    //bad timer interval detected
        }    //0 != lastNow

        // lastNow is updated even for ignored ticks, so each interval in a burst of short ticks is
        // measured from the tick just before it.
        lastNow = now;
        return ignore;
      }    //ignoreTimer()
    }    //class Monitor
  }    //class Starter
}    //STRunnable
