/*
 * Holds one BE_MAIN row in memory: a long key and five string columns, each with get, set, isNull
 * and setNull methods. A null key is marked by Long.MIN_VALUE and a null string by a null
 * reference. The constructor puts every field into that null state, so a fresh record reads as
 * all-null until setters run. name1 and lname1 pass through All.truncate with a limit of 255 when
 * set, while the other strings are stored as given. equals compares all six fields, and hashCode
 * uses only the key.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BE_MAIN_rec {


   /**
    * Starts every column as null rather than at Java defaults; without setNull_dbkey the key would
    * be 0 and isNull_dbkey would report false.
    */
   public BE_MAIN_rec()
   {
      setNull_dbkey();
      setNull_be_names();
      setNull_name1();
      setNull_lname1();
      setNull_descr();
      setNull_contacts();

   }

   public long get_dbkey()
   {        
        return this.m_dbkey;
    }

   public String get_be_names()
   {        
        return this.m_be_names;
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

   public String get_contacts()
   {        
        return this.m_contacts;
    }

   public boolean isNull_dbkey()
   {        
        // Long.MIN_VALUE is the null marker, so a key set to that value through set_dbkey also
        // reads as null.
        return this.m_dbkey == Long.MIN_VALUE;
    }

   public boolean isNull_be_names()
   {        
        return this.m_be_names == null;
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

   public boolean isNull_contacts()
   {        
        return this.m_contacts == null;
    }

   public void set_dbkey(long p_dbkey)
   {        
        this.m_dbkey = p_dbkey;
    }

   public void set_be_names(String p_be_names)
   {        
        this.m_be_names = p_be_names;
    }

   public void set_name1(String p_name1)
   {        
        // The argument goes through All.truncate with 255 as the limit before it is stored;
        // get_name1 returns the stored result, which may differ from what was passed in.
        m_name1 = All.truncate(p_name1, (int)255);
    }

   public void set_lname1(String p_lname1)
   {        
        // Same 255 limit as name1; the two columns are capped alike.
        m_lname1 = All.truncate(p_lname1, (int)255);
    }

   public void set_descr(String p_descr)
   {        
        this.m_descr = p_descr;
    }

   public void set_contacts(String p_contacts)
   {        
        this.m_contacts = p_contacts;
    }

   public void setNull_dbkey()
   {        
        // Stores the marker that isNull_dbkey tests for; get_dbkey then returns
        // -9223372036854775808.
        this.m_dbkey = Long.MIN_VALUE;
    }

   public void setNull_be_names()
   {        
        this.m_be_names = null;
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

   public void setNull_contacts()
   {        
        this.m_contacts = null;
    }

    public String toString()
    {        
        String NL = Logger.LINE_SEPARATOR;
        // A null string prints as "null" and a null key as -9223372036854775808, so the isNull
        // lines are what tell a null column apart from such values.
        return 
            (
                getClass().getName() + NL +
                "get_dbkey()              : " + get_dbkey() + NL +
                "get_be_names()           : " + get_be_names() + NL +
                "get_name1()              : " + get_name1() + NL +
                "get_lname1()             : " + get_lname1() + NL +
                "get_descr()              : " + get_descr() + NL +
                "get_contacts()           : " + get_contacts() + NL +
                "isNull_dbkey()           : " + isNull_dbkey() + NL +
                "isNull_be_names()        : " + isNull_be_names() + NL +
                "isNull_name1()           : " + isNull_name1() + NL +
                "isNull_lname1()          : " + isNull_lname1() + NL +
                "isNull_descr()           : " + isNull_descr() + NL +
                "isNull_contacts()        : " + isNull_contacts() 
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
       BE_MAIN_rec other = (BE_MAIN_rec)otherObject;
       
       // Primitive compare by value; two null keys match because both hold Long.MIN_VALUE.
       if (this.m_dbkey != other.m_dbkey) return false;           
       // Null-safe string test: two nulls count as equal, null against any value differs, and
       // otherwise String.equals decides, so null and "" are not equal.
       if ( 
            (
            	null == m_be_names ? 
                other.m_be_names != null :
            	!m_be_names.equals(other.m_be_names)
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
       if ( 
            (
            	null == m_contacts ? 
                other.m_contacts != null :
            	!m_contacts.equals(other.m_contacts)
            ) 
        )
        {
            return false;
        }
        
        return true;                     
   }

   /** Hash over key fields that equals also compares. */
   public int hashCode()
   {
       // Only the key feeds the hash, so records that equals accepts always share a hash, while
       // records differing only in their strings collide.
       return Long.hashCode(m_dbkey);
   }


   /**
    * Row key; Long.MIN_VALUE marks it as null.
    */
   private long m_dbkey;     
   private String m_be_names;     
   private String m_name1;     
   private String m_lname1;     
   private String m_descr;     
   private String m_contacts;

}
