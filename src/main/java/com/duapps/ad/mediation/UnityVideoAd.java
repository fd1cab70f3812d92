/*
 * Wraps one Unity Ads placement id as a BaseVideoAd. Validity is asked live from UnityAds.isReady
 * on each call, show plays the placement, and a stats event with code 0 is reported.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.UnityAds;

/**
 * One ready Unity Ads placement; it plays over the given activity, or the foreground one.
 */
public final class UnityVideoAd extends BaseVideoAd {
    private final String placementId;

    public UnityVideoAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final String getChannel() {
        return "unity";
    }

    @Override
    public final void show(Context context, int slotId) {
        // UnityAds.show needs an Activity, so any other context falls back to the tracker's
        // foreground activity; the stats report still gets the original context.
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityTracker.getInstance().getForegroundActivity();
        UnityAds.show(activity, placementId);
        AdStatsReporter.reportUnity(context, slotId, 0);
    }

    @Override
    public final boolean isValid() {
        return UnityAds.isReady(placementId);
    }

    @Override
    public final boolean destroy() {
        // Nothing is held locally to free, so destroy does no work and reports false.
        return false;
    }
}
