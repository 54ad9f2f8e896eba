/*
 * Turns incoming Firebase data messages into Android notifications for lottery results, jackpot
 * alerts and general alerts. onMessageReceived reads the payload's type, game, title, message,
 * jackpot and colour fields. It checks the user's saved draw schedule or jackpot settings in
 * AppPrefs, then calls one of the show methods. Each show method builds a notification on its own
 * channel and creates that channel on Android 8+. It attaches the tap intent from
 * createContentIntent and posts the notification under a fixed id. A later message for the same id
 * replaces the earlier notification instead of stacking.
 */
package ie.welsavik.mylottoireland.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import draws.DrawSchedule;
import draws.DrawType;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.activities.LoadingActivity;

import java.util.Locale;

import logging.Logger;

import lottery.prefs.AppPrefs;

public class FCMListenerService extends FirebaseMessagingService {

    private static final String TAG = "FCMListenerService";

    String fallbackText = "";

    /**
     * Used for any message whose type is neither "results" nor "jackpot", always with id 300.
     * Unlike the other builders it uses the alerts icon and default priority, and the colour comes
     * straight from the payload.
     */
    private void showGeneralNotification(String message, String contentTitle, int id, int colour) {
        Logger.debug("showing general notification!");

        String channelId = getString(R.string.alerts_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.mipmap.ic_notify_alerts)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        // On Android 8+ a notification posted to a channel that doesn't exist is not shown, so the
        // channel is created here before notify. The channel's display name is its id string.
        // Creating a channel that already exists keeps the settings the user has changed.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {


            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The same id serves as the PendingIntent request code and the notification id, so posting
        // again with an id replaces both.
        builder.setContentIntent(createContentIntent(id));
        notificationManager.notify(id, builder.build());
    }

    /**
     * Shared by the Lotto (id 200) and EuroMillions (id 201) jackpot alerts. The id alone picks
     * the channel, and the caller passes the icon.
     */
    private void showJackpotNotification(String message, String contentTitle, int id, int colour, int icon) {
        Logger.debug("showing jackpot notification!");
        String channelId = getString(R.string.jackpot_euro_channel_id);
        // Any id other than 200 falls back to the Euro jackpot channel.
        if (id == 200) {
            channelId = getString(R.string.jackpot_lotto_channel_id);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(contentTitle)
                        .setContentText(message)
                        .setTicker(message)
                        .setSmallIcon(icon)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setColor(colour)
                        .setVibrate(new long[]{500, 500})
                        .setAutoCancel(true);


        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);


            notificationManager.createNotificationChannel(channel);
        }
        builder.setContentIntent(createContentIntent(id));

        notificationManager.notify(id, builder.build());
    }

    /**
     * Posts under id 100 on the Lotto results channel, so a newer Lotto result replaces an unread
     * older one.
     */
    private void showLottoResultsNotification(String message, String contentTitle, int id, int colour) {
        Logger.debug("showing lotto results notification!");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = getString(R.string.results_lotto_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.local_play)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        builder.setContentIntent(createContentIntent(id));
        notificationManager.notify(id, builder.build());

    }

    /**
     * Tapping any notification opens LoadingActivity as the root of a fresh task. NEW_TASK is
     * needed because a service has no activity task to start into, and CLEAR_TASK drops whatever
     * back stack the app already had. Android 12+ targets must state mutability, hence
     * FLAG_IMMUTABLE. FLAG_ONE_SHOT lets the intent fire only once, so each notification id has
     * its own.
     */
    private PendingIntent createContentIntent(int id) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent
                .FLAG_IMMUTABLE);
    }

    /**
     * Both Daily Millions draws call this with id 101, so the 9pm result notification replaces an
     * unread 2pm one.
     */
    private void showDailyResultsNotification(String message, String contentTitle, int id, int colour) {
        Logger.debug("showing daily results notification!");
        String channelId = getString(R.string.results_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.local_play)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);


            notificationManager.createNotificationChannel(channel);
        }

        builder.setContentIntent(createContentIntent(id));

        notificationManager.notify(id, builder.build());


    }

    /**
     * Posts under id 103 on the EuroDreams results channel.
     */
    private void showEurodreamsResultsNotification(String message, String contentTitle, int id, int colour) {
        Logger.debug("showing eurodreams results notification!");
        String channelId = getString(R.string.results_eurodreams_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.local_play)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);


            notificationManager.createNotificationChannel(channel);
        }

        builder.setContentIntent(createContentIntent(id));

        notificationManager.notify(id, builder.build());


    }

    /**
     * Posts under id 102 on the EuroMillions results channel.
     */
    private void showEuroResultsNotification(String message, String contentTitle, int id, int colour) {
        Logger.debug("showing euro results notification!");
        String channelId = getString(R.string.results_euro_channel_id);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.local_play)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_DEFAULT);


            notificationManager.createNotificationChannel(channel);
        }


        builder.setContentIntent(createContentIntent(id));


        notificationManager.notify(id, builder.build());

    }

    /**
     * Runs for each incoming message. A message with an empty data map falls through every branch
     * and shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Fixed per-game colours with alpha 0. Result and jackpot notifications always use these,
        // whatever colour the payload sends.
        int colour_red = Color.argb(0, 244, 21, 21);
        int colour_blue = Color.argb(0, 29, 160, 236);
        int colour_orange = Color.argb(0, 246, 213, 32);
        int colour_purple = Color.argb(0, 118, 61, 160);

        Logger.debug("red: " + colour_red);
        Logger.debug("orange: " + colour_orange);
        Logger.debug("blue: " + colour_blue);
        Logger.debug("Received FCM message");
        // When the payload has no "jackpot" key, the amount compared against the user's threshold
        // is 2000000.
        int jackpot_amount = 2000000;
        int colour = colour_red;
        if (message.getData().size() > 0) {
            Locale.getDefault().getLanguage();

            Log.d(TAG, "Message data payload: " + message.getData());
            String temp_message = message.getData().get("message");
            String content_title_temp = message.getData().get("title");
            String game = message.getData().get("game");
            String type = message.getData().get("type");
            String jackpot_amount_text = message.getData().get("jackpot");
            if (jackpot_amount_text != null) {
                jackpot_amount = Integer.parseInt(jackpot_amount_text);
            }
            // An empty or non-numeric "colour" keeps the red default, and the parsed value only
            // reaches general notifications. For example, "colour":"16711680" sets colour to
            // 16711680.
            String colour_text = message.getData().get("colour");
            if (colour_text != null && !colour_text.isEmpty()) {
                try {
                    colour = Integer.parseInt(colour_text);
                } catch (NumberFormatException e) {
                    Log.e("FCMListener", "Invalid colour value: " + colour_text, e);
                    // Keep default colour_red
                }
            }
            // A colour of exactly 1 marks a message meant for an old token, and the message is
            // dropped before any notification.
            if (colour == 1) {
                Logger.debug("Received message sent to old gcm token... ignore");
                return;
            }
            if (temp_message == null) {
                temp_message = "Touch to view the latest results!";
            }
            // Result messages are only shown when the user's schedule for that draw type has
            // notifications on. A game value matching none of the five names shows nothing.
            if (type.equals("results")) {

                Logger.debug("Results notification received:" + game);
                if (game.equals("lotto")) {
                    if (content_title_temp == null) {

                        content_title_temp = "Lotto";
                    }

                    //check schedule
                    Logger.debug("Lotto Results notification received");
                    // Each game gets a default title only when the payload has none.
                    DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, DrawType.LOTTO);
                    if (schedule.isNotificationOn()) {
                        showLottoResultsNotification(temp_message, content_title_temp, 100, colour_red);
                    } else {
                        Log.i(TAG, "Lotto Notifications not on");

                    }
                } else if (game.equals("daily")) {

                    if (content_title_temp == null) {

                        content_title_temp = "Daily Millions";
                    }

                    Logger.debug("Daily Results 2pm notification received");

                    //check schedule
                    DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, DrawType.DAILY2PM);
                    if (schedule.isNotificationOn()) {
                        showDailyResultsNotification(temp_message, content_title_temp, 101, colour_blue);
                    } else {
                        Log.i(TAG, "Daily Notifications not on");

                    }
                } else if (game.equals("daily2")) {

                    if (content_title_temp == null) {

                        content_title_temp = "Daily Millions";
                    }

                    Logger.debug("Daily Results 9pm notification received");

                    //check schedule
                    DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, DrawType.DAILY9PM);
                    if (schedule.isNotificationOn()) {
                        showDailyResultsNotification(temp_message, content_title_temp, 101, colour_blue);
                    } else {
                        Log.i(TAG, "Daily Notifications not on ");

                    }
                } else if (game.equals("euro")) {
                    if (content_title_temp == null) {

                        content_title_temp = "Euro Millions";
                    }
                    Logger.debug("Euro Results notification received");

                    DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, DrawType.EURO);

                    if (schedule.isNotificationOn()) {
                        showEuroResultsNotification(temp_message, content_title_temp, 102, colour_orange);
                    } else {
                        Log.i(TAG, "Euro Notifications not on for current day");
                    }
                } else if (game.equals("eurodreams")) {
                    if (content_title_temp == null) {

                        content_title_temp = "EuroDreams";
                    }
                    Logger.debug("EuroDreams Results notification received");

                    DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, DrawType.EURODREAMS);
                    if (schedule.isNotificationOn()) {
                        showEurodreamsResultsNotification(temp_message, content_title_temp, 103, colour_purple);
                    } else {
                        Log.i(TAG, "EuroDreams Notifications not on");

                    }

                }
            } else if (type.equals("jackpot")) {
                // Jackpot alerts ignore the payload message and use a fixed string resource, but
                // keep the payload title. A game other than "lotto" or "euro" shows nothing.
                if (game.equals("lotto")) {
                    Logger.debug("Lotto Jackpot notification received");
                    temp_message = getString(R.string.jackpot_centralised_message);

                    int chosenJackpotAmount = AppPrefs.getLottoJackpotAmount(this);
                    Log.i(TAG, "PB Jackpot setting: " + chosenJackpotAmount + ", jackpot received: " + jackpot_amount);
                    // The alert fires only when jackpot alerts are on and the jackpot meets the
                    // user's threshold. Example: threshold 5000000 with payload
                    // "jackpot":"6000000" shows it, while "3000000" drops to the next branch.
                    if (AppPrefs.isLottoJackpotOn(this) && chosenJackpotAmount <= jackpot_amount) {

                        showJackpotNotification(temp_message, content_title_temp, 200, colour_red, R.drawable.local_play);
                    } else if (chosenJackpotAmount > jackpot_amount) {
                        Log.i(TAG, "Lotto Jackpot Notifications not on showing as jackpot (" + jackpot_amount + ") is below setting: " + chosenJackpotAmount);


                    } else {
                        Log.i(TAG, "Lotto Jackpot Notifications not on");

                    }
                } else if (game.equals("euro")) {
                    Logger.debug("Euro Jackpot notification received");
                    temp_message = getString(R.string.jackpot_centralised_message);


                    int chosenJackpotAmount = AppPrefs.getEuroJackpotAmount(this);

                    // Uses the same rule as Lotto, with the Euro on-switch and threshold.
                    if (AppPrefs.isEuroJackpotOn(this) && chosenJackpotAmount <= jackpot_amount) {
                        showJackpotNotification(temp_message, content_title_temp, 201, colour_orange, R.drawable.local_play);
                    } else if (chosenJackpotAmount > jackpot_amount) {
                        Log.i(TAG, "Lotto Jackpot Notifications not on showing as jackpot (" + jackpot_amount + ") is below setting: " + chosenJackpotAmount);
                    } else {
                        Log.i(TAG, "Euro Jackpot Notifications not on");

                    }

                }
            } else {
                // Any other type, including one missing from the results or jackpot handling,
                // becomes a general notification with the payload's colour.
                showGeneralNotification(temp_message, content_title_temp, 300, colour);
            }

        }


    }
}
