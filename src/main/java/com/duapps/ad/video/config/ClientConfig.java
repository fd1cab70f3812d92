package com.duapps.ad.video.config;

/**
 * Host callbacks for shows and clicks of any channel.
 */
public interface ClientConfig {

    void onAdShow();

    void onAdClick(int slotId, String channel);
}
