/*
 * Keeps, for one SQL transaction, a two-way cache of key table records, each stored both by its
 * numeric database key and by its UDDI key, with both maps pointing to the same object. Reads
 * check the maps first, fall back to ELEM_KEY_dal or KeyDBHelper, and cache what they find. Writes
 * go to the database first and then to the maps, and deletes drop the entry afterwards. The API
 * version given at construction decides whether a UDDI key means the v2 or the v3 column. Locks
 * taken through lock_wait are remembered so a repeated request is answered without the database,
 * and getDbKeyOfRoot walks parent links up to the owning BE record.
 */
package com.sap.uddi.helpers.database.key;

import com.sap.uddi.helpers.database.gen.ELEM_KEY_dal;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_rec;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;

public class UKRecCache
{
  //PRIVATE CONSTANTS
  private static final String TXT_SHOULD_HAVE_ADDED = "Record should have been added, not replaced in cache.";
  private static final String TXT_SHOULD_HAVE_REPLACED = "Record should have been replaced, not added in cache.";
  private static final String TXT_UPDATE_IS_INSERTING = "Attempt to update a record not in cache. Use insert for this.";
  private static final String TXT_UPDATE_CHANGED_KEYS = "Update changed keys. Use insert for this.";
  private static final String TXT_ALREADY_LOCKED = "Locking an already locked record.";
  private static final String TXT_LOCK_OK_READ_BAD = "Lock worked but read failed.";
  private static final String TXT_MISSING_PARENT_01 = "Could not read UK table record for ";
  private static final String TXT_MISSING_PARENT_02 = ", parent of ";

  private static final String TXT_BAD_PARENT_TYPE = "Unexpected parent record type : ";
  private static final String TXT_BAD_TYPE = "Unexpected record type : ";
  private static final String TXT_TRANS_XOR_CACHE = "Transaction XOR cache must be NULL.";
  private static final String TXT_KEY_NOT_CANNON = "Someone did not cannonicalize a UDDI key.";

  //PRIVATE variables=================================================================================================
  private int m_api_version;
  /**
   * Transaction passed to every ELEM_KEY_dal and KeyDBHelper call this cache makes.
   */
  SqlTransaction m_trans;

  //dbkey to record
  private HashMap m_db_ukt;

  //uddikey to record
  private HashMap m_ud_ukt;

  /**
   * Database keys locked through lock_wait; created on the first successful lock, so it may be
   * null and every reader checks for that.
   */
  private HashSet m_locked;

  // UTILITY methods
  public String toString()
  {
    String NL = Logger.LINE_SEPARATOR;
    StringBuffer sb = new StringBuffer();
    sb.append("<" + getClass().getName() + ">");
    sb.append(NL + "m_api_version :" + m_api_version);
    sb.append(NL + "m_trans :");
    sb.append(m_trans == null ? "null" : m_trans.toString());
    sb.append(NL + "m_db_ukt : ");
    sb.append(m_db_ukt == null ? "null" : StringUtil.dump(m_db_ukt));
    sb.append(NL + "m_ud_ukt : ");
    sb.append(m_ud_ukt == null ? "null" : StringUtil.dump(m_ud_ukt));
    sb.append(NL + "m_locked : ");
    sb.append(m_locked == null ? "null" : StringUtil.dump(m_locked));
    sb.append(NL + "</" + getClass().getName() + ">");
    return sb.toString();
  }

  private UKRecCache()
  {
  }

  /**
   * m_locked stays null here and is created lazily by lock_wait.
   */
  public UKRecCache(SqlTransaction t, int api_version)
  {
    m_trans = t;
    m_api_version = api_version;
    m_db_ukt = new HashMap();
    m_ud_ukt = new HashMap();
  }

  /**
   * Goes through read, so a cache miss reads the database and caches any record found.
   */
  public boolean exists(long p_dbkey)
  {

    UK_rec r = read(p_dbkey);
    return r != null;
  }

  public boolean exists(String p_dbkey)
  {
    // Long.parseLong throws NumberFormatException for text that is not a decimal long.
    return exists(Long.parseLong(p_dbkey));
  }

  boolean exists_uk(String p_uddikey)
  {

    UK_rec r = read(p_uddikey);
    return r != null;
  }

  public boolean existsInCache(long p_dbkey)
  {
    final String M = "*CLASS*.existsInCache(long p_dbkey)";
    // Consults only the cache; never touches the database.
    UK_rec r = (UK_rec) m_db_ukt.get(new Long(p_dbkey));
    return r != null;
  }

  public void insert(UK_rec r)
  {
    final String M = "*CLASS*.insert(UK_rec r)";

    // Canonicalized before the insert so the database row and the cache entry share the key form
    // that cache() demands.
    KeyDBHelper.cannonicalizeUddiKey(r);
    if (!ELEM_KEY_dal.insert(m_trans, r))
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500,M, this, isx, r);
      throw isx;
    }
    // cache() must report a brand-new entry; an existing one means the cache and the database
    // already disagreed about this key.
    if (!cache(r))
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500,M, this, isx, TXT_SHOULD_HAVE_ADDED, r, this);
      throw isx;
    }
  }

  public void update(UK_rec r)
  {
    final String M = "*CLASS*.update(UK_rec r) ";

    KeyDBHelper.cannonicalizeUddiKey(r);
    // Looked up by the record's UDDI key, so the record must already be cached, for example by an
    // earlier read or lock_wait.
    UK_rec old = (UK_rec) m_ud_ukt.get(r.get_uddikey());

    if (null == old)
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500, M + TXT_UPDATE_IS_INSERTING, this, isx, r, this);
      throw isx;
    }

    KeyDBHelper.cannonicalizeUddiKey(r);
    // Both the v2 and v3 keys must match the cached record; a changed key would leave the old
    // entry behind in m_ud_ukt.
    if
        (
        !old.get_uddikey_v2().equals(r.get_uddikey_v2())
        ||
        !old.get_uddikey_v3().equals(r.get_uddikey_v3())
        )
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500, M + TXT_UPDATE_CHANGED_KEYS, this, isx, r, old, this);
      throw isx;
    }
    if (!ELEM_KEY_dal.update(m_trans, r))
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500, M, this, isx, r);
      throw isx;
    }
    // cache() returns true only when nothing was there, so an update expects false, meaning the
    // entry was replaced.
    if (cache(r))
    {
      IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
      Logger.PROBLEM_LOG.throwing(500, M, this, isx, TXT_SHOULD_HAVE_REPLACED, r, this);
      throw isx;
    }
  }

  public UK_rec read(long p_dbkey)
  {
    final String M = "*CLASS*.read(long p_dbkey)";

    // A cached copy is returned as it is, without rereading the database.
    UK_rec r = (UK_rec) m_db_ukt.get(new Long(p_dbkey));
    if (r == null)
    {
      ELEM_KEY_rec k = ELEM_KEY_dal.read(m_trans, p_dbkey);
      r = (k == null ? null : new UK_rec(m_api_version, k));
      if (r != null && !cache(r))
      {
        IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
        Logger.PROBLEM_LOG.throwing(500, M, this, isx, TXT_SHOULD_HAVE_ADDED, r, this);
        throw isx;
      }
    }
    return r;
  }

  public UK_rec read(String p_uddikey)
  {
    final String M = "*CLASS*read_uk(String p_uddikey)";

    // Null or blank keys give null without any database access.
    if (StringUtil.isNullOrBlank(p_uddikey))
    {
      return null;
    }

    String old = p_uddikey;
    // Lowercased before lookup, so "ABC" and "abc" find the same cache entry.
    p_uddikey = p_uddikey.toLowerCase();

    UK_rec r = (UK_rec) m_ud_ukt.get(p_uddikey);
    if (r == null)
    {
      // On a miss the database is searched by the version's key column and the result is cached
      // under its canonical key.
      r = readFromDataBase(p_uddikey);
      if (r != null && !cache(r))
      {
        IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
        Logger.PROBLEM_LOG.throwing(500, M, this, isx, TXT_SHOULD_HAVE_ADDED, p_uddikey, r, this);
        throw isx;
      }
    }
    return r;
  }

  private UK_rec readFromDataBase(String uddikey)
  {
    UK_rec r = null;
    ELEM_KEY_rec ukey_r = null;
    // Version 3 searches the v3 key; versions 1 and 2 search the v2 key.
    if(m_api_version==3)
      ukey_r = KeyDBHelper.read_uk_v3(m_trans, uddikey);
    else
      ukey_r = KeyDBHelper.read_uk_v2(m_trans, uddikey);
    if(null!=ukey_r)
      r = new UK_rec(m_api_version, ukey_r);
    return r;
  }

  public void delete(long p_dbkey)
  {
    final String M = "*CLASS*.delete(long p_dbkey)";

    // The row is deleted first, then the entry is dropped from both maps and the lock set; uncache
    // returning false for an uncached key is ignored.
    ELEM_KEY_dal.delete(m_trans, p_dbkey);
    uncache(new Long(p_dbkey));
  }

  public void delete(String p_dbkey)
  {
    final String M = "*CLASS*.delete(String p_dbkey)";

    ELEM_KEY_dal.delete(m_trans, p_dbkey);
    uncache(new Long(p_dbkey));
  }

  public boolean lock_wait(long p_dbkey, boolean exclusive_not_shared)
  {
    final String M = "*CLASS*.lock_wait() ";

    // With debug logging on, the thread pauses for user input before and after the lock.
    if (Logger.DEBUG_LOG.checkDebug())
    {
      String msg = "About to lock " + p_dbkey + (exclusive_not_shared ? " exclusive" : " shared");
      Logger.makeThreadWaitForUserInput(msg);
    }

    Long l_dbkey = new Long(p_dbkey);

    // A key already in m_locked returns true with a warning and no second database lock.
    if (is_locked(p_dbkey))
    {
      //already locked in this cache: warn and assume the lock is held
      Logger.PROBLEM_LOG.warn(M, this, TXT_ALREADY_LOCKED, l_dbkey);
      return true;
    }

    // When the lock is not obtained, nothing is recorded and false is returned.
    boolean result = KeyDBHelper.lock_wait(m_trans, p_dbkey, exclusive_not_shared);

    if (result)
    {
      if (m_locked == null)
        m_locked = new HashSet();
      m_locked.add(l_dbkey);
      //Need to read the record so that it is keyed into the cache
      ELEM_KEY_rec k = ELEM_KEY_dal.read(m_trans, p_dbkey);
      UK_rec r = (k == null ? null : new UK_rec(m_api_version, k));
      // A successful lock followed by a missing row is treated as an assertion failure.
      if (r == null)
      {
        IllegalStateException isx = new IllegalStateException(
            "Software problem. Assertion failed. ");
        Logger.PROBLEM_LOG.throwing(500, M, this, isx,
            TXT_LOCK_OK_READ_BAD, r);
        throw isx;
      }
      cache(r);

      if (Logger.DEBUG_LOG.checkDebug())
      {
        String msg = "Just locked " + r.get_dbkey() + " " + r.get_typ() + " " + r.get_uddikey_v3() + " " + r.get_uddikey_v2();
        Logger.makeThreadWaitForUserInput(msg);
      }
    }

    return result;
  }

  private static long getDbKeyOfRoot(ELEM_KEY_rec r, UKRecCache ukca, SqlTransaction t)
  {
    final String M = "*METHOD*";
    // The start value is never returned, since every branch below either assigns or throws.
    long result = Long.MIN_VALUE;

    //exactly one of transaction and cache must be given
    if (!((null == t) ^ (null == ukca)))
    {
      IllegalArgumentException iax = new IllegalArgumentException(
          "Software problem. Assertion failed. " + TXT_TRANS_XOR_CACHE);
      Logger.PROBLEM_LOG.throwing(500, M, null, iax, r, t, ukca);
      throw iax;
    }

    // Example: a BT record 30 whose parent is BS record 20, whose parent is BE record 10. The BT
    // branch reads 20, checks that it is BS, and recurses; the BS branch then returns its parent
    // key, 10.
    if (r.get_typ().equals("BE"))
    {
      result = r.get_dbkey();
    }
    else if (r.get_typ().equals("BS"))
    {
      result = r.get_parent_dbkey();
    }
    else if (r.get_typ().equals("BT"))
    {
      // The static form reads the parent through the transaction; the instance form reads it
      // through the cache, which also caches it.
      ELEM_KEY_rec p = null != t ? ELEM_KEY_dal.read(t, r.get_parent_dbkey())
          : ukca.read(r.get_parent_dbkey());
      if (null == p)
      {
        IllegalStateException isx = new IllegalStateException(
            "Software problem. Assertion failed. " +
            TXT_MISSING_PARENT_01 + r.get_parent_dbkey() +
            TXT_MISSING_PARENT_02 + r.get_dbkey() + ".");
        Logger.PROBLEM_LOG.throwing(500, M, null, isx, r.toString());
        throw isx;
      }
      if (!p.get_typ().equals("BS"))
      {
        IllegalStateException isx = new IllegalStateException(
            "Software problem. Assertion failed. " + TXT_BAD_PARENT_TYPE + p.get_typ());
        Logger.PROBLEM_LOG.throwing(500, M, null, isx, r.toString(), p.toString());
        throw isx;
      }

      result = getDbKeyOfRoot(p, ukca, t);
    }
    else
    {
      IllegalStateException isx = new IllegalStateException(
          "Software problem. Assertion failed. " + TXT_BAD_TYPE + r.get_typ());
          Logger.PROBLEM_LOG.throwing(500, M, null, isx, r);
      throw isx;
    }
    return result;
  }

  public long getDbKeyOfRoot(ELEM_KEY_rec r)
  {
    // Passing this cache and a null transaction makes parent lookups go through the cache.
    return getDbKeyOfRoot(r, this, null);
  }

  public long getDbKeyOfRoot(long elemDbkey)
  {
    // The element is read through the cache, so it and its parents end up cached.
    return getDbKeyOfRoot(read(elemDbkey));
  }

  public static long getDbKeyOfRoot(ELEM_KEY_rec r, SqlTransaction t, int api_version)
  {
    // Parents are read directly through the transaction and nothing is cached.
    return getDbKeyOfRoot(r, null, t);
  }

  //UTILITY methods
  public boolean is_locked(long p_dbkey)
  {
    // A null set means nothing has been locked yet.
    if (null != m_locked && m_locked.contains(new Long(p_dbkey)))
      return true;
    return false;
  }

  int get_api_version()
  {
    return m_api_version;
  }

  //CACHE methods
  boolean cache(UK_rec rec)
  {
    final String M = "*CLASS*.cache(UK_rec rec) ";

    // Only a record whose UDDI key is non-null and already canonical is accepted: canonicalization
    // must leave the key unchanged, or an exception is thrown.
    String was_k = (rec == null ? null : rec.get_uddikey());

    KeyDBHelper.cannonicalizeUddiKey(rec);

    if (null != was_k && was_k.equals(rec.get_uddikey()))
    {
      Object prev_db = null;
      Object prev_ud = null;

      // The same object goes into both maps so that either key reaches it.
      prev_db = m_db_ukt.put(new Long(rec.get_dbkey()), rec);
      prev_ud = m_ud_ukt.put(rec.get_uddikey(), rec);

      // The displaced entries must be the same object, or both null; anything else means the two
      // maps had diverged.
      if (prev_db != prev_ud)
      {
        IllegalStateException isx = new IllegalStateException("Software problem. Assertion failed. ");
        Logger.PROBLEM_LOG.throwing(500, M, this, isx, prev_db, prev_ud);
        throw isx;
      }

      // True means a new entry was added and false means one was replaced.
      return prev_db == null;
    }
    IllegalStateException isx = new IllegalStateException(
      "Software problem. Assertion failed. " + TXT_KEY_NOT_CANNON);
    Logger.PROBLEM_LOG.throwing(500, M, this, isx, was_k, rec, this);
    throw isx;
  }

  boolean uncache(Long dbkey)
  {
    // Removed by database key; the removed record's UDDI key clears the other map, and the lock
    // mark is dropped only when the record was cached.
    UK_rec r = (UK_rec) m_db_ukt.remove(dbkey);
    if (null != r)
    {
      m_ud_ukt.remove(r.get_uddikey());
      if (null != m_locked)
        m_locked.remove(dbkey);
      return true;
    }
    return false;
  }
}
