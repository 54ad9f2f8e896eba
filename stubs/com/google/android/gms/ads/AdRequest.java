// Stand-in for the Google Mobile Ads (AdMob) AdRequest: a request for an ad, which no ad
// network here fills.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
