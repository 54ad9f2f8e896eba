/*
 * Turns a JSON array of draw objects, read whole from a stream, into DrawResult instances, taking
 * each draw date from field d through the date parsing inherited from DateUtils.
 */
package app.lottery.results;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prizes2.DateUtils;
import util.JsonUtils;
import util.StreamUtils;
import logging.Logger;

class DrawJsonParser extends DateUtils {

    public List<DrawResult> parseDraws(InputStream in) {
        List<DrawResult> draws = new ArrayList<DrawResult>();
        
        // A null stream gives an empty list instead of an exception, so callers need no null check
        // on the network result.
        if (in == null) {
            return draws;
        }
        
        String jsonString = StreamUtils.readString(in);
        try {
            JSONArray json = new JSONArray(jsonString);

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonDraw = json.getJSONObject(i);
                DrawResult draw = new DrawResult();
                draw.setBall1(JsonUtils.getInt(jsonDraw, "ball1"));
                draw.setBall2(JsonUtils.getInt(jsonDraw, "ball2"));
                draw.setBall3(JsonUtils.getInt(jsonDraw, "ball3"));
                draw.setBall4(JsonUtils.getInt(jsonDraw, "ball4"));
                draw.setBall5(JsonUtils.getInt(jsonDraw, "ball5"));
                draw.setBall6(JsonUtils.getInt(jsonDraw, "ball6"));
                draw.setBonus(JsonUtils.getInt(jsonDraw, "bonus"));
                draw.setPrize(JsonUtils.getString(jsonDraw, "prize"));
                draw.setDrawDate(parseDate(jsonDraw, "d", DATE_FORMAT));
                draws.add(draw);
            }
        } catch (JSONException jsonE) {
            Logger.error(jsonE.toString());
        }
        return draws;
    }
    
}
