// Stand-in for the Unity Ads entry (com.unity3d.ads.UnityAds): starts once for a game id, loads one ad per
// placement, plays it over the given activity for PLAY_MILLIS and reports to its listeners on the main looper.
// The finish state is COMPLETED when the activity is still there at the end of the play, SKIPPED when it is gone.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnityAds {
    public static final long PLAY_MILLIS = 15000L;
    private static final String TAG = "UnityAds";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static String gameId;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR
    }

    private UnityAds() {
    }

    public static void initialize(Context context, final String id, final IUnityAdsListener listener) {
        if (TextUtils.isEmpty(id)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                    }
                }
            });
            return;
        }
        synchronized (UnityAds.class) {
            if (gameId == null) {
                gameId = id;
                Log.i(TAG, "initialized with game id " + id);
            }
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized boolean isInitialized() {
        return gameId != null;
    }

    public static void load(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    error(UnityAdsError.NOT_INITIALIZED, "load " + placementId + " before initialize");
                } else if (TextUtils.isEmpty(placementId)) {
                    error(UnityAdsError.INVALID_ARGUMENT, "empty placement id");
                } else {
                    synchronized (UnityAds.class) {
                        ready.add(placementId);
                    }
                    for (IUnityAdsListener l : listeners) {
                        l.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(final Activity activity, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasReady;
                synchronized (UnityAds.class) {
                    wasReady = ready.remove(placementId);
                }
                if (!wasReady) {
                    error(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                    return;
                }
                for (IUnityAdsListener l : listeners) {
                    l.onUnityAdsStart(placementId);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here the finish state only reflects whether the activity is still alive
                        // after the fixed PLAY_MILLIS, whereas Unity Ads reports SKIPPED when the
                        // user skips the ad and COMPLETED when it plays through.
                        boolean gone = activity == null || activity.isFinishing() || activity.isDestroyed();
                        FinishState state = gone ? FinishState.SKIPPED : FinishState.COMPLETED;
                        for (IUnityAdsListener l : listeners) {
                            l.onUnityAdsFinish(placementId, state);
                        }
                    }
                }, PLAY_MILLIS);
            }
        });
    }

    private static void error(UnityAdsError error, String message) {
        Log.w(TAG, error + ": " + message);
        for (IUnityAdsListener l : listeners) {
            l.onUnityAdsError(error, message);
        }
    }
}
