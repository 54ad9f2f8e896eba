// Stand-in for the Google Mobile Ads (AdMob) AdListener: hears how an ad request ended.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
