/*
 * Video ad handle for the AdMob channel that holds no ad of its own. Readiness and validity both
 * ask AdmobManager about the shared rewarded video, and show plays that video.
 */
package com.duapps.ad.mediation;

import android.content.Context;

public final class AdmobVideoAd implements VideoAd {
    @Override
    public final String getChannel() {
        return "admobv";
    }

    @Override
    public final void show(Context context, int slotId) {
        AdmobManager.show(slotId);
        AdStatsReporter.reportAdmob(context, slotId, 0);
    }

    @Override
    public final boolean isReady() {
        return AdmobManager.isLoaded();
    }

    @Override
    public final boolean isValid() {
        return AdmobManager.isLoaded();
    }

    @Override
    public final boolean destroy() {
        return true;
    }
}
