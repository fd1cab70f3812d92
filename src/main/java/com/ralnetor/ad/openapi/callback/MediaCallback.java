/*
 * Callbacks for a playback lifecycle, plus one that carries a platform id, an ad network rit id
 * and an eCPM string.
 */
package com.ralnetor.ad.openapi.callback;

public interface MediaCallback {
    void onRelease();

    void onSeek();

    void onResumePlay();

    void onPausePlay();

    void onPlay();

    void onMessage(int adNetworkPlatformId, String adNetworkRitId, String preEcpm);

    void onCreate();
}
