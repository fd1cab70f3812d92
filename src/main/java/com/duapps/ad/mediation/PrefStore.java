/*
 * Wraps a single static SharedPreferences instance behind typed getters and setters, so the rest
 * of the SDK reads and writes settings by key. setPrefs must install the instance before any other
 * call. Every accessor goes through requirePrefs, which logs an error and throws while the
 * instance is missing. Writes use apply, so a value can be read back at once while it reaches disk
 * asynchronously.
 */
package com.duapps.ad.mediation;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * 配置管理器
 */
public class PrefStore {
    private static SharedPreferences prefs;
    private static final String TAG = "bm";

    static void setPrefs(SharedPreferences prefs) {
        PrefStore.prefs = prefs;
    }

    public static int getInt(String key, int defVal) {
        return requirePrefs().getInt(key, defVal);
    }

    public static String getString(String key, String defVal) {
        return requirePrefs().getString(key, defVal);
    }

    /**
     * A key that was never written reads as true, not false.
     */
    public static boolean getBoolean(String key) {
        return requirePrefs().getBoolean(key, true);
    }

    /**
     * A key that was never written reads as 0.
     */
    public static long getLong(String key) {
        return requirePrefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = requirePrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = requirePrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = requirePrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = requirePrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * Throws IllegalStateException until setPrefs has run, which in VideoSdk happens at the start
     * of init.
     */
    private static SharedPreferences requirePrefs() {
        if (prefs == null) {

            String errorMessage = "DuVideoAdSDK " + " is not initialized!";
            Log.e("ERROR", errorMessage);
            Log.e("ERROR", errorMessage);
            throw new IllegalStateException("DuVideoAd is not initialized!");
        }
        return prefs;
    }

    /**
     * Defaults to Log.DEBUG, which is 3, so the level checks of both 1 and 3 in VideoSdk pass
     * until a lower value is stored.
     */
    public static int getLogLevel() {
        return PrefStore.getInt("key_vsdk_log_pt", Log.DEBUG);
    }
}
