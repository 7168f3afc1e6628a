package com.sap.uddi.util;

import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.uddi.j2ee.UDDIServiceLocator;

public class ClusterSafeLock
{
	private final static String INIT_ACTIVITY_LOCK_NAMESPACE = "com.sap.uddi";
	private final static String INIT_ACTIVITY_LOCK_DESCRIPTION = "lock for uddi servlet";
	private final static String INIT_ACTIVITY_NAME = "com.sap.uddi";
	private final static String INIT_ACTIVITY_ARGUMENT = "init";
	private final static long   DEFAULT_MAX_TIME_TO_WAIT_FOR_LOCK_SEC = 300; // 300 sec = 5 min
	private final static long   MAX_TIME_TO_SLEEP_MS = 1000;

	private LogicalLocking locking = null;
	private Exception last_exception = null;

	boolean m_locked = false;

	public Exception getLastException()
	{
		return last_exception;
	}

	public boolean isLocked()
	{
		return m_locked;
	}

	/**
	 * If the locking service can't be obtained, locking stays null, lock() always returns false
	 * and getLastException() holds the cause.
	 */
	public ClusterSafeLock()
	{
		try
		{
			// retrieve logical locking service to synchronize the init calls within a cluster environment, i.e. to lock the init at cluster level.
			LogicalLockingFactory factory = UDDIServiceLocator.getInstance().getLogicalLockingFactory();
			locking = factory.createLogicalLocking(INIT_ACTIVITY_LOCK_NAMESPACE, INIT_ACTIVITY_LOCK_DESCRIPTION);
		}
		catch (Exception ex)
		{
			locking = null;
			last_exception = ex;
		}
	}

	private long generateRadnomSleepTime()
	{
		return (long)(Math.random() * (double)MAX_TIME_TO_SLEEP_MS);
	}

	public boolean lock()
	{
		// The default wait is 300 * 1000 = 300000 ms.
		return lock(DEFAULT_MAX_TIME_TO_WAIT_FOR_LOCK_SEC * 1000);
	}
	/**
	 * Performs a wait operation at most until maximum_waittime_millisec
	 * milliseconds have expired. It sleeps in times between 0 and
	 * MAX_TIME_TO_SLEEP_MS.
	 */
	public boolean lock(long maximum_waittime_millisec)
	{
		if(null == locking)
			return false;
		// Calling lock() again while the lock is held returns true without locking again.
		if(m_locked)
			return true;
		// we are at the location where we have to do a cluster safe init
		long waitTime = 0;
		LockException save_tle = null;
		try
		{
			// waitTime sums only the sleeps, not the time spent inside locking.lock, so real
			// elapsed time can exceed the limit.
			while (waitTime < maximum_waittime_millisec)
			{
				try
				{
					// unlock() must pass the same arguments to release this lock.
					locking.lock((byte) 2, INIT_ACTIVITY_NAME, INIT_ACTIVITY_ARGUMENT, 'X');
					// the lock is obtained -> do the cluster safe part and unlock after this part
					m_locked = true;
					return true;
				}
				catch (LockException tle)
				{
					// remember the failure and retry after a random sleep
					save_tle = tle;
				}
				// Each sleep is random, from 0 to 999 ms, which spreads out retries from competing
				// callers.
				long sleepTime = generateRadnomSleepTime();
				Thread.sleep( sleepTime );
				waitTime += sleepTime;
			}
			// If the limit was 0 or less, no attempt was made and this stores null.
			last_exception = save_tle;
			return false;
		}
		catch (InterruptedException iex)
		{
			last_exception = iex;
			return false;
		}
		catch (TechnicalLockException tlx)
		{
			last_exception = tlx;
			return false;
		}		
	}

    public void unlock()
    {
		if(null != locking)
		{
			try
			{
				// release lock
				locking.unlock((byte) 2, INIT_ACTIVITY_NAME, INIT_ACTIVITY_ARGUMENT, 'X');
				m_locked = false;				
			}
			catch (TechnicalLockException tlx)
			{
				last_exception = tlx;
			}
			// The locking object is dropped even when unlock fails, so from then on lock() on this
			// instance always returns false.
			locking = null;
		}
    }

}
