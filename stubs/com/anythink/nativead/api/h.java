// Stand-in for TopOn's native ad under its shipped name. a(view, renderer) renders the material with the app's
// renderer into the view; a(view, clickViews, params) reports the impression on the main looper and clicks on the
// click views; b() drops what is pending. It has no video and no close button.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;
import com.anythink.nativead.b.a.a_2;

import java.util.List;

public class h {
    private final a_2 material;
    private final b_2 info;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private e listener;

    h(a_2 material, b_2 info) {
        this.material = material;
        this.info = info;
    }

    public void a(e listener) {
        this.listener = listener;
    }

    public void a(c_2 dislikeListener) {
    }

    public void a(ATNativeAdView adView, ATNativeAdRenderer<a_2> renderer) {
        View view = renderer.createView(adView.getContext(), 0);
        renderer.renderAdView(view, material);
        adView.removeAllViews();
        adView.addView(view);
    }

    public void a(final ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams params) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.b(adView, info));
        }
        handler.post(() -> listener.a(adView, info));
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
    }
}
