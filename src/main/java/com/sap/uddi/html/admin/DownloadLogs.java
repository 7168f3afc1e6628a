/*
 * Serves the log download form by filling the host tag of a fixed HTML template and writing it to
 * the response. Each call builds a new AdminResponse, loads the template, fills it and prints it,
 * in that order.
 */
package com.sap.uddi.html.admin;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadLogs extends UDDIAdminElement
{
    private AdminResponse resp = null;

    public static final String HTML_TEMPLATE = "FormDownloadLogs.html";    

    private static final String HOST_TAG = "_host_";

    
	/*************************************************************************************
	 * 
	 * @see com.sap.uddi.html.admin.UDDIAdminElement#doAdminCall(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException
    {
        Map tagMap = new HashMap();
        tagMap.put(HOST_TAG, req.getScheme()+"://"+req.getServerName() + ":"+ req.getServerPort());
        resp = new AdminResponse(res);
        resp.getHtmlFile(HTML_TEMPLATE);
        resp.fill(tagMap);
        resp.print();
    }			

	public void showFormPage(AdminResponse resp, String baseURL)
			throws IOException 
	{
		// Renders nothing; doAdminCall prints the whole page.
		;
	}
	
}
