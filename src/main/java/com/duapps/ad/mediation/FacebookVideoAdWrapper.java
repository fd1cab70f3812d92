/*
 * Adapts a loaded Facebook rewarded video ad to BaseVideoAd under channel "facebook"; it counts as
 * valid only while loaded and not invalidated.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;

/**
 * fb视频广告
 */

public final class FacebookVideoAdWrapper extends BaseVideoAd {

    private final RewardedVideoAd ad;

    public FacebookVideoAdWrapper(RewardedVideoAd rewardedVideoAd) {
        this.ad = rewardedVideoAd;
    }

    @Override
    public final String getChannel() {
        return "facebook";
    }

    @Override
    public final void show(Context context, int slot) {
        ad.show();
        // Stats code 0 is sent on show; the loader's listener sends codes 1, 2 and 3.
        AdStatsReporter.reportFacebook(context, slot, 0);
    }

    @Override
    public final boolean isValid() {
        return ad.isAdLoaded() && !ad.isAdInvalidated();
    }

    @Override
    public final boolean destroy() {
        ad.destroy();
        // Returns false in every case.
        return false;
    }
}
