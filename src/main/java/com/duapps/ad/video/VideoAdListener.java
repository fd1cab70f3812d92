package com.duapps.ad.video;

import com.duapps.ad.AdError;

/**
 * Slot events, called on the main looper.
 */
public interface VideoAdListener {

    void onAdStart();

    void onAdError(AdError error);

    void onAdEnd(VideoCloseInfo closeInfo);

    void onAdPlayable();
}
