// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates as the news API sends them: "yyyy-MM-dd HH:mm:ss" in UTC. */
public class DateHelper {
    private static SimpleDateFormat apiFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Seconds since the epoch, or 0 when the text is not a date. */
    public static long getTimestamp(Context context, String date) {
        try {
            return apiFormat().parse(date).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The date in the device's own date and time format, or "" when the text is not a date. */
    public static String format(Context context, String date) {
        long timestamp = getTimestamp(context, date);
        if (timestamp == 0) {
            return "";
        }
        Date when = new Date(timestamp * 1000);
        return android.text.format.DateFormat.getDateFormat(context).format(when) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(when);
    }
}
