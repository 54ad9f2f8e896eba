/*
 * Writes each message to Android logcat under the single tag MyLottoIreland, with one method per
 * log level.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag.
 */
public class Logger {

    private static final String TAG = "MyLottoIreland";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        // log is another name for debug level.
        debug(message);
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
