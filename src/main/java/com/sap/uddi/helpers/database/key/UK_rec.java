/*
 * A key table record that also carries the request's UDDI API version, which selects the inherited
 * column that get_uddikey and set_uddikey use: versions 1 and 2 use v2, and version 3 uses v3.
 * Integer.MIN_VALUE marks the version as unset, and the version-dependent accessors then throw
 * IllegalStateException. The setter accepts only 1 to 3.
 */
package com.sap.uddi.helpers.database.key;

import com.sap.uddi.helpers.database.gen.ELEM_KEY_rec;
import com.sap.uddi.util.Logger;

public class UK_rec extends ELEM_KEY_rec
{
  //CONSTANTS
  private static final String TXT_BAD_API_VERSION = "Bad uddi api version :";
  private static final String TXT_NULL_API_VERSION = "Un-initialized uddi api version :";

  //PRIVATE STATE VARS
  private int m_req_api_version;

  //UTILITY METHODS
  public String toString()
  {
    String NL = Logger.LINE_SEPARATOR;
    // When the version is unset, get_uddikey is skipped because it would throw.
    if (isNull_req_api_version())
      return super.toString() + NL +
          "get_req_api_version()    : null";
    return super.toString() + NL +
        "get_uddikey()            : " + get_uddikey() + NL +
        "get_req_api_version()    : " + get_req_api_version();
  }

  public boolean equals(Object otherObject)
  {
    if (this == otherObject) return true;
    if (!super.equals(otherObject)) return false;
    UK_rec other = (UK_rec)otherObject;
    // Two records with equal key rows but different versions count as unequal.
    if (this.m_req_api_version != other.m_req_api_version) return false;
    return true;
  }

  //CONSTRUCTORS
  private UK_rec()
  {
  }

  public UK_rec(int req_api_version)
  {
    set_req_api_version(req_api_version);
  }

  /**
   Version sensitive shallow copy constructor
   */
  UK_rec(int req_api_version, ELEM_KEY_rec ukey_rec)
  {
    // The version is set first, so an invalid version throws before any field is copied.
    set_req_api_version(req_api_version);
    set_dbkey(ukey_rec.get_dbkey());
    set_uddikey_v2(ukey_rec.get_uddikey_v2());
    set_uddikey_v3(ukey_rec.get_uddikey_v3());
    set_typ(ukey_rec.get_typ());
    set_parent_dbkey(ukey_rec.get_parent_dbkey());
    set_docpos(ukey_rec.get_docpos());
    set_signature(ukey_rec.get_signature());
    set_op_authname(ukey_rec.get_op_authname());
    set_op_nodeid(ukey_rec.get_op_nodeid());
    set_op_created(ukey_rec.get_op_created());
    set_op_modified(ukey_rec.get_op_modified());
    set_op_modified(ukey_rec.get_op_modified());
    set_op_mod_inc_chd(ukey_rec.get_op_mod_inc_chd());
  }

  //GETTERS
  public int get_req_api_version()
  {
    if(isNull_req_api_version())
      throw new IllegalStateException(TXT_NULL_API_VERSION + m_req_api_version);
    return m_req_api_version;
  }

  //VERSION DEPENDENT GETTER
  public String get_uddikey()
  {
    // Example: with version 2 this returns the v2 key even when a v3 key is also set.
    switch(get_req_api_version())
    {
      case 1:
      case 2:return get_uddikey_v2();
      case 3:return get_uddikey_v3();
      default:throw new IllegalStateException("Software problem. Assertion failed. ");
    }
  }

  public boolean isNull_req_api_version()
  {
    // set_req_api_version cannot store MIN_VALUE, so only setNull_req_api_version produces this
    // state.
    return (m_req_api_version == Integer.MIN_VALUE);
  }

  //BOUNDS CHECKING SETTERS
  public void set_req_api_version(int p_req_api_version)
  {
    switch(p_req_api_version)
    {
      case 1:
      case 2:
      case 3:m_req_api_version = p_req_api_version;return;
      default:
        throw new IllegalArgumentException(TXT_BAD_API_VERSION + p_req_api_version);
    }
  }

  //VERSION DEPENDENT SETTER
  public void set_uddikey(String uddikey)
  {
    // Only the column for the current version is written; the other column keeps its value.
    switch(get_req_api_version())
    {
      case 1:
      case 2:set_uddikey_v2(uddikey);
          break;
      case 3:set_uddikey_v3(uddikey);
          break;
      default:throw new IllegalStateException("Software problem. Assertion failed. ");
    }
  }

  public void setNull_req_api_version()
  {
    m_req_api_version = Integer.MIN_VALUE;
  }
}
