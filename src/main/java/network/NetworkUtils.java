/*
 * Reports whether the active network is connected, using LotteryApplication's context, which is
 * set in its onCreate.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ie.welsavik.mylottoireland.settings.LotteryApplication;

/**
 * Whether the device has a network connection.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) LotteryApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
