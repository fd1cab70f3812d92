// Stand-in for TopOn's native event listener under its shipped name: a(view, info) impression, b(view, info) click,
// a(view) video start, b(view) video end, a(view, progress) video progress.
package com.anythink.nativead.api;

import com.anythink.core.b.b_2;

public interface e {
    void a(ATNativeAdView view, b_2 adInfo);

    void b(ATNativeAdView view, b_2 adInfo);

    void a(ATNativeAdView view);

    void b(ATNativeAdView view);

    void a(ATNativeAdView view, int progress);
}
