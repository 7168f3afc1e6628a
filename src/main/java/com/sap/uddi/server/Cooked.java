package com.sap.uddi.server;

import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;

/**
 * Splits a variable name of the form TABLE_COLUMN into a table name and an
 * uppercased column name. If the character after the first underscore is
 * uppercase, the split is done at the following underscore. Explicitly given
 * table or column names are kept; a mismatch with the derived names is logged
 * unless quiet is set.
 */
class Cooked {
	String m_var = null;
	String m_tab = null;
	String m_name= null;

        /* computed constructor 1 */
        Cooked(String var, String tab, String name, boolean quiet) {
          String signature = "*CLASS*(String,String,String,boolean) ";

          if (StringUtil.isNullOrBlank(var)) {
            throw new IllegalArgumentException();
          }

          if (!StringUtil.isNullOrBlank(var)) {
            String ctab = null;
            String cname = null;
            /* default to first _ especially for multiword, underscorey names */
            int i = var.indexOf("_");
            // Examples: "ACCOUNT_name" gives table "ACCOUNT" and column "NAME".
            // "BUSINESS_ENTITY_key" gives "BUSINESS_ENTITY" and "KEY". Only one extra underscore
            // is skipped, so "A_B_C_d" gives "A_B" and "C_D".
            if (i > 0 && (i + 1 < var.length())
                && Character.isUpperCase(var.charAt(i + 1))) {
              i = var.indexOf("_", i + 1);
            }
            // With no underscore, or one at position 0, nothing is derived and the given tab and
            // name are kept.
            if (i > 0) {
              ctab = var.substring(0, i);
              // A trailing underscore leaves the derived column null.
              if (i < var.length() - 1) {
                /* we always generate uppercase db names regardless of hardcoded
                   name */
                cname = var.substring(i + 1).toUpperCase();
              }

              if (StringUtil.isNullOrBlank(tab)) {
                tab = ctab;
              }  /* ok not to specify tab */
              else if (!tab.equals(ctab)) {
                // A table mismatch is a warning, while a column mismatch below is logged only at
                // debug level.
                if (!quiet) {
                  Logger.PROBLEM_LOG.warn(signature +
                                          "table name violates convention.",
                                          this, var, tab, name);
                }
              }

              if (StringUtil.isNullOrBlank(name)) {
                name = cname;
              }
              else if (!name.equals(cname)) {
                if (!quiet) {
                  Logger.DEBUG_LOG.debug(signature +
                                         "column name violates convention.",
                                         this, var, tab, name);
                }
              }
            }
          }

          // enforce table AND name
          if (StringUtil.isNullOrBlank(var) || StringUtil.isNullOrBlank(tab) ||
              StringUtil.isNullOrBlank(name)) {
            // Missing data is only logged; the object is still built with whatever values are
            // present.
            Logger.PROBLEM_LOG.error(signature +
                                     "missing data", this, var, tab, name);
          }

          m_var = var;
          m_tab = tab;
          m_name = name;
        }

	/* basic constructor 2 */
	Cooked(String var, String tab, String name) {
          this(var, tab, name, false);
	}

}
