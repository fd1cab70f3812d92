/*
 * Wraps the single shared AdMob rewarded video object and fans its callbacks out to per-slot
 * listeners. init creates the object on the main thread. loadAd, isLoaded and show make their SDK
 * calls on the main thread too, posting through mainHandler when called from elsewhere. The SDK
 * object has one listener, so internalListener forwards each event to a slot chosen by
 * pickListener: load results rotate across registered slots, while playback events go to the slot
 * last passed to show. Until init has taken effect, the other methods return early or report
 * false.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.VideoTestConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AdmobManager {
    private static final String TAG = "aj";
    /**
     * Posts work to the main looper, where every AdMob call in this class is made.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Object loadLock = new Object();
    /**
     * Slot id to listener; written only in registerListener, where a later listener for the same
     * slot replaces the earlier one.
     */
    private static SparseArray<RewardedVideoAdListener> listeners = new SparseArray<>();
    /**
     * Snapshot of the listeners' values in ascending slot order, rebuilt on every registration so
     * pickListener can index it by position.
     */
    private static final List<RewardedVideoAdListener> listenerList = new ArrayList<>();

    /**
     * Sole listener set on the SDK object; each callback looks up a target and drops the event
     * when no slot is registered.
     */
    private static RewardedVideoAdListener internalListener = new RewardedVideoAdListener() {
        @Override
        public final void onRewardedVideoAdLoaded() {
            // A load outcome is not tied to a slot, so it goes to the next listener in rotation.
            RewardedVideoAdListener listener = pickListener(true);
            AdLog.logMessage("Admob onRewardedVideoAdLoaded " + listeners.size() + ", " + listener);
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public final void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdLog.logMessage("Admob onRewardedVideoAdFailedToLoad:" + errorCode);
            RewardedVideoAdListener listener = pickListener(true);
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }

        @Override
        public final void onRewarded(RewardItem rewardItem) {
            // Playback events go to the slot that called show, or rotate while playingSid is still
            // 0.
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewarded(rewardItem);
            }
        }

        @Override
        public final void onRewardedVideoAdOpened() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }

        }

        @Override
        public final void onRewardedVideoStarted() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }

        }

        @Override
        public final void onRewardedVideoAdClosed() {
            AdLog.logMessage("Admob onRewardedVideoAdClosed:");
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public final void onRewardedVideoAdLeftApplication() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoAdLeftApplication();
            }
        }

        @Override
        public final void onRewardedVideoCompleted() {
            RewardedVideoAdListener listener = pickListener(false);
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }
    };
    /**
     * Written by the main-thread check in isLoaded and read back by the waiting thread, both under
     * loadLock.
     */
    static boolean loaded;
    private static RewardedVideoAd rewardedAd;
    /**
     * Slot id of the last show call; 0 until then, which pickListener treats as no playing slot.
     */
    private static int playingSid;
    private static int rotateIndex = 0;

    /**
     * Rebuilding the whole list rather than appending keeps one entry per slot when a slot
     * registers again.
     */
    static void registerListener(int sid, RewardedVideoAdListener listener) {
        synchronized (listenerList) {
            listeners.put(sid, listener);
            listenerList.clear();
            for (int i = 0; i < listeners.size(); i++) {
                listenerList.add(listeners.get(listeners.keyAt(i)));
            }
        }
    }

    /**
     * Creation must happen on the main thread; from another thread it is posted, so rewardedAd
     * stays null until the post runs. Once rewardedAd is set, later calls do nothing.
     */
    public static void init(final Context context) {
        if (rewardedAd == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedAd.setRewardedVideoAdListener(internalListener);
                StringBuilder sb = new StringBuilder("initAdmob: ");
                sb.append(rewardedAd);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
                        rewardedAd.setRewardedVideoAdListener(internalListener);
                        StringBuilder sb = new StringBuilder("initAdmob: ");
                        sb.append(rewardedAd);
                    }
                });
            }
        }
    }

    /**
     * Does nothing before init has set rewardedAd, so a load requested too early is dropped rather
     * than queued.
     */
    public static void loadAd(final String unitId, int sid) {
        if (rewardedAd == null) {
            return;
        }
        final AdRequest.Builder builder = new AdRequest.Builder();
        // A test device id comes from VideoTestConfig first or, with debugEnabled, from
        // DuAdNetwork by reflection; any failure in either path is swallowed and the load goes
        // ahead without one.
        try {
            String admobTestDeviceId;
            admobTestDeviceId = VideoTestConfig.getAdmobTestDeviceId();
            if (!TextUtils.isEmpty(admobTestDeviceId)) {
                builder.addTestDevice(admobTestDeviceId);
                AdLog.logMessage("your admobTestDeviceId is successfully set to " + admobTestDeviceId);
            } else if (VideoTestConfig.debugEnabled) {
                Method getAdmobTestDeviceMethod =
                        DuAdNetwork.class.getMethod("getAdmobTestDeviceId");
                admobTestDeviceId = (String) getAdmobTestDeviceMethod.invoke(null);
                if (!TextUtils.isEmpty(admobTestDeviceId)) {
                    builder.addTestDevice(admobTestDeviceId);
                    AdLog.logMessage("your admobTestDeviceId is successfully set to " + admobTestDeviceId);
                }
            }
        } catch (Throwable ignored) {
        }
        AdLog.logTagged(TAG, sid + " ->load Admob ");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rewardedAd.loadAd(unitId, builder.build());
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    rewardedAd.loadAd(unitId, builder.build());
                }
            });
        }
    }

    // Off the main thread, the check is posted to the main thread and the caller waits for its result.
    public static boolean isLoaded() {
        if (rewardedAd == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return rewardedAd.isLoaded();
        } else {
            try {
                // The lock is taken before posting, so the main thread's synchronized block cannot
                // reach notifyAll until wait has released the lock; otherwise the notify could
                // fire first and the caller would wait forever.
                synchronized (loadLock) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            synchronized (loadLock) {
                                loaded = rewardedAd.isLoaded();
                                StringBuilder sb = new StringBuilder("lock isLoaded: ");
                                sb.append(loaded);
                                loadLock.notifyAll();
                            }
                        }
                    });
                    loadLock.wait();
                    StringBuilder sb = new StringBuilder("unlock isLoaded: ");
                    sb.append(loaded);
                    return loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The slot is recorded before showing so that playback callbacks reach that slot's listener.
     */
    public static void show(int sid) {
        if (rewardedAd == null) {
            return;
        }
        playingSid = sid;
        AdLog.logMessage("playing sid: " + playingSid);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rewardedAd.show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    rewardedAd.show();
                }
            });
        }
    }

    // Load callbacks rotate over the registered listeners; playback callbacks go to the playing slot's listener.
    private static RewardedVideoAdListener pickListener(boolean roll) {
        // Example: with listeners for slots 3 and 7, listenerList is [L3, L7]; rotateIndex goes
        // from 0 to 1 and picks L7, then to 2 and picks L3.
        if (listeners.size() == 0) {
            return null;
        }
        if (roll || playingSid == 0) {
            rotateIndex++;
            synchronized (listenerList) {
                final int index =
                        rotateIndex % listenerList.size();
                return listenerList.get(index);
            }
        } else {
            // A playing slot with no registered listener yields null, and the event is dropped.
            return listeners.get(playingSid);
        }
    }
}
