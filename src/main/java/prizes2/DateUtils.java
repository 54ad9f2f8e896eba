package prizes2;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import util.JsonUtils;
import util.StreamUtils;

/**
 * The server's date format ("yyyy-MM-dd", Dublin time), and the date and prize-tier reading that
 * the JSON parsers inherit.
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
                // parse(String) reads only as far as the pattern needs, so trailing text after the
                // date is ignored.
                date = dateFormat.parse(dateStr).getTime();
            }
        } catch (ParseException e) {
            Logger.error(e.toString());
        }
        return date;
    }

    /**
     * Reads the server's prize tiers: a JSON array of {"description", "winners", "amount", "d"},
     * in the order of the draw's tiers. The daily repositories pass true and Lotto false; both read
     * the same shape.
     */
    public List<PrizeTier> parsePrizes(InputStream stream, boolean daily) {
        return parseArray(stream, object -> {
            PrizeTier tier = new PrizeTier();
            tier.setDescription(JsonUtils.getString(object, "description"));
            tier.setWinnerCount(JsonUtils.getInt(object, "winners"));
            tier.setPrizeAmount(object.optDouble("amount", 0));
            tier.setDrawDate(parseDate(object, "d", DATE_FORMAT));
            return tier;
        });
    }

    /**
     * Each object of a JSON array read into a row. A null stream gives an empty list, a JSON error
     * the rows read before it.
     */
    protected <T> List<T> parseArray(InputStream stream, Function<JSONObject, T> read) {
        List<T> rows = new ArrayList<>();
        if (stream == null) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(StreamUtils.readString(stream));
            for (int i = 0; i < array.length(); i++) {
                rows.add(read.apply(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return rows;
    }
}
