/*
 * Wraps a Vungle placement id as a video ad. show plays it through VunglePub and reports result 0
 * for "vungle". isValid asks Vungle whether the placement is playable, and destroy releases
 * nothing and returns false.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.vungle.publisher.VunglePub;

public final class VunglePlacementAd extends BaseVideoAd {
    private final String placementId;

    public VunglePlacementAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final String getChannel() {
        return "vungle";
    }

    @Override
    public final void show(Context context, int slotId) {
        VunglePub.getInstance().playAd(placementId, null);
        AdStatsReporter.reportVungle(context, slotId, 0);
    }

    @Override
    public final boolean isValid() {
        return VunglePub.getInstance().isAdPlayable(placementId);
    }

    @Override
    public final boolean destroy() {
        return false;
    }
}
