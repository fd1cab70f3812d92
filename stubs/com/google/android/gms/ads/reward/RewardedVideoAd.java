// Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms.ads.reward.RewardedVideoAd): loadAd fills
// it for an ad unit id (a blank id fails with ERROR_CODE_INVALID_REQUEST), show opens, starts and plays it for
// PLAY_MILLIS, then completes, rewards and closes; callbacks run on the main looper. A shown ad is used up.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final long PLAY_MILLIS = 15000L;
    private static final String TAG = "Ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String loadedUnitId;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    Log.w(TAG, "invalid ad unit id");
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loadedUnitId = adUnitId;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loadedUnitId != null;
    }

    public void show() {
        if (loadedUnitId == null) {
            Log.w(TAG, "show called before the ad was loaded");
            return;
        }
        loadedUnitId = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoCompleted();
                        // The reward here is always type "reward", amount 1. The real ad gives the
                        // type and amount set for its ad unit.
                        listener.onRewarded(new RewardItem("reward", 1));
                        listener.onRewardedVideoAdClosed();
                    }
                }, PLAY_MILLIS);
            }
        });
    }
}
