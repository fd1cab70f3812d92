/*
 * Drives Unity Ads loading for one slot through a Handler on the main looper. fetch initializes
 * the SDK once and posts the first load message. handleMessage loads when the network is up and
 * the placement id is non-empty, or calls retry() when offline. The listener turns ready, start
 * and finish into messages 3, 1 and 2 through sendMessage, reporting stats for each. A finish
 * schedules the next load after 500 ms, and stop schedules one after 3 s.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads loader for one slot: the game id from VideoSdk.getUtGid(), the placement from
 * getUtid(slot). Loads run as message 10 on the main looper; SDK callbacks for other placements are
 * ignored.
 */
public class UnityVideoAdapter extends AdLoader<VideoAd> implements Handler.Callback {
    private final Handler handler;
    private final String placementId;
    /**
     * -1 means no play is in progress; it is set at start and reset at finish.
     */
    private long playStartTime = -1L;

    private final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String id) {
            if (!placementId.equals(id)) {
                return;
            }
            // Resets the inherited retry counter once an ad is ready, so later retries start over.
            retryCount = 0;
            AdStatsReporter.reportUte(appContext, slotId, 200);
            sendMessage(3, new UnityVideoAd(placementId));
        }

        @Override
        public void onUnityAdsStart(String id) {
            if (!placementId.equals(id)) {
                return;
            }
            playStartTime = SystemClock.elapsedRealtime();
            // loading stays true from start until finish clears it.
            loading = true;
            AdStatsReporter.reportUnity(appContext, slotId, 1);
            sendMessage(1, null);
        }

        @Override
        public void onUnityAdsFinish(String id, UnityAds.FinishState result) {
            if (!placementId.equals(id)) {
                return;
            }
            // Elapsed wall time of the play, e.g. start at 10,000 ms and finish at 40,000 ms gives
            // 30,000; -1 when a finish arrives with no recorded start.
            long duration = playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : -1L;
            playStartTime = -1L;
            loading = false;
            // Only COMPLETED counts as complete; any other finish state reports code 3 and
            // complete=false.
            boolean complete = result == UnityAds.FinishState.COMPLETED;
            AdStatsReporter.reportShow(appContext, "unity", slotId, complete ? 2 : 3, duration);
            sendMessage(2, new VideoCloseInfo(complete, false));
            // Queues the next load shortly after a play ends, so a fresh ad gets fetched.
            scheduleRetry(500L);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            sendMessage(4, new AdError(1100, "Unity msg: " + message));
            AdStatsReporter.reportUte(appContext, slotId, error.ordinal());
            retry();
        }
    };

    public UnityVideoAdapter(Context context, int slotId) {
        super(context, slotId, "unity");
        handler = new Handler(Looper.getMainLooper(), this);
        String id = VideoSdk.getUtid(slotId);
        // A missing id becomes "", so the equals checks never see null and handleMessage skips the
        // load.
        placementId = id == null ? "" : id;
    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        // The loaded flag keeps initialize to one call per adapter.
        if (loaded) {
            return;
        }
        UnityAds.initialize(context, VideoSdk.getUtGid(), listener);
        // A delay of 0 still posts to the main looper, so the first load runs after initialize has
        // returned.
        scheduleRetry(0L);
        loaded = true;
    }

    @Override
    public final void scheduleRetry(long delayMillis) {
        handler.sendEmptyMessageDelayed(10, delayMillis);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Drops any other queued load messages, so several scheduled loads collapse into one.
            handler.removeMessages(10);
            if (!NetworkUtil.isNetworkAvailable(appContext)) {
                retry();
            } else if (!TextUtils.isEmpty(placementId)) {
                UnityAds.load(placementId);
            }
        }
        // Returning false lets the Handler's own handleMessage run too; a plain Handler does
        // nothing there.
        return false;
    }

    @Override
    public final void load() {
    }

    @Override
    public final void stop() {
        scheduleRetry(3000L);
    }

    @Override
    public final void release() {
    }
}
