/*
 * Serves an admin page that shows the newest file of a chosen server log. showFormPage fills the
 * form template with one status option per log kind, and doAdminCall answers a submitted "file"
 * choice by returning that log's lines as HTML. Both paths go through
 * htmlInputFieldToMostRecentLogFilePath, which returns either a file path or a message starting
 * with TXT_NO_LOG_FILE, and callers tell the two apart by searching for that text.
 */
package com.sap.uddi.html.admin;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.uddi.server.services.PropsServices;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.util.TimeUtil;
import com.sap.uddi.xml.XmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The file selection is based on "most recently modified".
 */
public class GetFile extends UDDIAdminElement {

	private static Location location = Location.getLocation(GetFile.class);

	private static final String TXT_NO_LOG_FILE	 = "Nothing has been logged yet to ";	
	private static final String TXT_INTERNAL_ERROR = "INTERNAL ERROR :";

	public static final String formPage = "FormGetFile.html";

	/**
	 * Maps a form key such as "UDDI" to its logger property, then picks the newest file in the
	 * configured directory whose name starts with the configured file name. An unknown key or an
	 * unset property leaves the default message naming the key itself, for example "Nothing has
	 * been logged yet to FOO.".
	 */
	private static String htmlInputFieldToMostRecentLogFilePath(String htmlInputField) {
		String result = TXT_NO_LOG_FILE + htmlInputField + ".";

		String propName = null;
		if ("UDDI".equals(htmlInputField)) {
			propName = "logger.uddi.file";
		}
		else if ("PROBLEM".equals(htmlInputField)) {
			propName = "logger.problem.file";
		}
		else if ("USER_ERROR".equals(htmlInputField)) {
			propName = "logger.user.file";
		}
		else if ("SOAP_MSG".equals(htmlInputField)) {
			propName = "logger.soap.file";
		}
		else if ("REPL".equals(htmlInputField)) {
			propName = "logger.repl.file";
		}
		else if ("DAL".equals(htmlInputField)) {
			propName = "logger.dal.file";
		}
		else if ("DEBUG".equals(htmlInputField)) {
			propName = "logger.debug.file";
		}  
		else if ("KEYGEN".equals(htmlInputField)) {
			propName = "logger.keygen.file";
		}  
		else if ("SQLMON".equals(htmlInputField)) {
			propName = "logger.sqlmon.file";
		}
		else if ("STARTUP".equals(htmlInputField)) {
			propName = "logger.startup.file";
		}

		if (null != propName) {
			String path = PropsServices.getRawProperty(propName);
			if (null != path) {
				String name = StringUtil.getLastPathComponent( path );
				String dir = StringUtil.getParentDir( path );

				// The prefix filter also accepts longer names, so for a name of uddi.log both
				// uddi.log and uddi.log.1 are candidates.
				String fileList[] = new java.io.File(dir).list(new PrefixFileNameFilter(name));				
				File mostRecent = null;

				// list() yields null when the log directory does not exist
				if (null != fileList) {
					for( int i = 0; i < fileList.length; i++) {
						File f = new File(dir, fileList[i]);
						// The strict comparison keeps the earlier listed file when two have the
						// same modification time, and File.list gives no defined order.
						if ((null == mostRecent) || (mostRecent.lastModified() < f.lastModified())) {
							mostRecent = f;
						}
					}
				}

				if (null != mostRecent) {
					try {
						result = mostRecent.getCanonicalPath();
	   				}
	   				catch (IOException ioe) {
						// A canonical path that cannot be resolved becomes a no-log message
						// carrying the exception text, so callers handle it like a missing log.
						result = TXT_NO_LOG_FILE + name + " (" + ioe.getMessage() + ").";
	   				}	
				}
				else {
					result = TXT_NO_LOG_FILE + name + ".";
				}								
			}
		}

		return result;
	}

    /**
     * Builds an OPTION tag whose text goes into the template through resp.init; for a no-log
     * message the text reads, for example, "UDDI log Modified = never Length = 0".
     */
    private static String getLogFileStatus(String logfile, String htmlInputField) {
		String result = "<OPTION VALUE=\"" + htmlInputField + "\">";
		String name = htmlInputField + " log";
		String time = "never";
		long length = 0;
		
		// A real path is recognised only by the absence of the no-log text.
		if (-1 == logfile.indexOf(TXT_NO_LOG_FILE)) {
			name = StringUtil.getLastPathComponent( logfile );
			File file = new File(logfile);
			time = TimeUtil.toXmlSchemaDateTime(new Date(file.lastModified()));
			length = file.length();
		}
		result += name + " Modified = " + time + " Length = " + length;
		return result;
    }

	private static void doInit(AdminResponse resp, String htmlInputField)
		throws IOException {
		String logFile = htmlInputFieldToMostRecentLogFilePath(htmlInputField);
		String status = getLogFileStatus(logFile, htmlInputField);
		resp.init(htmlInputField, status);
	}

	@Override
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
		if (null == resp)
			throw new java.lang.IllegalArgumentException();

		resp.getHtmlFile(GetFile.formPage);
		resp.init("BASEURL", baseURL);

		// Each call resolves the log file again and fills the template placeholder named after the
		// key.
		doInit(resp, "UDDI");
		doInit(resp, "PROBLEM");
		doInit(resp, "USER_ERROR");
		doInit(resp, "SOAP_MSG");
		doInit(resp, "REPL");
		doInit(resp, "KEYGEN");
		doInit(resp, "STARTUP");   
		doInit(resp, "SQLMON");	
		doInit(resp, "DEBUG");

		resp.print();
	}


	@Override
	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {

		String filename  = null;
		FileInputStream fis  = null;
		String content = null;

		AdminResponse resp = null;

		try {
			String adminResponseFile = "UDDIAdminWarning.html";
			super.getParameters(req);

			resp = new AdminResponse(res);

			if (paraTable == null || paraTable.isEmpty()) {
				content = TXT_INTERNAL_ERROR + " No parameters.";			
			}
			else {
				// Only the first value of a repeated "file" parameter is used.
				String v = paraTable.get("file") == null ? null : ((String[]) paraTable.get("file"))[0];
				if (null == v) {
					content = TXT_INTERNAL_ERROR + " Bad parameters.";	
				}
				else {
					filename = htmlInputFieldToMostRecentLogFilePath(v);
					// A missing log is shown on the info page rather than as an error.
					if (-1 < filename.indexOf(TXT_NO_LOG_FILE)) {
						adminResponseFile = "UDDIAdminInfo.html";
						content = filename;
					}
					else {
						fis = new FileInputStream(filename);

						if (null == fis) {
							content = TXT_INTERNAL_ERROR + " bad file (" + filename + ").";
						}
						else {
							// On a newly opened file stream available() gives the remaining size,
							// so zero means an empty file.
							int bytes = fis.available();
							if (bytes <= 0) {
								adminResponseFile = "UDDIAdminInfo.html";
								content = "Empty file (" + filename + ").";
							}
							else {
								java.io.InputStreamReader isr = new java.io.InputStreamReader(fis, "UTF-8");
								java.io.BufferedReader br = new java.io.BufferedReader(isr);

								// The first line is appended without a leading <BR>, so breaks go
								// only between lines; it is not null here because the file has at
								// least one byte.
								String line = br.readLine();
								StringBuffer sb = new StringBuffer();

								sb.append(XmlUtils.toHTML(line));
								while((line = br.readLine()) != null)  {
									line= XmlUtils.toHTML(line);
					
									sb.append("<BR>");
									sb.append(line);
								}
					
								content = sb.toString();
								adminResponseFile = "UDDIAdminResponse.html";								
							}							
						}
					}
				}
   			}

 			resp.getHtmlFile(adminResponseFile);
			resp.init("TEXT" ,content);

			resp.print();
		} catch (Exception ex) {

                        location.traceThrowableT(Severity.ERROR, TXT_INTERNAL_ERROR, ex);
                        // Any failure, including I/O and decoding errors, is traced and then
                        // reported through the response's error page.
                        resp.error(TXT_INTERNAL_ERROR + ex.getMessage());
		} finally {
			// Closing the underlying stream releases the file whether or not reading succeeded;
			// the readers wrapping it are not closed separately.
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException ioe) {
					// nothing more to do
				}
			}
		}
	}

}
