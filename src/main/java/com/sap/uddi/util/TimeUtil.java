package com.sap.uddi.util;

import com.sap.uddi.interfaces.constants.UtilConstants;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utils for UDDI timestamps
 */

public class TimeUtil implements UtilConstants {

    /**
     * The pattern is 23 characters long, and that length is the only thing the format check tests.
     */
    private final static String UDDI_TIMESTAMP_FORMAT     = "yyyy-MM-dd HH:mm:ss.SSS";

    // Timestamps are padded to this fixed length
    private final static int UDDI_TIMESTAMP_MAX_LENGTH    = UDDI_TIMESTAMP_FORMAT.length();

    private final static String TXT_BAD_TIME_FORMAT       = "Bad UDDI time stamp format. Expected : "+ UDDI_TIMESTAMP_FORMAT +" Got : ";


    /**
     * Assert that this is a valid UDDI timestamp format
     * @exception IllegalArgumentException if format is not ok
     */
    public static void assertUDDITimestampFormatOk(String uts) {        
        if (!formatIsOkUDDITimestamp(uts)) {
            throw new IllegalArgumentException( "Software problem. Assertion failed. " + TXT_BAD_TIME_FORMAT + uts);
        }
    }

    /**
     * Get current time as UDDI timestamp.
     */
    public static String getCurrentTimeUDDITimestamp() {
        String uts = getUDDITimestamp();
        // Throws IllegalArgumentException if the padded string does not have exactly that length.
        assertUDDITimestampFormatOk(uts);
        return uts;
    }

    /**
     * Shifts the instant back by the zone and DST offsets in effect now. toString in the default
     * zone then shows GMT wall-clock time. At UTC+1 with DST active, 14:00 local is shown as
     * 12:00.
     */
    public static Timestamp getTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return new Timestamp(cal.getTime().getTime()
                             - cal.get(Calendar.ZONE_OFFSET)   // remove timezone offset: UDDI timestamps are GMT
                             - cal.get(Calendar.DST_OFFSET)    // remove daylight savings time offset: UDDI timestamps are GMT
                             );
    }
    
    /**
     * @return true when the length of the timestamp is correct. It does not check if the semantics are valid.
     */
    public static boolean formatIsOkUDDITimestamp(String uts) {        
        // Only the length is checked, so any 23-character string passes and null fails.
        if (uts != null && uts.length() == UDDI_TIMESTAMP_MAX_LENGTH) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * @return the maximum length UDDI timestamp
     */
    public static int getUddiTimestampMaxLength() {
    	return UDDI_TIMESTAMP_MAX_LENGTH;
    }

    /**
     * Convert Java date to UDDI timestamp string.
     * UDDI timestamps always refer to GMT (Greenwich Mean Time).
     */
    public static String getUDDITimestamp(Date dt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        return getUDDITimestamp(cal);
    }

    /**
     * Convert a time given in java.util.Calendar
     * to UDDI timestamp string.
     * @param cal the calendar to convert
     * @return   UDDI timestamp
     */
    synchronized
    public static  String getUDDITimestamp(Calendar cal) {
        long millis = cal.getTime().getTime();
        Timestamp tst = new Timestamp(millis
                                      - TimeZone.getDefault().getOffset(millis)   // remove default zone and DST offset used by toString: UDDI timestamps are GMT
                                      );

        String res = tst.toString();
        // Timestamp.toString drops trailing zeros in the fraction, giving ".0" or ".5". Padding
        // restores three digits: ".0" becomes ".000" and ".5" becomes ".500".
        while (res.length() < UDDI_TIMESTAMP_MAX_LENGTH) {
            res = res + "0";
        }
        return res;
    }

    /** Formats dt as an XML Schema dateTime in GMT, e.g. 2004-05-06T07:08:09Z. */
    public static String toXmlSchemaDateTime(Date dt) {
        return formatGMT("yyyy-MM-dd'T'HH:mm:ss'Z'", dt);
    }

    /** Same as toXmlSchemaDateTime, with milliseconds: 2004-05-06T07:08:09.010Z. */
    public static String toXmlSchemaDateTimeMS(Date dt) {
        return formatGMT("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dt);
    }

    private static String formatGMT(String pattern, Date dt) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(dt);
    }

    /**
     * Counts the whole units of the Calendar field (e.g. Calendar.DATE) from start to end;
     * 0 when end is before start + 1 unit.
     */
    public static int diffBetweenDates(int field, Date start, Date end) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        int n = 0;
        for (cal.add(field, 1); !cal.getTime().after(end); cal.add(field, 1)) n++;
        return n;
    }

    /**
     * Get current time as UDDI timestamp string.
     */
    private static String getUDDITimestamp() {
        return getUDDITimestamp(new Date());
    }



} // class TimeUtil
