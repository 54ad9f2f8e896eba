/*
 * End-to-end launch tests. ServerRule runs a local lottery server for each test. The app starts
 * from LoadingActivity, and AppDriver.nextStarted runs the main looper until the next activity's
 * intent appears; the test then launches that intent itself. The cases are a first launch through
 * the intro to the home pages, a later launch (times used set to 3) that skips the intro, and a
 * launch with no active network that shows a toast and still reaches the main screen.
 */
package ie.welsavik.mylottoireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import data.WidgetData;
import ie.welsavik.mylottoireland.activities.IntroActivity;
import ie.welsavik.mylottoireland.activities.LoadingActivity;
import ie.welsavik.mylottoireland.activities.MainFragmentActivity;
import lottery.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Before each test it sets the lottery.server property to the running server. After the test
     * it stops the server, clears the property and closes the database.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private Activity launchApp() throws Exception {
        return AppDriver.launch(new Intent(context, LoadingActivity.class));
    }

    @Test
    public void firstLaunchGoesThroughTheIntroToTheHomePages() throws Exception {
        Activity splash = launchApp();
        // 90000 ms of app time leaves room for the splash to finish its work or reach its timeout.
        Intent next = AppDriver.nextStarted(splash, 90000);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity intro = AppDriver.launch(next);
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, "Continue", View.FIND_VIEWS_WITH_TEXT);
        // Presses the first view whose text contains "Continue".
        found.get(0).performClick();
        next = AppDriver.nextStarted(intro, 2000);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        Activity main = AppDriver.launch(next);
        ViewPager pager = main.findViewById(R.id.date_pager);
        SimpleDateFormat month = new SimpleDateFormat("MMMM");
        month.setTimeZone(TimeZone.getTimeZone("Europe/Dublin"));
        // The widget data the app saved for the four games. Home pages 0 to 3 must each show their
        // game's draw month and prize.
        WidgetData[] widgets = {AppPrefs.loadLottoWidget(context), AppPrefs.loadEuroWidget(context),
                AppPrefs.loadEurodreamsWidget(context), AppPrefs.loadDailyWidget(context)};
        for (int page = 0; page < widgets.length; page++) {
            pager.setCurrentItem(page, false);
            // The jump has no smooth scroll, and idling the looper lets the pages lay themselves
            // out before they are read.
            shadowOf(main.getMainLooper()).idle();
            String date = month.format(widgets[page].getDate());
            // The stored amount is HTML, so it is converted to the plain text that the winning
            // view starts with.
            String prize = Html.fromHtml(widgets[page].getAmount()).toString();
            boolean shown = false;
            // ViewPager also keeps neighbouring pages as children, so every child is searched
            // rather than only the current page.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                shown |= ((TextView) child.findViewById(R.id.draw_date_title)).getText().toString().endsWith(date)
                        && ((TextView) child.findViewById(R.id.winning)).getText().toString().startsWith(prize);
            }
            assertTrue(date + " " + prize, shown);
        }
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() throws Exception {
        AppPrefs.setTimesUsed(context, 3);
        Intent next = AppDriver.nextStarted(launchApp(), 90000);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndGoesOn() throws Exception {
        AppPrefs.setTimesUsed(context, 3);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash must show please_connect and still move on within
        // 2000 ms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = AppDriver.nextStarted(launchApp(), 2000);
        assertEquals(context.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
