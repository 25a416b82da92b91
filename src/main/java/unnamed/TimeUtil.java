/*
 * Formats millisecond timestamps as clock strings. One method gives local H:MM or H:MM:SS, using a
 * zone offset recomputed at most once a minute by comparing UTC hour and minute with Calendar's
 * local fields. The other gives a UTC ISO-8601 style stamp whose date part is cached per day
 * number.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    private static int zoneOffsetMillis = -1;
    private static long lastOffsetTime = 0;
    private static long cachedDayIndex = -1;
    private static String cachedDatePart;

    /**
     * Hours are not padded, so 09:05 local prints as "9:05". Because lastOffsetTime starts at 0,
     * the first call computes the offset.
     */
    public static String formatLocalTime(long utcMillis, boolean timeOnly) {
        long now = System.currentTimeMillis();

        // recompute the local zone offset at most once a minute
        if (Math.abs(now - lastOffsetTime) >= 60000) {
            int nowMillis = (int) (now % 86400000);
            int nowJavaHH = nowMillis / 3600000;
            int nowJavaMM = (nowMillis / 1000 / 60) % 60;

            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(new Date(now));
            int calendarHH = nowCal.get(Calendar.HOUR_OF_DAY);
            int calendarMM = nowCal.get(Calendar.MINUTE);

            // UTC minus local: at 10:30 UTC with local 12:30 this gives (10 - 12) * 3600000 =
            // -7200000.
            zoneOffsetMillis = (nowJavaHH - calendarHH) * 60 * 60 * 1000
                    + (nowJavaMM - calendarMM) * 60 * 1000;

            lastOffsetTime = now;
        }

        // Subtracting the offset turns UTC into local time of day; with offset -7200000, 10:30 UTC
        // becomes 12:30.
        int dayMillis = (int) ((utcMillis - zoneOffsetMillis) % 86400000);
        int dayHH = (dayMillis / 3600000) % 24;
        int dayMM = (dayMillis / 60000) % 60;
        if (timeOnly) {
            return new StringBuffer().append(dayHH).append(":").append(padTwo(dayMM)).toString();
        } else {
            int daySS = (dayMillis / 1000) % 60;
            return new StringBuffer().append(dayHH).append(":").append(padTwo(dayMM)).append(":").append(padTwo(daySS)).toString();
        }
    }

    /**
     * The date part is rebuilt only when the UTC day number changes. For example, 90000000 ms is
     * day 1 and one hour in, giving "1970-01-02T01:00:00Z".
     */
    public static String formatIsoTime(long millis) {
        long dayIndex = millis / 86400000;
        if (cachedDayIndex != dayIndex) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(new Date(millis));
            cachedDatePart = new StringBuffer()
                    .append(calendar.get(Calendar.YEAR))
                    .append("-")
                    .append(padTwo(calendar.get(Calendar.MONTH) + 1))
                    .append("-")
                    .append(padTwo(calendar.get(Calendar.DAY_OF_MONTH)))
                    .toString();
            cachedDayIndex = dayIndex;
        }
        int dayMillis = (int) (millis % 86400000);
        int dayHH = (dayMillis / 3600000) % 24;
        int dayMM = (dayMillis / 60000) % 60;
        int daySS = (dayMillis / 1000) % 60;
        return new StringBuffer()
                .append(cachedDatePart)
                .append("T")
                .append(padTwo(dayHH))
                .append(":")
                .append(padTwo(dayMM))
                .append(":")
                .append(padTwo(daySS))
                .append("Z")
                .toString();
    }

    /**
     * Adds a leading zero only below 10: 7 gives "07", while 12 gives "12".
     */
    public static final String padTwo(int value) {
        if (value < 10) {
           return new StringBuffer().append("0").append(value).toString();
        }
        return Integer.toString(value);
    }
}
