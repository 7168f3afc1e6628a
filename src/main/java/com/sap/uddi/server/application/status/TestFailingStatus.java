/*
 * A check that always fails: getStatus throws and catches its own exception, stores the message
 * and stack frames as the row message, traces it at ERROR and returns false.
 */
package com.sap.uddi.server.application.status;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

public class TestFailingStatus implements IUddiStatusMessage {	
 				
    private static Location location = Location.getLocation(TestFailingStatus.class);	
	
	private static String title = "Test Failing Check";
	
	private String message;
	
	public String getMessage() {		
		return message;
	}

	public boolean getStatus() {		
		try {
			throw new Exception("Test Exception");
		} catch (Exception e) {
			message = UddiStatus.createStackTrace(e);
			location.traceThrowableT(Severity.ERROR, title + " ... failed", e);
			return false;
		}
	}

	public String getTitle() {		
		return title;
	}
}
