// Stand-in for GroMore's native express ad (an image ad: no video events, no dislike). render() builds the express
// view on the main looper and reports its size, -1 by -2 (match width, wrap height) when the slot asked for height 0;
// the view reports its showing when attached to a window and its clicks. A finishing activity fails the render.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;

public class TTNativeAd {
    private final Activity activity;
    private final String adUnitId;
    private final int width;
    private final int height;
    private TTNativeExpressAdListener listener;
    private View expressView;

    TTNativeAd(Activity activity, String adUnitId, int width, int height) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.width = width;
        this.height = height;
    }

    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the listener, so no video events arrive. The SDK reports video events to
     * it for video ads.
     */
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                listener.onRenderFail(null, "activity finishing", -1);
                return;
            }
            expressView = new View(activity);
            expressView.setOnClickListener(v -> listener.onAdClick());
            expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (height == 0) {
                listener.onRenderSuccess(-1.0F, -2.0F);
            } else {
                listener.onRenderSuccess(width, height);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }
}
