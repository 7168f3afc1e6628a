package com.sap.uddi.interfaces.constants;

import com.sap.uddi.helpers.database.gen.ELEM_NAME_con;

/* *
 * Declarations supporting names.
 *
 */
public interface NamesConstants extends ELEM_NAME_con {

}
