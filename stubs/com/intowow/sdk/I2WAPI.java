// Stand-in for the Intowow SDK's entry (com.intowow.sdk.I2WAPI): init (loads fail before it) and the host
// activity's resume and pause, which are only logged here.
package com.intowow.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class I2WAPI {
    private static final String TAG = "I2WAPI";
    private static volatile boolean initialized;

    public static void init(Context context, boolean testMode, boolean previewMode) {
        initialized = true;
        Log.i(TAG, "init test=" + testMode + " preview=" + previewMode);
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void onActivityResume(Activity activity) {
        Log.d(TAG, "resume " + activity);
    }

    public static void onActivityPause(Activity activity) {
        Log.d(TAG, "pause " + activity);
    }
}
