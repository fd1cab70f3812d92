// Stand-in for the DU ad network's list listener (com.duapps.ad.list.AdListArrivalListener): the result of a
// DuNativeAdsManager load.
package com.duapps.ad.list;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

public interface AdListArrivalListener {
    void onAdLoaded(List<NativeAd> ads);

    void onAdError(AdError error);
}
