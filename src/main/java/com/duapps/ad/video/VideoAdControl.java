/*
 * Host-facing handle on a slot: load it, ask whether it is ready, show it with a context, and
 * manage one or several listeners.
 */
package com.duapps.ad.video;

import android.content.Context;

/**
 * A host's handle on one rewarded-video slot.
 */
public interface VideoAdControl {

    void load();

    boolean isReady();

    void show(Context context);

    void addListener(VideoAdListener listener);

    void setListener(VideoAdListener listener);

    void removeListener(VideoAdListener listener);

    void clearListeners();
}
