/*
 * Passes every element and attribute value of a parsed UDDI message through a PvjMetaData rule
 * chain and writes the returned value back. Three static rule tables hold limits per API version:
 * V2 holds the base limits, V1 puts stricter name rules ahead of V2, and V3 puts larger key and
 * URL limits ahead of V2. The factories copy the table for the requested version into either
 * length-checking or key-collecting mode. After a walk with a key collector, getUddiKeys returns
 * the keys found.
 */
package com.sap.uddi.helpers.validation.generic;

import com.sap.uddi.interfaces.Attribute;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.SimpleParsable;
import com.sap.uddi.interfaces.util.TagStack;
import com.sap.uddi.interfaces.util.TreeWalker;
import com.sap.uddi.interfaces.util.TreeWalkerCallbackImpl;
import com.sap.uddi.util.Logger;

import java.util.HashMap;

public class PvjTreeWalker extends TreeWalkerCallbackImpl {

  /**
   * Instances come only from the two factories, which always set m_lmd.
   */
  private PvjTreeWalker(){}

  private static final String TXT_UNSUPPORTED_VERSION =
    "Unsupported API version : ";


  // --------- canonical value V2
  private static final PvjMetaData VMDV2 = new PvjMetaData();
  static {
    VMDV2.add("URLType", "maxLen 16");
    VMDV2.add("accessPoint", "maxLen 255");
    VMDV2.add("acknowledgementRequested", "maxLen 255");
    VMDV2.add("addressLine", "maxLen 80");
    VMDV2.add("authInfo", "maxLen 4096");
    VMDV2.add("authorizedName", "maxLen 255");
    // Key fields carry a key type so that the key collector records them; in this table keys are
    // limited to 41 characters.
    VMDV2.add("bindingKey", "maxLen 41 key BT");
    VMDV2.add("businessKey", "maxLen 41 key BE");
    VMDV2.add("description", "maxLen 255");
    VMDV2.add("direction", "maxLen 255");
    VMDV2.add("discoveryURL", "maxLen 255");
    VMDV2.add("email", "maxLen 255");
    VMDV2.add("fromKey", "maxLen 41 key BE");
    // findQualifier values are case-folded after the length check.
    VMDV2.add("findQualifier", "maxLen 255 foldCase");
    VMDV2.add("id", "maxLen 255");
    VMDV2.add("instanceParms", "maxLen 255");
    VMDV2.add("keyName", "maxLen 255");
    VMDV2.add("keyValue", "maxLen 255");
    VMDV2.add("name", "maxLen 255");
    VMDV2.add("newAuthorizedName", "maxLen 255");
    VMDV2.add("newCustodianName", "maxLen 255");
    VMDV2.add("nodeID", "maxLen 41");
    VMDV2.add("notifyingNode", "maxLen 41");
    VMDV2.add("oldCustodianName", "maxLen 255");
    VMDV2.add("operator", "maxLen 255");
    VMDV2.add("operatorNodeID", "maxLen 41");
    VMDV2.add("originatingUSN", "maxLen 255");
    VMDV2.add("overviewURL", "maxLen 255");
    VMDV2.add("personName", "maxLen 255");
    VMDV2.add("phone", "maxLen 50");
    VMDV2.add("requestingNode", "maxLen 41");
    VMDV2.add("serviceKey", "maxLen 41 key BS");
    VMDV2.add("sortCode", "maxLen 10");
    VMDV2.add("tModelKey", "maxLen 41 key TM");
    VMDV2.add("toKey", "maxLen 41 key BE");
    VMDV2.add("uploadRegister", "maxLen 255");
    VMDV2.add("useType", "maxLen 255");
    VMDV2.add("xml:lang", "maxLen 255");
  }
  /**
   * Version 1 table: rules keyed by tag sequences ending in name under three find messages raise
   * E_nameTooLong past 255 characters instead of truncating, and V2 is chained behind them.
   */
  private static final PvjMetaData VMDV1 = new PvjMetaData();
  static {
    // --------- messeges with legacy limits V1
    VMDV1.add("find_tModel,name", "matchTagStack top maxLen 255 throw E_nameTooLong");
    VMDV1.add("find_business,name", "matchTagStack top maxLen 255 throw E_nameTooLong");
    VMDV1.add("find_service,name", "matchTagStack top maxLen 255 throw E_nameTooLong");
    VMDV1.chainMetaData(VMDV2);
  }
  /**
   * Version 3 table: raises the key fields to 255 characters and phone, instanceParms, overviewURL
   * and accessPoint above their V2 limits, with V2 chained behind for everything else.
   */
  private static final PvjMetaData VMDV3 = new PvjMetaData();
  static {
    // --------- default limits V3
    VMDV3.add("bindingKey", "maxLen 255 key BT");
    VMDV3.add("businessKey", "maxLen 255 key BE");
    VMDV3.add("fromKey", "maxLen 255 key BE");
    VMDV3.add("serviceKey", "maxLen 255 key BS");
    VMDV3.add("tModelKey", "maxLen 255 key TM");
    VMDV3.add("toKey", "maxLen 255 key BE");
    VMDV3.add("phone", "maxLen 255");
      // inconsistent with canonical value, keep even if weird
    VMDV3.add("instanceParms", "maxLen 8192");
    VMDV3.add("overviewURL", "maxLen 4096");
    VMDV3.add("accessPoint", "maxLen 4096");
    VMDV3.chainMetaData(VMDV2);
  }


  /**
   * Private mode-specific copy of a rule chain; the shared static tables themselves stay in
   * undefined mode.
   */
  private PvjMetaData m_lmd = null;

  /** factory returns a fully functional intances */
  public static PvjTreeWalker lengthValidator(int apiVersion){
    PvjTreeWalker v = new PvjTreeWalker();
    // Versions 1 to 3 each select a table, and any other number throws IllegalArgumentException;
    // each call copies the chain anew.
    switch (apiVersion){
      case 1:
        v.m_lmd = PvjMetaData.lengthValidator(VMDV1);
        break;
      case 2:
        v.m_lmd = PvjMetaData.lengthValidator(VMDV2);
        break;
      case 3:
        v.m_lmd = PvjMetaData.lengthValidator(VMDV3);
        break;
      default:
        throw new IllegalArgumentException(
          TXT_UNSUPPORTED_VERSION + apiVersion);
    }
    return v;
  }

  public static PvjTreeWalker keyCollector(int apiVersion){
    PvjTreeWalker v = new PvjTreeWalker();
    // Uses the same version choice as lengthValidator; the copy starts with an empty key map that
    // nothing here clears, so keys from every walk with this walker collect in it.
    switch (apiVersion){
      case 1:
        v.m_lmd = PvjMetaData.keyCollector(VMDV1);
        break;
      case 2:
        v.m_lmd = PvjMetaData.keyCollector(VMDV2);
        break;
      case 3:
        v.m_lmd = PvjMetaData.keyCollector(VMDV3);
        break;
      default:
        throw new IllegalArgumentException(
          TXT_UNSUPPORTED_VERSION + apiVersion);
    }
    return v;
  }

  public HashMap getUddiKeys(){
    // Valid only on a walker built by keyCollector; on a length validator the underlying call
    // throws IllegalStateException.
    return m_lmd.getUddiKeys();
  }

  public void onElementValue(TreeWalker tw, SimpleParsable e){

    if (traceOn){
      Logger.DEBUG_LOG.info(
        tw.getTagStackString() + "    onElementValue()         value : '" +
        e.getValue() + "'");
    }

    String v = e.getValue();
    TagStack ts = tw.getTagStack();

    // The rule chain may trim, normalize, truncate or case-fold the value, or throw on a limit or
    // key conflict; its result replaces the element value.
    v = m_lmd.onValue(ts, true, v); // true ->  isElement, rest default
    e.setValue(v);
  }

  public void onAttributeValue(
      TreeWalker tw, Attribute attribute, Parsable parent){

    if (traceOn){
      Logger.DEBUG_LOG.info(
        tw.getTagStackString() + "    onAttributeValue()       value : '" +
        attribute.getValue() + "'");
    }

    String v = attribute.getValue();
    TagStack ts = tw.getTagStack();

    // Attribute values go through the same chain, with the element flag false.
    v = m_lmd.onValue(ts, false, v); // default params
    attribute.setValue(v);
  }

}
