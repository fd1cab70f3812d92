/*
 * A process-wide event bus kept as a single-constant enum. Listeners are kept in sets keyed by an
 * int event code and guarded by the enum's monitor. An event can be delivered on the caller's
 * thread or on a one-thread executor. `mainHandler` and `executor` are also used by `Pipeline` to
 * run its steps. `EventPayload` is a plain carrier for ad playback state passed as event data.
 */
package com.duapps.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum EventBus {
    instance;

    /**
     * Posts work to the UI thread's looper; the executor runs tasks one at a time in submission
     * order.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    ExecutorService executor = Executors.newFixedThreadPool(1);
    private Map<String, Object> extras = new ConcurrentHashMap<String, Object>();
    private SparseArray<HashSet<EventListener>> listeners = new SparseArray<HashSet<EventListener>>();

    public interface EventListener {
        boolean onEvent(int what, String key, Object data);
    }

    /**
     * Sets are created lazily per code. Because they are HashSets, registering the same listener
     * twice keeps only one copy, so it is called once per event.
     */
    public synchronized final void register(int what, EventListener callback) {
        HashSet<EventListener> list = listeners.get(what);
        if(list == null) {
            listeners.put(what, list = new HashSet<EventListener>());
        }
        list.add(callback);
    }

    /**
     * Calls listeners on the caller's thread, one after another, from a copy of the set taken
     * under the lock, so listeners added meanwhile wait for the next event. Their return values
     * are ignored.
     */
    public final void dispatch(int what, String key, Object data) {
        final HashSet<EventListener> list;
        synchronized (this) {
            list = listeners.get(what) == null ? null : new HashSet<EventListener>(listeners.get(what));
        }
        if(list != null && list.size() > 0) {
            for (final EventListener listener : list) {
                listener.onEvent(what, key, data);
            }
        }
    }

    /**
     * The set is copied under the lock when the task runs, so listeners added before then are
     * called as well.
     */
    public final void dispatchAsync(final int what, final String key, final Object data) {
        final HashSet<EventListener> list;
        synchronized (this) {
            // The set is looked up under the lock here, and the task is not queued if no listeners
            // exist at this moment.
            list = listeners.get(what);
        }
        if(list != null && list.size() > 0) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final HashSet<EventListener> copy;
                    synchronized (EventBus.this) {
                        copy = new HashSet<EventListener>(list);
                    }
                    for (final EventListener listener : copy) {
                        listener.onEvent(what, key, data);
                    }
                }
            });
        }
    }

    /**
     * Carries the ad, playback `position` and `duration`, a float `progress`, and two flags;
     * `extra` is left for callers to fill.
     */
    public static final class EventPayload {
        public Object ad;
        public float progress;
        public Object extra;
        public int position, duration;
        public boolean networkSatisfied, permissionRequested;

        public EventPayload(boolean networkSatisfied, boolean permissionRequested, int duration, int position, float progress, Object ad) {
            this.networkSatisfied = networkSatisfied;
            this.permissionRequested = permissionRequested;
            this.duration = duration;
            this.position = position;
            this.progress = progress;
            this.ad = ad;
        }

        /**
         * duration, position and progress keep their default of 0.
         */
        public EventPayload(boolean networkSatisfied, boolean permissionRequested, Object ad) {
            this.networkSatisfied = networkSatisfied;
            this.permissionRequested = permissionRequested;
            this.extra = null;
            this.ad = ad;
        }
    }
}
