package com.duapps.ad.video;

/**
 * Version of the video cache format, sent with the cache stats.
 */
public final class VideoCache {
    private static final int VERSION = 1;

    public static int getVersion() {
        return VERSION;
    }
}
