/*
 * Adds to a node's ID and replication URL a master queue position fixed at construction and a
 * status that starts UNDEFINED (-1). Package code moves the status to UP or DOWN, or stores any
 * int through setStatus, and toString appends both fields to the parent's text for logs.
 */
package com.sap.uddi.server.replication;

public class NodeInfoInternal extends NodeInfo 
{	
    private static final int UNDEFINED = -1;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final String strUP = "UP";
    public static final String strDOWN = "DOWN";
    public static final String strUNDEFINED = "UNDEFINED";
    
    /**
     * getSlaveList builds nodes with -1 here because the parameter table stores no queue position.
     */
    private final int masterQueuePos;
    private int status = UNDEFINED;// default object state
    
    NodeInfoInternal(String uuid, String repl_url, int master_queue_pos) 
    {
        super(uuid, repl_url);
        this.masterQueuePos = master_queue_pos;
    }
    
    public boolean isUp() 
    {	
    	return this.status == UP;
    }
    
    public boolean isDown()
    {
    	return this.status == DOWN;
    }
    
    void setUp() 
    {	
    	this.status = UP;
    }
    
    void setDown()
    {
    	this.status = DOWN;
    }

    /**
     * @param newStatus the status to set
     */
    void setStatus(int newStatus) 
    {	
    	// There is no range check, so a state read back from the parameter table that is not -1, 1
    	// or 2 is kept as it is. getStatusString then reports such a value through its default
    	// branch.
    	this.status = newStatus;
    }

    /**
     * @return the status as text
     */
    public String getStatusString() 
    {
    	final String stStatus;
    	switch(this.status)
   	    {
    	    case UNDEFINED : stStatus = strUNDEFINED; break;
    	    case UP : stStatus = strUP; break;
    	    case DOWN : stStatus = strDOWN; break;
    	    // This branch is reached for any value other than -1, 1 or 2, for example 0 or 3
    	    // passed to setStatus.
    	    default : stStatus = "??? illegal status value";
   	    }
    	return stStatus;
    }

    /**
     * @return the masterQueuePos
     */
    int getMasterQueuePos() 
    {	
    	return masterQueuePos;
    }

    public String toString() 
    {		
    	StringBuffer sb = new StringBuffer();
    	sb.append(super.toString())
			.append("[")
		    .append("masterQueuePos=").append(this.masterQueuePos)
		    .append(",status=").append(getStatusString())
		    .append("]");
	
    	return sb.toString();
    }
  
}
