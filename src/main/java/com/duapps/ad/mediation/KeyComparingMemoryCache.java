package com.duapps.ad.mediation;

import java.util.Comparator;

/**
 * A memory cache that treats keys the comparator finds equal as one image.
 */
public final class KeyComparingMemoryCache extends BoundedMemoryCache {
    public final BoundedMemoryCache cache;
    public final Comparator<String> keyComparator;

    public KeyComparingMemoryCache(BoundedMemoryCache cache, Comparator<String> keyComparator) {
        // Uses the wrapped cache's byte limit as its own.
        super(cache.sizeLimit);
        this.cache = cache;
        this.keyComparator = keyComparator;
    }
}
