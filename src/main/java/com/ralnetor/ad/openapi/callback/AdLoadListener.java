/*
 * Seven callbacks: onInit takes nothing, onLoadError and onShowError take a p, and the other four
 * take a b_2.
 */
package com.ralnetor.ad.openapi.callback;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface AdLoadListener {
    void onInit();

    void onLoadError(p adError);

    void onAdLoad(b_2 adInfo);

    void onAdShow(b_2 adInfo);

    void onAdClickEvent(b_2 adInfo);

    void onAdCloseEvent(b_2 adInfo);

    void onShowError(p adError);
}
