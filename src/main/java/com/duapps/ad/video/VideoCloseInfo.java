package com.duapps.ad.video;

import android.os.Bundle;

/**
 * What the host learns when a video ad closes: whether it was watched to the end, whether it was
 * clicked, and the network's reward data when it gave any.
 */
public final class VideoCloseInfo {
    public final boolean complete;
    public final boolean clicked;
    /**
     * This is null when the network gave no reward data; the two-argument constructor always
     * leaves it null.
     */
    public final Bundle reward;

    public VideoCloseInfo(boolean complete, boolean clicked) {
        this(complete, clicked, null);
    }

    public VideoCloseInfo(boolean complete, boolean clicked, Bundle reward) {
        this.complete = complete;
        this.clicked = clicked;
        this.reward = reward;
    }

    @Override
    public String toString() {
        return "VideoCloseInfo{complete=" + complete + ", clicked=" + clicked + ", reward=" + reward + "}";
    }
}
