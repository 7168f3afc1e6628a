package com.sap.uddi.helpers.database;

import com.sap.uddi.element.api.FindElement;
import com.sap.uddi.helpers.database.gen.ELEM_KEY_con;
import com.sap.uddi.interfaces.MainElement;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlTable;
import com.sap.uddi.util.TimeUtil;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Base for the per-type database helpers of the main UDDI elements.
 */
public abstract class MainElementsDBHelper {

	public abstract SqlTable getTable();

	/**
	 * Will save a new or update an existing element.
	 * 
	 * @param element Element to save
	 * @param rc Has the SqlTransaction in it
	 * @throws SQLException DB problems
	 */
	public abstract void save(MainElement element, RequestContext rc) throws SQLException;

	/**
	 * Deletes the element with the given database key.
	 * 
	 * @param dbKey element's database key
	 * @param rc
	 * @throws SQLException
	 */
	public abstract void delete(long dbKey, RequestContext rc) throws SQLException;

	/**
	 * will query the database for an element and return that element.
	 * 
	 * @param uddiKey uddikey of the element
	 * @param rc
	 * @return element of the main element family
	 * @throws SQLException
	 */
	public abstract MainElement load(String uddiKey, RequestContext rc) throws SQLException;

	/**
	 * will query the database for an element and return that element.
	 * 
	 * @param dbKey is the generated key of the element
	 * @param rc
	 * @return elements of the main element family
	 * @throws SQLException
	 */
	public abstract MainElement load(long dbKey, RequestContext rc) throws SQLException;

	/**
	 * finds a set of elements.
	 * 
	 * @param element the find request
	 * @return Response
	 */
	public abstract Response find(FindElement element, RequestContext rc) throws SQLException,
			Exception;

	/**
	 * Converts each element to the request's UDDI version in place; null elements or null context
	 * make this a no-op.
	 */
	protected void mutateElements(Parsable[] elements, RequestContext rc) {
		if ((elements == null) || (rc == null))
			return;

		for (int i = 0; i < elements.length; i++) {
			elements[i].mutate(rc.getUddiVersion());
		}
	}

	protected static Timestamp getCurrentUDDITimeStamp() {
		return TimeUtil.getTimestamp();
	}

	/**
	 * Versions below 3 read the V2 key column; version 3 and above read the V3 one.
	 */
	public static SqlColumn getUddiKeyColumn(RequestContext rc) {
		// V2
		SqlColumn uddiKeyColumn;
		if (rc.getUddiVersion() < 3) {
			uddiKeyColumn = ELEM_KEY_con.ELEM_KEY_UDDIKEY_V2;
		}
		// V3
		else {
			uddiKeyColumn = ELEM_KEY_con.ELEM_KEY_UDDIKEY_V3;
		}

		return uddiKeyColumn;
	}

}
