// Stand-in for IronSource's entry (com.ironsource.mediationsdk.IronSource): init with an app key (a blank key logs
// an error and nothing becomes available) makes one rewarded video available; showRewardedVideo(placement) plays
// it for PLAY_MILLIS (opened, started, ended, rewarded with the placement's reward, closed) and then loads the
// next one. A blank placement or no available video fails the show. Callbacks run on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public static final long PLAY_MILLIS = 15000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LogListener logListener;
    private static RewardedVideoListener listener;
    private static volatile boolean available;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static void setLogListener(LogListener l) {
        logListener = l;
    }

    public static void setRewardedVideoListener(RewardedVideoListener l) {
        listener = l;
    }

    /**
     * The activity and adUnits are ignored here and one video becomes available right after init,
     * whereas IronSource's own init starts only the listed ad units and fetches their ads from its
     * servers.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.trim().isEmpty()) {
            log(IronSourceLogger.ERROR, "init failed: app key is empty");
            return;
        }
        log(IronSourceLogger.INFO, "init " + appKey);
        loadNext();
    }

    private static void loadNext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                available = true;
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo(final String placementName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!available || placementName == null || placementName.trim().isEmpty()) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - no ads to show for " + placementName));
                    return;
                }
                available = false;
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoAdEnded();
                        // The reward is fixed here at one Virtual Item, whereas IronSource grants
                        // the reward configured for the shown placement.
                        listener.onRewardedVideoAdRewarded(new Placement(placementName, "Virtual Item", 1));
                        listener.onRewardedVideoAdClosed();
                        loadNext();
                    }
                }, PLAY_MILLIS);
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void log(int level, String message) {
        if (logListener != null) {
            logListener.onLog(IronSourceLogger.IronSourceTag.API, message, level);
        }
    }
}
