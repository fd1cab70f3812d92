/*
 * Wraps android.util.Log under the DuVideoSdk tag. Every debug method funnels into d(tag, msg),
 * which prints only when VideoSdk.isDebug() is true, while logError always writes.
 */
package com.duapps.ad.mediation;

import android.util.Log;

/**
 * SDK logging: debug lines only in a debug environment, errors always.
 */
public final class AdLog {
    private static final String TAG = "DuVideoSdk";

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void logMessage(String msg) {
        d(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * The tag becomes "DuVideoSdk-" followed by the given tag.
     */
    public static void logTagged(String tag, String msg) {
        d(TAG + "-" + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (VideoSdk.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(TAG + "-" + tag, msg, t);
    }

    /**
     * For example, format("pull", "ok") gives "[pull] ok".
     */
    public static String format(String title, String msg) {
        return "[" + title + "] " + msg;
    }
}
