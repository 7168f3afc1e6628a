package com.sap.uddi.helpers.validation.generic;

/** a uddi key found in a message */
public interface UddiKeyInMsg {

  /** type of the element the key was found in, one of the TYPE_ constants */
  public int getType();

  /** the uddi key as used in the element */
  public String getUddiKey();

  /** whether the key belongs to a tModel that is changed by the message */
  public boolean isTModelChange();

  // if the same tModel key occurs more than once in a message and one of
  // the occurrences is a change, the key is treated as a change

  public static final int TYPE_UNDEFINED = 0;
  /**
   * Business keys. fromKey and toKey are collected under this type too.
   */
  public static final int TYPE_BE        = 1;
  /** existence dependent, member of business entity, just pure key extension
    * (no relation or identity aspect for non-BE */
  public static final int TYPE_BS        = 2;
  public static final int TYPE_BT        = 3;
  /**
   * Only TYPE_TM keys can be marked as a change; keys of the other types always report false.
   */
  public static final int TYPE_TM        = 4;


} // interface UddiKeyInMsg
