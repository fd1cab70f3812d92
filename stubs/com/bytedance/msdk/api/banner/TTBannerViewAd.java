// Stand-in for GroMore's banner ad. It loads on the main looper (an empty ad unit id fails) and then gives a banner
// view that reports its showing when attached to a window and its clicks. Refresh time and close button are taken
// and have no effect here.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class TTBannerViewAd {
    private final Activity activity;
    private final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();
    private TTAdBannerListener listener;
    private View bannerView;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(final AdSlot adSlot, final TTAdBannerLoadCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadInfos.add(adUnitId + ": empty ad unit id");
                callback.onAdFailedToLoad(new AdError(-1, "empty ad unit id"));
                return;
            }
            loadInfos.add(adUnitId + ": loaded");
            bannerView = new View(activity);
            bannerView.setMinimumHeight(adSlot.imageHeight);
            bannerView.setOnClickListener(v -> listener.onAdClicked());
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            callback.onAdLoaded();
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    /**
     * Fixed at 1 here, as is the "0" eCPM below; GroMore reports the network and eCPM of the ad
     * that served.
     */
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
