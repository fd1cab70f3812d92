/*
 * Loads Intowow rewarded videos for one slot on a main-looper Handler and turns the Intowow
 * listener callbacks into numbered messages and stat reports. fetch sets things up once per
 * instance: it initializes the Intowow API, forwards activity resume and pause to it, and creates
 * the handler. A load starts only when scheduleRetry posts message 10, which handleMessage turns
 * into a new RewardedVideoAd held in loadingAd. When playback begins that ad moves to playAd,
 * which is destroyed on close, and a reload is then scheduled 500 ms later. The clicked, rewarded
 * and progress flags belong to one showing and are reset when a showing starts or closes.
 */
package com.duapps.ad.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.video.VideoCloseInfo;
import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.RequestInfo;
import com.intowow.sdk.RewardedVideoAd;

public class IntowowRewardedAd extends AdLoader<VideoAd> implements Handler.Callback {

    private static final String TAG = "au";

    /**
     * clicked and rewarded are packed into the VideoCloseInfo sent on close, then cleared so the
     * next showing starts from false.
     */
    private boolean clicked = false;
    private boolean rewarded = false;
    /**
     * Set by h and consumed by j: j marks a reward only when h ran first, otherwise it schedules a
     * reload instead.
     */
    private boolean playing = false;
    /**
     * Each progress threshold is reported at most once per showing; b clears all three flags.
     */
    private boolean progress25Reported = false;
    private boolean progress50Reported = false;
    private boolean progress75Reported = false;
    private Handler handler;
    /**
     * The ad whose load is in flight or finished; b copies it into playAd, so a new load can
     * replace it without touching the ad being played.
     */
    private RewardedVideoAd loadingAd;
    private RewardedVideoAd playAd;
    /**
     * elapsedRealtime taken when loadAd was called, so a(Ad) can report load cost in milliseconds,
     * e.g. started at 5000 and finished at 7400 gives 2400.
     */
    private long loadStartTime;
    /**
     * Forwards only resume and pause of each tracked activity to the Intowow API; the other
     * lifecycle events are ignored.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            I2WAPI.onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            I2WAPI.onActivityPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    private RewardedVideoAd.RewardedVideoAdListener adListener = new RewardedVideoAd.RewardedVideoAdListener() {
        @Override
        public void a(Ad ad) {
            // A successful load resets the retry counter and sends the loaded ad, wrapped, as
            // message 3; the stat uses 200 as its success code.
            retryCount = 0;
            long cost = SystemClock.elapsedRealtime() - loadStartTime;
            sendMessage(3, new IntowowVideoAdWrapper(loadingAd));
            AdStatsReporter.reportItwVideoStat(slotId, 200, cost);
        }

        @Override
        public void a(Ad ad, AdError adError) {
            int code = adError.getErrorCode();
            // The Intowow error is converted to the SDK's own AdError and sent as message 4, then
            // retry() is called and the raw error code is reported with cost -1.
            sendMessage(4, new com.duapps.ad.AdError(adError.getErrorCode(), adError.getErrorMessage()));
            retry();
            AdStatsReporter.reportItwVideoStat(slotId, code, -1L);
        }

        @Override
        public void b(Ad ad) {
            // Leaves playAd unchanged when no load is held, so a later close still destroys
            // whatever was being shown.
            if (loadingAd != null) {
                playAd = loadingAd;
            }
            clicked = false;
            rewarded = false;
            progress25Reported = false;
            progress50Reported = false;
            progress75Reported = false;
        }

        @Override
        public void c(Ad ad) {
            if (playAd != null) {
                playAd.destroy();
                playAd = null;
            }
            // Close reports 2 when the showing earned a reward and 3 when it did not, then sends
            // message 2 with both flags before clearing them.
            AdStatsReporter.reportIntowow(appContext, slotId, rewarded ? 2 : 3);
            sendMessage(2, new VideoCloseInfo(rewarded, clicked));
            clicked = false;
            rewarded = false;
            scheduleRetry(500L);
        }

        @Override
        public void d(Ad ad) {
            clicked = true;
            AdStatsReporter.reportClick(appContext, "intowow", slotId);
            // A failing client hook is only logged, so the click stat above is already recorded
            // either way.
            if (VideoSdk.clientConfig != null) {
                try {
                    VideoSdk.clientConfig.onAdClick(slotId, "intowow");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void e(Ad ad) {
        }

        @Override
        public void f(Ad ad) {
        }

        @Override
        public void g(Ad ad) {
        }

        @Override
        public void h(Ad ad) {
            sendMessage(1, null);
            playing = true;
            AdStatsReporter.reportIntowow(appContext, slotId, 1);
        }

        @Override
        public void i(Ad ad) {
        }

        @Override
        public void j(Ad ad) {
            // Example: h then j gives rewarded true for the coming close; j without h leaves
            // rewarded unchanged and asks for a reload in 1500 ms.
            if (playing) {
                playing = false;
                rewarded = true;
            } else {
                scheduleRetry(1500L);
            }
        }

        @Override
        public void a(Ad ad, int total, int current) {
            // Integer percent of current over total; with total 30000 and current 8000 it is
            // 800000 / 30000 = 26, so only the 25% stat (100) fires, and its flag stops it from
            // repeating.
            if (!progress25Reported && current * 100 / total >= 25) {
                AdStatsReporter.reportIntowow(appContext, slotId, 100);
                progress25Reported = true;
            }
            if (!progress50Reported && current * 100 / total >= 50) {
                AdStatsReporter.reportIntowow(appContext, slotId, 101);
                progress50Reported = true;
            }
            if (!progress75Reported && current * 100 / total >= 75) {
                AdStatsReporter.reportIntowow(appContext, slotId, 102);
                progress75Reported = true;
            }
        }
    };

    public IntowowRewardedAd(Context context, int slotId) {
        super(context, slotId, "intowow");
    }

    @Override
    public void fetch(Context context, ChannelConfig config) {
        // Guards against repeated setup: a second fetch would otherwise add the lifecycle
        // callbacks again and replace the handler.
        if (loaded) {
            return;
        }
        I2WAPI.init(context, true, true);
        ActivityTracker.getInstance().addLifecycleCallbacks(lifecycleCallbacks);
        handler = new Handler(Looper.getMainLooper(), this);
        loaded = true;
    }

    @Override
    public void load() {
    }

    @Override
    public void stop() {
        // stop cancels nothing; it queues a reload three seconds later.
        scheduleRetry(3000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10 is the reload message posted by scheduleRetry
        if (msg.what == 10) {
            // Drops any other pending reload requests, so several scheduleRetry calls that land
            // before this one runs produce a single load.
            handler.removeMessages(10);
            if (!NetworkUtil.isNetworkAvailable(appContext)) {
                // Without a network no ad is created; retry() is called instead.
                retry();
            } else {
                String pid = VideoSdk.getIntowowId(slotId);
                // An empty Intowow id for the slot means nothing is loaded and no further reload
                // is queued here.
                if (!TextUtils.isEmpty(pid)) {
                    RewardedVideoAd ad = new RewardedVideoAd(appContext, pid);
                    ad.setAdListener(adListener);
                    RequestInfo requestInfo = new RequestInfo();
                    requestInfo.setPlacement(pid);
                    // The request times out after 30000 ms; loadStartTime is taken right after the
                    // call.
                    ad.loadAd(30000L, requestInfo);
                    loadingAd = ad;
                    loadStartTime = SystemClock.elapsedRealtime();
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void scheduleRetry(long delay) {
        // Needs fetch to have run first, since handler is only created there.
        handler.sendEmptyMessageDelayed(10, delay);
    }
}
