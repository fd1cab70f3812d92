/*
 * Coordinates VunglePub start-up for all VungleAdapters. Each call registers that adapter's event
 * listener, then either completes at once if the SDK is ready or queues its callback and calls
 * VunglePub.init. On success the queued callbacks are copied and cleared under the class lock,
 * then run outside it. A failure is only logged, and the queued callbacks stay pending.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts VunglePub once for the app id and every placement id VideoSdk stored, and lets each
 * VungleAdapter load once the SDK is ready.
 */
final class VungleInitializer {
    private static final List<VungleAdapter.LoadCallback> pending = new ArrayList<>();
    private static boolean ready = false;

    static synchronized void init(Context context, VungleAdapter adapter, String placementRefId,
                                  VungleAdapter.LoadCallback callback) {
        VunglePub.getInstance().addEventListeners(adapter.eventListener);
        if (ready) {
            callback.onComplete();
            return;
        }
        pending.add(callback);
        String[] placementIds = VideoSdk.getAllVgids();
        // With no stored placement list, init starts with this adapter's placement alone.
        if (placementIds == null) {
            placementIds = new String[]{placementRefId};
        }
        VunglePub.getInstance().init(context, VideoSdk.getVgAppId(), placementIds, new VungleInitListener() {
            @Override
            public void onSuccess() {
                List<VungleAdapter.LoadCallback> callbacks;
                // Takes the same class lock as init, so ready and pending change together even if
                // the listener runs on another thread.
                synchronized (VungleInitializer.class) {
                    ready = true;
                    callbacks = new ArrayList<>(pending);
                    pending.clear();
                }
                for (VungleAdapter.LoadCallback c : callbacks) {
                    c.onComplete();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AdLog.logError("VungleInitializer", "Vungle init failed", e);
            }
        });
    }
}
