package util;

import org.json.JSONObject;

/**
 * Reads a field of a server JSON object without a checked exception.
 */
public class JsonUtils {

    /** The field as an int, or 0 when it is absent or not a number. */
    public static int getInt(JSONObject object, String key) {
        return object.optInt(key, 0);
    }

    /** The field as text, or null when it is absent or null. */
    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }
}
