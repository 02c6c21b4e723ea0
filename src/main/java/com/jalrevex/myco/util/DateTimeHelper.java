/*
 * Converts dates to and from fixed storage strings, and formats short, locale-dependent strings
 * for display.
 */
package com.jalrevex.myco.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {
    /**
     * Shared static instances, fixed to the default time zone and locale in effect when the class
     * loads.
     */
    private static final SimpleDateFormat STORAGE_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat STORAGE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDateTime(Date date) {
        return STORAGE_DATETIME_FORMAT.format(date);
    }

    public static String formatDate(Date date) {
        return STORAGE_DATE_FORMAT.format(date);
    }
    
    public static String formatDateForUi(Date date) {
        // Looks up the current default locale on each call, so it follows language changes made by
        // CurrentCulture.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    public static String formatDateTimeForUi(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }

    public static Date parseDateTime(String date) {
        try {
            return STORAGE_DATETIME_FORMAT.parse(date);
        } catch (ParseException ex) {
            // Unparseable text returns the current time instead of an error; for example, a
            // date-only string passed to parseDateTime gives now.
            return new Date();
        }
    }

    public static Date parseDate(String date) {
        try {
            return STORAGE_DATE_FORMAT.parse(date);
        } catch (ParseException ex) {
            return new Date();
        }
    }
}
