/*
 * An element of the TreeSet of keys that LockKeys locks, ordered by key alone and carrying the
 * entity type and a tModel-change flag.
 */
package com.sap.uddi.helpers.database.key;

class KeySetElement implements Comparable
{
   KeySetElement(
         long key,
         int type,
         boolean tModelChange)
   {
      m_key = key;
      m_type = type;
      m_tModelChange = tModelChange;
   }

   public int compareTo(Object o)
   {
   // Maps the key difference to its sign, so 5 against 9 gives -1; equal keys compare 0, and a
   // TreeSet keeps only the first of them.
   long diff = m_key - ((KeySetElement)o).m_key;
   return diff==0 ? 0 : diff<0 ? -1 : 1;
   }

   public String toString()
   {
   return new StringBuffer()
      .append(getClass().getName()).append("{")
      .append(m_key).append(",")
      .append(m_type).append(",")
      .append(m_tModelChange).append("}")
      .toString();
   }

   long m_key = Integer.MAX_VALUE;
   int m_type = 0;
   boolean m_tModelChange = false;
}
