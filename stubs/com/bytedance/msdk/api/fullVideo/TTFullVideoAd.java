// Stand-in for GroMore's full-screen video ad. It loads on the main looper (an empty ad unit id fails). Shown, it puts a
// full-screen view on the activity that reports clicks, plays 15 s, then completes and closes; a finishing activity
// gives a video error.
package com.bytedance.msdk.api.fullVideo;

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

public class TTFullVideoAd {
    private final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();
    private boolean ready;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(adUnitId);
            loadInfos.add(adUnitId + (ready ? ": loaded" : ": empty ad unit id"));
            if (!ready) {
                callback.onFullVideoLoadFail(new AdError(-1, "empty ad unit id"));
                return;
            }
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity.isFinishing()) {
            handler.post(listener::onVideoError);
            return;
        }
        final View adView = new View(activity);
        adView.setOnClickListener(v -> listener.onFullVideoAdClick());
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(listener::onFullVideoAdShow);
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            ((ViewGroup) adView.getParent()).removeView(adView);
            listener.onFullVideoAdClosed();
        }, 15000);
    }

    public boolean isReady() {
        return ready;
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    /**
     * This is fixed at 1 here; GroMore gives the platform of the network whose ad was loaded.
     */
    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    /**
     * This is always "0" here; GroMore gives the loaded ad's eCPM.
     */
    public String getPreEcpm() {
        return "0";
    }
}
