package de.drarator.taiga.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormater {

    /**
     * Reads date with inPattern and writes it with outPattern, both SimpleDateFormat patterns. A
     * server timestamp (a pattern ending in the literal 'Z') is read as UTC and shown in the
     * device's time zone; any other date is read and written in the same zone, so a round trip
     * such as "dd.mm.yyyy" to "yyyy-mm-dd" and back gives the text it started from. A null date
     * gives null, and a date that does not match inPattern is returned unchanged.
     */
    public static String getFormatedDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat inFormat = new SimpleDateFormat(inPattern, Locale.ENGLISH);
        if (inPattern.endsWith("'Z'")) {
            inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        SimpleDateFormat outFormat = new SimpleDateFormat(outPattern, Locale.ENGLISH);
        try {
            Date parsed = inFormat.parse(date);
            return outFormat.format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
