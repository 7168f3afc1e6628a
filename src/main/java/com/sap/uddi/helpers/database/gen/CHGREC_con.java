/*
 * Exposes the CHGREC table and its eight column descriptors as constants holding the same objects
 * as the matching Schema fields, so code that implements or imports this interface can refer to
 * them by these names.
 */
package com.sap.uddi.helpers.database.gen;

import com.sap.uddi.server.Schema;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;

public interface CHGREC_con
{
  public static final SqlTable CHGREC_TABLE = Schema.CHGREC;
  public static final SqlColumn CHGREC_RUSN = Schema.CHGREC_rusn;
  public static final SqlColumn CHGREC_LUSN = Schema.CHGREC_lusn;
  public static final SqlColumn CHGREC_OUSN = Schema.CHGREC_ousn;
  public static final SqlColumn CHGREC_ONODEID = Schema.CHGREC_onodeid;
  public static final SqlColumn CHGREC_RNODEID = Schema.CHGREC_rnodeid;
  public static final SqlColumn CHGREC_PAYLOAD = Schema.CHGREC_payload;
  public static final SqlColumn CHGREC_ACKREQ = Schema.CHGREC_ackreq;
  public static final SqlColumn CHGREC_CREATED = Schema.CHGREC_created;

}
