package com.sap.uddi.server.application.status;

/**
 * This interface allow to extend the monitoring
 * by allowing check other status information
 */
public interface IUddiStatusMessage {
		
	public String getTitle();
	
	public boolean getStatus();
	
	/**
	 * In the shown implementations this text is set by getStatus, so call getStatus first.
	 */
	public String getMessage();
}
