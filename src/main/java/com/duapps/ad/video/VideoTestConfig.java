package com.duapps.ad.video;

/**
 * Test settings a host may set before loading ads.
 */
public final class VideoTestConfig {
    public static boolean debugEnabled = false;
    public static String admobTestDeviceId;

    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }
}
