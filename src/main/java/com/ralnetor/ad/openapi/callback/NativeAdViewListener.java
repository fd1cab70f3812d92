/*
 * Callbacks about an ATNativeAdView: click, show and expose also pass a b_2 value, attach, remove
 * and indexed attach pass only the view, and detach and ready pass nothing.
 */
package com.ralnetor.ad.openapi.callback;

import com.anythink.core.b.b_2;
import com.anythink.nativead.api.ATNativeAdView;

public interface NativeAdViewListener {
    void onViewClick(ATNativeAdView view, b_2 adInfo);

    void onViewShow(ATNativeAdView view, b_2 adInfo);

    void onViewAttach(ATNativeAdView view);

    void onViewRemove(ATNativeAdView view);

    void onViewAttachIndex(ATNativeAdView view, int progress);

    void onViewExpose(ATNativeAdView view, b_2 adInfo);

    void onViewDetach();

    void onViewReady();
}
