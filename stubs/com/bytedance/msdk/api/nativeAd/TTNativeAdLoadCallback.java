// Stand-in for GroMore's native ad load callback (onAdLoadedFial spelled as the SDK's callers spell it).
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoadedFial(AdError adError);

    void onAdLoaded(List<TTNativeAd> ads);
}
