/*
 * Shares one IronSource rewarded-video listener among the IronSourceRewardedVideoAd loaders by
 * keeping them in a static map keyed by placement name. The first addListener call registers
 * activity callbacks; IronSource itself is initialized on the next activity creation that finds a
 * non-empty app key, and the shared listener is installed at that point. Play events (opened,
 * closed, started, ended) go to the loader for the placement last set by setPlacement, or to every
 * loader when none matches. Click and reward events use the placement carried by the event, while
 * availability changes and show failures always reach every loader. All state is static and
 * unsynchronized, shared by the whole process.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.sdk.controller.ControllerActivity;

import java.util.HashMap;
import java.util.Map;

public class IronSourceManager {

    private static final String TAG = "av";
    /**
     * Set by IronSourceRewardedAd.show just before showing, so play events can be routed to the
     * loader that owns the shown placement.
     */
    private static String currentPlacement;
    /**
     * One loader per placement name; adding a second loader under the same name replaces the
     * first, and empty names are never stored.
     */
    private static Map<String, IronSourceRewardedVideoAd> listeners = new HashMap<>();
    private static RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            // With no loaders registered the event is dropped.
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            // Example: with loaders for "p1" and "p2" and currentPlacement "p1", only the "p1"
            // loader hears the open; if currentPlacement is empty or names an unknown placement,
            // both loaders hear it.
            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedVideoAd listener = listeners.get(currentPlacement);
                if (listener != null) {
                    listener.listener.onRewardedVideoAdOpened();
                    return;
                }
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAdOpened();
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedVideoAd listener = listeners.get(currentPlacement);
                if (listener != null) {
                    listener.listener.onRewardedVideoAdClosed();
                    return;
                }
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            // Availability carries no placement here, so each loader receives it and decides for
            // itself.
            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAvailabilityChanged(available);
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedVideoAd listener = listeners.get(currentPlacement);
                if (listener != null) {
                    listener.listener.onRewardedVideoAdStarted();
                    return;
                }
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAdStarted();
                }
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            String placementName = placement.getPlacementName();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            // Routing uses the placement name from the event rather than currentPlacement; an
            // unmatched name falls back to a broadcast, as the play events do.
            IronSourceRewardedVideoAd listener = listeners.get(placementName);
            if (listener != null) {
                listener.listener.onRewardedVideoAdClicked(placement);
                return;
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd l = entry.getValue();
                if (l != null) {
                    l.listener.onRewardedVideoAdClicked(placement);
                }
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String placementName = placement.getPlacementName();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            IronSourceRewardedVideoAd listener = listeners.get(placementName);
            if (listener != null) {
                listener.listener.onRewardedVideoAdRewarded(placement);
                return;
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd l = entry.getValue();
                if (l != null) {
                    l.listener.onRewardedVideoAdRewarded(placement);
                }
            }
        }

        @Override
        public void onRewardedVideoAdEnded() {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            if (!TextUtils.isEmpty(currentPlacement)) {
                IronSourceRewardedVideoAd listener = listeners.get(currentPlacement);
                if (listener != null) {
                    listener.listener.onRewardedVideoAdEnded();
                    return;
                }
            }

            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAdEnded();
                }
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            // A show failure is broadcast to every loader even when a placement was set.
            for (Map.Entry<String, IronSourceRewardedVideoAd> entry : listeners.entrySet()) {
                IronSourceRewardedVideoAd listener = entry.getValue();
                if (listener != null) {
                    listener.listener.onRewardedVideoAdShowFailed(error);
                }
            }
        }
    };
    /**
     * Ensures the activity callbacks are added only once, however many loaders call addListener.
     */
    private static boolean lifecycleRegistered = false;
    /**
     * Stays false while the app key is empty, so each later activity creation tries initialization
     * again until a key is available.
     */
    private static boolean ironSourceInitialized = false;
    private static final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!ironSourceInitialized) {
                activity.getApplicationContext();
                String appKey = VideoSdk.getIronsourceAppKey();
                if (TextUtils.isEmpty(appKey)) {
                    return;
                }
                // Installs a log listener whose onLog does nothing, before init is called.
                IronSource.setLogListener(new LogListener() {
                    @Override
                    public void onLog(IronSourceLogger.IronSourceTag tag, String message, int category) {
                    }
                });
                // The key is trimmed of surrounding whitespace and init is limited to the rewarded
                // video ad unit; the shared listener is set right after.
                IronSource.init(activity, appKey.trim(), IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.setRewardedVideoListener(rewardedVideoListener);
                ironSourceInitialized = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause are forwarded for every activity except IronSource's
            // ControllerActivity.
            if (!(activity instanceof ControllerActivity)) {
                IronSource.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!(activity instanceof ControllerActivity)) {
                IronSource.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Must be called before the show so that opened, started, ended and closed reach this
     * placement's loader; the value is kept until the next call.
     */
    public static void setPlacement(String placement) {
        currentPlacement = placement;
    }

    public static void addListener(IronSourceRewardedVideoAd loader, String placementName) {
        // Registration happens even when placementName is empty, so such a loader still triggers
        // initialization but is not in the map and receives no events.
        if (!lifecycleRegistered) {
            ActivityTracker.getInstance().addLifecycleCallbacks(activityCallbacks);
            lifecycleRegistered = true;
        }
        if (TextUtils.isEmpty(placementName)) {
            return;
        }
        if (!TextUtils.isEmpty(placementName)) {
            listeners.put(placementName, loader);
        }
    }
}
