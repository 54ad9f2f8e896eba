/*
 * Checks IsoDateFormatter on one instant, 1714564800123 ms: formatUtc drops the 123 ms, format
 * keeps them when asked, and the Kolkata zone shifts the time by +05:30.
 */
package timeformat;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class IsoDateFormatterTest {

    @Test
    public void formatsUtcWithAndWithoutMillis() {
        Date time = new Date(1714564800123L);
        assertEquals("2024-05-01T12:00:00Z", IsoDateFormatter.formatUtc(time));
        assertEquals("2024-05-01T12:00:00.123Z", IsoDateFormatter.format(time, true, TimeZone.getTimeZone("UTC")));
        assertEquals("2024-05-01T17:30:00+05:30", IsoDateFormatter.format(time, false, TimeZone.getTimeZone("Asia/Kolkata")));
    }
}
