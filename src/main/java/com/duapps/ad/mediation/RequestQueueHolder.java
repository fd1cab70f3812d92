/*
 * Process-wide singleton, created eagerly when the class loads, holding the last queue passed to
 * init; the field is volatile so other threads see the new reference.
 */
package com.duapps.ad.mediation;

/**
 * Keeps the image queue that VideoSdk.init built.
 */
public final class RequestQueueHolder {
    private static final RequestQueueHolder instance = new RequestQueueHolder();
    private volatile RequestQueue requestQueue;

    public static RequestQueueHolder getInstance() {
        return instance;
    }

    public void init(RequestQueue queue) {
        requestQueue = queue;
    }
}
