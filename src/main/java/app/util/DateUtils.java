/*
 * Converts time strings into epoch milliseconds and gives the current time. Strings in "yyyy-MM-dd
 * HH:mm:ss" form, or date-only, are parsed, and other strings are taken as plain millisecond
 * numbers. Each call builds its own SimpleDateFormat in the default time zone.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static long parseToMillis(String pTime) throws ParseException {
        long ltime = 0;
        if (pTime == null || pTime.trim().length() == 0)
            return ltime;
        pTime = pTime.trim();
        // A ten-character value with a dash and no colon is taken as a bare date and gets midnight
        // appended, so the full pattern can parse it.
        if (pTime.length() == 10 && pTime.indexOf(":") < 0
                && pTime.indexOf("-") > 0) {
            pTime += " 00:00:00";
        }
        // Only a dash or colon after the first character selects parsing. So "-5" goes to
        // Long.valueOf and gives -5, and "1500" gives 1500. Non-numeric text there throws
        // NumberFormatException, not ParseException.
        if (pTime.indexOf("-") > 0 || pTime.indexOf(":") > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ltime = sdf.parse(pTime).getTime();
        } else {
            ltime = Long.valueOf(pTime).longValue();
        }
        return ltime;
    }

    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Same rules as parseToMillis but returns text. Null or blank gives "". A value with no dash
     * or colon is returned trimmed and is not checked as a number.
     */
    public static String normalizeToMillisString(String pTime)
            throws ParseException {
        String ltime = "";
        if (pTime == null || pTime.trim().length() == 0)
            return ltime;
        pTime = pTime.trim();
        if (pTime.length() == 10 && pTime.indexOf(":") < 0
                && pTime.indexOf("-") > 0) {
            pTime += " 00:00:00";
        }
        ltime = pTime;
        if (pTime.indexOf("-") > 0 || pTime.indexOf(":") > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ltime = String.valueOf(sdf.parse(pTime).getTime());
        }
        return ltime;
    }

}
