// Stand-in for GroMore's interstitial ad. It loads on the main looper (an empty ad unit id fails). Shown, it puts a
// full-screen view on the activity that reports clicks and closes after 15 s; a finishing activity shows nothing.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GroMore, nothing is requested from a network and the AdSlot is ignored. The ad also
 * closes itself 15 s after it is shown rather than when the user closes it. getAdNetworkPlatformId
 * and getPreEcpm return a fixed 1 and "0" instead of the values of the network that served the ad.
 */
public class TTInterstitialAd {
    private final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();
    private boolean ready;
    private TTInterstitialAdListener listener;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdSlot adSlot, final TTInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(adUnitId);
            loadInfos.add(adUnitId + (ready ? ": loaded" : ": empty ad unit id"));
            if (ready) {
                callback.onInterstitialLoad();
            } else {
                callback.onInterstitialLoadFail(new AdError(-1, "empty ad unit id"));
            }
        });
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        final View adView = new View(activity);
        adView.setOnClickListener(v -> listener.onInterstitialAdClick());
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.onInterstitialShow());
        handler.postDelayed(() -> {
            ((ViewGroup) adView.getParent()).removeView(adView);
            listener.onInterstitialClosed();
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
