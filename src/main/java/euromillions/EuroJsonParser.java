/*
 * Turns a stream of JSON draw objects into EuroMillionsDraw instances, using the inherited
 * parseArray to walk the array and a lambda that maps each object's keys onto the setters.
 */
package euromillions;

import java.io.InputStream;
import java.util.List;

import prizes2.DateUtils;
import util.JsonUtils;

/**
 * Reads the server's EuroMillions draws: a JSON array with the keys of the draw table's columns.
 */
class EuroJsonParser extends DateUtils {

    public List<EuroMillionsDraw> parseDraws(InputStream stream) {
        return parseArray(stream, object -> {
            EuroMillionsDraw draw = new EuroMillionsDraw();
            draw.setNumber1(JsonUtils.getInt(object, "ball1"));
            draw.setNumber2(JsonUtils.getInt(object, "ball2"));
            draw.setNumber3(JsonUtils.getInt(object, "ball3"));
            draw.setNumber4(JsonUtils.getInt(object, "ball4"));
            draw.setNumber5(JsonUtils.getInt(object, "ball5"));
            draw.setLuckyStar1(JsonUtils.getInt(object, "star1"));
            draw.setLuckyStar2(JsonUtils.getInt(object, "star2"));
            draw.setJackpot(JsonUtils.getString(object, "prize"));
            // The raffle numbers and prizes stay as the raw strings from the JSON; no splitting
            // happens here.
            draw.setRaffleNumbers(JsonUtils.getString(object, "raffleNumbers"));
            draw.setRafflePrizes(JsonUtils.getString(object, "rafflePrizes"));
            // parseDate with DATE_FORMAT, both from DateUtils, yields the ms value that the d
            // column stores.
            draw.setDrawDate(parseDate(object, "d", DATE_FORMAT));
            return draw;
        });
    }
}
