/*
 * Declares the events a video ad reports: playable, start, finish with close info, and failure
 * with an AdError.
 */
package com.duapps.ad.mediation;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;

public interface AdCallback {

    void onAdPlayable();

    /**
     * 视频广告被退出时调用
     */
    void onAdFinished(VideoCloseInfo closeInfo);

    /**
     * 视频广告开始播放时调用
     */
    void onAdStart();

    /**
     * 当视频广告请求失败时调用
     */
    void onAdFailed(AdError error);
}
