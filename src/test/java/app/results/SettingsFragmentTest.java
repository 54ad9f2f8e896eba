/*
 * Drives the settings screen opened from the home menu, checking three effects of each change: the
 * value stored through AppPrefs, the text on screen, and the form the app posts to the rule's
 * server. awaitSubscription returns a received subscription form, with a rising count across the
 * posts a test expects. The Firebase token and subscribed topic are compared with what the form
 * carries, and a shadow NotificationManager with notifications disabled brings up the permission
 * banner.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import draws.DrawSchedule;
import draws.DrawType;
import draws.Weekday;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import lottery.prefs.AppPrefs;

/**
 * Every test starts from openSettings, which also keeps the main activity for back presses and
 * started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();
    private MainFragmentActivity main;

    private View openSettings() {
        main = AppDriver.openMainScreen();
        // -1 is passed as the game because settings belongs to no game; the returned fragment's
        // view is searched for the controls.
        return AppDriver.openFromHome(main, R.id.menu_item_settings, -1).getView();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void euroMillionsOffOnFridaysOnlyIsSavedAndSentToThePushServer() throws Exception {
        View settings = openSettings();
        // Opens the EuroMillions day choice; item 0 is clicked to turn off the first day.
        settings.findViewById(R.id.rlEuroDays).performClick();
        AppDriver.idle();
        shadowOf(latestDialog()).clickOnItem(0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Map<String, String> form = server.awaitSubscription(1);
        // With the first day off the form sends euro_t as "0" and euro_f as "1", and the label
        // shows only Friday.
        assertEquals("0", form.get("euro_t"));
        assertEquals("1", form.get("euro_f"));
        assertEquals("Friday", ((TextView) settings.findViewById(R.id.lblEuroDays)).getText().toString().trim());

        // Turning EuroMillions off is only sent after leaving the screen with back, as a second
        // form.
        settings.findViewById(R.id.cbEuro).performClick();
        main.onBackPressed();
        form = server.awaitSubscription(2);
        DrawSchedule euro = AppPrefs.loadNotificationSchedule(context, DrawType.EURO);
        // The stored schedule keeps the day choices while notifications for the game are off.
        assertFalse(euro.isNotificationOn());
        assertFalse(euro.isDayOn(Weekday.TUESDAY));
        assertTrue(euro.isDayOn(Weekday.FRIDAY));
        // a game turned off sends neither of its days; the others keep theirs
        assertEquals("0", form.get("euro_t"));
        assertEquals("0", form.get("euro_f"));
        assertEquals("1", form.get("lotto_w"));
        assertEquals("1", form.get("daily2"));
        // The form carries the Firebase token, and the app subscribes to the topic named "group"
        // plus the form's group_no.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), form.get("token"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("group" + form.get("group_no")));
    }

    @Test
    public void theLottoThresholdChosenIsSavedShownAndSent() throws Exception {
        View settings = openSettings();
        settings.findViewById(R.id.rlLottoJackpot).performClick();
        // the bar's positions are 2 to 10 million
        SeekBar bar = (SeekBar) ((LinearLayout) shadowOf(latestDialog()).getView()).getChildAt(0);
        // With positions 2 to 10 million, progress 5 means 5 + 2 = 7 million, so the stored amount
        // is 7000000 and the label reads "€7 Million".
        bar.setProgress(5);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        assertEquals(7000000, AppPrefs.getLottoJackpotAmount(context));
        assertEquals("€7 Million", ((TextView) settings.findViewById(R.id.txtLottoJackpot)).getText().toString());
        assertEquals("7000000", server.awaitSubscription(1).get("amt_lotto"));
    }

    @Test
    public void theSoundsBoxKeepsItsOwnSetting() {
        // the Lotto jackpot alert is on and sound off, as on a first run
        CheckBox sounds = openSettings().findViewById(R.id.cbSoundsOn);
        assertFalse(sounds.isChecked());
        assertFalse(AppPrefs.isSoundOn(context));

        // Clicking the sound box changes only the sound setting; the Lotto jackpot alert stays on.
        sounds.performClick();
        assertTrue(AppPrefs.isSoundOn(context));
        assertTrue(AppPrefs.isLottoJackpotOn(context));
    }

    @Test
    public void withNotificationsOffTheBannerOpensTheAppsNotificationSettings() {
        // With notifications disabled the screen shows the permission banner, whose button opens
        // the system notification settings for this package.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        View settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_permission_layout).getVisibility());

        settings.findViewById(R.id.settingsButton).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(context.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
