/*
 * Callbacks for a timed ad: a tick, a start error that passes a p value, and start, end and cancel
 * that pass a b_2 value.
 */
package com.ralnetor.ad.openapi.callback;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface TimerCallback {
    void onTick();

    void onStartError(p adError);

    void onStartAd(b_2 adInfo);

    void onEndAd(b_2 adInfo);

    void onCancelAd(b_2 adInfo);
}
