/*
 * Reports the database content state as a status row. getStatus passes only for state 3 and stores
 * a success text; otherwise it stores the state text prefixed with "Error state: ", so getMessage
 * is meaningful only after getStatus.
 */
package com.sap.uddi.server.application.status;

import com.sap.tc.logging.Location;
import com.sap.uddi.server.services.ContentStateServices;

public class ContentStateStatus implements IUddiStatusMessage {
    	
    private static Location location = Location.getLocation(ContentStateStatus.class);	
	private static String title = "Content State";
	
	private String message;
	
	public String getMessage() {		
		return message;
	}

	public boolean getStatus() {
		
		// state 3: canonical data loaded
		if (ContentStateServices.getDbContentState()==3) {
			message = 	"Canonical data has been loaded successfully";			
			return true;
		} else {	
			message = 	"Error state: "+ContentStateServices.getDbContentStateText();
			return false;
		}
	}

	public String getTitle() {		
		return title;
	}
}
