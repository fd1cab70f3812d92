// Stand-in for AppLovin's SDK handle (com.applovin.sdk.AppLovinSdk): one per process, started by initializeSdk.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private boolean initialized;

    public static synchronized void initializeSdk(Context context) {
        // Marks the SDK started at once; AppLovin starts it asynchronously.
        getInstance(context).initialized = true;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
