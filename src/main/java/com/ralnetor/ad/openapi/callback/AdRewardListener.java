/*
 * Eight callbacks: onLoad takes nothing, onAdFail takes a p, onAdFailWith takes a p and a b_2, and
 * the other five take a b_2.
 */
package com.ralnetor.ad.openapi.callback;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface AdRewardListener {
    void onLoad();

    void onAdFail(p adError);

    void onAdShown(b_2 adInfo);

    void onAdTap(b_2 adInfo);

    void onAdFailWith(p adError, b_2 adInfo);

    void onAdDismiss(b_2 adInfo);

    void onAdSkip(b_2 adInfo);

    void onAdFinish(b_2 adInfo);
}
