// Stand-in for the Google Mobile Ads (AdMob) InitializationStatus: the state of the started SDK.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
