package com.duapps.ad.mediation;

import com.duapps.ad.entity.strategy.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One native video ad of the download channel and its download and play state. filePath holds
 * the disk cache key of the downloaded video.
 */
public final class AdInfo {

    public enum AdStatus {
        INIT, DOWNLOADING, READY, SHOWING, COMPLETED, FAILED
    }

    public final NativeAd nativeAd;
    public final int slotId;
    public final long id;
    public final String logId;
    public final String resourceUrl;
    public String filePath;
    public volatile AdStatus status = AdStatus.INIT;
    public boolean clicked;
    public int downloadRetryCount;

    public AdInfo(NativeAd ad, int slotId) {
        this.nativeAd = ad;
        this.slotId = slotId;
        this.id = ad.getId();
        this.logId = ad.getLogId();
        this.resourceUrl = ad.getVideoUrl();
    }

    public String getKey() {
        return slotId + "_" + id;
    }

    /**
     * The extra VideoFullScreenActivity is started with; it finds this ad again by its key.
     */
    public String toAdData() {
        try {
            return new JSONObject().put("key", getKey()).put("sid", slotId).put("id", id)
                    .put("logid", logId).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
