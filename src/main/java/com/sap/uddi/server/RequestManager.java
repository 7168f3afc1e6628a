package com.sap.uddi.server;

import com.sap.uddi.element.main.SoapElement;
import com.sap.uddi.html.HtmlRequest;
import com.sap.uddi.interfaces.Parsable;
import com.sap.uddi.interfaces.Request;
import com.sap.uddi.interfaces.RequestContext;
import com.sap.uddi.interfaces.Response;
import com.sap.uddi.sql.SqlColumn;
import com.sap.uddi.sql.SqlEnum;
import com.sap.uddi.sql.SqlExpression;
import com.sap.uddi.sql.SqlQuery;
import com.sap.uddi.sql.SqlQueryDescr;
import com.sap.uddi.sql.SqlResultSet;
import com.sap.uddi.sql.SqlStatement;
import com.sap.uddi.sql.SqlStatementDescr;
import com.sap.uddi.sql.SqlTransaction;
import com.sap.uddi.util.ErrorHandler;
import com.sap.uddi.util.HitCounter;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.UserInputException;
import com.sap.uddi.util.UDDIUtil;
import com.sap.uddi.xml.SaxHandler;
import com.sap.uddi.xml.SoapUtils;
import com.sap.uddi.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class RequestManager {

	private static final Logger trc = Logger.UDDI_LOG;
	private static final int DB_WATCHDOG_INTERVAL = 30; //Interval in sec between each DB check
	private static int hitCount = 0; // hitCount = 0 means that the DB is up-to-date counters-wise
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * sdf must be declared above this line because getCurrentDay uses it during static
	 * initialization.
	 */
	private static int day = getCurrentDay();
	private static List counters = getNewCounterList();

	public static synchronized void httpHit(HttpServletRequest req) {

		//Switch from one day to the next one if necessary
		watchForNewDay();

		//Do nothing if the request is <null>
		if (req == null)
			return;

		//Determine the requester's type: Service Manager or not
		boolean fromUI = "sapClient".equals(req.getHeader("sapId"));

		int counterId = -1;
		//POST
		if ("POST".equals(req.getMethod())) {
			//UDDI API service
			int[] apis = Server.getApiSetsForURI(UDDIUtil.getRequestPathInfo(req));
			if (apis == null || apis.length == 0) {
				//uncounted http hit, do nothing
				trc.warn("ReqMgr: uncounted http hit (POST) on unknown/invalid URL:" + req.getRequestURI());
				return;
			}
			//only counts the 1st API version for a given URL
			counterId = apis[0];
		}
		//GET
		else {
			//Check whether this request targets a service accessible through GET
			counterId = HtmlRequest.getHtmlServiceIdForURI(UDDIUtil.getRequestPathInfo(req));
			//uncounted http hit, do nothing
			if (counterId == -1) {
				trc.warn("ReqMgr: uncounted http hit (GET) on unknown/invalid URL:" + req.getRequestURI());
				return;
			}
		}

		//Get the appropriate counter
		HitCounter hc = getCounter(counterId, fromUI);

		if (hc == null) {
			trc.warn("ReqMgr: unknown API ID:" + counterId + " ignoring this http hit in counters");
			return;
		}
		//increment hit counter
		hc.value++;
		hitCount++;
	}

	/**
	 * Post a call for new UDDI session creation
	 */
	public static synchronized void newSession(HttpServletRequest req) {

		//Determine the requester's type: Service Manager or not
		boolean fromUI = "sapClient".equals(req.getHeader("sapId"));

        //Check whether this is a publication session in the admin user interface
		String uri = req.getRequestURI();
		// Publication sessions from the admin user interface are not counted. The match ignores
		// case.
		if(uri != null && uri.toLowerCase().indexOf("uddi/admin") != -1) {
    		//uncounted http hit... do nothing
    		return ;
		} 

		//Get the appropriated counter (sm or non-sm)
		HitCounter hc = getCounter(-1, fromUI);

		//increment session counter
		hc.value++;
		hitCount++;
	}

	/**
	 * Verifies whether the current day is elapsed or not If it is, put the
	 * current day stats in the DB and get ready to collect stats for the next
	 * day
	 */
	private static void watchForNewDay() {
		int curDay = getCurrentDay();
		if (day != curDay) {
			//write counters in DB for the current day before switching to another one
			trc.info("ReqMgr: current day elapsed, about to put counters to DB for current day:" + day);
			// The stored counters are flushed under the old day before it is replaced, so hits
			// collected before midnight are written to that day's row.
			putCountersInDB();
			day = curDay;
		}
	}

	/**
	 * Writes the current statistics into the DB
	 */
	public static synchronized void putCountersInDB() {

		//Build the SQL query description with an inline select
		SqlExpression where = new SqlExpression(Schema.STAT_cal_day, SqlEnum.IS_EQUAL, String.valueOf(day));
		List counterCols = getDBCounterColumns();
		counterCols.add(0, Schema.STAT_cal_day);
		SqlColumn[] cols = (SqlColumn[]) counterCols.toArray(new SqlColumn[counterCols.size()]);
		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.STAT, cols, null, where, null, 256);

		//Get a transaction
		SqlTransaction trans = null;
		try {
			trans = Schema.DB.getTransaction(500L);

			//Build and execute the query
			SqlQuery findq = selectDesc.createQuery(trans);
			SqlResultSet res = findq.query();

			//Create an SQL statement
			SqlStatement stmt;

			//Case the query gave a result, need to create an update statement
			if (res.getNextRow()) {
				trc.info("ReqMgr: about to update counters in DB for day:" + day);
				SqlStatementDescr updateExpr = new SqlStatementDescr(27, Schema.STAT, cols, where);
				stmt = updateExpr.createStatement(trans);

				//need to read the current value of the counters and add the current value
				stmt.setInt(res.getInt());
				// The update binds parameters in the order of cols: the day column first, then one
				// value per counter in list order. Each counter is read from the row in that same
				// order and the in-memory count is added to it, so the list order and the column
				// order must never diverge.
				Iterator i = counters.iterator();
				while (i.hasNext())
					stmt.setInt(res.getInt() + ((HitCounter) i.next()).value);

			}

			//Case a blank result was returned, need to create an insert statement (new day)
			else {
				trc.info("ReqMgr: about to insert counters in DB for day:" + day);
				SqlStatementDescr insertExpr = new SqlStatementDescr(34, Schema.STAT, cols, null);
				stmt = insertExpr.createStatement(trans);
				stmt.setInt(day);
				Iterator i = counters.iterator();
				while (i.hasNext())
					stmt.setInt(((HitCounter) i.next()).value);

			}

			//Execute the statement
			int nbproc = stmt.execute();
			stmt.close();
			findq.close();
			if (nbproc != 1) {
				trc.error("ReqMgr: failed to insert/update counters in DB, stmt return value=" + nbproc);
				trans.cancel();
				return;
			}

			//Commit transaction
			trans.commit();

		}
		//In case of SQLException, log and cancel
		catch (SQLException sqle) {
			trc.caught(500, "ReqMgr: failed to insert/update counters in DB due to SQLException",
					sqle);
			if (trans != null)
				trans.cancel();
			return;
		}
		//Other exception unlikely to happen but better be safe than sorry
		catch (Exception e) {
			trc.error("ReqMgr: failed to insert/update counters in DB due to unexpected Exception:" + e);
			if (trans != null)
				trans.cancel();
			return;
		}

		//reinitialize counters to 0 because everything went fine...
		hitCount = 0;
		Iterator i = counters.iterator();
		while (i.hasNext())
			((HitCounter) i.next()).value = 0;

	}

	/**
	 * Returns the current day in ISO format (yyyyMMdd)
	 */
	private static int getCurrentDay() {
		return Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * Gets the current Hit Counter for a given APIid and a given counter type
	 * (Service manger or not)
	 */
	private static HitCounter getCounter(int apiId, boolean fromUI) {
		HitCounter result = null;
		Iterator i = counters.iterator();
		while (i.hasNext() && result == null) {
			HitCounter hc = (HitCounter) i.next();
			// The first counter that matches both the API ID and the requester type is returned.
			// If none matches, null is returned.
			if (hc.apiId == apiId && hc.smCounter == fromUI) {
				result = hc;
			}
		}
		return result;
	}

	/**
	 * Returns the list of counter columns (used for DB access)
	 */
	private static List getDBCounterColumns() {
		List result = new ArrayList();
		Iterator i = counters.iterator();
		while (i.hasNext())
			result.add(((HitCounter) i.next()).col);
		return result;
	}

	/**
	 * Returns a list of counters reset to 0
	 */
	public static List getNewCounterList() {
		List result = new ArrayList();

		//UDDI sessions
		result.add(new HitCounter(Schema.STAT_sess_sm, -1, true));
		result.add(new HitCounter(Schema.STAT_sess, -1, false));

		//Inquiry API: OK
		result.add(new HitCounter(Schema.STAT_inquiry_sm, 0, true));
		result.add(new HitCounter(Schema.STAT_inquiry, 0, false));

		//Publication API: OK
		result.add(new HitCounter(Schema.STAT_publish_sm, 1, true));
		result.add(new HitCounter(Schema.STAT_publish, 1, false));

        //Replication API: OK
		result.add(new HitCounter(Schema.STAT_repl, 2, false));

		//UDDI Administration API: OK
		result.add(new HitCounter(Schema.STAT_admin_api, 5, false));

		//User Account API: OK
		result.add(new HitCounter(Schema.STAT_account_sm, 4, true));
		result.add(new HitCounter(Schema.STAT_account, 4, false));

		//Custody transfer API: OK
		result.add(new HitCounter(Schema.STAT_custody, 3, false));

		//Discovery entry point http hit count
		result.add(new HitCounter(Schema.STAT_discovery, 100, false));

		//Service Manager user interface http hit count (API access count is above)
		result.add(new HitCounter(Schema.STAT_admin_ui, 101, false));

		return result;
	}

	/**
	 * Builds the statistics for a given calendar year and weekNb
	 */
	public static Map getWeeklyCounters(int year, int week) {

		//Construct a calendar based on input year and week_of_year value
		Calendar calDay = getFirstDayOfWeek(year, week);
		int firstDay = getDayFromCal(calDay);
		calDay.add(Calendar.DAY_OF_MONTH, 6);
		int lastDay = getDayFromCal(calDay);
		trc.info("ReqMgr: week requested from day=" + firstDay + " up to day=" + lastDay);
		return getCounters(firstDay, lastDay);
	}

	/**
	 * Builds the statistics of the days from start to end, both included
	 */
	public static Map getCounters(Date start, Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		int firstDay = getDayFromCal(cal);
		cal.setTime(end);
		return getCounters(firstDay, getDayFromCal(cal));
	}

	/**
	 * Builds the statistics of the days firstDay to lastDay (yyyyMMdd), both included
	 */
	private static Map getCounters(int firstDay, int lastDay) {
		//Map with 1 entry per day found in the DB for the period
		Map result = new HashMap();

		//Build the SQL query description
		SqlExpression cond1 = new SqlExpression(Schema.STAT_cal_day, SqlEnum.IS_GREATER_OR_EQUAL, String
				.valueOf(firstDay));
		SqlExpression cond2 = new SqlExpression(Schema.STAT_cal_day, SqlEnum.IS_LESS_OR_EQUAL, String.valueOf(lastDay));
		SqlExpression where = new SqlExpression(cond1, SqlEnum.AND, cond2);

		List counterCols = getDBCounterColumns();
		counterCols.add(0, Schema.STAT_cal_day);
		SqlColumn[] cols = (SqlColumn[]) counterCols.toArray(new SqlColumn[counterCols.size()]);
		SqlQueryDescr selectDesc = new SqlQueryDescr(Schema.STAT, cols, null, where, null);

		//Get a transaction
		SqlTransaction trans = null;
		try {
			trans = Schema.DB.getTransaction(500L);

			//Build and execute the query
			SqlQuery findq = selectDesc.createQuery(trans);
			SqlResultSet res = findq.query();

			//Parse the result set & format the result Map
			int dayCount = 0;
			while (res.getNextRow()) {

				Integer curDay = new Integer(res.getInt());

				List dayCounters = getNewCounterList();
				Iterator i = dayCounters.iterator();
				while (i.hasNext()) {
					((HitCounter) i.next()).value = res.getInt();
				}
				// The map is keyed by the yyyyMMdd integer. Days with no row in the DB have no
				// entry.
				result.put(curDay, dayCounters);
			}

			//Commit transaction
			trans.commit();
			findq.close();
			return result;
		}
		catch (SQLException sqle) {
			// On failure the map keeps the days read before the error, so callers can get a
			// partial week.
			trc.caught(500, "ReqMgr: failed to select counters from DB due to SQLException", sqle);
			if (trans != null)
				trans.cancel();
		}

		return result;
	}

	/**
	 * Returns a calendar based on the input year and week (always a Monday)
	 */
	public static Calendar getFirstDayOfWeek(int year, int week) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.YEAR, year);
		// Stepping back to Monday fixes the start of the week whatever day of the week the
		// calendar held. With firstDay as that Monday, lastDay is six days later, the Sunday.
		cal.set(Calendar.WEEK_OF_YEAR, week);
		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			cal.add(Calendar.DAY_OF_MONTH, -1);

		return cal;
	}

	/**
	 * Gets a calendar out of an input day in format yyyyMMdd
	 */
	public static Calendar getCalFromDay(int day) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(String.valueOf(day)));
		}
		catch (ParseException pe) {
			trc.caught("Unable to parse calendar date out of:" + day, pe);
		}
		// If parsing fails, the returned calendar still holds the current time.
		return cal;
	}

	/**
	 * Gets a an int formatted as yyyyMMdd out of a given calendar
	 */
	public static synchronized int getDayFromCal(Calendar cal) {
		return Integer.parseInt(sdf.format(cal.getTime()));
	}

	/**
	 * This is a background task in charge of updating the DB every
	 * DB_WATCHDOG_INTERVAL seconds
	 */
	private static TimerTask dbWatchDogTask = new TimerTask() {
		public void run() {
			// hitCount above 0 means some HTTP hits have not been written to the DB yet.
			if (hitCount > 0)
				putCountersInDB();
		}
	};

	/**
	 * true when started
	 */
	private static boolean started = false;

	static {
		//watch-dog pushing the counters to the DB every DB_WATCHDOG_INTERVAL seconds
		Timer timer = new Timer(true);
		// The first check runs 30 s after class loading, then every DB_WATCHDOG_INTERVAL seconds.
		timer.schedule(dbWatchDogTask, 30 * 1000, DB_WATCHDOG_INTERVAL * 1000);
	}

	/**
	 * Turns the request server on
	 */
	public static synchronized void start() {
		started = true;
	}

	/**
	 * Turns the request server off
	 */
	public static synchronized void stop() {
		started = false;
	}

	//Logging modes
	private static final String RAW_MODE = "raw";
	private static final String FORMAT_MODE = "format";
	private static final String PARSE_MODE = "parse";

	/**
	 * The charset of the HTTP header is not needed: the encoding is taken from the XML declaration.
	 */
	public static Response processRequest(InputStream is, String encoding, RequestContext rc) {
		return processRequest(is, rc);
	}

	/**
	 * Processes a raw HTTP (SOAP) request and logs it
	 */
	public static Response processRequest(InputStream is, RequestContext rc) {
		//Calculate the header and footer for logging the incoming SOAP message
		String[] hf_in = getLogHeaderFooter(rc, true);
		String[] hf_out = getLogHeaderFooter(rc, false);

		Response res;
		try {
			InputSource src = SoapUtils.preProcessInputStream(is, hf_in);

			//create SAX parser and validate incoming request
			SAXParser saxp = XmlUtils.getValidatingSAXParser();

			//Parse the incoming message, abort in case of invalid request
			SaxHandler saxh = new SaxHandler();
			try {
				saxp.parse(src, saxh);
			}
			catch (SAXParseException spe) {
				//in case of parsing error, log partial request tree before the problem occurred
				Parsable p = saxh.getCurElement();
				// With no element parsed yet, or with parsing stopped inside a SOAP element other
				// than Body, there is no payload to answer, so this is reported as a user input
				// error. Otherwise the partial tree is logged and the original exception goes on
				// to ErrorHandler with the context filled in.
				if (p == null || (p instanceof SoapElement && !p.isa("Body"))) {
					//we need to at least have access to the soap body in order to process this request
					//otherwise the request is considered as invalid
					throw new UserInputException(spe.getMessage(), false);
				}
				else {
					Logger.SOAP_MSG_LOG
							.info("********** Logging partial msg on which parsing failed: " + spe.getMessage());
					SoapUtils.logSoapMsg(saxh.getTree(), hf_in, true);

					//set the RequestContext so that it is correctly processed in the ErrorHandler
					SoapUtils.setContextFromFailedParsing(p, rc);
					throw spe;
				}
			}

			//log complete request tree in regular case (no parsing error)
			SoapUtils.logSoapMsg(saxh.getTree(), hf_in, true);

			//retrieve parsed request
			Request req = null;
			Parsable payload = SoapUtils.getPayloadFromSoapTree(saxh.getTree());
			if (payload instanceof Request) {
				req = (Request) payload;
			}
			else
				throw new UserInputException("Unknown request element: " + payload.getTag());

			//check the namespaces of the request tree
			req.checkTreeNameSpaces();

			//Insert the Request in the RequestContexts
			rc.setRequest(req);

			//Actually process the request
			res = processRequest(req);

			//Log the SOAP response
			SoapUtils.logSoapMsg(res, hf_out, false);

			return res;
		}
		catch (Throwable t) {
			//report any processing error as a faultMessage
			res = ErrorHandler.handle(t, rc);
			SoapUtils.logSoapMsg(res, hf_out, false);
			return res;
		}
	}

	/**
	 * Processes a request
	 */
	public static Response processRequest(Request req) {

		//Check whether the Request server is on
		if (!started && !Server.isPreloading() && req.getApiSet() != 5) {
			return SoapUtils.makeFault(10500, "E_fatalError",
					"Sorry the service is temporarily unavailable. Please try again later", "Server", "UDDI Error", req
							.getRequestContext());
		}

		//Check whether the underlying DB is still reachable
		SqlTransaction trans = null;
		if (!Server.isDatabaseStillThere()) {
			return SoapUtils.makeFault(10500, "E_fatalError", "Sorry the service is temporarily unavailable. Please try again later", "Server", "UDDI Error", req
					.getRequestContext());
		}
		try {
			trans = Schema.DB.getTransaction(500L);

			//associate the SQL transaction to the request context directly
			//rather than doing it in the Request constructor
			RequestContext rc = req.getRequestContext();
			rc.setSqlTransaction(trans);

			Response result = req.run();
			req.finalizeRun();
			trans.commit();

			//Do a sanity check if a system property tells us to do it
			if (Server.getBooleanProperty("debug.validate.output"))
				checkResponseValidity(result);

			//Return result
			return result;
		}
		catch (Throwable t) {
			//report any processing error as a faultMessage
			Response response = ErrorHandler.handle(t, req.getRequestContext());
			return response;
		} finally {
			//Release the transaction in any case
			if(trans != null) { 
				trans.cancel();
			}
		}
	}

	/**
	 * Calculate the header and footer for logging a SOAP message
	 */
	private static String[] getLogHeaderFooter(RequestContext rc, boolean inbound) {
		String peer = inbound ? " <- from: " : " -> to: ";
		HttpServletRequest req = rc.getHttpReq();
		if (req != null)
			peer += (req.getRemoteHost() + "(" + req.getRemoteAddr() + ") ");
		else
			peer += (rc.getFilePath() + " ");

		String[] result = new String[2];

		String prolog = inbound ? "Inbound message dump" : "Outbound response dump";
		result[0] = prolog + Logger.LINE_SEPARATOR + "############ " + (inbound ? "IN" : "OUT") + peer
				+ " ############";

		// The footer is as long as the header minus the prolog, so it covers the line separator
		// and the marker line. Example: a 1-char separator and a 40-char marker line give 41 '#'.
		char[] ft = new char[result[0].length() - prolog.length()];
		Arrays.fill(ft, '#');
		result[1] = new String(ft);
		return result;
	}

	private static class SaxErrorHandler extends DefaultHandler {

		/**
		 * Any validation error aborts the parse, so a response with even a minor schema error is
		 * reported as invalid.
		 */
		public void error(SAXParseException ex) throws SAXException {
			throw ex;
		}

		public void fatalError(SAXParseException ex) throws SAXException {
			throw ex;
		}

		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {

			//NO http call to get a remote schema
			//redirect this to a local file
			if (Server.getRunningMode() != 2) {
				try {
					return super.resolveEntity(publicId, systemId);
				}
				catch (IOException ioe) {
					throw new SAXException(ioe);
				}
			}
			else {
				if (systemId.endsWith(".xsd")) {
					try {
						if (systemId.startsWith("http:")) {
							// An http systemId ending in /x.xsd is mapped to x.xsd in the local
							// schema location.
							String schemaName = systemId.substring(systemId.lastIndexOf("/") + 1);
							systemId = XmlUtils.getSchemaLocation() + File.separator + schemaName;
						}
						InputStream is;
						if (systemId.startsWith("file:")) {
							URL url = new URL(systemId);
							is = url.openStream();
						}
						//assume this is an absolute path
						else
							is = new FileInputStream(systemId);
						return new InputSource(is);
					}
					catch (Exception e) {
						Logger.PROBLEM_LOG.caught(500, "Unexpected Error in SaxHandler.resolveEntity",
								e);
						// Returning null hands resolution back to the parser, as it does below for
						// entities that are not schemas.
						return null;
					}
				}
				//relax validation on external entities
				else {
					return null;
				}

			}
		}
	}

	/**
	 * DEBUG PURPOSE ONLY: ensures the response returned by the server is OK
	 *  
	 */
	private static void checkResponseValidity(Response resp) {
		try {
			//Serialization in a String
			StringWriter sw = new StringWriter();
			resp.serialize(sw, false);

			//Convert this in an InputSource
			InputSource src = new InputSource(new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));

			//Parse the message
			SAXParser saxp = XmlUtils.getValidatingSAXParser();
			SaxErrorHandler saxh = new SaxErrorHandler();
			saxp.parse(src, saxh);
		}
		catch (Exception e) {
			Logger.PROBLEM_LOG.error("Invalid response returned! " + e.getMessage());
			StringWriter sw = new StringWriter();
			try {
				resp.serialize(sw, true);
				Logger.PROBLEM_LOG.error(sw.toString());
			}
			catch (Exception ee) {
				Logger.PROBLEM_LOG.error("Unable to log bogus response " + ee.getMessage());
			}
		}
	}
}
