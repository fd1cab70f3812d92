package com.duapps.ad.mediation;

import android.graphics.BitmapFactory;

/**
 * What to decode and at which size: the image uri, where to read it, the target size and how to
 * scale to it.
 */
public final class DecodeRequest {
    /**
     * imageKey names the decoded result in the memory cache; imageUri is what the downloader
     * opens, with extraForDownloader passed to it.
     */
    public final String imageKey;
    public final String imageUri;
    public final Dimensions targetSize;
    public final int scaleMode;
    public final int viewScaleType;
    public final boolean considerExif;
    public final BitmapFactory.Options decodingOptions;
    public final Downloader downloader;
    public final Object extraForDownloader;

    /**
     * Everything is stored as given; decodingOptions is kept by reference, so later changes to
     * that object show here.
     */
    public DecodeRequest(String imageKey, String imageUri, Dimensions targetSize, int scaleMode,
                         int viewScaleType, boolean considerExif, BitmapFactory.Options decodingOptions,
                         Downloader downloader, Object extraForDownloader) {
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.targetSize = targetSize;
        this.scaleMode = scaleMode;
        this.viewScaleType = viewScaleType;
        this.considerExif = considerExif;
        this.decodingOptions = decodingOptions;
        this.downloader = downloader;
        this.extraForDownloader = extraForDownloader;
    }
}
