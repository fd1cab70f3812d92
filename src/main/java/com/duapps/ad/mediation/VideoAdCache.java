/*
 * Holds one slot's loaded video ads as a queue per channel name, with totalCount tracking ads
 * across all queues. pollAd takes an ad and peekAd looks at one, both following a caller-given
 * channel priority. purgeInvalidAds and clearInvalid drop ads that fail isReady or isValid and
 * destroy them. Each queue is locked on itself while it is read or changed. VideoAdManager appends
 * arriving ads directly, and "has ad" notices go out as what 256 messages on the handler given at
 * construction.
 */
package com.duapps.ad.mediation;

import android.os.Handler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdCache {
    static final String TAG = "ad";
    /**
     * Channel name to FIFO queue; queues are created lazily by VideoAdManager, and no code here
     * removes a map entry.
     */
    final Map<String, LinkedList<VideoAd>> channelCaches = new ConcurrentHashMap<>();
    final int cacheId;
    /**
     * Ads across all queues, raised on each add and lowered on each poll or removal.
     */
    int totalCount;

    private final Handler handler;
    /** This slot's last "has ad" request; the handler is shared by all slots. */
    private AdMessage hasAdMessage;

    public VideoAdCache(int slotId, Handler handler) {
        cacheId = slotId;
        this.handler = handler;
    }

    /**
     * Walks priorities in order and removes the head of the first non-empty queue; for example,
     * priorities [a, b] with a empty and b holding two ads returns b's first ad and leaves one.
     */
    public final VideoAd pollAd(List<String> priorities) {
        for (String channel : priorities) {
            LinkedList<VideoAd> channelCache = channelCaches.get(channel);
            // Size is checked before locking, so another thread may empty the queue in between; a
            // null poll then goes on to the next channel and leaves the count alone.
            if (channelCache != null && channelCache.size() > 0) {
                synchronized (channelCache) {
                    VideoAd ad = channelCache.poll();
                    if (ad != null) {
                        totalCount--;
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Drops this slot's pending "has ad" message first so bursts of arrivals produce one
     * notification.
     */
    final void sendHasAdMessage(String channelName) {
        if (hasAdMessage != null) {
            handler.removeMessages(256, hasAdMessage);
        }
        // A new object per message lets removeMessages match this slot's pending notice by
        // identity and leave other slots' notices queued.
        hasAdMessage = new AdMessage(cacheId, channelName, null);
        handler.obtainMessage(256, hasAdMessage).sendToTarget();
    }

    /**
     * Checks channels in map order, removing and destroying null or not-ready ads, and stops at
     * the first queue that still holds an ad, returning true; queues after it are left unchecked.
     * With notifyHasAd, that channel is announced. Returns false when every queue ends up empty.
     */
    public final boolean purgeInvalidAds(boolean notifyHasAd) {
        for (Map.Entry<String, LinkedList<VideoAd>> entry : channelCaches.entrySet()) {
            LinkedList<VideoAd> channelCache = entry.getValue();
            if (channelCache != null && channelCache.size() > 0) {
                synchronized (channelCache) {
                    Iterator<VideoAd> iterator = channelCache.iterator();
                    while (iterator.hasNext()) {
                        VideoAd videoAd = iterator.next();
                        if (videoAd == null || !videoAd.isReady()) {
                            try {
                                iterator.remove();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (videoAd != null) {
                                videoAd.destroy();
                            }
                            totalCount--;
                            AdLog.logTagged(TAG, "videoAd removed for invalid, current:" + totalCount);
                        }
                    }
                    if (channelCache.size() > 0) {
                        if (notifyHasAd) {
                            sendHasAdMessage(entry.getKey());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same priority walk as pollAd, but the ad stays queued and totalCount is unchanged.
     */
    public final VideoAd peekAd(List<String> priorities) {
        for (String channel : priorities) {
            LinkedList<VideoAd> channelCache = channelCaches.get(channel);
            if (channelCache != null && channelCache.size() > 0) {
                synchronized (channelCache) {
                    return channelCache.peek();
                }
            }
        }
        return null;
    }

    /**
     * Only the named channel is checked, against isValid rather than isReady, and null entries are
     * kept. Returns true when the queue is missing, empty or emptied by the sweep, and false when
     * ads remain or an exception is caught.
     */
    final boolean clearInvalid(String channelName) {
        StringBuilder sb = new StringBuilder();
        sb.append(cacheId).append("-> trigger clearing Invalid CacheAd");
        try {
            LinkedList<VideoAd> channelCache = channelCaches.get(channelName);
            if (channelCache == null || channelCache.isEmpty()) {
                return true;
            }
            synchronized (channelCache) {
                Iterator<VideoAd> iterator = channelCache.iterator();
                while (iterator.hasNext()) {
                    VideoAd videoAd = iterator.next();
                    if (videoAd != null && !videoAd.isValid()) {
                        StringBuilder removedSb = new StringBuilder("one videoAd is removed, channel ->");
                        removedSb.append(videoAd.getChannel());
                        try {
                            iterator.remove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoAd.destroy();
                        totalCount--;
                    }
                }
            }
            return channelCache.size() <= 0;
        } catch (Exception e) {
            AdLog.logError(TAG, cacheId + "-> clear Invalid CacheAd:", e);
        }
        return false;
    }

    @Override
    public String toString() {
        // Debug text listing each channel's queue size and the total.
        String s = "VideoAdCache " + cacheId;
        s += " : [";
        for (Map.Entry<String, LinkedList<VideoAd>> entry : channelCaches.entrySet()) {
            s += entry.getKey();
            if (entry.getValue() == null) {
                s += " -> null";
            } else {
                s += " -> size:" + entry.getValue().size();
            }
            s += "\t";
        }
        s += " ,totalCount: " + totalCount;
        s += " ]";
        return s;
    }
}
