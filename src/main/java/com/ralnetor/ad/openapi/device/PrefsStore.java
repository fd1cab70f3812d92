/*
 * Wraps one SharedPreferences file, either the context's default file or a named private one, with
 * typed get and put methods. Each write opens a fresh editor into the editor field, makes one
 * change and commits it synchronously; only putIntAsync uses apply. Reads pass straight through
 * with the caller's default, and getInstance lazily builds one instance on the default file.
 */
package com.ralnetor.ad.openapi.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralnetor.ad.openapi.BaseApplication;

/**
 * 轻量级数据存储
 */

public class PrefsStore {

    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PrefsStore() {

    }

    private static class Holder {
        /**
         * The holder class is initialized on the first getInstance call, so JVM
         * class-initialization rules create this instance lazily and only once.
         */
        private final static PrefsStore instance = new PrefsStore(BaseApplication.getContext());
    }

    public static PrefsStore getInstance() {
        return Holder.instance;
    }

    public PrefsStore(Context context, String name) {
        this.context = context;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public PrefsStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean remove(String key) {
        editor = prefs.edit();
        editor.remove(key);
        // commit writes to disk synchronously and returns false if the write failed; the put
        // methods below discard that result.
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);

    }

    public void putString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * defaultValue is only returned when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);

    }

    public void putInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putIntAsync(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        // Throws ClassCastException if the key holds a value of another type, as with the other
        // typed getters.
        return this.prefs.getLong(key, defaultValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void clear() {
        editor = prefs.edit();
        editor.clear();
        // Removes every key in this file; for the default file that includes all AppSettings
        // values.
        editor.commit();
    }

}
