/*
 * Account constants, added to whatever ACCOUNT_con declares: status codes, numeric access levels
 * and account type codes.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.ACCOUNT_con;

/* *
 * Declarations supporting accounts or 'publisher IDs'.
 *
 */
public interface AccountConstants extends ACCOUNT_con {

  /**
   * Each status is a one-character code, and deleted uses an asterisk rather than a letter.
   */
  public static final String STATUS_ACTIVE   = "A";
  public static final String STATUS_INACTIVE = "I";
  public static final String STATUS_DELETED  = "*";

  /**
   * Levels rise from anonymous (0) to admin (9000); the publisher tiers span 100 to 999.
   */
  public static final int LEVEL_ANON         = 0;
  public static final int LEVEL_PUB_TIER1    = 100;
  public static final int LEVEL_PUB_TIERn    = 999;
  public static final int LEVEL_OPERATOR     = 5000;
  public static final int LEVEL_ADMIN        = 9000;

  public static final String TYPE_INTERNAL  = "I";
  public static final String TYPE_EXTERNAL  = "E";
  public static final String TYPE_SYSTEM    = "S";

}
