package com.sap.uddi.interfaces;

/* UDDI Element a request.
 * */
public interface Request extends ComplexParsable {
	
    /**
     * Plain int codes compared by value; keep them distinct, since callers compiled against them
     * keep the old numbers until recompiled.
     */
    public static final int API_INQUIRY = 0;
    public static final int API_PUBLISH = 1;
    public static final int API_REPLICATION = 2;
    public static final int API_CUSTODY = 3;
    public static final int API_ACCOUNT = 4;
    public static final int API_ADMIN = 5;
    public static final int API_VALUESETS = 6;

    /**
     * Reports which of the API_ codes above this request belongs to.
     */
    public abstract int getApiSet ();

    public abstract void setRequestContext ( RequestContext ctx );

    public abstract void setRequestDefaultAttributes();

	public abstract RequestContext getRequestContext();
	
    
    public abstract boolean isFromUpdater() ;
    

    /**
     * Generate a new Response from the incoming request
     *  @return Response
     */
    public abstract Response makeNewResponse();


    /** Executes the query.
     *  @return the response for this request
     *  @throws Exception If an error occurred in the processing of this request.
     */
    public abstract Response run() throws Exception;


    /** This method runs upon success only, at the end. 
     * Its purpose is to make one-time run actions that don't
     *  need to be duplicated in each distinct type of Request for
     *  this type. 
     */
    public abstract void finalizeRun() throws Exception;

    /**
     * @param oper_name 
     * @return an Operational Info name_value or null if not found
     */
    public abstract OperationalInfo getOperationalInfo(String oper_name);
    /**
     * Lookup by numeric id rather than by name; an int argument widens to long and selects this
     * overload.
     */
    public abstract OperationalInfo getOperationalInfo(long   op_info_id);
    
}
