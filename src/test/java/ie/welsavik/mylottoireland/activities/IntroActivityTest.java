/*
 * Tests IntroActivity's Continue step against the local server from ServerRule. Games unticked
 * before Continue must stay off in four places: the stored notification schedules, the jackpot
 * flags, the push-subscription form posted to the server, and the settings screen's checkboxes.
 * When notifications are disabled, Continue must first ask for POST_NOTIFICATIONS and open the
 * main screen only after the permission result arrives, even when that result is a denial.
 */
package ie.welsavik.mylottoireland.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import draws.DrawType;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import lottery.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    /** The intro as the splash opens it on a first launch. */
    private Activity openIntro() throws ClassNotFoundException {
        return AppDriver.launch(new Intent(context, IntroActivity.class));
    }

    private static void pressContinue(Activity intro) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, "Continue", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void untickedGamesStayOffAfterContinueAndInTheSettings() throws Exception {
        Activity intro = openIntro();
        // Each click toggles a box. The expectations below show these two as the only games left
        // off, with the other three on.
        intro.findViewById(R.id.checkbox_euromillions).performClick();
        intro.findViewById(R.id.checkbox_daily9pm).performClick();
        pressContinue(intro);
        Intent next = AppDriver.nextStarted(intro, 2000);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        // games, on and the boxes array below are parallel arrays, so index i refers to the same
        // game in all three.
        DrawType[] games = {DrawType.LOTTO, DrawType.EURO, DrawType.EURODREAMS, DrawType.DAILY2PM, DrawType.DAILY9PM};
        boolean[] on = {true, false, true, true, false};
        for (int i = 0; i < games.length; i++) {
            assertEquals(games[i].toString(), on[i], AppPrefs.loadNotificationSchedule(context, games[i]).isNotificationOn());
        }
        assertTrue(AppPrefs.isLottoJackpotOn(context));
        assertFalse(AppPrefs.isEuroJackpotOn(context));
        // Waits up to 10 s for the first subscription form; the flags arrive as the strings "0"
        // and "1".
        Map<String, String> form = server.awaitSubscription(1);
        assertEquals("0", form.get("euro_f"));
        assertEquals("0", form.get("daily2"));
        assertEquals("1", form.get("daily"));

        MainFragmentActivity main = (MainFragmentActivity) AppDriver.launch(next);
        // A pick of -1 skips the game-choice dialog, and the settings fragment's view is returned.
        View settings = AppDriver.openFromHome(main, R.id.menu_item_settings, -1).getView();
        int[] boxes = {R.id.cbLotto, R.id.cbEuro, R.id.cbEurodreams, R.id.cbDaily2PM, R.id.cbDaily9PM};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(games[i].toString(), on[i], ((CheckBox) settings.findViewById(boxes[i])).isChecked());
        }
    }

    @Test
    public void withNotificationsOffContinueAsksForThePermissionBeforeGoingOn() throws Exception {
        // The shadow reports notifications as disabled, which sends Continue through the
        // permission request.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Activity intro = openIntro();
        pressContinue(intro);
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // the system's permission screen comes first, the main screen only after its answer
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(intro).getNextStartedActivity().getAction());

        // The result is delivered by hand as a denial; the intro must still go on to the main
        // screen.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Intent next = AppDriver.nextStarted(intro, 2000);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
