/*
 * Builds a new TTVideoOption on each call. The two factories differ only in the mute flag and the
 * AdMob app volume: unmuted at 1.0 for full-screen video and muted at 0 for native video.
 */
package com.ralnetor.ad.openapi.device;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * 聚合广告的视频播放配置
 */
public class VideoOptionFactory {

    /**
     * 全屏/插屏视频: 有声播放
     */
    public static TTVideoOption createDefaultOption() {
        return new TTVideoOption.Builder()
                .setMuted(false)
                .setAdmobAppVolume(1.0f)
                .build();
    }

    /**
     * 信息流视频: 静音播放
     */
    public static TTVideoOption createNativeOption() {
        return new TTVideoOption.Builder()
                .setMuted(true)
                .setAdmobAppVolume(0.f)
                .build();
    }
}
