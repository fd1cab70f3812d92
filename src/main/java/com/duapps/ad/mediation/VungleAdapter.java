/*
 * Connects the Vungle SDK to AdLoader. fetch initializes Vungle once, and on completion it posts
 * message 1314 to a main-thread handler. handleMessage then asks Vungle to load the placement from
 * VideoSdk.getVgid. eventListener turns Vungle callbacks into sendMessage codes: 1 on start, 2 on
 * end with a VideoCloseInfo, 3 when an ad is available with a VunglePlacementAd, and 4 when an ad
 * cannot play. Along the way it also sends stats. load and release forward to Vungle's onResume
 * and onPause.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoCloseInfo;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends AdLoader<VideoAd> implements Handler.Callback {
    private static final String LOG_TAG = "be";
    // 记录播放起始时间
    private long playStartTime = -1L;

    /**
     * The handler is bound to the main looper, so every scheduled load runs on the main thread.
     */
    private Handler handler;
    private String placementRefId;

    public VungleAdapter(Context context, int slotId) {
        super(context, slotId, "vungle");

        handler = new Handler(Looper.getMainLooper(), this);
        // The placement id is fixed here, and both loading and the VunglePlacementAd use it.
        placementRefId = VideoSdk.getVgid(slotId);
    }

    @Override
    public final void load() {
        VunglePub.getInstance().onResume();
    }

    @Override
    public final void scheduleRetry(long delayMillis) {
        // Each call posts another delayed 1314. handleMessage removes every pending 1314 first, so
        // retries that pile up lead to a single loadAd.
        handler.sendEmptyMessageDelayed(1314, delayMillis);
    }

    @Override
    public final void fetch(Context context, ChannelConfig config) {
        // loaded is set right after the init call, not in the callback. A second fetch therefore
        // returns even before init completes, so init runs at most once per adapter.
        if (loaded) {
            return;
        }

        VungleInitializer.init(context, this, placementRefId, new LoadCallback() {
            @Override
            public final void onComplete() {
                scheduleRetry(0);
            }
        });

        loaded = true;
    }

    @Override
    public final void release() {
        VunglePub.getInstance().onPause();
    }

    @Override
    public final void stop() {
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1314) {
            handler.removeMessages(1314);
            new StringBuilder().append(slotId).append(": placementId ").append(placementRefId).append(" is Loading!");
            VunglePub.getInstance().loadAd(placementRefId);
        }
        // Returning false lets the Handler's own handleMessage run as well, and the base Handler
        // does nothing there.
        return false;
    }

    public interface LoadCallback {
        void onComplete();
    }

    VungleAdEventListener eventListener = new VungleAdEventListener() {
        @Override
        public final void onAdStart(String placementReferenceId) {
            // elapsedRealtime is monotonic, so the duration measured in onAdEnd is not affected by
            // changes to the wall clock.
            playStartTime = SystemClock.elapsedRealtime();
            new StringBuilder().append(slotId).append(": onAdStart -> playTimeMillis:").append(playStartTime).append(", placementReferenceId: ").append(placementRefId);
            loading = true;
            AdStatsReporter.reportVungle(appContext, slotId, 1);
            sendMessage(1, null);
        }

        @Override
        public final void onUnableToPlayAd(String placementReferenceId, String exceptionMessage) {
            new StringBuilder().append(slotId).append(": onUnableToPlayAd -> placementReferenceId： ").append(placementReferenceId).append(", reason: ").append(exceptionMessage);
            // The failure is passed on as an AdError that carries Vungle's own message.
            sendMessage(4, new AdError(1100, exceptionMessage));
        }

        @Override
        public final void onAdAvailabilityUpdate(String placementReferenceId, boolean willPlayAd) {
            // When an ad becomes playable, the retry count is reset, a "vge" stat with 200 is
            // sent, and an ad built from this adapter's own placement id is handed on. It does not
            // use the callback's argument. Otherwise retry is called.
            if (willPlayAd) {
                retryCount = 0;

                new StringBuilder().append(slotId).append(": onAdAvailabilityUpdate -> ").append(placementRefId);
                AdStatsReporter.reportKeyedStat(appContext, slotId, 200, "vge");
                sendMessage(3, new VunglePlacementAd(placementRefId));
            } else {
                retry();
            }
        }

        @Override
        public final void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            new StringBuilder().append(slotId).append(": onAdEnd -> placementId： ").append(placementRefId);
            long duration = -1;
            // For example, a start at 10000 and an end at 25000 report 15000 ms as vpt. With no
            // recorded start, -1 is passed and the show stat has no vpt.
            if (playStartTime > 0) {
                duration = SystemClock.elapsedRealtime() - playStartTime;
            }
            // Resetting this means a later end without a matching start reports -1, not a stale
            // duration.
            playStartTime = -1L;
            loading = false;

            // The result is 2 for a successful view and 3 otherwise.
            AdStatsReporter.reportShow(appContext, "vungle", slotId, wasSuccessfulView ? 2 : 3, duration);

            if (wasCallToActionClicked) {
                AdStatsReporter.reportClick(appContext, "vungle", slotId);
                if (VideoSdk.clientConfig != null) {
                    // An exception from the client's click hook is only printed. The close message
                    // below is still sent.
                    try {
                        VideoSdk.clientConfig.onAdClick(slotId, "vungle");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            sendMessage(2, new VideoCloseInfo(wasSuccessfulView, wasCallToActionClicked));
        }
    };
}
