// Stand-in for TopOn's splash ad under its shipped name. a() loads on the main looper (an empty placement id fails);
// a(activity, container) puts the ad view in the container, reports its clicks and dismisses it after 5 s; d()
// takes it down.
package com.anythink.c.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.b.k;
import com.anythink.core.b.p;

import java.util.Map;

public class a_2 {
    private final String placementId;
    private final k requestInfo;
    private final b_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private View adView;

    public a_2(Context context, String placementId, k requestInfo, b_2 listener) {
        this.placementId = placementId;
        this.requestInfo = requestInfo;
        this.listener = listener;
    }

    /**
     * Checks the placement's default splash config; the stand-in has none to check.
     */
    public static void a(Context context, String placementId, Map<String, Object> localExtra) {
    }

    public boolean b() {
        return ready;
    }

    public void a() {
        handler.post(() -> {
            ready = !TextUtils.isEmpty(placementId);
            if (ready) {
                listener.a();
            } else {
                listener.a(new p("2001", "empty placement id"));
            }
        });
    }

    public void a(Activity activity, ViewGroup container) {
        ready = false;
        final com.anythink.core.b.b_2 info = new com.anythink.core.b.b_2(placementId, requestInfo.adSourceId, 0,
                requestInfo.adSourceId, "toutiao");
        adView = new View(activity);
        adView.setOnClickListener(v -> listener.b(info));
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.a(info));
        handler.postDelayed(() -> {
            d();
            listener.c(info);
        }, 5000);
    }

    public void d() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
