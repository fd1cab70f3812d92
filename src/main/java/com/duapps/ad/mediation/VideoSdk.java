/*
 * Entry point of the video ad SDK. init saves per-placement ad network ids from a JSON string into
 * preferences and then starts, on a background thread, a one-time setup of the network receiver,
 * caches, request queue and a timed config pull. The shared delegate serves ad loads, cached
 * parameters, placement lists and stats reports, and each report is gated by the stored log level.
 * Every stored value goes through PrefStore, whose preferences object init installs, so init must
 * run before any getter or setter here that touches preferences. Loads reuse one ads manager per
 * placement id, kept in a concurrent map.
 */
package com.duapps.ad.mediation;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.DuNativeAdsManager;
import com.duapps.ad.stats.ToolStatsCore;
import com.duapps.ad.video.NetworkStateReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk入口类：初始化、发起加载
 */
public class VideoSdk {

    /**
     * Does nothing; it is called in branches where a failed cache step leads to no further action.
     */
    public static final void noOp() {
    }

    /**
     * Static default delegate whose prefs field is filled by init and then shared with PrefStore.
     */
    static SdkDelegate delegate = new SdkDelegate() {

        // Double-checked lookup: the lock-free get handles placements that are already known, and
        // the recheck under the lock keeps two threads from creating two managers for a new
        // placement. The manager keeps the context of the first caller for its placement. The
        // listener is replaced on every call, so only the latest caller is told about arrivals.
        @Override
        public final void loadAds(Context context, int placementId,
                                  AdListArrivalListener adListArrivalListener) {
            // 获取广告的管理器
            DuNativeAdsManager adManager = adsManagers.get(placementId);
            if (adManager == null) {
                synchronized (adsManagers) {
                    adManager = adsManagers.get(placementId);
                    if (adManager == null) {
                        adManager = new DuNativeAdsManager(context, placementId, 20);
                        adsManagers.put(placementId, adManager);
                    }
                }
            }
            // 拉取广告
            adManager.setListener(adListArrivalListener);
            adManager.load();
        }

        @Override
        public final List<String> getPlacementIds(int pid) {
            // Passes the string stored under key_vsdk_sid_ plus the pid, or null when none was
            // saved, to PlacementConfig.parse and returns its priority list.
            return PlacementConfig.parse(pid,
                    PrefStore.getString("key_vsdk_sid_" + pid, null)).priorityList;
        }

        @Override
        public final List<Param> getCachedAds() {
            // The parsed list is cached in vsdkParams, so later calls skip preferences. When
            // nothing is stored, the array is empty or parsing throws (a non-object element
            // included), null is returned and the next call tries again.
            if (vsdkParams == null) {
                try {
                    String raw =
                            PrefStore.getString("key_vsdk_params", null);
                    if (TextUtils.isEmpty(raw)) {
                        return null;
                    }
                    JSONArray array = new JSONArray(raw);
                    int count = array.length();
                    if (count <= 0) {
                        return null;
                    }
                    List<Param> params = new ArrayList<Param>();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = array.optJSONObject(i);
                        // optString returns an empty string for a missing key, so a missing name
                        // or value becomes "" rather than null.
                        params.add(new Param(item.optString("name"), item.optString("value")));
                    }
                    vsdkParams = Collections.unmodifiableList(params);
                } catch (Exception e) {
                    Log.e("DX-Toolbox-vSDK",
                            AdLog.format("params ERROR", "no params available!\nno params available!" + e.getMessage()));
                }
            }
            return vsdkParams;
        }

        @Override
        public final void reportShow(Context context, String category, String action) {
            // With the default level 3 all three reports go out; level 0 silences all of them,
            // while level 1 or 2 silences only reportEvent.
            if (1 > PrefStore.getLogLevel()) {
                return;
            }
            ToolStatsCore.getInstance(context).reportEvent(category, action, 1);
        }

        @Override
        public final void reportEvent(Context context, String eventName) {
            if (3 > PrefStore.getLogLevel()) {
                return;
            }
            ToolStatsCore.getInstance(context).reportEvent("behavior", eventName, 1);
        }

        @Override
        public final void reportPlacementEvent(Context context, String category, String action) {
            if (1 > PrefStore.getLogLevel()) {
                return;
            }
            // Same category and action as reportShow, but passes 0 rather than 1 as the last
            // argument.
            ToolStatsCore.getInstance(context).reportEvent(category, action, 0);
        }
    };
    /**
     * Set at the end of the background setup, so a repeated init does not register a second
     * network receiver or build a second request queue.
     */
    private static boolean initialized = false;
    /**
     * Stays false until setEnvironment receives dev or test.
     */
    private static boolean debugMode;
    private static final Map<Integer, DuNativeAdsManager> adsManagers =
            new ConcurrentHashMap<Integer, DuNativeAdsManager>();

    public static void setEnvironment(String env) {
        //设置当前环境
        PullHandler.setEnvironment(env);

        // prod clears debug mode and dev or test sets it; any other string leaves it as it was,
        // though it is still passed to PullHandler.
        if ("prod".equals(env)) {
            debugMode = false;
        } else if ("dev".equals(env) || "test".equals(env)) {
            debugMode = true;
        }
    }

    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * Placement 12 uses the key video_config_12; getVideoConfig returns an empty string when
     * nothing is stored.
     */
    public static void setVideoConfig(int pid, String config) {
        PrefStore.putString(getPrefKey(pid), config);
    }

    public static String getVideoConfig(int pid) {
        return PrefStore.getString(getPrefKey(pid), "");
    }

    private static String getPrefKey(int pid) {
        return "video_config_" + pid;
    }

    /**
     * setServerTime and updateServerTime write the same key, so whichever runs later wins.
     */
    public static void setServerTime(long serverTime) {
        PrefStore.putLong("ls_video_server", serverTime);
    }

    public static void updateServerTime() {
        PrefStore.putLong("ls_video_server", System.currentTimeMillis());
    }

    public static void updateClientTime() {
        PrefStore.putLong("ls_video_client", System.currentTimeMillis());
    }

    /**
     * Read by the puller setup in init; a value never written reads as 0, which makes the gap
     * since then exceed 8 hours and a pull happen at once.
     */
    public static long getClientTime() {
        return PrefStore.getLong("ls_video_client");
    }

    public static long getServerTime() {
        return PrefStore.getLong("ls_video_server");
    }

    public static List<Param> getParams() {
        return delegate.getCachedAds();
    }

    public static List<String> getSids(int placementId) {
        return delegate.getPlacementIds(placementId);
    }

    /**
     * Set by init and null before it runs.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * init stores each per-placement id under a prefix plus the placement id, so placement 7 reads
     * vgid7; each getter returns null when init saw no value for that placement.
     */
    public static String getVgid(int placementId) {
        return PrefStore.getString("vgid" + placementId, null);
    }

    public static String getFbid(int placementId) {
        return PrefStore.getString("fbid" + placementId, null);
    }

    public static String getAmid(int placementId) {
        return PrefStore.getString("amid" + placementId, null);
    }

    public static String getUtid(int placementId) {
        return PrefStore.getString("utid" + placementId, null);
    }

    public static String getIntowowId(int placementId) {
        return PrefStore.getString("intowow_id" + placementId, null);
    }

    /**
     * Global ids have no placement suffix, and init overwrites them with the last non-empty value
     * in the array.
     */
    public static String getUtGid() {
        return PrefStore.getString("ut_gid", null);
    }

    public static String getVgAppId() {
        return PrefStore.getString("vg_app_id", null);
    }


    public static String getApplovinZoneId(int placementId) {
        return PrefStore.getString("applovin_zone_id" + placementId, null);
    }

    public static String getIronsourceId(int placementId) {
        return PrefStore.getString("ironsource_id" + placementId, null);
    }

    public static String getIronsourceAppKey() {
        return PrefStore.getString("ironsource_appkey", null);
    }

    /**
     * Collects every positive pid seen by init; the getter hands out this same set.
     */
    private static HashSet<Integer> pidSet = new HashSet<>();

    public static HashSet<Integer> getPidSet() {
        return pidSet;
    }

    /**
     * Filled lazily by getCachedAds and kept for the life of the process once parsing succeeds.
     */
    private static List<Param> vsdkParams;

    public static com.duapps.ad.video.config.ClientConfig clientConfig;

    private static final String tag = "bk";


    public static void loadNativeAds(Context context, int placementId,
                                     AdListArrivalListener adsArrivalListener) {

        delegate.loadAds(context, placementId, adsArrivalListener);
    }

    /**
     * Expects pidInfo shaped like {"video": [{"pid": 7, ...}]}. An empty string throws
     * IllegalArgumentException out of init before anything below runs. Malformed JSON is only
     * logged, and init goes on with setup.
     */
    public static void init(Context context, String pidInfo) {
        VideoSdk.context = context;
        // The preferences from the first init are kept, so a later call with another context does
        // not replace them.
        if (delegate.prefs == null) {
            delegate.prefs = context.getSharedPreferences("video_pref_def",
                    Context.MODE_PRIVATE);
        }
        PrefStore.setPrefs(delegate.prefs);


        try {
            if (TextUtils.isEmpty(pidInfo)) {
                throw new IllegalArgumentException("pidsJson cannot be null");
            }
            // A missing video array skips the loop, leaving stored ids untouched.
            JSONArray array = new JSONObject(pidInfo).optJSONArray("video");
            ArrayList<String> vgidList = new ArrayList<>();
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // pid defaults to -1 and only pids above 0 get per-placement entries, so an
                    // entry without a pid still contributes its global ids.
                    int pid = obj.optInt("pid", -1);
                    String utGid = obj.optString("ut_gid");
                    String ironsourceAppKey = obj.optString("ironsource_appkey");

                    String utPid = obj.optString("ut_pid");
                    String vgPid = obj.optString("vg_pid");
                    String vgAppId = obj.optString("vg_app_id");
                    String fbid = obj.optString("fbid");
                    String amid = obj.optString("amid");
                    String intowowId = obj.optString("intowow_id");
                    String applovinZoneId = obj.optString("applovin_zone_id");
                    String ironsourceId = obj.optString("ironsource_id");

                    // Missing keys read as empty strings, and these checks stop them from
                    // overwriting ids stored by an earlier init.
                    if (!TextUtils.isEmpty(utGid)) {
                        PrefStore.putString("ut_gid", utGid);
                    }
                    if (!TextUtils.isEmpty(vgAppId)) {
                        PrefStore.putString("vg_app_id", vgAppId);
                    }
                    if (!TextUtils.isEmpty(ironsourceAppKey)) {
                        PrefStore.putString("ironsource_appkey", ironsourceAppKey);
                    }

                    if (pid > 0) {
                        if (!TextUtils.isEmpty(fbid)) {
                            PrefStore.putString("fbid" + pid, fbid);
                        }
                        if (!TextUtils.isEmpty(amid)) {
                            PrefStore.putString("amid" + pid, amid);
                        }
                        if (!TextUtils.isEmpty(intowowId)) {
                            PrefStore.putString("intowow_id" + pid, intowowId);
                        }
                        if (!TextUtils.isEmpty(applovinZoneId)) {
                            PrefStore.putString("applovin_zone_id" + pid, applovinZoneId);
                        }
                        if (!TextUtils.isEmpty(ironsourceId)) {
                            PrefStore.putString("ironsource_id" + pid, ironsourceId);
                        }
                        if (!TextUtils.isEmpty(utPid)) {
                            PrefStore.putString("utid" + pid, utPid);
                        }
                        if (!TextUtils.isEmpty(vgPid)) {
                            PrefStore.putString("vgid" + pid, vgPid);
                            // The list keeps array order and any duplicates, and is saved as one
                            // string after the loop.
                            vgidList.add(vgPid);
                        }
                        pidSet.add(pid);
                    }
                }
            }

            // saveAllVgids trims a trailing character, so it is only called with at least one id.
            if (!vgidList.isEmpty())
                saveAllVgids(vgidList);

        } catch (JSONException e) {
            Log.e("DX-Toolbox-vSDK", "JSON parse Exception :" + e.getMessage());
        }

        final Context c = VideoSdk.context;
        ActivityTracker activityTracker = ActivityTracker.getInstance();
        Application app;
        try {
            // Lifecycle callbacks need an Application, so a plain Context is unwrapped through
            // getApplicationContext; if neither is an Application the tracker is left unregistered
            // and an error is logged.
            if (c instanceof Application) {
                app = (Application) c;
            } else {
                Context ctx = c.getApplicationContext();
                if (ctx instanceof Application) {
                    app = (Application) ctx;
                } else {
                    app = null;
                }
            }
            if (app != null) {
                app.registerActivityLifecycleCallbacks(activityTracker.lifecycleListener);
                ActivityTracker.hasLifecycleCallbacks = true;
            } else {
                Log.e(ActivityTracker.LOG_TAG, "not Application instance is achieved, malfunction of some mediation SDK may be found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on the task executor, so init returns before the receiver, caches and puller exist.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only checks that the ad network base class can be loaded; a failure is
                    // logged and setup continues.
                    Class.forName("com.duapps.ad.base.DuAdNetwork");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork, du video sdk cannot function normally without its support");
                }

                // A stored value of 0 or less under this key is logged as a missing dependency,
                // and setup still continues.
                if (PrefStore.getInt("du_ad_network_init", 0) <= 0) {
                    Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
                    Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
                }

                // The network flag is refreshed on every init, even when the one-time setup below
                // is skipped.
                NetworkStateReceiver.networkAvailable = NetworkUtil.isNetworkAvailable(context);
                if (!initialized) {
                    context.getApplicationContext().registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    new StringBuilder("currentNetworkAvailable: ").append(NetworkStateReceiver.networkAvailable);

                    CacheDirectory cd = CacheDirectory.getInstance();
                    Context context = VideoSdk.context;
                    String cacheDirName = ".ducache" + File.separator + ".video";
                    cd.context = context;
                    File sdCache = null;
                    // The external cache is tried only on KitKat or later with mounted storage,
                    // and the internal cache dir is used when it is unavailable or not writable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                        try {
                            sdCache = context.getExternalCacheDir();
                        } catch (Exception e) {
                            new StringBuilder("error ->").append(e.getClass().getName()).append(" : ").append(e.getMessage());
                        }
                    }
                    if (sdCache == null || !sdCache.canWrite()) {
                        sdCache = context.getCacheDir();
                    }

                    File cacheDir = new File(sdCache, cacheDirName);
                    // If the directory cannot be made, baseDir is left unset, but DiskCache.open
                    // is still attempted.
                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                        noOp();
                    } else {
                        cd.baseDir = cacheDir.getAbsolutePath();
                    }
                    try {
                        cd.diskCache = DiskCache.open(cacheDir);
                        cd.diskCache.listener = cd.trimListener;
                        if (cd.diskCache == null) {
                            noOp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestQueue.Builder builder = new RequestQueue.Builder(context);
                    // 30 << 20 is 31,457,280 bytes, which is 30 MB.
                    builder.diskCacheSize = 30 << 20;
                    // Each builder field that is already set is kept and flagged as custom;
                    // otherwise a default is created from the builder's pool size, priority and
                    // processing type.
                    if (builder.taskExecutor == null) {
                        builder.taskExecutor = ConfigurationFactory.createExecutor(builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingType);
                    } else {
                        builder.customExecutor = true;
                    }
                    if (builder.cachedTaskExecutor == null) {
                        builder.cachedTaskExecutor = ConfigurationFactory.createExecutor(builder.threadPoolSize, builder.threadPriority, builder.tasksProcessingType);
                    } else {
                        builder.customCachedExecutor = true;
                    }
                    if (builder.diskCache == null) {
                        if (builder.fileNameGenerator == null) {
                            builder.fileNameGenerator = new CacheFileNameGenerator();
                        }
                        builder.diskCache = ConfigurationFactory.createDiskCache(builder.context, builder.fileNameGenerator, builder.diskCacheSize, builder.diskCacheFileCount);
                    }
                    if (builder.memoryCache == null) {
                        Context applicationContext = builder.context;
                        int cacheSize = builder.memoryCacheSize;
                        // A memoryCacheSize of 0 means it is derived as an eighth of the app's
                        // memory class in bytes: a 64 MB class gives 64 * 1048576 / 8 = 8,388,608
                        // bytes, and apps with the large-heap flag use the large memory class
                        // instead.
                        if (cacheSize == 0) {
                            ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                            cacheSize = activityManager.getMemoryClass();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                                cacheSize = activityManager.getLargeMemoryClass();
                            }
                            cacheSize = (cacheSize * (1 << 20)) / 8;
                        }
                        builder.memoryCache = new BoundedMemoryCache(cacheSize);
                    }
                    if (builder.useKeyComparator) {
                        // Wraps the bounded cache so that keys are compared with the comparator
                        // from CacheKeyUtils.
                        builder.memoryCache = new KeyComparingMemoryCache(builder.memoryCache, CacheKeyUtils.createKeyComparator());
                    }
                    if (builder.downloader == null) {
                        builder.downloader = new Downloader(builder.context);
                    }
                    if (builder.decoder == null) {
                        builder.decoder = new ExifBitmapDecoder(builder.logging);
                    }
                    if (builder.displayOptions == null) {
                        builder.displayOptions = new DisplayOptions.Builder().build();
                    }
                    RequestQueue requestQueue = new RequestQueue(builder);
                    // The built queue is installed in the holder singleton, where the rest of the
                    // SDK reaches it.
                    RequestQueueHolder.getInstance().init(requestQueue);

                    // 开启定时拉取
                    new HandlerThread("vcPuller", Process.THREAD_PRIORITY_BACKGROUND) {
                        @Override
                        protected void onLooperPrepared() {
                            super.onLooperPrepared();
                            // The handler is made in onLooperPrepared because it needs this
                            // background thread's looper.
                            PullHandler handler = new PullHandler(context, getLooper());
                            // With no network at this moment, this code schedules no pull.
                            if (NetworkUtil.isNetworkAvailable(handler.context)) {
                                long cachedTime = getClientTime();
                                long offset = System.currentTimeMillis() - cachedTime;
                                // A negative offset means the stored stamp lies in the future, for
                                // example after the clock is set back; the stamp is reset to now
                                // and no pull is scheduled.
                                if (offset < 0) {
                                    updateClientTime();
                                    return;
                                }
                                // 28800000 ms is 8 hours. A last pull 3 hours ago gives an offset
                                // of 10,800,000, so message 9 is delayed by 18,000,000 ms, which
                                // is 5 hours; a last pull 9 hours ago sends it at once.
                                if (offset - 28800000 <= 0) {
                                    // 间隔8小时才拉取
                                    handler.sendEmptyMessageDelayed(9,
                                            28800000 - offset);
                                } else {
                                    handler.sendEmptyMessageDelayed(9, 0);
                                }
                            }
                        }
                    }.start();

                    // Set only after the puller thread has started, so the one-time block above
                    // runs again on a later init until it gets this far.
                    initialized = true;
                }
            }
        });
    }

    /**
     * Joins ids with #, so [a, b] becomes a#b once setLength drops the trailing #; an empty list
     * would give a length of -1.
     */
    private static void saveAllVgids(List<String> vgidList) {
        StringBuilder sb = new StringBuilder();
        for (String vgid : vgidList) {
            sb.append(vgid).append("#");
        }
        sb.setLength(sb.length() - 1);
        PrefStore.putString("all_vgid", sb.toString());
    }

    /**
     * Splits the stored string on #, and returns null when nothing is stored.
     */
    public static String[] getAllVgids() {
        String allVgid = PrefStore.getString("all_vgid", null);
        if (TextUtils.isEmpty(allVgid)) return null;

        return allVgid.split("#");
    }


}
