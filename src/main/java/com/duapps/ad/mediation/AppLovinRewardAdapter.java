/*
 * Loads AppLovin rewarded videos for one slot and adapts AppLovin's reward, playback, display,
 * click and load callbacks into adapter messages and stats reports. fetch initialises the SDK and
 * a main-looper Handler once; each scheduleRetry posts message 10, and handleMessage creates and
 * preloads a fresh interstitial. On success, the load listener hands that interstitial and the
 * four display-side listeners to a new AppLovinRewardAd. Every ad from this adapter therefore
 * writes into the same outcome fields, which adHidden reports with code 2 and then resets before
 * queueing the next load.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;

import java.util.Map;

public class AppLovinRewardAdapter extends AdLoader<VideoAd> implements Handler.Callback {
    private static final String TAG = "am";
    private Handler handler;
    private long startTime;

    /**
     * Per-showing state shared by every ad this adapter produced, so it describes only one showing
     * at a time.
     */
    private boolean clicked = false;
    private boolean fullyWatched = false;
    private boolean playbackStarted = false;

    private Bundle rewardParams;

    private AppLovinIncentivizedInterstitial interstitial;

    private final AppLovinAdRewardListener rewardListener =
            new AppLovinAdRewardListener() {
                @Override
                public final void userDeclinedToViewAd(AppLovinAd ad) {
                }

                @Override
                public final void validationRequestFailed(AppLovinAd ad, int errCode) {
                }

                @Override
                public final void userRewardVerified(AppLovinAd ad, Map<String, String> params) {
                    // Reward parameters are copied into a Bundle, skipping null keys; a null or
                    // empty map leaves rewardParams as it was, which is null after the last
                    // adHidden.
                    if (params != null && !params.isEmpty()) {
                        rewardParams = new Bundle();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (null != entry.getKey()) {
                                rewardParams.putString(entry.getKey(),
                                        entry.getValue());
                            }
                        }
                    }
                }

                @Override
                public final void userOverQuota(AppLovinAd ad, Map<String, String> params) {
                }

                @Override
                public final void userRewardRejected(AppLovinAd ad, Map<String, String> params) {
                }
            };

    private final AppLovinAdVideoPlaybackListener playbackListener =
            new AppLovinAdVideoPlaybackListener() {
                @Override
                public final void videoPlaybackBegan(AppLovinAd ad) {
                    sendMessage(1, null);
                    playbackStarted = true;
                    AdStatsReporter.reportApplovin(appContext, slotId, 1);
                }

                @Override
                public final void videoPlaybackEnded(AppLovinAd ad, double percent, boolean watchedToEnd) {
                    // A full watch counts only if playback began during this showing and AppLovin
                    // reports the video watched to the end; the percent is not used.
                    if (playbackStarted && watchedToEnd) {
                        fullyWatched = true;
                    }
                    // If adHidden then queues a load for 500 ms, whichever message runs first
                    // removes the other. For example, ending at t and hiding at t+200 gives one
                    // load at t+700.
                    scheduleRetry(1500L);
                }
            };

    private final AppLovinAdDisplayListener displayListener =
            new AppLovinAdDisplayListener() {
                @Override
                public final void adDisplayed(AppLovinAd ad) {
                    // Display resets only these two flags; playbackStarted and rewardParams are
                    // cleared in adHidden.
                    clicked = false;
                    fullyWatched = false;
                }

                @Override
                public final void adHidden(AppLovinAd ad) {
                    AdStatsReporter.reportApplovin(appContext, slotId, fullyWatched ? 2
                            : 3);
                    // The stat and the close info are produced before the reset below, because
                    // VideoCloseInfo is built from the current flags and Bundle.
                    sendMessage(2, new VideoCloseInfo(fullyWatched, clicked, rewardParams));
                    clicked = false;
                    fullyWatched = false;
                    playbackStarted = false;
                    rewardParams = null;
                    scheduleRetry(500L);
                }
            };

    private final AppLovinAdClickListener clickListener =
            new AppLovinAdClickListener() {
                @Override
                public final void adClicked(AppLovinAd ad) {
                    clicked = true;
                    // The stats click uses the channel name applovin, while the client callback
                    // receives applovinvideo; client exceptions are printed and swallowed.
                    AdStatsReporter.reportClick(appContext, "applovin", slotId);
                    if (VideoSdk.clientConfig != null) {
                        try {
                            VideoSdk.clientConfig.onAdClick(slotId, "applovinvideo");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    private final AppLovinAdLoadListener loadListener =
            new AppLovinAdLoadListener() {
                @Override
                public final void failedToReceiveAd(int errCode) {
                    sendMessage(4, new AdError(errCode,
                            "AppLovin errorCode: " + errCode));
                    retry();
                    AdStatsReporter.reportAplVideoStat(slotId, errCode, -1L);
                }

                @Override
                public final void adReceived(AppLovinAd ad) {
                    // Success clears the inherited retry counter; load time runs from the
                    // startTime set when preload was issued.
                    retryCount = 0;
                    long loadTime = SystemClock.elapsedRealtime() - startTime;
                    sendMessage(3, new AppLovinRewardAd(
                            interstitial,
                            rewardListener,
                            playbackListener,
                            displayListener,
                            clickListener));
                    AdStatsReporter.reportAplVideoStat(slotId,
                            200, loadTime);
                    // Clearing the field hands the interstitial over to the new AppLovinRewardAd,
                    // so the next load message creates a fresh one instead of reusing it.
                    interstitial = null;
                }
            };

    public AppLovinRewardAdapter(Context context, int slotId) {
        super(context, slotId, "applovinvideo");
    }

    @Override
    public final void scheduleRetry(long delay) {
        // Requires fetch to have run first, because the Handler is created there.
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        if (loaded) {
            return;
        }
        AppLovinSdk.initializeSdk(context);
        handler = new Handler(Looper.getMainLooper(), this);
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
        // Stopping queues the next load three seconds later rather than cancelling anything.
        scheduleRetry(3000L);
    }

    @Override
    public final void load() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                handler.removeMessages(10);
                // Offline, the load is skipped and the inherited retry path is used instead.
                if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    retry();
                    break;
                }
                String applovinId = VideoSdk.getApplovinZoneId(slotId);
                AppLovinIncentivizedInterstitial interstitial;
                // With no zone id for the slot, the default interstitial is created; otherwise one
                // is created for that zone from the SDK instance.
                if (TextUtils.isEmpty(applovinId)) {
                    interstitial = AppLovinIncentivizedInterstitial.create(appContext);
                } else {
                    interstitial = AppLovinIncentivizedInterstitial.create(applovinId,
                            AppLovinSdk.getInstance(appContext));
                }
                interstitial.preload(loadListener);
                // Stored so adReceived can wrap exactly the interstitial that was preloaded.
                this.interstitial = interstitial;
                startTime = SystemClock.elapsedRealtime();
                break;
        }
        return false;
    }
}
