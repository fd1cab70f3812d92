// Stand-in for Facebook Audience Network's rewarded video (com.facebook.ads.RewardedVideoAd): loadAd fills it for a
// placement id (a blank id fails), show plays it for PLAY_MILLIS; every callback runs on the main looper. A shown or
// destroyed ad is invalidated.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unlike Audience Network, nothing is fetched and the ad never expires with time, so only show or
 * destroy invalidates it. The video closes itself after PLAY_MILLIS rather than when the user
 * closes it, and the click callback c(Ad) is never called.
 */
public class RewardedVideoAd implements Ad {
    public static final long PLAY_MILLIS = 15000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String placementId;
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.trim().isEmpty()) {
                    Log.w("FBAudienceNetwork", "invalid placement id");
                    listener.onError(RewardedVideoAd.this, new AdError(1011, "Invalid placement id"));
                    return;
                }
                loaded = true;
                invalidated = false;
                listener.b(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(RewardedVideoAd.this);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.a();
                        listener.b();
                    }
                }, PLAY_MILLIS);
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        invalidated = true;
    }
}
