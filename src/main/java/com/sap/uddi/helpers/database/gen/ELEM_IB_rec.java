/*
 * Keeps one ELEM_IB row as ten fields that use the same scheme as ELEM_CB_rec: long columns use
 * Long.MIN_VALUE to mean null, short columns use Short.MIN_VALUE, and string columns use null. A
 * new record has every column null-marked. Setters other than those for the two long keys store
 * the result of All.truncate with a column limit. Equality and hashing cover all ten raw fields,
 * so null markers take part in matching.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.util.Logger;

/**
 * Persistent Object ELEM_IB_rec relates to database table ELEM_IB
 */

public class ELEM_IB_rec {

   /**
    * Long.MIN_VALUE marks this key as NULL; the same marker is used for m_kr_tm_dbkey.
    */
   private long m_parent_dbkey ;

   private short m_docpos ;

   private String m_parent_type ;

   private short m_krgroup_docpos ;

   private String m_krgroup_tm_uddikey ;

   /**
    * A real database key equal to Long.MIN_VALUE would be read back as null, because the field
    * cannot hold a separate null flag.
    */
   private long m_kr_tm_dbkey ;

   private String m_kr_name ;

   private String m_kr_lname ;

   private String m_kr_value ;

   private String m_kr_lvalue ;

   /**
    * Setting each marker here means a freshly built record reports isNull true for all ten columns
    * instead of treating the primitive default 0 as data.
    */
   public ELEM_IB_rec() {
     setNull_parent_dbkey();
     setNull_docpos();
     setNull_parent_type();
     setNull_krgroup_docpos();
     setNull_krgroup_tm_uddikey();
     setNull_kr_tm_dbkey();
     setNull_kr_name();
     setNull_kr_lname();
     setNull_kr_value();
     setNull_kr_lvalue();
   }

   /***********  METHODS TO GET VALUES FROM THE OBJECT   ***********/


   public long   get_parent_dbkey()  {
      return m_parent_dbkey;
   }

   public short   get_docpos()  {
      return m_docpos;
   }

   public String   get_parent_type()  {
      return m_parent_type;
   }

   public short   get_krgroup_docpos()  {
      return m_krgroup_docpos;
   }

   public String   get_krgroup_tm_uddikey()  {
      return m_krgroup_tm_uddikey;
   }

   public long get_kr_tm_dbkey() {
      return m_kr_tm_dbkey;
   }

   public String   get_kr_name()  {
      return m_kr_name;
   }

   public String   get_kr_lname()  {
      return m_kr_lname;
   }

   public String   get_kr_value()  {
      return m_kr_value;
   }

   public String   get_kr_lvalue()  {
      return m_kr_lvalue;
   }



   /*********** METHODS TO CHECK IF A VALUE IS NULL  *************/

   public boolean isNull_parent_dbkey() {
      // Compares against the marker alone, so any other value, including 0, is treated as present.
      if(Long.MIN_VALUE==m_parent_dbkey) return true;
      return false;
   }

   public boolean isNull_docpos() {
      if(Short.MIN_VALUE==m_docpos) return true;
      return false;
   }

   public boolean isNull_parent_type() {
      // An empty string is not null here; only a missing reference counts.
      if(null==m_parent_type) return true;
      return false;
   }

   public boolean isNull_krgroup_docpos() {
      if(Short.MIN_VALUE==m_krgroup_docpos) return true;
      return false;
   }

   public boolean isNull_krgroup_tm_uddikey() {
      if(null==m_krgroup_tm_uddikey) return true;
      return false;
   }

   public boolean isNull_kr_tm_dbkey() {
      if(Long.MIN_VALUE==m_kr_tm_dbkey) return true;
      return false;
   }

   public boolean isNull_kr_name() {
      if(null==m_kr_name) return true;
      return false;
   }

   public boolean isNull_kr_lname() {
      if(null==m_kr_lname) return true;
      return false;
   }

   public boolean isNull_kr_value() {
      if(null==m_kr_value) return true;
      return false;
   }

   public boolean isNull_kr_lvalue() {
      if(null==m_kr_lvalue) return true;
      return false;
   }



   /**************  METHODS TO SET VALUES IN THE OBJECT ***************/

   public void set_parent_dbkey(long p_parent_dbkey) {
      // No truncation is applied to long keys; storing Long.MIN_VALUE is the same as calling
      // setNull_parent_dbkey.
      m_parent_dbkey = p_parent_dbkey;
   }

   public void set_docpos(short p_docpos) {
      // get_docpos returns what All.truncate gave for the limit 5, which may differ from the
      // argument.
      m_docpos = All.truncate(p_docpos, 5);
   }

   public void set_parent_type(String p_parent_type) {
      // Limit 2 for the parent type, against 255 for the key and kr_ string columns.
      m_parent_type = All.truncate(p_parent_type, 2);
   }

   public void set_krgroup_docpos(short p_krgroup_docpos) {
      m_krgroup_docpos = All.truncate(p_krgroup_docpos, 5);
   }

   public void set_krgroup_tm_uddikey(String p_krgroup_tm_uddikey) {
      // The same limit of 255 is used by set_kr_name, set_kr_lname, set_kr_value and
      // set_kr_lvalue.
      m_krgroup_tm_uddikey = All.truncate(p_krgroup_tm_uddikey, 255);
   }

   public void set_kr_tm_dbkey(long p_kr_tm_dbkey) {
      m_kr_tm_dbkey = p_kr_tm_dbkey;
   }

   public void set_kr_name(String p_kr_name) {
      m_kr_name = All.truncate(p_kr_name, 255);
   }

   public void set_kr_lname(String p_kr_lname) {
      m_kr_lname = All.truncate(p_kr_lname, 255);
   }

   public void set_kr_value(String p_kr_value) {
      m_kr_value = All.truncate(p_kr_value, 255);
   }

   public void set_kr_lvalue(String p_kr_lvalue) {
      m_kr_lvalue = All.truncate(p_kr_lvalue, 255);
   }


   /************* METHODS TO SET NULL ************/

   public void setNull_parent_dbkey() {
         // After this call get_parent_dbkey returns the marker itself, so a caller has to check
         // isNull_parent_dbkey first.
         m_parent_dbkey = Long.MIN_VALUE;
      }

   public void setNull_docpos() {
         m_docpos = Short.MIN_VALUE;
      }

   public void setNull_parent_type() {
         m_parent_type = null;
      }

   public void setNull_krgroup_docpos() {
         m_krgroup_docpos = Short.MIN_VALUE;
      }

   public void setNull_krgroup_tm_uddikey() {
         m_krgroup_tm_uddikey = null;
      }

   public void setNull_kr_tm_dbkey() {
         m_kr_tm_dbkey = Long.MIN_VALUE;
      }

   public void setNull_kr_name() {
         m_kr_name = null;
      }

   public void setNull_kr_lname() {
         m_kr_lname = null;
      }

   public void setNull_kr_value() {
         m_kr_value = null;
      }

   public void setNull_kr_lvalue() {
         m_kr_lvalue = null;
      }


   public String toString(){
      // Prints the class name, then the ten getter values and the ten null flags on separate
      // lines; a null short column shows as -32768 and a null long column as -9223372036854775808.
      String NL = Logger.LINE_SEPARATOR ;
      return getClass().getName() + NL
            + "get_parent_dbkey()       : " + get_parent_dbkey() + NL
            + "get_docpos()             : " + get_docpos() + NL
            + "get_parent_type()        : " + get_parent_type() + NL
            + "get_krgroup_docpos()     : " + get_krgroup_docpos() + NL
            + "get_krgroup_tm_uddikey() : " + get_krgroup_tm_uddikey() + NL
            + "get_kr_tm_dbkey()        : " + get_kr_tm_dbkey() + NL
            + "get_kr_name()            : " + get_kr_name() + NL
            + "get_kr_lname()           : " + get_kr_lname() + NL
            + "get_kr_value()           : " + get_kr_value() + NL
            + "get_kr_lvalue()          : " + get_kr_lvalue() + NL
            + "isNull_parent_dbkey()    : " + isNull_parent_dbkey() + NL
            + "isNull_docpos()          : " + isNull_docpos() + NL
            + "isNull_parent_type()     : " + isNull_parent_type() + NL
            + "isNull_krgroup_docpos()  : " + isNull_krgroup_docpos() + NL
            + "isNull_krgroup_tm_uddikey(): " + isNull_krgroup_tm_uddikey() + NL
            + "isNull_kr_tm_dbkey()     : " + isNull_kr_tm_dbkey() + NL
            + "isNull_kr_name()         : " + isNull_kr_name() + NL
            + "isNull_kr_lname()        : " + isNull_kr_lname() + NL
            + "isNull_kr_value()        : " + isNull_kr_value() + NL
            + "isNull_kr_lvalue()       : " + isNull_kr_lvalue()
         ;
   }

   public boolean equals(Object otherObject) {
      // a quick test to see if the objects are identical
      if (this == otherObject) return true;

      // must return false if the explicit parameter is null
      if (otherObject == null) return false;

      // if the classes don't match, they can't be equal
      if (getClass() != otherObject.getClass()) return false;

      // The cast is safe because the exact-class test above has already passed; subclasses never
      // compare equal to this class.
      ELEM_IB_rec other = (ELEM_IB_rec) otherObject;

      // test whether the fields have identical values
      return
            m_parent_dbkey == other.m_parent_dbkey
            && m_docpos == other.m_docpos
            && (null == m_parent_type ? other.m_parent_type == null : m_parent_type.equals(other.m_parent_type))
            && m_krgroup_docpos == other.m_krgroup_docpos
            && (null == m_krgroup_tm_uddikey ? other.m_krgroup_tm_uddikey == null : m_krgroup_tm_uddikey.equals(other.m_krgroup_tm_uddikey))
            && m_kr_tm_dbkey == other.m_kr_tm_dbkey
            && (null == m_kr_name ? other.m_kr_name == null : m_kr_name.equals(other.m_kr_name))
            && (null == m_kr_lname ? other.m_kr_lname == null : m_kr_lname.equals(other.m_kr_lname))
            && (null == m_kr_value ? other.m_kr_value == null : m_kr_value.equals(other.m_kr_value))
            && (null == m_kr_lvalue ? other.m_kr_lvalue == null : m_kr_lvalue.equals(other.m_kr_lvalue));
   }

   public int hashCode() {
      // Mixes both halves of the key into 32 bits; a key of 5 gives 5, while the null marker gives
      // Integer.MIN_VALUE.
      int h = (int) (m_parent_dbkey ^ (m_parent_dbkey >>> 32));
      // Each step multiplies by 31 before adding the next field, so field order affects the
      // result; the short value is sign-extended, and overflow wraps.
      h = 31 * h + m_docpos;
      // Null strings add 0, matching equals, where two null strings count as equal.
      h = 31 * h + (null == m_parent_type ? 0 : m_parent_type.hashCode());
      h = 31 * h + m_krgroup_docpos;
      h = 31 * h + (null == m_krgroup_tm_uddikey ? 0 : m_krgroup_tm_uddikey.hashCode());
      h = 31 * h + (int) (m_kr_tm_dbkey ^ (m_kr_tm_dbkey >>> 32));
      h = 31 * h + (null == m_kr_name ? 0 : m_kr_name.hashCode());
      h = 31 * h + (null == m_kr_lname ? 0 : m_kr_lname.hashCode());
      h = 31 * h + (null == m_kr_value ? 0 : m_kr_value.hashCode());
      h = 31 * h + (null == m_kr_lvalue ? 0 : m_kr_lvalue.hashCode());
      return h;
   }

}
