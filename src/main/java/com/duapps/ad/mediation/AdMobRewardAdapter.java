/*
 * Loads AdMob rewarded videos for one slot on a main-looper Handler and turns the shared
 * rewarded-video callbacks into adapter messages and stats reports. fetch runs once to create the
 * Handler and initialise AdmobManager. After that, every load starts when scheduleRetry posts
 * message 10, which handleMessage turns into an AdmobManager.loadAd call. The listener tracks one
 * showing at a time in the showing, rewarded and leftApp flags, reports them with code 2 on close,
 * and then queues the next load.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;

import java.util.ArrayList;
import java.util.List;

public class AdMobRewardAdapter extends AdLoader<VideoAd> implements Handler.Callback {
    private static final String TAG = "al";
    /**
     * Placement ids passed to loadAd; handleMessage adds the id from VideoSdk.getAmid only while
     * the list is empty, so here it holds at most one entry and the index always resolves to 0.
     */
    private List<String> pids = new ArrayList<>();
    private Handler handler;
    private int pidIndex;
    private boolean leftApp = false;
    private long startTime;
    private boolean rewarded = false;
    private boolean showing = false;
    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public final void onRewardedVideoAdLoaded() {
            AdLog.d(TAG, slotId + "-> onRewardedVideoAdLoaded:");
            // A success clears the inherited retry counter, and the load time is measured from the
            // startTime set when loadAd was issued.
            retryCount = 0;
            long loadTime = SystemClock.elapsedRealtime() - startTime;
            sendMessage(3, new AdmobVideoAd());
            AdStatsReporter.reportAmVideoStat(slotId,
                    200, loadTime);
        }

        @Override
        public final void onRewardedVideoAdFailedToLoad(int error) {
            sendMessage(4, new AdError(error,
                    "AdMob errorCode: " + error));
            retry();
            AdStatsReporter.reportAmVideoStat(slotId, error, -1L);
        }

        @Override
        public final void onRewarded(RewardItem rewardItem) {
            // Clearing showing here means a later onRewardedVideoCompleted takes its else branch
            // and queues a load, while rewarded stays true until the close callback reports it.
            if (showing) {
                rewarded = true;
                showing = false;
            }
        }

        @Override
        public final void onRewardedVideoAdOpened() {
            AdLog.d(TAG, slotId + "-> onRewardedVideoAdOpened");
            // Opened and started both check showing, so whichever arrives first resets the flags
            // and sends code 1 and the stat exactly once per showing.
            if (!showing) {
                showing = true;
                leftApp = false;
                rewarded = false;
                sendMessage(1, null);
                AdStatsReporter.reportAdmob(appContext, slotId,
                        1);
            }
        }

        @Override
        public final void onRewardedVideoStarted() {
            AdLog.d(TAG, slotId + "-> onRewardedVideoStarted");
            if (!showing) {
                showing = true;
                leftApp = false;
                rewarded = false;
                sendMessage(1, null);
                AdStatsReporter.reportAdmob(appContext, slotId,
                        1);
            }
        }

        @Override
        public final void onRewardedVideoAdClosed() {
            AdLog.d(TAG, slotId + "-> onRewardedVideoAdClosed");
            // The close info is built before the flags are reset below; it takes the current
            // rewarded and leftApp values.
            sendMessage(2, new VideoCloseInfo(rewarded, leftApp));
            AdStatsReporter.reportAdmob(appContext, slotId,
                    rewarded ? 2 : 3);
            leftApp = false;
            rewarded = false;
            showing = false;
            scheduleRetry(500L);
        }

        @Override
        public final void onRewardedVideoAdLeftApplication() {
            leftApp = true;
            AdStatsReporter.reportClick(appContext,
                    "admobv", slotId);
            if (VideoSdk.clientConfig != null) {
                try {
                    // Any exception from the client callback is printed and swallowed, so the
                    // click stat above still counts.
                    VideoSdk.clientConfig.onAdClick(slotId, "admobv");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onRewardedVideoCompleted() {
            if (showing) {
                rewarded = true;
                showing = false;
            } else {
                scheduleRetry(500L);
            }
        }
    };

    private boolean listenerSet = false;

    public AdMobRewardAdapter(Context context, int slotId) {
        super(context, slotId, "admobv");
    }

    @Override
    public final void scheduleRetry(long delayMillis) {
        // Requires fetch to have run, because the Handler is created there.
        handler.sendEmptyMessageDelayed(10, delayMillis);
    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        if (loaded) {
            return;
        }
        handler = new Handler(Looper.getMainLooper(), this);
        AdmobManager.init(context);
        loaded = true;
    }

    @Override
    public final void release() {
    }

    @Override
    public final int getMaxRetries() {
        return 1;
    }

    @Override
    public final void stop() {
        scheduleRetry(500L);
    }

    @Override
    public final void load() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Removing other queued load messages collapses overlapping schedules, such as one
                // from close and one from stop, into this single load.
                handler.removeMessages(10);
                if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    retry();
                    break;
                }
                if (pids.isEmpty()) {
                    String amid = VideoSdk.getAmid(slotId);
                    // Without an id nothing loads and no retry is requested, so loading resumes
                    // only on a later scheduleRetry.
                    if (TextUtils.isEmpty(amid)) {
                        break;
                    }
                    pids.add(amid);
                }
                if (!listenerSet) {
                    AdmobManager.registerListener(slotId, listener);
                    listenerSet = true;
                }
                // rotate through the known placement ids on each load
                AdmobManager.loadAd(pids.get(pidIndex++ % pids.size()), slotId);
                startTime = SystemClock.elapsedRealtime();
                break;
        }
        return false;
    }
}
