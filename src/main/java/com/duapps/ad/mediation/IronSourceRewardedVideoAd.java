/*
 * Per-slot IronSource loader whose listener is driven by IronSourceManager's shared dispatcher
 * under the slot's placement name. Availability turning true becomes an IronSourceRewardedAd sent
 * as message 3, and a show failure becomes message 4. Opening sends message 1, and closing sends
 * message 2 with the reward and click state. Click, reward and play timing belong to one showing
 * and are cleared on close.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceRewardedVideoAd extends AdLoader<VideoAd> implements Handler.Callback {

    private static final String TAG = "ax";
    private final String placementName;
    private Handler handler;
    /**
     * -1 marks that no open was seen; close then reports a duration of -1.
     */
    private long playStartTime = -1L;
    private boolean clicked = false;
    private boolean rewarded = false;
    private boolean playing = false;
    private Bundle rewardBundle = null;
    /**
     * Package-visible so IronSourceManager can call it through the loader.
     */
    RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            playStartTime = SystemClock.elapsedRealtime();
            loading = true;
            AdStatsReporter.reportIronSource(appContext, slotId, 1);
            sendMessage(1, null);
            playing = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Example: opened at 10000 ms and closed at 40000 ms gives 30000; a close without an
            // open reports -1.
            long duration = playStartTime > 0L ? SystemClock.elapsedRealtime() - playStartTime : -1L;
            playStartTime = -1L;
            loading = false;
            // 2 means the showing was rewarded, 3 that it was not.
            AdStatsReporter.reportShow(appContext, "ironsource", slotId, rewarded ? 2 : 3, duration);
            sendMessage(2, new VideoCloseInfo(rewarded, clicked, rewardBundle));
            rewarded = false;
            clicked = false;
            playing = false;
            rewardBundle = null;
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            clicked = true;
            AdStatsReporter.reportClick(appContext, "ironsource", slotId);
            if (VideoSdk.clientConfig != null) {
                try {
                    VideoSdk.clientConfig.onAdClick(slotId, "ironsource");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Only a change to available produces an ad; a change to unavailable is ignored.
            if (available) {
                AdStatsReporter.reportIse(appContext, slotId, 200);
                sendMessage(3, new IronSourceRewardedAd(placementName));
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            int errorCode = ironSourceError.getErrorCode();
            sendMessage(4, new AdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
            AdStatsReporter.reportIse(appContext, slotId, errorCode);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward name and amount go into a Bundle under "item" and "amount", which the
            // close message carries.
            Bundle bundle = new Bundle();
            bundle.putString("item", placement.getRewardName());
            bundle.putInt("amount", placement.getRewardAmount());
            rewardBundle = bundle;
            rewarded = true;
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
            // Reaching the end also counts as rewarded even without a reward callback, though
            // rewardBundle then stays null.
            rewarded = true;
        }

    };

    public IronSourceRewardedVideoAd(Context context, int slotId) {
        super(context, slotId, "ironsource");
        // Uses the slotId already stored by the super constructor to look up the placement name.
        placementName = VideoSdk.getIronsourceId(this.slotId);
    }

    @Override
    public void fetch(Context context, ChannelConfig config) {
        if (loaded) {
            return;
        }
        // Registers with the manager before the handler exists; scheduleRetry(0) then posts
        // message 10 at once.
        IronSourceManager.addListener(this, placementName);
        handler = new Handler(Looper.getMainLooper(), this);
        scheduleRetry(0L);
        loaded = true;
    }

    @Override
    public void load() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10 is the reload message posted by scheduleRetry
        if (msg.what == 10) {
            // Only clears queued code-10 messages; nothing else is done for them here.
            handler.removeMessages(10);
        }
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void scheduleRetry(long delay) {
        // Requires fetch first, since the handler is created there.
        handler.sendEmptyMessageDelayed(10, delay);
    }
}
