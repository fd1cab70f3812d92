// Stand-in for the Intowow SDK's rewarded video (com.intowow.sdk.RewardedVideoAd) and its listener, under the
// shipped short names the project calls: a(Ad) loaded, a(Ad, AdError) failed, b(Ad) impression, h(Ad) video start,
// a(Ad, total, current) progress, j(Ad) video end (reward), c(Ad) closed; d(Ad) (click), e, f, g and i are not
// called here. Loads fail before I2WAPI.init and for a blank placement; show plays for PLAY_MILLIS, reporting
// progress each second; callbacks run on the main looper. A shown or destroyed ad is no longer valid.
package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    public static final long PLAY_MILLIS = 15000L;
    private static final long TICK_MILLIS = 1000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String placement;
    private RewardedVideoAdListener listener;
    private volatile boolean valid;

    public interface RewardedVideoAdListener {
        void a(Ad ad);

        void a(Ad ad, AdError adError);

        void b(Ad ad);

        void c(Ad ad);

        void d(Ad ad);

        void e(Ad ad);

        void f(Ad ad);

        void g(Ad ad);

        void h(Ad ad);

        void i(Ad ad);

        void j(Ad ad);

        void a(Ad ad, int total, int current);
    }

    public RewardedVideoAd(Context context, String placement) {
        this.placement = placement;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(long timeoutMillis, final RequestInfo requestInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String requested = requestInfo == null ? placement : requestInfo.getPlacement();
                if (!I2WAPI.isInitialized()) {
                    listener.a(RewardedVideoAd.this, new AdError(1, "I2WAPI is not initialized"));
                } else if (requested == null || requested.trim().isEmpty()) {
                    listener.a(RewardedVideoAd.this, new AdError(2, "invalid placement"));
                } else {
                    valid = true;
                    listener.a(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        if (!valid) {
            return;
        }
        valid = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.b(RewardedVideoAd.this);
                listener.h(RewardedVideoAd.this);
                tick(0);
            }
        });
    }

    private void tick(final long played) {
        if (played >= PLAY_MILLIS) {
            listener.j(this);
            listener.c(this);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = played + TICK_MILLIS;
                listener.a(RewardedVideoAd.this, (int) PLAY_MILLIS, (int) Math.min(now, PLAY_MILLIS));
                tick(now);
            }
        }, TICK_MILLIS);
    }

    public void destroy() {
        valid = false;
    }
}
