// Stand-in for AppLovin's rewarded interstitial (com.applovin.adview.AppLovinIncentivizedInterstitial): preload
// fills it for its zone (the default zone when created without one; a blank zone id or an SDK not yet initialised
// fails), show displays and plays it for PLAY_MILLIS and verifies the reward of a full view; dismiss during the play
// ends it early, not fully watched and unrewarded. Callbacks run on the main looper; a shown ad is used up.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    public static final long PLAY_MILLIS = 15000L;
    public static final int INVALID_ZONE = -7;
    public static final int SDK_DISABLED = -22;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String zoneId;
    private final AppLovinSdk sdk;
    private volatile AppLovinAd ad;
    private Runnable playEnd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!sdk.isInitialized()) {
                    listener.failedToReceiveAd(SDK_DISABLED);
                } else if (zoneId != null && zoneId.trim().isEmpty()) {
                    listener.failedToReceiveAd(INVALID_ZONE);
                } else {
                    ad = new AppLovinAd() {
                    };
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The click listener is ignored, so adClicked is never called in this stub, unlike AppLovin,
     * which reports clicks through it.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final long start = SystemClock.elapsedRealtime();
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
                playEnd = new Runnable() {
                    @Override
                    public void run() {
                        playEnd = null;
                        long played = SystemClock.elapsedRealtime() - start;
                        double percent = Math.min(100.0, played * 100.0 / PLAY_MILLIS);
                        boolean fully = played >= PLAY_MILLIS;
                        if (fully) {
                            Map<String, String> response = new HashMap<>();
                            // The reward is a fixed one coin here, whereas AppLovin's response
                            // carries the currency and amount set up for the zone.
                            response.put("currency", "coins");
                            response.put("amount", "1");
                            rewardListener.userRewardVerified(shown, response);
                        } else {
                            // Only verified or rejected is reported here; the over-quota and
                            // validation-failure callbacks that AppLovin can call never fire.
                            rewardListener.userRewardRejected(shown, new HashMap<String, String>());
                        }
                        playbackListener.videoPlaybackEnded(shown, percent, fully);
                        displayListener.adHidden(shown);
                    }
                };
                handler.postDelayed(playEnd, PLAY_MILLIS);
            }
        });
    }

    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Runnable end = playEnd;
                if (end != null) {
                    handler.removeCallbacks(end);
                    end.run();
                }
            }
        });
    }
}
