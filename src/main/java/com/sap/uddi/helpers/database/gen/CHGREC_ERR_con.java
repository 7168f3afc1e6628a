/*
 * Gives interface-scoped names to the CHGREC_ERR table and its nine column descriptors, each
 * constant holding the same object as the matching Schema field, so code that implements or
 * imports this interface can build SQL against these names without naming Schema.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface CHGREC_ERR_con
{
  public static final SqlTable CHGREC_ERR_TABLE = Schema.CHGREC_ERR;
  public static final SqlColumn CHGREC_ERR_RNODEID = Schema.CHGREC_ERR_rnodeid;
  public static final SqlColumn CHGREC_ERR_ONODEID = Schema.CHGREC_ERR_onodeid;
  public static final SqlColumn CHGREC_ERR_OUSN = Schema.CHGREC_ERR_ousn;
  public static final SqlColumn CHGREC_ERR_CREATED = Schema.CHGREC_ERR_created;
  public static final SqlColumn CHGREC_ERR_OCCURRENCES = Schema.CHGREC_ERR_occurrences;
  public static final SqlColumn CHGREC_ERR_LEV = Schema.CHGREC_ERR_lev;
  public static final SqlColumn CHGREC_ERR_CATEGORY = Schema.CHGREC_ERR_category;
  public static final SqlColumn CHGREC_ERR_INFO = Schema.CHGREC_ERR_info;
  public static final SqlColumn CHGREC_ERR_FIX = Schema.CHGREC_ERR_fix;

}
