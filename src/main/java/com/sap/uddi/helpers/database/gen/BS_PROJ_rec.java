/*
 * Holds one BS_PROJ row in memory: a long parent key, a short position and four key strings. Null
 * is marked by Long.MIN_VALUE for the parent key, Short.MIN_VALUE for docpos and a null reference
 * for each string, and the constructor puts all six fields into that state. Every string setter
 * passes its value through All.truncate with a limit of 255, and set_docpos passes its value
 * through All.truncate with 5. equals compares all six fields, and hashCode mixes only the parent
 * key and bs_uddikey_v3.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

public class BS_PROJ_rec {


   /**
    * Starts each column as null; without these calls parent_dbkey and docpos would read 0 and
    * report not null.
    */
   public BS_PROJ_rec()
   {
      setNull_parent_dbkey();
      setNull_bs_uddikey_v3();
      setNull_docpos();
      setNull_bs_uddikey_v2();
      setNull_be_uddikey_v2();
      setNull_be_uddikey_v3();

   }

   public long get_parent_dbkey()
   {        
        return this.m_parent_dbkey;
    }

   public String get_bs_uddikey_v3()
   {        
        return this.m_bs_uddikey_v3;
    }

   public short get_docpos()
   {        
        return this.m_docpos;
    }

   public String get_bs_uddikey_v2()
   {        
        return this.m_bs_uddikey_v2;
    }

   public String get_be_uddikey_v2()
   {        
        return this.m_be_uddikey_v2;
    }

   public String get_be_uddikey_v3()
   {        
        return this.m_be_uddikey_v3;
    }

   public boolean isNull_parent_dbkey()
   {        
        return this.m_parent_dbkey == Long.MIN_VALUE;
    }

   public boolean isNull_bs_uddikey_v3()
   {        
        return this.m_bs_uddikey_v3 == null;
    }

   public boolean isNull_docpos()
   {        
        // Short.MIN_VALUE, -32768, is the null marker, so a position of -32768 given to set_docpos
        // also reads as null.
        return this.m_docpos == Short.MIN_VALUE;
    }

   public boolean isNull_bs_uddikey_v2()
   {        
        return this.m_bs_uddikey_v2 == null;
    }

   public boolean isNull_be_uddikey_v2()
   {        
        return this.m_be_uddikey_v2 == null;
    }

   public boolean isNull_be_uddikey_v3()
   {        
        return this.m_be_uddikey_v3 == null;
    }

   public void set_parent_dbkey(long p_parent_dbkey)
   {        
        this.m_parent_dbkey = p_parent_dbkey;
    }

   public void set_bs_uddikey_v3(String p_bs_uddikey_v3)
   {        
        // Stores the All.truncate result with 255 as the limit; all four key setters share this
        // limit.
        m_bs_uddikey_v3 = All.truncate(p_bs_uddikey_v3, (int)255);
    }

   public void set_docpos(short p_docpos)
   {        
        // The short passes through All.truncate with 5 as the limit, and the result is stored back
        // into the short field.
        m_docpos = All.truncate(p_docpos, (int)5);
    }

   public void set_bs_uddikey_v2(String p_bs_uddikey_v2)
   {        
        m_bs_uddikey_v2 = All.truncate(p_bs_uddikey_v2, (int)255);
    }

   public void set_be_uddikey_v2(String p_be_uddikey_v2)
   {        
        m_be_uddikey_v2 = All.truncate(p_be_uddikey_v2, (int)255);
    }

   public void set_be_uddikey_v3(String p_be_uddikey_v3)
   {        
        m_be_uddikey_v3 = All.truncate(p_be_uddikey_v3, (int)255);
    }

   public void setNull_parent_dbkey()
   {        
        this.m_parent_dbkey = Long.MIN_VALUE;
    }

   public void setNull_bs_uddikey_v3()
   {        
        this.m_bs_uddikey_v3 = null;
    }

   public void setNull_docpos()
   {        
        // get_docpos returns -32768 after this call.
        this.m_docpos = Short.MIN_VALUE;
    }

   public void setNull_bs_uddikey_v2()
   {        
        this.m_bs_uddikey_v2 = null;
    }

   public void setNull_be_uddikey_v2()
   {        
        this.m_be_uddikey_v2 = null;
    }

   public void setNull_be_uddikey_v3()
   {        
        this.m_be_uddikey_v3 = null;
    }

    public String toString()
    {        
        String NL = Logger.LINE_SEPARATOR;
        // Null strings print as "null" and null numbers as their MIN_VALUE markers, so the isNull
        // lines are needed to read the record correctly.
        return 
            (
                getClass().getName() + NL +
                "get_parent_dbkey()       : " + get_parent_dbkey() + NL +
                "get_bs_uddikey_v3()      : " + get_bs_uddikey_v3() + NL +
                "get_docpos()             : " + get_docpos() + NL +
                "get_bs_uddikey_v2()      : " + get_bs_uddikey_v2() + NL +
                "get_be_uddikey_v2()      : " + get_be_uddikey_v2() + NL +
                "get_be_uddikey_v3()      : " + get_be_uddikey_v3() + NL +
                "isNull_parent_dbkey()    : " + isNull_parent_dbkey() + NL +
                "isNull_bs_uddikey_v3()   : " + isNull_bs_uddikey_v3() + NL +
                "isNull_docpos()          : " + isNull_docpos() + NL +
                "isNull_bs_uddikey_v2()   : " + isNull_bs_uddikey_v2() + NL +
                "isNull_be_uddikey_v2()   : " + isNull_be_uddikey_v2() + NL +
                "isNull_be_uddikey_v3()   : " + isNull_be_uddikey_v3() 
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
       BS_PROJ_rec other = (BS_PROJ_rec)otherObject;
       
       // Numeric keys compare by value; two records with null parent keys match because both hold
       // Long.MIN_VALUE.
       if (this.m_parent_dbkey != other.m_parent_dbkey) return false;           
       // Null-safe string compare: two nulls match, null against a value does not, otherwise
       // String.equals decides.
       if ( 
            (
            	null == m_bs_uddikey_v3 ? 
                other.m_bs_uddikey_v3 != null :
            	!m_bs_uddikey_v3.equals(other.m_bs_uddikey_v3)
            ) 
        )
        {
            return false;
        }
       // A null docpos on both sides matches, since both hold -32768.
       if (this.m_docpos != other.m_docpos) return false;           
       if ( 
            (
            	null == m_bs_uddikey_v2 ? 
                other.m_bs_uddikey_v2 != null :
            	!m_bs_uddikey_v2.equals(other.m_bs_uddikey_v2)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_be_uddikey_v2 ? 
                other.m_be_uddikey_v2 != null :
            	!m_be_uddikey_v2.equals(other.m_be_uddikey_v2)
            ) 
        )
        {
            return false;
        }
       if ( 
            (
            	null == m_be_uddikey_v3 ? 
                other.m_be_uddikey_v3 != null :
            	!m_be_uddikey_v3.equals(other.m_be_uddikey_v3)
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
       // Objects.hash boxes the long and takes the string's hash, with null counting as 0; records
       // equal under equals share these two fields and so share a hash.
       return java.util.Objects.hash(m_parent_dbkey, m_bs_uddikey_v3);
   }


   /**
    * Parent row key; Long.MIN_VALUE marks null.
    */
   private long m_parent_dbkey;     
   private String m_bs_uddikey_v3;     
   /**
    * Position as a short; Short.MIN_VALUE marks null.
    */
   private short m_docpos;     
   private String m_bs_uddikey_v2;     
   private String m_be_uddikey_v2;     
   private String m_be_uddikey_v3;

}
