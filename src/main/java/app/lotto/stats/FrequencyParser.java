/*
 * Turns a JSON array of statistics into NumberStatistic objects, one per array element in array
 * order. Each element's number, frequency, ballset and last_drawID are read through JsonUtils, and
 * last_seen is parsed by the inherited parseDate as a yyyy-MM-dd date in the Europe/Dublin zone. A
 * null stream gives an empty list, and on a JSONException the error is logged and the objects
 * built before the failing element are returned.
 */
package app.lotto.stats;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prizes2.DateUtils;
import util.JsonUtils;
import util.StreamUtils;
import logging.Logger;

class FrequencyParser extends DateUtils {

    /**
     * One public static format is shared by every parser instance, and the static block below
     * fixes its zone before any parse runs.
     */
    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        ISO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
    }

    public List<NumberStatistic> parse(InputStream stream) {
        List<NumberStatistic> resultsList = new ArrayList<>();
        if (stream == null) {
            return resultsList;
        }
        String jsonStr = StreamUtils.readString(stream);
        // The whole response body goes to the info log before it is parsed.
        Logger.info("jSON Frequency" + jsonStr);
        try {
            JSONArray resultsArray = new JSONArray(jsonStr);

            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject object = resultsArray.getJSONObject(i);

                NumberStatistic statistic = new NumberStatistic();
                statistic.setNumber(JsonUtils.getInt(object, "number"));
                statistic.setFrequency(JsonUtils.getInt(object, "frequency"));
                statistic.setBallset(JsonUtils.getString(object, "ballset"));
                statistic.setLastDrawId(JsonUtils.getInt(object, "last_drawID"));
                statistic.setLastSeen(parseDate(object, "last_seen", ISO_DATE_FORMAT));
                resultsList.add(statistic);
            }
        } catch (JSONException e) {
            // Returning after this keeps any statistics already added, so the caller may get a
            // partial list rather than an error.
            Logger.error(e.toString());
        }

        return resultsList;
    }

}
