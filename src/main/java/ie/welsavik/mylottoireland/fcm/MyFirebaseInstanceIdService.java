/*
 * Keeps a backend server and a Firebase topic in step with the user's notification preferences.
 * updateSubscriptions marks an update as pending and makes sure a topic group is set. It then
 * fetches the current token asynchronously, packs the schedule and jackpot settings into form
 * fields, and hands them to SubscriptionTask. That task POSTs them off the main thread through
 * postForm and clears the pending flag only after an HTTP 200. The same step subscribes the device
 * to its group topic. onNewToken triggers the whole sequence whenever Firebase issues a new token.
 */
package ie.welsavik.mylottoireland.fcm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import draws.DrawSchedule;
import draws.DrawType;
import draws.Weekday;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ie.welsavik.mylottoireland.settings.LotteryApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import logging.Logger;

import lottery.prefs.AppPrefs;

import network.HttpClient;
import network.NetworkUtils;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService  {
    private static final Random random = new Random();
    /**
     * Read once when the class loads, so LotteryApplication's context must already be available by
     * then.
     */
    private static String appVersion = getAppVersion();


    /**
     * Returns the installed package's versionName, or "3.8.9" if the package lookup throws.
     */
    private static String getAppVersion() {
        String version = "3.8.9";
        try {
            PackageInfo pinfo = LotteryApplication.getAppContext().getPackageManager().getPackageInfo(LotteryApplication.getAppContext().getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Sends params as an application/x-www-form-urlencoded POST and returns normally only when the
     * server answers 200. Any other status raises IOException for the caller to handle.
     */
    private static void postForm(String url,
                                 Map<String, String> params)
            throws IOException {
        URL serverUrl = null;
        try {
            // The URL goes through HttpClient.mapUrl before parsing. A malformed result becomes an
            // unchecked IllegalArgumentException, not an IOException.
            serverUrl = new URL(HttpClient.mapUrl(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        // Entries with a null key or value are skipped, and the rest are URL-encoded and joined
        // with '&'. For example, {token="a b", ver="3.9"} gives "token=a+b&ver=3.9", in whatever
        // order the map iterates.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Logger.debug("Posting '" + body + "' to " + serverUrl);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Logger.debug("> " + serverUrl + "?" + body);

            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming means exactly bytes.length bytes must be written before the
            // response is read.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            Logger.debug(out.toString());
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            Logger.debug("Post Status: " + status);

            // If response is not success
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            } else {
                Logger.debug("Post was successful");
            }
        } catch (NetworkOnMainThreadException e) {
            Logger.error(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Update subscriptions.
     */
    public static void updateSubscriptions() {
        // The pending-update flag is set before any network work and is cleared only by
        // SubscriptionTask after a successful POST.
        AppPrefs.setUpdateNotification(LotteryApplication.getAppContext(), true);
        // Group "0" means no group is stored yet, so a random one is saved first. Both reads below
        // then see the same value, for example "7" giving topic "group7".
        if(AppPrefs.getTopicGroup(LotteryApplication.getAppContext()).equals("0")) {
            AppPrefs.setRandomTopicGroup(LotteryApplication.getAppContext()); // pick a random group when none is set
        }
        final String topic = "group"+ AppPrefs.getTopicGroup(LotteryApplication.getAppContext());
        final String group = AppPrefs.getTopicGroup(LotteryApplication.getAppContext());
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // Without a connection neither the POST nor the topic subscription is
                        // attempted, and the pending flag stays set.
                        if (NetworkUtils.isConnected()) {
                            Logger.debug("updating subscriptions for (token = " + token + ")");

                            Uri.Builder builder = new Uri.Builder();
                            // The result of build() is discarded. The URL string is taken later
                            // from builder.toString(), which gives the same URI.
                            builder.scheme("https")
                                    .authority("push-server.example")
                                    .appendPath("ireland")
                                    .appendPath("fcm")
                                    .appendPath("subscriptions.php")
                                    .build();

                            DrawSchedule lotto_schedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), DrawType.LOTTO);
                            DrawSchedule euro_schedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), DrawType.EURO);
                            DrawSchedule eurodreams_schedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), DrawType.EURODREAMS);
                            DrawSchedule daily_9pm_schedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), DrawType.DAILY9PM);
                            DrawSchedule daily_2pm_schedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), DrawType.DAILY2PM);

                            Boolean lotto_jp_on = AppPrefs.isLottoJackpotOn(LotteryApplication.getAppContext());
                            Boolean euro_jp_on = AppPrefs.isEuroJackpotOn(LotteryApplication.getAppContext());
                            String lotto_amt = String.valueOf(AppPrefs.getLottoJackpotAmount(LotteryApplication.getAppContext()));
                            String euro_amt = String.valueOf(AppPrefs.getEuroJackpotAmount(LotteryApplication.getAppContext()));

                            // A draw's per-day flags are sent as "0" unless its schedule is on.
                            // When it is on, each flag mirrors that weekday's saved choice, for
                            // example Lotto on with only Saturday ticked sends lotto_w=0,
                            // lotto_s=1.
                            String lotto_wed = "0";
                            String lotto_sat = "0";
                            if (lotto_schedule.isNotificationOn()) {
                                lotto_wed = booleanToFlag(lotto_schedule.getDays().get(Weekday.WEDNESDAY));
                                lotto_sat = booleanToFlag(lotto_schedule.getDays().get(Weekday.SATURDAY));
                            }

                            String euro_tue = "0";
                            String euro_fri = "0";
                            if (euro_schedule.isNotificationOn()) {
                                euro_tue = booleanToFlag(euro_schedule.getDays().get(Weekday.TUESDAY));
                                euro_fri = booleanToFlag(euro_schedule.getDays().get(Weekday.FRIDAY));
                            }

                            String eurodreams_mon = "0";
                            String eurodreams_thu = "0";
                            if (eurodreams_schedule.isNotificationOn()) {
                                eurodreams_mon = booleanToFlag(eurodreams_schedule.getDays().get(Weekday.MONDAY));
                                eurodreams_thu = booleanToFlag(eurodreams_schedule.getDays().get(Weekday.THURSDAY));
                            }

                            // The Daily Millions draws have no per-day choice, so only their
                            // on/off state is sent.
                            String daily_9pm = daily_9pm_schedule.isNotificationOn() ? "1" : "0";
                            String daily_2pm = daily_2pm_schedule.isNotificationOn() ? "1" : "0";
                            String lotto = lotto_jp_on ? "1" : "0";
                            String euro = euro_jp_on ? "1" : "0";
                            String urlString = builder.toString();
                            // These keys and "1"/"0" flag values form the server's form contract.
                            // The amounts are the users' jackpot thresholds as decimal strings.
                            Map<String, String> params = new HashMap<>();
                            params.put("token", token);
                            params.put("lotto_w", lotto_wed);
                            params.put("lotto_s", lotto_sat);
                            params.put("euro_t", euro_tue);
                            params.put("euro_f", euro_fri);
                            params.put("eurodreams_m", eurodreams_mon);
                            params.put("eurodreams_t", eurodreams_thu);
                            params.put("daily", daily_2pm);
                            params.put("daily2", daily_9pm);
                            params.put("jp_lotto", lotto);
                            params.put("jp_euro", euro);
                            params.put("amt_lotto", lotto_amt);
                            params.put("amt_euro", euro_amt);
                            params.put("ver", appVersion);
                            params.put("group_no",group);

                            // The POST runs on an AsyncTask background thread. The topic
                            // subscription below starts right away and doesn't wait for the POST's
                            // result.
                            new SubscriptionTask(urlString, params, "update subscriptions").execute();
                            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            String msg = "Subscribed";
                                            if (!task.isSuccessful()) {
                                                msg = "Subscribe failed";
                                            }
                                            Logger.debug(msg + " for topic " + topic);
                                            Log.v("FCMInstanceIDService",msg);
                                        }
                                    });
                        } else {
                            Logger.debug("No connection - can't update subscriptions");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("FCM Token", "Failed to retrieve token", e);
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        // The token passed in is only logged. updateSubscriptions fetches the current token again
        // itself.
        Logger.debug("Refreshed token: " + token);
        updateSubscriptions();
    }

    /**
     * Boolean to flag string.
     *
     * @param input the input
     * @return the string
     */
    public static String booleanToFlag(boolean input) {
        return input ? "1" : "0";
    }

    /**
     * Holds one POST request (URL, fields and a label for log lines) and runs it off the main
     * thread.
     */
    private static class SubscriptionTask extends AsyncTask {
        private String url;
        private Map<String, String> params;
        String description;
        /**
         * Chosen once per task as 2000 plus a random 0–999, so between 2000 and 2999 ms.
         */
        long retryDelayMs = 2000 + random.nextInt(1000); //first will be between 2 and 3 seconds (random jitter)

        private SubscriptionTask(String url, Map<String, String> params, String description) {
            this.url = url;
            this.params = params;
            this.description = description;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Logger.debug("Attempt #1 to " + description);
            try {

                postForm(url, params);
                Logger.debug("Subscription updated");
                // Only a completed post with status 200 reaches this line, so only then is the
                // update marked done.
                AppPrefs.setUpdateNotification(LotteryApplication.getAppContext(), false);
                return true;
            } catch (IOException e) {
                Log.e("FCMInstanceIDService","Failed to " + description + " on attempt 1:" + e);

                try {
                    Log.d("FCMInstanceIDService","Sleeping for " + retryDelayMs + " ms before retry");
                    Thread.sleep(retryDelayMs);

                } catch (InterruptedException ie) {
                    Log.d("FCMInstanceIDService","Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status that Thread.sleep cleared, so code further up
                    // the thread can still see it.
                    Thread.currentThread().interrupt();
                    return false;
                }
                retryDelayMs *= 2;

            }

            return false;
        }
    }
}
