package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;

/* *
 * Declarations supporting "<x>key"s.
 *
 */
public interface UddiKeyConstants extends ELEM_KEY_con {

}
