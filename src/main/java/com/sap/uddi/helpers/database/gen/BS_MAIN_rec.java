/*
 * Holds one BS_MAIN row in memory: a long key and four string columns, each with get, set, isNull
 * and setNull methods. Long.MIN_VALUE stands for a null key and a null reference for a null
 * string, and the constructor sets all five fields to null that way. name1 and lname1 are passed
 * through All.truncate with a limit of 255 when set. equals and hashCode both cover all five
 * fields.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BS_MAIN_rec {


   /**
    * Puts every column into its null state, so an unset key reads as null instead of 0.
    */
   public BS_MAIN_rec()
   {
      setNull_dbkey();
      setNull_bs_names();
      setNull_name1();
      setNull_lname1();
      setNull_descr();

   }

   public long get_dbkey()
   {        
        return this.m_dbkey;
    }

   public String get_bs_names()
   {        
        return this.m_bs_names;
    }

   public String get_name1()
   {        
        return this.m_name1;
    }

   public String get_lname1()
   {        
        return this.m_lname1;
    }

   public String get_descr()
   {        
        return this.m_descr;
    }

   public boolean isNull_dbkey()
   {        
        // A key stored as Long.MIN_VALUE through set_dbkey is indistinguishable from one cleared
        // by setNull_dbkey.
        return this.m_dbkey == Long.MIN_VALUE;
    }

   public boolean isNull_bs_names()
   {        
        return this.m_bs_names == null;
    }

   public boolean isNull_name1()
   {        
        return this.m_name1 == null;
    }

   public boolean isNull_lname1()
   {        
        return this.m_lname1 == null;
    }

   public boolean isNull_descr()
   {        
        return this.m_descr == null;
    }

   public void set_dbkey(long p_dbkey)
   {        
        this.m_dbkey = p_dbkey;
    }

   public void set_bs_names(String p_bs_names)
   {        
        this.m_bs_names = p_bs_names;
    }

   public void set_name1(String p_name1)
   {        
        // Stores the All.truncate result with 255 as the limit, not the raw argument.
        m_name1 = All.truncate(p_name1, (int)255);
    }

   public void set_lname1(String p_lname1)
   {        
        m_lname1 = All.truncate(p_lname1, (int)255);
    }

   public void set_descr(String p_descr)
   {        
        this.m_descr = p_descr;
    }

   public void setNull_dbkey()
   {        
        // get_dbkey returns -9223372036854775808 after this call.
        this.m_dbkey = Long.MIN_VALUE;
    }

   public void setNull_bs_names()
   {        
        this.m_bs_names = null;
    }

   public void setNull_name1()
   {        
        this.m_name1 = null;
    }

   public void setNull_lname1()
   {        
        this.m_lname1 = null;
    }

   public void setNull_descr()
   {        
        this.m_descr = null;
    }

    public String toString()
    {        
        String NL = Logger.LINE_SEPARATOR;
        // Null strings print as "null", so the trailing isNull lines show which columns are really
        // null.
        return 
            (
                getClass().getName() + NL +
                "get_dbkey()              : " + get_dbkey() + NL +
                "get_bs_names()           : " + get_bs_names() + NL +
                "get_name1()              : " + get_name1() + NL +
                "get_lname1()             : " + get_lname1() + NL +
                "get_descr()              : " + get_descr() + NL +
                "isNull_dbkey()           : " + isNull_dbkey() + NL +
                "isNull_bs_names()        : " + isNull_bs_names() + NL +
                "isNull_name1()           : " + isNull_name1() + NL +
                "isNull_lname1()          : " + isNull_lname1() + NL +
                "isNull_descr()           : " + isNull_descr() 
            );           
    }


   /**
    * Hash over the same fields that equals compares.
    */
   public int hashCode()
   {
        // Folds the 64-bit key into 32 bits by XOR of its two halves, the value Long.hashCode
        // gives; for key 1 this is 1, and for the null marker it is -2147483648.
        int result = (int)(m_dbkey ^ (m_dbkey >>> 32));
        // Each string adds its hash after the running value is multiplied by 31, with null
        // counting as 0, so a null column and "" add the same amount.
        result = 31 * result + (m_bs_names == null ? 0 : m_bs_names.hashCode());
        result = 31 * result + (m_name1 == null ? 0 : m_name1.hashCode());
        result = 31 * result + (m_lname1 == null ? 0 : m_lname1.hashCode());
        result = 31 * result + (m_descr == null ? 0 : m_descr.hashCode());
        return result;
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
       BS_MAIN_rec other = (BS_MAIN_rec)otherObject;
       
       // Both null keys hold Long.MIN_VALUE, so they compare equal here.
       if (this.m_dbkey != other.m_dbkey) return false;           
       // Null-safe compare: two nulls match, null against a value does not, otherwise
       // String.equals decides.
       if ( 
            (
            	null == m_bs_names ? 
                other.m_bs_names != null :
            	!m_bs_names.equals(other.m_bs_names)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_name1 ? 
                other.m_name1 != null :
            	!m_name1.equals(other.m_name1)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_lname1 ? 
                other.m_lname1 != null :
            	!m_lname1.equals(other.m_lname1)
            ) 
        )
        {
            return false;
        }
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
        
        return true;                     
   }


   /**
    * Row key; Long.MIN_VALUE marks null.
    */
   private long m_dbkey;     
   private String m_bs_names;     
   private String m_name1;     
   private String m_lname1;     
   private String m_descr;

}
