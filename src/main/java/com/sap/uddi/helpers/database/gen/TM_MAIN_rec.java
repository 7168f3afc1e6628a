/*
 * Holds one row as a long key, five strings and a boolean, with a null state for each column. The
 * long key uses Long.MIN_VALUE as null, the strings use Java null, and the boolean keeps a
 * separate flag because it has no spare value. The constructor starts every column as null, and
 * each setter overwrites one column. equals compares every field; hashCode uses only the key,
 * which equal records always share. toString lists every value and null flag for logging.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class TM_MAIN_rec
{
   public String toString()
   {
   final String NL = Logger.LINE_SEPARATOR;
   // Prints the class name, then one line per getter, then one line per null check, joined by
   // Logger.LINE_SEPARATOR; the last entry has no trailing separator.
   return new StringBuffer()
   .append(getClass().getName()).append(NL)
   .append("get_dbkey()              : ").append(get_dbkey()           ).append(NL)
   .append("get_ovdocs()             : ").append(get_ovdocs()          ).append(NL)
   .append("get_tm_names()           : ").append(get_tm_names()        ).append(NL)
   .append("get_name1()              : ").append(get_name1()           ).append(NL)
   .append("get_lname1()             : ").append(get_lname1()          ).append(NL)
   .append("get_descr()              : ").append(get_descr()           ).append(NL)
   .append("get_hidden()             : ").append(get_hidden()          ).append(NL)
   .append("isNull_dbkey()           : ").append(isNull_dbkey()        ).append(NL)
   .append("isNull_ovdocs()          : ").append(isNull_ovdocs()       ).append(NL)
   .append("isNull_tm_names()        : ").append(isNull_tm_names()     ).append(NL)
   .append("isNull_name1()           : ").append(isNull_name1()        ).append(NL)
   .append("isNull_lname1()          : ").append(isNull_lname1()       ).append(NL)
   .append("isNull_descr()           : ").append(isNull_descr()        ).append(NL)
   .append("isNull_hidden()          : ").append(isNull_hidden()       ).toString();
   }

   public boolean equals(Object otherObject)
   {
      if (this == otherObject) return true;
      if (otherObject == null) return false;
      // Exact class comparison means an instance of a subclass never equals a TM_MAIN_rec, even
      // with identical fields.
      if (getClass() != otherObject.getClass()) return false;
      TM_MAIN_rec other = (TM_MAIN_rec)otherObject;

      // Two records whose keys are both null hold Long.MIN_VALUE and so compare equal here.
      if (m_dbkey != other.m_dbkey) return false;
      // Null-safe comparison: two nulls match, null against a non-null string does not, otherwise
      // String.equals decides.
      if (null==m_ovdocs  ? other.m_ovdocs      !=null : !m_ovdocs     .equals(other.m_ovdocs     )) return false;
      if (null==m_tm_names ? other.m_tm_names  !=null : !m_tm_names   .equals(other.m_tm_names   )) return false;
      if (null==m_name1    ? other.m_name1     !=null : !m_name1      .equals(other.m_name1      )) return false;
      if (null==m_lname1   ? other.m_lname1    !=null : !m_lname1     .equals(other.m_lname1     )) return false;
      if (null==m_descr    ? other.m_descr     !=null : !m_descr      .equals(other.m_descr      )) return false;
      // Both the stored boolean and its null flag must match for the records to be equal.
      if (m_hidden != other.m_hidden) return false;
      if (m_hidden_isNull != other.m_hidden_isNull) return false;

      return true;
   }

   /** Hash over key fields that equals also compares. */
   public int hashCode()
   {
       // Hashing only the key stays consistent with equals, since equal records have equal keys;
       // for example, two records with key 7 but different names share a hash yet are unequal.
       return Long.hashCode(m_dbkey);
   }

   /**
    * A fresh record has every column null: key Long.MIN_VALUE, strings null, hidden flagged null.
    */
   public TM_MAIN_rec()
   {
      setNull_dbkey();
      setNull_ovdocs();
      setNull_tm_names();
      setNull_name1();
      setNull_lname1();
      setNull_descr();
      setNull_hidden();
   }

   public long get_dbkey()
   {
      return m_dbkey;
   }

   public String get_ovdocs()
   {
      return m_ovdocs;
   }

   public String get_tm_names()
   {
      return m_tm_names;
   }

   public String get_name1()
   {
      return m_name1;
   }

   public String get_lname1()
   {
      return m_lname1;
   }

   public String get_descr()
   {
      return m_descr;
   }

   public boolean get_hidden()
   {
      return m_hidden;
   }

   public boolean isNull_dbkey()
   {
      // A real key of Long.MIN_VALUE cannot be told apart from a null key.
      return m_dbkey == Long.MIN_VALUE;
   }

   public boolean isNull_ovdocs()
   {
      return m_ovdocs == null;
   }

   public boolean isNull_tm_names()
   {
      return m_tm_names == null;
   }

   public boolean isNull_name1()
   {
      return m_name1 == null;
   }

   public boolean isNull_lname1()
   {
      return m_lname1 == null;
   }

   public boolean isNull_descr()
   {
      return m_descr == null;
   }

   public boolean isNull_hidden()
   {
      return m_hidden_isNull;
   }

   public void set_dbkey(long p_dbkey)
   {
      m_dbkey = p_dbkey;
   }

   public void set_ovdocs(String p_ovdocs)
   {
      m_ovdocs = p_ovdocs;
   }

   public void set_tm_names(String p_tm_names)
   {
      m_tm_names = p_tm_names;
   }

   public void set_name1(String p_name1)
   {
      // The name passes through All.truncate with a limit of 255 before it is stored; lname1 gets
      // the same treatment, while the other strings are stored as given.
      m_name1 = All.truncate(p_name1,255);
   }

   public void set_lname1(String p_lname1)
   {
      m_lname1 = All.truncate(p_lname1,255);
   }

   public void set_descr(String p_descr)
   {
      m_descr = p_descr;
   }

   public void set_hidden(boolean p_hidden)
   {
      m_hidden = p_hidden;
      // Storing a value clears the null flag, so isNull_hidden becomes false.
      m_hidden_isNull = false;
   }

   public void setNull_dbkey()
   {
      m_dbkey = Long.MIN_VALUE;
   }

   public void setNull_ovdocs()
   {
      m_ovdocs = null;
   }

   public void setNull_tm_names()
   {
      m_tm_names = null;
   }

   public void setNull_name1()
   {
      m_name1 = null;
   }

   public void setNull_lname1()
   {
      m_lname1 = null;
   }

   public void setNull_descr()
   {
      m_descr = null;
   }

   public void setNull_hidden()
   {
      // Only the flag is raised; get_hidden still returns the last stored boolean, so
      // isNull_hidden is what tells a null column apart.
      m_hidden_isNull = true;
   }

   private long m_dbkey;
   private String m_ovdocs;
   private String m_tm_names;
   private String m_name1;
   private String m_lname1;
   private String m_descr;
   private boolean m_hidden;
   /**
    * True while the hidden column counts as null; set by the constructor and setNull_hidden,
    * cleared by set_hidden.
    */
   private boolean m_hidden_isNull;

}
