/*
 * Turns a stream of JSON draw objects into EuroDreamsDraw instances, using the inherited
 * parseArray to walk the array and a lambda to map each object.
 */
package eurodreams;

import java.io.InputStream;
import java.util.List;

import prizes2.DateUtils;
import util.JsonUtils;

/**
 * Reads the server's EuroDreams draws: a JSON array with the keys of the draw table's columns.
 */
class EuroDreamsJsonParser extends DateUtils {

    public List<EuroDreamsDraw> parseDraws(InputStream stream) {
        return parseArray(stream, object -> {
            EuroDreamsDraw draw = new EuroDreamsDraw();
            draw.setNumber1(JsonUtils.getInt(object, "ball1"));
            draw.setNumber2(JsonUtils.getInt(object, "ball2"));
            draw.setNumber3(JsonUtils.getInt(object, "ball3"));
            draw.setNumber4(JsonUtils.getInt(object, "ball4"));
            draw.setNumber5(JsonUtils.getInt(object, "ball5"));
            draw.setNumber6(JsonUtils.getInt(object, "ball6"));
            draw.setDreamNumber(JsonUtils.getInt(object, "dream"));
            draw.setJackpot(JsonUtils.getString(object, "prize"));
            // The date goes through parseDate with DATE_FORMAT, both inherited from DateUtils, so
            // the draw holds ms like the d column.
            draw.setDrawDate(parseDate(object, "d", DATE_FORMAT));
            return draw;
        });
    }
}
