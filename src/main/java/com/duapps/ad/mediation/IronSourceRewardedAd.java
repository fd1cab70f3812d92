/*
 * Shown ad for one IronSource placement: show records the placement in IronSourceManager before
 * asking IronSource to play it, so later play events reach the right loader, and validity is
 * IronSource's rewarded-video availability, not checked per placement.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceRewardedAd extends BaseVideoAd {

    private static final String TAG = "aw";
    private final String placementName;

    public IronSourceRewardedAd(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String getChannel() {
        return "ironsource";
    }

    @Override
    public void show(Context context, int slotId) {
        IronSourceManager.setPlacement(placementName);
        IronSource.showRewardedVideo(placementName);
        AdStatsReporter.reportIronSource(context, slotId, 0);
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    public boolean isValid() {
        return IronSource.isRewardedVideoAvailable();
    }
}
