/*
 * Turns a JSON array of draw objects into LottoDraw instances. For each object it reads every
 * ball, the bonus, and the prize and raffle strings, then converts the draw date with the date
 * parsing inherited from DateUtils.
 */
package app.lotto;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import prizes2.DateUtils;
import util.StreamUtils;
import util.JsonUtils;

class LottoJsonParser extends DateUtils {
    LottoJsonParser() {
    }

    public List<LottoDraw> parseDraws(InputStream stream) {
        List<LottoDraw> draws = new ArrayList<LottoDraw>();
        // A null stream yields an empty list instead of an exception.
        if (stream == null) {
            return draws;
        }
        String jsonString = StreamUtils.readString(stream);
        // On malformed JSON the error is only logged, and any draws built before the bad element
        // are still returned, so callers may get a partial list.
        try {
            JSONArray rootArray = new JSONArray(jsonString);
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject jsonObject = rootArray.getJSONObject(i);

                LottoDraw draw = new LottoDraw();

                draw.setBall1(JsonUtils.getInt(jsonObject, "ball1"));
                draw.setBall2(JsonUtils.getInt(jsonObject, "ball2"));
                draw.setBall3(JsonUtils.getInt(jsonObject, "ball3"));
                draw.setBall4(JsonUtils.getInt(jsonObject, "ball4"));
                draw.setBall5(JsonUtils.getInt(jsonObject, "ball5"));
                draw.setBall6(JsonUtils.getInt(jsonObject, "ball6"));
                draw.setBonusBall(JsonUtils.getInt(jsonObject, "bonus"));
                draw.setPrize(JsonUtils.getString(jsonObject, "prize"));
                draw.setRaffleNumbers(JsonUtils.getString(jsonObject, "raffleNumbers"));
                draw.setRafflePrize(JsonUtils.getString(jsonObject, "rafflePrize"));
                // The date comes from key "d" and is converted by the inherited parseDate using
                // DateUtils.DATE_FORMAT; the result becomes the draw's timestamp.
                draw.setDrawDate(parseDate(jsonObject, "d", DateUtils.DATE_FORMAT));

                draws.add(draw);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return draws;
    }
}
