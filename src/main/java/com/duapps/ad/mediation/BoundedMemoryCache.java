package com.duapps.ad.mediation;

/**
 * The image memory cache's size limit in bytes.
 */
public class BoundedMemoryCache {
    /**
     * Bytes. KeyComparingMemoryCache copies this limit as its own.
     */
    public final int sizeLimit;

    public BoundedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }
}
