package ie.welsavik.mylottoireland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ie.welsavik.mylottoireland.activities.MainFragmentActivity;

/**
 * Does the host's part for tests and the start: launches activities as Android would and runs
 * the main looper, while background tasks run on their own threads.
 */
public class AppDriver {

    /** Starts the activity that the intent names and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the app's clock in small steps until the activity starts another, and returns that
     * intent; null when none is started within the given app time.
     */
    public static Intent nextStarted(Activity activity, long maxMillis) throws InterruptedException {
        for (long waited = 0; waited <= maxMillis; waited += 50) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // background threads (AsyncTask, the server) get real time to answer
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return null;
    }

    /** The main screen of a user past the intro, showing its home page. */
    public static MainFragmentActivity openMainScreen() {
        lottery.prefs.AppPrefs.setTimesUsed(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /**
     * Taps a home menu feature (e.g. R.id.menu_item_latest) and, where it asks for a game, picks
     * the item at the given index; returns the fragment then shown in the content frame.
     */
    public static Fragment openFromHome(FragmentActivity main, int feature, int pick) {
        main.findViewById(feature).performClick();
        idle();
        if (pick >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
            idle();
        }
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Runs the main looper, giving background threads real time, until done holds or maxMillis
     * have passed; returns whether it holds.
     */
    public static boolean await(long maxMillis, BooleanSupplier done) throws InterruptedException {
        for (long waited = 0; !done.getAsBoolean(); waited += 10) {
            if (waited >= maxMillis) {
                return false;
            }
            Thread.sleep(10);
            idle();
        }
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
