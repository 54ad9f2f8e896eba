/*
 * Hands data messages straight to FCMListenerService.onMessageReceived and reads back, through
 * Robolectric's notification manager shadow, which notifications were posted under ids 100, 201
 * and 300. The per-game schedule switch, and the EuroJackpot switch and amount in AppPrefs, decide
 * whether a message is shown.
 */
package ie.welsavik.mylottoireland.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import draws.DrawSchedule;
import draws.DrawType;

import ie.welsavik.mylottoireland.activities.LoadingActivity;

import lottery.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Pairs the arguments as key then value; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key. Each call creates a fresh service, so onCreate runs before every message.
     */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(FCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private void setLottoNotifications(boolean on) {
        // Loads the stored schedule and saves it back, so only the switch changes and the days
        // stay as they were.
        DrawSchedule schedule = AppPrefs.loadNotificationSchedule(context, DrawType.LOTTO);
        schedule.setNotificationOn(on);
        AppPrefs.saveNotificationSchedule(context, schedule);
    }

    @Test
    public void lottoResultsAreShownOnlyWhenLottoNotificationsAreOn() {
        setLottoNotifications(false);
        receive("type", "results", "game", "lotto", "title", "Lotto", "message", "Lotto results are in");
        assertEquals(0, notifications.size());

        setLottoNotifications(true);
        receive("type", "results", "game", "lotto", "title", "Lotto", "message", "Lotto results are in");
        Notification shown = notifications.getNotification(100);
        assertNotNull(shown);
        assertEquals("Lotto results are in", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel must exist on the manager, since Android 8.0 and later need one for a
        // notification to show.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // Exactly one, so the message received while the switch was off was not kept and posted
        // later.
        assertEquals(1, notifications.size());
    }

    @Test
    public void euroJackpotIsShownOnlyFromTheUsersThreshold() {
        AppPrefs.setEuroJackpotOn(context, true);
        AppPrefs.setEuroJackpotAmount(context, 50000000);
        // With a 50,000,000 threshold, 45,000,000 gives nothing and 55,000,000 gives id 201; a
        // jackpot equal to the threshold is not tried here.
        receive("type", "jackpot", "game", "euro", "title", "EuroMillions", "jackpot", "45000000");
        assertEquals(0, notifications.size());

        receive("type", "jackpot", "game", "euro", "title", "EuroMillions", "jackpot", "55000000");
        assertNotNull(notifications.getNotification(201));
        assertEquals(1, notifications.size());
    }

    @Test
    public void tappingANotificationOpensTheLoadingScreen() {
        receive("type", "other", "title", "News", "message", "New feature");
        Notification shown = notifications.getNotification(300);
        // contentIntent is a PendingIntent; its shadow returns the intent it wraps, which must
        // name LoadingActivity.
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messagesMarkedForAnOldTokenAreIgnored() {
        // Identical to the message in the test above except for colour 1, which alone makes it be
        // dropped.
        receive("type", "other", "title", "News", "message", "New feature", "colour", "1");
        assertNull(notifications.getNotification(300));
    }
}
