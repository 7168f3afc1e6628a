/*
 * Account element whose status and level child values drive the active, deleted and admin checks.
 * It also holds a database key as a plain field beside its XML children.
 */
package com.sap.uddi.element.main;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.interfaces.constants.AccountConstants;

public class Account extends ComplexParsableImpl implements AccountConstants {
  public Account() {
    tag = TAG;
  }

  public static final String TAG = "account";
  public static final String TAG_NAME = "name";
  public static final String TAG_ID = "id";
  public static final String TAG_PW = "pw";
  public static final String TAG_TOKEN = "token";
  public static final String TAG_LEVEL = "level";
  public static final String TAG_FLAGS = "flags";
  public static final String TAG_STATUS = "status";
  public static final String TAG_TYPE = "type";
  public static final String TAG_LANG = "lang";
  public static final String TAG_EMAIL = "email";
  public static final String TAG_FULLNAME = "fullname";
  public static final String TAG_ADDRESS_LINE = "addressLine";
  public static final String TAG_PHONE = "phone";

  private long dbKey;

  public long getDbKey() {
    return dbKey;
  }

  public void setDbKey(long dbKey) {
    this.dbKey = dbKey;
  }

  public boolean isAdmin() {
    try {
      // Integer.valueOf throws NumberFormatException on null or non-numeric text, which is caught
      // below. So "9000" gives true, while "abc" or a null value gives false.
      int level = Integer.valueOf(getSimpleChildValue(TAG_LEVEL));
      return level == 9000;
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

  public boolean isActive() {
    // Calling equals on the literal means a null status yields false instead of throwing.
    return "A".equals(getSimpleChildValue(TAG_STATUS));
  }

  public boolean isDeleted() {
    return "*".equals(getSimpleChildValue(TAG_STATUS));
  }
}
