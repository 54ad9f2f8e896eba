package util;

/**
 * Reads a number shown as text.
 */
public class NumberText {

    /** The text as an int, or fallback when it is null or not a whole number. */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
