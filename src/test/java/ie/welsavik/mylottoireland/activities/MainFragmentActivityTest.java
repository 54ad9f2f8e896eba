/*
 * Drives MainFragmentActivity's home screen with Robolectric. Each menu item must open its screen
 * and set the game mode where one is picked, and back must return to HomeFragment; after that,
 * Upgrade starts UpgradeActivity. The second test stores nine prior uses and checks that back on
 * home then shows a rating dialog whose negative button finishes the activity.
 */
package ie.welsavik.mylottoireland.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.lotto.stats.LottoConstants;
import app.results.AboutFragment;
import app.results.GeneratorFragment;
import app.results.HomeFragment;
import app.results.MyNumbersFragment;
import app.results.ResultsFragment;
import app.results.SettingsFragment;
import app.results.StatsFragment;
import ie.welsavik.mylottoireland.AppDriver;
import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.ServerRule;
import ie.welsavik.mylottoireland.settings.LotteryApplication;
import lottery.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void eachHomeFeatureOpensItsScreenForThePickedGameAndBackReturnsHome() throws Exception {
        MainFragmentActivity main = AppDriver.openMainScreen();
        // Each row holds a menu item id, the expected mode and the expected fragment class; -1
        // marks a screen that takes no game, so no mode is checked for it.
        Object[][] features = {
                {R.id.menu_item_latest, 2, ResultsFragment.class},
                {R.id.menu_item_saved_lines, 4, MyNumbersFragment.class},
                {R.id.menu_item_generate, 3, GeneratorFragment.class},
                {R.id.menu_item_stats, 1, StatsFragment.class},
                {R.id.menu_item_settings, -1, SettingsFragment.class},
                {R.id.menu_item_about, -1, AboutFragment.class}};
        for (Object[] feature : features) {
            Fragment shown = AppDriver.openFromHome(main, (Integer) feature[0], (Integer) feature[1]);
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(feature[2], shown.getClass());
            if ((Integer) feature[1] >= 0) {
                assertEquals(feature[1], BaseActivity.getMode());
            }
            // back waits while a screen loads
            AppDriver.await(5000, () -> !LotteryApplication.isLoading());
            main.onBackPressed();
            AppDriver.idle();
            // Back from a feature must leave HomeFragment in content_frame, not close the
            // activity.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        }
        assertEquals("euromillions", LottoConstants.DEFAULT_BALLSET);

        main.findViewById(R.id.menu_item_upgrade).performClick();
        // Robolectric only records the started intent; getNextStartedActivity takes it from the
        // queue, and the activity itself is never run.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // second use: back on home leaves without asking for a rating
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void onTheTenthUseBackOnHomeAsksForARatingAndNotNowLeaves() throws Exception {
        // With nine uses stored before the activity is built, this start is the tenth use the test
        // name refers to.
        AppPrefs.setTimesUsed(context, 9);
        ActivityController<MainFragmentActivity> home = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = home.get();
        // a visit to another screen of the app and back first
        main.findViewById(R.id.menu_item_upgrade).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        // Robolectric does not run the started activity, so the lifecycle is played by hand: home
        // stops, UpgradeActivity runs through to destroy, and home restarts and resumes as after a
        // real return.
        home.pause().stop();
        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().pause().stop().destroy();
        home.restart().resume();

        main.onBackPressed();
        AppDriver.idle();
        assertFalse(main.isFinishing());
        // Cast to the androidx AlertDialog; a platform dialog would throw ClassCastException here.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The negative button is the "not now" answer; after it the activity finishes instead of
        // staying open.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(main.isFinishing());
    }
}
