// Stand-in for TopOn's banner view. b() loads on the main looper (an empty placement id fails) and puts the ad in
// this view; the ad reports its showing when attached to a window and its clicks.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private com.anythink.banner.api.b_2 listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(com.anythink.banner.api.b_2 listener) {
        this.listener = listener;
    }

    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.a(new p("2001", "empty placement id"));
                return;
            }
            final b_2 info = new b_2(placementId, placementId, 0, "", "stand-in");
            View ad = new View(getContext());
            ad.setOnClickListener(v -> listener.a(info));
            ad.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.b(info);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            removeAllViews();
            listener.a();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }
}
