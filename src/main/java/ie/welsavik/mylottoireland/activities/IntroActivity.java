/*
 * Shows the intro screen, where each checkbox turns notifications on or off for one draw type, and
 * then moves on to the main activity. Each checkbox change saves the setting in AppPrefs at once
 * and records it in a local flag. The continue button and the back button both run
 * checkNotificationPermission. That method creates the notification channel and, on Android 13 and
 * later, asks for the notification permission only when notifications are off and at least one
 * draw flag is still set. Every path ends in goToMainActivity, whether or not permission is
 * granted.
 */
package ie.welsavik.mylottoireland.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;

import ie.welsavik.mylottoireland.R;
import ie.welsavik.mylottoireland.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.mylottoireland.settings.LotteryApplication;

import logging.Logger;
import draws.DrawSchedule;
import draws.DrawType;
import lottery.prefs.AppPrefs;

public class IntroActivity extends BaseActivity {



    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    private ActivityResultLauncher<String> requestPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    // continue to the main screen whether or not permission was granted
                    if (isGranted) {
                        goToMainActivity();
                    } else {
                        goToMainActivity();
                    }
                }
            });


    /**
     * askForPermission can only become true on API 24 and later, where areNotificationsEnabled is
     * checked, and it only leads to a request on API 33 and later. Because all flags start true,
     * unchecking nothing and having notifications off leads to a request. Unchecking every box
     * skips it.
     */
    private void checkNotificationPermission() {

        createNotificationChannel();

        // check if notifications are on - if not, ask
        boolean askForPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Logger.debug("can check for notifications");

            if (!NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()) {
                Logger.debug("notifications not on");
                askForPermission = true;

                if (!notifyLotto && !notifyEuroMillions && !notifyEuroDreams && !notifyDaily9pm && !notifyDaily2pm) {
                    askForPermission = false;
                } else {
                    Logger.debug("a game is on - request notifications");
                }

            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (askForPermission) {
                Logger.debug("requesting permission");
                requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                goToMainActivity();
            }
        } else {
            goToMainActivity();
        }
    }


    /**
     * Uses the same string for the channel id and its display name. Calling this on every continue
     * does not create a duplicate channel for the same id.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        String id = getString(R.string.channel_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Mirror the intro checkboxes and start true. setNotificationOptions updates them when a box
     * is toggled. notifyMain is not among the flags checkNotificationPermission reads.
     */
    boolean notifyMain = true;
    boolean notifyLotto = true;
    boolean notifyEuroMillions = true;
    boolean notifyEuroDreams = true;
    boolean notifyDaily2pm = true;
    boolean notifyDaily9pm = true;
    /**
     * Updates topic subscriptions from the saved settings first, then finishes this activity
     * before starting the main one, so the intro screen is not left on the back stack.
     */
    private void goToMainActivity() {

        // update topic subscriptions
        MyFirebaseInstanceIdService.updateSubscriptions();

        IntroActivity.this.finish();
        Intent intent = new Intent(IntroActivity.this, MainFragmentActivity.class);

        startActivity(intent);
    }

    /**
     * Load-modify-save, so only the on/off state of that draw's stored schedule changes.
     */
    private void saveNotificationSetting(DrawType drawType, boolean enabled) {
        DrawSchedule schedule = AppPrefs.loadNotificationSchedule(IntroActivity.this, drawType);
        schedule.setNotificationOn(enabled);
        AppPrefs.saveNotificationSchedule(IntroActivity.this, schedule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introscreen);

        LayoutInflater inflater = LayoutInflater.from(LotteryApplication.getAppContext());
        inflater.inflate(R.layout.activity_introscreen, null);
    }

    /**
     * Its signature suits a layout click handler, and it assumes the view is a CheckBox. Lotto and
     * EuroMillions also update their jackpot preference; the other draws update only their
     * schedule.
     */
    public void setNotificationOptions(View view) {

        CheckBox checkBox = (CheckBox) view;

        switch (view.getId()) {


            case R.id.checkbox_lotto:
                Logger.debug("setting lotto to " + checkBox.isChecked());
                saveNotificationSetting(DrawType.LOTTO, checkBox.isChecked());
                AppPrefs.setLottoJackpotOn(this, checkBox.isChecked());
                notifyLotto = checkBox.isChecked();
                break;

            case R.id.checkbox_euromillions:
                Logger.debug("setting euro to " + checkBox.isChecked());
                saveNotificationSetting(DrawType.EURO, checkBox.isChecked());
                AppPrefs.setEuroJackpotOn(this, checkBox.isChecked());
                notifyEuroMillions = checkBox.isChecked();
                break;

            case R.id.checkbox_euroDreams:
                Logger.debug("setting eurodreams to " + checkBox.isChecked());
                saveNotificationSetting(DrawType.EURODREAMS, checkBox.isChecked());
                notifyEuroDreams = checkBox.isChecked();
                break;

            case R.id.checkbox_daily2pm:
                saveNotificationSetting(DrawType.DAILY2PM, checkBox.isChecked());
                notifyDaily2pm = checkBox.isChecked();
                break;

            case R.id.checkbox_daily9pm:
                notifyDaily9pm = checkBox.isChecked();
                saveNotificationSetting(DrawType.DAILY9PM, checkBox.isChecked());
                break;
        }
    }

    public void continuePressed(View view) {
        // check notification permissions
        checkNotificationPermission();
    }


    /**
     * Back does not call super. It runs the same permission check and moves forward to the main
     * activity.
     */
    @Override
    public void onBackPressed() {
        checkNotificationPermission();
    }
}
