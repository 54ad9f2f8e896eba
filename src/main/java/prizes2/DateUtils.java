package prizes2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import logging.Logger;
import util.JsonUtils;

/**
 * The server's date format ("yyyy-MM-dd", Dublin time) and the date reading that the JSON parsers
 * inherit.
 */
public class DateUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    /**
     * A missing key or an unparsable string yields 0; parse failures are logged, not thrown.
     */
    protected long parseDate(JSONObject obj, String key, SimpleDateFormat dateFormat) {
        long date = 0;
        try {
            final String dateStr = JsonUtils.getString(obj, key);
            if (dateStr != null) {
                date = dateFormat.parse(dateStr).getTime();
            }
        } catch (ParseException e) {
            Logger.error(e.toString());
        }
        return date;
    }
}
