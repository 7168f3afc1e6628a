package com.sap.uddi.util;

import com.sap.uddi.interfaces.constants.UtilConstants;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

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
        Timestamp tst = new Timestamp(cal.getTime().getTime()
                                      - cal.get(Calendar.ZONE_OFFSET)   // remove timezone offset: UDDI timestamps are GMT
                                      - cal.get(Calendar.DST_OFFSET)    // remove daylight savings time offset: UDDI timestamps are GMT
                                      );

        String res = tst.toString();
        // Timestamp.toString drops trailing zeros in the fraction, giving ".0" or ".5". Padding
        // restores three digits: ".0" becomes ".000" and ".5" becomes ".500".
        while (res.length() < UDDI_TIMESTAMP_MAX_LENGTH) {
            res = res + "0";
        }
        return res;
    }

    /**
     * Get current time as UDDI timestamp string.
     */
    private static String getUDDITimestamp() {
        return getUDDITimestamp(new Date());
    }



} // class TimeUtil
