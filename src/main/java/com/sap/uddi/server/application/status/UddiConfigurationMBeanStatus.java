/*
 * Looks up the MBean server under the JNDI name "jmx" and queries for names whose cimclass is
 * UDDIServerConfigurationService. getStatus sets the text that getMessage later returns.
 */
package com.sap.uddi.server.application.status;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

public class UddiConfigurationMBeanStatus implements IUddiStatusMessage {	
 		
    private static Location location = Location.getLocation(UddiConfigurationMBeanStatus.class);	
	
	private static String title = "UDDI Server Configuration Service MBean";
	
	private String message;
	
	public String getMessage() {		
		return message;
	}

	/**
	 * Passes once the JNDI "jmx" lookup and the name query find a matching MBean. Any
	 * exception turns into a failed row that shows the stack trace.
	 */
	public boolean getStatus() {
		
		// Check of UddiConfigurationMBean
				
		Context context = null;
		try {
			context = new InitialContext();
			MBeanServer server = (MBeanServer)context.lookup("jmx");
			ObjectName configurationServiceName = null;
			// The pattern matches that cimclass in any domain, whatever other key properties the
			// name has; the null query adds no further filter.
			Set   result = server.queryNames( new ObjectName("*:cimclass=UDDIServerConfigurationService,*"),null);
						
			// Only the first match is kept, since the check needs to know only whether one exists.
			for (Iterator iterator = result.iterator(); iterator.hasNext(); ) {
				configurationServiceName = (ObjectName)iterator.next();				
				break;
			}
		     
		    context.close();
		    
			if (configurationServiceName == null) {
				message = "No UDDIServerConfigurationService MBean is registered";
				return false;
			}
		    message = "UDDIServerConfigurationService MBean has been looked up successfully";
			return true;
		    
		} catch (Exception e) {
			message = UddiStatus.createStackTrace(e);
			location.traceThrowableT(Severity.ERROR, title + " ... failed", e);
			// The close failure is ignored so that the original stack trace stays the message.
			if (context != null) {
				try {
					context.close();
				} catch (Exception closeException) {
				}
			}
			return false;
		}
	}

	public String getTitle() {		
		return title;
	}
}
