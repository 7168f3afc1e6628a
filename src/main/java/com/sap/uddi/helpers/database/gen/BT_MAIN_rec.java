/*
 * Holds one BT_MAIN row in memory: two long keys and three strings, each with get, set, isNull and
 * setNull methods. Both longs use Long.MIN_VALUE as the null marker and the strings use null, and
 * the constructor starts all five fields that way. No setter here truncates; each stores its
 * argument as given. equals checks all five fields, and hashCode uses only dbkey.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BT_MAIN_rec {


   /**
    * Both key fields start at the null marker, so a fresh record has no host key rather than a
    * host key of 0.
    */
   public BT_MAIN_rec()
   {
      setNull_dbkey();
      setNull_descr();
      setNull_accpt();
      setNull_hostr();
      setNull_host_bt_dbkey();

   }

   public long get_dbkey()
   {        
        return this.m_dbkey;
    }

   public String get_descr()
   {        
        return this.m_descr;
    }

   public String get_accpt()
   {        
        return this.m_accpt;
    }

   public String get_hostr()
   {        
        return this.m_hostr;
    }

   public long get_host_bt_dbkey()
   {        
        return this.m_host_bt_dbkey;
    }

   public boolean isNull_dbkey()
   {        
        return this.m_dbkey == Long.MIN_VALUE;
    }

   public boolean isNull_descr()
   {        
        return this.m_descr == null;
    }

   public boolean isNull_accpt()
   {        
        return this.m_accpt == null;
    }

   public boolean isNull_hostr()
   {        
        return this.m_hostr == null;
    }

   public boolean isNull_host_bt_dbkey()
   {        
        // host_bt_dbkey shares the Long.MIN_VALUE marker, so a value of Long.MIN_VALUE given to
        // set_host_bt_dbkey also reads as null.
        return this.m_host_bt_dbkey == Long.MIN_VALUE;
    }

   public void set_dbkey(long p_dbkey)
   {        
        this.m_dbkey = p_dbkey;
    }

   public void set_descr(String p_descr)
   {        
        this.m_descr = p_descr;
    }

   /**
    * Strings here are stored as given, with no length limit applied.
    */
   public void set_accpt(String p_accpt)
   {        
        this.m_accpt = p_accpt;
    }

   public void set_hostr(String p_hostr)
   {        
        this.m_hostr = p_hostr;
    }

   public void set_host_bt_dbkey(long p_host_bt_dbkey)
   {        
        this.m_host_bt_dbkey = p_host_bt_dbkey;
    }

   public void setNull_dbkey()
   {        
        this.m_dbkey = Long.MIN_VALUE;
    }

   public void setNull_descr()
   {        
        this.m_descr = null;
    }

   public void setNull_accpt()
   {        
        this.m_accpt = null;
    }

   public void setNull_hostr()
   {        
        this.m_hostr = null;
    }

   public void setNull_host_bt_dbkey()
   {        
        // get_host_bt_dbkey returns -9223372036854775808 after this call.
        this.m_host_bt_dbkey = Long.MIN_VALUE;
    }

    public String toString()
    {        
        String NL = Logger.LINE_SEPARATOR;
        // Null keys print as -9223372036854775808 and null strings as "null", so the isNull lines
        // tell the two cases apart.
        return 
            (
                getClass().getName() + NL +
                "get_dbkey()              : " + get_dbkey() + NL +
                "get_descr()              : " + get_descr() + NL +
                "get_accpt()              : " + get_accpt() + NL +
                "get_hostr()              : " + get_hostr() + NL +
                "get_host_bt_dbkey()      : " + get_host_bt_dbkey() + NL +
                "isNull_dbkey()           : " + isNull_dbkey() + NL +
                "isNull_descr()           : " + isNull_descr() + NL +
                "isNull_accpt()           : " + isNull_accpt() + NL +
                "isNull_hostr()           : " + isNull_hostr() + NL +
                "isNull_host_bt_dbkey()   : " + isNull_host_bt_dbkey() 
            );           
    }


   public boolean equals(Object otherObject)
   {        
        // a quick test to see if the objects are identical
        if (this == otherObject)
        {
            return true;    
        }
       
       // must return false if the explicit parameter is null
       if (otherObject == null)
       {
            return false;
       }
       
       // if the classes don't match, they can't be equal
       if (getClass() != otherObject.getClass())
       {
            return false;
       }
       
       // test whether the fields have identical values
       BT_MAIN_rec other = (BT_MAIN_rec)otherObject;
       
       // Keys compare by value; two null keys match because both hold Long.MIN_VALUE.
       if (this.m_dbkey != other.m_dbkey) return false;           
       // Null-safe compare: two nulls match, null against a value does not, otherwise
       // String.equals decides.
       if ( 
            (
            	null == m_descr ? 
                other.m_descr != null :
            	!m_descr.equals(other.m_descr)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_accpt ? 
                other.m_accpt != null :
            	!m_accpt.equals(other.m_accpt)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_hostr ? 
                other.m_hostr != null :
            	!m_hostr.equals(other.m_hostr)
            ) 
        )
        {
            return false;
        }
       // The host key is compared last, after all three strings.
       if (this.m_host_bt_dbkey != other.m_host_bt_dbkey) return false;           
        
        return true;                     
   }

   /** Hash over key fields that equals also compares. */
   public int hashCode()
   {
       // Hashes only dbkey; records equal under equals share it, while records differing only in
       // the other columns collide.
       return Long.hashCode(m_dbkey);
   }


   /**
    * Row key; Long.MIN_VALUE marks null.
    */
   private long m_dbkey;     
   private String m_descr;     
   private String m_accpt;     
   private String m_hostr;     
   /**
    * Key of another BT_MAIN row; Long.MIN_VALUE marks that there is none.
    */
   private long m_host_bt_dbkey;

}
