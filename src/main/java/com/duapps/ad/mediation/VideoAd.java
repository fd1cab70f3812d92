/*
 * Contract for one loaded video ad: channel, readiness, validity, display, release.
 */
package com.duapps.ad.mediation;

import android.content.Context;

public interface VideoAd {

    boolean isReady();

    String getChannel();

    boolean isValid();

    void show(Context context, int slotId);

    boolean destroy();
}
