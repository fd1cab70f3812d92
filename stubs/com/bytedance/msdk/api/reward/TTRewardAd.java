// Stand-in for GroMore's reward video ad. It loads on the main looper (an empty ad unit id fails). Shown, it puts a
// full-screen view on the activity that reports clicks, plays 15 s, then rewards and closes; a finishing activity
// gives a video error.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike GroMore, nothing is requested from a network and the AdSlot is ignored. The video rewards
 * and closes itself after 15 s rather than when the user closes it, and the reward always names
 * "pangle". Platform id and pre-eCPM are fixed at 1 and "0".
 */
public class TTRewardAd {
    private final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();
    private boolean ready;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(adUnitId);
            loadInfos.add(adUnitId + (ready ? ": loaded" : ": empty ad unit id"));
            if (!ready) {
                callback.onRewardVideoLoadFail(new AdError(-1, "empty ad unit id"));
                return;
            }
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity.isFinishing()) {
            handler.post(listener::onVideoError);
            return;
        }
        final View adView = new View(activity);
        adView.setOnClickListener(v -> listener.onRewardClick());
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(listener::onRewardedAdShow);
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(Collections.<String, Object>singletonMap("adnName", "pangle")));
            ((ViewGroup) adView.getParent()).removeView(adView);
            listener.onRewardedAdClosed();
        }, 15000);
    }

    public boolean isReady() {
        return ready;
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }
}
