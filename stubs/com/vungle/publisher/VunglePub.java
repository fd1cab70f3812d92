// Stand-in for the Vungle SDK entry (com.vungle.publisher.VunglePub): starts once for an app id and its placement
// ids, caches one ad per placement on loadAd, plays it for PLAY_MILLIS and reports every event to the added
// listeners on the main looper. onPause during a play cuts it short (not a successful view).
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    public static final long PLAY_MILLIS = 15000L;
    private static final String TAG = "VunglePub";
    private static final VunglePub instance = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> cached = new HashSet<>();
    private boolean starting;
    private boolean initialized;
    private String playing;
    private Runnable playEnd;

    public static VunglePub getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, final String appId, final String[] placementIds,
                                     final VungleInitListener listener) {
        if (starting || initialized) {
            return false;
        }
        starting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (VunglePub.this) {
                    starting = false;
                    if (TextUtils.isEmpty(appId)) {
                        Log.w(TAG, "init failed: empty app id");
                    } else {
                        initialized = true;
                        if (placementIds != null) {
                            placements.addAll(Arrays.asList(placementIds));
                        }
                        Log.i(TAG, "started " + appId + " " + placements);
                    }
                }
                if (listener == null) {
                    return;
                }
                if (initialized) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new IllegalArgumentException("Vungle app id is empty"));
                }
            }
        });
        return true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void addEventListeners(VungleAdEventListener... added) {
        for (VungleAdEventListener l : added) {
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void loadAd(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean available;
                synchronized (VunglePub.this) {
                    available = initialized && !TextUtils.isEmpty(placementId) && placements.contains(placementId);
                    if (available) {
                        cached.add(placementId);
                    }
                }
                Log.i(TAG, "loadAd " + placementId + " -> " + available);
                for (VungleAdEventListener l : listeners) {
                    l.onAdAvailabilityUpdate(placementId, available);
                }
            }
        });
    }

    public synchronized boolean isAdPlayable(String placementId) {
        return initialized && playing == null && cached.contains(placementId);
    }

    /**
     * The config argument is ignored here, whereas the Vungle SDK applies the options an AdConfig
     * carries to that play.
     */
    public void playAd(final String placementId, AdConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdPlayable(placementId)) {
                    for (VungleAdEventListener l : listeners) {
                        l.onUnableToPlayAd(placementId, "no ad cached for " + placementId);
                    }
                    return;
                }
                synchronized (VunglePub.this) {
                    cached.remove(placementId);
                    playing = placementId;
                }
                for (VungleAdEventListener l : listeners) {
                    l.onAdStart(placementId);
                }
                playEnd = new Runnable() {
                    @Override
                    public void run() {
                        endPlay(true);
                    }
                };
                handler.postDelayed(playEnd, PLAY_MILLIS);
            }
        });
    }

    private void endPlay(boolean watchedToEnd) {
        final String placementId;
        synchronized (this) {
            placementId = playing;
            playing = null;
            playEnd = null;
        }
        for (VungleAdEventListener l : listeners) {
            // The call-to-action flag is always false here, whereas the Vungle SDK reports true
            // when the user clicked through the ad.
            l.onAdEnd(placementId, watchedToEnd, false);
        }
        loadAd(placementId);
    }

    /**
     * Empty in this stub, whereas in the Vungle SDK onResume is one of the activity lifecycle
     * calls that VunglePub expects from the host.
     */
    public void onResume() {
    }

    public void onPause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playEnd != null) {
                    handler.removeCallbacks(playEnd);
                    endPlay(false);
                }
            }
        });
    }
}
