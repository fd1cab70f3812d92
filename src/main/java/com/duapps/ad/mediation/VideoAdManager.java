/*
 * Process-wide coordinator for rewarded video across slots: it owns one loader per channel and
 * slot keyed by makeKey, one VideoAdCache per slot and one listener per slot. createChannels
 * builds and staggers loaders, and loadChannels starts their fetches. Messages on managerHandler
 * then queue new ads (what 3), mark playback start and end (1 and 2), report failures (4) and
 * announce playable ads (256) to the listener. A second background thread runs cacheCallback,
 * which stops loaders on what 11. init must run before createChannels, which otherwise returns 0
 * without creating anything.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdManager extends Observable implements Handler.Callback {

    public static final String TAG = "af";
    private static volatile VideoAdManager instance;
    /**
     * Slot id to its cache; read and written under its own monitor in getCache.
     */
    public final SparseArray<VideoAdCache> caches;
    /**
     * Slot id to the channel now playing; an entry exists only between a start message and a
     * finish message.
     */
    public SparseArray<String> playingChannels = new SparseArray<>();
    /**
     * Loaders keyed by makeKey; once added, an entry is reused by later createChannels calls for
     * the same slot and channel.
     */
    public Map<String, AdLoader<VideoAd>> channels = new ConcurrentHashMap<>();
    public final Handler cacheHandler;
    public Context context;
    /**
     * One callback per slot; messages for a slot without one are ignored.
     */
    private SparseArray<AdCallback> listeners = new SparseArray<>();
    /**
     * Runs on the vcMgr-r thread; for what 11 the payload is a list of channel names whose loaders
     * for that slot are stopped.
     */
    private Handler.Callback cacheCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.what == 11) {
                AdMessage adMessage =
                        (AdMessage) msg.obj;
                List<String> payload =
                        (List<String>) adMessage.payload;
                int slotId = adMessage.slotId;
                for (String channel : payload) {
                    AdLoader loader =
                            channels.get(makeKey(slotId, channel));
                    if (loader != null) {
                        loader.stop();
                    }
                }
            }
            return false;
        }
    };
    final Handler managerHandler;

    private VideoAdManager() {
        // Two background threads: vcMgr-m handles slot state messages through this class, and
        // vcMgr-r runs cacheCallback.
        HandlerThread ht = new HandlerThread("vcMgr-m", Process.THREAD_PRIORITY_BACKGROUND);
        HandlerThread rt = new HandlerThread("vcMgr-r", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        rt.start();
        managerHandler = new Handler(ht.getLooper(), this);
        caches = new SparseArray<>();
        cacheHandler = new Handler(rt.getLooper(), cacheCallback);
    }

    /**
     * Double-checked creation on the volatile field.
     */
    public static VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: slot 5 and channel facebook give "facebook:5".
     */
    public static String makeKey(int slotId, String channel) {
        return channel + ":" + slotId;
    }

    private boolean isPlaying(int slotId) {
        return playingChannels.get(slotId) != null;
    }

    private static void reportEvent(int slotId, String channel) {
        EventBus.instance.dispatch(slotId + 241, channel, slotId);
    }

    /**
     * Creates the cache on first use; SparseArray is not thread safe, so it is read and written
     * under its own lock.
     */
    public final VideoAdCache getCache(int slotId) {
        synchronized (caches) {
            VideoAdCache cache = caches.get(slotId);
            if (cache == null) {
                cache = new VideoAdCache(slotId, managerHandler);
                caches.put(slotId, cache);
            }
            return cache;
        }
    }

    /**
     * A later listener replaces the slot's earlier one; null is ignored.
     */
    final void registerListener(int slotId, AdCallback listener) {
        if (listener != null) {
            AdLog.logTagged(TAG, slotId + " regis listener " + listener);
            listeners.put(slotId, listener);
        }
    }

    /**
     * Each loader gets a ChannelConfig read fresh for the slot; names without a created loader are
     * skipped.
     */
    final void loadChannels(int slotId, List<String> channelNames) {
        for (String channel : channelNames) {
            AdLoader<VideoAd> loader =
                    channels.get(makeKey(slotId, channel));
            if (loader != null) {
                ChannelConfig channelConfig = ChannelConfig.load(slotId);
                loader.fetch(context, channelConfig);
            }
        }
    }

    /**
     * Keeps the application context and ignores later calls.
     */
    public final void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    // Staggers channel start times 2000 ms apart and returns the total span.
    final long createChannels(int slotId, List<String> channelNames) {
        // Example: three creatable channels get startDelay 0, 2000 and 4000 and startIndex 0, 1
        // and 2; 6000 is returned.
        long startTime = 0;
        if (context == null || channelNames == null || channelNames.size() == 0 || channels == null) {
            return startTime;
        }
        int index = 0;
        for (String channel : channelNames) {
            StringBuilder sb = new StringBuilder();
            sb.append("Create video channel:").append(channel).append(",wt:").append(2000);
            VideoSdk.noOp();
            String key = makeKey(slotId, channel);
            AdLoader<VideoAd> ch = channels.get(key);

            // An existing loader is reused; a channel the factory cannot create is skipped and
            // takes no delay slot or index.
            if (ch == null) {
                ch = AdChannelFactory.createChannel(slotId, channel, context);
                if (ch != null) {
                    channels.put(key, ch);
                }
            }
            if (ch != null) {
                startTime += 2000;
                ch.startDelay = startTime - 2000;
                StringBuilder startSb = new StringBuilder();
                startSb.append("channel:").append(channel).append("startTime:").append(ch.startDelay);
                VideoSdk.noOp();
                ch.startIndex = index++;
            }
        }
        return startTime;
    }

    public final void clearInvalidAds(int slotId, String channel) {
        VideoAdCache cache = getCache(slotId);
        // The event is sent only when the channel's queue is missing or empty after clearing.
        if (cache.clearInvalid(channel)) {
            reportEvent(slotId, channel);
        }
    }

    /**
     * Returns 0 for a channel with no queue or an empty one.
     */
    public final int getCachedCount(int slotId, String channel) {
        VideoAdCache cache = getCache(slotId);
        LinkedList<VideoAd> channelCache = cache.channelCaches.get(channel);
        if (channelCache != null && !channelCache.isEmpty()) {
            return channelCache.size();
        }
        return 0;
    }

    public final VideoAd pollAd(int slotId, List<String> priorities) {
        return getCache(slotId).pollAd(priorities);
    }

    public final VideoAd peekAd(int slotId, List<String> priorities) {
        return getCache(slotId).peekAd(priorities);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the vcMgr-m thread, so these cases for one slot are handled one at a time in
        // arrival order.
        int what = msg.what;
        AdMessage adMessage = (AdMessage) msg.obj;
        if (adMessage != null) {
            String channel = adMessage.channel;
            int slotId = adMessage.slotId;
            VideoAdCache cache = getCache(slotId);
            Object payload = adMessage.payload;
            AdCallback listener = listeners.get(slotId);
            // Without a listener the message is dropped, including a new ad in what 3, which is
            // then never queued.
            if (listener == null) {
                return false;
            }
            switch (what) {
                case 1: {
                    // Recording the channel marks the slot as playing, which suppresses failure
                    // and playable notices until what 2.
                    playingChannels.put(slotId, channel);
                    listener.onAdStart();
                }
                break;
                case 4: {
                    // NO_FILL is the default when the payload is not an AdError.
                    AdError adError = AdError.NO_FILL;
                    if (payload instanceof AdError) {
                        adError = (AdError) payload;
                    }
                    // A failure is reported only when nothing is playing and purgeInvalidAds finds
                    // no ready ad left in any queue, so one channel failing while another has an
                    // ad stays silent.
                    if (!isPlaying(slotId)) {
                        if (!cache.purgeInvalidAds(false)) {
                            listener.onAdFailed(adError);
                        }
                    }
                }
                break;
                case 2: {
                    // Playing state is cleared first so the purge below can announce a remaining
                    // ad through onAdPlayable.
                    playingChannels.remove(slotId);
                    VideoCloseInfo info = (VideoCloseInfo) payload;
                    listener.onAdFinished(info);
                    AdLog.logMessage("AD_END-sent： " + slotId + "，" + info);
                    cache.purgeInvalidAds(true);
                }
                break;
                // 256: "has ad" notice, shown via onAdPlayable and suppressed during playback.
                case 256: {
                    if (!isPlaying(slotId)) {
                        AdLog.logTagged(TAG, slotId + "-> has ad invoke " + listener);
                        listener.onAdPlayable();
                    }
                }
                break;
                case 3: {
                    VideoAd videoAd = (VideoAd) payload;
                    if (videoAd != null) {
                        AdLog.logTagged(VideoAdCache.TAG, cache.cacheId + "-> new add arrive in VideoAdCache, channel: " + videoAd.getChannel());
                        String channelName = videoAd.getChannel();
                        // The queue is created on first arrival for a channel; in this code it is
                        // the only place queues are added.
                        LinkedList<VideoAd> channelCache = cache.channelCaches.get(channelName);
                        if (channelCache == null) {
                            channelCache = new LinkedList<>();
                            cache.channelCaches.put(channelName, channelCache);
                        }
                        synchronized (channelCache) {
                            channelCache.add(videoAd);
                        }
                        cache.totalCount++;
                        // Only the first two ads counted in the cache trigger a notice; for
                        // example, counts 1 and 2 notify, and a third arrival at 3 does not.
                        if (cache.totalCount <= 2) {
                            cache.sendHasAdMessage(videoAd.getChannel());
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(cache.cacheId).append("-> new add arrive, no need to notify hasAd -> totalCount:").append(cache.totalCount);
                            VideoSdk.noOp();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        return false;
    }
}
