package util;

import org.json.JSONObject;

/**
 * Reads a field of a server JSON object without a checked exception.
 */
public class JsonUtils {

    /** The field as an int, or 0 when it is absent or not a number. */
    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key, 0);
    }

    /** The field as text, or null when it is absent or null. */
    public static String getString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key, null);
    }
}
