/*
 * Process-wide enum singleton holding a concurrent map from string keys to AdInfo, reachable
 * through INSTANCE or getInstance.
 */
package com.duapps.ad.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum AdCacheRegistry {
    INSTANCE;

    private static final String TAG = AdCacheRegistry.class.getSimpleName();
    public final Map<String, AdInfo> adsByKey = new ConcurrentHashMap<>();

    public static AdCacheRegistry getInstance() {
        return INSTANCE;
    }
}
