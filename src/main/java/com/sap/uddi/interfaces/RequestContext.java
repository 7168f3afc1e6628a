package com.sap.uddi.interfaces;

import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlTransaction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* 
 * Each request runs in a specific context.
 * 
 * The RequestContext provides 
 * - Access to the HTTP Request
 * - access to the current Request
 * - access to the SQLTransaction object
 */
public interface RequestContext {
	
    /**
     * @return the HttpServletRequest associated with the Request
     */
	public abstract HttpServletRequest getHttpReq();

	/** @return the HttpServletResponse of the request, null when none was given */
	public abstract HttpServletResponse getHttpRes();

	/** @return true when the request came in on a SOAP API URI */
	public abstract boolean isaSoapApi();


    /** Returns the best possible path at runtime
     *  @return String path for the transaction.
     */
	public abstract String getFilePath();


	/**
	 * RuntimeException is unchecked, so this clause forces no caller to catch it.
	 */
	public abstract void setRequest(Request request) throws RuntimeException;

	public abstract Request getRequest();


    public abstract int getUddiVersion();


    /**
     * @return username
     */
    public abstract String getRequestorID();

    public abstract void setRequestorID(String string);


    public abstract boolean isFromUpdater();


    /**
     * Boxed Long, so the getter may return null; unboxing null into a long throws
     * NullPointerException.
     */
    public abstract void setRequestorLevel(Long l);
    public abstract Long getRequestorLevel();


    public abstract void setServiceSubSelect(SqlQueryDescr subselect);

    public abstract SqlQueryDescr getServiceSubSelect();
    /**
     * Holds the database transaction shared by the request running in this context.
     */
    public abstract void setSqlTransaction(SqlTransaction dst);
    public abstract SqlTransaction getSqlTransaction();
}
