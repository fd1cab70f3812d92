// Stand-in for the DU ad network's native ad loader (com.duapps.ad.list.DuNativeAdsManager): load() answers on its
// own thread with up to cacheSize of the ads DuAdNetwork holds for the pid, or a no-fill error.
package com.duapps.ad.list;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

public class DuNativeAdsManager {
    private final int pid;
    private final int cacheSize;
    private volatile AdListArrivalListener listener;

    public DuNativeAdsManager(Context context, int pid, int cacheSize) {
        this.pid = pid;
        this.cacheSize = cacheSize;
    }

    public void setListener(AdListArrivalListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdListArrivalListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NativeAd> ads = DuAdNetwork.getNativeAds(pid);
                if (l == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    l.onAdError(AdError.NO_FILL);
                } else {
                    l.onAdLoaded(ads.subList(0, Math.min(cacheSize, ads.size())));
                }
            }
        }, "duNative:" + pid).start();
    }
}
