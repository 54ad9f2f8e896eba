/*
 * Turns a JSON array of draw records read from a stream into DrawResult objects, one per array
 * element, copying the six balls, bonus, prize and date by key. The date comes from parseDate,
 * inherited from DateUtils, using its DATE_FORMAT.
 */
package app.lottery.results2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prizes2.DateUtils;
import util.JsonUtils;
import util.StreamUtils;

class DrawJsonParser extends DateUtils {

    /**
     * A null stream returns an empty list without reading anything. The list is always non-null,
     * so callers need not check for null.
     */
    public List<DrawResult> parseDraws(InputStream stream) {
        List<DrawResult> draws = new ArrayList<>();

        if (stream == null) {
            return draws;
        }

        String data = StreamUtils.readString(stream);

        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                DrawResult drawResult = new DrawResult();

                drawResult.setBall1(JsonUtils.getInt(object, "ball1"));
                drawResult.setBall2(JsonUtils.getInt(object, "ball2"));
                drawResult.setBall3(JsonUtils.getInt(object, "ball3"));
                drawResult.setBall4(JsonUtils.getInt(object, "ball4"));
                drawResult.setBall5(JsonUtils.getInt(object, "ball5"));
                drawResult.setBall6(JsonUtils.getInt(object, "ball6"));
                drawResult.setBonus(JsonUtils.getInt(object, "bonus"));
                drawResult.setPrize(JsonUtils.getString(object, "prize"));
                // The draw date is read from key "d", the same name DrawResult uses for its
                // database column.
                drawResult.setDrawDate(parseDate(object, "d", DateUtils.DATE_FORMAT));

                draws.add(drawResult);
            }
        } catch (JSONException e) {
            logging.Logger.error(e.toString());
        }

        return draws;
    }
}
