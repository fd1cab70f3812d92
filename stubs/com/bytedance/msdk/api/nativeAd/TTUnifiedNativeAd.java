// Stand-in for GroMore's native ad loader: loads the slot's ad count of express ads on the main looper; an empty ad
// unit id fails.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GroMore, nothing is requested from a network. Each load yields exactly adSlot.adCount
 * ads, and it reads only the slot's image width and height.
 */
public class TTUnifiedNativeAd {
    private final Activity activity;
    private final String adUnitId;
    private final List<String> loadInfos = new ArrayList<>();

    public TTUnifiedNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void loadAd(final AdSlot adSlot, final TTNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadInfos.add(adUnitId + ": empty ad unit id");
                callback.onAdLoadedFial(new AdError(-1, "empty ad unit id"));
                return;
            }
            loadInfos.add(adUnitId + ": loaded " + adSlot.adCount);
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeAd(activity, adUnitId, adSlot.imageWidth, adSlot.imageHeight));
            }
            callback.onAdLoaded(ads);
        });
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }
}
