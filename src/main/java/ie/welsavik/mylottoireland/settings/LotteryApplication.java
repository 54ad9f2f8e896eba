package ie.welsavik.mylottoireland.settings;

import android.app.Application;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the app context for the static helpers, and whether an activity is in
 * front or a screen is loading.
 */
public class LotteryApplication extends Application {

    private static LotteryApplication instance;
    private static boolean appVisible;
    private static boolean busy;
    public static FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // In-app values of the remote settings that the screens read, until a fetch brings others.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("use_native_banners_live", true);
        defaults.put("show_only_back_interstitials", false);
        defaults.put("consent_enabled", true);
        defaults.put("banner_bg_colour", "#FFFFFF");
        defaults.put("ad_interval", 120L);
        defaults.put("native_banner_refresh_seconds", 60L);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaults);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void activityResumed() {
        appVisible = true;
    }

    public static void activityPaused() {
        appVisible = false;
    }

    public static void onActivityDestroyed() {
        appVisible = false;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }

    public static void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    public static boolean isLoading() {
        return busy;
    }
}
