/*
 * Reads and writes the app's settings and saved state through Android SharedPreferences. Most
 * values sit in one private file named "pref". Notification schedules get a file per draw type,
 * named by that type's toString. Widget data gets a file per widget type. Each setter opens its
 * file, writes one or more keys and commits; setRandomTopicGroup applies instead. Each getter
 * passes a fallback that is returned until the matching setter has run. loadUpdateState and the
 * widget loaders build their fallback timestamps from date strings through parseDate, and they
 * read back keys written by the setters and saveWidgetData.
 */
package lottery.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import version.DatabaseVersion;
import data.WidgetData;
import data.WidgetType;

import java.text.ParseException;
import java.util.Random;

import logging.Logger;
import prizes2.DateUtils;
import draws.DrawSchedule;
import draws.DrawType;
import draws.Weekday;

/**
 * All members are static and each call opens its file again from the given Context, so the class
 * holds no state beyond the fallback strings below.
 */
public class AppPrefs {

    /**
     * These are fallback dates for loadUpdateState, read through parseDate. Each must match
     * DateUtils.DATE_FORMAT, or the fallback becomes 0.
     */
    private static String lottoDefaultDate = "2024-07-17";
    private static String euroDefaultDate = "2024-07-19";
    private static String eurodreamsDefaultDate = "2024-07-18";
    private static String dailyDefaultDate = "2024-07-19";
    /**
     * Unlike the other fallbacks, this string is stored as is rather than passed to parseDate;
     * getUpdateFrequency and loadUpdateState both return it while the frequency key is missing.
     */
    private static String defaultFrequency = "2024-07-19";

    /**
     * This and isLottoJackpotOn read as true until setEuroJackpotOn or setLottoJackpotOn stores a
     * value.
     */
    public static boolean isEuroJackpotOn(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.jackpot.euro.on", true);
    }

    public static boolean isLottoJackpotOn(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.jackpot.lotto.on", true);
    }

    /**
     * Reads false until setProVersion stores true; DrawSettings.applyProSettings raises the draw
     * and line limits but does not write this flag.
     */
    public static boolean isProVersion(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.pro.version", false);
    }

    /**
     * The value is stored exactly as passed, in whatever unit the caller uses; getAdLastShown
     * returns 100 until this has run once.
     */
    public static void setAdLastShown(Context context, long timeInSeconds) {
        Logger.debug("setting ad as shown at this time " + timeInSeconds);
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("setting.adlastshown.secs", timeInSeconds);

        // commit() blocks until the write finishes, so a read made right after this method returns
        // sees the new value.
        edit.commit();
    }

    /**
     * Kept under its own key, apart from setAdLastShown, so the two timestamps change
     * independently; getBannerAdLastShown also falls back to 100.
     */
    public static void setBannerAdLastShown(Context context, long timeInSeconds) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("setting.banneradlastshown.secs", timeInSeconds);

        edit.commit();
    }

    /**
     * Stores a timestamp in the milliseconds parseDate returns, read back by loadUpdateState as
     * the daily prize update; a 0 returns early and leaves any stored value, or else
     * loadUpdateState's fallback, in place.
     */
    public static void setDailyPrizeUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.daily.prize", date);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the daily update; it has its own key, so results and prizes
     * can hold different timestamps.
     */
    public static void setDailyUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.daily", date);

        edit.commit();
    }

    /**
     * Unlike the date setters there is no zero check, so any int, including 0, replaces the stored
     * version that getDatabaseVersion and loadUpdateState return.
     */
    public static void setDatabaseVersion(Context context, int version) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("lottery.database.version", version);

        edit.commit();
        Logger.debug("Setting pref database to ver: " + version);
    }

    /**
     * DrawSettings writes 30 or 6000 here; getDrawsAvailable falls back to 30 when nothing is
     * stored.
     */
    public static void setDrawsAvailable(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("setting.draws.available", value);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the EuroDreams prize update; a 0 leaves the previous value
     * untouched.
     */
    public static void setEurodreamsPrizeUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.eurodreams.prize", date);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the EuroDreams update; the fallback used while this key is
     * missing comes from eurodreamsDefaultDate.
     */
    public static void setEurodreamsUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.eurodreams", date);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the EuroMillions prize update; the same 0 guard applies.
     */
    public static void setEuromillionsPrizeUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.euromillions.prize", date);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the EuroMillions update; its fallback shares euroDefaultDate
     * with the prize key.
     */
    public static void setEuromillionsUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.euromillions", date);

        edit.commit();
    }

    /**
     * Returning on null matters because putString with a null value removes the key, which would
     * send getUpdateFrequency back to defaultFrequency.
     */
    public static void setUpdateFrequency(Context context, String date) {
        if (date == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("pref.update.frequency", date);

        edit.commit();
    }

    /**
     * No range check is made here; getGeneratorLines returns 1 until a value is stored.
     */
    public static void setGeneratorLines(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("setting.generator.lines", value);

        edit.commit();
    }

    /**
     * isIncludeBonus reads true until this stores a value.
     */
    public static void setIncludeBonus(Context context, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.include.bonus", value);

        edit.commit();
    }

    /**
     * This flag and the two below read as true until their setter stores a value, so a fresh
     * install reports all three as first.
     */
    public static void setFirstIncompleteLine(Context context, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("pref.first.incomplete.line", value);

        edit.commit();
    }


    public static void setFirstLaunch(Context context, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("pref.firstlaunch", value);

        edit.commit();
    }

    public static void setFirstLine(Context context, boolean value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("pref.firstline", value);

        edit.commit();
    }


    /**
     * Stored in the main "pref" file; isEuroJackpotOn treats a missing key as true.
     */
    public static void setEuroJackpotOn(Context context, boolean isOn) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.jackpot.euro.on", isOn);

        edit.commit();
    }

    /**
     * Stored as an int, so amounts above Integer.MAX_VALUE cannot be kept; getEuroJackpotAmount
     * falls back to 15000000.
     */
    public static void setEuroJackpotAmount(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("setting.jackpot.euro.amount", value);

        edit.commit();
    }

    public static void setLottoJackpotOn(Context context, boolean isOn) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.jackpot.lotto.on", isOn);

        edit.commit();
    }

    /**
     * Same int limit as the euro amount; getLottoJackpotAmount falls back to 2000000.
     */
    public static void setLottoJackpotAmount(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("setting.jackpot.lotto.amount", value);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the Lotto prize update; a 0 leaves the stored value as it
     * was.
     */
    public static void setLottoPrizeUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.lotto.prize", date);

        edit.commit();
    }

    /**
     * Read back by loadUpdateState as the Lotto update; its fallback shares lottoDefaultDate with
     * the prize key.
     */
    public static void setLottoUpdate(Context context, long date) {
        if (date == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("pref.update.lotto", date);

        edit.commit();
    }

    /**
     * Writes all seven day keys and the on flag into the file named after the draw type. After one
     * save, every key exists, so the per-type defaults in loadNotificationSchedule stop applying
     * for that type.
     */
    public static void saveNotificationSchedule(Context context, DrawSchedule schedule) {

        SharedPreferences prefs = context.getSharedPreferences(schedule.getDrawType().toString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean(Weekday.MONDAY.toString(), schedule.isDayOn(Weekday.MONDAY));
        edit.putBoolean(Weekday.TUESDAY.toString(), schedule.isDayOn(Weekday.TUESDAY));
        edit.putBoolean(Weekday.WEDNESDAY.toString(), schedule.isDayOn(Weekday.WEDNESDAY));
        edit.putBoolean(Weekday.THURSDAY.toString(), schedule.isDayOn(Weekday.THURSDAY));
        edit.putBoolean(Weekday.FRIDAY.toString(), schedule.isDayOn(Weekday.FRIDAY));
        edit.putBoolean(Weekday.SATURDAY.toString(), schedule.isDayOn(Weekday.SATURDAY));
        edit.putBoolean(Weekday.SUNDAY.toString(), schedule.isDayOn(Weekday.SUNDAY));
        // This on flag lives in the per-type file, not in the main file where
        // setUpdateNotification writes its own flag.
        edit.putBoolean("pref.notification.ison", schedule.isNotificationOn());

        edit.commit();
    }

    /**
     * Returns 100 until setAdLastShown has stored a value.
     */
    public static long getAdLastShown(Context context) {
        long timeInSeconds = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("setting.adlastshown.secs", 100);
        Logger.debug("getting ad as shown at this time " + timeInSeconds);
        return timeInSeconds;
    }

    public static void setProVersion(Context context, boolean isProVersion) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.pro.version", isProVersion);

        edit.commit();
    }

    public static long getBannerAdLastShown(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong("setting.banneradlastshown.secs", 100);
    }

    /**
     * getSavedLines falls back to 5, the same value DrawSettings.applyDefaultSettings writes here.
     */
    public static void setSavedLines(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("setting.saved.lines", value);

        edit.commit();
    }

    /**
     * Returns 12316 while nothing is stored; loadUpdateState calls this method, so both use the
     * same fallback.
     */
    public static int getDatabaseVersion(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("lottery.database.version", 12316);
    }


    public static void setShowRateDialog(Context context, boolean show) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.show.rate.dialog", show);

        edit.commit();
    }

    /**
     * Called for every fallback date in this class; each call parses the string again with no
     * caching.
     */
    public static long parseDate(String publishDate) {
        // Stays 0 when the text does not match DateUtils.DATE_FORMAT. The update setters skip 0 for
        // this reason.
        long date = 0;
        try {
            // getTime() turns the parsed date into milliseconds since the epoch, the unit stored
            // under the update keys.
            date = DateUtils.DATE_FORMAT.parse(publishDate).getTime();
        } catch (ParseException e) {
            // Only ParseException is caught; after logging, control falls through and 0 is
            // returned.
            Logger.error(e.toString());
        }
        return date;
    }

    public static void setSimpleView(Context context, boolean simple) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.simple.view", simple);

        edit.commit();

    }

    /**
     * The fallback 30 equals what DrawSettings.applyDefaultSettings writes, so an unset value and
     * the default settings give the same result.
     */
    public static int getDrawsAvailable(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("setting.draws.available", 30);
    }


    public static void setTimesUsed(Context context, int times) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("times.used", times);

        edit.commit();
    }

    /**
     * Uses the same key and fallback as loadUpdateState, so both return the same string.
     */
    public static String getUpdateFrequency(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("pref.update.frequency", defaultFrequency);
    }


    // Picks a topic group between 1 and 24
    public static void setRandomTopicGroup(Context context) {
        // nextInt(24) yields 0 to 23, and adding 1 shifts that to 1 to 24; for example, 0 is
        // stored as "1" and 23 as "24".
        String topic = String.valueOf(new Random().nextInt(24) + 1);
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("setting.topic.group", topic);

        // apply() returns before the disk write finishes but updates the in-memory copy first, so
        // getTopicGroup called right after already sees the new group.
        edit.apply();
    }

    /**
     * Returns 1 until setGeneratorLines stores a value.
     */
    public static int getGeneratorLines(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("setting.generator.lines", 1);
    }

    /**
     * Stored in the main "pref" file, separate from the per-draw-type on flag that
     * saveNotificationSchedule writes.
     */
    public static void setUpdateNotification(Context context, boolean show) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("pref.notification.update", show);

        edit.commit();
    }

    /**
     * Reads true until setIncludeBonus stores a value.
     */
    public static boolean isIncludeBonus(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.include.bonus", true);
    }

    /**
     * getVersionCode returns 58 until this has stored a value.
     */
    public static void setVersionCode(Context context, int version) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("version.code", version);

        edit.commit();
    }

    /**
     * Returns 15000000 until setEuroJackpotAmount stores a value.
     */
    public static int getEuroJackpotAmount(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("setting.jackpot.euro.amount", 15000000);
    }

    /**
     * Each widget type has its own file with the same four keys, and the matching loadXWidget
     * method reads them back under that type.
     */
    public static void saveWidgetData(Context context, WidgetData data) {
        SharedPreferences prefs = null;

        if (WidgetType.LOTTO == data.getWidgetType()) {
            prefs = context.getSharedPreferences("widget.pref.lotto", Context.MODE_PRIVATE);
        } else if (WidgetType.EURO == data.getWidgetType()) {
            prefs = context.getSharedPreferences("widget.pref.euro", Context.MODE_PRIVATE);
        } else if (WidgetType.EURODREAMS == data.getWidgetType()) {
            prefs = context.getSharedPreferences("widget.pref.eurodreams", Context.MODE_PRIVATE);
        } else if (WidgetType.DAILY == data.getWidgetType()) {
            prefs = context.getSharedPreferences("widget.pref.daily", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = prefs.edit();

        edit.putLong("widget.date", data.getDate());
        edit.putBoolean("widget.is.guaranteed", data.isGuaranteed());
        // Passing null for amount or sales removes that key. The loader then returns its fallback:
        // the default text for amount, and null for sales.
        edit.putString("widget.amount", data.getAmount());
        edit.putString("widget.sales", data.getSales());

        edit.commit();
    }

    /**
     * Returns 2000000 until setLottoJackpotAmount stores a value.
     */
    public static int getLottoJackpotAmount(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("setting.jackpot.lotto.amount", 2000000);
    }

    /**
     * Builds a schedule from the draw type's own file, filling in per-type defaults for keys that
     * have never been saved. For example, EURODREAMS with an empty file gives notifications on,
     * Monday and Thursday on, and the other days off. A type not tested below gets everything off.
     */
    public static DrawSchedule loadNotificationSchedule(Context context, DrawType type) {
        DrawSchedule schedule = new DrawSchedule();

        schedule.setDrawType(type);
        SharedPreferences prefs = context.getSharedPreferences(type.toString(), Context.MODE_PRIVATE);
        // These first reads default every key to false; the blocks below read the same keys again
        // with true for the days each known type draws on.
        boolean monday = prefs.getBoolean(Weekday.MONDAY.toString(), false);
        boolean tuesday = prefs.getBoolean(Weekday.TUESDAY.toString(), false);
        boolean wednesday = prefs.getBoolean(Weekday.WEDNESDAY.toString(), false);
        boolean thursday = prefs.getBoolean(Weekday.THURSDAY.toString(), false);
        boolean friday = prefs.getBoolean(Weekday.FRIDAY.toString(), false);
        boolean saturday = prefs.getBoolean(Weekday.SATURDAY.toString(), false);
        boolean sunday = prefs.getBoolean(Weekday.SUNDAY.toString(), false);
        boolean isOn = prefs.getBoolean("pref.notification.ison", false);

        // known games default to notifications on, on their draw days
        if (type == DrawType.LOTTO) {
            // Reading a key again with true as the default only changes the result when the key is
            // missing, since a stored value ignores the default.
            isOn = prefs.getBoolean("pref.notification.ison", true);
        }
        if (type == DrawType.EURO) {
            isOn = prefs.getBoolean("pref.notification.ison", true);
        }
        if (type == DrawType.EURODREAMS) {
            isOn = prefs.getBoolean("pref.notification.ison", true);
        }
        if (type == DrawType.DAILY9PM) {
            isOn = prefs.getBoolean("pref.notification.ison", true);
        }
        if (type == DrawType.DAILY2PM) {
            isOn = prefs.getBoolean("pref.notification.ison", true);
        }

        // Lotto defaults to Wednesday and Saturday; stored values for those days still win over
        // these defaults.
        if (type == DrawType.LOTTO) {
            wednesday = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            saturday = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
        }
        if (type == DrawType.EURO) {
            tuesday = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            friday = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
        }
        if (type == DrawType.EURODREAMS) {
            monday = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            thursday = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
        }
        // Both daily draw types default to all seven days on.
        if (type == DrawType.DAILY9PM) {
            monday = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            tuesday = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            wednesday = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            thursday = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
            friday = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            saturday = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            sunday = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
        }
        if (type == DrawType.DAILY2PM) {
            monday = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            tuesday = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            wednesday = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            thursday = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
            friday = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            saturday = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            sunday = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
        }

        // The draw type was already set at the top, so the returned schedule carries it even when
        // the file is empty.
        schedule.setNotificationOn(isOn);
        schedule.setDayOn(Weekday.MONDAY, monday);
        schedule.setDayOn(Weekday.TUESDAY, tuesday);
        schedule.setDayOn(Weekday.WEDNESDAY, wednesday);
        schedule.setDayOn(Weekday.THURSDAY, thursday);
        schedule.setDayOn(Weekday.FRIDAY, friday);
        schedule.setDayOn(Weekday.SATURDAY, saturday);
        schedule.setDayOn(Weekday.SUNDAY, sunday);
        return schedule;
    }

    /**
     * Sound reads as off until setSoundOn stores true.
     */
    public static boolean isSoundOn(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.sound", false);
    }

    public static void setSoundOn(Context context, boolean soundOn) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("setting.sound", soundOn);

        edit.commit();
    }

    public static void setRegistered(Context context, boolean registered) {

        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("pref.registered", registered);

        edit.commit();
    }

    /**
     * Returns 5 until setSavedLines stores a value, matching DrawSettings.applyDefaultSettings.
     */
    public static int getSavedLines(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("setting.saved.lines", 5);
    }


    /**
     * Reads true until setShowRateDialog stores a value.
     */
    public static boolean isShowRateDialog(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.show.rate.dialog", true);
    }

    public static boolean isSimpleView(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("setting.simple.view", false);

    }

    /**
     * Starts at 0; counting up takes a getTimesUsed followed by setTimesUsed from the caller.
     */
    public static int getTimesUsed(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("times.used", 0);
    }

    /**
     * Returns "0" while no group is stored, a value setRandomTopicGroup never writes since it only
     * picks 1 to 24.
     */
    public static String getTopicGroup(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("setting.topic.group", "0");
    }

    /**
     * Gathers every update timestamp, the update frequency and the database version into one
     * DatabaseVersion. Each key here must match the setter that writes it. For example, if
     * setLottoUpdate has never run, lottoUpdate is parseDate(lottoDefaultDate), or 0 if that
     * string fails to parse.
     */
    public static DatabaseVersion loadUpdateState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Java evaluates the parseDate argument before getLong runs, so all eight fallbacks are
        // parsed on every call, even when every key is stored.
        long lottoUpdate = prefs.getLong("pref.update.lotto", parseDate(lottoDefaultDate));
        long euroUpdate = prefs.getLong("pref.update.euromillions", parseDate(euroDefaultDate));
        long dailyUpdate = prefs.getLong("pref.update.daily", parseDate(dailyDefaultDate));
        // Each game's update and prize keys share one fallback string, so on a fresh install both
        // start at the same timestamp.
        long lottoPrizeUpdate = prefs.getLong("pref.update.lotto.prize", parseDate(lottoDefaultDate));
        long euroPrizeUpdate = prefs.getLong("pref.update.euromillions.prize", parseDate(euroDefaultDate));
        long dailyPrizeUpdate = prefs.getLong("pref.update.daily.prize", parseDate(dailyDefaultDate));
        long eurodreamsUpdate = prefs.getLong("pref.update.eurodreams", parseDate(eurodreamsDefaultDate));
        long eurodreamsPrizeUpdate = prefs.getLong("pref.update.eurodreams.prize", parseDate(eurodreamsDefaultDate));
        String updateFrequency = prefs.getString("pref.update.frequency", defaultFrequency);

        DatabaseVersion version = new DatabaseVersion();
        version.setLottoUpdate(lottoUpdate);
        version.setEuromillionsUpdate(euroUpdate);
        version.setDailyUpdate(dailyUpdate);
        version.setLottoPrizeUpdate(lottoPrizeUpdate);
        version.setEuromillionsPrizeUpdate(euroPrizeUpdate);
        version.setDailyPrizeUpdate(dailyPrizeUpdate);
        version.setEurodreamsUpdate(eurodreamsUpdate);
        version.setEurodreamsPrizeUpdate(eurodreamsPrizeUpdate);
        version.setUpdateFrequency(updateFrequency);
        // getDatabaseVersion reopens the same "pref" file and supplies its own fallback.
        version.setDatabaseVersion(getDatabaseVersion(context));
        return version;
    }

    /**
     * Returns 58 until setVersionCode stores a value.
     */
    public static int getVersionCode(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("version.code", 58);
    }

    /**
     * Reads the daily widget file written by saveWidgetData; guaranteed falls back to true here,
     * while the other three loaders fall back to false.
     */
    public static WidgetData loadDailyWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.daily", Context.MODE_PRIVATE);

        // The fallback date is parsed on each call, and a stored date always replaces it.
        long date = prefs.getLong("widget.date", parseDate("2024-07-20"));
        boolean guaranteed = prefs.getBoolean("widget.is.guaranteed", true);
        // The amount strings contain the HTML entity &#8364;, so they need HTML rendering to show
        // the euro sign. Sales stays null until a widget has been saved.
        String amount = prefs.getString("widget.amount", "Top Prize: &#8364;1 Million");
        String sales = prefs.getString("widget.sales", null);

        WidgetData data = new WidgetData();
        data.setDate(date);
        data.setGuaranteed(guaranteed);
        data.setAmount(amount);
        data.setSales(sales);
        data.setWidgetType(WidgetType.DAILY);
        return data;
    }

    /**
     * Same steps as loadDailyWidget but reads the euro file, uses its own fallback date and text,
     * and tags the result as EURO.
     */
    public static WidgetData loadEuroWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.euro", Context.MODE_PRIVATE);

        long date = prefs.getLong("widget.date", parseDate("2024-07-23"));
        boolean guaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: &#8364;17 Million");
        String sales = prefs.getString("widget.sales", null);

        WidgetData data = new WidgetData();
        data.setDate(date);
        data.setGuaranteed(guaranteed);
        data.setAmount(amount);
        data.setSales(sales);
        data.setWidgetType(WidgetType.EURO);
        return data;
    }

    /**
     * Same steps against the EuroDreams file, tagging the result as EURODREAMS.
     */
    public static WidgetData loadEurodreamsWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.eurodreams", Context.MODE_PRIVATE);

        long date = prefs.getLong("widget.date", parseDate("2024-07-22"));
        boolean guaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: &#8364;20k per Month");
        String sales = prefs.getString("widget.sales", null);

        WidgetData data = new WidgetData();
        data.setDate(date);
        data.setGuaranteed(guaranteed);
        data.setAmount(amount);
        data.setSales(sales);
        data.setWidgetType(WidgetType.EURODREAMS);
        return data;
    }

    /**
     * Same steps against the Lotto file, tagging the result as LOTTO.
     */
    public static WidgetData loadLottoWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.lotto", Context.MODE_PRIVATE);

        long date = prefs.getLong("widget.date", parseDate("2024-07-20"));
        boolean guaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: &#8364;3.8 Million");
        String sales = prefs.getString("widget.sales", null);

        WidgetData data = new WidgetData();
        data.setDate(date);
        data.setGuaranteed(guaranteed);
        data.setAmount(amount);
        data.setSales(sales);
        data.setWidgetType(WidgetType.LOTTO);
        return data;
    }

    /**
     * This and the two flag getters below return true until the matching setter stores a value.
     */
    public static boolean isFirstIncompleteLine(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("pref.first.incomplete.line", true);
    }

    public static boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("pref.firstlaunch", true);
    }

    public static boolean isFirstLine(Context context) {

        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("pref.firstline", true);
    }

}
