/*
 * Static helpers over epoch milliseconds in the default time zone. One formats a time with a
 * caller-supplied pattern; the other compares two times by calendar day.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String formatMillis(final long paramLong, final SimpleDateFormat paramSimpleDateFormat) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramLong);
        Date localDate = localCalendar.getTime();
        return paramSimpleDateFormat.format(localDate);
    }

    public static boolean isSameDay(final long paramLong1, final long paramLong2) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramLong2);
        int i = localCalendar.get(Calendar.YEAR);
        int j = localCalendar.get(Calendar.MONTH);
        // Packs the date into one number. With months 0 to 11 and days up to 31, each part keeps
        // its own digits: year Y, month index 2, day 5 gives Y*10000 + 205. Equal keys therefore
        // mean the same day.
        int k = i * 10000 + j * 100 + localCalendar.get(Calendar.DAY_OF_MONTH);
        localCalendar.setTimeInMillis(paramLong1);
        int m = localCalendar.get(Calendar.YEAR);
        int n = localCalendar.get(Calendar.MONTH);
        return k == (m * 10000 + n * 100 + localCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
