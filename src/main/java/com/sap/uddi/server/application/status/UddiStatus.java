/*
 * Serves an HTML status report on GET: one table row per class in statusMessages, then a sorted
 * table of server properties. Each checker is created fresh for the request and handed to
 * checkStatus, which writes the title, an OK or Failed cell and the message. Checkers fill their
 * message inside getStatus, so that call must come before getMessage. Text from checkers,
 * exceptions and properties passes through escapeHtml before it reaches the page.
 */
package com.sap.uddi.server.application.status;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.uddi.server.services.PropsServices;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UddiStatus extends HttpServlet {

    private static Location location = Location.getLocation(UddiStatus.class);

    // Need to add other status providers these classes should implement IUddiStatusMessage
    static Class[] statusMessages = {
        UddiConfigurationMBeanStatus.class,
        ContentStateStatus.class,
    };
        

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        resp.setContentType("text/html");        
        PrintWriter out = resp.getWriter();
        
        out.println("<html><head>"
                + "\n<title>SAP NetWeaver UDDI Server Status Report</title>"  
                + "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">" 
                + "</head>\n" );                
        
        out.println("<STYLE TYPE=\"text/css\"><!-- " +
        		        "BODY {font-family:arial; } " +
        		        "TABLE {font-family:arial; font-size: 8 pt; width: 100%} " + 
        		    " --></STYLE>");
        
        final String TABLE = "<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\">";
        out.println("<body bgcolor=\"#ffffff\">\n" +    
		  "<h3 align=\"center\"><font color=\"#f0ab00\" face=\"Arial\">UDDI Server Status Report</font></h3>"+
		  "Status:<BR>\n" + 
		  TABLE + "<tr bgcolor=\"#BBBBBB\">" );
        
        out.println("<th>#</th><th>Task</th><th>Status</th><th>Message</th></tr>");        
        
        for (int i = 0; i < statusMessages.length; i++) {
        	// Shades alternate by index: index 0 gets #EEEEEE, index 1 #DDDDDD, index 2 #EEEEEE
        	// again.
        	String bg= i % 2 == 0? "#EEEEEE": "#DDDDDD";
        	out.println("<tr bgcolor=\""+bg+"\"><td>"+(i+1)+"</td>");        	
        	try {
				// A new instance per request means no message carries over between requests.
				Object statusMessage = statusMessages[i].newInstance();
				// A class that does not implement the interface is logged and shown as a red row
				// naming it, rather than failing the page.
				if (statusMessage instanceof IUddiStatusMessage) {
					checkStatus(out, (IUddiStatusMessage)statusMessage);	
				} else {
					location.errorT(statusMessages[i].getCanonicalName()+" is not instance of IUddiStatusMessage");					
					out.println("<td colspan=\"4\"><font color=\"RED\" bgcolor=\"#FFEEEE\">Wrong status checker "+
						  		statusMessages[i].getCanonicalName()+
						  		"</font></td>");				
				}				
			} catch (InstantiationException e) {
				location.traceThrowableT(Severity.ERROR,e.getMessage(), e);
				out.println("<td colspan=\"4\"><font color=\"RED\" bgcolor=\"#FFEEEE\">Status checker "+
					  		statusMessages[i].getCanonicalName()+
					  		" failed "+escapeHtml(e.getMessage())+"</font></td>");				
			} catch (IllegalAccessException e) {
				location.traceThrowableT(Severity.ERROR,e.getMessage(), e);
				out.println("<td colspan=\"4\"><font color=\"RED\" bgcolor=\"#FFEEEE\">Status checker "+
					  		statusMessages[i].getCanonicalName()+
					  		" failed "+escapeHtml(e.getMessage())+"</font></td>");
			}            	        	
        	out.println("</tr>");
        }                        
        out.println("</table>");
        
        out.println(listProperties());
                
        out.flush();
        out.println("</html>");
    }
    
    private static boolean checkStatus(PrintWriter out, IUddiStatusMessage statusMessage) {
    	    	    	
		// The title cell is written before getStatus runs, so the row keeps its title whatever the
		// check reports.
		out.print("<td>" + escapeHtml(statusMessage.getTitle()) + "</td>");				
		        
		if (statusMessage.getStatus()) {
        	out.println("<td bgcolor=\"#118811\" align=\"center\" width=\"5%\"><font color=\"#FFFFFF\"><b>OK</b></font></td><td>"+escapeHtml(statusMessage.getMessage())+"</td>");
        	return true;
        } else {
        	// The failure message sits in a pre element so that the line-per-frame layout from
        	// createStackTrace stays visible.
        	out.println("<td bgcolor=\"#EE1111\" align=\"center\" width=\"5%\"><font color=\"#FFFFFF\"><b>Failed</b></font></td><td><pre>"+escapeHtml(statusMessage.getMessage())+"</pre></td>");
        	return false;
		}
    }    

    /**
     * Escapes the five HTML-special characters, for example a<b becomes a&lt;b. Null input returns
     * null, which string concatenation prints as "null".
     */
    private static String escapeHtml(String s) {
    	if (s == null) return null;
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Formats the exception message and stack trace as text.
     */    
    static String createStackTrace(Exception e) {    	
    	StringBuilder buff = new StringBuilder();
    	// A null exception message is appended as "null", followed by one line per stack frame.
    	buff.append(e.getMessage()+"\n");
    	StackTraceElement[] traces = e.getStackTrace();
    	for (int i = 0; i < traces.length; i++) {
    		buff.append(traces[i].toString()+"\n");
    	}    	    	
    	return buff.toString();
    }
    

   // get ready collected properties 
   public String listProperties() {     
            try {
                            
            Map props=PropsServices.getAllProperties();
            

            Set set = props.keySet();
            Iterator iter = set.iterator();

            // Null keys are removed through the key-set iterator before sorting, because a TreeSet
            // with natural ordering rejects null.
            while (iter.hasNext()) {
                if (iter.next()==null) iter.remove();
            }

            SortedSet tree = new TreeSet();
            tree.addAll(set);

            iter=tree.iterator();
            StringBuffer buff=new StringBuffer();
            buff.append("<br>Properties:");
            buff.append("<table cellspacing=\"1\"><tr bgcolor=\"#BBBBBB\"><th>Name</th><th>Value</th></tr>\n");
                        
            int i=0;
            String name;
            String value;
            while (iter.hasNext()) {
            	// The shade counter advances before the hidden property is skipped, so that
            	// property still uses up one shade. If it would be row 2, rows 1 and 3 both get
            	// #EEEEEE.
            	String bg= i %2==0? "#EEEEEE": "#DDDDDD";
            	i++;
                name=(String) iter.next();
                value=(String)props.get(name);
                // the RCF file content is not shown
                if ("repl.default.rcf.file.as.text".equals(name)) {
                	continue;
                }

                buff.append("<tr bgcolor=\""+bg+"\"><td>"+escapeHtml(name)+"</td><td>"+ escapeHtml(value) + "</td></tr>\n");
            }
            buff.append("</table>\n");                        
            return buff.toString();
            
        } catch (Exception e) {
            // On any failure while reading or sorting, the escaped stack trace takes the place of
            // the table.
            location.traceThrowableT(Severity.ERROR, "List properties failed", e);
            return escapeHtml(createStackTrace(e));
        } 
    }
}
