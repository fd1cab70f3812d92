// Stand-in for TopOn's interstitial ad under its shipped name. a() loads on the main looper (an empty placement id
// fails); a(activity, scenario) puts a full-screen view on the activity that reports clicks, plays 15 s and closes;
// a finishing activity fails the video. The listener is read when each callback runs.
package com.anythink.a.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public class a_2 {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(c_2 listener) {
        this.listener = listener;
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

    public void a(Activity activity, String scenario) {
        ready = false;
        if (activity.isFinishing()) {
            handler.post(() -> listener.b(new p("4001", "activity finishing")));
            return;
        }
        final b_2 info = new b_2(placementId, placementId, 0, "", "stand-in");
        final View adView = new View(activity);
        adView.setOnClickListener(v -> listener.d(info));
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            listener.e(info);
            listener.a(info);
        });
        handler.postDelayed(() -> {
            listener.b(info);
            ((ViewGroup) adView.getParent()).removeView(adView);
            listener.c(info);
        }, 15000);
    }
}
