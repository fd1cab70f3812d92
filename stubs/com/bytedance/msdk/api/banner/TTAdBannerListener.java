package com.bytedance.msdk.api.banner;

/**
 * Stand-in for GroMore's banner event listener.
 */
public interface TTAdBannerListener {
    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdClicked();

    void onAdShow();
}
