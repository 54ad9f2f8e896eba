package ie.welsavik.mylottoireland.settings;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.common.io.ByteStreams;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import network.HttpClient;
import storage.LotteryDatabase;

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

    /** Closes the lottery database and deletes its file. */
    public static void clearDatabase(Context context) {
        LotteryDatabase.INSTANCE_LOTTERY.close();
        context.deleteDatabase(LotteryDatabase.INSTANCE_LOTTERY.getFileName());
    }

    /**
     * Downloads the server's database file from location into the lottery database's place; the
     * next query opens it.
     */
    public static void copyDatabase(Context context, String location) {
        LotteryDatabase.INSTANCE_LOTTERY.close();
        InputStream in = HttpClient.openStream(Uri.parse(location).buildUpon());
        if (in == null) {
            return;
        }
        File file = context.getDatabasePath(LotteryDatabase.INSTANCE_LOTTERY.getFileName());
        file.getParentFile().mkdirs();
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            ByteStreams.copy(source, out);
        } catch (IOException e) {
            Logger.error("Could not copy the database: " + e);
        }
    }
}
