/*
 * Wraps an Intowow rewarded video ad as a BaseVideoAd for channel "intowow"; every method checks
 * the reference first, so once destroy() clears it, show() does nothing and isValid() returns
 * false.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.intowow.sdk.RewardedVideoAd;

public final class IntowowVideoAdWrapper extends BaseVideoAd {

    private RewardedVideoAd rewardedVideoAd;

    public IntowowVideoAdWrapper(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public final String getChannel() {
        return "intowow";
    }

    @Override
    public final void show(Context context, int slotId) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
            // Stats code 0 is reported only when the ad was actually shown.
            AdStatsReporter.reportIntowow(context, slotId, 0);
        }
    }

    @Override
    public final boolean isValid() {
        return rewardedVideoAd != null && rewardedVideoAd.isValid();
    }

    @Override
    public final boolean destroy() {
        // A second destroy() does nothing, because the reference is cleared here. Always returns
        // false.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
        return false;
    }

}
