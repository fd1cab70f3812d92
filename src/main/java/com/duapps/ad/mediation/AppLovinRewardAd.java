/*
 * Wraps one preloaded AppLovin incentivized interstitial together with the four listeners it must
 * be shown with, so the adapter that built it receives its events. Readiness comes from the
 * interstitial itself. destroy dismisses it and drops every reference, after which isValid is
 * false and show does nothing.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinRewardAd
        implements VideoAd {
    private AppLovinIncentivizedInterstitial interstitial;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinRewardAd(AppLovinIncentivizedInterstitial interstitial,
                            AppLovinAdRewardListener rewardListener,
                            AppLovinAdVideoPlaybackListener playbackListener,
                            AppLovinAdDisplayListener displayListener,
                            AppLovinAdClickListener clickListener) {
        this.interstitial = interstitial;
        this.rewardListener = rewardListener;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
    }

    @Override
    public String getChannel() {
        return "applovinvideo";
    }

    @Override
    public void show(Context context, int slotId) {
        if (interstitial != null) {
            // Passing the adapter's listeners here routes reward, playback, display and click
            // events back to that adapter; the stat with code 0 is reported only when an
            // interstitial was present to show.
            interstitial.show(context, rewardListener, playbackListener, displayListener, clickListener);
            AdStatsReporter.reportApplovin(context, slotId, 0);
        }
    }

    @Override
    public boolean isReady() {
        return isValid();
    }

    @Override
    public final boolean isValid() {
        if (interstitial == null) {
            return false;
        }
        // Ready only while AppLovin reports the preloaded ad as displayable.
        return interstitial.isAdReadyToDisplay();
    }

    @Override
    public boolean destroy() {
        if (interstitial != null) {
            interstitial.dismiss();
        }
        interstitial = null;
        rewardListener = null;
        playbackListener = null;
        displayListener = null;
        clickListener = null;
        return true;
    }
}
