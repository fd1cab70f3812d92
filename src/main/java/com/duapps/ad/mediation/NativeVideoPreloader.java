/*
 * Keeps a per-slot cache of "download" channel video ads: it requests native ads, keeps up to 10
 * that have a video controller, looks each video up in CacheDirectory and downloads missing ones
 * one at a time, sending each ready ad out through sendMessage(3, ...). Requests and cache checks
 * run on a HandlerThread made in the constructor, while download callbacks and EventBus events
 * drive the rest. fetch() starts the first refresh and registers three event ids built from the
 * slot id. onEvent reports playback stats, downloads more when fewer than 3 ads are ready and
 * refreshes when the list runs out; events 8 and 9 resume work waiting on network or config.
 * readyQueue, adCache, pendingDownloadQueue, currentAd and the waiting flags are shared by all
 * these paths.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.video.VideoCloseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 全屏视频 - 缓存管理类
 */

public class NativeVideoPreloader extends AdLoader<VideoAd> implements Handler.Callback, EventBus.EventListener {

    /** handler的what包括如下的值 */
    private static final int MSG_REFRESH = 10;
    /**
     * What values that trigger an immediate cache check after a successful load.
     */
    private static final int MSG_CHECK_CACHE_IF_EMPTY = 152;

    private static final String LOG_TAG = "ap";

    /** 重试次数计 */
    private int noAdRetryCount = 0;

    /** 待下载视频队列 */
    private final List<AdInfo> pendingDownloadQueue = Collections.synchronizedList(new LinkedList<AdInfo>());
    /** 已请求到的视频广告 */
    private final Map<String, AdInfo> adCache = new ConcurrentHashMap<>();
    /** 当前已准备好等待播放的广告 */
    private final List<AdInfo> readyQueue = Collections.synchronizedList(new LinkedList<AdInfo>());

    /** 当前已播放个数 */
    private int playedCount = 0;
    /** 当前已失败个数 */
    private int failedCount = 0;

    /** handler for cache refresh and video downloading */
    private final Handler handler;

    /** download error retry counter */
    private int downloadErrorRetryCount;

    /** listener for load response */
    private AdListArrivalListener arrivalListener = new AdListArrivalListener() {
        @Override
        public final void onAdError(AdError adError) {
            // Cleared first so the next MSG_REFRESH can proceed, since handleMessage drops
            // refreshes while it is true.
            refreshing = false;
            Log.w("AD_LOAD_ERROR", slotId + "->" + (adError != null ? adError.getErrorCode() + " ---> ad load error:" + adError.getErrorMessage() : "adError null"));
            new StringBuilder().append(slotId).append("->noAdsLoaded will retry......")
                    .append(adError != null ? adError.getErrorMessage() : "adError null");
            VideoSdk.isDebug();
            // The count is compared before it is raised, so if getMaxRetries() returns N, N+1
            // refreshes 25 s apart are tried before the error goes out; only a successful load
            // resets the count.
            if (noAdRetryCount <= getMaxRetries()) {
                scheduleRefresh(25000, "--> noAdsLoaded");
                noAdRetryCount++;
            } else {
                if (adError != null) {
                    // Passes on the caller's error, or a 1001 error when none was given.
                    sendMessage(4, adError);
                } else {
                    sendMessage(4, new AdError(1001, slotId + "->No video ad available, please check your config."));
                }
            }
        }

        @Override
        public final void onAdLoaded(List<NativeAd> nativeAds) {
            refreshing = false;
            // A null or empty list is handled like an error, with the same retry rule.
            if (nativeAds == null || nativeAds.size() <= 0) {
                new StringBuilder().append(slotId).append("->noAdsLoaded will retry......").append("adError null");
                VideoSdk.isDebug();
                if (noAdRetryCount <= getMaxRetries()) {
                    scheduleRefresh(25000, "--> noAdsLoaded");
                    noAdRetryCount++;
                } else {
                    sendMessage(4, new AdError(1001, slotId + "->No video ad available, please check your config."));
                }
                return;
            }
            new StringBuilder().append(slotId).append("->onAdLoaded: count -> ").append(nativeAds.size());
            List<AdInfo> videoAds = new ArrayList<>();
            for (NativeAd ad : nativeAds) {
                // Only ads with a video controller are kept.
                if (ad.getVideoController() != null) {
                    videoAds.add(new AdInfo(ad, slotId));
                }
            }

            // Caps the list at 10: 14 video ads keep the first 10, while 4 keep all 4.
            int size = videoAds.size();
            // 最多缓存10个
            int count = 10 > size ? size : 10;

            // When no ad had a video controller, the same retry rule applies.
            if (size <= 0) {
                new StringBuilder().append(slotId).append("->noAdsLoaded will retry......").append("adError null");
                VideoSdk.isDebug();
                if (noAdRetryCount <= getMaxRetries()) {
                    scheduleRefresh(25000, "--> noAdsLoaded");
                    noAdRetryCount++;
                } else {
                    sendMessage(4, new AdError(1001, slotId + "->No video ad available, please check your config."));
                }
                return;
            }

            // readyQueue is replaced wholesale and playedCount and failedCount are reset, because
            // onEvent measures what remains against this list. adCache and the registry are not
            // cleared here; entries leave them on "RAD".
            synchronized (adCache) {
                readyQueue.clear();
                playedCount = 0;
                failedCount = 0;
                noAdRetryCount = 0;
                for (int i = 0; i < count; i++) {
                    AdInfo ai = videoAds.get(i);
                    adCache.put(ai.getKey(), ai);
                    // Each ad is also stored under the same key in AdCacheRegistry, and "RAD"
                    // removes it from both maps.
                    AdCacheRegistry.getInstance().adsByKey.put(ai.getKey(), ai);
                    readyQueue.add(ai);
                }
                new StringBuilder().append(slotId).append("->store data into cache list -- list.size = ")
                        .append(readyQueue.size());
                VideoSdk.isDebug();
            }

            // Queued refreshes are cancelled because a fresh list has arrived, then the cache
            // check runs on the handler thread.
            handler.removeMessages(MSG_REFRESH);
            //广告加载成功一个检查缓存是否不够
            handler.sendEmptyMessage(MSG_CHECK_CACHE_IF_EMPTY);

        }
    };

    /**
     * 当前是否正在刷新
     */
    private boolean refreshing;

    /** 需要等待网络可用 下载 */
    private boolean waitingForNetwork = false;

    /** 需要等待 到网络可用 请求 */
    private boolean waitingRequestOnNetwork = false;

    /** 视频广告下次下载中 */
    private AdInfo currentAd;

    /** 需要等待广告配置更新 */
    private boolean waitingConfigUpdate = false;

    /**
     * Init the loader with app info
     *
     * @param context app context
     * @param slotId  slot id as identifier of ad slot
     */
    public NativeVideoPreloader(Context context, int slotId) {
        super(context, slotId, "download");
        // The thread and handler exist from construction, so scheduleRefresh works before fetch().
        HandlerThread handlerThread = new HandlerThread("dlVideo:" + slotId);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public final void load() {

    }

    /**
     * Does nothing here; retries go through scheduleRefresh instead.
     */
    @Override
    public final void scheduleRetry(long delayMillis) {

    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        // The config is replaced on every call, even after the first fetch.
        if (config != null) {
            this.config = config;
            new StringBuilder().append(slotId).append("-> isEmpty ->").append(config.forceAll).append("-> isOnlyWifi ->")
                    .append(config.isOnlyWifi("download"));
        }
        // Runs the setup once, and skips it while a refresh is in flight.
        if (loaded || this.refreshing) return;
        // Queues the first refresh at once, then registers three event ids made of slotId plus
        // fixed offsets; onEvent subtracts slotId to tell them apart.
        scheduleRefresh(0, "init");
        //注册video点击和加载完成事件
        EventBus.instance.register(slotId + 65281, this);
        EventBus.instance.register(slotId + 1048563, this);
        EventBus.instance.register(slotId + 241, this);
        loaded = true;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean onEvent(int type, String eventName, Object eventBundle) {
        // Types 8 and 9 are fixed ids, registered only when work is waiting; all other types are
        // slot-offset ids. Every branch returns false.
        switch (type) {
            case 8:
                if ("CW_AVAILABLE".equals(eventName)) {
                    // Each waiting flag makes the event act once; downloadNext and the download
                    // error handler set it.
                    if (waitingForNetwork) {
                        waitingForNetwork = false;
                        new StringBuilder().append(slotId).append("->network satisfy msg key is ").append(eventName)
                                .append(" start to download Next");
                        downloadNext();
                    }
                } else if ("CN_AVAILABLE".equals(eventName)) {
                    // Set by handleMessage when a refresh found no connection.
                    if (waitingRequestOnNetwork) {
                        waitingRequestOnNetwork = false;
                        new StringBuilder().append(slotId).append("->network satisfy msg key is ").append(eventName)
                                .append(" start to triggerRequestAd");
                        scheduleRefresh(0, "network coming");
                    }
                }
                break;
            case 9:
                //配置更新
                new StringBuilder().append(slotId).append("->video config update ");
                // Set when the network was unsuitable and config.forceAll was true.
                if (waitingConfigUpdate) {
                    waitingConfigUpdate = false;
                    downloadNext();
                }
                break;
            default:
                // 其余事件按广告位偏移区分
                int slotEventType = type - slotId;
                // Example: for slot 7, event 248 gives 248 - 7 = 241.
                if (slotEventType == 241) {
                    // Acts only for the "download" channel with this slot in the bundle,
                    // refreshing after 1 s.
                    if (!"download".equals(eventName)) return false;
                    if (((Integer) eventBundle).intValue() != slotId) return false;
                    scheduleRefresh(1000L, slotId + "->cache empty , trigger next");
                } else if (slotEventType == 1048563) {
                    // Here the bundle is a payload wrapper whose ad must be this slot's AdInfo.
                    if (eventBundle == null) return false;
                    EventBus.EventPayload eventPayload = (EventBus.EventPayload) eventBundle;
                    if (eventPayload.ad == null) return false;
                    AdInfo adInfo = (AdInfo) eventPayload.ad;
                    if (adInfo.slotId != slotId) {
                        return false;
                    }

                    if ("RAC".equals(eventName)) {
                    }

                    if ("RVS".equals(eventName)) {
                        reportEvent(1, adInfo, eventPayload.networkSatisfied, eventPayload.permissionRequested);
                    }

                    if ("PKP".equals(eventName)) {
                        new StringBuilder().append(slotId).append("->kep point data:").append(eventPayload.progress)
                                .append(",").append(eventPayload.position).append(",").append(eventPayload.duration);
                        VideoSdk.isDebug();
                        // Progress is rounded to quarters: 0.25 gives 1 (100), 0.5 gives 2 (101),
                        // and 0.75 gives 3 (102); 0.1 rounds to 0 and also falls to 102.
                        int round = Math.round(eventPayload.progress / 0.25F);
                        int act_type = 100;
                        if (round == 1) {
                            act_type = 100;
                        } else if (round == 2) {
                            act_type = 101;
                        } else {
                            act_type = 102;
                        }
                        reportEvent(act_type, adInfo, eventPayload.networkSatisfied, eventPayload.permissionRequested);
                    }
                    if ("RVE".equals(eventName)) {
                        reportEvent(2, adInfo, eventPayload.networkSatisfied, eventPayload.permissionRequested);
                    }

                    if ("RVCC".equals(eventName)) {
                        reportEvent(3, adInfo, eventPayload.networkSatisfied, eventPayload.permissionRequested);
                    }

                    if ("RVR".equals(eventName)) {
                        reportEvent(4, adInfo, eventPayload.networkSatisfied, eventPayload.permissionRequested);

                    }
                } else if (slotEventType == 65281) {
                    // In this branch the bundle is the AdInfo itself, not a payload wrapper.
                    AdInfo ai = (AdInfo) eventBundle;
                    if (ai.slotId != slotId) {
                        return false;
                    }

                    if ("RAC".equals(eventName)) {
                        sendMessage(1, null);
                    }

                    if ("RVS".equals(eventName)) {

                        //判断当前缓存是否足够
                        int readyCount = VideoAdManager.getInstance().getCachedCount(slotId, "download");
                        // With fewer than 3 cached ads, another download starts as playback
                        // begins.
                        if (readyCount < 3) {
                            new StringBuilder().append(slotId).append("->ready size less than 3, download next");
                            downloadNext();
                        }

                        // Marks the stored copy as SHOWING; the event's own object is used only
                        // for its key.
                        AdInfo fullAdInfo = adCache.get(ai.getKey());
                        if (fullAdInfo != null) {
                            fullAdInfo.status = AdInfo.AdStatus.SHOWING;
                        }
                        playedCount++;
                        // Example: 10 listed, 7 played and 3 failed leaves 0, so a new list is
                        // requested at once.
                        int remainCount = readyQueue.size() - playedCount - failedCount;
                        // Also refreshes when nothing is cached and nothing is downloading.
                        if ((readyCount <= 0 && currentAd == null) || remainCount <= 0) {
                            scheduleRefresh(0, slotId + "->" + "triggerRequestAd by start event, remain count->" + remainCount + ",readyCount->" + readyCount + ",downloading:" + (currentAd != null));
                        }
                    }
                    if ("RVE".equals(eventName)) {
                        AdInfo fullAdInfo = adCache.get(ai.getKey());
                        // COMPLETED is read back at "RAD" to build the close info.
                        if (fullAdInfo != null) {
                            fullAdInfo.status = AdInfo.AdStatus.COMPLETED;
                        }
                    }
                    if ("RVC".equals(eventName)) {
                        AdInfo fullAdInfo = adCache.get(ai.getKey());
                        if (fullAdInfo != null) {
                            fullAdInfo.clicked = true;
                        }
                        if (VideoSdk.clientConfig != null) {
                            // Exceptions from the client callback are caught and printed.
                            try {
                                VideoSdk.clientConfig.onAdClick(slotId, "download");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if ("RAD".equals(eventName)) {
                        boolean complete = false;
                        boolean clicked = false;
                        String adId = ai.getKey();
                        // Removes the ad from both maps and builds the close info from its stored
                        // status and click flag; an unknown key sends false and false.
                        AdInfo fullAdInfo = adCache.get(adId);
                        if (fullAdInfo != null) {
                            adCache.remove(adId);
                            AdCacheRegistry.getInstance().adsByKey.remove(adId);
                            complete = fullAdInfo.status == AdInfo.AdStatus.COMPLETED;
                            clicked = fullAdInfo.clicked;
                        }
                        sendMessage(2, new VideoCloseInfo(complete, clicked));
                    }
                }
                break;

        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                // All queued refreshes are dropped so one request serves a burst; a refresh that
                // arrives while a request is outstanding is ignored until the listener clears
                // refreshing.
                handler.removeMessages(MSG_REFRESH);
                //检查前一次是否还在加载中
                if (refreshing) {
                    return false;
                }
                //网络不通
                if (!NetworkUtil.isConnected(appContext)) {
                    // When offline it polls again in 30 s with no reason attached, and registers
                    // for event 8 so that "CN_AVAILABLE" can trigger the request sooner.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, 30000L);
                    waitingRequestOnNetwork = true;
                    EventBus.instance.register(8, this);
                    return false;
                }

                final String reason = (String) msg.obj;
                refreshing = true;
                new StringBuilder().append(slotId).append("-> start to refresh , reason is :").append(reason);

                // Results arrive at arrivalListener, which clears refreshing.
                VideoSdk.loadNativeAds(appContext, slotId, arrivalListener);
                break;
            case MSG_CHECK_CACHE_IF_EMPTY:
                handler.removeMessages(MSG_CHECK_CACHE_IF_EMPTY);
                // Cache-check requests are collapsed the same way before checking.
                checkReadyAds();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 上报打点,通用action上报到自己和适配
     *
     * @param action
     * @param ai
     * @param networkSatisfied 网络状况
     * @param permissionRequested 请求权限
     */
    private void reportEvent(int action, AdInfo ai, boolean networkSatisfied, boolean permissionRequested) {
        // The booleans are sent as 1 or 0.
        AdStatsReporter.reportDownload(appContext, slotId, action, ai.logId, ai.id, networkSatisfied ? 1 : 0, permissionRequested ? 1 : 0);
    }

    /**
     * 安排一次刷新
     *
     * @param delay  延迟的时间
     * @param reason 刷新的理由
     */
    private void scheduleRefresh(long delay, String reason) {
        // Refresh requests all share MSG_REFRESH, so a removeMessages in handleMessage cancels
        // every queued one.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH, reason), delay);
    }

    /** 准备播放一个广告。 */
    private void onAdReady(AdInfo readyAd) {
        new StringBuilder().append(slotId).append("->onAdReady: video res -> ").append(readyAd.cacheKey);
        VideoSdk.isDebug();
        // Called once for each ad that reaches READY, whether found in the cache or freshly
        // downloaded.
        sendMessage(3, new DownloadRewardAdapter(readyAd, slotId));
    }

    private void downloadAd(final AdInfo ai) {
        if (ai == null) {
            return;
        }
        // A non-null currentAd marks a download in progress; downloadNext starts no other until
        // onError or onComplete clears it.
        currentAd = ai;
        ai.status = AdInfo.AdStatus.DOWNLOADING;
        // Start time for the load-time stat sent on completion.
        final long startTime = SystemClock.elapsedRealtime();
        CacheDirectory.getInstance().download(ai.resourceUrl, new CacheDirectory.DownloadListener() {
            @Override
            public final void onProgress(int progress) {
                // Logs only when the reported progress is a multiple of 20.
                if (progress % 20 == 0) {
                    AdLog.d("cache res downloading progress: " + progress);
                }
            }

            @Override
            public final void onError(Object error) {
                // Cleared first so that a retry or downloadNext can start a download.
                currentAd = null;
                new StringBuilder().append(slotId).append("->download error : ").append(error);
                VideoSdk.isDebug();
                // Each ad gets one immediate retry, or waits for network or config if the network
                // is unsuitable (queued again at the back); a second error marks it FAILED.
                if (ai.downloadRetryCount <= 0) {
                    ai.downloadRetryCount += 1;
                    //网络不满足,滞后到后面
                    if (!isNetworkSatisfied()) {
                        pendingDownloadQueue.add(ai);
                        //配置对象空,暂时无法得知WIFI是否存在
                        if (config.forceAll) {
                            new StringBuilder().append(slotId).append("->network not satisfy --> config empty");
                            EventBus.instance.register(9, NativeVideoPreloader.this);
                            waitingConfigUpdate = true;
                        } else {
                            //WIFI配置存在,并且未连上WIFI
                            new StringBuilder().append(slotId).append("->network not satisfy wait for network");
                            EventBus.instance.register(8, NativeVideoPreloader.this);
                            waitingForNetwork = true;
                        }

                    } else {
                        // Retries at once; downloadRetryCount is now 1, so a further error marks
                        // the ad FAILED.
                        downloadAd(ai);
                    }
                } else {
                    // failedCount lowers the remaining count that onEvent computes.
                    failedCount++;
                    ai.status = AdInfo.AdStatus.FAILED;
                    // With nothing pending, a new list is requested only when at most one ad is
                    // cached.
                    if (pendingDownloadQueue.size() <= 0) {
                        int readyAdCount = VideoAdManager.getInstance().getCachedCount(slotId, "download");
                        new StringBuilder().append(slotId).append("->readyAdCount is :").append(readyAdCount)
                                .append("，downloadErrorRetryCount is ").append(downloadErrorRetryCount);
                        VideoSdk.isDebug();
                        if (readyAdCount <= 1) {
                            //加载失败后重试，时延固定
                            if (downloadErrorRetryCount < 10) {
                                // Refreshes only while downloadErrorRetryCount is 0 to 9; the
                                // counter keeps rising and the next completed download resets it,
                                // so after ten straight failures this path stops requesting ads.
                                scheduleRefresh(3000L, "onError, downloadErrorRetryCount :" + downloadErrorRetryCount + ",readyAdCount :" + readyAdCount);
                            }
                            downloadErrorRetryCount++;
                        }
                    } else {
                        //多重下载失败
                        new StringBuilder().append(slotId).append("->error happens again, trigger downloadNext");
                        VideoSdk.isDebug();
                        // With more pending, it moves on to the next download.
                        downloadNext();
                    }
                }
                // Only RuntimeExceptions are logged with their message.
                if (error instanceof RuntimeException) {
                    RuntimeException re = (RuntimeException) error;
                    AdLog.d("cache download error: " + re + "\n" + re.getMessage());
                }
            }

            @Override
            public final void onComplete(String key, int length, boolean inCache) {
                currentAd = null;
                // A success clears the download slot and the error counter.
                downloadErrorRetryCount = 0;
                ai.cacheKey = key;
                ai.status = AdInfo.AdStatus.READY;
                // The ad is announced before the stats are built.
                onAdReady(ai);
                long loadTime = SystemClock.elapsedRealtime() - startTime;
                // Load stats are sent only for fresh downloads, not for files already in the
                // cache.
                if (!inCache) {
                    String logId = ai.logId;
                    long id = ai.id;
                    try {
                        String statsInfo = new JSONStringer().object()
                                .key("key").value("vde")
                                .key("id").value(id)
                                .key("logid").value(logId)
                                .key("tsi").value(loadTime) //加载时间
                                .key("len").value(length)
                                .key("ts").value(System.currentTimeMillis())
                                .endObject().toString();
                        // A JSONException skips the stats only; the ad stays READY.
                        AdStatsReporter.sendStats(VideoSdk.context, statsInfo);
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Check ready ads and cache it to memory if exists,
     * otherwise download it from ad server.
     */
    private void checkReadyAds() {
        // An empty list means there is nothing to check.
        if (readyQueue == null || readyQueue.size() <= 0) {
            return;
        }

        int readyAdSize = 0;
        synchronized (pendingDownloadQueue) {
            for (AdInfo ai : readyQueue) {
                // Only INIT ads are looked at: cached ones become READY at once, and the rest join
                // the download queue.
                if (ai.status == AdInfo.AdStatus.INIT) {
                    String cacheKey = CacheDirectory.getInstance().findKey(ai.resourceUrl);
                    if (!TextUtils.isEmpty(cacheKey)) {
                        ai.cacheKey = cacheKey;
                        ai.status = AdInfo.AdStatus.READY;
                        onAdReady(ai);
                        readyAdSize++;
                    } else {
                        pendingDownloadQueue.add(ai);
                    }
                }
            }
        }

        new StringBuilder().append(slotId).append("->readyAdSize:").append(readyAdSize).append(",needDownloadAdSize:")
                .append(pendingDownloadQueue.size());
        VideoSdk.isDebug();
        // Example: with 2 found in the cache a download starts; with 4 none starts here, and a
        // later "RVS" with fewer than 3 cached ads starts one.
        if (readyAdSize <= 3) {
            downloadNext();
        }
    }

    /** Download the next ad in pending download queue */
    private boolean downloadNext() {
        // An empty queue returns false.
        if (pendingDownloadQueue.size() <= 0) {
            new StringBuilder().append(slotId).append("trigger downloadNext but no ad in ad queue");
            return false;
        }
        // On an unsuitable network it waits for event 9 and returns false when config.forceAll is
        // set; otherwise it waits for event 8 and returns true.
        if (!isNetworkSatisfied()) {
            if (config.forceAll) {
                new StringBuilder().append(slotId).append("->network not satisfy --> config empty");
                EventBus.instance.register(9, this);
                waitingConfigUpdate = true;
                return false;
            }
            new StringBuilder().append(slotId).append("->network not satisfy wait for network");
            EventBus.instance.register(8, this);
            waitingForNetwork = true;
            return true;
        }

        //当前在下载中不能有其他操作
        if (currentAd != null) {
            new StringBuilder().append(slotId).append("already downloading");
            return false;
        }

        // Takes the head, so ads download in queue order, one at a time.
        AdInfo ai = pendingDownloadQueue.remove(0);
        downloadAd(ai);

        return true;
    }

    /**
     * 网络状况 是否满足 当前
     */
    private boolean isNetworkSatisfied() {
        // With no connection it returns false before the config reload.
        if (!NetworkUtil.isConnected(appContext)) {
            return false;
        }

        //重新获取一份config来判断网络状况
        config = ChannelConfig.load(slotId);

        // For a Wi-Fi-only channel, only a network type of ConnectivityManager.TYPE_WIFI passes.
        if (config.isOnlyWifi("download")) {
            int networkType = NetworkUtil.getNetworkType(appContext);
            return networkType == ConnectivityManager.TYPE_WIFI;
        }

        return true;
    }
}
