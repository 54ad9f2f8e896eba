// Stand-in for Firebase Analytics: events are recorded in memory here and sent nowhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String currentScreen;
    private volatile long sessionTimeoutMillis = 1800000L;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }

    /** Test hook: the names of the events logged so far, oldest first (the live list). */
    public List<String> getLoggedEvents() {
        return events;
    }

    /** Test hook: the screen name last set. */
    public String getCurrentScreen() {
        return currentScreen;
    }
}
