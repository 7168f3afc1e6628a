package com.sap.uddi.util;

import com.sap.uddi.html.HtmlRequest;
import com.sap.uddi.server.Server;
import com.sap.uddi.sql.SqlColumn;

/**
 * One hit count, either for web sessions (apiId SESSION_ID) or for a service or HTML method
 * identified by apiId.
 */
public class HitCounter {

    // -1 means the hit counter is related to a web session, otherwise it is a
    // serviceMethod related counter and the value is the api id

    public static final int SESSION_ID = -1;          /* Hits count for
                                                         sessions
                                                      */

    public SqlColumn col;                 // the sql mapping for this counter
    public int       value     = 0;       // the hits value
    public int       apiId;               // the id (could be a DB id or a server one if not from DB)
    public String    apiUri;    // display name of  "handle methods" for API and  portal files
    public boolean   smCounter; // true means this is a service method counter

    public HitCounter(SqlColumn col, int apiId, boolean smCounter) {
        this.col = col;
        this.apiId = apiId;
        // Sessions get a fixed label with no lookup.
        if ( apiId == SESSION_ID ) {
            apiUri = "Sessions";
        } else {
          // If the server has no API with this id, the label is looked up among the HTML services
          // instead.
          apiUri = Server.getUriFromApiId(apiId);
          if (apiUri==null) {
            // if not retrievable from API, look it up among the HTML services
            apiUri = HtmlRequest.getURIForHtmlServiceId(apiId);
          }
        }
        this.smCounter     = smCounter;
    }

} // class HitCounter
