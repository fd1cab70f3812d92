// Stand-in for TopOn's native ad loader under its shipped name: a() loads one ad on the main looper (an empty
// placement id loads none); b() hands out the loaded ad once, null when none is cached.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.b.b_2;

public class a_2 {
    private final String placementId;
    private h cached;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.isEmpty(placementId)) {
                cached = new h(new com.anythink.nativead.b.a.a_2("Ad " + placementId, "A native ad", "Install",
                        "ad://" + placementId + "/icon.png", "ad://" + placementId + "/main.png", "stand-in"),
                        new b_2(placementId, placementId, 0, "", "stand-in"));
            }
        });
    }

    public h b() {
        h ad = cached;
        cached = null;
        return ad;
    }
}
