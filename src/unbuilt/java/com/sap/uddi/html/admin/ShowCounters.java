/*
 * Renders an admin page with one week of access counters from RequestManager, as a table of seven
 * daily columns plus a total column. doAdminCall starts from the current year and week, applies
 * any year, week, detail and previous/next parameters, and passes the result to getParams.
 * getParams builds a placeholder map with the form state, the seven dates and the HTML table,
 * which is filled into the template together with the request's scheme, host and port.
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Admin page to view weekly access counters
*/
public class ShowCounters extends UDDIAdminElement {
	
	private AdminResponse resp =null;
	public final static String HTML_TEMPLATE = "FormShowCounters.html";

	private final static String YEAR_FIELD = "year";
	private final static String WEEK_FIELD = "week";
	private final static String DETAIL_BOX = "detailed";
	private final static String NEXT_BUTTON = "NextPB";
	private final static String PREV_BUTTON = "PrevPB";
	
	private final static String YEAR_TAG = "_year_";
	private final static String WEEK_TAG = "_week_";
	private final static String DETAIL_TAG = "_detail_";
	private final static String LEGEND_TAG = "_legend_";
	
	private final static String COUNTERS_TAG = "<!--counters-->";
	private final static String HOST_TAG = "_host_";

	@Override
	public void doAdminCall( HttpServletRequest req, HttpServletResponse res ) throws IOException, SQLException {
		boolean detailed = false;
		Calendar cal = Calendar.getInstance();
	
		int year = cal.get( Calendar.YEAR );
		int week = cal.get( Calendar.WEEK_OF_YEAR );
		// Late-December days that Calendar places in week 1 of the next year are reported as week
		// 53 of the current year; for example day 364 with week 1 becomes week 53, while 1 January
		// keeps week 1.
		if ( 1 == week && 7 < cal.get( Calendar.DAY_OF_YEAR ) ) week = 53;
		
		super.getParameters( req );
		if ( null != paraTable ) {
			String val = ( String ) paraTable.get( YEAR_FIELD );
			if ( null != val ) {
				// get requested year and week
				try {
					year = Integer.parseInt( val );
				} catch ( NumberFormatException nfe ) {
					// keep the current year
				} 
			}
			val = ( String ) paraTable.get( WEEK_FIELD );
			if ( null != val ) {
				try {
					week = Integer.parseInt( val );
				} catch ( NumberFormatException nfe ) {
					// keep the current week
				} 
			} 
			
//			get detailed checkbox status
			val = ( String ) paraTable.get( DETAIL_BOX );
			// The checkbox counts as ticked whenever the parameter is present, whatever its value.
			detailed = ( null != val );
			
//			previous or next?
			if (null != paraTable.get( PREV_BUTTON ) ) week--;
			// When both buttons are present they cancel out; the week is not wrapped, so a week of
			// 0 or 54 is passed to getParams unchanged.
			if (null != paraTable.get( NEXT_BUTTON ) ) week++;
		}
			
		Map params = getParams( year, week, detailed );

		params.put( HOST_TAG, req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() );
		
		resp = new AdminResponse( res );
		
		String filename = HTML_TEMPLATE;
		resp.getHtmlFile(filename);
		resp.fill( params );
		
		resp.print();
	}

	@Override
	public void showFormPage( AdminResponse resp, String baseURL ) throws IOException { 
		// no separate form page
	}
	
	/**
	 * Returns template placeholders: _year_, _week_, _detail_ (checked or empty), an empty
	 * _legend_, _day0_ to _day6_ as MM/dd/yyyy dates, and the table HTML under <!--counters-->.
	 */
	private Map getParams( int year, int week, boolean detailed ) {
		
		Map result = new HashMap();
		
		result.put( YEAR_TAG, String.valueOf( year ) );
		result.put( WEEK_TAG, String.valueOf( week ) );
		result.put( DETAIL_TAG, detailed ? "checked" : "" );
		result.put( LEGEND_TAG, "" );
		
		Map counters = RequestManager.getWeeklyCounters( year, week );
		List rowTitles = new ArrayList();
		
		Iterator it;
		
//		get the list of row titles out of the result and add the summation row
		if ( detailed && ( !counters.isEmpty() ) ) {
			// In detailed mode the row titles come from the apiUri values of whichever day list
			// the map iterator yields first, so every day is expected to list its counters in the
			// same order.
			it = counters.values().iterator();
			List tmpi = ( List ) it.next();
			Iterator cntIt = tmpi.iterator();
			while ( cntIt.hasNext() ) {
				HitCounter hc = ( HitCounter ) cntIt.next();
				rowTitles.add( hc.apiUri );
			}
		} else {
			rowTitles.add( "Sessions" );
		}
		rowTitles.add( "Total http hits" );
		
//		create the data structure
		int nbRows = rowTitles.size();
		// One title column, seven day columns and one total column.
		int nbCols = 9;
		
		String cells[][] = new String[ nbRows ][ nbCols ];
		
//		fill in row titles
		for ( int row = 0; row < nbRows; row++) {
			cells[ row ][ 0 ] = ( String ) rowTitles.get( row );
		}
		
		Calendar curDay = RequestManager.getFirstDayOfWeek( year, week );
		SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
		int totRowHits[] = new int[ nbRows ];
		
		for ( int col = 1; col < 8; col++ ) {
//			add current date to result		
			result.put( "_day" + ( col - 1 ) + "_", sdf.format( curDay.getTime() ) );
			// counters is keyed by the Integer day number that RequestManager.getDayFromCal
			// derives from the calendar.
			List dayCounters = ( List ) counters.get( new Integer( RequestManager.getDayFromCal( curDay ) ) );
			if ( null == dayCounters ) {
//				no counters for this day
				for ( int row = 0; row < nbRows; row++ ) {
					cells[ row ][ col ] = "N/A";
				}
				
			} else { 
//				write values into data structure
				
				it = dayCounters.iterator();
				int row =0;
				// totColHits sums every counter after the first, so the session counter is left
				// out of the hit total; for counters 5, 3, 4 row 0 shows 5 and the total row 7,
				// and detailed mode also shows 3 and 4 in rows 1 and 2.
				int totColHits = 0;
				while ( it.hasNext() ) {
					HitCounter hc = ( HitCounter ) it.next();
					if ( 0 == row ) {
//						the first counter goes into the 'session' row
						totRowHits[ row ] += hc.value;
						cells[ row++ ][ col ] = String.valueOf( hc.value );
						
					} else {
//						printed only in detailed mode, but always added to the column total
						totColHits += hc.value;
						if ( detailed ) {
							totRowHits[ row ] += hc.value;
							cells[ row++ ][ col ] = String.valueOf( hc.value );
						}
					}
				}
				
				// Without detail, row is 1 after the first counter, which is the total row; with
				// detail it ends just after the last counter row.
				cells[ row ][ col ] = String.valueOf( totColHits );
				totRowHits[ row ] += totColHits;
			}
//			advance to next day
			curDay.add( Calendar.DATE, 1 );
		}
		
//		add summation column
		for ( int row = 0; row < nbRows; row++ ) {
			// Days without counters add nothing, so a week with no data shows 0 in the total
			// column.
			cells[ row ][ nbCols - 1 ] = String.valueOf( totRowHits[ row ] );
		}
		
//		create pattern array
		String patterns[][] = new String[ nbRows ][ nbCols ];
		
		for ( int row = 0; row < nbRows; row++ ) {
			for ( int col = 0; col < nbCols; col++ ) {
				StringBuffer pattern = new StringBuffer( "<td" );
				// Title cells stay left aligned; in detailed mode the first and last rows get a
				// grey background to set off the session and total rows.
				if ( 0 != col ) pattern.append( " align=\"right\"" );
				if ( detailed && ( 0 == row || ( ( nbRows - 1) == row ) ) ) pattern.append( " bgcolor=\"#C0C0C0\"" );
				pattern.append( ">" );
				patterns[ row ][ col ] = pattern.toString();
			}
		}

//		add the table html code to the result map		
		result.put( COUNTERS_TAG, HtmlPage.getHTMLTable( patterns, cells ) );
		
		return result;
	}
}
