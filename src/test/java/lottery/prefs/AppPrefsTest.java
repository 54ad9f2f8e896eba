/*
 * Checks that AppPrefs saves and reloads a DrawSchedule for each game, and that DrawSettings' pro
 * and default settings change the limits AppPrefs reads back.
 */
package lottery.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import draws.DrawSchedule;
import draws.DrawType;
import draws.Weekday;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedScheduleLoadsBackTheSame() {
        // Before anything is saved, EURO loads as switched on, with Tuesday and Friday on and
        // Monday off.
        DrawSchedule defaults = AppPrefs.loadNotificationSchedule(context, DrawType.EURO);
        assertTrue(defaults.isNotificationOn());
        assertTrue(defaults.isDayOn(Weekday.TUESDAY));
        assertTrue(defaults.isDayOn(Weekday.FRIDAY));
        assertFalse(defaults.isDayOn(Weekday.MONDAY));

        // Three changes, so the reload shows that the switch and both day edits were stored.
        defaults.setNotificationOn(false);
        defaults.setDayOn(Weekday.TUESDAY, false);
        defaults.setDayOn(Weekday.SUNDAY, true);
        AppPrefs.saveNotificationSchedule(context, defaults);

        DrawSchedule loaded = AppPrefs.loadNotificationSchedule(context, DrawType.EURO);
        assertEquals(DrawType.EURO, loaded.getDrawType());
        assertFalse(loaded.isNotificationOn());
        // Whole day collections are compared, covering the days not asserted one by one.
        assertEquals(defaults.getDays(), loaded.getDays());
        // each game keeps its own schedule
        assertTrue(AppPrefs.loadNotificationSchedule(context, DrawType.LOTTO).isNotificationOn());
    }

    @Test
    public void editionSettingsSetTheSavedLinesLimit() {
        assertEquals(5, AppPrefs.getSavedLines(context));
        DrawSettings.applyProSettings();
        assertEquals(50, AppPrefs.getSavedLines(context));
        assertEquals(6000, AppPrefs.getDrawsAvailable(context));
        // Default settings put back 5 lines and 30 draws after pro set 50 and 6000.
        DrawSettings.applyDefaultSettings();
        assertEquals(5, AppPrefs.getSavedLines(context));
        assertEquals(30, AppPrefs.getDrawsAvailable(context));
    }
}
