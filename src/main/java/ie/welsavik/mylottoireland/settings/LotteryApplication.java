package ie.welsavik.mylottoireland.settings;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the app context for the static helpers, and whether an activity is in
 * front or a screen is loading.
 */
public class LotteryApplication extends Application {

    private static LotteryApplication instance;
    private static boolean appVisible;
    private static boolean busy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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
