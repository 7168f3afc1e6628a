package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.BE_DISCURL_con;

/* *
 * Declarations supporting discoveryURLs.
 *
 */
public interface DiscUrlsConstants extends BE_DISCURL_con {

}
