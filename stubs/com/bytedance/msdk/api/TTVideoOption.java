// Stand-in for GroMore's video option: muted and volume.
package com.bytedance.msdk.api;

public class TTVideoOption {
    public final boolean muted;
    public final float volume;

    private TTVideoOption(boolean muted, float volume) {
        this.muted = muted;
        this.volume = volume;
    }

    public static class Builder {
        private boolean muted;
        private float volume = 1f;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption(muted, volume);
        }
    }
}
