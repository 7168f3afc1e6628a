/*
 * Session constants: a default timeout and per-entity limit arrays.
 */
package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.SESSION_con;

/* *
 * Declarations supporting sessions.
 *
 */
public interface SessionConstants extends SESSION_con {
  /**
   * 1000 * 60 * 60 = 3,600,000, which is one hour if read as milliseconds.
   */
  static final int DEFAULT_TIMEOUT = 1000 * 60 * 60;
  static final int UNLIMITED = -1;
  /**
   * These values index the limit arrays, so TIER1_LIMITS[TM_LIMIT] is 100.
   */
  static final int BE_LIMIT = 0;
  static final int BS_PER_BE_LIMIT = 1;
  static final int BT_PER_BS_LIMIT = 2;
  static final int TM_LIMIT = 3;
  static final int PA_LIMIT = 4;
  static final int[] TIER1_LIMITS = {1, 4, 2, 100, 10};
  static final int[] ADMIN_LIMITS = {UNLIMITED, UNLIMITED, UNLIMITED, UNLIMITED, UNLIMITED};
  static final int[] ANON_LIMITS = {0, 0, 0, 0, 0};
}
