/*
 * Builds a weekly page of request counters. doAdminCall takes year and week from the current
 * calendar unless parameters or the previous/next buttons change them, getParams turns
 * RequestManager's counters for that week into template values and an HTML table, and doAdminCall
 * adds the server's scheme, name and port before filling and printing the template. Rows are
 * sessions, optionally one per API, and total hits; columns are titles, seven days and a weekly
 * total.
 */
package com.sap.uddi.html.admin;

import com.sap.uddi.html.HtmlPage;
import com.sap.uddi.server.RequestManager;
import com.sap.uddi.util.HitCounter;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowCounters extends UDDIAdminElement {
	private AdminResponse resp = null;
	
	public static final String HTML_TEMPLATE = "FormShowCounters.html";

	private static final String YEAR_FIELD = "year";
	private static final String WEEK_FIELD = "week";
	private static final String DETAIL_BOX = "detailed";
	private static final String NEXT_BUTTON = "NextPB";
	private static final String PREV_BUTTON = "PrevPB";
	private static final String YEAR_TAG = "_year_";
	private static final String WEEK_TAG = "_week_";
	private static final String DETAIL_TAG = "_detail_";
	private static final String LEGEND_TAG = "_legend_";
	private static final String COUNTERS_TAG = "<!--counters-->";
	private static final String HOST_TAG = "_host_";


	public void doAdminCall(HttpServletRequest req, HttpServletResponse res)
		throws IOException, SQLException {

		boolean detailed = false;
		Calendar cal = Calendar.getInstance();
		int year = cal.get (cal.YEAR);
		int week = cal.get (cal.WEEK_OF_YEAR);

		super.getParameters(req);
		if (paraTable != null) {

			String[] vals = (String[])paraTable.get(YEAR_FIELD);
			if (vals != null && vals.length > 0) {
				// An unparsable value is ignored, keeping the current year; the week below is
				// handled the same way.
				try {
					year = Integer.parseInt (vals[0]);
				} catch (NumberFormatException nfe) {
				}
			}

			vals = (String[])paraTable.get(WEEK_FIELD);
			if (vals != null && vals.length > 0) {
				try {
					week = Integer.parseInt (vals[0]);
				} catch (NumberFormatException nfe) {
				}
			}

			vals = (String[])paraTable.get(DETAIL_BOX);
			detailed = (vals != null && vals.length > 0);

			// Week numbers are not wrapped here: week 1 with the previous button becomes 0 and is
			// passed on as is.
			if (paraTable.get(PREV_BUTTON) != null) {
				week--;
			}
			if (paraTable.get(NEXT_BUTTON) != null) {
				week++;
			}
		}

		Map params = getParams (year, week, detailed);

		// host name param
		params.put(HOST_TAG, new StringBuffer().append( ((ServletRequest)req).getScheme() )
		.append("://")
		.append( ((ServletRequest)req).getServerName() )
		.append(":")
		.append( ((ServletRequest)req).getServerPort() ).toString());

		resp = new AdminResponse(res);
		resp.getHtmlFile(HTML_TEMPLATE);
		resp.fill(params);
		resp.print();
	}



	/**
	 * Does nothing; this page is produced entirely by doAdminCall from its own template.
	 */
	public void showFormPage(AdminResponse resp, String baseURL) throws IOException {
	}



	private Map getParams (int year, int week, boolean detailed) {
		Map result = new HashMap();

		result.put (YEAR_TAG, String.valueOf (year));
		result.put (WEEK_TAG, String.valueOf (week));
		result.put (DETAIL_TAG, detailed ? "checked" : "");
		result.put (LEGEND_TAG, detailed ? "Cells with 2 figures: total number (number from Service Marketplace client)" : "");

		// The loop below reads each day's list as two session counters followed by API counters,
		// where a counter flagged smCounter is followed by its partner.
		Map counters = RequestManager.getWeeklyCounters (year, week);

		List rowTitles = new ArrayList();
		// Detail titles come from the first list the map's iterator yields, one per unflagged
		// counter; an empty map in detail mode gives just Sessions and Total http hits.
		if (detailed && !counters.isEmpty()) {
			// get API URIs save them as first column
			Iterator tmpi = counters.values().iterator();
			for (Iterator cntIt = ((List)tmpi.next()).iterator(); cntIt.hasNext(); ) {
				HitCounter hc = (HitCounter)cntIt.next();
				if (!hc.smCounter) {
					rowTitles.add (hc.apiUri);
				}
			}
		}
		else {
			rowTitles.add ("Sessions");
		}
		rowTitles.add ("Total http hits");

		int nbRows = rowTitles.size();
		// Column 0 holds titles, columns 1 to 7 the days and column 8 the weekly total.
		final int nbCols = 9;

		String[][] cells = new String[nbRows][nbCols];
		for (int row = 0; row < nbRows; row++) {
			// first column is row titles
			cells[row][0] = (String)rowTitles.get (row);
		}

		// fill out the table
		
		Calendar curDay = RequestManager.getFirstDayOfWeek (year, week);
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
		int[] totRowHits = new int[nbRows];

		for (int col = 1; col < 8; col++) {

			// column title
			result.put ("_day" + (col - 1) + "_", sdf.format (curDay.getTime()));

			// daily counters
			List dayCounters = (List)counters.get (new Integer (RequestManager.getDayFromCal (curDay)));
			// Days without data show N/A in every row and add nothing to the weekly totals.
			if (dayCounters == null) {
				// no counters for this day
				for (int row = 0; row < nbRows; row++) {
					cells[row][col] = "N/A";
				}
			}
			else {
				int row = 0;
				int totColHits = 0;

				for (Iterator cntIt = dayCounters.iterator(); cntIt.hasNext(); ) {

					HitCounter hc = (HitCounter)cntIt.next();
					// Row 0 consumes two counters: values 3 then 10 give 13, shown as 13 (3) in
					// detail mode and 13 otherwise; session hits are not added to the day's total.
					if (row == 0) {
						// first row is sessions
						int smVal = hc.value;
						hc = (HitCounter)cntIt.next();
						int totVal = hc.value + smVal;
						totRowHits[row] += totVal;
						cells[row++][col] = detailed ?
							new StringBuffer (String.valueOf (totVal)).append (" (").append (smVal).append (")").toString() :
							String.valueOf (totVal);
					}
					else {
						// rows with particular API statistics
						totColHits += hc.value;
						int val = hc.value;
						boolean hasSm = hc.smCounter;
						// A flagged counter is summed with the following one: values 2 then 5 add
						// 7 to the day's total and show 7 (2).
						if (hasSm) {
							hc = (HitCounter)cntIt.next();
							totColHits += hc.value;
						}

						// Without detail, row stays 1, so API hits only count toward the total
						// row.
						if (detailed) {
							totRowHits[row] += hasSm ? val + hc.value : val;
							cells[row++][col] = hasSm ?
								new StringBuffer (String.valueOf (val + hc.value)).append (" (").append (val).append (")").toString() :
								String.valueOf (val);
						}
					}
				}

				// total hits for this day
				cells[row][col] = String.valueOf (totColHits);
				// In detail mode row now points at the last row only if this day's list has the
				// same layout as the one that produced the titles.
				totRowHits[row] += totColHits;
			}

			curDay.add (Calendar.DAY_OF_MONTH, 1);
		}

		// total hits for each row
		for (int row = 0; row < nbRows; row++) {
			cells[row][nbCols - 1] = String.valueOf (totRowHits[row]);
		}

		String[][] patterns = new String[nbRows][nbCols];
		for (int row = 0; row < nbRows; row++) {
			for (int col = 0; col < nbCols; col++) {
				StringBuffer pattern = new StringBuffer ("<td");
				if (col != 0) {
					pattern.append (" align=\"right\"");
				}
				// Detail mode shades the sessions and total rows grey.
				if (detailed && (row == 0 || row == nbRows - 1)) {
					pattern.append (" bgcolor=\"#C0C0C0\"");
				}

				pattern.append (">");
				patterns[row][col] = pattern.toString();
			}
		}
		result.put (COUNTERS_TAG, HtmlPage.getHTMLTable (patterns, cells));

		return result;
	}
}
