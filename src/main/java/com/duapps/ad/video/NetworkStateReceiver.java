package com.duapps.ad.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.duapps.ad.mediation.EventBus;
import com.duapps.ad.mediation.NetworkUtil;

/**
 * Keeps the network state and tells the loaders waiting on it: type 8 "CN_AVAILABLE" when any
 * network comes up, and "CW_AVAILABLE" as well when it is Wi-Fi.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Updated on each connectivity broadcast; it is false until the first one arrives.
     */
    public static boolean networkAvailable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        networkAvailable = NetworkUtil.isNetworkAvailable(context);
        // A lost network dispatches nothing; listeners hear only when a network comes back.
        if (!networkAvailable) {
            return;
        }
        EventBus.instance.dispatch(8, "CN_AVAILABLE", null);
        // Wi-Fi gets both events, CN_AVAILABLE first.
        if (NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
            EventBus.instance.dispatch(8, "CW_AVAILABLE", null);
        }
    }
}
