package com.duapps.ad.mediation;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One native video ad of the download channel and its download and play state. cacheKey holds
 * the disk cache key of the downloaded video. Each instance has its own key, so the player's events
 * reach the ad it plays even when a later batch brings the same ad again.
 */
public final class AdInfo {
    /**
     * Shared by every instance in the process, so seq values never repeat there.
     */
    private static final AtomicLong sequence = new AtomicLong();

    public enum AdStatus {
        INIT, DOWNLOADING, READY, SHOWING, COMPLETED, FAILED
    }

    public final int slotId;
    public final long id;
    public final String logId;
    public final String resourceUrl;
    public String cacheKey;
    /**
     * Volatile because download and player events update it from different threads.
     */
    public volatile AdStatus status = AdStatus.INIT;
    public boolean clicked;
    public int downloadRetryCount;
    /**
     * Makes the key unique even for two instances with the same slot and ad id.
     */
    private final long seq = sequence.incrementAndGet();

    public AdInfo(NativeAd ad, int slotId) {
        this.slotId = slotId;
        this.id = ad.getId();
        this.logId = ad.getLogId();
        this.resourceUrl = ad.getVideoUrl();
    }

    public String getKey() {
        // For example slot 1001, ad 1 and the third instance made gives "1001_1_3".
        return slotId + "_" + id + "_" + seq;
    }

    /**
     * The extra VideoFullScreenActivity is started with; it finds this ad again by its key.
     */
    public String toAdData() {
        try {
            return new JSONObject().put("key", getKey()).put("sid", slotId).put("id", id)
                    .put("logid", logId).toString();
        } catch (JSONException e) {
            // Callers get null and no usable extra.
            return null;
        }
    }
}
