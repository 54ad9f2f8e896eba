package ui;

import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    /** Plays the layout animation set on the list over its rows. */
    public static void startLayoutAnimation(ViewGroup list) {
        list.startLayoutAnimation();
    }

    /** The English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11 "th", 22 "nd"... */
    public static String ordinalSuffix(int day) {
        if (day % 100 >= 11 && day % 100 <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
