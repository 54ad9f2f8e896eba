// Stand-in for the Google Mobile Ads (AdMob) MobileAds: starts the ads SDK, which has no
// ad networks here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static float appVolume = 1f;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** The volume that ads would play at, from 0 (muted) to 1. */
    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
