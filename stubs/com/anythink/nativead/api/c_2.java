// Stand-in for TopOn's native dislike listener under its shipped name: a(view, info) the close button was pressed.
package com.anythink.nativead.api;

import com.anythink.core.b.b_2;

public interface c_2 {
    void a(ATNativeAdView view, b_2 adInfo);
}
