/*
 * A single enum instance tracks Activity lifecycle events. Its lifecycleListener passes each event
 * on to every non-null callback added with addLifecycleCallbacks, in the HashSet's unspecified
 * order. The resume and pause handlers also keep a weak reference to the most recently resumed
 * Activity, and getForegroundActivity reads it. The tracker only sees events once
 * lifecycleListener is registered with the Application. Until then, getForegroundActivity returns
 * null and no added callback is called.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public enum ActivityTracker {
    instance;

    static final String LOG_TAG = ActivityTracker.class.getSimpleName();

    /**
     * getInstance only reads this flag. While it is false, every call logs an error, yet the
     * instance is still returned.
     */
    static boolean hasLifecycleCallbacks = false;

    /**
     * As a HashSet, adding the same callbacks object twice keeps one entry, and a null entry can
     * be stored. Each loop in lifecycleListener skips null entries.
     */
    private final Set<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new HashSet<Application.ActivityLifecycleCallbacks>();
    /**
     * A weak reference, so tracking does not keep a resumed Activity in memory. The field is null
     * when no Activity is resumed or after a pause.
     */
    private WeakReference<Activity> foregroundActivity = null;

    public static ActivityTracker getInstance() {
        if (!hasLifecycleCallbacks) {
            Log.e(LOG_TAG, "no life cycle callbacks available, malfunction of some mediation SDK may be found");
        }
        return ActivityTracker.instance;
    }

    /**
     * Each handler passes the same arguments on to the added callbacks. Only resume and pause also
     * change foregroundActivity, and they do so before passing the event on.
     */
    final Application.ActivityLifecycleCallbacks lifecycleListener = new Application.ActivityLifecycleCallbacks() {

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                if (callbacks != null) {
                    callbacks.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (activity != null) {
                new StringBuilder("onActivityDestroyed ").append(activity.getClass().getSimpleName());
            }
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                if (callback != null) {
                    callback.onActivityDestroyed(activity);
                }
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // When A pauses and B then resumes, the foreground goes A, then null, then B. So
            // between the two events getForegroundActivity returns null.
            if (foregroundActivity != null) foregroundActivity.clear();
            foregroundActivity = null;
            if (activity != null) {
                new StringBuilder("onActivityPaused clear foreground ").append(activity.getClass().getSimpleName());
            }
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                if (callback != null) {
                    callback.onActivityPaused(activity);
                }
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // The old reference is cleared before being replaced, so a stale Activity can never be
            // returned once a new one resumes.
            if (foregroundActivity != null) {
                foregroundActivity.clear();
                foregroundActivity = null;
            }

            // A null activity is still wrapped. get() then returns null, the same as an Activity
            // that has been collected.
            foregroundActivity = new WeakReference<Activity>(activity);
            if (activity != null) {
                new StringBuilder("onActivityResumed set foreground ").append(activity.getClass().getSimpleName());
            }
            for (Application.ActivityLifecycleCallbacks callback : lifecycleCallbacks) {
                if (callback != null) {
                    callback.onActivityResumed(activity);
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                if (callbacks != null) {
                    callbacks.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                if (callbacks != null) {
                    callbacks.onActivityStarted(activity);
                }
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                if (callbacks != null) {
                    callbacks.onActivityStopped(activity);
                }
            }
        }
    };

    /**
     * This does not register anything with the Application. Callbacks only fire once
     * lifecycleListener receives events.
     */
    public final void addLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        lifecycleCallbacks.add(callbacks);
    }

    /**
     * Returns null in two cases: when no Activity is resumed, and when the resumed one has already
     * been garbage collected.
     */
    public final Activity getForegroundActivity() {
        if (foregroundActivity == null) return null;
        return foregroundActivity.get();
    }
}
