/*
 * Holds static draw-range choices and cut-off timestamps, and writes default or pro limits through
 * AppPrefs. drawLabels and drawCounts are filled once when the class loads. defaultLabels and
 * defaultCounts repeat only their first entry. Each is-new check compares a draw time with a
 * cut-off in epoch milliseconds, and a time equal to the cut-off counts as new.
 */
package lottery.prefs;

import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class DrawSettings {
    /**
     * Index i of drawLabels goes with index i of drawCounts; for example, index 2 is "Last 4
     * Draws" with 4. An entry added to one list needs the same position in the other.
     */
    public static final List<String> drawLabels = new ArrayList<>();
    public static final List<Integer> drawCounts = new ArrayList<>();

    static {
        drawCounts.clear();
        drawCounts.add(0);
        drawCounts.add(2);
        drawCounts.add(4);
        drawCounts.add(8);

        drawLabels.clear();
        drawLabels.add("Last Draw");
        drawLabels.add("Last 2 Draws");
        drawLabels.add("Last 4 Draws");
        drawLabels.add("Last 8 Draws");
    }

    public static final List<String> defaultLabels = new ArrayList<>();
    public static final List<Integer> defaultCounts = new ArrayList<>();

    static {
        defaultCounts.clear();
        defaultCounts.add(0);
        defaultLabels.clear();
        defaultLabels.add("Last Draw");
    }

    /**
     * Starts empty; nothing in this class adds to it.
     */
    public static ArrayList<Integer> homeBackgrounds = new ArrayList<>();
    public static long newLottoDate = 1441407600000L; //2015-09-05
    public static long newLottoDateRevised = 1535756400000L; //2018-09-01
    public static long newEuroDateLate = 1698796800000L; //2023-11-01
    public static long newEuroDateMigration = 1699228800000L; //2023-11-06
    // EuroDreams draws are fetched from after this date, so the first one (2023-11-06) is included
    public static long EURODREAMS_START_DATE = newEuroDateLate;

    public static boolean isNewEuroDraw(long drawDate) {
        Logger.debug("Checker - comparing dates " + drawDate + " and newEuroDate " + 1474930800000L);
        if (drawDate >= 1474930800000L) {
            Logger.debug("checker - this is a new euro draw");
            return true;
        } else {
            Logger.debug("checker - this ISNT a new euro draw");
            return false;
        }
    }

    public static boolean isNewLottoDraw(long drawDate) {
        Logger.debug("Checker - comparing dates " + drawDate + " and newLottoDate " + newLottoDate);
        if (drawDate >= newLottoDate) {
            Logger.debug("checker - this is a new draw");
            return true;
        } else {
            Logger.debug("checker - this ISNT a new draw");
            return false;
        }
    }


    /**
     * newLottoDateRevised is larger than newLottoDate, so any draw for which this returns true
     * also passes isNewLottoDraw.
     */
    public static boolean isNewLottoDrawRevised(long drawDate) {
        Logger.debug("Checker - comparing dates " + drawDate + " and newLottoDate " + newLottoDateRevised);
        if (drawDate >= newLottoDateRevised) {
            Logger.debug("checker - this is a new draw");
            return true;
        } else {
            Logger.debug("checker - this ISNT a new draw");
            return false;
        }
    }

    /**
     * Writes 30 draws and 5 saved lines, the same values the AppPrefs getters return when nothing
     * is stored. applyProSettings raises these to 6000 and 50 but leaves the pro flag alone.
     */
    public static void applyDefaultSettings() {
        AppPrefs.setDrawsAvailable(LotteryApplication.getAppContext(), 30);
        AppPrefs.setSavedLines(LotteryApplication.getAppContext(), 5);
    }

    public static void applyProSettings() {
        AppPrefs.setDrawsAvailable(LotteryApplication.getAppContext(), 6000);
        AppPrefs.setSavedLines(LotteryApplication.getAppContext(), 50);
    }
}
