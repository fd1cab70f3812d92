/*
 * Loads Facebook rewarded video ads for one slot on its own HandlerThread. fetch() must run first,
 * because it creates the handler that scheduleRetry(), stop() and handleMessage() use. Each
 * MSG_LOAD builds a fresh RewardedVideoAd with the slot's Facebook id and the shared listener. The
 * listener turns the ad's callbacks into sendMessage codes (1 with no payload, 2 with close info,
 * 3 with a wrapped ad, 4 with an error), keeps the showing, rewarded and clicked flags, and
 * reports stats.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.video.VideoCloseInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Facebook激励视频广告加载器
 */
public class FacebookVideoLoader extends AdLoader<VideoAd> implements Handler.Callback {
    private static final int MSG_LOAD = 10;
    private static final String LOG_TAG = "as";
    /**
     * ad object.
     */
    private RewardedVideoAd rewardedAd;
    /**
     * clicked flag.
     */
    private boolean clicked = false;
    private boolean rewarded = false;
    /**
     * request start time.
     */
    private long requestStartTime;
    /**
     * showing is set when a(Ad) gets a RewardedVideoAd and cleared by a(), which then sets
     * rewarded; a() arriving while not showing queues a new load in 500 ms.
     */
    private boolean showing = false;
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public final void a() {
            if (showing) {
                rewarded = true;
                showing = false;
            } else {
                scheduleRetry(500L);
            }
        }

        @Override
        public final void a(Ad ad) {
            sendMessage(1, null);
            if (ad instanceof RewardedVideoAd) {
                rewardedAd = (RewardedVideoAd) ad;
                clicked = false;
                rewarded = false;
                showing = true;
            }
            // A new load is queued 8 s later whatever the ad type, so the next ad can load in the
            // background.
            scheduleRetry(8000L);
            AdStatsReporter.reportFacebook(appContext, slotId, 1);
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            new StringBuilder("onError:").append(adError.getErrorCode()).append(" -- ").append(adError.getErrorMessage());
            // The Facebook code is kept and the message prefixed, then passed on as the SDK's own
            // AdError.
            sendMessage(4, new com.duapps.ad.AdError(adError.getErrorCode(), "Facebook msg: " + adError.getErrorMessage()));
            retry();
            // Errors are reported with load time -1, while successful loads report code 200 with
            // the real load time.
            AdStatsReporter.reportFbVideoStat(slotId, adError.getErrorCode(), -1L);
        }

        @Override
        public final void b() {
            new StringBuilder("onRewardedVideoClosed--->  playAd!=null:").append(rewardedAd != null);
            if (rewardedAd != null) {
                rewardedAd.destroy();
                rewardedAd = null;
            }
            // The close info carries this showing's flags; they are reset afterwards so the next
            // ad starts clean.
            sendMessage(2, new VideoCloseInfo(rewarded, clicked));
            AdStatsReporter.reportFacebook(appContext, slotId, rewarded ? 2 : 3);
            clicked = false;
            rewarded = false;
        }

        @Override
        public final void b(Ad ad) {
            retryCount = 0;
            if (ad instanceof RewardedVideoAd) {
                RewardedVideoAd loadedAd = (RewardedVideoAd) ad;
                // Measured from requestStartTime, which handleMessage sets right after loadAd().
                long loadTime = SystemClock.elapsedRealtime() - requestStartTime;
                sendMessage(3, new FacebookVideoAdWrapper(loadedAd));
                AdStatsReporter.reportFbVideoStat(slotId, 200, loadTime);
            }
        }

        @Override
        public final void c(Ad ad) {
            // Only clicks on the ad currently held count toward the close info; stats and the
            // client callback fire for any ad.
            if (ad == rewardedAd) {
                clicked = true;
            }
            AdStatsReporter.reportClick(appContext, "facebook", slotId);
            if (VideoSdk.clientConfig != null) {
                try {
                    // Exceptions from the client callback are caught and printed, so click
                    // handling continues.
                    VideoSdk.clientConfig.onAdClick(slotId, "facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Handler handler;

    /**
     * Init the loader with app info
     *
     * @param context app context
     * @param slotId  slot id as identifier of ad slot
     */
    public FacebookVideoLoader(Context context, int slotId) {
        super(context, slotId, "facebook");
    }

    @Override
    public final void load() {
    }

    @Override
    public final void scheduleRetry(long delayMillis) {
        // Requires fetch() to have run, since handler is created there.
        handler.sendEmptyMessageDelayed(MSG_LOAD, delayMillis);
    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        // The loaded flag makes fetch() one-shot; it starts the thread but queues no load itself.
        if (loaded) return;
        HandlerThread handlerThread = new HandlerThread("fbVideo:" + slotId);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
        loaded = true;
    }

    @Override
    public final void release() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD) {
            // Pending duplicates are dropped, so several queued requests collapse into one load.
            handler.removeMessages(MSG_LOAD);
            if (!NetworkUtil.isConnected(appContext)) {
                retry();
            } else {
                String fbid = VideoSdk.getFbid(slotId);
                // With an empty id no ad is built and no further load is queued from here.
                if (!TextUtils.isEmpty(fbid)) {
                    RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(appContext, fbid);
                    rewardedVideoAd.setAdListener(adListener);
                    rewardedVideoAd.loadAd();
                    requestStartTime = SystemClock.elapsedRealtime();
                }
            }
        }
        return false;
    }

    @Override
    public final int getMaxRetries() {
        // Fixed at one retry for this loader.
        return 1;
    }

    @Override
    public final void stop() {
        // stop() queues a fresh load 3 seconds later.
        scheduleRetry(3000L);
    }
}
