/*
 * Renders a Date as ISO 8601 text in a chosen zone, building the string field by field with zero
 * padding instead of using a date-format pattern. format() reads each field from a US-locale
 * Gregorian calendar set to that zone, then appends either Z or a ±hh:mm offset. formatUtc uses
 * UTC and leaves out milliseconds.
 */
package timeformat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class IsoDateFormatter {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static String format(Date time, boolean withMillis, TimeZone tz) {
        Calendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(time);

        // Sets the capacity only: 19 characters for the date and time, 4 for .SSS, and 1 for Z or
        // 6 for an offset. The builder grows if the estimate falls short.
        int size = ("yyyy-MM-ddThh:mm:ss".length()
                + (withMillis ? ".SSS".length() : 0)
                + (tz.getRawOffset() == 0 ? 1 : "+hh:mm".length()));
        StringBuilder sb = new StringBuilder(size);

        padNumber(sb, calendar.get(Calendar.YEAR), "yyyy".length());
        sb.append('-');

        padNumber(sb, calendar.get(Calendar.MONTH) + 1, "MM".length());
        sb.append('-');

        padNumber(sb, calendar.get(Calendar.DAY_OF_MONTH), "dd".length());
        sb.append('T');

        // HOUR_OF_DAY runs 0 to 23, so 2:05 pm prints as 14:05.
        padNumber(sb, calendar.get(Calendar.HOUR_OF_DAY), "hh".length());
        sb.append(':');

        padNumber(sb, calendar.get(Calendar.MINUTE), "mm".length());
        sb.append(':');

        padNumber(sb, calendar.get(Calendar.SECOND), "ss".length());

        if (withMillis) {
            sb.append('.');
            padNumber(sb, calendar.get(Calendar.MILLISECOND), "SSS".length());
        }

        // Uses the offset in force at this instant, daylight saving included. For example,
        // -9000000 ms is -150 minutes, giving hours 2, minutes 30 and the text -02:30.
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            int hours = Math.abs((offset / 60000) / 60);
            int minutes = Math.abs((offset / 60000) % 60);
            sb.append(offset < 0 ? '-' : '+');

            padNumber(sb, hours, "hh".length());
            sb.append(':');

            padNumber(sb, minutes, "mm".length());
        } else {
            sb.append('Z');
        }

        return sb.toString();
    }

    /**
     * Left-pads with zeros up to the given width and never truncates: 7 at width 2 gives 07, while
     * year 12345 keeps all five digits.
     */
    private static void padNumber(StringBuilder sb, int number, int length) {
        String s = Integer.toString(number);
        for (int i = length - s.length(); i > 0; i--) {
            sb.append('0');
        }
        sb.append(s);
    }

    public static String formatUtc(Date time) {
        return format(time, false, UTC);
    }
}
