package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;

/**
 * a ad loader wrapper
 * define operation to load ad
 */
public abstract class AdLoader<T extends VideoAd> {
    public final int slotId;
    public final Context appContext;
    public int retryCount;
    public long startDelay;
    /**
     * Starts with slot -1 until a real config is assigned.
     */
    public ChannelConfig config = new ChannelConfig(-1);
    protected boolean loaded = false;
    public boolean loading = false;
    public int startIndex;
    /**
     *  ad loading timeout ,default timeout is 2 seconds
     */
    private final long timeoutMs;
    /**
     * network name
     */
    private final String networkName;

    /**
     * Ad loader constructor,set Slot id,ad network name and ad loading timeout time
     */
    public AdLoader(Context context, int slotId, final String networkName) {
        this.appContext = context.getApplicationContext();
        this.slotId = slotId;
        // Fixed at 2000 ms and not configurable through the constructor.
        this.timeoutMs = 2000;
        this.networkName = networkName;
    }

    public abstract void load();

    public abstract void stop();
    /**
     * Sending message to handler,for the class{@link AdLoader}
     */
    public final void sendMessage(int event, Object payload) {
        Handler h = VideoAdManager.getInstance().managerHandler;
        // Messages are silently dropped if the manager handler does not exist yet.
        if (h == null) {
            return;
        }
        h.obtainMessage(event, new AdMessage(slotId, networkName, payload)).sendToTarget();
    }

    public int getMaxRetries() {
        return 2;
    }

    public final void retry() {
        //before max retry we retry aggressively,then we do it slowly
        if (retryCount < getMaxRetries()) {
            //fast retry
            scheduleRetry(25000L);
            retryCount=retryCount+1;
        } else {
            //slow retry
            scheduleRetry(1500000L);
        }
    }

    protected abstract void scheduleRetry(long retryIntervalMs);

    /**
     * fetch ad with network {@link ChannelConfig}
     */
    public abstract void fetch(Context context, ChannelConfig config);

    public abstract void release();

    public final boolean isLoaded() {
        return loaded;
    }
}
